/*
 * A JTextField that reapplies its alignment and border from its FlatLook at every paint, with an
 * optional numeric filter on its document.
 */
package art.library.gui.flat;

import java.awt.Graphics;

import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class FlatTextField extends JTextField
{
	private final FlatLook look = new FlatLook();
	/**
	 * Holds the look-and-feel border, captured at construction so it can be restored whenever
	 * look.border is true.
	 */
	private final Border uiBorder = getBorder();

	public FlatTextField()
	{
		look.horizontalAlignment = getHorizontalAlignment();
	}

	public FlatLook getLook()
	{
		return look;
	}

	// When on, only digits, and no edit that would make the value larger than max.
	public void setNumeric(boolean on, double min, double max)
	{
		((AbstractDocument)getDocument()).setDocumentFilter(on ? new DocumentFilter()
		{
			public void insertString(FilterBypass fb, int offset, String text, AttributeSet attributes) throws BadLocationException
			{
				// Insertions go through replace with nothing removed, so both paths share one
				// check.
				replace(fb, offset, 0, text, attributes);
			}

			public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attributes) throws BadLocationException
			{
				StringBuilder value = new StringBuilder(fb.getDocument().getText(0, fb.getDocument().getLength())).replace(offset, offset + length, text);
				// Checks the text as it would be after the edit: with max 255, typing 6 after "25"
				// gives 256 and is dropped, while 5 is kept; an empty result is always allowed.
				if (text.chars().allMatch(Character::isDigit) && (value.length() == 0 || Double.parseDouble(value.toString()) <= max))
					super.replace(fb, offset, length, text, attributes);
			}
		} : null);
	}

	public void paint(Graphics g)
	{
		setHorizontalAlignment(look.horizontalAlignment);
		setBorder(look.border ? uiBorder : null);
		super.paint(g);
	}
}
