/*
 * Reading state: a status code, a progress value, a table number and a configuration.
 */
package art.library.model.devices.colors.controller.RTZ32;

public class RTZ32_Reading
{
	public int status; // 0 idle, 1 reading, 2 read, 3 failed
	public double progress;
	public int table;
	public RTZ32_ControllerConfiguration configuration;
}
