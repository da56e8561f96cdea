/*
 * A JProgressBar subtype that adds no behaviour of its own.
 */
package art.library.gui.flat;

import javax.swing.JProgressBar;

public class FlatProgressBar extends JProgressBar
{
}
