package art.library.gui.flat;

import java.awt.Color;
import java.awt.Font;

// What a flat component shows; the component applies these fields itself when it paints.
public class FlatLook
{
	public Color background;
	public Color colorBackground;
	public Color colorForeground;
	public Font font;
	public boolean border = true;
	public int horizontalAlignment;
}
