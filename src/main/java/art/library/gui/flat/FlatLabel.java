/*
 * A JLabel whose font comes from its FlatLook at every paint, starting from the label's default
 * font.
 */
package art.library.gui.flat;

import java.awt.Graphics;

import javax.swing.JLabel;

public class FlatLabel extends JLabel
{
	private final FlatLook look = new FlatLook();

	public FlatLabel()
	{
		look.font = getFont();
	}

	public FlatLook getLook()
	{
		return look;
	}

	public void paint(Graphics g)
	{
		setFont(look.font);
		super.paint(g);
	}
}
