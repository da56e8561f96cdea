/*
 * A traffic group identified by a number, which lookups by number match.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_TrafficGroup
{
	public int number;
	public M_TrafficGroup_K k;
}
