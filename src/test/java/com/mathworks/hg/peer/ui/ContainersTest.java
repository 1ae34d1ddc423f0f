package com.mathworks.hg.peer.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.HG2FigurePeer;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.ui.event.UITabGroupSelectionChangeEvent;
import com.mathworks.hg.util.HGUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A tab group with two tabs in a figure, built as the host does: choosing the second tab reaches the host. */
class ContainersTest {

    static void flush() throws Exception {
        HGUtils.flushHGPeerQueue(true);
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void choosingTheSecondTabSendsTheSelectionChange() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        UITabGroupPeer group = new UITabGroupPeer();
        group.addComponent((UIComponentParentWithLayout) figure, 0);
        group.setPosition(10, 10, 200, 150);
        group.setVisible(true);
        List<UITabGroupSelectionChangeEvent> host = new CopyOnWriteArrayList<UITabGroupSelectionChangeEvent>();
        group.addSelectionChangeListener(host::add);
        UITabPeer[] tabs = { new UITabPeer(), new UITabPeer() };
        for (int i = 0; i < tabs.length; i++) {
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
        SwingUtilities.invokeAndWait(() -> pane.setSelectedIndex(1));

        assertEquals(1, host.size());
        assertEquals(1, host.get(0).getSelectedIndex());
        assertEquals(tabs[1].getTabComponent(), pane.getSelectedComponent());
    }
}
