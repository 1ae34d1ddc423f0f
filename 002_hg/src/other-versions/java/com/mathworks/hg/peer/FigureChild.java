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
 * The java object that corresponds to the hg "figure child" object.
 *
 */
public class FigureChild implements HGPeerQueueUser
{

    // The Corresposiding HG object that references this one
    private double fUIContainer;
    
    // Unit and Position for the container.
    private UnitPos fUnitPos;
    
    private Component fFigureComponent;
    
    private Container fFigureContainer;
    
    // the parent 
    private UIComponentParent fCompParent;   
    
    private UIPanel fUIPanel;
    
    private final Object fUIPanelLock = new Object();
    
    // Supported list of log messages.
    // Shift by adding the base of the previous queuable object
    private static final int sFirstMethodIndex = 0;
    /**
     * These ids must stay in the same order as sLogMessages, since a description is found by the
     * id minus the base.
     */
    protected static final int sAddFigureChild = sFirstMethodIndex + 0;
    protected static final int sRemoveFigureChild = sFirstMethodIndex + 1;  
    protected static final int sSetPosition = sFirstMethodIndex + 2;  
    protected static final int sSetUnits = sFirstMethodIndex + 3;  
    protected static final int sSetVisible = sFirstMethodIndex + 4;
    private static final int sLastMethodIndex = sSetVisible;
    
    private static final String[] sLogMessages = new String[] {
        "addFigureChild",
        "removetFigureChildUnits",
        "setFigureChildPosition",
        "setFigureChildUnits",
        "setFigureChildVisible"
    };    
    
    public FigureChild(Component aFigureComponent) 
    {
        // Defaults to a 60 by 20 box at 20,20 in unit code 4 until a real position is set.
        this(20.0, 20.0, 60.0, 20.0);
        setFigureComponent(aFigureComponent);
    }

    public FigureChild(double aX, double aY, double aWidth, double aHeight)
    {
        byte localUnits =  4;
        HGRectangle localFigureChildPosition = new HGRectangle(aX, aY, aWidth, aHeight);

        fUnitPos = new UnitPos(localUnits, localFigureChildPosition);
    }

    void add(final UIComponentParent aParent, final Container aFigureContainer)
    {
        // Store the parent and container
        if( doPreAdd(aParent, aFigureContainer) ) 
        {
            // Push this operation to the ED
            HGUtils.invokeLater( new HGPeerRunnable(this, sAddFigureChild, sAddFigureChild, false)
            {
                public void run () 
                { 
                    // Add the component's panel to the container.
                    doAdd(aParent, aFigureContainer); 
                }
            });
        }
    }
    
    void remove(final UIComponentParent aParent, final Container aFigureContainer)
    {       
        // Clear the parent and container
        if( doPreRemove(aParent, aFigureContainer) ) 
        {
            // Push this operation to the ED
            HGUtils.invokeLater( new HGPeerRunnable(this, sRemoveFigureChild, sRemoveFigureChild, false)
            {
                public void run () 
                { 
                    doRemove(aParent, aFigureContainer); 
                }
            });
            
        }
    }   
    
    protected boolean doPreAdd(final UIComponentParent aParent, final Container aFigureContainer) 
    {            
        addLogMessage(sAddFigureChild);
        fCompParent = aParent;
        fFigureContainer = aFigureContainer;
        return ( ( fCompParent != null) && (fFigureContainer != null ) && (fFigureComponent != null ) );
    }
    
    protected void doAdd(final UIComponentParent aParent, final Container aFigureContainer) 
    {
        if (aParent != null) {
            // The lock keeps add and remove, which may run in separate queued tasks, from seeing a
            // half-replaced panel.
            synchronized(fUIPanelLock) {
                fUIPanel = new UIPanel(aParent, getFigureComponent(), this);
                fUIPanel.addTo(aFigureContainer);
            }
        }
    }
    
    protected boolean doPreRemove(final UIComponentParent aParent, final Container aFigureContainer)
    {
        addLogMessage(sRemoveFigureChild);
        // Checks the passed container, not the stored one, and clears the stored state whether or
        // not the check passes.
        boolean valid = ((fCompParent != null) && (aFigureContainer != null) && (fFigureComponent != null));
        fCompParent = null;
        fFigureContainer = null;
        return valid;
    }
    
    protected void doRemove(final UIComponentParent aParent, final Container aFigureContainer)
    {
	    synchronized (fUIPanelLock) {
            if (fUIPanel != null) {
		fUIPanel.removeFrom(aFigureContainer);
		fUIPanel = null;
	    }
        }
    }

    UnitPos getUnitPos()
    {
        return fUnitPos;
    }

    public void setUIContainer(double aContainerHGProxy) {fUIContainer = aContainerHGProxy;}
    
    public double getUIContainer() {return fUIContainer;}
    
    public Component getFigureComponent()
    {        
        assert(fFigureComponent!=null) : "Figure component handle not set.";
        return fFigureComponent;
    }

    protected void setFigureComponent(Component aFigureComponent)
    {
        fFigureComponent = aFigureComponent;
    }
    
    /********************************************************************
     * get and set the component position
     ********************************************************************/

    public double[] getPosition() 
    {
        return fUnitPos.getDoublePosition();
    }
    
    public double[] getPixelPosition()
    {
        double[] position = new double[4];        
        int pixelsInt = UnitPos.unitsToInt("pixels");        
        HGRectangle tPixelPosition = fUnitPos.getPosition(pixelsInt, getContainerSize());        
        position[0] = tPixelPosition.getX();
        position[1] = tPixelPosition.getY();
        position[2] = tPixelPosition.getWidth();
        position[3] = tPixelPosition.getHeight();
        
        return position;
    }

    public void setPixelBounds(double[] aPosition) throws Throwable
    {
        // The input is taken as corners, x1 y1 x2 y2, not x y width height; e.g. 10,20,110,70
        // gives a 100 by 50 box at 10,20.
        final int width = (int) (aPosition[2] - aPosition[0]);
        final int height = (int) (aPosition[3] - aPosition[1]);
        final int x = (int) aPosition[0];
        final int y = (int) aPosition[1];
        final Rectangle newBounds = new Rectangle(x, y, width, height);
        
        // Sync the unit position now, then apply the bounds to the Java component on the ED.

        Dimension sz = localGetContainerSize();
        
        // [0] - x location (double)
        // [1] - y location (double)
        // [2] - frame width (double)
        // [3] - frame height (double)
        HGRectangle hgNewBounds = UnitPos.boundsToPixelPositionWithPixelOriginOffset(newBounds,sz);
        double[] hap = {hgNewBounds.getX(), hgNewBounds.getY(), hgNewBounds.getWidth(), hgNewBounds.getHeight()};
        
        syncUnitPos(hap, sz);

        HGUtils.invokeLater(new HGPeerRunnable( this, sSetPosition, 7 ) {                  
            public void run()
            {
                setBoundsOnJavaComponent(newBounds);
            }
        });
    }
    
    private Dimension localGetContainerSize() throws Throwable
    {               
        Dimension size = getContainerSize();
        // A missing or zero container size is read again on the event thread, where the layout may
        // have been done; this blocks the caller until that returns.
        if (size == null || size.getWidth() == 0D || size.getHeight() == 0D) {
            size = (Dimension) AWTUtilities.invokeAndWait(new AWTUtilities.InvocationRunnable() {
                public Object runWithOutput() {
                    return getContainerSize();
                }
            });
        }
        
        return size;
    }
        
    /**
     * The position is given in pixels, so units are set to pixels, the position stored, then the
     * old units restored; the stored value is converted back using the same container size.
     */
    private void syncUnitPos(double[] aNewPos, Dimension aSize)
    {
        // Set the position in pixels while keeping the current units.
        
        // get the units
        int units = fUnitPos.getUnits();
        
        // Set to pixels
        fUnitPos.setUnits(UnitPos.unitsToInt("pixels"), aSize);
        
        // Set the position
        fUnitPos.setPosition(aNewPos);
        
        // Restore units
        fUnitPos.setUnits(units, aSize);
                       
    }
    
    public void setPixelPosition(double[] aPosition)
    {
        syncUnitPos(aPosition, getContainerSize());
        updatePosition(false);
    }

    private Dimension getContainerSize()
    {
        return (fFigureContainer == null?null:fFigureContainer.getSize());
    }


    /********************************************************************
     * Set and get the components position
     ********************************************************************/

    private void updatePosition(boolean aFromHG)
    {
        if( aFromHG ) 
        {    
            // Only changes that come from HG update the HG proxy; setPixelPosition passes false so
            // the pixel change is not echoed back.
            updateHGProxyPosition();
        }

        // Push this operation to the ED
        HGUtils.invokeLater(new HGPeerRunnable( this, sSetPosition, 7 ) {                            
            public void run()
            {
                // Read once into a local, since remove can set the field to null between the check
                // and its use.
                Container figureContainer = fFigureContainer;
                if( figureContainer != null ) 
                {
                    Rectangle bounds = fUnitPos.getBounds(figureContainer.getSize());
                    setBoundsOnJavaComponent(bounds);
                }
            }
        });
    }
    
    private void updateHGProxyPosition()
    {
        try {
            double[] newPixelPosition = getPixelPosition();

            // Only update the HG proxy if its pixel position differs.
            double[] hgPosition = (double[]) Matlab.mtFeval("getpixelposition", new Object[]{fUIContainer, true}, 1);
            // Calling setpixelposition only when a value differs avoids a needless round trip to
            // MATLAB.
            if( newPixelPosition[0] != hgPosition[0] ||
                newPixelPosition[1] != hgPosition[1] ||
                newPixelPosition[2] != hgPosition[2] ||
                newPixelPosition[3] != hgPosition[3] ) 
            {
                Matlab.mtFeval("setpixelposition", new Object[]{fUIContainer, newPixelPosition, true}, 0);
            }
        } catch (Exception e) {
            throw new Error(e);
        }                
    }

    private void setBoundsOnJavaComponent(Rectangle newBounds)
    {
        // For components that are children, we actually need to set the position of the parent
        Container parent = getFigureComponent().getParent();
        if( parent != null ) 
        {
            parent.setBounds(newBounds);
            parent.validate();
            parent.repaint();
        }
        else
        {
            getFigureComponent().setBounds(newBounds);
        }
    }
    
    public void setPosition(double[][] aPosition) 
    {
        fUnitPos.setPosition(aPosition);
        updatePosition(true);
    }

    public void setPosition(double[] aPosition) 
    {
        fUnitPos.setPosition(aPosition);
        updatePosition(true);
    }

    public String getUnits() 
    {
        return UnitPos.unitsToString(fUnitPos.getUnits());
    }

    public void setUnits(String aUnits) 
    {
        // Ensure we set the child's (figure proxy) units to match the container
        fUnitPos.setUnits(UnitPos.unitsToInt(aUnits), getContainerSize());

        try {
            Matlab.mtFeval("set", new Object[]{fUIContainer, "Units", aUnits}, 0);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

    /********************************************************************
     *  Set and get the component's visibility
     ********************************************************************/
    
    public void setVisible(String anIsVisible)
    {
        if( anIsVisible.equals("on") ) 
        {
            setVisible(true);
        } 
        else if( anIsVisible.equals("off") ) 
        {
            setVisible(false);
        } 
        else 
        {
            assert(false) : "Invalid value for Visible - expected 'on' or 'off'";
        }
    }

    public void setVisible(final boolean vis)
    {
        String visStr = vis?"on":"off";
        try {
            // HG Visible is set at once on this thread; the Swing visibility follows later on the
            // event thread.
            Matlab.mtFeval("set", new Object[]{fUIContainer, "Visible", visStr}, 0);
        } catch (Exception e) {
            throw new Error(e);
        }

        HGUtils.invokeLater(new HGPeerRunnable( this, sSetVisible, 7 ) {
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
     
    //-- Inner Objects
    UIComponentParent getUIComponentParent()
    {
        return fCompParent;
    }
    
    
    //**************************************************************************
    // Implementation of: HGPeerQueueUser
    //**************************************************************************     
    
    public FigureValidator getParentFigureValidator() {return fCompParent;}

    /**
     * Obtain the maximum logging method sId value for this object
     * @return Maximum logging method sId value.
     */
    public int getUserLastMethodID() {return getLastMethodIndex();}

    /**
     * Obtain the description for the input method sId
     * @param aMethodID Method ID number (with respect to the base user's
     * method ID numbers)
     * @return Method Description
     */
    public String getUserMethodDescription(int aMethodID)
    {
        String description = null;

        if ((aMethodID >= sFirstMethodIndex) && (aMethodID <= sLastMethodIndex)) {
            description = sLogMessages[aMethodID - sFirstMethodIndex];
        }

        return description;
    }
    
    /**
     * Get the highest integer value of supported logging methods.
     * @return Highest integer value of supported logging methods.
     */
    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }
    
    /**
     * Add a method execution log message if logging enabled
     * @param aMethodID Code to identify the method being executed
     */
    public void addLogMessage(final int aMethodID) {
        // Messages are logged only in debug mode, and ids past the last known one are skipped.
        if ((DebugUtilities.isDebugOptions()) && (aMethodID <= getUserLastMethodID())) {
            String qualifiedClassName = this.getClass().getName();
            DebugUtilities.logMessage(
                32,
                qualifiedClassName + "." + getUserMethodDescription(aMethodID),
                this);
        }
    }
}
