/*
 * A realtime state wrapper whose RTZ32_Realtime is created at construction.
 */
package art.library.model.devices.colors.controller.RTZ32;

public class RTZ32_ControllerRealtime
{
	public RTZ32_Realtime rtz32 = new RTZ32_Realtime();
}
