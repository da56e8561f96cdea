/*
 * Edits the intergreen list of one subcontroller. A color picker sits above a row of numbered
 * combo boxes, one per entry of lintergreenPhase, and an intergreen diagram fills the rest. Add
 * and remove buttons are placed in the enclosing FlatWindow's menu while the panel is selected and
 * taken out on deselection; they grow or shrink the list through updateIntergreens. reload
 * rebuilds the combo row from the model each time. Changing a combo renumbers that intergreen
 * everywhere the subcontroller configuration refers to it. Version 4 controllers are shown
 * read-only.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramColors;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramIntegreens;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_Intergreen;
import art.library.model.devices.colors.controller.M.configuration.M_IntergreenToTimeTable;
import art.library.model.devices.colors.controller.M.configuration.M_IntergreensPositionTimes;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_Structure;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

public class PanelConfigurationSubcontrollerIntergreens extends PanelConfigurationGeneric
{
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	/**
	 * Draws the intergreens; it is handed the configuration again on every reload and receives the
	 * index picked in the color combo.
	 */
	private DiagramIntegreens diagram = null;
	private FlatPanel panel1 = null;
	private FlatTableInput table1 = null;
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;
	private FlatPanel panel1_1 = null;
	/**
	 * Holds the per-intergreen combos; reload empties and refills it.
	 */
	private FlatPanel panel1_2_2 = null;
	
	
	public PanelConfigurationSubcontrollerIntergreens(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		super();
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		this.diagram = new DiagramIntegreens(m_controllerConfiguration, this.m_subcontrollerConfiguration);
		this.initialise();
		this.reload();
	}
	
    @Override
	public void editable(boolean value)
	{
		// Version 4 configurations are forced read-only whatever value is passed; reload then
		// reapplies grants so the buttons and diagram follow.
		if (m_controllerConfiguration.version == 4)
			super.editable(false);
		else super.editable(value);
        this.reload();
	}

    @Override
    public void selection()
    {
        try
		{
        	// If the root is not a FlatWindow, the cast throws and the buttons are simply not
        	// added; reload still runs.
        	FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
    		window.addButtonSeparator();
    		window.addButtonMenu(new FlatButton[] { this.buttonAdd });
    		window.addButtonMenu(new FlatButton[] { this.buttonRemove });
		} catch (Exception e)
		{
		}
        this.reload();
    }
    
    @Override
    public void deselection()
    {
        try
		{
        	// Failures here are ignored just as in selection, so deselecting outside a FlatWindow
        	// does nothing.
        	FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
    		window.removeComponentMenu(new Component[] { this.buttonAdd });
    		window.removeComponentMenu(new Component[] { this.buttonRemove });
		} catch (Exception e)
		{
		}
    }

    @Override
    public void grants()
    {
	    try
		{
	    	this.panel1.setVisible(this.isEditable());
	    	// 127 is the same cap used by addIntergreen and by the 1 to 127 choices of each combo,
	    	// so Add hides once the list is full and Remove hides when it is empty.
	    	this.buttonAdd.setVisible(this.m_subcontrollerConfiguration.lintergreenPhase.size() < 127 && this.isEditable());    	    
	    	this.buttonRemove.setVisible(this.m_subcontrollerConfiguration.lintergreenPhase.size() > 0 && this.isEditable());
	    	this.diagram.editable(this.isEditable());
	    } catch (Exception e)
		{
		}
    }
    
	private void reload()
	{
		this.grants();
		this.diagram.setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration);
		this.panel1_2_2.removeAll();
		// One grid column per intergreen; with an empty list the column count is 0, which
		// GridLayout accepts because rows is 1.
		this.panel1_2_2.setLayout(new GridLayout(1, this.m_subcontrollerConfiguration.lintergreenPhase.size()));
		for (int i = 0; i < this.m_subcontrollerConfiguration.lintergreenPhase.size(); i++)
		{
			FlatPanel panel = new FlatPanel();
			FlatComboBox combobox = new FlatComboBox();
			// The name carries the list index, which the listener parses back to find the entry to
			// change.
			combobox.setName("" + i);
			panel.setLayout(new BorderLayout());
			panel.add(combobox, BorderLayout.CENTER);
			panel.setRaisedBorder(0, 1, 0, 1);
			for (int j = 1; j < 128; j++)
				combobox.addItem("" + j);
			// The selection is set before the listener is attached, so showing the current number
			// does not trigger renumbering.
			combobox.setSelectedItem("" +this.m_subcontrollerConfiguration.lintergreenPhase.get(i).number);
			combobox.getLook().border = false;
			combobox.revalidate();
			combobox.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The entry at this position takes the chosen number, and every stored
					// reference to its old number is rewritten across structures, plans,
					// intergreen phases, position times, positions, timetable assignments and
					// conflictive transitions. For example, picking 5 on an entry numbered 3 turns
					// each matching 3 in those lists into 5.
					int position = Integer.parseInt(((FlatComboBox)e.getSource()).getName());
					int number = Integer.parseInt(((FlatComboBox)e.getSource()).getSelectedItem().toString());
					int oldNumber = PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lintergreenPhase.get(position).number;
					PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lintergreenPhase.get(position).number = number;
					for (M_Structure structure : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lstructure)
					{
						for (int i = 0; i < structure.lLink.size(); i++)
						{
							if (structure.lLink.get(i).intergreen == oldNumber)
								structure.lLink.get(i).intergreen = number;
						}
					}
					for (ALUVISA_Plan structure : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.listStructure)
					{
						for (int i = 0; i < structure.lLink.size(); i++)
						{
							for (int j = 0; j < structure.lLink.get(i).lTransition.size(); j++)
							{
								if (structure.lLink.get(i).lTransition.get(j).number == oldNumber)
									structure.lLink.get(i).lTransition.get(j).number = number;
							}
						}
					}
					for (ALUVISA_Plan plan : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.listPlan)
					{
						for (int i = 0; i < plan.lLink.size(); i++)
						{
							for (int j = 0; j < plan.lLink.get(i).lTransition.size(); j++)
							{
								if (plan.lLink.get(i).lTransition.get(j).number == oldNumber)
									plan.lLink.get(i).lTransition.get(j).number = number;
							}
						}
					}
					// The edited entry already holds the new number, so this loop only changes
					// other entries still carrying the old one.
					for (M_Phase phase : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lintergreenPhase)
					{
						if (phase.number == oldNumber)
							phase.number = number;
					}
					for (M_IntergreensPositionTimes intergreenPositionTime : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lintergreenPositionTimes)
					{
						for (int i = 0; i < intergreenPositionTime.lIntegreenTimes.size(); i++)
						{
							if (intergreenPositionTime.lIntegreenTimes.get(i).intergreen == oldNumber)
								intergreenPositionTime.lIntegreenTimes.get(i).intergreen = number;
						}
					}
					for (M_Intergreen intergreen : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lintergreenPositions)
					{
						for (int i = 0; i < intergreen.positions.size(); i++)
						{
							// positions holds boxed Integers, hence intValue for the comparison
							// and set to replace the element.
							if (intergreen.positions.get(i).intValue() == oldNumber)
								intergreen.positions.set(i, number);
						}
					}
					for (M_IntergreenToTimeTable intergreenToTimetable : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.lintergreenToTimeTable)
					{
						for (int i = 0; i < intergreenToTimetable.lAssignment.size(); i++)
						{
							if (intergreenToTimetable.lAssignment.get(i).intergreen == oldNumber)
								intergreenToTimetable.lAssignment.get(i).intergreen = number;
						}
					}
					for (ALUVISA_ConflictiveTransition conflictiveTransition : PanelConfigurationSubcontrollerIntergreens.this.m_subcontrollerConfiguration.listConflictiveTransition)
					{
						for (int i = 0; i < conflictiveTransition.lIntergreen.size(); i++)
						{
							if (conflictiveTransition.lIntergreen.get(i).number == oldNumber)
								conflictiveTransition.lIntergreen.get(i).number = number;
						}
					}
				}
			});
			this.panel1_2_2.add(panel);
		}
		this.panel1_2_2.revalidate();
		this.repaint();
	}
	
	private void initialise()
	{
		this.buttonAdd = new FlatButton(Shared.getMessage("&Add intergreen"));
		this.buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		this.buttonAdd.setPreferredSize(new Dimension(this.buttonAdd.getStringWidth(), 0));
		this.buttonAdd.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				PanelConfigurationSubcontrollerIntergreens.this.addIntergreen();
			}
		});
		this.buttonRemove = new FlatButton(Shared.getMessage("&Remove intergreen"));
		this.buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/clear.png"));
		this.buttonRemove.setPreferredSize(new Dimension(this.buttonRemove.getStringWidth(), 0));
		this.buttonRemove.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent evt)
			{
				PanelConfigurationSubcontrollerIntergreens.this.removeIntergreen();
			}
		});
		this.panel1 = new FlatPanel();
		this.panel1_1 = new FlatPanel();
		this.table1 = new FlatTableInput(84);
		this.table1.addComboBox(Shared.getMessage("Color"), m_controllerConfiguration.getColorsNumbers(), 22);
		FlatComboBox combobox = (FlatComboBox)this.table1.getComponentValue(Shared.getMessage("Color"));
		// The renderer is kept in the combo's own field as well as installed, so the list items
		// are drawn as color swatches.
		combobox.flatComboBoxItemRenderer = new MyFlatComboBoxItemRenderer();
		combobox.setRenderer(combobox.flatComboBoxItemRenderer);
		combobox.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// The diagram receives the position of the selected item, not its text.
				PanelConfigurationSubcontrollerIntergreens.this.diagram.setSelectedColor(PanelConfigurationSubcontrollerIntergreens.this.table1.getValueIndex(Shared.getMessage("Color")));
			}
		});
		this.table1.setEditable(true);
		this.table1.revalidate();
		this.panel1_1.setLayout(new BorderLayout());
		this.panel1_1.add(this.table1.getScrollPane(), BorderLayout.CENTER);
		this.panel1_1.setRaisedBorder(0, 0, 1, 0);
		this.panel1_1.setPreferredSize(new Dimension(0, 24));
		FlatPanel panel1_2 = new FlatPanel();
		FlatPanel panel1_2_1 = new FlatPanel();
		// A fixed 85 px cell to the left of the combo row.
		panel1_2_1.setPreferredSize(new Dimension(85, 0));
		panel1_2_1.setRaisedBorder(0, 0, 0, 1);
		this.panel1_2_2 = new FlatPanel();
		this.panel1_2_2.setRaisedBorder(0, 1, 0, 0);
		panel1_2.setRaisedBorder(0, 0, 1, 0);
		panel1_2.setLayout(new BorderLayout());
		panel1_2.add(panel1_2_1, BorderLayout.WEST);
		panel1_2.add(this.panel1_2_2, BorderLayout.CENTER);
		panel1_2.setPreferredSize(new Dimension(0, 24));
		this.panel1.setLayout(new BorderLayout());
		this.panel1.add(this.panel1_1, BorderLayout.NORTH);
		this.panel1.add(panel1_2, BorderLayout.SOUTH);
		// 49 px gives room for the two 24 px rows, the color table above and the combo row below.
		this.panel1.setPreferredSize(new Dimension(0, 49));
		this.setLayout(new BorderLayout());
		this.add(this.panel1, BorderLayout.NORTH);
		this.add(this.diagram, BorderLayout.CENTER);
	}
	
    private class MyFlatComboBoxItemRenderer extends FlatComboBoxItemRenderer
    {        
        @Override
        public void paint(Graphics g)
        {
            Graphics2D g2 = (Graphics2D)g;
            // The item text is parsed as a color number and painted as a swatch inset by 2 px on
            // each side, in place of the text.
            DiagramColors.paint(g2, 2.0, 2.0, this.getWidth() - 4, this.getHeight() - 4, Integer.parseInt(this.getText()));
        }
    }
	
	private void addIntergreen()
	{
		try
		{
			// The guard keeps the list at 127 or fewer, matching the highest choice in each combo.
			if (this.m_subcontrollerConfiguration.lintergreenPhase.size() >= 127)
				return;
			// updateIntergreens is given the desired new size, one more than the current count.
			this.m_subcontrollerConfiguration.updateIntergreens(this.m_subcontrollerConfiguration.lintergreenPhase.size() + 1);
			this.reload();
		} catch (Exception e)
		{
		}
	}
	
	private void removeIntergreen()
	{
		try
		{
			// An empty list has nothing to remove.
			if (this.m_subcontrollerConfiguration.lintergreenPhase.size() == 0)
				return;
			// The new size is one less than the current count.
			this.m_subcontrollerConfiguration.updateIntergreens(this.m_subcontrollerConfiguration.lintergreenPhase.size() - 1);
			this.revalidate();
		} catch (Exception e)
		{
		}
		// Unlike addIntergreen, reload sits outside the try, so the combo row is rebuilt even if
		// updateIntergreens threw.
		this.reload();
	}
}
