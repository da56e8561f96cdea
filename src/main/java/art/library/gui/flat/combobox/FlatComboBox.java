/*
 * A string JComboBox that uses a FlatComboBoxItemRenderer and turns its look-and-feel border on or
 * off from its FlatLook at paint.
 */
package art.library.gui.flat.combobox;

import art.library.gui.flat.FlatLook;

import java.awt.Graphics;

import javax.swing.JComboBox;
import javax.swing.border.Border;

public class FlatComboBox extends JComboBox<String>
{
	/**
	 * Set as the renderer once, in the constructor; assigning this field later does not change
	 * what is shown.
	 */
	public FlatComboBoxItemRenderer flatComboBoxItemRenderer = new FlatComboBoxItemRenderer();

	private final FlatLook look = new FlatLook();
	private final Border uiBorder = getBorder();

	public FlatComboBox()
	{
		setRenderer(flatComboBoxItemRenderer);
	}

	public FlatLook getLook()
	{
		return look;
	}

	public void paint(Graphics g)
	{
		setBorder(look.border ? uiBorder : null);
		super.paint(g);
	}
}
