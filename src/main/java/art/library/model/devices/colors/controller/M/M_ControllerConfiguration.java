/*
 * Controller-wide configuration: colour numbers, traffic groups and the subcontrollers that look
 * groups up through it.
 */
package art.library.model.devices.colors.controller.M;

import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;
import java.util.ArrayList;
import java.util.List;

public class M_ControllerConfiguration
{
	public int version;
	public List<Integer> lcolor = new ArrayList<>();
	public List<M_TrafficGroup> ltrafficGroup = new ArrayList<>();
	public List<M_SubcontrollerConfiguration> lsubcontroller = new ArrayList<>();

	public String[] getColorsNumbers()
	{
		// Returns the colours as strings in list order; for example, [1, 3] gives ["1", "3"].
		return lcolor.stream().map(String::valueOf).toArray(String[]::new);
	}

	public M_TrafficGroup getTrafficGroup(int number)
	{
		// Returns the first group with that number, or null if there is none.
		return ltrafficGroup.stream().filter(g -> g.number == number).findFirst().orElse(null);
	}
}
