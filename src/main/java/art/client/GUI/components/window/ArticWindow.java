package art.client.GUI.components.window;

import art.library.gui.flat.FlatWindow;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.Box;

// The program's main window.
public class ArticWindow extends FlatWindow {

    public void addComponent(Component component) {
        // The bar is the component that FlatWindow keeps at the north of the content pane.
        Container bar = (Container) ((BorderLayout) getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
        bar.add(component);
        bar.revalidate();
        bar.repaint();
    }

    public void addTransparentSeparator(int width) {
        addComponent(Box.createHorizontalStrut(width));
    }
}
