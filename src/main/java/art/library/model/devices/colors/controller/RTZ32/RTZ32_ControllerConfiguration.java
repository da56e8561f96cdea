/*
 * Holds a datetime value and a list of numbered tables of integers.
 */
package art.library.model.devices.colors.controller.RTZ32;

import java.util.ArrayList;
import java.util.List;

public class RTZ32_ControllerConfiguration
{
	public long datetime;
	public List<RTZ32_Table> ltable = new ArrayList<>();
}
