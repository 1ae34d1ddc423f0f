package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Rectangle;

/**
 * Wraps a Java component so it can be shown inside a uipanel; holds its position in fUnitPos and
 * its attachment in fCompParent/fFigureContainer.
 */
public class FigureChild implements HGPeerQueueUser {

    /**
     * Link to the parent handle - i.e. the uipanel this figure is being added/removed from
     */
    private double fUIContainer;

    /**
     * Positioning data structure
     */
    private UnitPos fUnitPos;

    /**
     * The java component representing the root contents of the figure
     */
    private Component fFigureComponent;


    /**
     * The java container the fFigureComponent is added into (also see fUIPanel)
     */
    private Container fFigureContainer;

    /**
     * The UIComponentParent we are using to create (and install) the fUIPanel inside. In this scenario, the
     * UIComponentParent represents the figure that parents this uipanel
     */
    private UIComponentParent fCompParent;

    /**
     * Our backing uipanel .. there to give us bounds to draw in
     */
    private UIPanel fUIPanel;

    /**
     * Lock to protect use of fUIPanel
     */
    private final Object fUIPanelLock = new Object();

    /**
     * Constructor
     *
     * @param comp The component we are to be displaying and wrapping
     */
    public FigureChild(Component comp) {
        // Default position is x=20, y=20, width=60, height=20, passed to the four-argument
        // constructor before the component is stored.
        this(20.0, 20.0, 60.0, 20.0);
        setFigureComponent(comp);
    }

    /**
     * Constructor
     *
     * @param x          initial location for the component we wrap
     * @param y          initial location for the component we wrap
     * @param width      initial width for the component we wrap
     * @param height     initial height for the component we wrap
     */
    public FigureChild(double x, double y, double width, double height) {
        // Unit code 4 is passed as is; syncUnitPos restores whatever units are current, so this
        // stays the stored unit after pixel updates.
        fUnitPos = new UnitPos(4, new HGRectangle(x, y, width, height));
    }


    /**
     * The parent and container are recorded at once on the calling thread; the Swing work is
     * queued and runs later on the peer queue.
     */
    void add(final UIComponentParent compParent, final Container container) {
        if ( doPreAdd(compParent, container)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sAddFigureChild, sAddFigureChild, false) {
                public void run() {
                    doAdd( compParent, container );
                }
            });
        }
    }


    /**
     * References are cleared at once, but the UIPanel is only detached when the queued doRemove
     * runs, so a later add can overlap a pending remove.
     */
    void remove(final UIComponentParent compParent, final Container container) {
        if ( doPreRemove(compParent, container)) {
            HGUtils.invokeLater( new HGPeerRunnable(this, sRemoveFigureChild, sRemoveFigureChild, false) {
                public void run() {
                    doRemove( compParent, container );
                }
            });
        }
    }



    /**
     * The portion of add that can run on whatever thread, and can be called before the remove finishes.
     */
    protected boolean doPreAdd(final UIComponentParent compParent, final Container container) {
        addLogMessage(sAddFigureChild);

		// Set these immediately since the add won't take effect until we run doAdd.
		fCompParent = compParent;
		// doPreAdd overwrites any earlier parent even when the add will not be queued, so a null
		// argument leaves the child detached.
		fFigureContainer = container;

        // Only proceed if the parent, the container, and the component are all set.
        return fCompParent != null && fFigureContainer != null && fFigureComponent != null;
    }


    /**
     * Add this component to the parent
     *
     * @param compParent The UIComponentParent to add this component to
     * @param container The java container used to add the fFigureComponent into
     */
    protected void doAdd(UIComponentParent compParent, Container container) {
        if (compParent != null) {
            synchronized (fUIPanelLock) {
                // A fresh UIPanel is built on every add; doRemove drops it, so add and remove are
                // expected to alternate.
                fUIPanel = new UIPanel(compParent, getFigureComponent(), this);
                fUIPanel.addTo(container);
            }
        }
    }


    /**
     * The portion of remove that can run on whatever thread; clears the parent references.
     *
     * @param compParent The UIComponentParent used to find the UIContainer
     * @param container The java container used to add the fFigureComponent into
     */
    protected boolean doPreRemove(UIComponentParent compParent, Container container) {
        addLogMessage(sRemoveFigureChild);

        // Update our references.
        boolean success = fCompParent != null && container != null && fFigureComponent != null;

        // Cleared unconditionally, even when success is false, so getContainerSize returns null
        // until the next add.
        fCompParent = null;
        fFigureContainer = null;

		// The queued remove won't actually take effect until we do it in doRemove.
        return success;
    }

    protected void doRemove(UIComponentParent compParent, Container container) {
        synchronized (fUIPanelLock) {
            // Guards against a remove that runs without a preceding successful add, or a second
            // remove.
            if (fUIPanel != null) {
                fUIPanel.removeFrom(container);
                fUIPanel = null;
            }
        }
    }

    /**
     * @return Our Unit/Pos instance
     */
    UnitPos getUnitPos() {
        return fUnitPos;
    }

    /**
     * @param uic The HG handle of the uipanel
     */
    public void setUIContainer(double uic) {
        fUIContainer = uic;
    }

    /**
     * @return The HG handle of the uipanel that we are a child of
     */
    public double getUIContainer() {
        return fUIContainer;
    }


    public Component getFigureComponent() {
        assert (fFigureComponent != null) : "Figure component handle not set.";
        return fFigureComponent;
    }


    protected void setFigureComponent(Component comp) {
        fFigureComponent = comp;
    }



    /**
     * Get position using the parent uipanel's position units
     *
     * @return position array
     */
    public double[] getPosition() {
        // Queries MATLAB synchronously through mtFeval; any failure is rethrown as an Error.
        return (double[]) callGetOnMATLABHandle(fUIContainer, "Position");
    }

   /**
     * Get position using pixel units
     *
     * @return position array
     */
    public double[] getPixelPosition() {
        double[] ret = new double[4];
        // Converts the stored position to pixels against the current container size, which is null
        // while detached.
        HGRectangle pos = fUnitPos.getPosition(UnitPos.unitsToInt("pixels"), getContainerSize());
        ret[0] = pos.getX();
        ret[1] = pos.getY();
        ret[2] = pos.getWidth();
        ret[3] = pos.getHeight();
        return ret;
    }

    /**
     * newBnds holds corners {x1, y1, x2, y2}, not a size; e.g. {10, 20, 110, 70} gives width 100
     * and height 50. Fractions are truncated by the int casts.
     */
    public void setPixelBounds(double[] newBnds) throws Throwable {
        final int width = (int) (newBnds[2] - newBnds[0]);
        final int height = (int) (newBnds[3] - newBnds[1]);
        final int x = (int) newBnds[0];
        final int y = (int) newBnds[1];

        final Rectangle javaCompBounds = new Rectangle(x,y,width,height);

        Dimension parentSize = localGetContainerSize();

        // Converts Java bounds (origin top-left) into a pixel position relative to the parent
        // size.
        HGRectangle pixelRectangle = UnitPos.boundsToPixelPositionWithPixelOriginOffset(javaCompBounds,parentSize);

        double[] newPosition = new double[] {pixelRectangle.getX(),pixelRectangle.getY(),pixelRectangle.getWidth(),pixelRectangle.getHeight()};
        // fUnitPos is updated on the calling thread; only the Swing bounds change is deferred to
        // the queue.
        syncUnitPos(newPosition,parentSize);

        // Apply the new bounds to the java component on the queue
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7) {
            public void run() {
                setBoundsOnJavaComponent(javaCompBounds);
            }
        });
    }


    /**
     * A zero or null size is retried on the AWT thread, which blocks the caller until it returns;
     * a null size can still come back if the child is detached.
     */
    private Dimension localGetContainerSize() throws Throwable {
         Dimension parentSize = getContainerSize();

        // Size may be unavailable or 0 here
        if (parentSize == null || parentSize.getWidth() == 0 || parentSize.getHeight() == 0) {
            // Run on the AWT thread
            parentSize = (Dimension)AWTUtilities.invokeAndWait( new AWTUtilities.InvocationRunnable() {
                public Object runWithOutput() {
                    return getContainerSize();
                }
            } );

        }
        return parentSize;
    }

    /**
     * Switches to pixels, writes, then switches back so the stored units are unchanged and the
     * position is converted into them.
     */
    private void syncUnitPos(double[] pos, Dimension parentSize) {
        int currentUnits = fUnitPos.getUnits();
        fUnitPos.setUnits(UnitPos.unitsToInt("pixels"), parentSize);
        fUnitPos.setPosition(pos);
        fUnitPos.setUnits(currentUnits, parentSize);
    }

    /**
     * Set position using pixel units
     *
     */
    public void setPixelPosition(double[] pos) {
        // Set this in UnitPos
        syncUnitPos( pos, getContainerSize() );

        // Apply the bounds to the java component
        updatePosition(false);
    }

    private Dimension getContainerSize() {
        return (fFigureContainer == null) ? null : fFigureContainer.getSize();
    }

    /**
     * Reads fFigureContainer when the task runs, not when queued, so a remove in between skips the
     * update.
     */
    private void updatePosition(boolean updateProxy) {
        if (updateProxy) {
            updateHGProxyPosition();
        }
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7) {
            public void run() {
                Container container = fFigureContainer;
                if (container != null) {
                    Rectangle bnds = fUnitPos.getBounds(container.getSize());
                    setBoundsOnJavaComponent(bnds);
                }
            }
        });
    }

    private void updateHGProxyPosition() {
        try {
            // Update HG Proxy
            double[] bnds = getPixelPosition();
            // Only checked with assertions on; a zero handle is otherwise passed to MATLAB as is.
            assert (fUIContainer != 0.0);

            double[] parentBnds = (double[]) Matlab.mtFeval("getpixelposition", new Object[]{fUIContainer, true}, 1);
            // Exact double comparison; any difference at all triggers a set, which avoids a
            // redundant MATLAB round trip when equal.
            if (bnds[0] != parentBnds[0] || bnds[1] != parentBnds[1] || bnds[2] != parentBnds[2] || bnds[3] != parentBnds[3]) {
                // Only set position if the Graphics position is different
                Matlab.mtFeval("setpixelposition", new Object[]{fUIContainer, bnds, true}, 0);
            }
        } catch (Exception ex) {
            throw new Error(ex);
        }
    }

    /**
     * This is for internal use
     */
    private void setBoundsOnJavaComponent(Rectangle rectangle) {
        // Set the bounds on the component's parent if it has one,
        // otherwise on the component itself
        Component targetComponent = getFigureComponent();
        Container parent = targetComponent.getParent();
        if (parent != null) {
            // Bounds go to the wrapping parent (the UIPanel when added), so it is revalidated and
            // repainted; a bare component gets no validate.
            parent.setBounds(rectangle);
            parent.validate();
            parent.repaint();
        } else {
            targetComponent.setBounds(rectangle);
        }
    }

    /**
     * Set position using the parent uipanel units
     *
     * @param pos The new position to use (uipanel units)
     */
    public void setPosition(double[][] pos) {
        callSetOnMATLABHandle(fUIContainer, "Position", pos);
    }

    /**
     * Set position using the parent uipanel units
     *
     * @param pos The new position to use (uipanel units)
     */
    public void setPosition(double[] pos) {
        callSetOnMATLABHandle(fUIContainer, "Position", pos);
    }

    /**
     * @return The units for the uipanel handle (not the fUnitPos instance)
     */
    public String getUnits() {
        return (String) callGetOnMATLABHandle(fUIContainer, "Units");
    }

    /**
     * @param units Set the uipanel to this unit type
     */
    public void setUnits(String units) {
        callSetOnMATLABHandle(fUIContainer, "Units", units);
    }

    /**
     * @param val "on" or "off"
     */
    public void setVisible(String val) {
        if (val.equals("on")) {
            setVisible(true);
        } else if (val.equals("off")) {
            setVisible(false);
        } else {
            // Any other string is ignored when assertions are off.
            assert (false) : "Invalid value for Visible - expected 'on' or 'off'";
        }
    }


    public void setVisible(final boolean vis) {
        // The MATLAB property is set synchronously; the Swing visibility follows later on the
        // queue, so isVisible may lag.
        callSetOnMATLABHandle(fUIContainer, "Visible", vis ? "on" : "off");
        HGUtils.invokeLater(new HGPeerRunnable(this,sSetVisible, 7) {
            public void run() {
                getFigureComponent().setVisible(vis);
            }
        });
    }


    public boolean isVisible() {
        return getFigureComponent().isVisible();
    }

    UIComponentParent getUIComponentParent() {
        return fCompParent;
    }


    /**
     * Utility function for finding the current parent of this handle
     */
    public Object getParent() {
        return callGetOnMATLABHandle(fUIContainer, "Parent");
    }



    /**
     * Returns the figure validator associated with this component
     *
     * @return The associated validator
     */
    public FigureValidator getParentFigureValidator() {
        return fCompParent;
    }


    /**
     * Returns the last figure child method id
     *
     * @return The last figure child method id
     */
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }


    /**
     * Returns the name of the figure child
     *
     * @param methodID The method for which a description is required
     * @return The method name
     */
    public String getUserMethodDescription(int methodID) {
        String methodDescription = null;
        // Valid IDs are 0 to 4, the indices into sLogMessages; anything else returns null.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            methodDescription = sLogMessages[methodID - sFirstMethodIndex];
        }
        return methodDescription;
    }

    private static final int sFirstMethodIndex = 0;

    // Method IDs for debugging purposes
    protected static final int sAddFigureChild = (sFirstMethodIndex);
    protected static final int sRemoveFigureChild = (sAddFigureChild + 1);
    protected static final int sSetPosition = (sRemoveFigureChild + 1);
    protected static final int sSetUnits = (sSetPosition + 1);
    protected static final int sSetVisible = (sSetUnits + 1);

    /**
     * Must equal the last ID; a new ID needs a matching entry added to sLogMessages in the same
     * order.
     */
    private static final int sLastMethodIndex = (sSetVisible);

    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }


    /**
     * Indexed by methodID - sFirstMethodIndex; order must match the ID constants.
     */
    private static final String[] sLogMessages = {
            "addFigureChild",
            "removetFigureChildUnits",
            "setFigureChildPosition",
            "setFigureChildUnits",
            "setFigureChildVisible"
    };

    /**
     * Adds message to the log for debugging
     *
     * @param methodID Identifies the method that sub class requires adding to the log file
     */
    public void addLogMessage(int methodID) {
        // Only the upper bound is checked here; a negative ID would log "null" as the method name.
        if (DebugUtilities.isDebugOptions() && methodID <= getUserLastMethodID()) {
            DebugUtilities.logMessage(32, getClass().getName() + "." + getUserMethodDescription(methodID), this);
        }
    }

    /**
     * Checked exceptions from MATLAB are wrapped in Error, so callers cannot catch them as
     * Exception.
     */
    private static void callSetOnMATLABHandle(double h, String prop, Object val) {
        try {
            Matlab.mtFeval("set", new Object[]{h, prop, val}, 0);
        } catch (Exception ex) {
            throw new Error(ex);
        }
    }

    private static Object callGetOnMATLABHandle(double h, String prop) {
        try {
            return Matlab.mtFeval("get", new Object[]{h, prop}, 1);
        } catch (Exception ex) {
            throw new Error(ex);
        }
    }

}
