/*
 * A numbered phase whose colours are kept per traffic group.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class ALUVISA_Phase
{
	public int number, type, maximumTime;
	public List<ALUVISA_Color> lColor = new ArrayList<>();

	public int getColorGroup(int group)
	{
		// Returns the colour of the first entry for that group, or -1 when there is none.
		return lColor.stream().filter(c -> c.group == group).mapToInt(c -> c.color).findFirst().orElse(-1);
	}

	public String toString()
	{
		return "" + number;
	}
}
