package art.library.gui.flat;

import java.awt.Graphics;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

public class FlatPanel extends JPanel
{
	private final FlatLook look = new FlatLook();

	public FlatPanel()
	{
		look.background = getBackground();
	}

	public FlatLook getLook()
	{
		return look;
	}

	public void setRaisedBorder(int top, int left, int bottom, int right)
	{
		setBorder(BorderFactory.createMatteBorder(top, left, bottom, right, look.background.darker()));
	}

	// Swing's setters change (and repaint) only when the value differs, so this does not loop.
	public void paint(Graphics g)
	{
		setBackground(look.background);
		super.paint(g);
	}
}
