/*
 * A plain data holder with four phase fields and no behaviour.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class M_ActionOnDemand
{
	public int buspriority_phase, directgroup_phase, extension_phase, phaseassignment_phase;
}
