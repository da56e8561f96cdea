/*
 * A data holder with two int fields, letter and primary.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_Phase_K
{
	public int letter, primary;
}
