/*
 * Shows a message box that JOptionPane builds.
 */
package art.library.gui.flat;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

public class FlatDialog
{
	// type 3 shows an error, any other an information message
	public static void showDialog(JFrame parent, String title, String message, boolean modal, byte type)
	{
		JDialog dialog = new JOptionPane(message, type == 3 ? JOptionPane.ERROR_MESSAGE : JOptionPane.INFORMATION_MESSAGE).createDialog(parent, title);
		// With modal true, setVisible blocks the caller until the dialog is closed.
		dialog.setModal(modal);
		dialog.setVisible(true);
	}
}
