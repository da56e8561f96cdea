package art.client.GUI.components.devices.window.colors.junction.configuration.components;

import static java.util.stream.Collectors.joining;
import static org.junit.jupiter.api.Assertions.assertEquals;

import art.library.gui.flat.FlatTextField;
import art.library.interop.serialization.Serialization;
import art.library.model.devices.colors.controller.M.M_ControllerConfiguration;
import art.library.model.devices.colors.controller.M.M_SubcontrollerConfiguration;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Link;
import art.library.model.devices.colors.controller.M.configuration.ALUVISA_Phase;

import java.awt.Component;
import java.awt.Container;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class DiagramTransitions_KTest {
    private M_ControllerConfiguration cc;
    private M_SubcontrollerConfiguration sub;
    private List<FlatTextField> fields;

    @BeforeEach
    void load() throws Exception {
        cc = Serialization.fromJSON(Files.readString(Path.of("data/junction.json")), M_ControllerConfiguration.class);
        sub = cc.lsubcontroller.get(0);
    }

    @Test
    void typedTimesRebuildTheTransitionsAndTheStructuresPlans() throws Exception {
        sub.listPlan.get(1).structure = 2;
        ALUVISA_Link link = build(0, true);
        assertEquals("[0, 0, 4, 4] 3:2233 1:3333", texts() + " " + show(link.lTransition));
        // Groups: type 1 and type 1 leaving green, type 2 and type 4 leaving red.
        enter("2", "5", "6", "1");
        assertEquals("1:1133 1:1131 3:2131 1:3231 2:3211", show(link.lTransition));
        assertEquals(show(link.lTransition), show(sub.listPlan.get(0).getLink(1, 2).lTransition));
        assertEquals("3:2233 1:3333", show(sub.listPlan.get(1).getLink(1, 2).lTransition));
        // Numbered as first seen: the plan of structure 1, that of structure 2, the conflictive transitions.
        assertEquals("[1, 2, 3, 4, 5] [6, 7] [8] [9, 10] [7]", link.lTransition + " " + sub.listPlan.get(0).getLink(2, 3).lTransition + " "
                + sub.listPlan.get(0).getLink(3, 1).lTransition + " " + sub.listPlan.get(1).getLink(1, 2).lTransition + " "
                + sub.listConflictiveTransition.get(0).lIntergreen);
        assertEquals("10 [3, 2, 1, 1] [2, 2, 3, 3]", sub.lintergreenPhase.size() + " " + sub.lintergreenPhase.get(4).lcolor + " "
                + sub.lintergreenPhase.get(8).lcolor);
    }

    @Test
    void matchingGroupsGoToZeroType1LeavingRedAndType2And4LeavingGreen() throws Exception {
        // Groups: type 1 leaving red, unchanged red, type 2 leaving green, unchanged green.
        ALUVISA_Link link = build(1, false);
        enter("7", "9", "1", "7");
        assertEquals("[7, 0, 1, 0] 1:3311 4:3341 1:3331 1:8331", texts() + " " + show(link.lTransition));
        // No plan holds the new transitions but the second and the fourth.
        assertEquals("[-1, 3, -1, 4] 5", link.lTransition + " " + sub.lintergreenPhase.size());
        enter("0");
        assertEquals("[1, 0, 1, 0] 1:8311 4:1341", texts() + " " + show(link.lTransition));
        // Groups: unchanged green, type 1 leaving red, unchanged red, type 4 leaving green.
        link = build(2, false);
        enter(null, "3", null, "1");
        assertEquals("1:1331 1:1330 1:1830 [-1, -1, 5]", show(link.lTransition) + " " + link.lTransition);
    }

    // The diagram on the structure's link at that index, as the start builds it.
    private ALUVISA_Link build(int index, boolean structure) throws Exception {
        ALUVISA_Link link = sub.listStructure.get(0).lLink.get(index);
        SwingUtilities.invokeAndWait(() -> fields = find(new DiagramTransitions_K(cc, sub, sub.listStructure.get(0), link, structure)));
        return link;
    }

    // Types each time into its group's field and presses Enter there; null leaves the field.
    private void enter(String... times) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < times.length; i++) {
                if (times[i] != null) {
                    fields.get(i).setText(times[i]);
                    fields.get(i).postActionEvent();
                }
            }
        });
    }

    private String texts() {
        return fields.stream().map(FlatTextField::getText).toList().toString();
    }

    // Each transition as its duration and its colours in group order.
    private static String show(List<ALUVISA_Phase> transitions) {
        return transitions.stream().map(t -> t.maximumTime + ":" + t.lColor.stream().map(c -> "" + c.color).collect(joining())).collect(joining(" "));
    }

    private static List<FlatTextField> find(Component component) {
        List<FlatTextField> found = new ArrayList<>();
        if (component instanceof FlatTextField field) {
            found.add(field);
        } else if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                found.addAll(find(child));
            }
        }
        return found;
    }
}
