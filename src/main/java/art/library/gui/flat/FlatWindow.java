package art.library.gui.flat;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

// A frame with a bar of components above its content.
public class FlatWindow extends JFrame
{
	private final FlatPanel bar = new FlatPanel();

	public FlatWindow()
	{
		bar.setLayout(new BoxLayout(bar, BoxLayout.X_AXIS));
		getContentPane().add(bar, BorderLayout.NORTH);
	}

	public void addButtonSeparator()
	{
		JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
		separator.setMaximumSize(new Dimension(8, Short.MAX_VALUE));
		bar.add(separator);
		layoutBar();
	}

	public void addButtonMenu(FlatButton... buttons)
	{
		for (FlatButton button : buttons)
			addBarComponent(button);
	}

	// A component already in the bar stays where it is, and the separators and spacers added just before it are taken back.
	protected void addBarComponent(Component component)
	{
		if (component.getParent() == bar)
			removeTrailingSeparators();
		else
			bar.add(component);
		layoutBar();
	}

	public void removeComponentMenu(Component... components)
	{
		for (Component component : components)
			bar.remove(component);
		removeTrailingSeparators();
		layoutBar();
	}

	private void removeTrailingSeparators()
	{
		int last = bar.getComponentCount() - 1;
		while (last >= 0 && (bar.getComponent(last) instanceof JSeparator || bar.getComponent(last) instanceof Box.Filler))
			bar.remove(last--);
	}

	private void layoutBar()
	{
		bar.revalidate();
		bar.repaint();
	}
}
