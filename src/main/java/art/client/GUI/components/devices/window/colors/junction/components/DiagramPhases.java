/*
 * Draws a colour grid from a subcontroller configuration and, while editable, writes the selected
 * colour into the phase of the clicked cell. Painting and clicking share the same geometry:
 * columns split the width right of 85 px evenly among the phases, and rows use rowHeight, so a
 * click maps to the cell drawn there. getPhases chooses the column list, and subclasses override
 * it. The edit goes straight into the phase's lcolor list, so other views of the configuration see
 * it on their next paint.
 */
package art.client.GUI.components.devices.window.colors.junction.components;

import art.library.gui.flat.FlatPanel;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

/**
 * Grid of one row per traffic group and one column per phase, right of an 85 px column with the
 * group numbers. While editable, a click paints the cell in the selected colour.
 */
public class DiagramPhases extends FlatPanel
{
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	/**
	 * Choice index, not a colour: version 4 maps 0 to colour 1 and any other value to 3; other
	 * versions use it as an index into getColorsNumbers.
	 */
	private int selectedIndex = 0;
	/**
	 * Off until editable(true); clicks are ignored while off.
	 */
	private boolean editable = false;

	public DiagramPhases(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration);
		addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				List<M_Phase> lphase = getPhases(DiagramPhases.this.m_subcontrollerConfiguration);
				if (!editable || e.getX() < 85 || lphase.isEmpty())
				{
					return;
				}
				// E.g. width 485 with 4 phases gives 100 px columns; x = 290 gives (290 - 85) /
				// 100 = 2.05, column 2.
				int column = (int)((e.getX() - 85) / ((getWidth() - 85) / (double)lphase.size()));
				// E.g. 6 groups in 300 px gives min(30, 50) = 30 px rows; y = 95 gives row 3.
				// Clicks below the last row give a row past the end and are rejected below.
				int row = (int)(e.getY() / rowHeight());
				if (column < lphase.size() && row < DiagramPhases.this.m_subcontrollerConfiguration.ltrafficGroup.size())
				{
					// lcolor is indexed by the row's position in ltrafficGroup, not by group
					// number.
					lphase.get(column).lcolor.set(row, selectedColor());
					repaint();
				}
			}
		});
	}

	/**
	 * The mouse handler reads the fields on each click, so clicks after this edit the new
	 * configuration.
	 */
	public void setConfiguration(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		repaint();
	}

	public void setSelectedColor(int index)
	{
		selectedIndex = index;
	}

	public void editable(boolean value)
	{
		editable = value;
	}

	// The phases drawn as columns.
	protected List<M_Phase> getPhases(M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		return m_subcontrollerConfiguration.lphaseStable;
	}

	// Version 4 offers Z (colour 1) and C (colour 3); the others their colour numbers.
	private int selectedColor()
	{
		if (m_controllerConfiguration.version == 4)
		{
			return selectedIndex == 0 ? 1 : 3;
		}
		// The colour numbers are strings; a non-numeric entry throws out of the mouse handler and
		// nothing is painted.
		return Integer.parseInt(m_controllerConfiguration.getColorsNumbers()[selectedIndex]);
	}

	private double rowHeight()
	{
		// The panel height shared among the groups, capped at 30 px; with an empty group list the
		// division gives infinity, and no row is drawn or clicked.
		return Math.min(30, getHeight() / (double)m_subcontrollerConfiguration.ltrafficGroup.size());
	}

	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		// Any exception, such as an lcolor list shorter than the group list, ends this paint early
		// with no error shown.
		try
		{
			Graphics2D g2 = (Graphics2D)g;
			List<M_Phase> lphase = getPhases(m_subcontrollerConfiguration);
			double dx = (getWidth() - 85) / (double)lphase.size();
			double dy = rowHeight();
			DiagramColors.groups(g2, m_subcontrollerConfiguration.ltrafficGroup, 0, dy);
			for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++)
			{
				for (int j = 0; j < lphase.size(); j++)
				{
					// Cells are inset by 1 px, so the grid lines show as gaps.
					DiagramColors.paint(g2, 85 + dx * j + 1, dy * i + 1, dx - 2, dy - 2, lphase.get(j).lcolor.get(i));
				}
			}
		}
		catch (Exception e)
		{
		}
	}
}
