/*
 * Holds an ordered list of integer positions, listed in lintergreenPositions.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class M_Intergreen
{
	public List<Integer> positions = new ArrayList<>();
}
