package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A plan over time: each phase followed by the transitions of its link to the next phase (the
 * last to the first), each as wide as its maximum time, one row per traffic group, the phase
 * numbers in a strip above.
 */
public class DiagramPlan extends FlatPanel
{
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	private ALUVISA_Plan plan = null;

	// The controller configuration is not needed to draw the plan.
	public DiagramPlan(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_Plan plan)
	{
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		this.plan = plan;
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
			// Columns in time order, with the text above each: the phase number, none for a transition.
			List<ALUVISA_Phase> columns = new ArrayList<ALUVISA_Phase>();
			List<String> labels = new ArrayList<String>();
			int total = 0;
			for (int i = 0; i < plan.lPhase.size(); i++)
			{
				ALUVISA_Phase phase = plan.lPhase.get(i);
				columns.add(phase);
				labels.add(phase.toString());
				ALUVISA_Link link = plan.getLink(phase.number, plan.lPhase.get((i + 1) % plan.lPhase.size()).number);
				if (link != null)
				{
					columns.addAll(link.lTransition);
					labels.addAll(Collections.nCopies(link.lTransition.size(), ""));
				}
			}
			for (ALUVISA_Phase column : columns)
			{
				total += column.maximumTime;
			}
			List<Integer> lgroup = m_subcontrollerConfiguration.ltrafficGroup;
			double dx = (getWidth() - 85) / (double)total;
			double dy = Math.min(30, (getHeight() - 24) / (double)lgroup.size());
			DiagramColors.groups(g2, lgroup, 24, dy);
			double x = 85;
			for (int i = 0; i < columns.size(); i++)
			{
				double w = columns.get(i).maximumTime * dx;
				DiagramColors.text(g2, labels.get(i), x, 0, w, 24);
				for (int j = 0; j < lgroup.size(); j++)
				{
					DiagramColors.paint(g2, x, 24 + dy * j + 1, w, dy - 2, columns.get(i).lColor.get(j).color);
				}
				x += w;
			}
		}
		catch (Exception e)
		{
		}
	}
}
