/*
 * Building the panel is the whole action: a dialog holding an explanatory label asks for
 * confirmation, and on OK an online configuration-read command with update set is posted to the
 * server. Cancel sends nothing. A failed send propagates out of the constructor to the caller, and
 * no panel is returned.
 */
package art.client.GUI.components.devices.window.colors.rtz.send.retrieve;

import art.client.GUI.components.ArticPanel;
import art.client.GUI.components.devices.window.colors.rtz.send.RTZ32_PanelSend;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerCommands;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Configuration_Read;
import art.library.model.devices.colors.controller.RTZ32.commands.RTZ32_Commands_Online;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

public class RTZ32_PanelRetrieveTables extends ArticPanel {

    public RTZ32_PanelRetrieveTables(RTZ32_PanelSend panelSend, RTZ32_Controller controller) throws Exception {
        this.setLayout(new BorderLayout());
        this.add(new JLabel(Shared.getMessage("The controller's tables will be read and kept as a new historical configuration")), BorderLayout.CENTER);
        // The dialog is modal, so the constructor blocks until it is answered; panelSend places
        // it.
        if (JOptionPane.showConfirmDialog(panelSend, this, Shared.getMessage("Retrieve distributions"), JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION) {
            RTZ32_ControllerCommands commands = new RTZ32_ControllerCommands();
            commands.online = new RTZ32_Commands_Online();
            commands.online.configurationRead = new RTZ32_Commands_Configuration_Read();
            commands.online.configurationRead.update = true;
            InvokesColorsRTZ32.sendCommands(controller, commands);
        }
    }
}
