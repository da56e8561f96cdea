/*
 * One traffic group number paired with its colour in a phase.
 */
package art.library.model.devices.colors.controller.M.configuration;

public class ALUVISA_Color
{
	public int group, color;
}
