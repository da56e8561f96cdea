package art.client.GUI.components.devices.window.colors.junction.components;

import art.client.models.Shared;
import art.library.gui.FlatGUI;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.List;

/**
 * Signal colours by number: 0 off, 1 green, 2 amber, 3 red, 4 and 5 flashing green and amber,
 * 8 red and amber; any other number light grey.
 */
public class DiagramColors
{
	private static final Color GREEN = new Color(0, 170, 60);
	private static final Color AMBER = new Color(255, 170, 0);
	private static final Color RED = new Color(215, 0, 0);

	public static void paint(Graphics2D g2, double x, double y, double w, double h, int color)
	{
		Color previous = g2.getColor();
		Rectangle2D box = new Rectangle2D.Double(x, y, w, h);
		g2.setColor(color == 0 ? Color.darkGray : color == 1 || color == 4 ? GREEN : color == 2 || color == 5 ? AMBER : color == 3 || color == 8 ? RED : Color.lightGray);
		g2.fill(box);
		if (color == 8)
		{
			g2.setColor(AMBER);
			g2.fill(new Rectangle2D.Double(x, y + h / 2, w, h / 2));
		}
		else if (color == 4 || color == 5)
		{
			// White diagonal stripes, clipped to the box on a copy of the graphics.
			Graphics2D g = (Graphics2D)g2.create();
			g.clip(box);
			g.setColor(Color.white);
			g.setStroke(new BasicStroke(2f));
			for (double d = 0; d < w + h; d += 8)
			{
				g.draw(new Line2D.Double(x + d, y, x + d - h, y + h));
			}
			g.dispose();
		}
		g2.setColor(previous);
	}

	// Text centred in the box, in the label font and colour.
	static void text(Graphics2D g2, String text, double x, double y, double w, double h)
	{
		g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g2.setFont(FlatGUI.lookDesign.getFont("label.font"));
		g2.setColor(FlatGUI.lookDesign.getColor("label.color.foreground"));
		FontMetrics fm = g2.getFontMetrics();
		g2.drawString(text, (float)(x + (w - fm.stringWidth(text)) / 2), (float)(y + (h - fm.getHeight()) / 2 + fm.getAscent()));
	}

	// The group numbers in the left column, 85 px wide, one row of height dy each from y.
	static void groups(Graphics2D g2, List<Integer> lgroup, double y, double dy)
	{
		for (int i = 0; i < lgroup.size(); i++)
		{
			text(g2, Shared.getMessage("mnemonic-Group") + lgroup.get(i), 0, y + dy * i, 85, dy);
		}
	}
}
