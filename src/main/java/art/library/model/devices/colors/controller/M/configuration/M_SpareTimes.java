/*
 * Holds a list of M_SpareTimes_Assignment entries, with no behaviour.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class M_SpareTimes
{
	public List<M_SpareTimes_Assignment> lAssignment = new ArrayList<>();
}
