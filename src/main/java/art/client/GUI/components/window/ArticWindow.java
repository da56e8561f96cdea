/*
 * FlatWindow with helpers that add components, or fixed-width gaps, to its bar.
 */
package art.client.GUI.components.window;

import art.library.gui.flat.FlatWindow;

import java.awt.Component;

import javax.swing.Box;

// The program's main window.
public class ArticWindow extends FlatWindow {

    public void addComponent(Component component) {
        addBarComponent(component);
    }

    /**
     * A strut with the given width and no height.
     */
    public void addTransparentSeparator(int width) {
        addComponent(Box.createHorizontalStrut(width));
    }
}
