/*
 * Groups the read and write commands; each field stays null until it is set.
 */
package art.library.model.devices.colors.controller.RTZ32.commands;

public class RTZ32_Commands_Online
{
	public RTZ32_Commands_Configuration_Read configurationRead;
	public RTZ32_Commands_Configuration_Write configurationWrite;
}
