/*
 * Shows an RTZ32 configuration's tables read-only, one row per table with its number and its
 * values joined by spaces. While its tab is selected, a Send tables button sits in the window's
 * bar. Pressing it wraps the configuration in an online configuration-write command and posts it
 * to the server; in PREVIEW mode a read-only copy of this panel is shown first for confirmation. A
 * failed send is reported in a dialog with the exception's message.
 */
package art.client.GUI.components.devices.window.colors.rtz.send;

import art.client.GUI.components.ArticPanel;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatDialog;
import art.library.gui.flat.FlatWindow;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Configuration_Write;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;

import java.awt.BorderLayout;
import java.util.stream.Collectors;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class RTZ32_PanelSend_Configuration extends ArticPanel {

    /**
     * NO_ACTIONS never puts the button in the bar, and the preview copy is made with it;
     * NO_PREVIEW sends at once; PREVIEW asks first.
     */
    public enum SEND_MODE { NO_ACTIONS, NO_PREVIEW, PREVIEW }

    private final RTZ32_Controller controller;
    private final RTZ32_ControllerConfiguration configuration;
    private final SEND_MODE mode;
    private final FlatButton buttonSend = new FlatButton(Shared.getMessage("&Send tables"));

    public RTZ32_PanelSend_Configuration(RTZ32_Controller controller, SEND_MODE mode) {
        // Takes the configuration the controller holds at construction; a later replacement of
        // controller.configuration is not seen.
        this(controller, controller.configuration, mode);
    }

    public RTZ32_PanelSend_Configuration(RTZ32_Controller controller, RTZ32_ControllerConfiguration configuration, SEND_MODE mode) {
        this.controller = controller;
        this.configuration = configuration;
        this.mode = mode;
        // The rows are built once; e.g. table 5 with values [1, 2, 3] becomes the row 5, "1 2 3".
        // Later changes to ltable do not show.
        Object[][] rows = configuration.ltable.stream().map(table -> new Object[] { table.number, table.values.stream().map(String::valueOf).collect(Collectors.joining(" ")) }).toArray(Object[][]::new);
        JTable table = new JTable(rows, new Object[] { Shared.getMessage("Table"), Shared.getMessage("Values") });
        // A null default editor makes every cell read-only.
        table.setDefaultEditor(Object.class, null);
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(table), BorderLayout.CENTER);
        this.buttonSend.addActionListener(e -> this.send());
    }

    private void send() {
        // Null when the panel is not in a window; the dialogs then open without an owner.
        JFrame window = (JFrame) SwingUtilities.getWindowAncestor(this);
        // Cancel or closing the dialog returns without sending.
        if (mode == SEND_MODE.PREVIEW && JOptionPane.showConfirmDialog(window, new RTZ32_PanelSend_Configuration(controller, configuration, SEND_MODE.NO_ACTIONS), Shared.getMessage("Send tables"), JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
            return;
        }
        // Only the write part of the online commands is filled; the configuration object itself is
        // sent, not a copy.
        RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
        commands.online = new RTZ32_Commands_Online();
        commands.online.configurationWrite = new RTZ32_Commands_Configuration_Write();
        commands.online.configurationWrite.configuration = configuration;
        try {
            InvokesColorsRTZ32.sendCommands(controller, commands);
        } catch (Exception exception) {
            FlatDialog.showDialog(window, Shared.getMessage("Error"), exception.getMessage(), true, (byte) 3);
        }
    }

    @Override
    public void selection() {
        // Added only when the panel sits in a FlatWindow and the mode allows actions.
        if (mode != SEND_MODE.NO_ACTIONS && SwingUtilities.getWindowAncestor(this) instanceof FlatWindow window) {
            window.addButtonMenu(this.buttonSend);
        }
    }

    @Override
    public void deselection() {
        // Runs in every mode, so leaving the tab always clears the button that selection may have
        // added.
        if (SwingUtilities.getWindowAncestor(this) instanceof FlatWindow window) {
            window.removeComponentMenu(this.buttonSend);
        }
    }
}
