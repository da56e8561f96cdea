/*
 * Panel with a window reference and empty selection and deselection hooks that subclasses
 * override.
 */
package art.client.GUI.components;

import art.client.GUI.components.window.ArticWindow;
import art.library.gui.flat.FlatPanel;

public class ArticPanel extends FlatPanel {

    public ArticWindow window = null;

    public void selection() {
    }

    public void deselection() {
    }
}
