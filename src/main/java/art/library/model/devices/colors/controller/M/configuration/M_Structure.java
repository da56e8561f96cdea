/*
 * Holds a structure's links plus two lists of phase numbers, fixed and actuated.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class M_Structure
{
	public List<M_Link> lLink = new ArrayList<>();
	public List<Integer> lFixedPhase = new ArrayList<>(), lActuatedPhase = new ArrayList<>();
}
