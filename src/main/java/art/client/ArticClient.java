/*
 * Reads an M controller configuration from the JSON file named by the first argument and builds a
 * tabbed window for its first subcontroller. The tabs are Phases, Intergreens, a Structure tab
 * when the subcontroller has a structure, and the RTZ32 Send panel. Each configuration panel is
 * registered through add, so the Edit button can switch all of them and the transition diagrams
 * between editable and read-only together. Structure slots built later copy the current editing
 * state. A single-thread scheduler copies the server's realtime state into the controller every
 * second and calls the Send panel's timer, until the window is closed.
 */
package art.client;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPlan;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationGeneric;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerDataStructurePhase;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerIntergreens;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerPhases;
import art.client.GUI.components.devices.window.colors.junction.configuration.components.DiagramTransitions_K;
import art.client.GUI.components.devices.window.colors.rtz.send.RTZ32_PanelSend;
import art.client.GUI.components.window.ArticWindow;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.interfaces.workspaces.flatComponents.WorkspaceComFactory;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The start: opens the main window on an M controller configuration (the first argument) for its first
 * subcontroller, beside the Send panel of the RTZ32 controller that the central server (setting art.server) holds.
 */
public class ArticClient {

    /**
     * Every configuration panel made through add, the Structure slots included; the Edit button
     * sets editable on each. A Structure rebuild first removes its old slots, so the list does not
     * grow with every selection.
     */
    private final List<PanelConfigurationGeneric> panels = new ArrayList<>();
    /**
     * The K transition diagrams of the Structure tab currently built; cleared and refilled on each
     * rebuild.
     */
    private final List<DiagramTransitions_K> transitions = new ArrayList<>();
    /**
     * State of the Edit toggle, off at first; slots and diagrams built later copy it, so a rebuilt
     * Structure tab matches the other tabs.
     */
    private boolean editing = false;

    public static void main(String[] args) throws Exception {
        // The file is read and parsed on the main thread before any Swing work, so a missing
        // argument or bad file fails before a window exists; the window is then built and shown on
        // the event dispatch thread.
        M_ControllerConfiguration configuration = Serialization.fromJSON(Files.readString(Paths.get(args[0])), M_ControllerConfiguration.class);
        SwingUtilities.invokeLater(() -> open(configuration).setVisible(true));
    }

    public static ArticWindow open(M_ControllerConfiguration cc) {
        // Each call makes a new ArticClient, so each window has its own panel lists and Edit
        // state.
        return new ArticClient().createWindow(cc);
    }

    private ArticWindow createWindow(M_ControllerConfiguration cc) {
        // Only the first subcontroller is shown; an empty lsubcontroller list makes get(0) throw.
        M_SubcontrollerConfiguration sub = cc.lsubcontroller.get(0);
        ArticWindow window = new ArticWindow();
        FlatTabbedPane tabs = WorkspaceComFactory.getTabbedPane("tabbedPaneJunction");
        tabs.addTab(Shared.getMessage("Phases"), add(new PanelConfigurationSubcontrollerPhases(cc, sub), window));
        tabs.addTab(Shared.getMessage("Intergreens"), add(new PanelConfigurationSubcontrollerIntergreens(cc, sub), window));
        // Built on each selection, so that its slots offer the stable phases as they are then.
        JScrollPane structureTab = new JScrollPane();
        // Without a structure the tab is never added, and the listener's comparison with
        // structureTab never matches.
        if (!sub.listStructure.isEmpty()) {
            tabs.addTab(Shared.getMessage("Structure"), structureTab);
        }
        RTZ32_Controller controller;
        try {
            // When the server cannot be reached or refuses, the window still opens, with a new
            // empty RTZ32_Controller.
            controller = InvokesColorsRTZ32.getController();
        } catch (Exception exception) {
            controller = new RTZ32_Controller();
        }
        RTZ32_PanelSend send = new RTZ32_PanelSend(controller);
        send.window = window;
        tabs.addTab(Shared.getMessage("Send"), send);
        // The previous tab loses its buttons in the window's bar before the new one adds its own.
        tabs.addChangeListener(new ChangeListener() {
            // Starts as the tab selected when the listener is added, so the first change deselects
            // that tab.
            private Component previous = tabs.getSelectedComponent();

            @Override
            public void stateChanged(ChangeEvent e) {
                if (previous instanceof ArticPanel) {
                    ((ArticPanel) previous).deselection();
                }
                previous = tabs.getSelectedComponent();
                if (previous == structureTab) {
                    // Always the first plan of listStructure; the old viewport contents are
                    // replaced, and structure drops their slots from the panel list.
                    structureTab.setViewportView(structure(cc, sub, sub.listStructure.get(0), window));
                }
                // Selection runs after the rebuild, so a new Structure panel exists before it is
                // selected.
                if (previous instanceof ArticPanel) {
                    ((ArticPanel) previous).selection();
                }
            }
        });
        FlatButton buttonEdit = new FlatButton(Shared.getMessage("&Edit"));
        buttonEdit.addActionListener(e -> {
            // Flips the shared state and pushes it to every registered panel and current diagram;
            // the order of the two lists does not matter.
            editing = !editing;
            panels.forEach(panel -> panel.editable(editing));
            transitions.forEach(diagram -> diagram.editable(editing));
        });
        window.addButtonMenu(buttonEdit);
        window.add(tabs);
        window.setSize(1200, 800);
        window.setDefaultCloseOperation(ArticWindow.EXIT_ON_CLOSE);
        // The refresh runs off the event thread, one at a time, so that a slow server does not hold the window.
        ScheduledExecutorService refresh = Executors.newSingleThreadScheduledExecutor();
        window.addWindowListener(new WindowAdapter() {
            @Override
            public void windowOpened(WindowEvent e) {
                // No change event fires for the tab shown first, so it is selected here once the
                // window opens.
                if (tabs.getSelectedComponent() instanceof ArticPanel) {
                    ((ArticPanel) tabs.getSelectedComponent()).selection();
                }
            }

            @Override
            public void windowClosed(WindowEvent e) {
                // Stops further runs; a run already started still finishes.
                refresh.shutdown();
            }
        });
        // Effectively final copy for the lambda, since controller is reassigned in the catch.
        final RTZ32_Controller device = controller;
        // First run after one second, then one second after each run ends; one thread with a fixed
        // delay means runs never overlap.
        refresh.scheduleWithFixedDelay(() -> {
            try {
                // Only realtime is copied; the other fields keep what was loaded at start. A
                // failed fetch leaves the previous realtime in place.
                device.realtime = InvokesColorsRTZ32.getController().realtime;
            } catch (Exception exception) {
            }
            try {
                send.timer();
            } catch (RuntimeException exception) {
                // a tab changed meanwhile on the event thread: the next refresh sees it
            }
        }, 1, 1, TimeUnit.SECONDS);
        return window;
    }

    /**
     * Builds the Structure view for one plan: the plan diagram, a row with one slot per phase,
     * and, in version 4, one transition diagram per link. The slots and diagrams built by the
     * previous call are dropped from the shared lists first.
     */
    private FlatPanel structure(M_ControllerConfiguration cc, M_SubcontrollerConfiguration sub, ALUVISA_Plan plan, ArticWindow window) {
        panels.removeIf(panel -> panel instanceof PanelConfigurationSubcontrollerDataStructurePhase);
        transitions.clear();
        DiagramPlan diagramPlan = new DiagramPlan(cc, sub, plan);
        FlatPanel phases = new FlatPanel();
        // One row; the columns grow with the number of phases.
        phases.setLayout(new GridLayout(1, 0));
        for (ALUVISA_Phase phase : plan.lPhase) {
            PanelConfigurationSubcontrollerDataStructurePhase slot = add(new PanelConfigurationSubcontrollerDataStructurePhase(cc, sub, plan, phase, diagramPlan), window);
            slot.editable(editing);
            phases.add(slot);
        }
        FlatPanel panel = new FlatPanel();
        // One column; each child is a row.
        panel.setLayout(new GridLayout(0, 1));
        panel.add(diagramPlan);
        panel.add(phases);
        // The K transitions exist only in version 4. Each diagram gives the structure a clone of its first plan's
        // links; the structure takes back the links that the diagrams edit, so that a slot change renames them.
        List<ALUVISA_Link> links = new ArrayList<>(plan.lLink);
        for (ALUVISA_Link link : cc.version == 4 ? links : List.<ALUVISA_Link>of()) {
            DiagramTransitions_K diagram = new DiagramTransitions_K(cc, sub, plan, link, true);
            // Any edit in a transition diagram repaints the plan diagram above it.
            diagram.setActionListener(e -> diagramPlan.reload());
            diagram.editable(editing);
            transitions.add(diagram);
            panel.add(diagram);
        }
        plan.lLink = links;
        // Height grows with the component count and the group count; e.g. the plan diagram, the
        // phase row and two link diagrams with 6 groups give 4 × 24 × 8 = 768 px.
        panel.setPreferredSize(new Dimension(0, panel.getComponentCount() * 24 * (sub.ltrafficGroup.size() + 2)));
        return panel;
    }

    /**
     * Generic, so the caller gets back the concrete panel type; the panel gets the window before
     * it is registered.
     */
    private <T extends PanelConfigurationGeneric> T add(T panel, ArticWindow window) {
        panel.window = window;
        panels.add(panel);
        return panel;
    }
}
