/*
 * A JMenuItem that takes '&'-marked mnemonic text as FlatButton does, and an icon from a URL,
 * where null clears it.
 */
package art.library.gui.flat;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JMenuItem;

public class FlatMenuItem extends JMenuItem
{
	public FlatMenuItem(String text)
	{
		FlatButton.setMnemonicText(this, text);
	}

	public void setIcon(URL url)
	{
		setIcon(url == null ? null : new ImageIcon(url));
	}
}
