/*
 * A realtime holder whose reading state is created at construction.
 */
package art.library.model.devices.colors.controller.RTZ32;

public class RTZ32_Realtime
{
	public RTZ32_Reading reading = new RTZ32_Reading();
}
