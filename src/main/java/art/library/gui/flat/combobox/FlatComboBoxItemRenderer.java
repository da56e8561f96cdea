/*
 * A DefaultListCellRenderer subtype with no added behaviour, used by FlatComboBox.
 */
package art.library.gui.flat.combobox;

import javax.swing.DefaultListCellRenderer;

public class FlatComboBoxItemRenderer extends DefaultListCellRenderer
{
}
