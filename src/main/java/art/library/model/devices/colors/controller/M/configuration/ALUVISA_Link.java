/*
 * Connects a source phase number to a destination, carrying its transition phases; ALUVISA_Plan
 * renumbers both ends.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Link
{
	public int source, destination;
	public List<ALUVISA_Phase> lTransition = new ArrayList<>();
	public Object k;
}
