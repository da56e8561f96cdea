/*
 * Reads fonts and colours from Swing's UIManager through one shared instance, mapping each key to
 * the matching Label entry.
 */
package art.library.gui;

import java.awt.Color;
import java.awt.Font;

import javax.swing.UIManager;

public class FlatGUI
{
	public static final FlatGUI lookDesign = new FlatGUI();

	public Font getFont(String key)
	{
		// Returns null when UIManager has no entry for the mapped key.
		return UIManager.getFont(swingKey(key));
	}

	public Color getColor(String key)
	{
		return UIManager.getColor(swingKey(key));
	}

	// "label.font" reads Swing's "Label.font", "label.color.foreground" its "Label.foreground", and so on
	private static String swingKey(String key)
	{
		return "Label." + key.substring(key.lastIndexOf('.') + 1);
	}
}
