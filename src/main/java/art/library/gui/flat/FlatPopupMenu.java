/*
 * A JPopupMenu subtype that adds no behaviour of its own.
 */
package art.library.gui.flat;

import javax.swing.JPopupMenu;

public class FlatPopupMenu extends JPopupMenu
{
}
