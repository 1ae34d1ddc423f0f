/*
 * Checks that a push button and a listbox, built into a figure through a shared helper, forward
 * user clicks to a host event list only while enabled. The test disables both controls, simulates
 * a click on each on the Swing event thread, and expects no events. It then re-enables them and
 * repeats the clicks, expecting one event from each in click order. Each enable change is followed
 * by a flush before the clicks, so the Swing components already show the new state.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.TestHelpers.control;
import static com.mathworks.hg.TestHelpers.flush;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.hg.peer.event.UicontrolEvent;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Controls in a figure as the host makes them: a click and a list selection reach the host with their values,
 *  and a disabled control sends nothing until enabled again. */
class ControlsTest {

    @Test
    void clicksReachTheHostOnlyWhileEnabled() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        // A copy-on-write list lets events be appended from the Swing event thread while the test
        // thread reads the size.
        List<UicontrolEvent> host = new CopyOnWriteArrayList<UicontrolEvent>();
        PushButtonPeer button = control(new PushButtonPeer(), figure, new String[] {"OK"}, new double[] {0}, 1, 0, host);
        ListboxPeer list = control(new ListboxPeer(), figure, new String[] {"red", "green", "blue"},
                                   new double[] {1}, 1, 0, host);
        // Peer changes take effect asynchronously, so the flush comes before any Swing component
        // is read.
        flush();
        AbstractButton swingButton = (AbstractButton) button.getComponentPeer();
        assertEquals("OK", swingButton.getText());
        // The listbox peer's component is a scroll pane, and the JList is the view inside its
        // viewport.
        JList<?> swingList = (JList<?>) ((JScrollPane) list.getComponentPeer()).getViewport().getView();
        // Clicks the button and then the list's third row, so the button's event always comes
        // first in the host list.
        Runnable clickBoth = () -> {
            swingButton.doClick(0);
            // Index 2 is "blue"; the press lands 2 pixels inside that cell's top-left corner so it
            // hits the row and not its edge.
            Point cell = swingList.indexToLocation(2);
            // JList selects on the press, and the release completes the gesture, so both are
            // dispatched in that order.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                swingList.dispatchEvent(new MouseEvent(swingList, id, 0, MouseEvent.BUTTON1_DOWN_MASK,
                                                       cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        };

        button.setControlEnable(0);
        list.setControlEnable(0);
        flush();
        // invokeAndWait runs the clicks on the event thread and returns only after they finish, so
        // the size check below sees every event they produced.
        SwingUtilities.invokeAndWait(clickBoth);
        assertEquals(0, host.size(), "a disabled control sends nothing");
        button.setControlEnable(1);
        list.setControlEnable(1);
        flush();
        SwingUtilities.invokeAndWait(clickBoth);
        assertEquals(2, host.size(), "enabled again, both send");
        assertArrayEquals(new double[] {1}, host.get(0).getControlValue(), "a push button reports 1");
        // The list reports the selection one-based: row index 2 arrives as value 3.
        assertArrayEquals(new double[] {3}, host.get(1).getControlValue(), "the third item, counted from 1");
        assertEquals("blue", swingList.getSelectedValue());
    }
}
