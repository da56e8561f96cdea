/*
 * Checks the Send panel's reading, sending and retrieving of controller tables against
 * RTZ32_ServerStandIn run as a separate Java process on a free port, which the client reaches
 * through the art.server property. open starts that process, waits for its first output line and
 * opens the window on main tab 3. Each test then works the bar's Read tables menu, answers option
 * dialogs and polls the inner tabbed pane and historical list until the server's results appear. A
 * hierarchy listener records components added or shown off the event thread, and two tests require
 * that record to stay empty. close stops the process, clears the property and listener and
 * disposes every window.
 */
package art.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import art.client.GUI.components.window.ArticWindow;
import art.library.gui.flat.FlatTabbedPane;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.MouseEvent;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.FutureTask;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SendPanelTest {

    /**
     * Column 1 of each table row joined by commas, as values builds it; a read of the device's
     * tables is expected to show exactly this.
     */
    private static final String DEVICE = "10 20 30 40,5 15 35,0 1 0 1 1,60 90";

    private Process server;
    private ArticWindow window;
    // components added or shown off the event thread
    private final Set<String> offEventThread = new CopyOnWriteArraySet<>();
    /**
     * Registered for hierarchy events in open; each event delivered off the event thread adds its
     * source's simple class name.
     */
    private final AWTEventListener hierarchy = e -> {
        if (!SwingUtilities.isEventDispatchThread()) {
            offEventThread.add(e.getSource().getClass().getSimpleName());
        }
    };

    @AfterEach
    void close() throws Exception {
        // server is null when open was never reached; waitFor after destroy makes sure the process
        // has ended before the next test starts another.
        if (server != null) {
            server.destroy();
            server.waitFor();
        }
        System.clearProperty("art.server");
        Toolkit.getDefaultToolkit().removeAWTEventListener(hierarchy);
        edt(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
            return null;
        });
    }

    @Test
    void readSendAndReadAgainShowsTheDeviceTables() throws Exception {
        open("stubs/rtz32.json");
        FlatTabbedPane inner = inner();
        menu("Read tables");
        waitFor(() -> inner.getTabCount() == 3);
        Component first = edt(() -> inner.getTab(2).componente);
        assertEquals("Current tables", edt(() -> inner.getTitleAt(2)));
        assertEquals(DEVICE, values(first));
        String working = values(edt(() -> inner.getTab(1).componente));
        assertNotEquals(DEVICE, working);

        edt(() -> {
            inner.setSelectedIndex(1);
            return null;
        });
        AbstractButton send = edt(() -> button("Send tables"));
        assertNotNull(send);
        // invokeLater, as the click opens the modal Send tables dialog, which would hold an
        // invokeAndWait until dismissed and stop the test thread from answering it.
        SwingUtilities.invokeLater(send::doClick);
        ok(dialog("Send tables"));
        JList<?> list = historical(inner);
        waitFor(() -> list.getModel().getSize() == 2);

        menu("Read tables");
        // != first makes sure the third tab comes from this second read, not the earlier one.
        waitFor(() -> inner.getTabCount() == 3 && inner.getTab(2).componente != first);
        assertEquals("Current tables", edt(() -> inner.getTitleAt(2)));
        assertEquals(working, values(edt(() -> inner.getTab(2).componente)));
        assertEquals(Set.of(), offEventThread);
    }

    @Test
    void retrieveAddsAHistoricalConfigurationThatOpensAndCloses() throws Exception {
        open("stubs/rtz32.json");
        FlatTabbedPane inner = inner();
        JList<?> list = historical(inner);
        waitFor(() -> list.getModel().getSize() == 1);
        menu("Retrieve distributions");
        ok(dialog("Retrieve distributions"));
        waitFor(() -> list.getModel().getSize() == 2);

        edt(() -> {
            list.setSelectedIndex(0);
            // A MOUSE_CLICKED event with click count 2 on the selected first entry opens it as tab
            // 2, titled with the entry's text up to " - ".
            list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 2, false));
            return null;
        });
        waitFor(() -> inner.getTabCount() == 3);
        assertEquals(list.getModel().getElementAt(0).toString().split(" - ")[0], edt(() -> inner.getTitleAt(2)));
        assertEquals(DEVICE, values(edt(() -> inner.getTab(2).componente)));
        edt(() -> {
            // The x button in the tab header closes the opened tab, leaving the two fixed ones.
            for (Component c : ((Container) inner.getTabComponentAt(2)).getComponents()) {
                if (c instanceof AbstractButton b && "x".equals(b.getText())) {
                    b.doClick();
                }
            }
            return null;
        });
        assertEquals(2, (int) edt(inner::getTabCount));
    }

    @Test
    void failedReadAndUnreachableServerShowErrors(@TempDir Path dir) throws Exception {
        Path data = dir.resolve("empty.json");
        // With no device tables the read must end in the error below and leave only the two fixed
        // tabs.
        Files.writeString(data, "{\"working\":{\"datetime\":1,\"ltable\":[]},\"device\":[],\"historical\":[]}");
        open(data.toString());
        menu("Read tables");
        JOptionPane error = dialog("Error");
        assertEquals("Tables cannot be read", error.getMessage());
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        ok(error);
        assertEquals(2, (int) edt(inner()::getTabCount));
        assertEquals(Set.of(), offEventThread);

        // A port just released by freePort, where this test starts nothing, so the retrieve is
        // expected to end in an error dialog after its confirmation.
        System.setProperty("art.server", "http://127.0.0.1:" + freePort());
        menu("Retrieve distributions");
        ok(dialog("Retrieve distributions"));
        error = dialog("Error");
        assertEquals(JOptionPane.ERROR_MESSAGE, error.getMessageType());
        ok(error);
    }

    // starts the stand-in on its data, then opens the window on the Send tab
    private void open(String data) throws Exception {
        int port = freePort();
        // Launches the single source file with this JVM and classpath, so it finds the
        // serialization and model classes; standard error joins standard output.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "stubs/RTZ32_ServerStandIn.java", String.valueOf(port), data).redirectErrorStream(true).start();
        // The first output line is printed once the HTTP server has started, so reading it waits
        // until requests can be served; String.valueOf turns a null from a process that ended into
        // a failing check.
        assertTrue(String.valueOf(server.inputReader().readLine()).contains("" + port));
        System.setProperty("art.server", "http://127.0.0.1:" + port);
        // Registered only now, so the listener sees the window's construction and all that
        // follows.
        Toolkit.getDefaultToolkit().addAWTEventListener(hierarchy, AWTEvent.HIERARCHY_EVENT_MASK);
        M_ControllerConfiguration cc = Serialization.fromJSON(Files.readString(Path.of("data/junction.json")), M_ControllerConfiguration.class);
        window = edt(() -> {
            ArticWindow w = ArticClient.open(cc);
            w.setVisible(true);
            ((FlatTabbedPane) part(w, BorderLayout.CENTER)).setSelectedIndex(3);
            return w;
        });
    }

    private static int freePort() throws Exception {
        // Port 0 asks the system for any free port; the socket is closed on return so the server
        // process can bind it.
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    private static Component part(ArticWindow w, String where) {
        return ((BorderLayout) w.getContentPane().getLayout()).getLayoutComponent(where);
    }

    // the Send panel's own tabs: Historical, Working copies and the one opened
    private FlatTabbedPane inner() throws Exception {
        return edt(() -> (FlatTabbedPane) ((Container) ((FlatTabbedPane) part(window, BorderLayout.CENTER)).getComponentAt(3)).getComponent(0));
    }

    private static JList<?> historical(FlatTabbedPane inner) throws Exception {
        return edt(() -> (JList<?>) ((JScrollPane) ((Container) inner.getComponentAt(0)).getComponent(0)).getViewport().getView());
    }

    private AbstractButton button(String text) {
        for (Component c : ((Container) part(window, BorderLayout.NORTH)).getComponents()) {
            if (c instanceof AbstractButton b && text.equals(b.getText())) {
                return b;
            }
        }
        return null;
    }

    // opens the bar's read menu and clicks the item once it is enabled (not while a read is monitored)
    private void menu(String item) throws Exception {
        waitFor(() -> {
            // The button opens a popup menu, taken as the first element of the selection path;
            // clearing the path closes it before the item is clicked.
            button("Read tables").doClick();
            JPopupMenu popup = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
            MenuSelectionManager.defaultManager().clearSelectedPath();
            for (Component c : popup.getComponents()) {
                if (c instanceof JMenuItem m && item.equals(m.getText()) && m.isEnabled()) {
                    // Clicked later, outside this polling call, since the item may open a modal
                    // dialog.
                    SwingUtilities.invokeLater(m::doClick);
                    return true;
                }
            }
            return false;
        });
    }

    private static String values(Component panel) throws Exception {
        JTable table = (JTable) ((JScrollPane) ((Container) panel).getComponent(0)).getViewport().getView();
        return edt(() -> {
            StringBuilder text = new StringBuilder();
            for (int row = 0; row < table.getRowCount(); row++) {
                // Example: rows holding 10 20 30 40 and 5 15 35 in column 1 give "10 20 30 40,5 15
                // 35".
                text.append(row > 0 ? "," : "").append(table.getValueAt(row, 1));
            }
            return text.toString();
        });
    }

    private static JOptionPane dialog(String title) throws Exception {
        JOptionPane[] found = new JOptionPane[1];
        waitFor(() -> {
            for (Window w : Window.getWindows()) {
                // A dialog built by JOptionPane holds the option pane as its content pane's first
                // child; with several matches the last one found is kept.
                if (w instanceof JDialog d && d.isShowing() && title.equals(d.getTitle())) {
                    found[0] = (JOptionPane) d.getContentPane().getComponent(0);
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static void ok(JOptionPane pane) throws Exception {
        edt(() -> {
            // Setting the value before disposing makes a blocked JOptionPane show call return
            // OK_OPTION.
            pane.setValue(JOptionPane.OK_OPTION);
            SwingUtilities.getWindowAncestor(pane).dispose();
            return null;
        });
    }

    // polls on the event thread for up to 30 s, dismissing the "Finished reading tables" messages meanwhile
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        // The condition runs before the deadline is checked, so it is always tried at least once,
        // with 100 ms between tries.
        while (!edt(condition)) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog d && d.isShowing() && "Read tables".equals(d.getTitle())) {
                    SwingUtilities.invokeLater(d::dispose);
                }
            }
            Thread.sleep(100);
        }
    }

    private static <T> T edt(Callable<T> call) throws Exception {
        // FutureTask catches what the callable throws, so invokeAndWait returns normally and
        // task.get rethrows it wrapped in an ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }
}
