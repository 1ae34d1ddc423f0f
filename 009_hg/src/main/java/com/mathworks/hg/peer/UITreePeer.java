/*
 * Puts a Swing tree inside a scroll pane as a figure child, and lets callers build a node
 * hierarchy, select, expand and collapse nodes, and receive selection, expansion and drop events.
 * init creates the tree and scroll pane in a runnable queued through SynchronousInvokeUtility, and
 * setRoot installs a fresh DefaultTreeModel around the root. The single-node add, remove and
 * insert change UITreeNode objects without telling the model, while the array add and
 * removeAllChildren post model notifications to the event dispatch thread. Swing callbacks reach
 * the inner listener classes, whose fire methods pass events to listeners held in listenerList,
 * keyed by listener class.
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

public class UITreePeer extends FigureChild
{	
	private UIMJTree  				fuitree;		// tree UI component contained by this peer
	private UITreeNode  			froot;			// root node of this tree
	private DefaultTreeModel  		fuitreemodel;	// the model to be used
	private MJScrollPane				fscp;
	
	// list of registered listeners
	private EventListenerList listenerList = new EventListenerList(); 
	
	public UITreePeer()
	{
		super(20.0, 20.0, 75.0, 75.0);
        
		init();
	}
	
	private final void init() {
		// This runnable creates fuitree and fscp, so every other method that touches them relies
		// on it having run first.
		Runnable r = new Runnable() {
			public void run() {
				fuitree = new UIMJTree();
				
				// add selection listeners
				fuitree.addTreeSelectionListener(new SelectionListener());
				// One ExpansionListener instance is registered for both interfaces, so the same
				// object forwards the will-expand, expanded, will-collapse and collapsed
				// callbacks.
				ExpansionListener el = new ExpansionListener();
				fuitree.addTreeExpansionListener(el);			
				fuitree.addTreeWillExpandListener(el);
				fuitree.setCellRenderer(new UITreePeerRenderer());
				
				// user can't edit the nodes
				fuitree.setEditable(false);
				// Called only after fuitree exists, because it reads the tree's selection model;
				// the tree starts in single selection.
				setMultipleSelectionEnabled(false);
				
				// add the DROP listener
				fuitree.setDropTarget(new DropTarget(fuitree, (new UITreeDropListener(UITreePeer.this))));
				
				// scroll pane containing this tree
				fscp = new MJScrollPane(fuitree);
				// Wheel events over the scroll pane are passed to the component parent's
				// notification handler through UicontrolMouseWheelListener.
				fscp.addMouseWheelListener(new UicontrolMouseWheelListener(getUIComponentParent()));
				
				//set the component for this peer
	            setFigureComponent(fscp);
			}
		};

		SynchronousInvokeUtility.queueSynchronousEvent
		(new SynchronousInvokeUtility.SynchronousEventAdapter(r), false);
	}
	
	/**
	 * Create a new UITreeNode object, sets it as a root node
	 * 
	 * @param nodedata
	 * @param nodetext
	 */
	public UITreeNode setRoot(Object nodedata, String nodetext)
	{
		// Wraps the data and text in a new node, then hands off to the node overload, which
		// returns that same node.
		return setRoot(new UITreeNode(nodedata, nodetext));
	}

	/**
	 * Sets the UITreeNode as the root of this tree
	 * 
	 * @param newroot
	 */
	public UITreeNode setRoot(UITreeNode newroot)
	{
		// The field is set at once on the calling thread, so getRoot returns the new root before
		// the model is swapped in the view.
		froot = newroot;
  
		Runnable r = new Runnable() {
			public void run() {
				// The true argument makes DefaultTreeModel decide leaf status from
				// getAllowsChildren rather than from the child count, so a childless node can
				// still show as expandable.
				setModel(new DefaultTreeModel(froot, true));
			}
		};
		
		// setModel posts its own invokeLater, so the view switch happens one step after this
		// queued runnable runs.
		SynchronousInvokeUtility.queueSynchronousEvent
		(new SynchronousInvokeUtility.SynchronousEventAdapter(r), false);
  
		return froot;
	}

	/**
	 * Returns the root of this tree
	 */
	public UITreeNode getRoot()
	{
		return froot;
	}

	/**
	 * Add childnode to parentnode
	 * 
	 * @param pnode
	 * @param cnode
	 */
	public void add(UITreeNode pnode, UITreeNode cnode)
	{
		// A null parent or child is silently ignored; no model event is fired, so the view learns
		// of the change only from a later reloadNode or nodeStructureChangeCompleted.
		if((null == pnode)||(null == cnode))
			return;

		pnode.add(cnode);
	}
	
	public void add(UITreeNode pnode, UITreeNode[] childlist) {
		if((null == pnode)||(null == childlist))
			return;
		
		int numnodes = childlist.length;
		int[] indices = new int[numnodes];
	    
		for(int i=0; i<numnodes; i++) {
			pnode.add(childlist[i]);  //adding childnode to parent		
			// Each child is appended, so its index is the child count minus one; for example, a
			// parent with 3 children given 2 more reports indices 3 and 4.
			indices[i] = (pnode.getChildCount()-1);  //indices of the added childnode
		}
	    
		// An empty array sends no insertion event.
		if (numnodes > 0)
			nodesWereAdded(pnode, indices);
	}

	public void remove(UITreeNode node)
	{
		if (null == node)
			return;
	    
		// If getParent returns null, the two-argument overload returns without removing anything.
		remove((UITreeNode)node.getParent(),node);
	}

	public void remove(UITreeNode pnode, UITreeNode cnode)
	{
		if((null == pnode)||(null == cnode))
			return;
	
		pnode.remove(cnode);
	}
	
	public void removeAllChildren(UITreeNode node) {
		if (null == node)
			return;
	
		// The count is taken before the children are cleared, because afterwards it is zero.
		// Indices 0 to n-1 then name every former child, e.g. 3 children give {0, 1, 2}.
		int numnodes = node.getChildCount();
		node.removeAllChildren();
	
		if (numnodes > 0) {
			int[] indices = new int[numnodes];
	      
			for (int i=0; i<numnodes; i++)
				indices[i] = i;
	            
			nodesWereRemoved(node, indices);
		}
	}

	/**
	 * Insert the given node into pnode at index idx.
	 * 
	 * @param pnode
	 * @param node
	 * @param idx
	 */
	public void insert(UITreeNode pnode, UITreeNode node, int idx)
	{
		if((null == pnode)||(null == node))
			return;
		// Like the single-node add, this does not notify the model.
		pnode.insert(node, idx);
	}

	/**
	 * Expands the node on the event dispatch thread.
	 * 
	 * @param node
	 */
	public void expand(final UITreeNode node) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The path is built when the runnable runs on the event dispatch thread, from the
				// node's ancestry at that moment.
				final TreePath path = new TreePath(node.getPath());
				fuitree.expandPath(path);
			}
		});
	}

	/**
	 * Collapse the node on the event dispatch thread.
	 * 
	 * @param node
	 */
	public void collapse(final UITreeNode node) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				final TreePath path = new TreePath(node.getPath());
				fuitree.collapsePath(path);
			}
		});
	}
		
	public void setLoaded(UITreeNode node, boolean flag)
	{
		node.setLoaded(flag);
		
		// When a node is marked not loaded, the collapse is posted first and the removal
		// notification from removeAllChildren is posted after it, so the event dispatch thread
		// collapses the node before the model reports the removed children.
		if (!flag) {
			collapse(node);
			removeAllChildren(node);
		}
	}
	
	public boolean isLoaded(UITreeNode node)
	{
		return node.isLoaded();
	}

	/**
	 * Returns a list of selected nodes in the tree,
	 * or null if nothing is selected.
	 */
	public UITreeNode[] getSelectedNodes()
	{
		// getSelectionPaths gives null when nothing is selected, so the count is checked before
		// the array is read.
		final TreePath[] tnodes = fuitree.getSelectionPaths();
		final int numnodes = fuitree.getSelectionCount();
		
		if(0 == numnodes) 
			return null;
		
		final UITreeNode[] retnodes = new UITreeNode[numnodes];
		for (int i = 0; i < numnodes; i++)
			retnodes[i] = (UITreeNode)tnodes[i].getLastPathComponent();
			
		return retnodes;
	}

	public void setSelectedNode(final UITreeNode node) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A null node clears the selection instead of selecting something.
				if (null == node)
					fuitree.clearSelection();
				else {
					TreePath tpath = new TreePath(node.getPath());
		
					fuitree.setSelectionPath(tpath);
				}
			}
		});
	}

	public void setSelectedNodes(final UITreeNode[] nodes) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// A null or empty array clears the selection.
				if((null == nodes)||(nodes.length == 0))
					fuitree.clearSelection();
				else {
					int numnodes = nodes.length;
					final TreePath[] treeselpaths = new TreePath[numnodes];
			    
					for (int i=0; i<numnodes; i++)
						treeselpaths[i] = new TreePath(nodes[i].getPath());
			    
					fuitree.setSelectionPaths(treeselpaths);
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
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fscp.repaint();	
			}
		});	
	}
	
	public void setModel(DefaultTreeModel model)
	{
		// The field changes at once, so getModel returns the new model before the queued runnable
		// installs it in the tree.
		fuitreemodel = model;
		
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fuitreemodel.asksAllowsChildren();
				fuitree.setModel(fuitreemodel);
				// Collapses row 0, the root row, so a newly installed model starts with the root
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
		// Any mode other than single selection, contiguous included, counts as multiple selection.
		return ((fuitree.getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION?false:true));
	}
	
	public void setMultipleSelectionEnabled(boolean flag)
	{
		// Enabling multiple selection uses discontiguous mode, so any set of nodes can be
		// selected.
		if (flag)
		    fuitree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		else
		    fuitree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
	}

	public boolean isDndEnabled()
	{
		// Reports the tree's drag flag only; drops are received by the DropTarget set in init
		// whatever this flag is.
		return fuitree.getDragEnabled();
	}
	
	public void setDndEnabled(boolean flag)
	{
		fuitree.setDragEnabled(flag);
	}

	public void nodesWereAdded(final UITreeNode startnode, final int[] childindices)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// The model expects the children to be in the parent already at these indices,
				// which the array add guarantees by appending before it calls this.
				fuitreemodel.nodesWereInserted(startnode, childindices);
			}
		});
	}
	
	public void nodesWereRemoved(final UITreeNode startnode, final int[] childindices)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Passes null as the removed children, so listeners get the indices but not the
				// removed nodes.
				fuitreemodel.nodesWereRemoved(startnode, childindices, null);
			}
		});
	}

	/**
	 * obarray is passed to the model as the removed children.
	 */
	public void nodesWereRemoved(final UITreeNode startnode, final int[] childindices, final Object[] obarray)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fuitreemodel.nodesWereRemoved(startnode, childindices, obarray);
			}
		});
	}
	
	public void nodeStructureChangeCompleted(final UITreeNode node)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Tells the model the whole subtree under node changed, for edits made through the
				// non-notifying add, remove and insert.
				fuitreemodel.nodeStructureChanged(node);
			}
		});
	}
	
	public void reloadNode(final UITreeNode node)
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Makes the model reload the subtree under node.
				fuitreemodel.reload(node);
			}
		});
	}

	/**
	 * Private class for handling tree selection events
	 * notifies the fire...() when a node selection occurs
	 */
	private class SelectionListener implements TreeSelectionListener
	{
		public void valueChanged(TreeSelectionEvent evt)
		{
			try {
				// A NullPointerException raised while building the event or inside any listener is
				// caught and printed to standard error, so listeners after the failing one are
				// skipped for this event.
				fireNodeSelected(new NodeSelectedEvent(evt.getPath().getLastPathComponent()));
			} catch (NullPointerException npe) {
				System.err.println("NULL Pointer");			
			}
		}
	}

	public synchronized void removeTreeSelectionListener(NodeSelectedListener l)
	{
		listenerList.remove(NodeSelectedListener.class, l);
	}

	public synchronized void addTreeSelectionListener(NodeSelectedListener l)
	{
		listenerList.add(NodeSelectedListener.class, l);
	}
	
	protected void fireNodeSelected(NodeSelectedEvent evt)
	{
		// Only listeners registered under NodeSelectedListener are returned, so expansion and drop
		// listeners in the same list are not called.
		Object[] listeners = listenerList.getListeners(NodeSelectedListener.class);

		for (int i = 0; i < listeners.length; i++)
			((NodeSelectedListener)listeners[i]).nodeSelected(evt); 
	}
	
	/**
	 * Private class for handling tree-expansion events, 
	 * notifies the fire...() when a node expansion/collapse occurs
	 */
	private class ExpansionListener implements TreeExpansionListener, TreeWillExpandListener
	{
		public void treeWillExpand(TreeExpansionEvent evt)
		{
			try {
				// These callbacks declare no ExpandVetoException, so the will-expand and
				// will-collapse events only inform listeners and cannot stop the change.
				fireTreeWillExpand(new NodeExpandedEvent(evt.getPath().getLastPathComponent()));
			} catch (NullPointerException npe) {
				System.err.println("NULL Pointer");			
			}
		}
	    
		public void treeExpanded(TreeExpansionEvent evt)
		{
			try {	
				fireTreeExpanded(new NodeExpandedEvent(evt.getPath().getLastPathComponent()));
			} catch (NullPointerException npe) {
				System.err.println("NULL Pointer");						
			}
		}
	    
		public void treeWillCollapse(TreeExpansionEvent evt)
		{
			try {
				fireTreeWillCollapse(new NodeExpandedEvent(evt.getPath().getLastPathComponent()));
			} catch (NullPointerException npe) {
				System.err.println("NULL Pointer");			
			}
		}
	    
		public void treeCollapsed(TreeExpansionEvent evt)
		{
			try {
				fireTreeCollapsed(new NodeExpandedEvent(evt.getPath().getLastPathComponent()));
			} catch (NullPointerException npe) {
				System.err.println("NULL Pointer");			
			}
		}
	}

	public synchronized void addTreeExpansionListener(NodeExpandedListener l)
	{
		listenerList.add(NodeExpandedListener.class, l);
	}
	
	public synchronized void removeTreeExpansionListener(NodeExpandedListener l)
	{
		listenerList.remove(NodeExpandedListener.class, l);
	}
	
	protected void fireTreeWillExpand(NodeExpandedEvent evt)
	{
		Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);
		
		for (int i = 0; i < listeners.length; i++)
			((NodeExpandedListener)listeners[i]).nodeWillExpand(evt); 
	}
	
	protected void fireTreeExpanded(NodeExpandedEvent evt)
	{
		Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);

		for (int i=0; i<listeners.length; i++)
			((NodeExpandedListener)listeners[i]).nodeExpanded(evt); 		
	}
	
	protected void fireTreeWillCollapse(NodeExpandedEvent evt)
	{
		Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);

		for (int i = 0; i < listeners.length; i++)
			((NodeExpandedListener)listeners[i]).nodeWillCollapse(evt); 
	}
	
	protected void fireTreeCollapsed(NodeExpandedEvent evt)
	{
		Object[] listeners = listenerList.getListeners(NodeExpandedListener.class);

		for (int i = 0; i < listeners.length; i++)
			((NodeExpandedListener)listeners[i]).nodeCollapsed(evt); 
	}

	public synchronized void addTreeDndListener(NodeDroppedListener l)
	{
		listenerList.add(NodeDroppedListener.class, l);
	}
	
	public synchronized void removeTreeDndListener(NodeDroppedListener l)
	{
		listenerList.remove(NodeDroppedListener.class, l);
	}

	public void fireNodeDropped(NodeDroppedEvent evt)
	{
		// Public so that code outside this class can report a drop to the registered
		// NodeDroppedListeners.
		Object[] listeners = listenerList.getListeners(NodeDroppedListener.class);

		for (int i = 0; i < listeners.length; i++)
			((NodeDroppedListener)listeners[i]).nodeDropped(evt);
	}
}
