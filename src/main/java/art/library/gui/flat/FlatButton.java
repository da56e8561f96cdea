/*
 * A JButton that reapplies its alignment and colours from its FlatLook at every paint. The look
 * starts with the button's own defaults, so it changes nothing until it is edited.
 */
package art.library.gui.flat;

import java.awt.Graphics;
import java.awt.Insets;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;

public class FlatButton extends JButton
{
	private final FlatLook look = new FlatLook();

	public FlatButton()
	{
		this("");
	}

	public FlatButton(String text)
	{
		setMnemonicText(this, text);
		look.horizontalAlignment = getHorizontalAlignment();
		look.colorBackground = getBackground();
		look.colorForeground = getForeground();
	}

	// An '&' marks the next letter as the mnemonic and is not shown.
	static void setMnemonicText(AbstractButton button, String text)
	{
		// Only the first '&' counts: "&Save" shows "Save" with the mnemonic S, and an '&' as the
		// last character makes charAt throw.
		int i = text.indexOf('&');
		button.setText(i < 0 ? text : text.substring(0, i) + text.substring(i + 1));
		if (i >= 0)
			button.setMnemonic(text.charAt(i + 1));
	}

	public void setIcon(URL url)
	{
		setIcon(url == null ? null : new ImageIcon(url));
	}

	public int getStringWidth()
	{
		Insets insets = getInsets();
		int width = getFontMetrics(getFont()).stringWidth(getText()) + insets.left + insets.right;
		// The text width plus the insets, plus the icon's width and the icon-text gap when an icon
		// is set.
		return getIcon() == null ? width : width + getIcon().getIconWidth() + getIconTextGap();
	}

	public FlatLook getLook()
	{
		return look;
	}

	public void paint(Graphics g)
	{
		setHorizontalAlignment(look.horizontalAlignment);
		setBackground(look.colorBackground);
		setForeground(look.colorForeground);
		super.paint(g);
	}
}
