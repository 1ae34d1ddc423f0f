package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.UIControlMouseNotification;
import com.mathworks.hg.peer.UIControlMouseWheelNotification;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Wraps one AWT component as a figure child. Position and visibility requests arrive on the user
 * thread and are applied later on the peer thread through HGUtils.invokeLater.
 */
public class DefaultFigureUIChildImpl implements HGPeerQueueUser, FigureUIChild {
    protected Component fComponent;
    protected UIComponentParent fCompParent; // the parent we are added to

    /**
     * The cached position is written on the user thread. Y is the bottom edge, and doSetPosition
     * converts it to a top edge.
     */
    protected double fX = 0, fY = 0, fW = 0, fH = 0; //position

    // Method Indices
    private static final int sFirstMethodIndex = 0;
    /**
     * Indices are chained. A subclass starts its own indices at getLastMethodIndex() + 1 so it
     * does not overlap these.
     */
    protected static final int sAddFigureChild = sFirstMethodIndex;
    protected static final int sRemoveFigureChild = sAddFigureChild + 1;
    protected static final int sSetPosition = sRemoveFigureChild + 1;
    protected static final int sSetVisible = sSetPosition + 2;
    protected static final int sLastMethodIndex = sSetVisible;
    // Method names for log messages
    private static final String[] sLogMessages = {
        "addFigureChild",
        "removetFigureChildUnits",
        "setFigureChildPosition",
        "setFigureChildVisible"
    };


    /**
     * Wraps the given UI component.
     * Calls to {@link #getFigureComponent()} return the wrapped component.
     * @param c the wrapped UI component
     */
    public DefaultFigureUIChildImpl(Component c) {
        fComponent = c;
    }

    /**
     * add the wrapped Component to the given parent
     */
    public void addComponent(final UIComponentParent uiParent, final int index) {
        // Work is queued only when the pre-step allows it. A null parent queues nothing, so doAdd
        // never receives null.
        if (doPreAdd(uiParent, index)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureChild, sAddFigureChild, false) {
                public void run() {
                    doAdd(uiParent, index);
                }
            });
        }
    }

    /**
     * Called on the user thread prior to adding the component.
     * @return true if the peer thread method is to be called
     */
    protected boolean doPreAdd(UIComponentParent uiParent, int index) {
        addLogMessage(sAddFigureChild);
        boolean canUpdate = false;
        if (uiParent != null) {
            canUpdate = true;
        }
        return canUpdate;
    }

    /**
     * Called on the Peer thread to add the component
     */
    protected void doAdd(UIComponentParent fc, int index) {
        // The parent is recorded first so that later mouse, focus and validator calls can reach
        // it.
        fCompParent = fc;
        fc.addUIcontrol(fComponent, index);
        // The cached position is reapplied here. Earlier setPosition calls did nothing while the
        // component had no AWT parent.
        doSetPosition(fX, fY, fW, fH);
    }

    /**
     * remove the wrapped Component from the given parent
     */
    public void removeComponent(final UIComponentParent fc) {
        if (doPreRemove(fc)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveFigureChild,
                                                           sRemoveFigureChild,
                                                           false) {
                                    public void run() { doRemove(fc); }
                                });
        }
    }

      /**
    * called on the user thread prior to removing the component
    */
    protected boolean doPreRemove(UIComponentParent fc) {
        addLogMessage(sRemoveFigureChild);
        return true;
    }

    /**
     * the peer thread method called to remove the figure child from the
     * parent.
     * @param fc the parent to remove the figure child from.
     */
    protected void doRemove(UIComponentParent fc) {
        // A null parent skips the AWT removal, but the stored parent is cleared either way.
        if (fc != null) {
            fc.removeUIcontrol(fComponent);
        }
        fCompParent = null;
    }

    /**
     * Throws an Error instead of returning null, so callers never see a null component.
     */
    protected Component getFigureComponent() {
        if (fComponent != null) {
            return fComponent;
        } else {
            throw new Error("Figure component handle not set.");
        }
    }

    /**
     * Get wrapped component's position
     * @return The stored position of the Component
     */
    public double[] getPosition() {
        // Returns a new array on each call, so changing it leaves the stored position unchanged.
        double[] dims = {fX,fY,fW,fH};
        return dims;
    }

    /**
     * Translate given origin to the specified position
     * @param newPositionAndSize double array representing new coordinates
     */
    public void setPosition(double[] newPositionAndSize) {
        // The array must hold at least four values: x, y, width and height.
        setPosition(newPositionAndSize[0], newPositionAndSize[1],
                    newPositionAndSize[2], newPositionAndSize[3]);
         return;
     }

    /**
     * Translate given origin to the specified position
     */
    public void setPosition(final double X, final double Y, final double Width, final double Height) {
        if (doPreSetPosition(X, Y, Width, Height)) {
            // Nothing is queued when the position is unchanged.
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7, false) {
                public void run() { doSetPosition(X, Y, Width, Height); }
            });
        }
    }

    /**
     * called on the user thread prior to setting the component position
     * @return true if the position changed and the peer thread should
     * call the update
     */
    public boolean doPreSetPosition(double X, double Y, double Width, double Height) {
        addLogMessage(sSetPosition);

        // The fields are updated at once, so getPosition shows the new value before the peer
        // thread applies it. A NaN value always counts as a change.
        boolean canupdate =  (fX != X) || (fY != Y) || (fW != Width) || (fH != Height);
        fX = X;
        fY = Y;
        fW = Width;
        fH = Height;
        return canupdate;
    }

    /**
     * Set the bounds of the wrapped component; Y is the bottom edge
     */
    public void doSetPosition(double X, double Y, double Width, double Height) {
        if (fComponent != null && fComponent.getParent() != null) {
            // The bottom-edge Y becomes a top edge. For x=10, y=100, w=50, h=30 the bounds are
            // (10, 70, 50, 30). The int casts truncate.
            fComponent.setBounds((int)X,(int)(Y-Height),(int)Width,(int)(Height));
       }
    }

     /**
     * when visible is "on" the wrapped component will be set to visible
     * @param newVisible "on" or "off"
     */
    public void setVisible(String newVisible) {
        // The match is case-sensitive. Any other string throws an Error, and null throws a
        // NullPointerException.
        if (newVisible.equals("on")) {
            setVisible(true);
        } else if (newVisible.equals("off")) {
            setVisible(false);
        } else {
            throw new Error("Invalid value for Visible - expected 'on' or 'off'");
        }
    }
    /**
     * set the wrapped Component visibility
     */
    public void setVisible(final boolean isVisible) {
        // No pre-step runs here, so the request is queued even when the visibility is unchanged.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisible, 7) {
            public void run() { doSetVisible(isVisible); }                                        });
    }

    public void doSetVisible(boolean isVisible) {
        getFigureComponent().setVisible(isVisible);
    }

    /**
     * get the wrapped Component's visibility
     */
    public boolean isVisible() {
        return getFigureComponent().isVisible();
    }

    public UIComponentParent getComponentParent() {
        return fCompParent;
    }

    public FigureValidator getParentFigureValidator() {
        return fCompParent;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodIndex) {
        String out = null;
        // Returns null for indices outside this class's range, which lets subclasses supply their
        // own names.
        if (methodIndex >= sFirstMethodIndex && methodIndex <= sLastMethodIndex) {
            out = sLogMessages[methodIndex - sFirstMethodIndex];
        }
        return out;
    }

    protected static int getLastMethodIndex() { return sLastMethodIndex; }

    /**
     * Add a log message with the specified method id
     */
    public void addLogMessage(final int methodIndex){
        // Only indices up to the current class's last method ID are logged.
        if (DebugUtilities.isDebugOptions() && (methodIndex <= getUserLastMethodID())) {
            DebugUtilities.logMessage(32,getClass().getName() + "."+ getUserMethodDescription(methodIndex),this);
        }
    }

    /**
    * A utility method for logging debugging messages.
    */
    public void addLogMessage(final int category, final String message){
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(category,message,this);
        }

    }

    public void handleMouseEvent(MouseEvent me, boolean clickFromUI) {
        // Mouse events are dropped while the child is not added to a parent.
        if (null != fCompParent) {
            fCompParent.handleNotification(new UIControlMouseNotification(me, clickFromUI));
        }
    }

    public void handleMouseWheelEvent(MouseWheelEvent mwe) {
        if (null != fCompParent) {
            fCompParent.handleNotification(new UIControlMouseWheelNotification(mwe));
        }
    }

    /**
     * Does nothing by default.
     */
    public void manageFocusRequest() {
    }


}
