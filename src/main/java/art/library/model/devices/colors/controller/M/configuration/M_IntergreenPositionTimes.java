/*
 * A data holder with one intergreen value, listed in M_IntergreensPositionTimes.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_IntergreenPositionTimes
{
	public int intergreen;
}
