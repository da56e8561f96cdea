/*
 * Drives the junction configuration window on the Swing event thread and checks both what its
 * panels show and how they change the subcontroller model they edit. Each test calls open, which
 * reads data/junction.json, sets the controller version and phase count, keeps the first
 * subcontroller in sub and shows the window. The test then clicks bar buttons, picks combo items,
 * switches tabs or dispatches mouse presses, and compares sub's lists as joined strings. The
 * find-based helpers walk the component tree in order, so combo and panel indexes depend on the
 * panels' child order, and buttons are looked up only in the content pane's NORTH slot. After each
 * test every opened window is disposed and the repaint manager reset.
 */
package art.client;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.*;

import art.client.GUI.components.devices.window.colors.junction.components.DiagramIntegreens;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPhases;
import art.client.GUI.components.devices.window.colors.junction.components.DiagramPlan;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerDataStructurePhase;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerIntergreens;
import art.client.GUI.components.devices.window.colors.junction.configuration.PanelConfigurationSubcontrollerPhases;
import art.client.GUI.components.devices.window.colors.junction.configuration.components.DiagramTransitions_K;
import art.client.GUI.components.window.ArticWindow;
import art.library.gui.flat.FlatButton;
import art.library.gui.flat.FlatTabbedPane;
import art.library.gui.flat.FlatTextField;
import art.library.gui.flat.combobox.FlatComboBox;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.*;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JProgressBar;
import javax.swing.JSeparator;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class JunctionPanelsTest {
    private final List<Window> windows = new ArrayList<>();
    /**
     * Set by open to the first subcontroller it read, so after a second open the test checks only
     * the second window's model; checks outside edt read it once the event-thread work has
     * returned.
     */
    private M_SubcontrollerConfiguration sub;

    @BeforeAll
    static void server() {
        // Points the client's server property at a loopback address before any window opens;
        // nothing in these tests starts a server there.
        System.setProperty("art.server", "http://127.0.0.1:9");
        // Loaded before any window shows: loading it on the event thread while the toolkit reads pointer events can deadlock.
        MouseEvent.getMouseModifiersText(0);
    }

    @AfterEach
    void close() throws Throwable {
        // Windows are disposed on the event thread; passing null to setCurrentManager drops the
        // recording manager the structure slot test installs, so later tests get a default one.
        edt(() -> {
            windows.forEach(Window::dispose);
            RepaintManager.setCurrentManager(null);
        });
    }

    @Test
    void addAndRemovePhaseChangeTheListAndStopAtTheCapAndAtZero() throws Throwable {
        // With 126 phases, the add button stays hidden until Edit, and one add gives phase 127
        // with colours [3, 3, 3, 3] and hides the button, making 127 the cap.
        ArticWindow w = open(4, 126);
        edt(() -> {
            FlatButton add = button(w, "Add phase");
            assertFalse(add.isVisible());
            click(w, "Edit");
            add.doClick();
            assertEquals(127, sub.lphaseStable.size());
            assertEquals("127 [3, 3, 3, 3]", sub.lphaseStable.get(126) + " " + sub.lphaseStable.get(126).lcolor);
            assertFalse(add.isVisible());
            // doClick fires even on a hidden button, so this checks that the action itself refuses
            // a 128th phase, not only that the button is hidden.
            add.doClick();
            assertEquals(127, sub.lphaseStable.size());
            click(w, "Remove phase");
            assertEquals("126 126", sub.lphaseStable.get(125) + " " + sub.lphaseStable.size());
            assertTrue(add.isVisible());
        });
        ArticWindow v = open(4, 3);
        edt(() -> {
            click(v, "Edit");
            FlatButton remove = button(v, "Remove phase");
            remove.doClick();
            assertEquals("[1, 2]", sub.lphaseStable.toString());
            remove.doClick();
            remove.doClick();
            assertFalse(remove.isVisible());
            remove.doClick();
            assertTrue(sub.lphaseStable.isEmpty());
            assertTrue(button(v, "Add phase").isVisible());
        });
        // Added while the buttons stay as they are, the selector is still laid out at once.
        edt(() -> click(v, "Add phase"));
        edt(() -> click(v, "Add phase"));
        // From the empty list the two adds make two phases, and index 4 is the second one's number
        // combo (colour combo at 0, then 1 + 3 × 1); a width above zero means it was laid out.
        edt(() -> assertTrue(combos(v, PanelConfigurationSubcontrollerPhases.class).get(4).getWidth() > 0));
    }

    @Test
    void renumberingAPhaseRenamesItEverywhere() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            click(w, "Edit");
            // The colour combo, then each phase's number, letter and primary.
            List<FlatComboBox> c = combos(w, PanelConfigurationSubcontrollerPhases.class);
            for (int i = 0; i < 3; i++) {
                // Indexes 1, 4 and 7 are the number combos of phases 1 to 3, set to 11, 12 and 13.
                c.get(1 + 3 * i).setSelectedItem("" + (11 + i));
            }
        });
        // The renumbering must reach the structure's fixed and actuated lists, each link's ends,
        // every structure and ordinary plan, and the phase fields of actions, emergencies and
        // spare time.
        M_Structure s = sub.lstructure.get(0);
        assertEquals("[11, 12, 13] [11, 12] [13]", sub.lphaseStable + " " + s.lFixedPhase + " " + s.lActuatedPhase);
        assertEquals("11>12 12>13 13>11", s.lLink.stream().map(l -> l.source + ">" + l.destination).collect(joining(" ")));
        List<ALUVISA_Plan> plans = new ArrayList<>(sub.listStructure);
        plans.addAll(sub.listPlan);
        for (ALUVISA_Plan plan : plans) {
            assertEquals("[11, 12, 13] 11>12 12>13 13>11", plan.lPhase + " " + links(plan));
        }
        M_ActionOnDemand a = sub.laction.get(0);
        assertEquals("11 12 13 11", a.buspriority_phase + " " + a.directgroup_phase + " " + a.extension_phase + " " + a.phaseassignment_phase);
        assertEquals("12 [12] 13", sub.lemergency.get(0).phase + " " + sub.listEmergency.get(0).lphase + " "
                + sub.lspareTime.get(0).lAssignment.get(0).destinationPhase);
    }

    @Test
    void version4LetterAndPrimaryFillKAndABlankDropsIt() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            click(w, "Edit");
            List<FlatComboBox> c = combos(w, PanelConfigurationSubcontrollerPhases.class);
            M_Phase p1 = sub.lphaseStable.get(0);
            M_Phase p2 = sub.lphaseStable.get(1);
            // Index 2 is phase 1's letter and 3 its primary; the expected "3 7" shows letter c
            // stored in k as 3.
            c.get(2).setSelectedItem("c");
            c.get(3).setSelectedItem("7");
            assertEquals("3 7", p1.k.letter + " " + p1.k.primary);
            // A blank letter removes k from the phase and blanks the primary combo too.
            c.get(2).setSelectedItem(" ");
            assertNull(p1.k);
            assertEquals(" ", c.get(3).getSelectedItem());
            c.get(3).setSelectedItem("5");
            assertEquals("0 5", p1.k.letter + " " + p1.k.primary);
            // Choosing only a primary made k again with letter 0; index 6 is phase 2's primary (1
            // + 3 × 1 + 2), and blanking it drops p2.k and blanks the letter at index 5.
            c.get(6).setSelectedItem(" ");
            assertNull(p2.k);
            assertEquals(" ", c.get(5).getSelectedItem());
        });
    }

    @Test
    void aDiagramClickPaintsTheSelectedColourOnlyWhileEditable() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            // find matches the exact class, so this is never a DiagramIntegreens, the subclass
            // that press also accepts.
            DiagramPhases d = find(w, DiagramPhases.class).get(0);
            press(d, 1, 0, 3);
            click(w, "Edit");
            FlatComboBox colour = combos(w, PanelConfigurationSubcontrollerPhases.class).get(0);
            colour.setSelectedIndex(1);
            press(d, 0, 0, 3);
            colour.setSelectedIndex(0);
            press(d, 1, 1, 3);
            click(w, "Edit");
            press(d, 2, 1, 3);
        });
        assertEquals("[3, 1, 3, 3] [3, 1, 1, 1] [1, 3, 3, 1]", colours(sub.lphaseStable));
        ArticWindow v = open(3, 3);
        edt(() -> {
            tab(v, 1);
            DiagramIntegreens d = find(v, DiagramIntegreens.class).get(0);
            press(d, 0, 0, 5);
            click(v, "Edit");
            combos(v, PanelConfigurationSubcontrollerIntergreens.class).get(0).setSelectedItem("8");
            press(d, 1, 3, 5);
            click(v, "Edit");
            press(d, 2, 0, 5);
        });
        assertEquals("[2, 2, 3, 3] [3, 3, 3, 8] [3, 3, 4, 1] [8, 3, 3, 1] [1, 8, 3, 0]", colours(sub.lintergreenPhase));
    }

    @Test
    void intergreensAddRemoveAndRenumberFromVersion3AndStayReadOnlyInVersion4() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            tab(w, 1);
            click(w, "Edit");
            assertFalse(button(w, "Add intergreen").isVisible());
            assertFalse(button(w, "Remove intergreen").isVisible());
        });
        ArticWindow v = open(3, 3);
        edt(() -> {
            tab(v, 1);
            click(v, "Edit");
            List<FlatComboBox> c = combos(v, PanelConfigurationSubcontrollerIntergreens.class);
            // The fifth takes the first's number, so renaming the first renames both.
            c.get(5).setSelectedItem("1");
            // Index n is the number combo of intergreen n, after the colour combo at 0; the third
            // is left at 3 so the results show which numbers were renamed.
            c.get(1).setSelectedItem("21");
            c.get(2).setSelectedItem("22");
            c.get(4).setSelectedItem("24");
        });
        assertEquals("[21, 22, 3, 24, 21]", sub.lintergreenPhase.toString());
        // Links, plan transitions, position times, positions, timetable assignments and
        // conflictive transitions all name intergreens, and each must show the new numbers.
        assertEquals("21 3 21", sub.lstructure.get(0).lLink.stream().map(l -> "" + l.intergreen).collect(joining(" ")));
        List<ALUVISA_Plan> plans = new ArrayList<>(sub.listStructure);
        plans.addAll(sub.listPlan);
        for (ALUVISA_Plan plan : plans) {
            assertEquals("[21, 22] [3, 24] [21]", plan.lLink.stream().map(l -> "" + l.lTransition).collect(joining(" ")));
        }
        assertEquals("21 3", sub.lintergreenPositionTimes.get(0).lIntegreenTimes.stream().map(t -> "" + t.intergreen).collect(joining(" ")));
        assertEquals("[21, 3, 21] 22 [24]", sub.lintergreenPositions.get(0).positions + " "
                + sub.lintergreenToTimeTable.get(0).lAssignment.get(0).intergreen + " " + sub.listConflictiveTransition.get(0).lIntergreen);
        edt(() -> {
            assertTrue(button(v, "Add intergreen").isVisible());
            // The added sixth takes number 1 and colours [3, 3, 3, 3]; the two removes then drop
            // it and the fifth, so removal works from the end of the list.
            click(v, "Add intergreen");
            assertEquals("[21, 22, 3, 24, 21, 1] [3, 3, 3, 3]", sub.lintergreenPhase + " " + sub.lintergreenPhase.get(5).lcolor);
            click(v, "Remove intergreen");
            click(v, "Remove intergreen");
            assertEquals("[21, 22, 3, 24]", sub.lintergreenPhase.toString());
        });
        // Four remain, so this add makes a fifth whose number combo is index 5; checking in a
        // later edt call lets layout queued by the click run first.
        edt(() -> click(v, "Add intergreen"));
        edt(() -> assertTrue(combos(v, PanelConfigurationSubcontrollerIntergreens.class).get(5).getWidth() > 0));
    }

    @Test
    void anotherStablePhaseAtAStructureSlotChangesItInPlaceAndReloadsThePlan() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            tab(w, 2);
            click(w, "Edit");
            ALUVISA_Plan plan = sub.listStructure.get(0);
            ALUVISA_Phase first = plan.lPhase.get(0);
            FlatComboBox c = combos(w, PanelConfigurationSubcontrollerDataStructurePhase.class).get(0);
            Set<Component> repainted = new HashSet<>();
            // Records each component given a dirty region, so the test can tell whether the plan
            // diagram was asked to repaint.
            RepaintManager.setCurrentManager(new RepaintManager() {
                @Override
                public void addDirtyRegion(JComponent component, int x, int y, int width, int height) {
                    repainted.add(component);
                    super.addDirtyRegion(component, x, y, width, height);
                }
            });
            c.setSelectedItem("2");
            // The slot's phase object is edited in place, taking phase 2's number and group
            // colours, and links through it now name 2, giving even a 2>2 link.
            assertSame(first, plan.lPhase.get(0));
            assertEquals("2 1:3 2:3 3:1 4:1", first + " " + first.lColor.stream().map(x -> x.group + ":" + x.color).collect(joining(" ")));
            assertEquals("2>2 2>3 3>2", links(plan));
            assertTrue(repainted.contains(find(w, DiagramPlan.class).get(0)));
            // Comparing the serialised subcontroller shows that choosing 99, which no phase has,
            // changes nothing, and the combo goes back to 2.
            String before = Serialization.toJSON(sub);
            c.setSelectedItem("99");
            assertEquals(before, Serialization.toJSON(sub));
            assertEquals("2", c.getSelectedItem());
        });
    }

    @Test
    void aSlotChangeReachesThePlansAndATransitionsEditOfTheRenamedLinkRebuildsThemAll() throws Throwable {
        ArticWindow w = open(4, 4);
        edt(() -> {
            tab(w, 2);
            click(w, "Edit");
            // The second slot panel's first combo, moving slot 2 to phase 4; every plan in
            // listPlan must follow with its links and that phase's colours.
            find((Component) find(w, PanelConfigurationSubcontrollerDataStructurePhase.class).get(1), FlatComboBox.class).get(0).setSelectedItem("4");
            for (ALUVISA_Plan plan : sub.listPlan) {
                assertEquals("[1, 4, 3] 1>4 4>3 3>1 [3, 3, 3, 3]", plan.lPhase + " " + links(plan) + " " + plan.lPhase.get(1).lColor.stream().map(c -> c.color).toList());
            }
            // The diagram of the link that was 1>2, group 1 leaving green after 2 s.
            FlatTextField time = find(find(w, DiagramTransitions_K.class).get(0), FlatTextField.class).get(0);
            time.setText("2");
            // postActionEvent fires the field's action listeners as pressing Enter would,
            // committing the time.
            time.postActionEvent();
        });
        // The link now named 1>4 holds the edited transitions, the typed 2 first, and every plan
        // must share that same list object, not a copy.
        List<ALUVISA_Phase> transitions = sub.listStructure.get(0).getLink(1, 4).lTransition;
        assertEquals("[2, 1, 2]", transitions.stream().map(t -> t.maximumTime).toList().toString());
        for (ALUVISA_Plan plan : sub.listPlan) {
            assertEquals("1>4 4>3 3>1", links(plan));
            assertSame(transitions, plan.getLink(1, 4).lTransition);
        }
    }

    @Test
    void aVersion3FileKeepsItsTransitionsAndIntergreensAndItsStructureHasNoTransitionsDiagrams() throws Throwable {
        ArticWindow w = open(3, 3);
        M_ControllerConfiguration file = Serialization.fromJSON(Files.readString(Path.of("data/junction.json")), M_ControllerConfiguration.class);
        edt(() -> {
            tab(w, 2);
            assertEquals(3, find(w, PanelConfigurationSubcontrollerDataStructurePhase.class).size());
            assertTrue(find(w, DiagramTransitions_K.class).isEmpty());
        });
        // Compared through JSON, showing a version 3 window's structure tab must leave the
        // subcontroller exactly as read from the file.
        assertEquals(Serialization.toJSON(file.lsubcontroller.get(0)), Serialization.toJSON(sub));
    }

    @Test
    void theStructureTabIsBuiltAgainOnSelectionWithTheAddedPhaseAndTheEditState() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            click(w, "Edit");
            click(w, "Add phase");
            // The structure tab is built after the add, so its slot combo offers 4 at index 3 and
            // its transitions field is enabled because editing is on.
            tab(w, 2);
            FlatComboBox slot = combos(w, PanelConfigurationSubcontrollerDataStructurePhase.class).get(0);
            assertEquals("4", slot.getItemAt(3));
            slot.setSelectedItem("4");
            assertEquals("[4, 2, 3]", sub.listStructure.get(0).lPhase.toString());
            assertTrue(find(find(w, DiagramTransitions_K.class).get(0), FlatTextField.class).get(0).isEnabled());
        });
    }

    @Test
    void switchingTabsAgainLeavesTheBarAsAfterTheFirstSwitch() throws Throwable {
        ArticWindow w = open(4, 3);
        edt(() -> {
            FlatTabbedPane main = find(w, FlatTabbedPane.class).get(0);
            FlatTabbedPane send = find(w, FlatTabbedPane.class).get(1);
            Map<String, String> first = new HashMap<>(Map.of("0", bar(w)));
            // Main tabs by index, the Send panel's inner tabs as s and index.
            for (String step : "1 2 3 s1 s0 0 3 s1 1 3 s0 s1 2 0 3".split(" ")) {
                (step.startsWith("s") ? send : main).setSelectedIndex(step.charAt(step.length() - 1) - '0');
                // The key adds the inner tab only under main tab 3, e.g. 3/1; the first bar seen
                // for a key is kept and each later visit must match it.
                String state = main.getSelectedIndex() + (main.getSelectedIndex() == 3 ? "/" + send.getSelectedIndex() : "");
                first.putIfAbsent(state, bar(w));
                assertEquals(first.get(state), bar(w), step);
            }
            assertEquals("Edit | Add phase Remove phase", first.get("0"));
            assertEquals("Edit | Read tables _ progress _ Send tables", first.get("3/1"));
        });
    }

    private ArticWindow open(int version, int phases) throws Throwable {
        M_ControllerConfiguration cc = Serialization.fromJSON(Files.readString(Path.of("data/junction.json")), M_ControllerConfiguration.class);
        cc.version = version;
        // K data exists only in version 4
        if (version < 4) {
            cc.ltrafficGroup.forEach(group -> group.k = null);
        }
        sub = cc.lsubcontroller.get(0);
        // Sets the phase count before the window is built; the tests expect open(4, 3) to number
        // the phases [1, 2, 3].
        sub.updatePhases(phases);
        // A one-element array lets the lambda hand the window back, since lambdas capture only
        // effectively final locals.
        ArticWindow[] w = new ArticWindow[1];
        edt(() -> {
            w[0] = ArticClient.open(cc);
            windows.add(w[0]);
            w[0].setVisible(true);
        });
        return w[0];
    }

    /**
     * invokeAndWait wraps what the runnable throws in InvocationTargetException; throwing the
     * cause lets an assertion failing on the event thread fail the test as itself.
     */
    private static void edt(Runnable runnable) throws Throwable {
        try {
            SwingUtilities.invokeAndWait(runnable);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /**
     * Depth-first, parent before children, so indexes follow tree order; the starting component
     * counts, and subclasses are never matched since the class must be equal.
     */
    private static <T> List<T> find(Component component, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (component.getClass() == type) {
            found.add(type.cast(component));
        }
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                found.addAll(find(child, type));
            }
        }
        return found;
    }

    // The combos of the first panel of that class, in tree order.
    private static List<FlatComboBox> combos(ArticWindow w, Class<?> panel) {
        return find((Component) find(w, panel).get(0), FlatComboBox.class);
    }

    /**
     * Only the component in the content pane's NORTH slot is searched, for exact FlatButton
     * instances with that full text; null when none matches, so click then throws a
     * NullPointerException.
     */
    private static FlatButton button(ArticWindow w, String text) {
        Component bar = ((BorderLayout) w.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
        return find(bar, FlatButton.class).stream().filter(b -> b.getText().equals(text)).findFirst().orElse(null);
    }

    private static void click(ArticWindow w, String text) {
        button(w, text).doClick();
    }

    private static void tab(ArticWindow w, int index) {
        find(w, FlatTabbedPane.class).get(0).setSelectedIndex(index);
    }

    // Presses the middle of the cell of that column (of so many) and traffic group row.
    private static void press(DiagramPhases d, int column, int row, int columns) {
        // Example: width 385 and 3 columns give dx = (385 − 85) / 3 = 100, so column 1 is pressed
        // at x = 85 + 100 × 1.5 = 235; height 200 gives dy = min(30, 50) = 30, so row 0 is at y =
        // 15.
        double dx = (d.getWidth() - 85) / (double) columns;
        double dy = Math.min(30, d.getHeight() / 4.0);
        // Dispatched straight to the diagram as a single press with no modifiers, without passing
        // through the event queue.
        d.dispatchEvent(new MouseEvent(d, MouseEvent.MOUSE_PRESSED, 0, 0, (int) (85 + dx * (column + .5)), (int) (dy * (row + .5)), 1, false));
    }

    // The window's bar: buttons by text, | a separator, _ a spacer.
    private static String bar(ArticWindow w) {
        Container bar = (Container) ((BorderLayout) w.getContentPane().getLayout()).getLayoutComponent(BorderLayout.NORTH);
        // A progress bar shows as progress and any other non-button child as _; button texts
        // contain spaces, so the result is compared whole, not split.
        return Arrays.stream(bar.getComponents()).map(c -> c instanceof AbstractButton b ? b.getText() : c instanceof JSeparator ? "|"
                : c instanceof JProgressBar ? "progress" : "_").collect(joining(" "));
    }

    private static String links(ALUVISA_Plan plan) {
        return plan.lLink.stream().map(l -> l.source + ">" + l.destination).collect(joining(" "));
    }

    private static String colours(List<M_Phase> phases) {
        return phases.stream().map(p -> "" + p.lcolor).collect(joining(" "));
    }
}
