/*
 * Wraps a Swing component so it can be shown as a child of a figure, inside a BorderLayout
 * container that is attached to the FigurePeer and positioned within it. Each public mutator runs
 * a pre-step on the caller's thread, which logs, records state and decides whether any work is
 * needed, then queues the matching do-step through HGUtils.invokeLater. The parent and the last
 * requested position are kept in fields so that queued steps and a later add can apply them. The
 * container exists only between a queued add and a queued remove.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;

import javax.swing.JComponent;

public class DefaultFigureUIChildImpl implements HGPeerQueueUser, FigureUIChild {
    
    /**
     * The wrapped component; getFigureComponent throws an Error while this is null.
     */
    protected JComponent fFigureComponent;
    
    /**
     * Created in doAdd and cleared in doRemove; while it is null, doSetPosition and doSetVisible
     * leave it alone.
     */
    private Container fFigureContainer;
    
    /**
     * Set by doPreAdd and cleared by doPreRemove and doRemove; addLogMessage logs only while this
     * is non-null, and getUserParentFigure reports it.
     */
    protected FigurePeer fParentFigure;
    
    // hold on to position data so that it's availible when we need
    // to show the figure.
    private double fX = 0;
    private double fY = 0;
    private double fW = 0;
    private double fH = 0;

    /**
     * Maintain a set of integers to indicate the Java method that has been called. 
     * The first and last indices are defined here by number. All other indices
     * are defined relative to these numbers.
     */
    private static final int sFirstMethodIndex = 0;
    /**
     * Each index serves as the method id given to HGPeerRunnable and to addLogMessage.
     */
    protected static final int sAddFigureChild = sFirstMethodIndex + 0;
    protected static final int sRemoveFigureChild = sFirstMethodIndex + 1;
    protected static final int sSetPosition = sFirstMethodIndex + 2;
    protected static final int sSetVisible = sFirstMethodIndex + 4;
    private static final int sLastMethodIndex = sFirstMethodIndex + 4;
    
    private static final String[] sLogMessages = {       
        "addFigureChild",
        "removetFigureChildUnits",
        "setFigureChildPosition",
        "setFigureChildVisible"
    };
    
    public DefaultFigureUIChildImpl(JComponent componentHandle) {
        setFigureComponent(componentHandle);
    }
    
    /**
     * doPreAdd runs at once; the add is queued only when both the parent and the component are
     * non-null.
     */
    public void addComponent(final FigurePeer parent, final int index) {
        if (doPreAdd(parent)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureChild, sAddFigureChild, false) {
                public void run() {
                    doAdd(parent, index);
                }
            });
        }
    }
    
    /**
     * The remove is queued only when doPreRemove finds the parent, handle and component all
     * non-null.
     */
    public void removeComponent(final FigurePeer parent, final Container handle) {
        if (doPreRemove(parent, handle)){
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveFigureChild, sRemoveFigureChild, false) {
                public void run() {
                    doRemove(parent, handle);
                }
            });
        }     
    }
    
    protected boolean doPreAdd(FigurePeer anchor) {
        addLogMessage(sAddFigureChild);
        fParentFigure = anchor;
        return (fParentFigure != null && fFigureComponent != null);
    }
    
    protected void doAdd(FigurePeer anchor, int index) {
        // A lightweight parent gets a non-opaque Swing panel so the figure shows through;
        // otherwise a heavyweight AWT Panel is used.
        if (anchor.useLightWeightContainer()) {
            MJPanel panel = new MJPanel(new BorderLayout());
            panel.setOpaque(false);
            fFigureContainer = panel;
        } else {
            fFigureContainer = new Panel(new BorderLayout());
        }
        fFigureContainer.setFocusable(false);
        // The container copies the component's current visibility, so a component hidden before
        // the add stays hidden.
        fFigureContainer.setVisible(getFigureComponent().isVisible());
        fFigureContainer.add(getFigureComponent());
        // Uses the anchor argument rather than the field set in doPreAdd, since a later
        // doPreRemove can null that field before this queued task runs.
        anchor.addUIcontrol(fFigureContainer, index);
        
        // ensure that the added component has been layed out appropriately
        doSetPosition(fX, fY, fW, fH);
    }
    
    protected boolean doPreRemove(FigurePeer parentFigure, Container handle) {
        addLogMessage(sRemoveFigureChild);
        // The parent field is cleared whatever the result, so logging stops and
        // getUserParentFigure returns null as soon as a remove is requested.
        boolean willAdd = parentFigure != null && handle != null && fFigureComponent != null;
        fParentFigure = null;
        return willAdd;
    }
    
    protected void doRemove(FigurePeer parent, Container handle) {
        // This guard makes a remove with no prior add, or a second remove, do nothing.
        if (null != getFigureComponent() && null != fFigureContainer) {
            fFigureContainer.remove(getFigureComponent());
            parent.removeUIcontrol(fFigureContainer);
            fFigureContainer = null;
            fParentFigure = null;
        }
    }

    public Component getFigureComponent(){
      if (fFigureComponent == null)
          throw new Error("Figure component handle not set.");
      return fFigureComponent;
    }
    
    protected void setFigureComponent(JComponent componentHandle) {
        fFigureComponent = componentHandle;
    }
    
    public Container getFigureContainer() {
        return fFigureContainer;
    }
    
    public double[] getPosition() {
        // Returns the last requested position from the fields rather than the container's bounds,
        // in a new array each call.
        double[] array = new double[4];
        array[0] = fX;
        array[1] = fY;
        array[2] = fW;
        array[3] = fH;
        return array;
    }

    public void setPosition(final double x, final double y, 
                            final double width, final double height) {
        // Nothing is queued when the position is unchanged.
        if (doPreSetPosition(x, y, width, height)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7, false) {
                public void run() {
                    doSetPosition(x, y, width, height);
                }
            });
        }
    }
    
    protected boolean doPreSetPosition(double x, double y, double width, double height) {
        addLogMessage(sSetPosition);
        
        // TODO: corner case, if container hasn't been created yet.
        boolean willPosition = (!(fX == x &&
                                  fY == y &&
                                  fW == width &&
                                  fH == height));
        // The values are stored even when unchanged or before the container exists, so doAdd can
        // apply them later; for example, a first call with (0, 0, 0, 0) matches the initial
        // fields, returns false and queues nothing.
        fX = x;
        fY = y;
        fW = width;
        fH = height;
        return willPosition;
    }
    
    /**
     * Position the container relative to the enclosing figure. Since the 
     * container has already been added, we need to get the parent, then
     * figure out where to position the component so that the reported units
     * and position align up with the 'x' and 'y' params.
     */
    protected void doSetPosition(double x, double y, double width, double height) {
        if (fFigureContainer != null) {
            final Component parent = fFigureContainer.getParent();
            if (parent != null) {
                double parentHeight = parent.getBounds().getHeight();
                // The figure measures y upward from its bottom edge while AWT measures it down
                // from the top, so with a parent height of 400, y 50 and height 100 the
                // container's top edge lands at 250; the casts truncate fractions.
                fFigureContainer.setBounds((int) x, (int) (parentHeight - y - height), 
                                           (int) width, (int) height);
            }
        }
    }

    
    public void setPosition(final double[] array) {
        // The array must hold at least four entries; any beyond the fourth are ignored.
        setPosition(array[0], array[1], array[2], array[3]);
    }

    public void setVisible(String iNewState) {
        // Only the exact, case-sensitive strings "on" and "off" are accepted; any other value
        // throws an Error.
        if (iNewState.equals("on")) {
            setVisible(true);
        } else if (iNewState.equals("off")) {
            setVisible(false);
        } else {
            throw new Error("Invalid value for Visible - expected 'on' or 'off'");
        }
    }
    
    public void setVisible(final boolean isVisible) {
        // Unlike add, remove and position, this has no pre-step and is queued on every call.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisible, 7) {
            public void run() {
                doSetVisible(isVisible);
            }
        });
    }
    
    protected void doSetVisible(boolean isVisible) {
        // The component and its container are both set, so they stay in step after an add.
        getFigureComponent().setVisible(isVisible);  
        if (null != fFigureContainer) {
            fFigureContainer.setVisible(isVisible);
        }
    }
    
    /**
     * Standard getter for Visible property.
     */
    public boolean isVisible() {
        return getFigureComponent().isVisible();
    }

    public FigurePeer getUserParentFigure() {
        return fParentFigure;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodId) {
        String desc = null;
        // Ids outside the first-to-last range give null rather than a message.
        if ((methodId >= sFirstMethodIndex) && (methodId <= sLastMethodIndex)) { 
            desc = sLogMessages[methodId - sFirstMethodIndex];
        }
        return desc;
    }
    
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    public void addLogMessage(int methodId) {
        // Logging needs a parent figure, debug options turned on and an id no higher than the last
        // method index.
        if (null != fParentFigure && 
                DebugUtilities.isDebugOptions() && 
                methodId <= getUserLastMethodID()) {  
            DebugUtilities.logMessage(32, 
                    this.getClass().getName() + "." + 
                    getUserMethodDescription(methodId), this);
        }
    }

}
