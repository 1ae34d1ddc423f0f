/*
 * Tree whose nodes can be dragged and which scrolls when a drag nears its visible edges. A drag
 * gesture on a non-root row records the source path, renders a half-transparent image of the row
 * for single-selection trees, and starts a copy-or-move drag carrying the path in a JVM-local
 * TreePath flavor. drawDragImage highlights the row under a given point through the cell renderer,
 * which must be a UITreePeerRenderer, and paints the image by hand where the platform lacks
 * drag-image support. dragExit and dragDropEnd clear the highlight; dragDropEnd also drops the
 * image.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.hg.peer.UITreePeerRenderer;
import com.mathworks.mwswing.MJTree;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Tree with drag and drop and autoscroll support.
 *
 */
public class UIMJTree extends MJTree
        implements Autoscroll, DragGestureListener, DragSourceListener {
   
    // Private attributes
    private TreePath fpathSrc;
    /**
     * Image of the dragged row; stays null for trees not in single-selection mode, which makes
     * drawDragImage return early and startDrag get no image.
     */
    private BufferedImage fDragImage;
    /**
     * Press position relative to the dragged row's top-left corner; only its y is used to place
     * the hand-painted image.
     */
    private Point fOffset = new Point();
    private TreePath fLastPath = null;
    /**
     * Area covered by the last hand-painted drag image, repainted to erase it before the next
     * draw.
     */
    private Rectangle2D fRectDrag = new Rectangle2D.Float();
    /**
     * Last point drawn; a repeated call at the same point is skipped.
     */
    private Point fLastPt = new Point();
    /**
     * Pixel distance from the visible edges inside which autoscroll applies; added to every inset
     * from getAutoscrollInsets.
     */
    public int SCROLLING_MARGIN = 20;

    public UIMJTree() {
        super();
        // Registers this tree as both component and listener, so dragGestureRecognized runs when
        // the user starts a drag.
        DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(
            this,
            DnDConstants.ACTION_COPY_OR_MOVE,
            this);
    }

    public void dragGestureRecognized(DragGestureEvent dge) {

        Point ptDragOrigin = dge.getDragOrigin();

        // Null when the press is not on a row, so a drag from blank space starts nothing.
        TreePath path = getPathForLocation(ptDragOrigin.x, ptDragOrigin.y);
        if (path == null) {
            return;
        }

        // Don't drag the visible root
        if (isRootVisible() && getRowForPath(path) == 0) {
            return;
        }

        // Create a drag image for single selection trees
        if (getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {

            // create a drawing of the tree node
            Rectangle raPath = getPathBounds(path);
            // E.g. a press at (40, 52) on a row whose bounds start at (20, 48) gives an offset of
            // (20, 4).
            fOffset.setLocation(ptDragOrigin.x - raPath.x, ptDragOrigin.y - raPath.y);
            TreeCellRenderer tcr = getCellRenderer();
            // Assumes the renderer returns a JLabel; it is asked for an unselected, unfocused
            // rendering only to capture the node's look.
            JLabel lblRenderer = (JLabel)
                                 tcr.getTreeCellRendererComponent(this, path.
                getLastPathComponent(),
                                                                  false, isExpanded(path),
                                                                  getModel().
                                                                  isLeaf(path.
                getLastPathComponent()),
                                                                  0, false);
            // The label is not laid out in a container, so it must be sized by hand before
            // painting.
            lblRenderer.setSize( (int) raPath.getWidth(), (int) raPath.getHeight());

            // Create a buffered image
            fDragImage = new BufferedImage( (int) raPath.getWidth(),
                                           (int) raPath.getHeight(),
                                           BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D graphics = fDragImage.createGraphics();

            // Ask the cell renderer to paint itself into the BufferedImage
            graphics.setComposite(AlphaComposite.getInstance(AlphaComposite.
                SRC, 0.5f));
            // The SRC composite at alpha 0.5 writes the label's pixels at half opacity into the
            // premultiplied image.
            lblRenderer.paint(graphics);
            graphics.dispose();

            // Makes the single selection match the node being dragged.
            setSelectionPath(path);
        }
        Transferable transferable = new CTransferableTreePath(path);
        fpathSrc = path;
        // A null cursor leaves the cursor choice to the drag source; the image, if any, is offset
        // by (5, 5) where drag images are supported.
        dge.startDrag(null, fDragImage, new Point(5, 5), transferable, this);
    }

    public void drawDragImage(Point ptCurrentLocation, boolean moved) {

        // Bail if the mouse is still at the same point or there is no drag image
        if (ptCurrentLocation.equals(fLastPt) || fDragImage == null) {
            return;
        }
        // Get the previous dragover row and reset render so it is not shown
        // as a drop target in future draws
        int lastdragVrow = ( (UITreePeerRenderer) getCellRenderer()).
                           getDraggingRow();
        // When moved is false, -1 clears the highlight instead of marking the row under the point.
        int vRow = moved ?
                   getRowForLocation(ptCurrentLocation.x, ptCurrentLocation.y)
                   : -1;
        ( (UITreePeerRenderer) getCellRenderer()).setDraggingRow(vRow);

        // Repaint
        if (lastdragVrow >= 0) {
            // Repaints the old target row now that the renderer no longer marks it.
            Rectangle raLast = this.getRowBounds(lastdragVrow);
            this.paintImmediately(raLast);
        }
        else if (getSelectionCount() > 0 && moved) {
            this.repaint();
        }

        if (vRow >= 0) {
            Rectangle raNew = this.getRowBounds(vRow);
            // Paints the new target row at once with its drag highlight.
            this.paintImmediately(raNew);
        }

        // Draw the drag image
        if (!DragSource.isDragImageSupported()) {
            // Fallback drawing: erase the last rectangle, then paint the image at the point's x
            // and at y minus the press offset; e.g. point (100, 60), offset y 4 and an 80x18 image
            // give the rectangle (100, 56, 80, 18).
            fLastPt = ptCurrentLocation;
            Graphics2D g2 = (Graphics2D) this.getGraphics();
            // Undraw the old drag image first
            Rectangle rect = fRectDrag.getBounds();
            this.paintImmediately(rect);
            fRectDrag.setRect(ptCurrentLocation.x,
                              ptCurrentLocation.y - fOffset.y,
                              fDragImage.getWidth(),
                              fDragImage.getHeight());
            g2.drawImage(fDragImage,
                         AffineTransform.getTranslateInstance(fRectDrag.getX(),
                fRectDrag.getY()),
                         null);
        }
    }

    /**
     * Methods implemented for DragSourceListener interface
     */
    public void dragEnter(DragSourceDragEvent dsde) {
    }

    public void dragOver(DragSourceDragEvent dsde) {
    }

    /**
     * Drops the highlight as soon as the drag leaves, without waiting for the drop to end.
     */
    public void dragExit(DragSourceEvent dse) {
        // Clear the last dragover row
        ( (UITreePeerRenderer) getCellRenderer()).setDraggingRow( -1);
    }

    public void dropActionChanged(DragSourceDragEvent dsde) {
    }

    public void dragDropEnd(DragSourceDropEvent dsde) {
        // fpathSrc is cleared only after a successful move; a copy or failed drop keeps it.
        if (dsde.getDropSuccess() && dsde.getDropAction() ==
            DnDConstants.ACTION_MOVE) {
            fpathSrc = null;
        }
        // Clearing the image also stops the hand-painted fallback, since drawDragImage returns
        // while it is null.
        fDragImage = null;
        ( (UITreePeerRenderer) getCellRenderer()).setDraggingRow( -1);
        this.repaint();
    }

    /**
     * Implementation of the Autoscroll interface to add scrolling support
     */
    public void autoscroll(Point pt) {
        // Nearest row even between rows; negative only when the tree has no rows.
        int vRow = getClosestRowForLocation(pt.x, pt.y);
        if (vRow < 0) {
            return;
        }
        // Scroll by one row
        if (pt.y + this.getBounds().y < SCROLLING_MARGIN) {
            // pt.y plus the tree's y offset gives the point's y in the parent; e.g. tree at -200
            // and pt.y 210 give 10, under the margin of 20, so scroll up one row, otherwise down
            // one.
            vRow--;
        }
        else {
            vRow++;
        }
        // Keeps the step from going before the first or past the last row.
        if (vRow >= 0 && vRow < getRowCount()) {
            scrollRowToVisible(vRow);
        }
        this.repaint();
    }

    public Insets getAutoscrollInsets() {
        // Each inset is the distance from the tree's edge to the parent's edge plus the margin;
        // e.g. parent at y 0 and tree at y -200 give a top inset of 220.
        Rectangle raOuter = getParent().getBounds();
        Rectangle raInner = this.getBounds();
        return new Insets(raOuter.y - raInner.y + SCROLLING_MARGIN,
                          raOuter.x - raInner.x + SCROLLING_MARGIN,
                          raInner.y + raInner.height - raOuter.y -
                          raOuter.height + SCROLLING_MARGIN,
                          raInner.x + raInner.width - raOuter.x - raOuter.width +
                          SCROLLING_MARGIN);
    }

    /**
     * Inner class that implements a treepath data clipboard
     *
     */
    class CTransferableTreePath implements Transferable {
        /**
         * Local-object flavor, so the TreePath travels by reference and can be read only inside
         * the same JVM.
         */
        public final DataFlavor TREEPATH_FLAVOR = new DataFlavor(
            DataFlavor.javaJVMLocalObjectMimeType, "TreePath");
        private TreePath _path;

        private DataFlavor[] _flavors = {
            TREEPATH_FLAVOR
        };

        public CTransferableTreePath(TreePath path) {
            _path = path;
        }

        public DataFlavor[] getTransferDataFlavors() {
            return _flavors;
        }

        public boolean isDataFlavorSupported(DataFlavor flavor) {
            List<DataFlavor> lst = Arrays.asList(_flavors);
            return lst.contains(flavor);
        }

        public synchronized Object getTransferData(DataFlavor flavor) throws
            UnsupportedFlavorException {
            // Matches by MIME type alone, so any flavor of this local-object type returns the
            // path.
            if (flavor.isMimeTypeEqual(TREEPATH_FLAVOR.getMimeType())) {
                return _path;
            }
            else {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }
}
