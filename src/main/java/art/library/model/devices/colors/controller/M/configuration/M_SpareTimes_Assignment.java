/*
 * A data holder for one destination phase number, without behaviour.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_SpareTimes_Assignment
{
	public int destinationPhase;
}
