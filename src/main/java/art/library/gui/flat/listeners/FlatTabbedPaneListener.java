/*
 * Callbacks from a FlatTabbedPane with a tab index and component; its close buttons call close,
 * and removing the tab is left to the implementation.
 */
package art.library.gui.flat.listeners;

import art.library.gui.flat.FlatTabbedPane;

import java.awt.Component;

public interface FlatTabbedPaneListener
{
	void open(FlatTabbedPane flatTabbedPane, int index, Component component);

	void close(FlatTabbedPane flatTabbedPane, int index, Component component);

	void name(FlatTabbedPane flatTabbedPane, int index, Component component, String name);
}
