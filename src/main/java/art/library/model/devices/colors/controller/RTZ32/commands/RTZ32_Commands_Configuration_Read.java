/*
 * A read command carrying a single update flag, false by default.
 */
package art.library.model.devices.colors.controller.RTZ32.commands;

public class RTZ32_Commands_Configuration_Read
{
	public boolean update;
}
