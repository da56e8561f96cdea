/*
 * Each addComboBox call appends a labelled combo box row and records it by name; that name then
 * routes every get and set to its combo box. The row heights add up to the value
 * getDimensionHeight returns, and getScrollPane wraps the panel only once.
 */
package art.library.gui.flat;

import art.library.gui.flat.combobox.FlatComboBox;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JScrollPane;

// Named rows stacked vertically, each a label of the given width beside its value component.
public class FlatTableInput extends FlatPanel
{
	private final int labelWidth;
	/**
	 * Keeps insertion order; a repeated name replaces the lookup entry while the earlier row stays
	 * on screen.
	 */
	private final Map<String, FlatComboBox> rows = new LinkedHashMap<String, FlatComboBox>();
	private JScrollPane scrollPane = null;
	private int height = 0;

	public FlatTableInput(int labelWidth)
	{
		this.labelWidth = labelWidth;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	}

	public void addComboBox(String name, String[] items, int height)
	{
		FlatComboBox combobox = new FlatComboBox();
		for (String item : items)
			combobox.addItem(item);
		FlatLabel label = new FlatLabel();
		label.setText(name);
		label.setPreferredSize(new Dimension(labelWidth, height));
		FlatPanel row = new FlatPanel();
		row.setLayout(new BorderLayout());
		row.add(label, BorderLayout.WEST);
		row.add(combobox, BorderLayout.CENTER);
		row.setPreferredSize(new Dimension(labelWidth, height));
		// The width is unbounded but the height is fixed, so BoxLayout stretches rows across and
		// never makes them taller.
		row.setMaximumSize(new Dimension(Integer.MAX_VALUE, height));
		add(row);
		rows.put(name, combobox);
		// Example: rows of 25 and 30 give a height of 55.
		this.height += height;
	}

	public Component getComponentValue(String name)
	{
		return rows.get(name);
	}

	public Object getValue(String name)
	{
		// An unknown name gives a null lookup and so a NullPointerException.
		return rows.get(name).getSelectedItem();
	}

	public int getValueIndex(String name)
	{
		return rows.get(name).getSelectedIndex();
	}

	public void setValue(String name, String value)
	{
		rows.get(name).setSelectedItem(value);
	}

	public void setEditable(boolean editable)
	{
		for (FlatComboBox combobox : rows.values())
			combobox.setEditable(editable);
	}

	public JScrollPane getScrollPane()
	{
		if (scrollPane == null)
		{
			// Created only once, since the panel can sit in only one scroll pane.
			scrollPane = new JScrollPane(this);
			scrollPane.setBorder(null);
		}
		return scrollPane;
	}

	public int getDimensionHeight()
	{
		return height;
	}
}
