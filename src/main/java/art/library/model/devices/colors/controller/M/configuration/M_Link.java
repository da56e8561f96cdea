/*
 * Links a source to a destination with an intergreen value.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_Link
{
	public int source, destination, intergreen;
}
