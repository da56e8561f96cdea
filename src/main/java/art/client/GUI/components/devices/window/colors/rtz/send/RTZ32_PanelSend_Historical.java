/*
 * Lists the server's historical configurations for a controller, each as its date and table count;
 * a double click passes the chosen configuration to the open callback. timer fetches on the
 * calling thread, then updates the list on the event thread. The list is rebuilt only when its
 * JSON differs from what is shown, so repeated refreshes keep the selection and scroll position.
 */
package art.client.GUI.components.devices.window.colors.rtz.send;

import art.client.GUI.components.ArticPanel;
import art.client.invokes.InvokesColorsRTZ32;
import art.client.models.Shared;
import art.client.utils.ArticSwingUtils;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_Controller;
import art.library.model.devices.colors.controller.RTZ32.RTZ32_ControllerConfiguration;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

public class RTZ32_PanelSend_Historical extends ArticPanel {

    private final RTZ32_Controller controller;
    private final DefaultListModel<String> model = new DefaultListModel<>();
    /**
     * Replaced together with the model on the event thread, so a list index always points at the
     * matching entry.
     */
    private List<RTZ32_ControllerConfiguration> historical = new ArrayList<>();
    // JSON of the list shown, so the list is rebuilt only when it changed
    private String shown = "";

    public RTZ32_PanelSend_Historical(RTZ32_Controller controller, Consumer<RTZ32_ControllerConfiguration> open) {
        this.controller = controller;
        JList<String> list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Needs a double click on a selected row; a negative index means no selection.
                if (e.getClickCount() == 2 && list.getSelectedIndex() >= 0) {
                    open.accept(historical.get(list.getSelectedIndex()));
                }
            }
        });
        this.setLayout(new BorderLayout());
        this.add(new JScrollPane(list), BorderLayout.CENTER);
    }

    public void timer() {
        try {
            List<RTZ32_ControllerConfiguration> list = InvokesColorsRTZ32.getHistorical(controller);
            // Serialized for comparison only; a failure here also lands in the catch, and the list
            // stays.
            String json = Serialization.toJSON(list);
            // The model changes only on the event thread, as Swing requires.
            SwingUtilities.invokeLater(() -> {
                if (!json.equals(shown)) {
                    shown = json;
                    historical = list;
                    model.clear();
                    // Each row reads as the date, a dash, and the table count.
                    list.forEach(configuration -> model.addElement(ArticSwingUtils.DataMapping.getDateString(configuration.datetime) + " - " + configuration.ltable.size() + " " + Shared.getMessage("tables")));
                }
            });
        } catch (Exception exception) {
            // the server did not answer: the list shown stays
        }
    }
}
