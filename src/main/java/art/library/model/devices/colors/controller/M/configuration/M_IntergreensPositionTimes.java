/*
 * Groups M_IntergreenPositionTimes entries into one list, kept in lIntegreenTimes.
 */
package art.library.model.devices.colors.controller.M.configuration;

import java.util.ArrayList;
import java.util.List;

public class M_IntergreensPositionTimes
{
	public List<M_IntergreenPositionTimes> lIntegreenTimes = new ArrayList<>();
}
