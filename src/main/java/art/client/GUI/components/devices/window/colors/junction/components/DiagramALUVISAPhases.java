/*
 * Draws one ALUVISA phase as a table read from the configuration without changing it. For each
 * traffic group of the subcontroller, the enabled text columns come first, 60 px each, then a bar
 * in that group's phase colour filling the remaining width. showFields picks the columns and
 * repaints; reload only repaints.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.Objects;

/**
 * One row per traffic group in the phase's colour for it, after the text columns chosen with
 * showFields: group number, group K name, colour number, phase number, maximum time.
 */
public class DiagramALUVISAPhases extends FlatPanel
{
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	private ALUVISA_Phase phase = null;
	/**
	 * Five flags in the order of the texts array in paintComponent, all false at first, so only
	 * the colour bars show until showFields is called.
	 */
	private boolean[] fields = new boolean[5];

	// The plan is not needed to draw the phase.
	public DiagramALUVISAPhases(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_Plan plan, ALUVISA_Phase phase)
	{
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		this.phase = phase;
	}

	public void showFields(boolean[] fields)
	{
		// The array is kept as given, so the caller's later changes show on the next repaint; with
		// fewer than five entries the paint stops at the missing index.
		this.fields = fields;
		repaint();
	}

	public void reload()
	{
		repaint();
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		try
		{
			Graphics2D g2 = (Graphics2D)g;
			// Height divided among the groups, capped at 30 px; e.g. 200 px and 10 groups gives
			// 20, 400 px gives 30.
			double dy = Math.min(30, getHeight() / (double)m_subcontrollerConfiguration.ltrafficGroup.size());
			for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++)
			{
				int number = m_subcontrollerConfiguration.ltrafficGroup.get(i);
				int color = phase.getColorGroup(number);
				M_TrafficGroup group = m_controllerConfiguration.getTrafficGroup(number);
				// A group without k, or a k with a null name, gets an empty name column.
				String[] texts = { "" + number, group.k == null ? "" : Objects.toString(group.k.getName(), ""), "" + color, phase.toString(), "" + phase.maximumTime };
				double x = 0;
				for (int f = 0; f < texts.length; f++)
				{
					if (fields[f])
					{
						DiagramColors.text(g2, texts[f], x, dy * i, 60, dy);
						// x advances only for shown columns, so the bar starts right after the
						// last one; three columns put it at 180.
						x += 60;
					}
				}
				// Inset by 1 px on each side so neighbouring rows stay apart.
				DiagramColors.paint(g2, x + 1, dy * i + 1, getWidth() - x - 2, dy - 2, color);
			}
		}
		catch (Exception e)
		{
		}
	}
}
