package com.mathworks.hg.peer.ui;

import static com.mathworks.hg.TestHelpers.control;
import static com.mathworks.hg.TestHelpers.flush;
import static com.mathworks.hg.TestHelpers.inFigure;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.PushButtonPeer;
import com.mathworks.hg.peer.RadioButtonPeer;
import com.mathworks.hg.peer.event.UicontrolEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Which children a button group manages, and how its selection follows the user and the host. */
class ButtonGroupRulesTest {

    /**
     * The list is copy-on-write because events are added on the event thread while the test thread
     * reads them.
     */
    private final List<UicontrolEvent> fHost = new CopyOnWriteArrayList<UicontrolEvent>();

    private static boolean selected(AbstractUicontrolPeer peer) {
        return ((AbstractButton) peer.getComponentPeer()).isSelected();
    }

    @Test
    void groupKeepsOneRadioSelectedAndLeavesOtherControlsAlone() throws Throwable {
        UIButtonGroupPeer group = inFigure(new UIButtonGroupPeer(), 150, 120);
        // A starts selected with value 1. B and the push button start at 0.
        RadioButtonPeer a = control(new RadioButtonPeer(), group, new String[] {"A"}, new double[] {1}, 1, 0, fHost);
        RadioButtonPeer b = control(new RadioButtonPeer(), group, new String[] {"B"}, new double[] {0}, 1, 0, fHost);
        PushButtonPeer push = control(new PushButtonPeer(), group, new String[] {"Go"}, new double[] {0}, 1, 0, fHost);
        flush();
        // Three controls were added, but the count is 2: the push button stays outside the group.
        assertEquals(2, group.fButtonGroup.getButtonCount(), "only the radio buttons join the group");
        assertTrue(selected(a));

        // The user chooses B: A goes off, and the host hears B's new value.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) b.getComponentPeer()).doClick(0));
        assertFalse(selected(a));
        assertTrue(selected(b));
        // The newest event is last. B reports 1 now that it is on.
        assertArrayEquals(new double[] {1}, fHost.get(fHost.size() - 1).getControlValue());
        assertFalse(selected(push));

        // Inside the group the host's Value no longer moves the selection; the group's selected button does.
        a.setControlValue(new double[] {1}, 1, 0);
        // The flush gives the host's Value a chance to apply, so the check that follows means B
        // really kept the selection.
        flush();
        assertTrue(selected(b));
        group.setSelectedButton(a);
        flush();
        assertTrue(selected(a));
        assertFalse(selected(b));

        // Replacing the selected button hands its selection to the new one; a null selection clears the group.
        RadioButtonPeer c = new RadioButtonPeer();
        c.setControlString(new String[] {"C"});
        c.setControlValue(new double[] {0}, 1, 0);
        flush();
        // The replacement runs on the event thread, like the group's other Swing work.
        SwingUtilities.invokeAndWait(() -> group.doReplaceUIcontrol(a, c));
        assertTrue(selected(c));
        // The count stays 2 because C takes A's place rather than joining beside it.
        assertEquals(2, group.fButtonGroup.getButtonCount());
        // A null selection turns off every radio in the group.
        group.setSelectedButton(null);
        flush();
        assertFalse(selected(b));
        assertFalse(selected(c));
    }
}
