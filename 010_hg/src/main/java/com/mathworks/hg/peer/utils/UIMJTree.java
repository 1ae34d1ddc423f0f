/*
 * Makes a tree a drag source with autoscrolling. A drag gesture on a row other than a visible root
 * starts a drag that carries that row's TreePath in a JVM-local transferable. In single-selection
 * mode the gesture also renders the row into a translucent image and selects it. While dragging,
 * drawDragImage, called from outside this class, records the row under the pointer on the cell
 * renderer, which must be a UITreePeerRenderer, and paints the image itself when the platform
 * cannot. dragExit and dragDropEnd reset that row, and dragDropEnd also drops the image. The
 * image, the pointer offset and the last drawn point are shared between these methods.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.hg.peer.UITreePeerRenderer;
import com.mathworks.mwswing.MJTree;

import java.awt.AlphaComposite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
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

import javax.swing.JLabel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class UIMJTree
    extends MJTree
    implements Autoscroll, DragGestureListener, DragSourceListener
{
    /**
     * Path being dragged. It is set when a drag starts, cleared after a successful move, and
     * otherwise kept until the next drag.
     */
    private TreePath fpathSrc;
    private BufferedImage    fDragImage;
    /**
     * Where inside the dragged row's bounds the press happened. drawDragImage uses its y to keep
     * the image aligned vertically with the pointer.
     */
    private Point            fOffset = new Point();
    private TreePath         fLastPath = null;
    /**
     * Area last covered by the hand-painted drag image, repainted to erase it before the next
     * draw.
     */
    private Rectangle2D      fRectDrag = new  Rectangle2D.Float();
    /**
     * Last point drawn on the hand-painted path; a repeat call with the same point does nothing.
     */
    private Point            fLastPt = new Point();

    public UIMJTree()
    {
        super();
        // A headless environment cannot provide a drag source, so the recognizer is installed only
        // when there is a display.
        if (!GraphicsEnvironment.isHeadless()) {
            DragSource dragSource = 
                DragSource.getDefaultDragSource();
      
            dragSource.createDefaultDragGestureRecognizer(
                                    this,                             // component where drag originates
                                    DnDConstants.ACTION_COPY_OR_MOVE, // actions
                                    this);                            // drag gesture recognizer
        }
    }

    /**
     *  Overridden from DragGestureListener
     * @param event
     */
    public void dragGestureRecognized(DragGestureEvent event)
    {
        Point ptDragOrigin = event.getDragOrigin();
        TreePath path = getPathForLocation(ptDragOrigin.x,ptDragOrigin.y);

        // Presses outside any row start no drag.
        if(path==null)
            return;

        // Don't drag the visible root
        if(isRootVisible() && getRowForPath(path) == 0)
        {
            return;
        }

        // A drag image is built and the row selected only in single-selection mode. In other modes
        // fDragImage keeps what it held, which is null after a finished drag, so the drag runs
        // without an image.
        if (getSelectionModel().getSelectionMode() == TreeSelectionModel.SINGLE_TREE_SELECTION) {
            Rectangle raPath = getPathBounds(path);
            // Example: a press at (30, 52) on a row whose bounds start at (18, 48) gives an offset
            // of (12, 4).
            fOffset.setLocation(ptDragOrigin.x-raPath.x,ptDragOrigin.y-raPath.y);

            // The renderer is asked for the row as unselected, without focus and at row 0, so the
            // image shows the plain label. The cast requires the renderer component to be a
            // JLabel.
            JLabel lbl = (JLabel)this.getCellRenderer().getTreeCellRendererComponent(this,
                path.getLastPathComponent(),false,isExpanded(path), getModel().isLeaf(path.getLastPathComponent()),0,false);
            lbl.setSize((int)raPath.getWidth(),(int)raPath.getHeight());

            fDragImage = new BufferedImage((int)raPath.getWidth(),(int)raPath.getHeight(),BufferedImage.TYPE_INT_ARGB_PRE);
            Graphics2D g2d = fDragImage.createGraphics();
            // SRC with alpha 0.5 writes the label's pixels at half opacity into the premultiplied
            // image, which makes it translucent.
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC, 0.5f));
            lbl.paint(g2d);
            g2d.dispose();

            setSelectionPath(path);
        }

        //offset of the drag image from the cursor
        Point ptOffset = new Point(5, 5); 

        // build the java transferable object for this drag oper. 
        Transferable transferable = new CTransferableTreePath(path);

        // save the source path
        fpathSrc = path;

        //start the drag!
        event.startDrag(null, fDragImage, ptOffset, transferable, this);
    }

    //Draw drag feedback for dest.
    public void drawDragImage(Point pt, boolean spring) {
        // fLastPt is updated only on the hand-painted branch below, so this early return skips
        // repeats only when the platform lacks drag image support.
        if(pt.equals(this.fLastPt)) {
            return;
        }

        if (fDragImage == null) {
            return;
        }

        int oldrow = ((UITreePeerRenderer) this.getCellRenderer()).getDraggingRow();
        // When spring is false no row is marked, which clears the highlight.
        int newRow = spring ? this.getRowForLocation(pt.x, pt.y) : -1;
        ((UITreePeerRenderer) this.getCellRenderer()).setDraggingRow(newRow);
        // The previously highlighted row is repainted at once so its mark disappears. When there
        // was no such row but a selection exists, the whole tree is repainted if a new row is
        // being marked.
        if (oldrow >= 0) {
            paintImmediately(this.getRowBounds(oldrow));
        } else {
            if (getSelectionCount() > 0) {
                // overlay on top of the selected path
                if (spring) {
                    this.repaint();
                }
            }
        }

        if (newRow >= 0) {
            paintImmediately(this.getRowBounds(newRow));
        }

        //use the DragImage API if supported
        //otherwise, implement the drag image. 
        if (!DragSource.isDragImageSupported()) {
            // Without native drag image support, the image is painted straight onto the tree's
            // graphics outside the normal paint cycle. It is placed at the pointer's x, shifted up
            // by fOffset.y, and erased on the next call.
            fLastPt = pt;
            Graphics g = this.getGraphics();
            Graphics2D g2d = (Graphics2D) g;

            // first erase old image
            paintImmediately(fRectDrag.getBounds());

            // calculate the new drag location's upper left corner.
            fRectDrag.setRect(fLastPt.x, fLastPt.y - fOffset.y, fDragImage.getWidth(), fDragImage.getHeight());

            // draw the new image at the calculated location.
            g2d.drawImage(fDragImage, AffineTransform.getTranslateInstance(fRectDrag.getX(), fRectDrag.getY()), null);
        }
    }

    class CTransferableTreePath implements Transferable
    {
        /**
         * The JVM-local object MIME type means the path is handed over as the same object, and
         * only within this JVM.
         */
        public final DataFlavor TREEPATH_FLAVOR = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType, "TreePath");
        private TreePath _path;
        private DataFlavor[] _flavors = { TREEPATH_FLAVOR };

        public CTransferableTreePath(TreePath path)
        {
            _path = path;
        }

        @Override
        public DataFlavor[] getTransferDataFlavors()
        {
            return _flavors;
        }

        @Override
        public boolean isDataFlavorSupported(DataFlavor flavor)
        {
            return Arrays.asList(_flavors).contains(flavor);
        }

        @Override
        public synchronized Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException
        {
            // Only the MIME type is compared here, while isDataFlavorSupported uses full flavor
            // equality.
            if (flavor.isMimeTypeEqual(TREEPATH_FLAVOR.getMimeType()))
            {
                return _path;
            }
            else
            {
                throw new UnsupportedFlavorException(flavor);
            }
        }
    }

    @Override
    public void dragEnter(DragSourceDragEvent event)
    {
    }

    @Override
    public void dragOver(DragSourceDragEvent event)
    {
    }

    @Override
    public void dragExit(DragSourceEvent event)
    {
        ((UITreePeerRenderer) this.getCellRenderer()).setDraggingRow(-1);
    }

    @Override
    public void dropActionChanged(DragSourceDragEvent event)
    {
    }

    /**
     *  Overridden from DragSourceListener
     */ 
    public void dragDropEnd(DragSourceDropEvent event)
    {
        // After a successful move the source path is dropped; after a copy or a failed drop it is
        // kept. The cleanup that follows runs in every case.
        if (event.getDropSuccess()) 
        {
            if (event.getDropAction() == DnDConstants.ACTION_MOVE)
            { fpathSrc = null; }
        }
        //clean up drawing code
        fDragImage = null;
        ((UITreePeerRenderer) this.getCellRenderer()).setDraggingRow(-1);
        this.repaint();
    }

    /**
     * Implemented as required by the Autoscroll interface.
     *
     */
    public void autoscroll(Point ptDragOrigin)
    {
        // The closest row is used so that points between or below rows still map to a row.
        int nRow = getClosestRowForLocation(ptDragOrigin.x, ptDragOrigin.y);

        if (nRow < 0)
            return;

        // Example: with the tree scrolled so its bounds start at y = -100, a pointer at tree y =
        // 110 gives 10. That is under the 20-pixel margin, so the row above is scrolled into view;
        // otherwise the row below is.
        if ((ptDragOrigin.y + getBounds().y <   SCROLLING_MARGIN))
            nRow--;
        else
            nRow++;

        // Stepping past the first or last row scrolls nothing, but the tree is still repainted.
        if ( (nRow >= 0) && (nRow < getRowCount()))
        {
            scrollRowToVisible(nRow);
        }

        repaint();
    }

    /**
     * Implemented as required by the Autoscroll interface.
     *
     */
    public Insets getAutoscrollInsets()
    {
        // Each inset is the distance from a tree edge to the matching edge of the parent's bounds,
        // plus the margin, so autoscroll triggers near the visible edges. Example: a tree at y =
        // -100 with height 1000, in a parent at y = 0 with height 300, gives top 120 and bottom
        // 620.
        Rectangle vis = getParent().getBounds();
        Rectangle tree = this.getBounds();

        return new Insets(vis.y - tree.y + this.SCROLLING_MARGIN,
                          vis.x - tree.x + this.SCROLLING_MARGIN,
                          tree.y + tree.height - vis.y - vis.height + this.SCROLLING_MARGIN, 
                          tree.x + tree.width - vis.x - vis.width + this.SCROLLING_MARGIN);

    }

    /**
     * Pixel width of the band at the visible edges where autoscroll starts. The field is public
     * and mutable and is read on each call.
     */
    public int SCROLLING_MARGIN = 20;
}
