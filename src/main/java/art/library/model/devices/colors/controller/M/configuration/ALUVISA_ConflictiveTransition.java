/*
 * Holds an ordered list of ALUVISA_Phase entries in lIntergreen.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class ALUVISA_ConflictiveTransition
{
	public List<ALUVISA_Phase> lIntergreen = new ArrayList<>();
}
