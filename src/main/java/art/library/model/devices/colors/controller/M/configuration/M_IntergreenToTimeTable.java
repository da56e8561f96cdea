/*
 * Holds a list of M_Assignment entries, each carrying an intergreen.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class M_IntergreenToTimeTable
{
	public List<M_Assignment> lAssignment = new ArrayList<>();
}
