package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.ArticPanel;

/**
 * Base of the junction configuration panels: keeps whether the panel is editable (not at first).
 */
public class PanelConfigurationGeneric extends ArticPanel
{
	private boolean editable = false;

	public void editable(boolean value)
	{
		editable = value;
	}

	public boolean isEditable()
	{
		return editable;
	}

	public void grants()
	{
	}
}
