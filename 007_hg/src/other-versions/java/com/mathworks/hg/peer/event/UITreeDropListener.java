package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.UITreeNode;
import com.mathworks.hg.peer.UITreePeer;

import java.awt.Point;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

/**
 *  Drop listener for UITreePeer.
 *  This is called in response to user drag and drop actions.
 *
 */
public class UITreeDropListener extends DropTargetAdapter {

	/** The UITree this listener is listening to */
	private UITreePeer fUITree;

	/** Was the last drag event accepted? */
	private boolean fLastDragAccepted = false;

	/**
	 * Constructor for UITreeDropListener
	 * @param uiTree The UITree this listener is listening to
	 */
	public UITreeDropListener(UITreePeer uiTree) {
		fUITree = uiTree;
	}

	/**
	 * A drop has been performed.
	 * See if a valid drop location exists, and if so, inform the UITree controller.
	 *
	 * @param dtde the drop target event information.
	 */
	public void drop(DropTargetDropEvent dtde) {
		// Get the drop location.
		Point p = dtde.getLocation();
		// Null when the drop point lies below the last row or outside any row.
		TreePath nearest = fUITree.getTree().getPathForLocation(p.x, p.y);
		UITreeNode nearestNode = null;
		if ( nearest != null ) {
			nearestNode = (UITreeNode)nearest.getLastPathComponent();
		}

		UITreeNode[] selectedNodes = fUITree.getSelectedNodes();
		// Only the first selected node is reported. This indexes element 0 without checking, so an
		// empty selection array would throw here.
		if ( nearestNode != null && selectedNodes[0] != null ) {
			// A drop that lands outside every row is ignored, and no event is fired.
			fUITree.fireNodeDropped(new NodeDroppedEvent(selectedNodes[0], nearestNode));
		}
	}

	/**
	 * Called on the drop target while a drag operation is still in progress and
	 * the drag exits the drop target; this notification is not sent if the drop
	 * is successful.
	 *
	 * @param dte the drop target event information.
	 */
	public void dragExit (DropTargetEvent dte) {
		super.dragExit(dte);
	}

	/**
	 * Called on the drop target while a drag operation is still in progress
	 * when the drag pointer moves over this drop target.
	 *
	 * @param dtde the drop target event information.
	 */
	public void dragOver(DropTargetDragEvent dtde) {
		super.dragOver(dtde);
		// The point is copied so that drawing never holds the event's own Point.
		Point p = new Point(dtde.getLocation().x,dtde.getLocation().y);
		// The image reflects whether the last acceptDrag or rejectDrag call accepted the drag; it
		// starts out as rejected.
		fUITree.getTree().drawDragImage(p, fLastDragAccepted);
	}

	/**
	 * Mark the last drag event as having been accepted.
	 *
	 * @param dtde the drop target event information.
	 * @param i the drag action
	 */
	public void acceptDrag (DropTargetDragEvent dtde, int i) {
		// The action argument is ignored; the event's current drop action is accepted instead.
		fLastDragAccepted = true;
		dtde.acceptDrag(dtde.getDropAction());
	}

	/**
	 * Mark the last drag event as having been rejected.
	 *
	 * @param dtde the drop target event information.
	 */
	public void rejectDrag(DropTargetDragEvent dtde) {
		// The flag is cleared first so the next dragOver paints the image as rejected.
		fLastDragAccepted = false;
		dtde.rejectDrag();
	}

}
