package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.util.HGUtils;

import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Controls in a figure as the host makes them: a click and a list selection reach the host with their values. */
class ControlsTest {

    static void flush() throws Exception {
        HGUtils.flushHGPeerQueue(true);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** A control as the host adds it: string, value with max and min, position, parent, visible, callbacks on. */
    static <T extends AbstractUicontrolPeer> T control(T peer, UIComponentParent parent, String[] string,
                                                       double[] value, double max, double min,
                                                       List<UicontrolEvent> host) {
        peer.addUicontrolListener(host::add);
        peer.setControlString(string);
        peer.setControlValue(value, max, min);
        peer.setControlPosition(10, 60, 100, 50);
        peer.addControl(parent, 0);
        peer.setControlVisible(true);
        peer.startFireCallback();
        return peer;
    }

    @Test
    void buttonClickAndListboxSelectionReachTheHost() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        List<UicontrolEvent> host = new CopyOnWriteArrayList<UicontrolEvent>();
        PushButtonPeer button = control(new PushButtonPeer(), figure, new String[] {"OK"}, new double[] {0}, 1, 0, host);
        ListboxPeer list = control(new ListboxPeer(), figure, new String[] {"red", "green", "blue"},
                                   new double[] {1}, 1, 0, host);
        flush();

        AbstractButton swingButton = (AbstractButton) button.getComponentPeer();
        assertEquals("OK", swingButton.getText());
        SwingUtilities.invokeAndWait(() -> swingButton.doClick(0));
        JList<?> swingList = (JList<?>) ((JScrollPane) list.getComponentPeer()).getViewport().getView();
        SwingUtilities.invokeAndWait(() -> swingList.setSelectedIndex(2));

        assertEquals(2, host.size());
        assertArrayEquals(new double[] {1}, host.get(0).getControlValue(), "a push button reports 1");
        assertArrayEquals(new double[] {3}, host.get(1).getControlValue(), "the third item, counted from 1");
        assertEquals("blue", swingList.getSelectedValue());
    }

    @Test
    void disabledControlSendsNothingUntilEnabledAgain() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        List<UicontrolEvent> host = new CopyOnWriteArrayList<UicontrolEvent>();
        PushButtonPeer button = control(new PushButtonPeer(), figure, new String[] {"OK"}, new double[] {0}, 1, 0, host);
        ListboxPeer list = control(new ListboxPeer(), figure, new String[] {"red", "green", "blue"},
                                   new double[] {1}, 1, 0, host);
        flush();
        AbstractButton swingButton = (AbstractButton) button.getComponentPeer();
        JList<?> swingList = (JList<?>) ((JScrollPane) list.getComponentPeer()).getViewport().getView();
        Runnable clickBoth = () -> {
            swingButton.doClick(0);
            java.awt.Point cell = swingList.indexToLocation(1);
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                swingList.dispatchEvent(new MouseEvent(swingList, id, 0, MouseEvent.BUTTON1_DOWN_MASK,
                                                       cell.x + 2, cell.y + 2, 1, false, MouseEvent.BUTTON1));
            }
        };

        button.setControlEnable(0);
        list.setControlEnable(0);
        flush();
        SwingUtilities.invokeAndWait(clickBoth);
        assertEquals(0, host.size(), "a disabled control sends nothing");
        button.setControlEnable(1);
        list.setControlEnable(1);
        flush();
        SwingUtilities.invokeAndWait(clickBoth);
        assertEquals(2, host.size(), "enabled again, both send");
        assertArrayEquals(new double[] {2}, host.get(1).getControlValue(), "the clicked second item");
    }
}
