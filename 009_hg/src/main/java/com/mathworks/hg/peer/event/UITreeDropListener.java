/*
 * Turns a drag-and-drop gesture on the peer's tree into a NodeDroppedEvent fired through the peer.
 * The tree node under the drop point is the target, and the first selected node is the dragged
 * one. acceptDrag and rejectDrag record the last decision in fLastDragAccepted. dragOver passes
 * that flag to the tree when it redraws the drag image, so the image reflects whichever of the two
 * ran last.
 */
package com.mathworks.hg.peer.event;

import com.mathworks.hg.peer.UITreeNode;
import com.mathworks.hg.peer.UITreePeer;

import java.awt.Point;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;

import javax.swing.tree.TreePath;

public class UITreeDropListener extends DropTargetAdapter {
    private UITreePeer fUITree;
    /**
     * Stays false until acceptDrag runs, so the drag image is drawn as rejected by default.
     */
    private boolean fLastDragAccepted = false;

    public UITreeDropListener( UITreePeer uiTree ) {
        fUITree = uiTree;
    }

    //do the work of the drop here!
    public void drop(DropTargetDropEvent event) {
        Point p = event.getLocation();
        // Null when the point is over no row, which leaves targetNode null and suppresses the
        // event.
        TreePath treePath = fUITree.getTree().getPathForLocation( p.x, p.y );
        UITreeNode targetNode = null;
        if (null != treePath) {
            targetNode = (UITreeNode)( treePath.getLastPathComponent() );
        }
        UITreeNode[] selection = fUITree.getSelectedNodes();
        // @TODO handle more than one node being dragged.
        if ( null != targetNode && null != selection[0]) {
            fUITree.fireNodeDropped( new NodeDroppedEvent( selection[0], targetNode ) );
        }
    }

    public void dragExit(DropTargetEvent e) {
        super.dragExit(e);
    }

    public void dragOver(DropTargetDragEvent event) {
        super.dragOver( event );
        // The default fLastDragAccepted value false gets overridden 
        // if acceptDrag is called.
        Point dragPosition = new Point(event.getLocation().x, event.getLocation().y);
        fUITree.getTree().drawDragImage( dragPosition, fLastDragAccepted );
    }

    // Following method accepts drags that are OK.
    public void acceptDrag( DropTargetDragEvent event, int autoExpandCount ) {
        fLastDragAccepted = true;
        event.acceptDrag( event.getDropAction() );
    }

    public void rejectDrag(DropTargetDragEvent e) {
        fLastDragAccepted = false; 
        e.rejectDrag();
    }
}
