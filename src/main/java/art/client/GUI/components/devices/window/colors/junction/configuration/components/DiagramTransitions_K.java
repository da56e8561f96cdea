/*
 * Draws and edits the transition sequence of one link between two phases of a plan. A time ruler
 * runs along the top, one row per traffic group sits on the left with a numeric impulse field, and
 * each transition phase is drawn as colored bars in the center. Editing a field calls recalculate,
 * which turns every group's impulse into sorted boundary times and rebuilds link.lTransition as
 * consecutive phases colored by getColor. When structure is set, it copies the result to plans of
 * the same structure, then renumbers intergreens through reevaluate and notifies the listener.
 * reload goes the other way, filling the fields from the current transitions through
 * getImpulseTime and then recalculating.
 */
package art.client.GUI.components.devices.window.colors.junction.configuration.components;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramColors;
import art.client.models.Shared;
import art.library.gui.FlatGUI;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatLabel;
import art.library.gui.flat.FlatPanel;
import art.library.gui.flat.FlatTextField;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Color;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_ConflictiveTransition;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Plan;
import art.library.model.devices.colors.controller.M.configuration.M_Phase;
import art.library.model.devices.colors.controller.M.configuration.M_TrafficGroup;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.SwingConstants;

public class DiagramTransitions_K extends FlatPanel {
	private ALUVISA_Plan plan = null;
	private ALUVISA_Link link = null;
	private boolean structure = false;
	private M_ControllerConfiguration m_controllerConfiguration = null;
	private M_SubcontrollerConfiguration m_subcontrollerConfiguration = null;
	private DiagramColumns diagramColumns = null;
	private DiagramRows diagramRows = null;
	private Diagram diagram = null;
	private double ty = 0;
	/**
	 * Taken from a throwaway FlatPanel's look; the ruler and group-label panels clear to it, while
	 * the center diagram clears to white.
	 */
	private Color backgroundColor = new FlatPanel().getLook().background;
	/**
	 * One field per traffic group, created in DiagramRowsTimes in ltrafficGroup order. reload,
	 * recalculate and getColor index it by that position.
	 */
	private List<FlatTextField> textfields = new ArrayList<FlatTextField>();
	private ActionListener listener = null;

	/**
	 * The three sub-panels are built before setConfiguration runs, because DiagramRowsTimes
	 * creates the text fields that reload then fills.
	 */
	public DiagramTransitions_K(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_Plan plan, ALUVISA_Link link, boolean structure) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		this.structure = structure;
		this.plan = plan;
		this.link = link;
		setLayout(new BorderLayout());
		add(diagramColumns = new DiagramColumns(), BorderLayout.NORTH);
		add(diagramRows = new DiagramRows(), BorderLayout.WEST);
		add(diagram = new Diagram(), BorderLayout.CENTER);
		if (structure) {
			try {
				// In structure mode the plan's links are replaced by those of a deep clone of the
				// first plan with the same structure. The link's transitions are refilled in place
				// from the clone's matching link, so the caller's link object and list are kept.
				// Any exception leaves plan and link exactly as passed in.
				ALUVISA_Plan clon = (ALUVISA_Plan) Serialization.clone(m_subcontrollerConfiguration.getFirstAluvisaPlanFromStructure(plan.structure));
				plan.lLink = clon.lLink;
				link.lTransition.clear();
				link.lTransition.addAll(clon.getLink(link.source, link.destination).lTransition);
			} catch (Exception cnf) {
			}
		}
		setConfiguration(m_controllerConfiguration, m_subcontrollerConfiguration, link);
	}

	public void setActionListener(ActionListener listener) {
		this.listener = listener;
	}

	public void setConfiguration(M_ControllerConfiguration m_controllerConfiguration, M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_Link link) {
		this.m_controllerConfiguration = m_controllerConfiguration;
		this.m_subcontrollerConfiguration = m_subcontrollerConfiguration;
		this.link = link;
		reload();
	}

	/**
	 * Writes each group's impulse derived from the current transitions, then recalculates. The
	 * transitions are therefore rebuilt in normalized form from those impulses, and a blank
	 * impulse ends up as "0".
	 */
	public void reload() {
		revalidate();
		repaint();
		try {
			// Assumes textfields holds at least one field per traffic group. If the group list
			// grew after construction, get throws, the catch ends the loop, and later fields keep
			// their old text.
			for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
				textfields.get(i).setText(getImpulseTime(i));
			}
		} catch (Exception e) {
		}
		recalculate();
	}

	public void editable(boolean value) {
		try {
			for (FlatTextField textfield : textfields) textfield.setEnabled(value);
		} catch (Exception e) {
		}
	}

	private class DiagramColumns extends FlatPanel {
		public DiagramColumns() {
			setPreferredSize(new Dimension(24, 24));
		}

		public void paint(Graphics g) {
			try {
				int w = getWidth();
				int h = getHeight();
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				g2.setBackground(backgroundColor);
				g2.clearRect(0, 0, w, h);
				Font font = FlatGUI.lookDesign.getFont("label.font");
				g2.setColor(FlatGUI.lookDesign.getColor("label.color.foreground"));
				// Uses the fixed-x overload, so the label starts at x 170 and is centered only
				// vertically in the 22-pixel strip.
				drawCenteredString(g2, Shared.getMessage("mnemonic-Time"), 170, new Rectangle2D.Double(150, 0, 200, 22), font);
				int totalTime = 0;
				for (int i = 0; i < link.lTransition.size(); i++) totalTime += link.lTransition.get(i).maximumTime;
				// Pixels per second across the area right of the 210-pixel row column. With a
				// total time of 0, the tick loop below runs zero times and no ticks are drawn.
				double dx = (w - 210) / (double) totalTime;
				int escala = 0;
				// Picks the smallest step of i*5 seconds whose span, dx*(1+i*5), is wider than the
				// text "999". For example, with dx 4 and a label width of 20, i=0 fails (20<4) and
				// i=1 passes (20<24), giving a label every 5 seconds. When i=0 passes or nothing
				// fits, escala stays 0 and is raised to 1 below.
				for (int i = 0; i < 10; i++) {
					int width = g2.getFontMetrics().stringWidth("999");
					if (width < dx + (dx * i * 5)) {
						escala = i * 5;
						break;
					}
				}
				escala = Math.max(escala, 1);
				font = FlatGUI.lookDesign.getFont("label.font").deriveFont(FlatGUI.lookDesign.getFont("label.font").getSize() - 2f);
				Color color1 = FlatGUI.lookDesign.getColor("label.color.foreground");
				Color color2 = new FlatButton().getLook().colorBackground.darker();
				// Draws one tick per second boundary; label i+1 is centered in the cell that ends
				// at second i+1.
				for (int i = 0; i < totalTime; i++) {
					if ((i + 1) % escala == 0) {
						g2.setColor(color1);
						drawCenteredString(g2, ((i + 1) + ""), new Rectangle2D.Double(dx * i + 210, 0, dx, h), font);
					}
					g2.setColor(color2);
					g2.draw(new Line2D.Double(dx * i + 210, 0, dx * i + 210, h));
				}
				g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
				// These separators line up with the row column below: group labels up to 150,
				// impulse fields up to 200, and a 10-pixel strip up to 210.
				g2.draw(new Line2D.Double(150, 0, 150, h));
				g2.draw(new Line2D.Double(200, 0, 200, h));
				g2.draw(new Line2D.Double(210, 0, 210, h));
			} catch (Exception e) {
			}
		}
	}

	private class DiagramRows extends FlatPanel {
		private DiagramRowsGroups diagramRowsGroups = null;
		private DiagramRowsTimes diagramRowsTimes = null;

		private DiagramRows() {
			diagramRowsGroups = new DiagramRowsGroups();
			diagramRowsTimes = new DiagramRowsTimes();
			setLayout(new BorderLayout());
			add(diagramRowsGroups, BorderLayout.WEST);
			add(diagramRowsTimes, BorderLayout.CENTER);
			// The 210-pixel width must match the 210 offset used by DiagramColumns, or the ruler
			// and the diagram would not line up.
			setPreferredSize(new Dimension(210, 0));
		}
	}

	private class DiagramRowsGroups extends FlatPanel {
		private DiagramRowsGroups() {
			setPreferredSize(new Dimension(150, 0));
		}

		public void paint(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				int w = getWidth();
				int h = getHeight();
				g2.setBackground(backgroundColor);
				g2.clearRect(0, 0, w, h);
				Font font = new FlatLabel().getLook().font;
				g2.setColor(new FlatButton().getLook().colorForeground);
				// Row height is shared by all three row-based panels (this one, DiagramRowsTimes
				// and Diagram), so rows align across them.
				double dy = h / (double) m_subcontrollerConfiguration.ltrafficGroup.size();
				// Draws "Group" vertically in the leftmost 50 pixels. The rotation is undone about
				// the same point so the row labels below draw upright.
				g2.rotate(-(Math.PI / 2), 25, h / 2);
				drawCenteredString(g2, Shared.getMessage("Group"), new Rectangle2D.Double(0, 0, 50, h), font);
				g2.rotate((Math.PI / 2), 25, h / 2);
				for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
					M_TrafficGroup group = m_controllerConfiguration.getTrafficGroup(m_subcontrollerConfiguration.ltrafficGroup.get(i));
					String text = Shared.getMessage("mnemonic-Group") + group.number;
					if (group.k != null) text += (", " + group.k.getName());
					// A zero-width rectangle at x 100 centers each label on the middle of the
					// 50–150 band.
					drawCenteredString(g2, text, new Rectangle2D.Double(100, dy * i, 0, dy), font);
				}
				g2.setColor(new FlatButton().getLook().colorBackground.darker());
				g2.draw(new Line2D.Double(0, 0, w, 0));
				g2.draw(new Line2D.Double(50, 0, 50, h));
				g2.draw(new Line2D.Double(0, h, w, h));
				for (int i = 0; i <= m_subcontrollerConfiguration.ltrafficGroup.size(); i++) g2.draw(new Line2D.Double(50, dy * i, w, dy * i));
			} catch (Exception e) {
			}
		}
	}

	private class DiagramRowsTimes extends FlatPanel {
		public DiagramRowsTimes() {
			// Null layout because paint places every field by hand into its row cell.
			setLayout(null);
			for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
				FlatTextField textfield = new FlatTextField();
				// Fields accept whole numbers from 0 to 127; the action listener runs recalculate
				// and then repaints the whole component so the ruler and bars follow the edit.
				textfield.setNumeric(true, 0d, 127d);
				textfield.getLook().horizontalAlignment = SwingConstants.CENTER;
				textfield.getLook().border = false;
				add(textfield);
				textfields.add(textfield);
				textfield.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						recalculate();
						DiagramTransitions_K.this.repaint();
					}
				});
			}
		}

		public void paint(Graphics g) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
			g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			// Children are painted first, so the grid lines below are drawn over the fields.
			super.paint(g);
			int w = getWidth();
			int h = getHeight();
			double dy = h / (double) m_subcontrollerConfiguration.ltrafficGroup.size();
			g2.setColor(new FlatButton().getLook().colorBackground);
			g2.fill(new Rectangle2D.Double(w - 10, 0, 10, h));
			g2.setColor(new FlatButton().getLook().colorBackground.darker());
			g2.draw(new Line2D.Double(0, 0, 0, h));
			for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
				g2.draw(new Line2D.Double(0, dy * i, w - 10, dy * i));
				// Bounds are reset on every paint to follow the row height, leaving a 2-pixel gap
				// before the 10-pixel strip on the right.
				textfields.get(i).setBounds(0, (int) (dy * i), w - 12, (int) dy);
			}
			g2.draw(new Line2D.Double(w - 10, 0, w - 10, h));
			g2.draw(new Line2D.Double(0, 0, w, 0));
		}
	}

	private class Diagram extends FlatPanel {
		public Diagram() {
		}

		public void paint(Graphics g) {
			try {
				Graphics2D g2 = (Graphics2D) g;
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
				g2.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
				int w = getWidth();
				int h = getHeight();
				g2.setBackground(Color.white);
				g2.clearRect(0, 0, w, h);
				// Dotted one-second grid first; the solid transition boundaries and bars are drawn
				// over it.
				g2.setStroke(new BasicStroke(0.5f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_BEVEL, 0, new float[]{1, 2}, 0));
				int totalTime = 0;
				for (int i = 0; i < link.lTransition.size(); i++) totalTime += link.lTransition.get(i).maximumTime;
				double dx = w / (double) totalTime;
				double dy = h / (double) m_subcontrollerConfiguration.ltrafficGroup.size();
				for (int i = 0; i < totalTime; i++) {
					g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
					g2.draw(new Line2D.Double(dx * i, 0, dx * i, h));
				}
				g2.setStroke(new BasicStroke(1f));
				int tiempo = 0;
				// One solid line at the start of each transition; the start is the running sum of
				// the earlier maximumTime values.
				for (int i = 0; i < link.lTransition.size(); i++) {
					ALUVISA_Phase phase = link.lTransition.get(i);
					g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
					g2.draw(new Line2D.Double(tiempo * dx, 0, tiempo * dx, h));
					tiempo += phase.maximumTime;
				}
				tiempo = 0;
				for (int i = 0; i < link.lTransition.size(); i++) {
					ALUVISA_Phase phase = link.lTransition.get(i);
					for (int j = 0; j < phase.lColor.size(); j++) {
						g2.setStroke(new BasicStroke(1f));
						int color = phase.lColor.get(j).color;
						double x = dx * tiempo;
						// Color j sits in row j, because recalculate adds colors in ltrafficGroup
						// order.
						double y = dy * j;
						// Bars are capped at 36 pixels high and centered in taller rows; for
						// example, a row height of 50 gives an offset of 7 and a height of 36.
						if (dy > 36) y += (dy - 36) / 2;
						DiagramColors.paint(g2, x, y, phase.maximumTime * dx, Math.min(36, dy), color);
					}
					tiempo += phase.maximumTime;
				}
				g2.setColor(FlatGUI.lookDesign.getColor("label.color.background").darker());
				g2.setStroke(new BasicStroke(1f));
				g2.draw(new Line2D.Double(0, 0, w, 0));
				g2.draw(new Line2D.Double(0, h, w, h));
				g2.draw(new Line2D.Double(0, 0, 0, h));
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Centers t both ways in r using the metrics of font. Ascent is added because drawString
	 * places text on its baseline.
	 */
	private void drawCenteredString(Graphics2D g2, String t, Rectangle2D r, Font font) {
		FontMetrics fm = g2.getFontMetrics(font);
		double x = r.getX() + (r.getWidth() - fm.stringWidth(t)) / 2;
		double y = r.getY() + ((r.getHeight() - fm.getHeight()) / 2) + fm.getAscent();
		g2.setFont(font);
		g2.drawString(t, (float) x, (float) y);
	}

	/**
	 * Same as the other overload, but x is given and only the vertical position is centered.
	 */
	private void drawCenteredString(Graphics2D g2, String t, double x, Rectangle2D r, Font font) {
		FontMetrics fm = g2.getFontMetrics(font);
		double y = r.getY() + ((r.getHeight() - fm.getHeight()) / 2) + fm.getAscent();
		g2.setFont(font);
		g2.drawString(t, (float) x, (float) y);
	}

	/**
	 * Derives one group's impulse time from the current transitions. With source code 1 or 5, it
	 * sums the leading transition durations in which the group still shows the source color and
	 * stops at the first change. For example, transitions of 3, 4 and 2 seconds showing source,
	 * source, other give "7". With source code 3 or 0, it sums durations until the first
	 * transition showing 1 or 5. Other source codes give "0". Any exception, such as a missing
	 * phase or a short color list, gives "", which recalculate turns into "0".
	 */
	private String getImpulseTime(int groupPosition) {
		try {
			ALUVISA_Phase source = plan.getPhase(link.source);
			ALUVISA_Phase destination = plan.getPhase(link.destination);
			if (source.lColor.get(groupPosition).color == destination.lColor.get(groupPosition).color) return "0";
			int impulseTime = 0;
			if ((source.lColor.get(groupPosition).color == 1) ||
					(source.lColor.get(groupPosition).color == 5)) {
				for (int i = 0; i < link.lTransition.size(); i++) {
					if (link.lTransition.get(i).lColor.get(groupPosition).color == source.lColor.get(groupPosition).color) impulseTime += link.lTransition.get(i).maximumTime;
					else return impulseTime + "";
				}
			} else if ((source.lColor.get(groupPosition).color == 3) ||
					(source.lColor.get(groupPosition).color == 0)) {
				for (int i = 0; i < link.lTransition.size(); i++) {
					if ((link.lTransition.get(i).lColor.get(groupPosition).color == 1) ||
							(link.lTransition.get(i).lColor.get(groupPosition).color == 5)) return impulseTime + "";
					else impulseTime += link.lTransition.get(i).maximumTime;
				}
			}
			return impulseTime + "";
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Rebuilds link.lTransition from the impulse fields. Each group whose color differs between
	 * source and destination adds boundary times, plus 0 and the latest boundary. The sorted,
	 * deduplicated times then become consecutive transitions. For example, group A (source 1, type
	 * 1, impulse 2) adds {2,5}, and group B (source 3, type 2, impulse 4) adds {4}. The sorted
	 * list [0,2,4,5] yields transitions of 2, 2 and 1 seconds.
	 */
	private void recalculate() {
		int totalTime = 0;
		// Non-numeric text is reset to "0" first, so later reads and getColor see the same value.
		for (FlatTextField flatTextField : textfields) {
			try {
				Integer.parseInt(flatTextField.getText());
			} catch (Exception e) {
				flatTextField.setText("0");
			}
		}
		Set<Integer> impulses = new HashSet<Integer>();
		try {
			ALUVISA_Phase source = plan.getPhase(link.source);
			ALUVISA_Phase destination = plan.getPhase(link.destination);
			for (int i = 0; i < m_subcontrollerConfiguration.ltrafficGroup.size(); i++) {
				M_TrafficGroup group = m_subcontrollerConfiguration.getTrafficGroup(m_subcontrollerConfiguration.ltrafficGroup.get(i));
				// Unchanged groups get "0" and add no boundary. If every group is unchanged, only
				// 0 is collected and the link ends up with no transitions.
				if (source.lColor.get(i).color != destination.lColor.get(i).color) {
					if ((source.lColor.get(i).color == 1) ||
							(source.lColor.get(i).color == 5)) {
						// Types 1 and 6 need a 3-second window after the impulse, types 2 and 3
						// need a 4-second window, and types 4 and 5 need only the impulse. Types
						// outside 1–6 add nothing. These windows match the color spans produced by
						// getColor.
						int time = toint(textfields.get(i));
						switch (group.k.type) {
							case 1:
							case 6:
								impulses.add(time);
								impulses.add(time + 3);
								totalTime = Math.max(totalTime, time + 3);
								break;
							case 2:
							case 3:
								impulses.add(time);
								impulses.add(time + 4);
								totalTime = Math.max(totalTime, time + 4);
								break;
							case 4:
							case 5:
								impulses.add(time);
								totalTime = Math.max(totalTime, time);
								break;
						}
					}
					if ((source.lColor.get(i).color == 3) ||
							(source.lColor.get(i).color == 0)) {
						int time = toint(textfields.get(i));
						switch (group.k.type) {
							case 1:
							case 6:
								// Types 1 and 6 need the second before the impulse, so the impulse
								// is raised to at least 1 and written back. The write-back matters
								// because getColor reads the field again.
								if (time < 1) {
									textfields.get(i).setText("1");
									time = 1;
								}
								impulses.add(time - 1);
								impulses.add(time);
								totalTime = Math.max(totalTime, time);
								break;
							case 2:
							case 3:
							case 4:
							case 5:
								impulses.add(time);
								totalTime = Math.max(totalTime, time);
								break;
						}
					}
				} else textfields.get(i).setText("0");
			}
		} catch (Exception e) {
		}
		impulses.add(0);
		impulses.add(totalTime);
		List<Integer> limpulse = new ArrayList<Integer>(impulses);
		Collections.sort(limpulse);
		List<ALUVISA_Phase> transitions = new ArrayList<ALUVISA_Phase>();
		// Each transition's colors are sampled at its end time, so every group holds a single
		// color across one transition.
		for (int i = 0; i < limpulse.size() - 1; i++) {
			ALUVISA_Phase transition = new ALUVISA_Phase();
			transition.type = 2;
			transition.number = 0;
			transition.maximumTime = limpulse.get(i + 1) - limpulse.get(i);
			for (int j = 0; j < m_subcontrollerConfiguration.ltrafficGroup.size(); j++) {
				transition.lColor.add(getColor(j, limpulse.get(i + 1)));
			}
			transitions.add(transition);
		}
		// The list is refilled in place so every holder of link.lTransition sees the new
		// transitions.
		link.lTransition.clear();
		link.lTransition.addAll(transitions);
		if (structure) {
			// After the constructor's clone, plan.lLink holds different link objects, so the
			// matching plan link is pointed at this same list.
			plan.getLink(link.source, link.destination).lTransition = link.lTransition;
			// Every plan with the same structure has its links rebuilt from plan's links with the
			// same source and destination. The rebuilt links share those transition lists but keep
			// their own k. Links with no counterpart in plan are dropped.
			for (ALUVISA_Plan current : m_subcontrollerConfiguration.listPlan) {
				if (current.structure == plan.structure) {
					List<ALUVISA_Link> ladd = new ArrayList<ALUVISA_Link>();
					for (ALUVISA_Link linkPlan : current.lLink) {
						ALUVISA_Link linknew = plan.getLink(linkPlan.source, linkPlan.destination);
						if (linknew != null) {
							ALUVISA_Link linkadd = new ALUVISA_Link();
							linkadd.source = linknew.source;
							linkadd.destination = linknew.destination;
							linkadd.lTransition = linknew.lTransition;
							linkadd.k = linkPlan.k;
							ladd.add(linkadd);
						}
					}
					current.lLink.clear();
					current.lLink.addAll(ladd);
				}
			}
		}
		reevaluate(m_subcontrollerConfiguration);
		if (listener != null) listener.actionPerformed(null);
	}

	/**
	 * Returns the group's color at time endtime within the transition. The color stays -1 for
	 * source codes other than 1, 5, 3 and 0, for unlisted types, or on any exception.
	 */
	private ALUVISA_Color getColor(int groupPosition, int endtime) {
		ALUVISA_Color color = new ALUVISA_Color();
		color.group = m_subcontrollerConfiguration.ltrafficGroup.get(groupPosition);
		color.color = -1;
		try {
			ALUVISA_Phase source = plan.getPhase(link.source);
			ALUVISA_Phase destination = plan.getPhase(link.destination);
			int impulse = toint(textfields.get(groupPosition));
			int groupNumber = m_subcontrollerConfiguration.ltrafficGroup.get(groupPosition);
			M_TrafficGroup group = m_controllerConfiguration.getTrafficGroup(groupNumber);
			if (source.lColor.get(groupPosition).color == destination.lColor.get(groupPosition).color) {
				color.color = source.lColor.get(groupPosition).color;
				return color;
			}
			if ((source.lColor.get(groupPosition).color == 1) ||
					(source.lColor.get(groupPosition).color == 5)) {
				switch (group.k.type) {
					case 1:
						// Type 1 example with impulse 2: an endtime up to 2 gives the source
						// color, 3 through 5 give code 2, and later times give the destination
						// color.
						if (endtime <= impulse) color.color = source.lColor.get(groupPosition).color;
						else if (endtime <= impulse + 3) color.color = 2;
						else color.color = destination.lColor.get(groupPosition).color;
						break;
					case 2:
					case 3:
						if (endtime <= impulse) color.color = source.lColor.get(groupPosition).color;
						else if (endtime <= impulse + 4) color.color = 4;
						else color.color = destination.lColor.get(groupPosition).color;
						break;
					case 4:
					case 5:
						// Types 4 and 5 never use the destination color; after the impulse they
						// always give code 0.
						if (endtime <= impulse) color.color = source.lColor.get(groupPosition).color;
						else color.color = 0;
						break;
					case 6:
						if (endtime <= impulse) color.color = source.lColor.get(groupPosition).color;
						else if (endtime <= impulse + 3) color.color = 5;
						else color.color = destination.lColor.get(groupPosition).color;
						break;
				}
			}
			if ((source.lColor.get(groupPosition).color == 3) ||
					(source.lColor.get(groupPosition).color == 0)) {
				switch (group.k.type) {
					case 1:
					case 6:
						// Code 8 fills only the last second before the impulse; this is the
						// boundary that recalculate adds as time-1.
						if (endtime <= impulse - 1) color.color = source.lColor.get(groupPosition).color;
						else if (endtime <= impulse) color.color = 8;
						else color.color = destination.lColor.get(groupPosition).color;
						break;
					case 2:
					case 3:
					case 4:
					case 5:
						if (endtime <= impulse) color.color = source.lColor.get(groupPosition).color;
						else color.color = destination.lColor.get(groupPosition).color;
						break;
				}
			}
		} catch (Exception e) {
		}
		return color;
	}

	/**
	 * Returns 0 for empty or non-numeric text.
	 */
	private int toint(FlatTextField textfield) {
		try {
			return Integer.parseInt(textfield.getText());
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Rebuilds lintergreenPhase from scratch. It keeps one entry per distinct color pattern, in
	 * ltrafficGroup order, found in all plan links and then all conflictive transitions, numbered
	 * from 1 in first-seen order. Afterwards each transition in structures, plans and conflictives
	 * gets its pattern's number. Structures are not scanned when building the list, so a structure
	 * transition whose pattern appears nowhere else gets -1.
	 */
	public static void reevaluate(M_SubcontrollerConfiguration m_subcontrollerConfiguration) {
		m_subcontrollerConfiguration.lintergreenPhase.clear();
		int intergreenNumber = 1;
		for (ALUVISA_Plan plan : m_subcontrollerConfiguration.listPlan) {
			for (ALUVISA_Link link : plan.lLink) {
				for (ALUVISA_Phase transition : link.lTransition) {
					M_Phase intergreen = new M_Phase();
					for (int groupNumber : m_subcontrollerConfiguration.ltrafficGroup) {
						intergreen.lcolor.add(transition.getColorGroup(groupNumber));
					}
					if (!existsIntegreen(m_subcontrollerConfiguration, intergreen)) {
						intergreen.number = intergreenNumber++;
						m_subcontrollerConfiguration.lintergreenPhase.add(intergreen);
					}
				}
			}
		}
		for (ALUVISA_ConflictiveTransition conflictive : m_subcontrollerConfiguration.listConflictiveTransition) {
			for (ALUVISA_Phase transition : conflictive.lIntergreen) {
				M_Phase intergreen = new M_Phase();
				for (int groupNumber : m_subcontrollerConfiguration.ltrafficGroup) {
					intergreen.lcolor.add(transition.getColorGroup(groupNumber));
				}
				if (!existsIntegreen(m_subcontrollerConfiguration, intergreen)) {
					intergreen.number = intergreenNumber++;
					m_subcontrollerConfiguration.lintergreenPhase.add(intergreen);
				}
			}
		}
		for (ALUVISA_Plan structure : m_subcontrollerConfiguration.listStructure) {
			for (ALUVISA_Link link : structure.lLink) {
				for (ALUVISA_Phase transition : link.lTransition) {
					transition.number = getIntergreenNumber(m_subcontrollerConfiguration, transition);
				}
			}
		}
		for (ALUVISA_Plan plan : m_subcontrollerConfiguration.listPlan) {
			for (ALUVISA_Link link : plan.lLink) {
				for (ALUVISA_Phase transition : link.lTransition) {
					transition.number = getIntergreenNumber(m_subcontrollerConfiguration, transition);
				}
			}
		}
		for (ALUVISA_ConflictiveTransition conflictive : m_subcontrollerConfiguration.listConflictiveTransition) {
			for (ALUVISA_Phase transition : conflictive.lIntergreen) {
				transition.number = getIntergreenNumber(m_subcontrollerConfiguration, transition);
			}
		}
	}

	/**
	 * Returns the number of the first matching pattern, or -1 when none matches. A comparison that
	 * throws, such as a shorter color list, counts as no match.
	 */
	private static int getIntergreenNumber(M_SubcontrollerConfiguration m_subcontrollerConfiguration, ALUVISA_Phase intergreen) {
		for (M_Phase current : m_subcontrollerConfiguration.lintergreenPhase) {
			try {
				if (sameColors(intergreen, current)) return current.number;
			} catch (Exception nf) {
			}
		}
		return -1;
	}

	private static boolean existsIntegreen(M_SubcontrollerConfiguration m_subcontrollerConfiguration, M_Phase intergreen) {
		for (M_Phase current : m_subcontrollerConfiguration.lintergreenPhase) {
			try {
				if (sameColors(intergreen, current)) return true;
			} catch (Exception nf) {
			}
		}
		return false;
	}

	/**
	 * Compares only the first intergreen1.lcolor.size() entries, so a longer second list can still
	 * match.
	 */
	private static boolean sameColors(M_Phase intergreen1, M_Phase intergreen2) {
		for (int i = 0; i < intergreen1.lcolor.size(); i++) {
			if (intergreen1.lcolor.get(i) != intergreen2.lcolor.get(i)) return false;
		}
		return true;
	}

	/**
	 * Compares each ALUVISA_Color code with the same position in the pattern; the lengths follow
	 * the same rule as the overload above.
	 */
	private static boolean sameColors(ALUVISA_Phase intergreen1, M_Phase intergreen2) {
		for (int i = 0; i < intergreen1.lColor.size(); i++) {
			if (intergreen1.lColor.get(i).color != intergreen2.lcolor.get(i)) return false;
		}
		return true;
	}
}
