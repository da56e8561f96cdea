/*
 * A command wrapper whose online field stays null until it is assigned.
 */
package art.library.model.devices.colors.controller.RTZ32;

import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;

public class RTZ32_ControllerCommands
{
	public RTZ32_Commands_Online online;
}
