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
 * Provides an interface for attaching child components to a figure.
 * 
 */
public class FigureChild implements HGPeerQueueUser
{
    /**
     * MATLAB handle of the UI container; 0 until setUIContainer() is called, and
     * updateHGProxyPosition() asserts it is non-zero.
     */
    private double fUIContainer;
    private UnitPos fUnitPos;
    private Component fFigureComponent;
    private Container fFigureContainer;
    private UIComponentParent fCompParent;
    /**
     * True by default. While true, position and units come from fUnitPos; otherwise they are read
     * from and written to the MATLAB handle.
     */
    private boolean isHG1 = true;
    private UIPanel fUIPanel;
    /**
     * Guards creation and removal of fUIPanel, which run later in queued runnables rather than in
     * add() or remove().
     */
    private final Object fUIPanelLock = new Object();

    private static final int sFirstMethodIndex = 0;

    // Message codes for log strings
    protected static final int sAddFigureChild = sFirstMethodIndex + 0;
    protected static final int sRemoveFigureChild = sFirstMethodIndex + 1;
    protected static final int sSetPosition = sFirstMethodIndex + 2;
    protected static final int sSetUnits = sFirstMethodIndex + 3;
    protected static final int sSetVisible = sFirstMethodIndex + 4;

    private static final int sLastMethodIndex = sSetVisible;

    /**
     * Indexed by methodID - sFirstMethodIndex, so it needs exactly one entry per code from
     * sFirstMethodIndex to sLastMethodIndex, in the same order.
     */
    private static final String[] sLogMessages = {
        "addFigureChild", //$NON-NLS-1$
        "removetFigureChildUnits", //$NON-NLS-1$
        "setFigureChildPosition", //$NON-NLS-1$
        "setFigureChildUnits", //$NON-NLS-1$
        "setFigureChildVisible", //$NON-NLS-1$
    };

    /**
     * Creates a FigureChild object and associates it with the supplied component.
     * 
     * @param component component to be displayed as a child of the figure.
     */
    public FigureChild(final Component component)
    {
        // Default position 20, 20, 60, 20 in units code 4, used until the caller sets one.
        this(20, 20, 60, 20);
        setFigureComponent(component);
    }

    /**
     * Creates a FigureChild object with the supplied position parameters.
     * 
     * @param x initial x offset
     * @param y initial y offset
     * @param width initial width of child
     * @param height initial height of child
     */
    public FigureChild(final double x, final double y, final double width, final double height)
    {
        // Units code 4 for the initial position
        fUnitPos = new UnitPos(4, new HGRectangle(x, y, width, height));
    }

    /**
     * Sets this instance's graphics version. If it's HG1 the position and methods will be deligated to the UnitPos
     * object.
     * 
     * @param isHG1 graphics version.
     */
    public void setGraphicsVersion1(final boolean isHG1)
    {
        this.isHG1 = isHG1;
    }

    /**
     * Called by the figure to add the component of this child to the figure. The parent container is used to add the
     * containing UIPanel to the Swing tree.
     * 
     * @param compParent figure child component parent
     * @param figureContainer parent of the figure child component
     */
    void add(final UIComponentParent compParent, final Container figureContainer)
    {
        // Test that the preconditions are met before launching a thred to perform
        // the operation. All future state information should be accessed in the
        // doAdd() call.
        final boolean preconditionsTest = doPreAdd(compParent, figureContainer);
        // The fields are recorded synchronously by doPreAdd(); only the panel construction is
        // deferred to the queue.
        if (preconditionsTest)
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureChild, sAddFigureChild, false)
            {
                public void run()
                {
                    doAdd(compParent, figureContainer);
                }
            });
        }
    }

    /**
     * Remove the figure child component from the figure.
     * 
     * 
     * @param compParent figure child component parent
     * @param figureContainer parent of the figure child component
     */
    void remove(final UIComponentParent compParent, final Container figureContainer)
    {
        // Test that the preconditions are met before launching a thred to perform
        // the operation. All future state information should be accessed in the
        // doRemove() call (see below).
        final boolean preconditionsTest = doPreRemove(compParent, figureContainer);
        if (preconditionsTest)
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveFigureChild, sRemoveFigureChild,
                                                   false)
            {
                public void run()
                {
                    doRemove(compParent, figureContainer);
                }
            });
        }
    }

    protected boolean doPreAdd(final UIComponentParent compParent, final Container figureContainer)
    {
        addLogMessage(sAddFigureChild);

        // Stored even when the test below fails, so a null argument replaces any earlier parent or
        // container.
        fCompParent = compParent;
        fFigureContainer = figureContainer;

        return fCompParent != null && fFigureContainer != null && fFigureComponent != null;
    }

    protected void doAdd(final UIComponentParent compParent, final Container figureContainer)
    {
        // figureContainer was only checked in doPreAdd(), at the time add() was called.
        if (compParent != null)
        {
            synchronized (fUIPanelLock)
            {
                fUIPanel = new UIPanel(compParent, getFigureComponent(), this);
                fUIPanel.addTo(figureContainer);
            }
        }
    }

    protected boolean doPreRemove(final UIComponentParent compParent,
                                  final Container figureContainer)
    {
        // The test uses the stored fCompParent, not the argument, so removal needs an earlier
        // add() with a non-null parent.
        addLogMessage(sRemoveFigureChild);

        // Test the arguments are non-null and the state of the child is valid.
        final boolean preconditionsTest = fCompParent != null && figureContainer != null &&
            fFigureComponent != null;

        // Null out state once the precondition test is complete
        fCompParent = null;
        // Cleared even when the test fails, so a second remove() returns false and queues nothing.
        fFigureContainer = null;

        return preconditionsTest;
    }

    protected void doRemove(final UIComponentParent parent, final Container figureContainer)
    {
        synchronized (fUIPanelLock)
        {
            // Null if doAdd() never ran or the panel was already removed; then there is nothing to
            // detach.
            if (fUIPanel != null)
            {
                fUIPanel.removeFrom(figureContainer);
                fUIPanel = null;
            }
        }
    }

    /**
     * Gets the UnitPos object for this child.
     * 
     * @return UnitPos object.
     */
    UnitPos getUnitPos()
    {
        return fUnitPos;
    }

    /**
     * The UIContainer gets the position, units, visible and parent calls.
     * 
     * @param uiContainer MATLAB handle of the UI container.
     */
    public void setUIContainer(final double uiContainer)
    {
        this.fUIContainer = uiContainer;
    }

    public double getUIContainer()
    {
        return fUIContainer;
    }

    /**
     * Gets this instance's Java component.
     * 
     * @return Java component.
     */
    public Component getFigureComponent()
    {
        // The assertion only fires with assertions enabled; otherwise null is returned.
        assert fFigureComponent != null : "Figure component handle not set.";
        return fFigureComponent;
    }

    /**
     * Sets this instance's Java component.
     * 
     * @param component Java component.
     */
    protected void setFigureComponent(final Component component)
    {
        this.fFigureComponent = component;
    }

    /**
     * Gets position of the UI container.
     * 
     * @return The position; double[4] as [x,y,width,height]
     */
    public double[] getPosition()
    {
        if (isHG1)
        {
            return fUnitPos.getDoublePosition();
        }
        // In this mode the value comes from the MATLAB object, in that object's current Units.
        double[] results = (double[]) callGetOnMATLABHandle(fUIContainer, "Position");
        return results;
    }

    /**
     * Gets pixel position of the child.
     * 
     * @return The position; double[4] as [left,bottom,width,height]
     */
    public double[] getPixelPosition()
    {
        double[] pixelPos = new double[4];

        // Always read from fUnitPos, whatever isHG1 is. The container size is null when there is
        // no container.
        final HGRectangle nativeUnits = fUnitPos.getPosition(
                                          UnitPos.unitsToInt("pixels"),
                                          getContainerSize());
        pixelPos[0] = nativeUnits.getX();
        pixelPos[1] = nativeUnits.getY();
        pixelPos[2] = nativeUnits.getWidth();
        pixelPos[3] = nativeUnits.getHeight();
        return pixelPos;
    }

    /*
     * Set the pixel position of the figure component. The Java bounds are converted to a pixel position with the pixel
     * origin offset applied before the unit position is synchronized.
     */
    public void setPixelBounds(final double[] position) throws Throwable
    {
        // position holds corners [x1,y1,x2,y2], not a size. For example, [10,20,110,70] gives
        // x=10, y=20, width=100, height=50. The casts truncate toward zero.
        final int width = (int) (position[2] - position[0]);
        final int height = (int) (position[3] - position[1]);
        final int x = (int) (position[0]);
        final int y = (int) (position[1]);

        final Rectangle javaCompBounds = new Rectangle(x, y, width, height);

        // Do threaded work once the position has been synch'ed on the proxy
        final Dimension dimension = localGetContainerSize();
        final HGRectangle rectangle = UnitPos.boundsToPixelPositionWithPixelOriginOffset(
                                          javaCompBounds, dimension);

        // fUnitPos is updated synchronously. The Java bounds follow later on the queue, using the
        // original unconverted rectangle.
        syncUnitPos(new double[] {rectangle.getX(), rectangle.getY(), rectangle.getWidth(),
                                  rectangle.getHeight()}, dimension);

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7)
        {
            public void run()
            {
                setBoundsOnJavaComponent(javaCompBounds);
            }
        });
    }

    private Dimension localGetContainerSize() throws Throwable
    {
        Dimension dim = getContainerSize();
        // With no container, or a zero width or height, the size is read again on the AWT event
        // thread, blocking until it returns. It can still be null when there is no container.
        if (dim == null || dim.getWidth() == 0 || dim.getHeight() == 0)
        {
            dim = (Dimension) AWTUtilities.invokeAndWait(new AWTUtilities.InvocationRunnable()
            {
                public Object runWithOutput()
                {
                    return getContainerSize();
                }
            });
        }
        return dim;
    }

    private void syncUnitPos(final double[] position, final Dimension containerSize)
    {
        // Order matters. Switch to pixels, store the pixel position, then switch back, so the
        // stored value is converted into the original units against containerSize. Setting the
        // position first would read pixel numbers as the current units.
        final int units = fUnitPos.getUnits();

        fUnitPos.setUnits(UnitPos.unitsToInt("pixels"), containerSize);
        fUnitPos.setPosition(position);
        fUnitPos.setUnits(units, containerSize);
    }

    /**
     * Sets position of the child in pixels.
     * 
     * @param position [left,bottom,width,height]
     */
    public void setPixelPosition(final double[] position)
    {
        syncUnitPos(position, getContainerSize());
        // false: only the Java bounds are refreshed; nothing is pushed to the MATLAB object.
        updatePosition(false);
    }

    /**
     * Gets the size of the figure container stored in this FigureChild object.
     * 
     * @return Container's size, or null if there is no container
     */
    private Dimension getContainerSize()
    {
        return fFigureContainer == null ? null : fFigureContainer.getSize();
    }

    private void updatePosition(final boolean updateProxy)
    {
        if (updateProxy)
        {
            updateHGProxyPosition();
        }

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetPosition, 7)
        {
            public void run()
            {
                // The field is read once into a local, so clearing it in doPreRemove() between the
                // check and the use cannot cause a NullPointerException. With no container, the
                // bounds are skipped.
                final Container container = fFigureContainer;
                if (container != null)
                {
                    final Rectangle rectangle = fUnitPos.getBounds(container.getSize());
                    setBoundsOnJavaComponent(rectangle);
                }
            }
        });
    }

    /*
     * Updates the pixel position of the MATLAB UI container if it differs from the pixel position of this child.
     * updatePosition() calls this method when the updateProxy parameter is 'true'.
     */
    private void updateHGProxyPosition()
    {
        try
        {
            final double[] position = getPixelPosition();
            assert fUIContainer != 0;
            final double[] getPBounds = (double[]) Matlab.mtFeval("getpixelposition",
                                                                  new Object[] {fUIContainer, true},
                                                                  1);
            // Exact double comparison; setpixelposition is only called when at least one of the
            // four values differs.
            if (!(position[0] == getPBounds[0] && position[1] == getPBounds[1] &&
                position[2] == getPBounds[2] && position[3] == getPBounds[3]))
            {
                // The pixel position is not the same as the one in GO so update it.
                Matlab.mtFeval("setpixelposition", new Object[] {fUIContainer, position, true}, 0);
            }
        }
        catch (final Exception e)
        {
            // Checked exceptions from mtFeval are rethrown unchecked, so callers declare nothing.
            throw new Error(e);
        }
    }

    /*
     * Sets the supplied bounds on the parent of the Java component. If the parent is null, the bounds are set on the
     * component.
     */
    private void setBoundsOnJavaComponent(final Rectangle bounds)
    {
        // When the component has a parent, the parent is moved and revalidated rather than the
        // component itself.
        final Container component = getFigureComponent().getParent();
        if (component != null)
        {
            component.setBounds(bounds);
            component.validate();
            component.repaint();
        }
        else
        {
            getFigureComponent().setBounds(bounds);
        }
    }

    /**
     * Sets position of the child.
     * 
     * @param position position matrix
     */
    public void setPosition(final double[][] position)
    {
        // HG1 stores the position locally and pushes it to the MATLAB object. Otherwise only the
        // MATLAB property is set, and the Java bounds are not touched here.
        if (isHG1)
        {
            fUnitPos.setPosition(position);
            updatePosition(true);
        }
        else
        {
            callSetOnMATLABHandle(fUIContainer, "Position", position);
        }
    }

    /**
     * Sets the position of this instance's Java component.
     * 
     * @param position [x,y,width,height]
     */
    public void setPosition(final double[] position)
    {
        if (isHG1)
        {
            fUnitPos.setPosition(position);
            updatePosition(true);
        }
        else
        {
            callSetOnMATLABHandle(fUIContainer, "Position", position);
        }
    }

    /**
     * Gets the current units.
     * 
     * @return String representation of the units.
     */
    public String getUnits()
    {
        if (isHG1)
        {
            return UnitPos.unitsToString(fUnitPos.getUnits());
        }
        String result = (String) callGetOnMATLABHandle(fUIContainer, "Units");
        return result;
    }

    public void setUnits(final String units)
    {
        if (isHG1)
        {
            // HG1 converts the stored position into the new units against the current container
            // size. The MATLAB Units property is set in both modes.
            fUnitPos.setUnits(UnitPos.unitsToInt(units), getContainerSize());
        }
        callSetOnMATLABHandle(fUIContainer, "Units", units);
    }

    public void setVisible(final String visible)
    {
        // Case-sensitive. Any value other than "on" or "off" changes nothing unless assertions are
        // enabled, and a null value throws NullPointerException.
        if (visible.equals("on"))
        {
            setVisible(true);
        }
        else if (visible.equals("off"))
        {
            setVisible(false);
        }
        else
        {
            assert false : "Invalid value for Visible - expected 'on' or 'off'";
        }
    }

    public void setVisible(final boolean vis)
    {
        // The MATLAB property changes immediately, but the Java visibility changes later on the
        // queue, so isVisible() can report the old state until then.
        callSetOnMATLABHandle(fUIContainer, "Visible", vis ? "on" : "off");

        HGUtils.invokeLater(new HGPeerRunnable(this, sSetVisible, 7)
        {
            public void run()
            {
                getFigureComponent().setVisible(vis);
            }
        });
    }

    public boolean isVisible()
    {
        return getFigureComponent().isVisible();
    }

    UIComponentParent getUIComponentParent()
    {
        return fCompParent;
    }

    public Object getParent() // (return Double or String)
    {
        Object result = callGetOnMATLABHandle(fUIContainer, "Parent");

        return result;
    }

    public FigureValidator getParentFigureValidator()
    {
        // Null before add() and after remove().
        return fCompParent;
    }

    public int getUserLastMethodID()
    {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(final int methodID)
    {
        String message = null;

        // Codes outside the range yield null.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex)
        {
            message = sLogMessages[methodID - sFirstMethodIndex];
        }
        return message;
    }

    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }

    /*
     * Adds a log message to the debugging log window.
     */
    public void addLogMessage(final int msg)
    {
        // Codes above the last method index are skipped silently.
        if (DebugUtilities.isDebugOptions())
        {
            // Is msg in range?
            if (msg <= getUserLastMethodID())
            {
                // Add the entry
                DebugUtilities.logMessage(32, getClass().getName() + "." +
                    getUserMethodDescription(msg), this); //$NON-NLS-1$
            }
        }
    }

    /*
     * Wrapper for calling set on MATLAB handle.
     */
    private static void callSetOnMATLABHandle(final double handle, final String arg,
                                              final Object value)
    {
        try
        {
            Matlab.mtFeval("set", new Object[] {handle, arg, value}, 0);
        }
        catch (final Exception e)
        {
            throw new Error(e);
        }
    }

    /*
     * Wrapper for calling a get on MATLAB handle.
     */
    private static Object callGetOnMATLABHandle(final double handle, final String arg)
    {
        try
        {
            return Matlab.mtFeval("get", new Object[] {handle, arg}, 1);
        }
        catch (final Exception e)
        {
            throw new Error(e);
        }
    }
}
