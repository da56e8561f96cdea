/*
 * A write command carrying the RTZ32_ControllerConfiguration to write; the field is null until
 * set.
 */
package art.library.model.devices.colors.controller.RTZ32.commands;

import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;

public class RTZ32_Commands_Configuration_Write
{
	public RTZ32_ControllerConfiguration configuration;
}
