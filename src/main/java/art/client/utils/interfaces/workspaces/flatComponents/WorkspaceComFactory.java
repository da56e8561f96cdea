/*
 * Creates a new FlatTabbedPane on each call, with its component name set to the given name.
 */
package art.client.utils.interfaces.workspaces.flatComponents;

import art.library.gui.flat.FlatTabbedPane;

public class WorkspaceComFactory {

    public static FlatTabbedPane getTabbedPane(String name) {
        FlatTabbedPane tabbedPane = new FlatTabbedPane();
        tabbedPane.setName(name);
        return tabbedPane;
    }
}
