/*
 * Shows a tabbed panel for sending table configurations to an RTZ32 controller, with a toolbar
 * button that starts a table read on the device and a progress bar that follows the read. reload()
 * fills fixed tab 0 (historical) and tab 1 (working copies). Index 2 holds at most one closable
 * extra tab, which is replaced either by a chosen historical configuration or by freshly read
 * tables. A read sends a configuration-read command and polls the controller's realtime reading
 * status; timer() starts one background monitor, guarded by readMonitor, that pushes progress to
 * the bar on the Swing thread. selection() and deselection() add and remove the toolbar controls
 * in the enclosing ArticWindow and forward the call to the selected tab's panel.
 */
package art.client.GUI.components.devices.window.colors.rtz.send;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.colors.rtz.send.retrieve.RTZ32_PanelRetrieveTables;
import art.client.GUI.components.window.ArticWindow;
import art.client.GUI.components.window.IActionsPanel;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.client.utils.interfaces.workspaces.IWorkspaceComponent;
import art.client.utils.interfaces.workspaces.flatComponents.WorkspaceComFactory;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatMenuItem;
import art.library.gui.flat.FlatPopupMenu;
import art.library.gui.flat.FlatProgressBar;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.listeners.FlatTabbedPaneListener;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Configuration_Read;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;
import art.library.utils.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RTZ32_PanelSend extends ArticPanel implements IWorkspaceComponent, IActionsPanel {

    /**
     * Controller whose realtime reading state (status, progress, table, configuration) drives the
     * read flow and the progress bar; it is also passed to each tab panel.
     */
    private final RTZ32_Controller controller;
    private FlatTabbedPane tabbedPane;
    /**
     * Tab panel last given selection() by this panel; the tab change listener deselects it before
     * the newly shown tab is selected, so the previous tab releases its state first.
     */
    private ArticPanel selectedComponent;
    //botonera
    private FlatProgressBar progressbar = null;
    private FlatButton buttonRead;
    //
    private boolean selected;

    public RTZ32_PanelSend(RTZ32_Controller controller) {
        this.controller = controller;
        // initialise() must run before reload() because reload() uses tabbedPane, which
        // initialise() creates.
        this.initialise();
        this.reload();
    }

    private void initialise() {
        // The 0..100 range matches the reading progress written by updateProgressBar; the bar
        // stays hidden until a read is being monitored.
        this.progressbar = new FlatProgressBar();
        this.progressbar.setSize(new Dimension(128, 24));
        this.progressbar.setStringPainted(true);
        this.progressbar.setPreferredSize(new Dimension(128, 24));
        this.progressbar.setMaximumSize(new Dimension(128, 24));
        this.progressbar.setMinimum(0);
        this.progressbar.setMaximum(100);
        this.progressbar.setValue(0);
        this.progressbar.setVisible(false);
        //
        this.buttonRead = new FlatButton(Shared.getMessage("&Read tables"));
        this.buttonRead.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
        this.buttonRead.getLook().horizontalAlignment = SwingConstants.CENTER;
        this.buttonRead.setFocusPainted(false);
        this.buttonRead.revalidate();
        // Each click builds a new popup, and its entries are disabled while readMonitor is set, so
        // no second read can be started from here while a monitor loop runs.
        this.buttonRead.addActionListener((ActionEvent evt) -> {
            FlatPopupMenu popup = new FlatPopupMenu();
            FlatMenuItem buttonReadTables = new FlatMenuItem(Shared.getMessage("&Read tables"));
            buttonReadTables.addActionListener((ActionEvent e) -> {
                // Runs off the event thread because readTables blocks in waitTo polls; readTables
                // posts its Swing changes back with invokeLater.
                CompletableFuture.runAsync(() -> {
                    this.readTables(e);
                });
            });
            buttonReadTables.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/001-arrows.png"));
            FlatMenuItem buttonReadWriteTables = new FlatMenuItem(Shared.getMessage("&Retrieve distributions"));
            // Unlike the plain read entry, this one runs directly on the event thread.
            buttonReadWriteTables.addActionListener(this::readAndWriteTables);
            buttonReadWriteTables.setIcon(Resources.getResourceURL("data/art.client/icons/24x24/arrow-up-down.png"));
            //
            buttonReadTables.setEnabled(!this.readMonitor.get());
            buttonReadWriteTables.setEnabled(!this.readMonitor.get());
            //
            popup.add(buttonReadTables);
            popup.add(buttonReadWriteTables);
            // Shown at the button's x and its y plus 90 pixels, relative to the root component.
            popup.show(SwingUtilities.getRoot(this), this.buttonRead.getX(), this.buttonRead.getY() + 90);
        });

        // Inicializar el JTabbedPane
        tabbedPane = WorkspaceComFactory.getTabbedPane("tabbedPaneSend");

        // Agregar un ChangeListener al JTabbedPane para detectar cambios de pestaña
        tabbedPane.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // On each tab change the previous tab is deselected; the new tab is selected only
                // while this panel itself is selected, through selection(), which also stores the
                // new tab in selectedComponent.
                if (RTZ32_PanelSend.this.selectedComponent != null) {
                    RTZ32_PanelSend.this.selectedComponent.deselection();
                }
                if (RTZ32_PanelSend.this.selected) {
                    RTZ32_PanelSend.this.selection();
                }
            }
        });

        //
        tabbedPane.setFlatTabbedPaneListener(new FlatTabbedPaneListener() {
            @Override
            public void open(FlatTabbedPane flatTabbedPane, int id, Component component) {
                return;
            }

            @Override
            public void close(FlatTabbedPane flatTabbedPane, int id, Component component) {
                // Closing a tab removes it from the pane; open and rename events are ignored.
                RTZ32_PanelSend.this.tabbedPane.remove(component);
            }

            @Override
            public void name(FlatTabbedPane flatTabbedPane, int id, Component component, String name) {
                return;
            }
        });
        //
        this.setLayout(new BorderLayout());
        this.add(tabbedPane, BorderLayout.CENTER);
    }

    /**
     * Called from a background thread. The outcome is judged by reading.status: the code treats 1
     * as a read in progress, and 2 with a non-null configuration as a finished read.
     */
    private void readTables(ActionEvent evt) {
        // remove tab
        SwingUtilities.invokeLater(() -> {
            // Index 2 is the single extra tab slot after Historical and Working copies; clearing
            // it first keeps stale tables from showing while the new read runs.
            if (this.tabbedPane.getTabCount() > 2) {
                this.tabbedPane.removeTab(2);
            }
        });

        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        commands.online = new RTZ32_Commands_Online();
        commands.online.configurationRead = new RTZ32_Commands_Configuration_Read();
        // The send result is ignored here; the status polls that follow decide whether the read
        // succeeded.
        commands.online.configurationRead.update = false;
        InvokesColorsRTZ32.sendCommandsIgnoreException(controller, commands);
        // comprueba la instrucción
        ArticSwingUtils.waitTo(() -> controller.getDeviceRealtime().rtz32.reading.status == 1, 60);
        //
        if (controller.getDeviceRealtime().rtz32.reading.status == 1) {
            // Iniciar timer para actualizar ProgressBar
            this.timer();
            // Esperar lectura
            ArticSwingUtils.waitTo(() -> controller.getDeviceRealtime().rtz32.reading.status != 1, 999);
            // Comprobar lectura
            SwingUtilities.invokeLater(() -> {
                // This branch runs only if status reached 1 in the first wait; the status must
                // then have left 1 and be 2 with a configuration, otherwise the same error dialog
                // is shown as when the read never started.
                if (controller.getDeviceRealtime().rtz32.reading.status == 2 && controller.getDeviceRealtime().rtz32.reading.configuration != null) {
                    if (this.tabbedPane.getTabCount() > 2) {
                        // The old third tab is deselected before removal so its panel releases its
                        // selection state.
                        ArticPanel.class.cast(this.tabbedPane.getTab(2).componente).deselection();
                        this.tabbedPane.removeTab(2);
                    }
                    // Freshly read tables open in NO_ACTIONS mode, unlike historical entries
                    // (NO_PREVIEW) and working copies (PREVIEW).
                    this.tabbedPane.addTabClose(Shared.getMessage("Current tables"), new RTZ32_PanelSend_Configuration(controller, controller.getDeviceRealtime().rtz32.reading.configuration, RTZ32_PanelSend_Configuration.SEND_MODE.NO_ACTIONS));
                    this.tabbedPane.setSelectedIndex(2);
                } else {
                    FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), Shared.getMessage("Tables cannot be read"), true, (byte) 3);
                }
            });
        } else {
            SwingUtilities.invokeLater(() -> FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Error"), Shared.getMessage("Tables cannot be read"), true, (byte) 3));
        }

    }

    private void readAndWriteTables(ActionEvent evt) {
        try {
            // The retrieve panel receives this panel and the controller; timer() then starts the
            // progress monitor if the device already reports status 1.
            new RTZ32_PanelRetrieveTables(this, controller);
            this.timer();
        } catch (Exception exception) {
            // Any exception raised while building the retrieve panel is shown as an error dialog
            // with its message.
            FlatDialog.showDialog(this.window, Shared.getMessage("Error"), exception.getMessage(), true, (byte) 3);
        }
    }

    @Override
    public void reload() {
        // Rebuilds the tabs from scratch, so any extra tab at index 2 is dropped.
        this.tabbedPane.removeAll();
        // Historial de configuraciones de tablas
        this.tabbedPane.addTab(Shared.getMessage("Historical"), new RTZ32_PanelSend_Historical(controller, configuration -> {
            // remove tab
            if (this.tabbedPane.getTabCount() > 2) {
                // Same single-slot rule as readTables: a chosen historical configuration replaces
                // whatever sits at index 2, and its tab is titled with the configuration's
                // datetime.
                this.tabbedPane.removeTab(2);
            }
            this.tabbedPane.addTabClose(ArticSwingUtils.DataMapping.getDateString(configuration.datetime), new RTZ32_PanelSend_Configuration(controller, configuration, RTZ32_PanelSend_Configuration.SEND_MODE.NO_PREVIEW));
        }));
        // Añade pestaña para modelos en la memoria
        this.tabbedPane.addTab(Shared.getMessage("Working copies"), new RTZ32_PanelSend_Configuration(controller, RTZ32_PanelSend_Configuration.SEND_MODE.PREVIEW));
    }

    @Override
    public void grants() {
    }

    @Override
    public void help() {
    }

    /**
     * Set while a progress monitor loop runs; compareAndSet in timer() keeps concurrent calls from
     * starting a second loop, and the popup reads it to disable the read entries.
     */
    private final AtomicBoolean readMonitor = new AtomicBoolean(false);
    
    @Override
    public void timer() {
        //
        Stream.iterate(0, iteration -> iteration + 1).limit(this.tabbedPane.getTabCount()).forEach((iteration) -> {
            // Forwards timer() by method name, through reflection, to the component of every tab.
            ArticSwingUtils.Reflection.callMethod("timer", this.tabbedPane.getTab(iteration).componente);
        });
        //
        try {
            // Example: status 1 with readMonitor false starts the monitor; status 1 with
            // readMonitor true does nothing, because the else branch needs a status other than 1.
            if (controller.getDeviceRealtime().rtz32.reading.status == 1 && this.readMonitor.compareAndSet(false, true)) {
                CompletableFuture.runAsync(() -> {
                    try {
                        // Posts updateProgressBar to the event thread repeatedly while status
                        // stays 1, passing 1 as the loop's third argument.
                        ArticSwingUtils.doWhile(() -> SwingUtilities.invokeLater(this::updateProgressBar), () -> {
                            return controller.getDeviceRealtime().rtz32.reading.status == 1;
                        }, 1);
                        // Only a status of 2 after the loop is reported as a finished read; any
                        // other end state just leaves the loop silently.
                        if (controller.getDeviceRealtime().rtz32.reading.status == 2) {
                            SwingUtilities.invokeLater(() -> FlatDialog.showDialog((JFrame) SwingUtilities.getWindowAncestor(this), Shared.getMessage("Read tables"), Shared.getMessage("Finished reading tables"), true, (byte) 0));
                        }
                    } finally {
                        // Cleared once the loop ends, also when it fails, so the next timer() call
                        // can start a new monitor and the popup re-enables its read entries.
                        this.readMonitor.set(false);
                    }
                });
            } else if (controller.getDeviceRealtime().rtz32.reading.status != 1) {
                // With no read in progress, the bar is reset and hidden on the event thread.
                SwingUtilities.invokeLater(() -> {
                    this.progressbar.setValue(0);
                    this.progressbar.setVisible(false);
                });
            }
        } catch (Exception exception) {
            // A failure while reading the realtime status, such as a null along the access path,
            // also resets and hides the bar.
            SwingUtilities.invokeLater(() -> {
                this.progressbar.setValue(0);
                this.progressbar.setVisible(false);
            });
        }
    }

    /**
     * Must run on the event thread, where timer() posts it with invokeLater. The progress value is
     * cast to int for the 0..100 bar, and the label names the table currently being read.
     */
    public void updateProgressBar() {
        this.progressbar.setVisible(true);
        this.progressbar.setValue((int) controller.getDeviceRealtime().rtz32.reading.progress);
        this.progressbar.setString(Shared.getMessage("Table") + " " + controller.getDeviceRealtime().rtz32.reading.table);
    }

    @Override
    public void print() {
    }

    @Override
    public void edit(boolean mode) {
    }

    @Override
    public void selection() {
        // Adds the read button and progress bar to the window toolbar between separators, then
        // selects the current tab and remembers it for the tab change listener.
        this.selected = true;
        //
        final ArticWindow window = (ArticWindow) SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.addButtonSeparator();
            window.addComponent(this.buttonRead);
            window.addTransparentSeparator(4);
            window.addComponent(this.progressbar);
            window.addTransparentSeparator(8);
        }
        //
        if (this.tabbedPane.getSelectedComponent() != null) {
            this.selectedComponent = ArticPanel.class.cast(this.tabbedPane.getSelectedComponent());
            this.selectedComponent.selection();
        }
    }

    @Override
    public void deselection() {
        // Removes the toolbar controls that selection() added and deselects the current tab; with
        // selected false, later tab changes no longer reselect this panel.
        this.selected = false;
        //
        final ArticWindow window = (ArticWindow) SwingUtilities.getWindowAncestor(this);
        if (window != null) {
            window.removeComponentMenu(this.buttonRead);
            window.removeComponentMenu(this.progressbar);
        }
        //
        if (this.tabbedPane.getSelectedComponent() != null) {
            ArticPanel.class.cast(this.tabbedPane.getSelectedComponent()).deselection();
        }
    }

    @Override
    public String getWorkspaceComponentIdentifier() {
        // The class name serves as the workspace identifier, so every instance of this class
        // returns the same value.
        return this.getClass().getName();
    }

}
