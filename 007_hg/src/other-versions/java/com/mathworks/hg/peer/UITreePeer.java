/*
 * Wraps a Swing tree of UITreeNode objects in a scroll pane used as this figure child's component,
 * and turns the tree's selection, expansion and collapse callbacks into node events for listeners
 * kept in one EventListenerList. The Swing parts are built in a runnable handed to
 * SynchronousInvokeUtility, and most later view and model updates are posted with invokeLater, so
 * they run on the event thread after the calling method returns. Node edits change the nodes at
 * once on the caller's thread; of the edit methods only the array add and removeAllChildren also
 * post a model event.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.NodeDroppedEvent;
import com.mathworks.hg.peer.event.NodeDroppedListener;
import com.mathworks.hg.peer.event.NodeExpandedEvent;
import com.mathworks.hg.peer.event.NodeExpandedListener;
import com.mathworks.hg.peer.event.NodeSelectedEvent;
import com.mathworks.hg.peer.event.NodeSelectedListener;
import com.mathworks.hg.peer.event.UITreeDropListener;
import com.mathworks.hg.peer.utils.UIMJTree;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.dnd.DropTarget;
import java.util.EventListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/*
 * Class representing a uitree object
 */
public class UITreePeer extends FigureChild {

    /**
     * Tree object
     */
    private UIMJTree fuitree;

    /**
     * Real root node.
     */
    private UITreeNode froot;

    /**
     * The Tree Model
     */
    private DefaultTreeModel fuitreemodel;

    /**
     * ScrollPane for the tree
     */
    private MJScrollPane fscp;

    /**
     * Handles the listener list
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Constructor
     */
    public UITreePeer() {
        super(20.0, 20.0, 75.0, 75.0); // Default values
        init();
    }

    /**
     * fuitree and fscp are assigned only when this runnable runs, so getTree, getScrollPane and
     * the selection-mode methods see null until then.
     */
    private final void init() {

        Runnable doInitInAWT = new Runnable() {
            public void run () { 
                /* 
                 * Create the tree
                 */
                fuitree = new UIMJTree();
                fuitree.addTreeSelectionListener(new SelectionListener());

                // A single object serves as both expansion listener and will-expand listener, so
                // it receives all four expand and collapse callbacks.
                ExpansionListener el = new ExpansionListener();
                /*
                 * Register the listener to the tree (not the scrollPane)
                 */
                fuitree.addTreeExpansionListener(el);
                fuitree.addTreeWillExpandListener(el);
                // The renderer draws each UITreeNode with the node's own icon and name instead of
                // the default label.
                fuitree.setCellRenderer(new UITreePeerRenderer());
                fuitree.setEditable(false);
                // By default, the tree allows single selection only
                setMultipleSelectionEnabled(false);

                /*
                 * DnD registration
                 */
                fuitree.setDropTarget(new DropTarget(fuitree, new UITreeDropListener(UITreePeer.this)));

                /*
                 * Create a scrollpane with the tree
                 */

                fscp = new MJScrollPane(fuitree);
                // Wheel events over the scroll pane are passed on to the parent figure; the
                // listener drops them if getUserParentFigure gave null.
                fscp.addMouseWheelListener(new UicontrolMouseWheelListener(getUserParentFigure()));
                setFigureComponent(fscp);
            }
        };
        SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(doInitInAWT), false);
    }

    /**
     * Set Root Node
     * 
     * @param o
     * @param string
     * @return
     */
    public UITreeNode setRoot(Object o, String string) {
        // Wraps the object and label in a new UITreeNode and installs it as the root, returning
        // that node.
        return setRoot(new UITreeNode(o, string));
    }

    /**
     * set Root Node
     * 
     * @param root The root node
     * @return The real Root
     */
    public UITreeNode setRoot(UITreeNode root) {
        // froot is set on the calling thread, so getRoot returns the new node at once, while the
        // tree only switches models later on the event thread.
        froot = root;
        /*
         * Update the models
         */
        Runnable doInitInAWT = new Runnable() {
            public void run() {
                // The true flag makes the model decide leaves by each node's allowsChildren flag
                // rather than by its child count. setModel itself posts another invokeLater, so
                // the tree adopts the model one event-loop pass after this runnable.
                setModel(new DefaultTreeModel(froot, true));
            }
        };
        SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(doInitInAWT), false);
        return froot;
    }

    /**
     * Get Root Node
     * 
     * @return
     */
    public UITreeNode getRoot() {
        return froot;
    }

    /**
     * Node related methods
     * 
     * @param parent
     * @param node
     */
    public void add(UITreeNode parent, UITreeNode node) {
        // Only links node under parent; no model event is sent, so the view must be told
        // separately, for example through nodeStructureChangeCompleted or reloadNode.
        if (null == parent || null == node)
            return;
        parent.add(node);
    }

    public void add(UITreeNode parent, UITreeNode[] nodes) {
        if (null == parent || null == nodes)
            return;
        int nodesLength = nodes.length;
        int []  treeIndices = new int[nodesLength];
        for (int i = 0; i < nodesLength; i++) {
            parent.add(nodes[i]);
            // Each index is read right after appending, so it is the child's final position:
            // adding two nodes to a parent with three children records 3 and 4.
            treeIndices[i] = parent.getChildCount() - 1;
        }

        // An empty array changes nothing, so no event is posted; otherwise one insertion event
        // covers all appended children.
        if (nodesLength > 0) { 
            this.nodesWereAdded(parent, treeIndices);                
        }
    }

    public void remove(UITreeNode node) {
        if (null == node)
            return;
        // The parent comes from the node; a node with no parent, such as the root, makes the
        // two-argument remove return without change.
        remove((UITreeNode) node.getParent(), node);
    }

    public void remove(UITreeNode parent, UITreeNode node) {
        if (null == parent || null == node)
            return;
        parent.remove(node);
    }

    public void removeAllChildren(UITreeNode parent) {
        if (null == parent)
            return;
        // The count must be read before clearing. For three children the posted indices are 0, 1
        // and 2, their positions in the old child list.
        int children = parent.getChildCount();
        parent.removeAllChildren();
        if (children > 0) {
            int [] childIndices = new int[children];
            for (int j = 0; j < children; j++)
                childIndices[j] = j;
            nodesWereRemoved(parent, childIndices);
        }
    }

    public void insert(UITreeNode parent, UITreeNode node, int index) {
        if (null == parent || null == node)
            return;
        parent.insert(node, index);
    }

    /**
     * Expand a node
     * 
     * @param node
     */
    public void expand(final UITreeNode node) {
        // The path is built from the node's ancestors when the task runs, not when expand is
        // called; a null node makes the posted task throw on the event thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TreePath tp = new TreePath(node.getPath());
                fuitree.expandPath(tp);
            }
        });
    }

    public void collapse(final UITreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                TreePath tp = new TreePath(node.getPath());
                fuitree.collapsePath(tp);
            }
        });
    }

    /**
     * Loaded related methods
     * 
     * @param b
     */
    public void setLoaded(UITreeNode node, boolean b) {
        // Marking a node unloaded posts a collapse, clears its children at once, then posts the
        // removal event, so the collapse runs before the model hears of the removal. A null node
        // throws here.
        node.setLoaded(b);
        if (!b) {
            collapse(node);
            removeAllChildren(node);
        }
    }

    public boolean isLoaded(UITreeNode node) {
        return node.isLoaded();
    }

    /**
     * Get the selected Nodes
     * 
     * @return <code>UITreeNode[]</code> The selected nodes
     */
    public UITreeNode[] getSelectedNodes() {
        // Runs on the caller's thread. Returns null rather than an empty array when nothing is
        // selected; otherwise one node per selected path, and each path must end in a UITreeNode
        // or the cast fails.
        TreePath[] paths = fuitree.getSelectionPaths();
        int tplength = fuitree.getSelectionCount();
        if (tplength == 0)  // If no path currently selected return null
            return null;
        UITreeNode[] nodes = new UITreeNode[tplength];
        for (int i = 0; i < tplength; i++) {
            nodes[i] = (UITreeNode) paths[i].getLastPathComponent();
        }
        return nodes;
    }

    /**
     * Select a single node
     */
    public void setSelectedNode(final UITreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (null == node) // No node given: clear the selection
                    fuitree.clearSelection();
                else {
                    TreePath tp = new TreePath(node.getPath());
                    // If the selection changes, the tree fires valueChanged, so listeners get a
                    // NodeSelectedEvent for selections made in code as well.
                    fuitree.setSelectionPath(tp);
                }
            }
        });
    }

    public void setSelectedNodes(final UITreeNode[] nodes) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // In single-selection mode the selection model keeps only one of the given paths.
                if (null != nodes && nodes.length != 0) {
                    int length = nodes.length;
                    TreePath [] paths = new TreePath[length];
                    for (int i = 0; i < length; i++) 
                        paths[i] = new TreePath(nodes[i].getPath());

                    fuitree.setSelectionPaths(paths);
                }
                else
                    fuitree.clearSelection();
            }
        });
    }

    /**
     * Get the tree object
     * 
     * @return
     */
    public UIMJTree getTree() {
        return fuitree;
    }

    /**
     * Get the ScrollPane
     * 
     * @return
     */
    public MJScrollPane getScrollPane() {
        return fscp;
    }

    /**
     * Repaint
     */
    public void repaint() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fscp.repaint();
            }
        });
    }
    
    /**
     * Set the model for this peer.
     * This triggers the update of the underlying ui tree.
     * @param model
     */
    public void setModel(DefaultTreeModel model) {
        // The field is replaced at once, but the tree adopts the model on the event thread and
        // then collapses row 0, which is the root when the root is shown.
        fuitreemodel = model;
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.asksAllowsChildren();
                fuitree.setModel(fuitreemodel);
                fuitree.collapseRow(0);
            }
        });
    }

    /**
     * Get the tree model
     * @return
     */
    public TreeModel getModel() {
        return fuitreemodel;
    }
    
    
    /**
     * Set / Get the multiselection state of the tree
     * 
     * @return
     */
    public boolean isMultipleSelectionEnabled() {
        // Any mode other than single, including contiguous selection, counts as multiple
        // selection.
        return fuitree.getSelectionModel().getSelectionMode() != TreeSelectionModel.SINGLE_TREE_SELECTION;
    }

    public void setMultipleSelectionEnabled(boolean b) {
        if(b) {
            // Discontiguous mode lets the user select any set of rows, not just a contiguous run.
            fuitree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        } else {
            fuitree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        }
    }
    
    /**
     * Get / Set the drag & drop support state.
     * @return
     */
    public boolean isDndEnabled() {
        return fuitree.getDragEnabled();
    }
    
    /**
     * Only the drag gesture depends on this flag; the drop target installed in init stays
     * registered either way.
     */
    public void setDndEnabled(boolean b) {
        fuitree.setDragEnabled(b);
    }
    

    /**
     * DefaultTreeModel expects the indices in ascending order. The array is read when the task
     * runs, so the caller must not change it after this call, and fuitreemodel must be set by
     * then.
     */
    public void nodesWereAdded(final UITreeNode node, final int[] childindices) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodesWereInserted(node,childindices);
            }
        });
    }
    
    public void nodesWereRemoved(final UITreeNode node, final int[] childindices) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodesWereRemoved(node,childindices,null);
            }
        });
    }

    public void nodesWereRemoved(final UITreeNode node, final int[] childindices, final Object[] removedChildren) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodesWereRemoved(node,childindices,null);
            }
        });
    }
    
    /**
     * Use after reshaping a node's children directly with add, remove or insert, so the tree
     * rebuilds that subtree from the model.
     */
    public void nodeStructureChangeCompleted(final UITreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.nodeStructureChanged(node);
            }
        });
    }
    
    /**
     * Rebuilds the view of the node's subtree from the model on the event thread.
     */
    public void reloadNode(final UITreeNode node) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                fuitreemodel.reload(node);
            }
        });
    }
    
    /**
     * Tree selection listeners
     */
    
    public synchronized void removeTreeSelectionListener(NodeSelectedListener l) {
        listenerList.remove(NodeSelectedListener.class,l);
    }
    
    /**
     * Selection, expansion and drop listeners share one EventListenerList but are stored by
     * listener type, so each fire method reaches only its own type.
     */
    public synchronized void addTreeSelectionListener(NodeSelectedListener l) {    
        listenerList.add(NodeSelectedListener.class,l);
    }
    
    protected void fireNodeSelected(NodeSelectedEvent ne) {
        // getListeners returns a new array, so a listener that adds or removes listeners while
        // being notified does not disturb this loop.
        EventListener[] listener = listenerList.getListeners( NodeSelectedListener.class );
        for (int i=0; i < listener.length; i++)
            ((NodeSelectedListener) listener[i]).nodeSelected(ne);
    }
    
    /*
     * TreeExpansion Listeners
     */
    
    public synchronized void addTreeExpansionListener(NodeExpandedListener listener) {
        listenerList.add(NodeExpandedListener.class,listener);
    }    
    
    public synchronized void removeTreeExpansionListener(NodeExpandedListener listener) {
        listenerList.remove(NodeExpandedListener.class,listener);
    }
    
    /**
     * Each of these four methods calls the one matching NodeExpandedListener method, and each is
     * called only from ExpansionListener.
     */
    protected void fireTreeWillExpand(NodeExpandedEvent ne) {
        EventListener[] listener = listenerList.getListeners( NodeExpandedListener.class );
        for (int i=0; i < listener.length; i++)
            ((NodeExpandedListener) listener[i]).nodeWillExpand(ne);
    }
    
    protected void fireTreeExpanded(NodeExpandedEvent ne ) {
        EventListener[] listener = listenerList.getListeners( NodeExpandedListener.class );
        for (int i=0; i < listener.length; i++)
            ((NodeExpandedListener) listener[i]).nodeExpanded(ne);
    }
    
    protected void fireTreeWillCollapse(NodeExpandedEvent ne) {
        EventListener[] listener = listenerList.getListeners( NodeExpandedListener.class );
        for (int i=0; i < listener.length; i++)
            ((NodeExpandedListener) listener[i]).nodeWillCollapse(ne);
    }
    
    protected void fireTreeCollapsed(NodeExpandedEvent ne) {
        EventListener[] listener = listenerList.getListeners( NodeExpandedListener.class );
        for (int i=0; i < listener.length; i++)
            ((NodeExpandedListener) listener[i]).nodeCollapsed(ne);
    }
   
    /*
     * DnD listeners
     */
    
    public synchronized void addTreeDndListener(NodeDroppedListener listener) {
        listenerList.add(NodeDroppedListener.class,listener);
    }  
    
    public synchronized void removeTreeDndListener(NodeDroppedListener listener) {        
            listenerList.remove(NodeDroppedListener.class,listener);
    }
 
    
    /**
     * Unlike the other fire methods this one is public; the drop target's listener is given this
     * peer in init.
     */
    public void fireNodeDropped(NodeDroppedEvent ne) {
        EventListener[] listener = listenerList.getListeners( NodeDroppedListener.class );
        for (int i=0; i < listener.length; i++)
            ((NodeDroppedListener) listener[i]).nodeDropped(ne);
    }
    
    /**
     * Private Class
     * 
     * Handle the firing of events from the tree
     */
    private class SelectionListener implements TreeSelectionListener {
        public void valueChanged(TreeSelectionEvent tse) {
            try {
                // getPath gives the first path in the change, which may be one being deselected. A
                // NullPointerException from building the event or from any listener is printed and
                // ignored, so the Swing selection change still completes.
                fireNodeSelected(new NodeSelectedEvent(tse.getPath().getLastPathComponent()));
            }
            catch(NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
    }
    
    private class ExpansionListener implements TreeExpansionListener, TreeWillExpandListener {
        public void treeWillExpand(TreeExpansionEvent tee) {
            try {
                // As with selection, the event carries only the last node of the path, and a
                // NullPointerException thrown by any listener is printed and ignored rather than
                // passed on to the tree.
                fireTreeWillExpand(new NodeExpandedEvent(tee.getPath().getLastPathComponent()));
            }
            catch(NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
        
        public void treeExpanded(TreeExpansionEvent tee) {
            try {                
                fireTreeExpanded(new NodeExpandedEvent(tee.getPath().getLastPathComponent()));
            }
            catch(NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
        
        public void treeWillCollapse(TreeExpansionEvent tee) {
            try {
                fireTreeWillCollapse(new NodeExpandedEvent(tee.getPath().getLastPathComponent()));
            }
            catch(NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
        
        public void treeCollapsed(TreeExpansionEvent tee) {
            try {
                fireTreeCollapsed(new NodeExpandedEvent(tee.getPath().getLastPathComponent()));
            }
            catch(NullPointerException npe) {
                System.err.println("NULL Pointer");
            }
        }
    }   
}
