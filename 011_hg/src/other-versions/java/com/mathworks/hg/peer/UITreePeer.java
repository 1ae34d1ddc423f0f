/*
 * Builds a Swing tree inside a scroll pane and exposes it as a figure child, mirroring a tree of
 * UITreeNode objects. The tree and its model are created through queued Swing work. Structural
 * changes go straight to the nodes on the calling thread, and the matching model notifications are
 * then queued with invokeLater so that the view catches up on the event thread. Selection and
 * expansion events from the Swing tree are turned into NodeSelectedEvent and NodeExpandedEvent
 * objects. Those events, along with drop events, are dispatched to listeners kept in a single
 * EventListenerList. setRoot must be called first, because the notification and reload methods use
 * the model it installs.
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

/**
 * This provides a peer representation of a Tree component.
 */
public class UITreePeer extends FigureChild
{
    /**
     * Created by init's queued work, so it stays null until that work has run; most methods below
     * dereference it.
     */
    private UIMJTree         fuitree;
    private UITreeNode       froot;
    /**
     * Set by setModel on the calling thread before the tree receives it on the event thread.
     */
    private DefaultTreeModel fuitreemodel;
    private MJScrollPane     fscp;
    
    /**
     * Holds all three kinds of node listener, keyed by listener class.
     */
    private EventListenerList listenerList = new EventListenerList(); 

    public UITreePeer()
	{
        // Passes four fixed numbers to the FigureChild constructor before the Swing parts are
        // built.
        super(20.0, 20.0, 75.0, 75.0);
        init();
	}
    
    private void init()
    {
        Runnable doAddComponent =  new Runnable()
        {    
            public void run()
            {
                fuitree = new UIMJTree();
                           
                // One ExpansionListener instance is registered both for expansion events and for
                // will-expand events, so all four expansion callbacks go through it.
                fuitree.addTreeSelectionListener(new SelectionListener());
                ExpansionListener expl = new ExpansionListener();
                fuitree.addTreeExpansionListener(expl);
                fuitree.addTreeWillExpandListener(expl);            
        
                //set the peer cell renderer
                fuitree.setCellRenderer(new UITreePeerRenderer());
                fuitree.setEditable(false);
                // Runs after fuitree exists, because it reaches into the tree's selection model;
                // new trees start in single selection.
                setMultipleSelectionEnabled(false);
                
                // Drops onto the tree are handled by a UITreeDropListener that holds this peer.
                fuitree.setDropTarget(new DropTarget(
                        fuitree, new UITreeDropListener(UITreePeer.this)));

               fscp = new MJScrollPane(fuitree);
               // Mouse wheel movement over the scroll pane is forwarded as a notification to the
               // peer's UI component parent.
               fscp.addMouseWheelListener( new UicontrolMouseWheelListener(getUIComponentParent()) );
               // The scroll pane, not the bare tree, is the component handed to the figure.
               setFigureComponent(fscp);
            }
         };  
         
         // Component creation goes through SynchronousInvokeUtility instead of running directly on
         // the constructing thread.
         SynchronousInvokeUtility.queueSynchronousEvent(
                 new SynchronousInvokeUtility.SynchronousEventAdapter(doAddComponent)
                 ,false);
    }
    
    private class SelectionListener implements TreeSelectionListener
    {
        public void valueChanged(TreeSelectionEvent e)
        {
            // A NullPointerException raised while building the event or in a listener is caught
            // and printed, so it does not propagate out of the tree's selection notification.
            try {
            // Only the last node of the event's path is reported, so listeners see the node itself
            // and not its ancestry.
            fireNodeSelected(
                new NodeSelectedEvent( e.getPath().getLastPathComponent() ));
            } catch (NullPointerException ex) {
                System.err.println("NULL Pointer");
            }
        }
    }
    
    private class ExpansionListener 
        implements TreeExpansionListener, TreeWillExpandListener
    {
        /**
         * Each of the four callbacks wraps the path's last node in a NodeExpandedEvent and calls
         * the matching fire method, with the same NullPointerException guard.
         */
        public void treeWillExpand(TreeExpansionEvent e)
        {
        	try {
            fireTreeWillExpand(
                    new NodeExpandedEvent( e.getPath().getLastPathComponent() ));
            } catch (NullPointerException ex) {
                System.err.println("NULL Pointer");
            }
        }
        
        public void treeExpanded(TreeExpansionEvent e)
        {
        	try {
            fireTreeExpanded(
                    new NodeExpandedEvent( e.getPath().getLastPathComponent() ));
            } catch (NullPointerException ex) {
                System.err.println("NULL Pointer");
            }
        }
        
        public void treeWillCollapse(TreeExpansionEvent e)
        {
        	try {
            fireTreeWillCollapse(
                    new NodeExpandedEvent( e.getPath().getLastPathComponent() ));
            } catch (NullPointerException ex) {
                System.err.println("NULL Pointer");
            }
        }
        
        public void treeCollapsed(TreeExpansionEvent e)
        {
        	try {
            fireTreeCollapsed(
                    new NodeExpandedEvent( e.getPath().getLastPathComponent() ));
            } catch (NullPointerException ex) {
                System.err.println("NULL Pointer");
            }
        }
    }

    public UITreeNode setRoot(Object value, String name)
    {
        // The new node gets its icon from its value and allows children.
        return setRoot(new UITreeNode(value, name));
    }
    
    public UITreeNode setRoot(UITreeNode t)
    {        
        // Stored at once, so getRoot returns the new root even before the queued model swap has
        // run.
        froot = t;
        
        Runnable operation =  new Runnable()
        {
            public void run()
            {
                // The true flag makes the model ask allowsChildren to decide which nodes are
                // leaves, which matches how UITreeNode stores leaf status.
                setModel(new DefaultTreeModel(froot, true));
            }
        };

        SynchronousInvokeUtility.queueSynchronousEvent(
                new SynchronousInvokeUtility.SynchronousEventAdapter(operation) 
                ,false); 
        
        return froot;
    }
    
    public UITreeNode getRoot()
    {
        return froot;
    }
    
    public void add(UITreeNode parent, UITreeNode newChild)
    {
        if(null == parent) return;
        if(null == newChild) return;
        // Only the node structure changes; nothing is sent to the model, so the view learns of it
        // only through a later notification or reload.
        parent.add(newChild);    
    }
    
    /**
     * This structure allows a queueing of the changes to the tree peer
     * that insure only one repaint is called.
     */
    public void add(UITreeNode parent, UITreeNode[] newChildren)
    {
        if(null == parent) return;
        if(null == newChildren) return;
        
        // All children are appended first and the model is told once, which gives the single
        // repaint.
        final int noOfChildrenAdded = newChildren.length;
        final int indices[] = new int[noOfChildrenAdded];
        for(int i = 0; i < noOfChildrenAdded; i++)
        {
            parent.add(newChildren[i]);
            // Each child is appended at the end, so its index is the count minus one; for example,
            // a parent with 2 children receiving 3 new ones records indices 2, 3 and 4.
            indices[i] = parent.getChildCount()-1;
        }
        
        // An empty array adds nothing and sends no notification.
        if(noOfChildrenAdded > 0)
        {
            nodesWereAdded(parent, indices);
        }
    }

    public void remove(UITreeNode childToRemove)
    {
        if(null == childToRemove) return;
        // A detached child has a null parent, and the two-argument overload then returns without
        // doing anything.
        remove((UITreeNode)childToRemove.getParent(), childToRemove);
    }
    
    public void remove(UITreeNode parent, UITreeNode childToRemove)
    {
        if(null == parent) return;
        if(null == childToRemove) return;
        // As with the single add, the model is not notified here.
        parent.remove(childToRemove);
    }

    public void removeAllChildren(final UITreeNode parentNode)
    {
         if(parentNode == null) return;
         
         // The count is taken before removal, because afterwards it is 0; 3 children yield indices
         // {0, 1, 2}.
         final int childCount = parentNode.getChildCount();
         parentNode.removeAllChildren();
         if(childCount > 0){
             final int[] childIndex = new int[childCount];
             for(int i = 0; i < childCount; i++)
             {
                 childIndex[i] = i;
             }
             
            nodesWereRemoved(parentNode, childIndex);
         }
    }
    
    public void insert(UITreeNode parent, UITreeNode newChild, int index)
    {
        if(null == parent) return;
        if(null == newChild) return;
        // Index bounds are checked by DefaultMutableTreeNode.insert, which throws when the index
        // is out of range; the model is not notified.
        parent.insert(newChild, index);    
    }
    
    public void expand(final UITreeNode node)
    {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // Builds the path from the root down to the node by using the node's ancestry at
                // the time the queued task runs.
                TreePath path = new TreePath(node.getPath());
                fuitree.expandPath(path);                
            }
        });
        
    }
    
    public void collapse(final UITreeNode node)
    {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                TreePath path = new TreePath(node.getPath());
                fuitree.collapsePath(path);                
            }            
        });
    }
    
    public void setLoaded(final UITreeNode node, boolean loaded) 
    { 
        // The node's flag is updated right away on the calling thread.
        node.setLoaded(loaded); 
        if(!loaded)
        { 
        	// The collapse is queued before the removal notification, so the event thread
        	// collapses the node first and then applies the child removal to the model.
        	collapse(node);
          removeAllChildren(node); 
        }
    }

    public boolean isLoaded(UITreeNode node) 
    { 
        return node.isLoaded(); 
    }
    
    public UITreeNode[] getSelectedNodes()
    {           
        // Reads the tree directly, so this is meant to be called where the tree's state is
        // current.
        TreePath paths[]  = fuitree.getSelectionPaths();
        int      count    = fuitree.getSelectionCount();
        UITreeNode nodes[]= null;
        
        if(count == 0)
        {
            // No selection gives null rather than an empty array.
            return null;
        }
        else
        {
            nodes = new UITreeNode[count];
            for(int i = 0; i < count; i++)
            {
                // Every node in the tree is assumed to be a UITreeNode, since each one is cast to
                // that type.
                nodes[i] = (UITreeNode) paths[i].getLastPathComponent();
            }
        }
        
        return nodes;
    }
    
    public void setSelectedNode(final UITreeNode node)
    {        	
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // A null node clears the selection instead of selecting anything.
                if(null == node){
                    fuitree.clearSelection();
                }else{
                    TreePath path = new TreePath(node.getPath());
                    fuitree.setSelectionPath(path);
                }
            }            
        });
        
    }
    
    public void setSelectedNodes(final UITreeNode[] nodes)
    {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // A null or empty array also clears the selection; otherwise all the paths replace
                // the selection in one call.
                if(null != nodes && (0 != nodes.length)){
                    int len = nodes.length;
                    TreePath[] paths = new TreePath[len];
                    for(int i = 0; i < len; i++)
                    {
                        paths[i] = new TreePath(nodes[i].getPath());
                    }
                    
                    fuitree.setSelectionPaths(paths);
                }else{
                    fuitree.clearSelection();
                }
            }            
        });
        
    }
    
    
    public UIMJTree getTree()
    {
        return fuitree;
    }
    
    public MJScrollPane getScrollPane()
    {
        return fscp;
    }
    
    public void repaint()
    {
        // The repaint is queued so the scroll pane is painted on the event thread.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                fscp.repaint();
            }            
        });
    }
    
    public void setModel(final DefaultTreeModel m)
    {
        // The field is replaced immediately, so getModel and the notification methods use the new
        // model even before the tree shows it.
        fuitreemodel = m;
        SwingUtilities.invokeLater(new Runnable()
        {    
            public void run()
            {
                fuitreemodel.asksAllowsChildren();
                fuitree.setModel(fuitreemodel);
                // Row 0 is the root row, so every newly installed model starts with its root
                // collapsed.
                fuitree.collapseRow(0);
            }        
        });
    }
    
    public TreeModel getModel()
    {
        return fuitreemodel;
    }
    
    public boolean isMultipleSelectionEnabled()
    {
        // 1 is the value of TreeSelectionModel.SINGLE_TREE_SELECTION, so contiguous selection also
        // counts as multiple here.
        return (fuitree.getSelectionModel().getSelectionMode() != 1);
    }
    
    public void setMultipleSelectionEnabled(boolean enable)
    {
        if(enable)
            fuitree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        else
            fuitree.getSelectionModel().setSelectionMode(
                    TreeSelectionModel.SINGLE_TREE_SELECTION);
            
    }
    
    public boolean isDndEnabled()
    {
        return fuitree.getDragEnabled();
    }
    
    public void setDndEnabled(boolean enable)
    {
        fuitree.setDragEnabled(enable);
    }
       
    /**
     * Queue changes in model 
     */   
    public void nodesWereAdded(final UITreeNode node, final int[] childindices) 
    {          
        // The node changes have already been made on the caller's thread; this queues the model
        // event onto the event thread so the view updates there.
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                fuitreemodel.nodesWereInserted(node, childindices);
            }
        });
    }
   
    public void nodesWereRemoved(final UITreeNode node, 
            final int[] childindices)
    {        
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                fuitreemodel.nodesWereRemoved(node, childindices, null);
            }
        });
    }
   
    public void nodesWereRemoved(final UITreeNode node, 
            final int[] childindices, final Object removedChildren[])
    {        
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // The removedChildren argument is not passed on; null goes to the model in its
                // place, the same as in the two-argument form.
                fuitreemodel.nodesWereRemoved(node, childindices, null);
            }
        });
    }
   
    public void nodeStructureChangeCompleted(final UITreeNode node)
    {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // Used after arbitrary changes below the node, when the changed indices are not
                // known.
                fuitreemodel.nodeStructureChanged(node);
            }
        });
    }
  
    public void reloadNode(final UITreeNode node)
    {
        SwingUtilities.invokeLater(new Runnable(){
            public void run(){
                // Makes the model re-read the node's subtree and tell the tree to refresh it.
                fuitreemodel.reload(node);
            }
        });
    }
    
    /** 
     *  Notes for Event Listener Addition and Removal 
     *  
     *  These methods correctly manage the event listeners thread-safely
     *  though the underlying EventListenerList implementation.
     * 
     *  @see EventListenerList
     */ 
    
    public synchronized void removeTreeSelectionListener(
            NodeSelectedListener l)
    {
        listenerList.remove(NodeSelectedListener.class, l);
    }
    
    public synchronized void addTreeSelectionListener( NodeSelectedListener l )
    {
        listenerList.add(NodeSelectedListener.class, l);
    }

    protected void fireNodeSelected(NodeSelectedEvent nse)
    {
        // getListeners returns a fresh array, so listeners added or removed by a callback do not
        // change this loop.
        Object listeners[] = listenerList.getListeners(
                NodeSelectedListener.class);
        
        for(int i = 0; i < listeners.length; i++)
            ((NodeSelectedListener)listeners[i]).nodeSelected(nse);
    }
    
    public synchronized void addTreeExpansionListener(
            NodeExpandedListener listener)
    {
        listenerList.add(NodeExpandedListener.class, listener);
    }

    public synchronized void removeTreeExpansionListener(
            NodeExpandedListener listener)
    {
        listenerList.remove(NodeExpandedListener.class, listener);
    }

    protected void fireTreeWillExpand(NodeExpandedEvent nee)
    {
        // The four expansion fire methods differ only in which NodeExpandedListener callback they
        // call.
        Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);
        
        for (int i = 0; i < listeners.length; i++)
        {
            ((NodeExpandedListener)listeners[i]).nodeWillExpand(nee);
        }
    }
    
    protected void fireTreeExpanded(NodeExpandedEvent nee)
    {
        Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);
        
        for (int i = 0; i < listeners.length; i++)
        {
            ((NodeExpandedListener)listeners[i]).nodeExpanded(nee);
        }
    }
    
    protected void fireTreeWillCollapse(NodeExpandedEvent nee)
    {
        Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);
        
        for (int i = 0; i < listeners.length; i++)
        {
            ((NodeExpandedListener)listeners[i]).nodeWillCollapse(nee);
        }
    }
    
    protected void fireTreeCollapsed(NodeExpandedEvent nee)
    {
        Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);
        
        for (int i = 0; i < listeners.length; i++)
        {
            ((NodeExpandedListener)listeners[i]).nodeCollapsed(nee);
        }
    }

    public synchronized void addTreeDndListener(NodeDroppedListener l)
    {
        listenerList.add(NodeDroppedListener.class, l);
    }
    
    public synchronized void removeTreeDndListener(NodeDroppedListener l)
    {
        listenerList.remove(NodeDroppedListener.class, l);
    }
    
    /**
     * Public, unlike the other fire methods, so drop events can be raised from outside this class.
     */
    public void fireNodeDropped(NodeDroppedEvent nde)
    {
        Object listeners[] = listenerList.getListeners(
                NodeDroppedListener.class);
        
        for(int i = 0; i < listeners.length; i++)
        {
            ((NodeDroppedListener)listeners[i]).nodeDropped(nde);
        }
    }
}
