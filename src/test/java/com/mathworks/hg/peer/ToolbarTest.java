/*
 * Checks that a toolbar built through the host's calls forwards clicks on a push tool and a toggle
 * tool. Each tool is initialised with flags, a tooltip string and 16 by 16 image data, then added
 * to the toolbar in order. After listeners are attached and the peer queue is flushed, both tools
 * are clicked on the event thread. The host must receive one event from each in click order, and
 * the toggle must report and show the state the click set.
 */
package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.util.HGUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A toolbar built through the host's calls: clicks on its push and toggle tools reach the host. */
class ToolbarTest {

    @Test
    void pushAndToggleClicksReachTheHost() throws Exception {
        ToolbarPeer toolbar = new ToolbarPeer();
        ToolPushButtonPeer push = new ToolPushButtonPeer();
        ToolToggleButtonPeer toggle = new ToolToggleButtonPeer();
        // 16 by 16 image data, all zero, only to satisfy the icon size.
        int[] cdata = new int[16 * 16];
        // As the host: enable, separator and visible flags (push); enable, separator, state and visible (toggle).
        push.initializePeerProperty(new double[] {1, 1, 0, 1, 1}, new String[] {"New figure"}, cdata, 16, 16);
        toggle.initializePeerProperty(new double[] {1, 1, 0, 1, 1, 1, 1}, new String[] {"Grid"}, cdata, 16, 16);
        // Add order sets toolbar position: the push tool at component 0 and the toggle at 1.
        push.addToolbutton(toolbar);
        toggle.addToolbutton(toolbar);
        List<ToolbuttonEvent> host = new CopyOnWriteArrayList<ToolbuttonEvent>();
        push.addToolbuttonListener(host::add);
        toggle.addToolbuttonListener(host::add);
        push.startFireCallback();
        toggle.startFireCallback();
        // Peer updates are queued, so the queue is flushed before the Swing buttons are read.
        HGUtils.flushHGPeerQueue(true);

        AbstractButton pushButton = (AbstractButton) toolbar.getComponentPeer().getComponent(0);
        AbstractButton toggleButton = (AbstractButton) toolbar.getComponentPeer().getComponent(1);
        assertEquals("Grid", toggleButton.getToolTipText());
        // The toggle was created in its on state, so one click below must turn it off.
        assertTrue(toggleButton.isSelected(), "the host's state shows");
        // Both clicks run in one event-thread task, so the push event comes before the toggle
        // event.
        SwingUtilities.invokeAndWait(() -> {
            pushButton.doClick(0);
            toggleButton.doClick(0);
        });

        assertEquals(2, host.size());
        assertSame(pushButton, host.get(0).getSource());
        assertSame(toggleButton, host.get(1).getSource());
        // The toggle's event carries its state after the click: on before, off after.
        assertFalse(host.get(1).getState(), "the click turned the toggle off");
        assertFalse(toggleButton.isSelected());
    }
}
