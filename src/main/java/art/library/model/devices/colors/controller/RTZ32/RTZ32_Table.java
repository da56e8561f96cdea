/*
 * A numbered table holding an ordered list of integer values.
 */
package art.library.model.devices.colors.controller.RTZ32;

import java.util.ArrayList;
import java.util.List;

public class RTZ32_Table
{
	public int number;
	public List<Integer> values = new ArrayList<>();
}
