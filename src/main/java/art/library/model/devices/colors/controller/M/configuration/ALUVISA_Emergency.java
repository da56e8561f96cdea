/*
 * Holds an ordered list of ALUVISA_Phase entries, with no behaviour.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Emergency
{
	public List<ALUVISA_Phase> lphase = new ArrayList<>();
}
