/*
 * Checks that UITreePeer reports expansion and selection to host listeners as text lines in a
 * shared list. The test builds a root with two children, sets it as the tree's root, expands it
 * and selects the second child. After each step it waits for the event thread before reading the
 * tree or the log. It then compares the full sequence of callbacks and the selected node.
 */
package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.mathworks.hg.peer.event.NodeExpandedEvent;
import com.mathworks.hg.peer.event.NodeExpandedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** A tree built through the host's calls on UITreePeer: expanding and selecting reach the host. */
class UITreeTest {

    @Test
    void expandAndSelectReachTheHost() throws Exception {
        // A copy-on-write list, since the listeners add to it on the event thread while the test
        // thread reads it.
        List<String> host = new CopyOnWriteArrayList<String>();
        UITreePeer tree = new UITreePeer();
        // Each callback logs its kind and the node's name, so the test can check order as well as
        // count.
        tree.addTreeExpansionListener(new NodeExpandedListener() {
            public void nodeWillExpand(NodeExpandedEvent e) { host.add("willExpand " + name(e.getCurrentNode())); }
            public void nodeExpanded(NodeExpandedEvent e) { host.add("expanded " + name(e.getCurrentNode())); }
            public void nodeWillCollapse(NodeExpandedEvent e) { host.add("willCollapse " + name(e.getCurrentNode())); }
            public void nodeCollapsed(NodeExpandedEvent e) { host.add("collapsed " + name(e.getCurrentNode())); }
        });
        tree.addTreeSelectionListener(e -> host.add("selected " + name(e.getCurrentNode())));
        UITreeNode root = new UITreeNode("root", "Root", null, false);
        tree.add(root, new UITreeNode("a", "Alpha", null, true));
        tree.add(root, new UITreeNode("b", "Beta", null, true));
        tree.setRoot(root);
        // An empty invokeAndWait returns only after everything queued on the event thread before
        // it has run.
        SwingUtilities.invokeAndWait(() -> { });

        tree.expand(root);
        SwingUtilities.invokeAndWait(() -> { });
        // Three rows means the root is expanded with both children visible.
        assertEquals(3, tree.getTree().getRowCount(), "the root and its two children show");
        // Child index 1 is Beta, the second node added.
        tree.setSelectedNode((UITreeNode) root.getChildAt(1));
        SwingUtilities.invokeAndWait(() -> { });

        // A new root is shown collapsed, then the host's expand opens it.
        assertEquals(List.of("willCollapse Root", "collapsed Root", "willExpand Root", "expanded Root", "selected Beta"),
                     host);
        assertSame(root.getChildAt(1), tree.getSelectedNodes()[0]);
    }

    /**
     * Listener events carry the node as Object, so it is cast back to read its name.
     */
    private static String name(Object node) {
        return ((UITreeNode) node).getName();
    }
}
