/*
 * Shows and edits which stable phase one slot of an ALUVISA plan holds. A single combo box lists
 * the subcontroller's stable phase names, and a phase diagram below it draws the current phase.
 * Choosing a name rewrites the plan through updatePhase, then reload refreshes the combo and
 * diagram; the owning plan diagram is redrawn only when the phase number actually changed. The
 * combo's listener is detached around every programmatic update of its value.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramALUVISAPhases;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPlan;
import art.client.models.Shared;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class PanelConfigurationSubcontrollerDataStructurePhase extends PanelConfigurationGeneric
{
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	/**
	 * The plan being edited and the phase shown in this slot; the combo's text comes from this
	 * phase's toString.
	 */
	private ALUVISA_Plan structure = null;
	private ALUVISA_Phase phase = null;
	/**
	 * Owning plan diagram, reloaded by the listener only when the selected phase number differs
	 * from the previous one.
	 */
	private DiagramPlan diagramPlan = null;
	private FlatTableInput table1 = null;
	private DiagramALUVISAPhases diagramPhases = null;
	private MyActionListener myActionListener = null;
	
	public PanelConfigurationSubcontrollerDataStructurePhase
	(
		M_ControllerConfiguration m_controllerConfiguration, 
		M_SubcontrollerConfiguration m_subcontrollerConfiguration, 
		ALUVISA_Plan structure,
		ALUVISA_Phase phase,
		DiagramPlan diagramPlan
	)
	{
		super();
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		this.structure = structure;
		this.phase = phase;
		this.diagramPlan = diagramPlan;
		// initialise must run first, because reload reads table1 and diagramPhases, which it
		// creates.
		this.initialise();
		this.reload();
	}
	
	private void initialise()
	{
		this.myActionListener = new MyActionListener();
		this.table1 = new FlatTableInput(150);
		this.table1.addComboBox(Shared.getMessage("Phase"), m_subcontrollerConfiguration.getPhasesStablesNames(), 22);
		this.table1.revalidate();
		FlatPanel panel1 = new FlatPanel();
		panel1.setLayout(new BorderLayout());
		panel1.add(this.table1.getScrollPane(), BorderLayout.CENTER);
		// The top panel's height is taken from the table, and BorderLayout.NORTH uses that
		// preferred height.
		panel1.setPreferredSize(new Dimension(0, this.table1.getDimensionHeight()));
		FlatPanel panel2 = new FlatPanel();
		this.diagramPhases = new DiagramALUVISAPhases(m_controllerConfiguration, m_subcontrollerConfiguration, this.structure, this.phase);
		this.diagramPhases.showFields(new boolean[] { false, false, false, false, false });
		panel2.setLayout(new BorderLayout());
		panel2.add(this.diagramPhases, BorderLayout.CENTER);
        this.setLayout(new BorderLayout());
		this.add(panel1, BorderLayout.NORTH);
		this.add(panel2, BorderLayout.CENTER);
	}
	
	public void reload()
	{
		// The listener is removed while the value is set so that a programmatic selection cannot
		// re-enter MyActionListener and call updatePhase and reload again.
		this.disableEvents();
		try
		{
			this.table1.setValue(Shared.getMessage("Phase"), this.phase.toString());
			this.diagramPhases.reload();
		}
		catch (Exception e)
		{
			// If anything above throws, for example with a null phase, the combo is cleared
			// instead.
			this.table1.setValue(Shared.getMessage("Phase"), "");
		}
		this.enableEvents();
	}
	
    @Override
	public void editable(boolean value)
	{
		super.editable(value);
		this.table1.setEditable(value);
	}
	
	private void enableEvents()
	{
		// Removing first keeps the listener registered at most once, however often enableEvents
		// runs.
		this.disableEvents();
		((FlatComboBox)this.table1.getComponentValue(Shared.getMessage("Phase"))).addActionListener(this.myActionListener);
	}
	
	private void disableEvents()
	{
		((FlatComboBox)this.table1.getComponentValue(Shared.getMessage("Phase"))).removeActionListener(this.myActionListener);
	}
	
	private class MyActionListener implements ActionListener
	{
		public void actionPerformed(ActionEvent e)
		{
			// If the lookup or update throws after previousNumber is read, newNumber stays 0, so
			// the plan diagram still reloads unless the old number was also 0.
			int previousNumber = 0;
			int newNumber = 0;
			try
			{
				previousNumber = PanelConfigurationSubcontrollerDataStructurePhase.this.phase.number;
				newNumber = PanelConfigurationSubcontrollerDataStructurePhase.this.m_subcontrollerConfiguration.getPhaseStable((String)PanelConfigurationSubcontrollerDataStructurePhase.this.table1.getValue(Shared.getMessage("Phase"))).number;
				PanelConfigurationSubcontrollerDataStructurePhase.this.structure.updatePhase(PanelConfigurationSubcontrollerDataStructurePhase.this.m_subcontrollerConfiguration, previousNumber, newNumber);
			} catch (Exception e1)
			{
			}
			// reload runs whether or not the update succeeded, so the combo re-shows the phase.
			PanelConfigurationSubcontrollerDataStructurePhase.this.reload();
			if (previousNumber != newNumber)
				PanelConfigurationSubcontrollerDataStructurePhase.this.diagramPlan.reload();
		}
	}
}
