/*
 * Checks that a tab group built in a figure the way the host builds it shows each tab's title,
 * sends nothing while the host adds and selects tabs, and sends exactly one selection-change event
 * when the selection changes on the Swing side.
 */
package com.mathworks.hg.peer.ui;

import static com.mathworks.hg.TestHelpers.flush;
import static com.mathworks.hg.TestHelpers.inFigure;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.hg.peer.ui.event.UITabGroupSelectionChangeEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A tab group with two tabs in a figure, built as the host does: choosing the second tab reaches the host. */
class ContainersTest {

    @Test
    void choosingTheSecondTabSendsTheSelectionChange() throws Throwable {
        UITabGroupPeer group = inFigure(new UITabGroupPeer(), 200, 150);
        List<UITabGroupSelectionChangeEvent> host = new CopyOnWriteArrayList<UITabGroupSelectionChangeEvent>();
        // Collects every selection-change event the group sends, in the order they arrive.
        group.addSelectionChangeListener(host::add);
        UITabPeer[] tabs = { new UITabPeer(), new UITabPeer() };
        for (int i = 0; i < tabs.length; i++) {
            // Tab i goes in at index i, so the tab titled "Tab 2" sits at index 1.
            tabs[i].addComponent(group, i);
            tabs[i].setTitle("Tab " + (i + 1));
            tabs[i].setVisible(true);
        }
        group.setSelected(tabs[0]);
        flush();

        JTabbedPane pane = (JTabbedPane) group.getUIComponent();
        assertEquals(2, pane.getTabCount());
        assertEquals("Tab 2", pane.getTitleAt(1));
        assertEquals(0, host.size(), "tabs the host adds and selects send nothing back");
        // Selecting index 1 on the event thread and waiting for it ensures the listener has run
        // before the counts below are checked.
        SwingUtilities.invokeAndWait(() -> pane.setSelectedIndex(1));

        assertEquals(1, host.size());
        assertEquals(1, host.get(0).getSelectedIndex());
        assertEquals(tabs[1].getTabComponent(), pane.getSelectedComponent());
    }
}
