/*
 * A data holder of a type code and a name, read through getName.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_TrafficGroup_K
{
	public int type;
	public String name;

	public String getName()
	{
		return name;
	}
}
