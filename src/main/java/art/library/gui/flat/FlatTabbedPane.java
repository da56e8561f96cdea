/*
 * A JTabbedPane whose closable tabs report each close click to a FlatTabbedPaneListener, which
 * decides whether to remove the tab.
 */
package art.library.gui.flat;

import art.library.gui.flat.listeners.FlatTabbedPaneListener;

import java.awt.Component;
import java.awt.FlowLayout;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class FlatTabbedPane extends JTabbedPane
{
	public static class Tab
	{
		public Component componente;
	}

	/**
	 * This must be set before any close button is pressed, since the button calls it with no null
	 * check.
	 */
	private FlatTabbedPaneListener listener = null;

	// The tab's header shows its title and a close button that asks the listener to close it.
	public void addTabClose(String title, Component component)
	{
		addTab(title, component);
		JButton close = new JButton("x");
		close.setBorder(null);
		close.setContentAreaFilled(false);
		// The index is looked up at click time, because removing earlier tabs shifts it.
		close.addActionListener(e -> listener.close(this, indexOfComponent(component), component));
		JPanel header = new JPanel(new FlowLayout(FlowLayout.LEFT, 4, 0));
		header.setOpaque(false);
		header.add(new JLabel(title));
		header.add(close);
		setTabComponentAt(indexOfComponent(component), header);
	}

	public Tab getTab(int index)
	{
		// Builds a new wrapper on each call, holding the component at that index.
		Tab tab = new Tab();
		tab.componente = getComponentAt(index);
		return tab;
	}

	public void removeTab(int index)
	{
		removeTabAt(index);
	}

	public void setFlatTabbedPaneListener(FlatTabbedPaneListener listener)
	{
		this.listener = listener;
	}
}
