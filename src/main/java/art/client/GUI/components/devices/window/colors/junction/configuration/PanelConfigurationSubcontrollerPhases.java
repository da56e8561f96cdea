/*
 * Provides the editing view for a subcontroller's stable phase list: a colour chooser and a row of
 * per-phase selectors sit above a phases diagram. Add and remove buttons change the phase count
 * through updatePhases. Each call ends in reload, which rebuilds the selector row from
 * lphaseStable. Changing a selector's number rewrites every reference to the old number across
 * structures, plans, demand actions, emergencies and spare times. Version 4 configurations get two
 * more selectors per phase, letter and primary, which are stored together in the phase's k object.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramColors;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPhases;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTableInput;
import art.library.gui.flat.FlatWindow;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.gui.flat.combobox.FlatComboBoxItemRenderer;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Emergency;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_ActionOnDemand;
import art.library.model.devices.colors.controller.M.configuration.M_Emergency;
import art.library.model.devices.colors.controller.M.configuration.M_Link;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_Phase_K;
import art.library.model.devices.colors.controller.M.configuration.M_SpareTimes;
import art.library.model.devices.colors.controller.M.configuration.M_SpareTimes_Assignment;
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


public class PanelConfigurationSubcontrollerPhases extends PanelConfigurationGeneric {


	// --- private members ---

	private M_ControllerConfiguration m_controllerConfiguration = null;

	/**
	 * Holds the phase list shown here. It is edited in place by the add/remove actions and the
	 * selector listeners, and it is the same object handed to the diagram.
	 */
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;

	/**
	 * Fills the centre of the panel. reload hands it the configuration again, and the colour
	 * combobox sets its selected colour.
	 */
	private DiagramPhases diagram = null;

	/**
	 * Holds the colour strip and the selector row. editable shows it only in edit mode.
	 */
	private FlatPanel mainPanel = null;
	/**
	 * A single colour row. It is kept non-editable even when the panel is in edit mode.
	 */
	private FlatTableInput table1 = null;
	/**
	 * The buttons are built here but are placed in the window's button menu only by selection.
	 * grants decides whether each one is visible.
	 */
	private FlatButton buttonAdd = null;
	private FlatButton buttonRemove = null;

	/**
	 * panel1_1 holds the colour strip. panel1_2_2 is emptied and refilled by every reload, with
	 * one selector column per phase.
	 */
	private FlatPanel panel1_1 = null;
	private FlatPanel panel1_2_2 = null;


	// --- constructors ---


// ---------------------------------------------------------------------------------------------------------------------
// P a n e l C o n f i g u r a t i o n S u b c o n t r o l l e r P h a s e s
// ---------------------------------------------------------------------------------------------------------------------
// Constructor
// ---------------------------------------------------------------------------------------------------------------------
//


	public PanelConfigurationSubcontrollerPhases(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration)
	{
		// These fields must be set before initialise, which reads the version to choose the colour
		// choices and the heights.
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		diagram = new DiagramPhases(m_controllerConfiguration, m_subcontrollerConfiguration);


		// --- initialise ---
		initialise();


		// --- update ---
		reload();
		// editable(false) runs reload a second time. The panel therefore starts read-only, with
		// mainPanel and both buttons hidden.
		editable(false);
	}


	// --- functions ---


// ---------------------------------------------------------------------------------------------------------------------
// e d i t a b l e
// ---------------------------------------------------------------------------------------------------------------------
// Update editable state
// ---------------------------------------------------------------------------------------------------------------------
//


	public void editable(boolean value)
	{
		// The superclass call comes first so that isEditable() already reports the new value when
		// grants and reload run below.
		super.editable(value);

		// --- update ---
		table1.setEditable(false);
		// With mainPanel hidden, only the diagram stays visible outside edit mode.
		mainPanel.setVisible(value);


		// --- reload ---
		reload();
	}


// ---------------------------------------------------------------------------------------------------------------------
// s e l e c t i o n
// ---------------------------------------------------------------------------------------------------------------------
//

	
	public void selection()
	{
		// getRoot returns the topmost ancestor. If it is not a FlatWindow, the cast throws and the
		// exception is swallowed, so no buttons are added. reload still runs afterwards.
		try{
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			window.addButtonSeparator();
			window.addButtonMenu(new FlatButton[] { buttonAdd });
			window.addButtonMenu(new FlatButton[] { buttonRemove });
		}
		catch(Exception e)
		{

		}


		// --- reload ---
		reload();
	}


// ---------------------------------------------------------------------------------------------------------------------
// d e s e l e c t i o n
// ---------------------------------------------------------------------------------------------------------------------
//

	
	public void deselection()
	{
		// Removes the same button instances that selection added. Failures are ignored in the same
		// way.
		try{
			FlatWindow window = (FlatWindow)SwingUtilities.getRoot(this);
			window.removeComponentMenu(new Component[] { buttonAdd });
			window.removeComponentMenu(new Component[] { buttonRemove });
		}
		catch(Exception e)
		{

		}
	}


// ---------------------------------------------------------------------------------------------------------------------
// g r a n t s
// ---------------------------------------------------------------------------------------------------------------------
// Grant panel
// ---------------------------------------------------------------------------------------------------------------------
//


	public void grants()
	{
		// diagram.editable is set first, so the diagram follows the panel's mode even when no
		// button visibility changes.
		try{
			// --- update ---
			diagram.editable(isEditable());
			// 127 is the same cap that addPhase enforces and the highest number comboboxNumber
			// offers. Add is hidden at the cap and Remove when the list is empty.
			buttonAdd.setVisible(m_subcontrollerConfiguration.lphaseStable.size() < 127 && isEditable() == true);
			// Worked cases in edit mode: with 0 phases only Add shows, with 127 phases only Remove
			// shows, and with 5 phases both show.
			buttonRemove.setVisible(m_subcontrollerConfiguration.lphaseStable.size() > 0 && isEditable() == true);
		}
		catch(Exception exception)
		{

		}
	}


// ---------------------------------------------------------------------------------------------------------------------
// r e l o a d
// ---------------------------------------------------------------------------------------------------------------------
// Update
// ---------------------------------------------------------------------------------------------------------------------
//


	public void reload()
	{
		// --- grant ---
		grants();


		// --- update ---
		diagram.setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration);


		// --- empty panel ---
		panel1_2_2.removeAll();
		// GridLayout(1, n) puts all selectors in one row of equal-width columns. With n = 0 it is
		// still valid, because the row count is nonzero.
		panel1_2_2.setLayout(new GridLayout(1, m_subcontrollerConfiguration.lphaseStable.size()));


		// --- update ---
		for(int i = 0; i < m_subcontrollerConfiguration.lphaseStable.size(); i++)
		{
			try{
				// Selectors are rebuilt on every reload, so each one's index matches the current
				// list after an add or remove. The old selectors go with removeAll.
				MyPhaseSelector selector = new MyPhaseSelector(i);

				// --- add ---
				panel1_2_2.add(selector.panel);


				// --- editable (comboboxLetter and comboboxPrimary only exist for version 4) ---
				selector.comboboxNumber.setEnabled(isEditable());
				// comboboxLetter and comboboxPrimary are created only for version 4, so they are
				// null otherwise.
				if(selector.comboboxLetter != null)
				{
					// The combobox's enabled state follows isEditable(), so the selectors can only
					// be changed in edit mode.
					selector.comboboxLetter.setEnabled(isEditable());
				}
				if(selector.comboboxPrimary != null)
				{
					selector.comboboxPrimary.setEnabled(isEditable());
				}
			}
			catch(Exception exception)
			{
				// A selector that fails to build is printed and skipped. The remaining phases
				// still get their columns.
				exception.printStackTrace();
			}
		}


		// --- repaint ---
		panel1_2_2.revalidate();
		// revalidate is needed after removeAll and add so the new children are laid out before the
		// repaint.
		repaint();
	}


	// ---------------------------------------------------------------------------------------------------------------------
	// P R I V A T E   S E C T I O N
	// ---------------------------------------------------------------------------------------------------------------------


// ---------------------------------------------------------------------------------------------------------------------
// i n i t i a l i s e
// ---------------------------------------------------------------------------------------------------------------------
// Initialise screen
// ---------------------------------------------------------------------------------------------------------------------
//


	private void initialise()
	{



		//
		// Controls
		//


		buttonAdd = new FlatButton(Shared.getMessage("&Add phase"));
		buttonAdd.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/002-music.png"));
		// The preferred width is taken from the label's text width, which keeps the button as wide
		// as its caption.
		buttonAdd.setPreferredSize(new Dimension(buttonAdd.getStringWidth(), 0));
		// The button only triggers addPhase. The cap check and the reload happen there.
		buttonAdd.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ addPhase(); }});


		buttonRemove = new FlatButton(Shared.getMessage("&Remove phase"));
		buttonRemove.setIcon(Resources.getResourceURL("data/aluvisa.applications.teddy/icons/24x24/003-music.png"));
		buttonRemove.setPreferredSize(new Dimension(buttonRemove.getStringWidth(), 0));
		buttonRemove.addActionListener(new ActionListener(){ public void actionPerformed(ActionEvent evt){ removePhase(); }});


		mainPanel = new FlatPanel();


		panel1_1 = new FlatPanel();
		table1 = new FlatTableInput(84);
		// Versions 2 and 3 offer the controller's colour numbers, which the renderer parses as
		// integers. Version 4 offers two mnemonic strings, which the renderer maps to codes.
		if(m_controllerConfiguration.version == 2 || m_controllerConfiguration.version == 3)
		{
			table1.addComboBox(Shared.getMessage("Color"), m_controllerConfiguration.getColorsNumbers(), 22);
		}
		else if(m_controllerConfiguration.version == 4)
		{
			table1.addComboBox(Shared.getMessage("Color"), new String[] { "mnemonic-color-Z", "mnemonic-color-C" }, 22);
		}


		// The combobox is looked up with the same localized label that was used to add it, so both
		// calls must use the same message key.
		FlatComboBox combobox = (FlatComboBox)table1.getComponentValue(Shared.getMessage("Color"));
		combobox.flatComboBoxItemRenderer = new MyFlatComboBoxItemRenderer();
		combobox.setRenderer(combobox.flatComboBoxItemRenderer);
		combobox.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// The diagram receives the list index of the chosen colour, not its text.
				diagram.setSelectedColor(table1.getValueIndex(Shared.getMessage("Color")));
			}
		});


		table1.setEditable(false);
		table1.revalidate();


		panel1_1.setLayout(new BorderLayout());
		panel1_1.add(table1.getScrollPane(), BorderLayout.CENTER);
		panel1_1.setRaisedBorder(0, 0, 1, 0);
		// A 24-pixel-high strip holding the single colour row.
		panel1_1.setPreferredSize(new Dimension(0, 24));


		FlatPanel panel1_2 = new FlatPanel();
		FlatPanel panel1_2_1 = new FlatPanel();
		// An empty 85-pixel-wide spacer to the left of the selector columns.
		panel1_2_1.setPreferredSize(new Dimension(85, 0));
		panel1_2_1.setRaisedBorder(0, 0, 0, 1);
		panel1_2_2 = new FlatPanel();
		panel1_2_2.setRaisedBorder(0, 1, 0, 0);
		panel1_2.setRaisedBorder(0, 0, 1, 0);


		panel1_2.setLayout(new BorderLayout());
		panel1_2.add(panel1_2_1, BorderLayout.WEST);
		panel1_2.add(panel1_2_2, BorderLayout.CENTER);


		if(m_controllerConfiguration.version == 2 || m_controllerConfiguration.version == 3)
		{
			// One row of number selectors.
			panel1_2.setPreferredSize(new Dimension(0, 24));
		}
		else if(m_controllerConfiguration.version == 4)
		{
			// 72 pixels fits three stacked 24-pixel rows, which matches the GridLayout(3, 1) each
			// version 4 selector uses.
			panel1_2.setPreferredSize(new Dimension(0, 72));
		}


		mainPanel.setLayout(new BorderLayout());
		mainPanel.add(panel1_1, BorderLayout.NORTH);
		mainPanel.add(panel1_2, BorderLayout.CENTER);


		if(m_controllerConfiguration.version == 2 || m_controllerConfiguration.version == 3)
		{
			// Versions 2 and 3 use a single selector row, so the upper area is given less height
			// than in version 4.
			mainPanel.setPreferredSize(new Dimension(0, 49));
		}
		else if(m_controllerConfiguration.version == 4)
		{
			mainPanel.setPreferredSize(new Dimension(0, 100));
		}


		setLayout(new BorderLayout());
		// The editing strip sits north of the diagram, so hiding it in view mode gives all the
		// space to the diagram.
		add(mainPanel, BorderLayout.NORTH);
		add(diagram, BorderLayout.CENTER);
	}


// ---------------------------------------------------------------------------------------------------------------------
// a d d P h a s e
// ---------------------------------------------------------------------------------------------------------------------
// Add phase to subcontroller configuration
// ---------------------------------------------------------------------------------------------------------------------
//


	private void addPhase()
	{
		// The guard matches the cap in grants and the 127 items of comboboxNumber. updatePhases
		// gets the target count, one more than now. reload runs even when the call throws.
		try{
			// --- we only want 127 phases ---
			if(m_subcontrollerConfiguration.lphaseStable.size() >= 127)
			{
				return;
			}


			// --- add phase ---
			m_subcontrollerConfiguration.updatePhases(m_subcontrollerConfiguration.lphaseStable.size() + 1);
		}
		catch (Exception e){

		}



		// --- reload ---
		reload();
	}


// ---------------------------------------------------------------------------------------------------------------------
// r e m o v e P h a s e
// ---------------------------------------------------------------------------------------------------------------------
// Remove phase from subcontroller configuration
// ---------------------------------------------------------------------------------------------------------------------
//


	private void removePhase()
	{
		// The target count passed to updatePhases is one less than now. Which phase is dropped is
		// decided inside updatePhases. reload follows in every case.
		try{
			// --- nothing to remove without phases ---
			if(m_subcontrollerConfiguration.lphaseStable.size() == 0)
			{
				return;
			}


			// --- remove phase ---
			m_subcontrollerConfiguration.updatePhases(m_subcontrollerConfiguration.lphaseStable.size() - 1);
		}
		catch(Exception e){

		}


		// --- reload ---
		reload();
	}


		// --- private classes ---


	private class MyFlatComboBoxItemRenderer extends FlatComboBoxItemRenderer
	{
		// --- functions ---


		public void paint(Graphics g)
		{


			Graphics2D g2 = (Graphics2D)g;


			if(m_controllerConfiguration.version == 2 || m_controllerConfiguration.version == 3)
			{
				// For versions 2 and 3 each item's text is a colour number, so parseInt gives the
				// colour to paint. The swatch is inset 2 pixels on every side, hence width − 4 and
				// height − 4.
				DiagramColors.paint(g2, 2D, 2D, getWidth() - 4, getHeight() - 4, Integer.parseInt(getText()));
			}
			else if(m_controllerConfiguration.version == 4)
			{
				// For version 4 the two mnemonics map to codes 1 and 3. Any other text paints
				// nothing.
				if(getText().equalsIgnoreCase("mnemonic-color-Z") == true)
				{
					DiagramColors.paint(g2, 2D, 2D, getWidth() - 4, getHeight() - 4, 1);
				}
				else if(getText().equalsIgnoreCase("mnemonic-color-C") == true)
				{
					DiagramColors.paint(g2, 2D, 2D, getWidth() - 4, getHeight() - 4, 3);
				}
			}
		}
	}


	/**
	 * Builds one column of selectors for the phase at a fixed index in lphaseStable. The listeners
	 * write straight back into that phase and into every place that refers to it.
	 */
	private class MyPhaseSelector
	{
		// --- public members ---


		public int position = 0;
		/**
		 * panel is the column added to panel1_2_2. comboboxLetter and comboboxPrimary are created
		 * only for version 4.
		 */
		public FlatPanel panel = null;
        public FlatComboBox comboboxNumber = null;
        public FlatComboBox comboboxLetter= null;
        public FlatComboBox comboboxPrimary = null;


		// --- constructors ---


		public MyPhaseSelector(int position)
		{
			this.position = position;


			// --- create panel ---
			panel = new FlatPanel();


			// Vertical edges on both sides separate neighbouring phase columns.
			panel.setRaisedBorder(0, 1, 0, 1);


			// All three subpanels are always created. Versions 2 and 3 add only panelNumber to the
			// column.
			FlatPanel panelNumber = new FlatPanel();
			FlatPanel panelLetter = new FlatPanel();
			FlatPanel panelPrimary = new FlatPanel();


			// --- create combo ---
	        comboboxNumber = new FlatComboBox();


	        panelNumber.setLayout(new BorderLayout());
	        panelNumber.add(comboboxNumber, BorderLayout.CENTER);


	        // Items "1" to "127" match the phase cap used by addPhase and grants.
	        for(int j = 1; j < 128; j++)
		    {
		    	comboboxNumber.addItem("" + j);
	        }


			// The current selection is set before the listeners are attached at the end of the
			// constructor. Loading a value therefore never starts a renumbering.
			comboboxNumber.setSelectedItem("" + m_subcontrollerConfiguration.lphaseStable.get(position).number);
			comboboxNumber.getLook().border = false;
			comboboxNumber.revalidate();


			// --- letter ---
			if(m_controllerConfiguration.version == 4)
			{
				comboboxLetter = new FlatComboBox();
				// The blank first item means no letter. Choosing it clears k in the listener
				// below.
				comboboxLetter.addItem(" ");
		        for(char j = 'a'; j <= 'z'; j++)
		        {
		        	comboboxLetter.addItem(Character.toString(j));
	    	    }


	    	    // The stored letter runs from 1 to 26. Adding 96 turns it back into its character:
	    	    // for example, 2 becomes 'b'.
	    	    if(m_subcontrollerConfiguration.lphaseStable.get(position).k != null && m_subcontrollerConfiguration.lphaseStable.get(position).k.letter > 0)
				{
					comboboxLetter.setSelectedItem(Character.toString((char)(m_subcontrollerConfiguration.lphaseStable.get(position).k.letter + 96)));
				}
				else{
					comboboxLetter.setSelectedItem(" ");
				}


				comboboxLetter.getLook().border = false;
				comboboxLetter.revalidate();


				panelLetter.setLayout(new BorderLayout());
	        	panelLetter.add(comboboxLetter, BorderLayout.CENTER);
			}


			// --- primary ---
			if(m_controllerConfiguration.version == 4)
			{
				comboboxPrimary = new FlatComboBox();


				panelPrimary.setLayout(new BorderLayout());
				panelPrimary.add(comboboxPrimary, BorderLayout.CENTER);


				// The blank first item means no primary. The numbered items follow with the same 1
				// to 127 range.
				comboboxPrimary.addItem(" ");


		        for(int j = 1; j < 128; j++)
		        {
		        	comboboxPrimary.addItem("" + j);
		        }


				// A primary of 0 or a missing k both show the blank item.
				if(m_subcontrollerConfiguration.lphaseStable.get(position).k != null && m_subcontrollerConfiguration.lphaseStable.get(position).k.primary > 0)
				{
					comboboxPrimary.setSelectedItem("" + m_subcontrollerConfiguration.lphaseStable.get(position).k.primary);
				}
				else{
					comboboxPrimary.setSelectedItem(" ");
				}


				comboboxPrimary.getLook().border = false;
				comboboxPrimary.revalidate();
			}


			if(m_controllerConfiguration.version == 2 || m_controllerConfiguration.version == 3)
			{
				panel.setLayout(new BorderLayout());
				panel.add(panelNumber, BorderLayout.CENTER);
			}
			else if(m_controllerConfiguration.version == 4)
			{
				// Three rows, top to bottom: number, letter and primary.
				panel.setLayout(new GridLayout(3, 1));


				panelNumber.setRaisedBorder(0, 0, 1, 0);
				panelPrimary.setRaisedBorder(1, 0, 0, 0);
				panelLetter.setRaisedBorder(1, 0, 1, 0);


				panel.add(panelNumber);
				panel.add(panelLetter);
				panel.add(panelPrimary);
			}


			// --- add action listener ---
			comboboxNumber.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// Every non-blank item is numeric, so the parse succeeds.
					int number = Integer.parseInt(((FlatComboBox)e.getSource()).getSelectedItem().toString());
					// The old number is read before it is overwritten, because the loops below
					// match references against it.
					int oldNumber = m_subcontrollerConfiguration.lphaseStable.get(position).number;


					// --- update stable ---
					m_subcontrollerConfiguration.lphaseStable.get(position).number = number;


					// --- update stages ---
					for(M_Structure structure : m_subcontrollerConfiguration.lstructure)
					{
						// --- fixed phases ---
						for(int i = 0; i < structure.lFixedPhase.size(); i++)
						{
							// The rule for every loop below: any value equal to oldNumber becomes
							// number. For example, renaming phase 3 to 5 turns a link 3→7 into 5→7
							// and changes a fixed-phase entry of 3 to 5.
							if(structure.lFixedPhase.get(i) == oldNumber)
							{
								structure.lFixedPhase.set(i, number);
							}
						}


						// --- actuated phases ---
						for(int i = 0; i < structure.lActuatedPhase.size(); i++)
						{
							if(structure.lActuatedPhase.get(i) == oldNumber)
							{
								structure.lActuatedPhase.set(i, number);
							}
						}


						// --- update links ---
						for(int i = 0; i < structure.lLink.size(); i++)
						{
							// Source and destination are checked on their own, so a link whose two
							// ends are the old number gets both ends rewritten.
							if(structure.lLink.get(i).source == oldNumber)
							{
								structure.lLink.get(i).source = number;
							}


							if(structure.lLink.get(i).destination == oldNumber)
							{
								structure.lLink.get(i).destination = number;
							}
						}
					}


					// --- structures ---
					for(ALUVISA_Plan structure : m_subcontrollerConfiguration.listStructure)
					{
						// listStructure entries are ALUVISA_Plan objects. Their phases and links
						// are renumbered the same way as the plans further down.
						for(int i = 0; i < structure.lPhase.size(); i++)
						{
							if(structure.lPhase.get(i).number == oldNumber)
							{
								structure.lPhase.get(i).number = number;
							}
						}


						for(int i = 0; i < structure.lLink.size(); i++)
						{
							if(structure.lLink.get(i).source == oldNumber)
							{
								structure.lLink.get(i).source = number;
							}


							if(structure.lLink.get(i).destination == oldNumber)
							{
								structure.lLink.get(i).destination = number;
							}
						}
					}


					// --- plans ---
					for(ALUVISA_Plan plan : m_subcontrollerConfiguration.listPlan)
					{
						for(int i = 0; i < plan.lPhase.size(); i++)
						{
							if(plan.lPhase.get(i).number == oldNumber)
							{
								plan.lPhase.get(i).number = number;
							}
						}


						for(int i = 0; i < plan.lLink.size(); i++)
						{
							if(plan.lLink.get(i).source == oldNumber)
							{
								plan.lLink.get(i).source = number;
							}


							if(plan.lLink.get(i).destination == oldNumber)
							{
								plan.lLink.get(i).destination = number;
							}
						}
					}


					// --- demand actions ---
					for(M_ActionOnDemand action : m_subcontrollerConfiguration.laction)
					{
						// The four phase fields are checked on their own, so one action can have
						// several of them renamed.
						if(action.buspriority_phase == oldNumber)
						{
							action.buspriority_phase = number;
						}


						if(action.directgroup_phase == oldNumber)
						{
							action.directgroup_phase = number;
						}


						if(action.extension_phase == oldNumber)
						{
							action.extension_phase = number;
						}


						if(action.phaseassignment_phase == oldNumber)
						{
							action.phaseassignment_phase = number;
						}
					}


					// --- update emergency ---
					for(M_Emergency emergency : m_subcontrollerConfiguration.lemergency)
					{
						if(emergency.phase == oldNumber)
						{
							emergency.phase = number;
						}
					}


					// --- emergency phases ---
					for(ALUVISA_Emergency emergency : m_subcontrollerConfiguration.listEmergency)
					{
						for(int i = 0; i < emergency.lphase.size(); i++)
						{
							// Every phase entry of every emergency entry is matched against the
							// old number.
							if(emergency.lphase.get(i).number == oldNumber)
							{
								emergency.lphase.get(i).number = number;
							}
						}
					}


					// --- update spare times ---
					for(M_SpareTimes spare : m_subcontrollerConfiguration.lspareTime)
					{
						for(int i = 0; i < spare.lAssignment.size(); i++)
						{
							// Only the destination phase of each spare-time assignment refers to a
							// phase, so it is the only field rewritten.
							if(spare.lAssignment.get(i).destinationPhase == oldNumber)
							{
								spare.lAssignment.get(i).destinationPhase = number;
							}
						}
					}
				}
			});


			// --- letter ---
			if(m_controllerConfiguration.version == 4)
			{
				comboboxLetter.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if(m_controllerConfiguration.version == 4)
						{
							M_Phase phase = m_subcontrollerConfiguration.lphaseStable.get(position);
							String text = ((FlatComboBox)e.getSource()).getSelectedItem().toString();


							// A blank letter also blanks the primary and drops k. This way k
							// exists only while some value is chosen.
							if(text.trim().length() == 0)
							{
								comboboxPrimary.setSelectedItem(" ");
								phase.k = null;
							}
							else{
								if(phase.k == null)
								{
									// k is created on the first non-blank choice and then reused
									// for later letter or primary changes.
									phase.k = new M_Phase_K();
								}


								// The letter is stored as its position in the alphabet: 'a' (byte
								// 97) minus 96 gives 1, and 'c' gives 3. The selector's constructor
								// reverses this by adding 96.
								phase.k.letter = text.getBytes()[0] - 96;
							}
						}
					}
				});
			}


			// --- primary ---
			if(m_controllerConfiguration.version == 4)
			{
				comboboxPrimary.addActionListener(new ActionListener()
				{
					public void actionPerformed(ActionEvent e)
					{
						if(m_controllerConfiguration.version == 4)
						{
							M_Phase phase = m_subcontrollerConfiguration.lphaseStable.get(position);
							String text = ((FlatComboBox)e.getSource()).getSelectedItem().toString();


							if(text.trim().length() == 0)
							{
								// Mirrors the letter listener: clearing the primary also clears
								// the letter and removes k.
								comboboxLetter.setSelectedItem(" ");
								phase.k = null;
							}
							else{
								if(phase.k == null)
								{
									phase.k = new M_Phase_K();
								}


								// Non-blank primary items are "1" to "127", so the parse yields
								// the chosen phase number.
								phase.k.primary = Integer.parseInt(text);
							}
						}
					}
				});
			}
		}
	}
}
