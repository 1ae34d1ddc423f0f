package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.UIControlMouseNotification;
import com.mathworks.hg.peer.UIControlMouseWheelNotification;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

/**
 * Default implementation of @see FigureUIChild interface.
 */
public class DefaultFigureUIChildImpl implements HGPeerQueueUser, FigureUIChild {
    // ------------------------------------------------------------------------
    // Java-based data

    /**
     * Java-based UI components (each type of compatible Figure children has different
     * Java-based components).
     */
    protected Component fComponent;
    /**
     * Set when the add runs on the EDT and cleared on remove; null means not attached.
     */
    protected UIComponentParentWithLayout fCompParent;

    // ------------------------------------------------------------------------
    // Java user methods IDs
    private static final int sFirstMethodIndex = 0;
    protected static final int sAddFigureChild = sFirstMethodIndex + 0x0000;
    protected static final int sRemoveFigureChild = sFirstMethodIndex + 0x0001;

    /**
     * IDs 2 and 3 have no constants here; the table still holds four entries, so sSetVisible (4)
     * has no description.
     */
    protected static final int sSetVisible = sFirstMethodIndex + 0x0004;
    protected static final int sLastMethodIndex = sSetVisible;

    /**
     * Indexed by ID minus sFirstMethodIndex; getUserMethodDescription bounds-checks against the
     * length.
     */
    private static final String[] sLogMessages = { "addFigureChild", //$NON-NLS-1$
            "removetFigureChildUnits", //$NON-NLS-1$
            "setFigureChildPosition", //$NON-NLS-1$
            "setFigureChildVisible", //$NON-NLS-1$
    };

    // ------------------------------------------------------------------------
    // constructors / init
    public DefaultFigureUIChildImpl(final Component fComponent) {
        this.fComponent = fComponent;
    }

    // ------------------------------------------------------------------------
    // implementation of the FigureUIChild interface

    public void addComponent(final UIComponentParentWithLayout compParent, int stackIndex) {
        if (doPreAdd(compParent, stackIndex)) {
            // Runs on the EDT: parent pre-operation, add, then post-operation, in that order.
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureChild, 0, false) {
                public void run() {
                    // Let the parent prepare for the addition
                    compParent.doAddPreOperation();

                    // add-it
                    doAdd(compParent, stackIndex);

                    // Tell the parent component that the component has been fully added
                    compParent.doAddPostOperation();
                }
            });
        }
    }

    /**
     * Pre addComponent handler.
     */
    protected boolean doPreAdd(final UIComponentParentWithLayout compParent, final int aStackIndex) {
        // log request
        addLogMessage(sAddFigureChild);
        
        // check parameters
        boolean status = false;
        // A null parent aborts the add, and nothing is queued.
        if (compParent != null) {
            status = true;
        }

        // return status
        return status;
    }

    protected void doAdd(final UIComponentParentWithLayout compParent, final int stackIndex) {
        // Add uicontrol
        fCompParent = compParent;
        // The parent is recorded before insertion so handlers reached during the add can see it.
        compParent.addUIcontrol(fComponent, stackIndex);
    }

    public void removeComponent(final UIComponentParentWithLayout compParent) {
        if (doPreRemove(compParent)) {
            // Always queued; doRemove tolerates a null parent.
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveFigureChild, 1, false) {
                public void run() {
                    
                    // Let the parent prepare for the removal
                    compParent.doRemovePreOperation();
                    
                    // remove-it
                    doRemove(compParent);
                    
                    // Tell the parent component that the component has been fully removed
                    compParent.doRemovePostOperation();
                }
            });
        }
    }

    /**
     * Pre-operation on remove Component.
     */
    protected boolean doPreRemove(final UIComponentParentWithLayout compParent) {
        // log request
        addLogMessage(sRemoveFigureChild);
        
        return true;
    }

    protected void doRemove(final UIComponentParentWithLayout compParent) {
        // remove uicontrol
        if (compParent != null) {
            compParent.removeUIcontrol(fComponent);
        }
        // Cleared even without a parent, so mouse forwarding stops after removal.
        fCompParent = null;
    }

    /**
     * Return the figure component.
     */
    protected Component getFigureComponent() {
        // Fails fast with an Error instead of returning null to callers.
        if (fComponent == null) {
            throw new Error("Figure component handle not set."); //$NON-NLS-1$
        }
        return fComponent;
    }

    public void doSetPosition(final double left, final double bottom, final double width, final double height) {
        if (fComponent != null && fComponent.getParent() != null) {
            // Converts the bottom edge to a top y. Example: bottom 100, height 30 gives y 70.
            // Values are truncated to int.
            fComponent.setBounds((int) left, (int) (bottom - height), (int) width, (int) height);
        }
    }

    public void setVisible(final String value) {
        // Only the exact lowercase "on" and "off" are accepted; a null value throws
        // NullPointerException.
        if (value.equals("on")) { //$NON-NLS-1$
            setVisible(true);
        } else if (value.equals("off")) { //$NON-NLS-1$
            setVisible(false);
        } else {
            throw new Error("Invalid value for Visible - expected 'on' or 'off'"); //$NON-NLS-1$ 
        }
    }

    public void setVisible(final boolean value) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisible, 7) {
            public void run() {
                doSetVisible(value);
            }
        });
    }

    public void doSetVisible(final boolean value) {
        getFigureComponent().setVisible(value);
    }

    public boolean isVisible() {
        return getFigureComponent().isVisible();
    }

    public UIComponentParentWithLayout getComponentParent() {
        return fCompParent;
    }

    public FigureValidator getParentFigureValidator() {
        return fCompParent;
    }

    // ------------------------------------------------------------------------
    // Debugging stuff

    /**
     * Specify last user method index.
     */
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    /**
     * Provide a method description for the given index.
     */
    public String getUserMethodDescription(final int userMethodID) {
        String desc = null;

        if (userMethodID >= sFirstMethodIndex && userMethodID <= sLastMethodIndex
                && userMethodID - sFirstMethodIndex < sLogMessages.length) {
            desc = sLogMessages[userMethodID - sFirstMethodIndex];
        }

        return desc;
    }

    /**
     * Last method index.
     */
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    /**
     * Handle user method log message using the Java-based utility.
     * This method filters all unauthorized user methods (request > last).
     */
    public void addLogMessage(final int userMethodID) {
        // IDs above the last known method are skipped; code 32 tags these entries.
        if (DebugUtilities.isDebugOptions() && userMethodID <= getUserLastMethodID()) {
            DebugUtilities.logMessage(32, getClass().getName() + "." //$NON-NLS-1$
                    + getUserMethodDescription(userMethodID), this);
        }
    }

    /**
     * Handle user log message using the Java-based utility.
     * This method bypass the filters provided by the overloaded ::addLogMessage
     */
    public void addLogMessage(final int userMethodID, final String message) {
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(userMethodID, message, this);
        }
    }

    // ------------------------------------------------------------------------
    // Callbacks managements

    /**
     * Handle HG EDT to CPN EDT mouse event forwarding.
     */
    public void handleMouseEvent(final MouseEvent event, final boolean buttonDownFcnFired) {
        // Events are dropped while the child is not attached to a parent.
        if (null != fCompParent) {
            fCompParent.handleNotification(new UIControlMouseNotification(event, buttonDownFcnFired));
        }
    }

    /**
     * Handle HG EDT to CPN EDT mouse wheel event forwarding.
     */
    public void handleMouseWheelEvent(final MouseWheelEvent e) {
        if (null != fCompParent) {
            fCompParent.handleNotification(new UIControlMouseWheelNotification(e));
        }
    }

    /**
     * Request the UI to notify the figure when it gains/looses the focus (by default implementation use none).
     */
    public void manageFocusRequest() { 
    }
}
