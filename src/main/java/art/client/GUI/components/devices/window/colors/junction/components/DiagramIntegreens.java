/*
 * Reuses the phase grid's drawing and click editing, but overrides getPhases so the columns are
 * the subcontroller's intergreen phases; a click therefore changes lintergreenPhase.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;

import java.util.List;

/**
 * The phase grid over the intergreen phases.
 */
public class DiagramIntegreens extends DiagramPhases
{
	public DiagramIntegreens(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		super(m_controllerConfiguration, m_subcontrollerConfiguration);
	}

	/**
	 * Read on every paint and click, so a replaced list shows at once.
	 */
	protected List<M_Phase> getPhases(M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		return m_subcontrollerConfiguration.lintergreenPhase;
	}
}
