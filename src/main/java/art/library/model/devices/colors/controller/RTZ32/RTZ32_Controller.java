/*
 * Holds a configuration and realtime state, both created at construction so that neither starts
 * out null.
 */
package art.library.model.devices.colors.controller.RTZ32;

public class RTZ32_Controller
{
	public RTZ32_ControllerConfiguration configuration = new RTZ32_ControllerConfiguration();
	public RTZ32_ControllerRealtime realtime = new RTZ32_ControllerRealtime();

	public RTZ32_ControllerRealtime getDeviceRealtime()
	{
		return realtime;
	}
}
