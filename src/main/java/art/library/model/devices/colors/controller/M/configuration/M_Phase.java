/*
 * A numbered phase with one colour per traffic group; its toString, the number, is the name that
 * phase lookups match.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class M_Phase
{
	public int number;
	public M_Phase_K k;
	public List<Integer> lcolor = new ArrayList<>();

	public String toString()
	{
		return "" + number;
	}
}
