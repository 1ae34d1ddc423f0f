package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

/**
 * Places a component inside a figure container at a UnitPos position; add, remove, position and
 * visibility changes run on the event thread through HGUtils.invokeLater.
 */
public class FigureChild implements HGPeerQueueUser
{
    private double fUIContainer; // The handle of the UIContainer which points to this FigureChild
	private UnitPos fUnitPos;
    private Component fFigureComponent;
    private Container fFigureContainer;
    private UIComponentParent fCompParent;
    private UIPanel fUIPanel;

    // methodInterface begin

    private static final int  sFirstMethodIndex = 0;

    /**
     * These IDs index sLogMessages and must stay in the range sFirstMethodIndex to
     * sLastMethodIndex.
     */
    protected static final int sAddFigureChild = 0;
    protected static final int sRemoveFigureChild = 1;
    protected static final int sSetPosition = 2;
    protected static final int sSetUnits = 3;
    protected static final int sSetVisible = 4;

    private static final int  sLastMethodIndex = 4;

    private static final String[] sLogMessages = {
        "addFigureChild",
        "removetFigureChildUnits",
        "setFigureChildPosition",
        "setFigureChildUnits",
        "setFigureChildVisible"
    };

    // methodInterface end


    public FigureChild(Component childComponent)
    {
        //Take the default position of figure children
        this(20,20,60,20);

        //Assume at this point we have a valid component
        setFigureComponent(childComponent);
    }

    /**
     * Position values are given in the units coded by 4 for UnitPos.
     */
    public FigureChild(double left, double bottom, double width, double height)
    {
        //Create a position from the given rectangle
        fUnitPos = new UnitPos(4,
            new HGRectangle(left,bottom,width,height));
    }

    void add(final UIComponentParent parent, final Container container)
    {   // must defer this since addNotify or setBounds on the FigurePanel may
        // trigger Component.validate(), which is a no-no if there active events
        // on it (or an ancestor) in the EDT queue
        if (doPreAdd(parent, container) == true)
        {
            // Queued only when doPreAdd found a parent, a container and a component; otherwise
            // nothing is added.
            HGUtils.invokeLater(new HGPeerRunnable (this, sAddFigureChild, sAddFigureChild, false) {
                    public void run() {
                        doAdd(parent, container);
			        }});
        }
    }

    void remove(final UIComponentParent parent, final Container container)
    {   // must defer this since removeNotify & revalidate on the FigurePanel may
        // end up calling Component.validate(), which is a no-no if there active
        // events on it (or an ancestor) in the EDT queue
        if (doPreRemove(parent, container) == true)
        {
            HGUtils.invokeLater(new HGPeerRunnable (this, sRemoveFigureChild, sRemoveFigureChild, false) {
                    public void run() {
                        doRemove(parent, container);
			    }});
        }
    }
 
    // Executed in client thread
    protected boolean doPreAdd( UIComponentParent parent,
            		            Container container)
    {
    	addLogMessage(sAddFigureChild);
        fCompParent = parent;
        fFigureContainer = container;
        // The parent and container are stored even when this returns false.
        return (fCompParent != null && fFigureContainer != null && fFigureComponent != null);
    }

	protected void doAdd(final UIComponentParent parent, final Container container)
    {
        // We should be safe here - we are already running in the event thread
        fUIPanel = new UIPanel(fCompParent.useLightWeightContainer(),getFigureComponent(),this);
        // Standard add to the container
        fUIPanel.addTo(container);
    }
    
    // Executed in client thread
    protected boolean doPreRemove( UIComponentParent parent,
                                   Container container)
    {
    	addLogMessage(sRemoveFigureChild);
        // Parent and container are cleared whatever the result, so later position calls find no
        // container.
        boolean result =  (fCompParent != null && container != null && fFigureComponent != null);
        fCompParent = null;
        fFigureContainer = null;
	    return result;
    }

	protected void doRemove( UIComponentParent parent, Container container)
    {
        // Only remove the panel if the component sits in an HGContainer
        final Component childComponent = getFigureComponent();
        // The panel is removed only when the component's parent is an HGContainer; otherwise
        // fUIPanel stays set.
        if (childComponent.getParent() instanceof HGContainer)
        {   // We should be safe here - we are already running in the event thread
            fUIPanel.removeFrom(container);
            fUIPanel = null;
        }
    }

	UnitPos getUnitPos()
    {
        return fUnitPos;
    }

    public void setUIContainer(double uiContainer)
    {
        fUIContainer = uiContainer;
    }

    public double getUIContainer()
    {
        return fUIContainer;
    }

	public Component getFigureComponent()
    {
        if (fFigureComponent == null)
        {
            // Thrown when no component was given, such as after the four-number constructor
            // without setFigureComponent.
            throw new Error ("Figure component handle not set.");
        }

	    return fFigureComponent;
    }

    protected void setFigureComponent(Component figureComponent)
    {
        fFigureComponent = figureComponent;
	}

	public double[] getPosition()
    {
        return fUnitPos.getDoublePosition();
    }

    public double[] getPixelPosition()
    {   // We always return the pixel position of the object in 'pixels'
        double[] pixels = new double[4];

        // get our position
        HGRectangle rect = fUnitPos.getPosition(UnitPos.unitsToInt("pixels"),fFigureContainer.getSize());

        pixels[0] = rect.getX(); // always left 
        pixels[1] = rect.getY(); // always bottom
        pixels[2] = rect.getWidth();
        pixels[3] = rect.getHeight();

        return pixels;
    }

    public void setPixelPosition(final double[] pixels)
    {
        // The pixel values are written in pixel units and the units are then put back, so the
        // stored position is converted to the caller's old units.
        final int oldUnits = fUnitPos.getUnits();

        // No need to call setPosition here as we know what system we're using
        fUnitPos.setUnits(UnitPos.unitsToInt("pixels"),fFigureContainer.getSize());
		fUnitPos.setPosition(pixels); // set to new pixel position
        fUnitPos.setUnits(oldUnits,fFigureContainer.getSize()); // restore old units

        // No need to send update notification to client
        updatePosition(false);
    }

    /**
     * With notification on, the client's pixel position is compared with ours and overwritten with
     * ours when any of the four values differs.
     */
    private void updatePosition(boolean fNotifyCurrent)
    {
        if (fNotifyCurrent)
        {
            try {
            	double[] oldPixelPosition = getPixelPosition();
            	
                double[] newPixelPosition = (double[])Matlab.mtFeval("getpixelposition", new Object[] {fUIContainer, Boolean.TRUE}, 1);
                
                if ((oldPixelPosition[0] != newPixelPosition[0]) ||
					(oldPixelPosition[1] != newPixelPosition[1]) ||
					(oldPixelPosition[2] != newPixelPosition[2]) ||
					(oldPixelPosition[3] != newPixelPosition[3]))
				{
		            Matlab.mtFeval("setpixelposition", new Object[] {fUIContainer, oldPixelPosition, Boolean.TRUE}, 0);
				}
            } catch (Exception e) {
            	// Any failure from the client call is rethrown as an Error.
            	throw new Error (e);
            }
        }

        HGUtils.invokeLater(new HGPeerRunnable (this, sSetPosition, 7) {
                public void run()
                {
			        // Read into a local so a remove between the check and its use does not matter.
			        final Container fContainer = fFigureContainer;
                    if (fContainer != null)
                    {
                        final Rectangle newRect = fUnitPos.getBounds(fContainer.getSize());

                        // When the component sits inside a wrapper panel, the wrapper is moved and
                        // revalidated instead of the component.
                        if (getFigureComponent().getParent() != null)
                        {
                            getFigureComponent().getParent().setBounds(newRect);
                            getFigureComponent().getParent().validate();
                        }
                        else
                        {
                            getFigureComponent().setBounds(newRect);
                        }
                    }
                }
            });
    }

    public void setPosition(double[][] position)
    {
        fUnitPos.setPosition(position);
        updatePosition(true);
    }

    public void setPosition(double[] position)
    {
        fUnitPos.setPosition(position);
        updatePosition(true);
    }

    public String getUnits()
    {
        return UnitPos.unitsToString(fUnitPos.getUnits());
    }

    public void setUnits(String units)
    {   // Note, at this point we are in a client thread (so we must get the size in the same thread)
        // The container size is read on the calling thread, and a null container here throws.
        fUnitPos.setUnits(UnitPos.unitsToInt(units),fFigureContainer.getSize());

        // ... and tell Figure of the change
        try {
            Matlab.mtFeval("set", new Object[] {fUIContainer, "Units", units}, 0);
        } catch (Exception e) {
            throw new Error(e);
        }
    }

	public void setVisible (String newVis)
	{
		// Only the exact strings "on" and "off" are accepted.
		if (newVis.equals("on"))
			setVisible(true);
		else if (newVis.equals("off"))
			setVisible(false);
		else
			throw new Error ("Invalid value for Visible - expected 'on' or 'off'");
    }

    public void setVisible( final boolean vis )
    {
        try {
            // The client is updated first; the Swing visibility change follows later on the event
            // thread.
            Matlab.mtFeval("set", new Object[] {fUIContainer, "Visible", (vis ? "on" : "off")}, 0);
        } catch (Exception e) {
            throw new Error(e);
        }

        HGUtils.invokeLater(new HGPeerRunnable (this, sSetVisible, 7) {
			public void run()
            {
                getFigureComponent().setVisible(vis);
            }});
    }

	public boolean isVisible()
    {
        return getFigureComponent().isVisible();
    }

    UIComponentParent getUIComponentParent() {
        return fCompParent;
    }

    // HGPeerQueueUser interface

    /**
     * 
     * @return The validator owned by the FigureChild's parent, or null
     * 			if there is no parent.
     */
    public FigureValidator getParentFigureValidator()
    {
		return fCompParent;
    }

    public int getUserLastMethodID()
    {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodID)
    {
        String description = null;
        // IDs outside the range give null.
        if ((methodID >= sFirstMethodIndex) &&
            (methodID <= sLastMethodIndex) )
        {
            description = sLogMessages[methodID - sFirstMethodIndex];
        }
        return description;
    }

    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }

    public void addLogMessage(int methodID)
    {
        // Logs only when debug options are on; 16 << 1 is 32.
        if (DebugUtilities.isDebugOptions() && methodID <= getUserLastMethodID())
        {
            String logMessage = getClass().getName() + "." + getUserMethodDescription(methodID);
            DebugUtilities.logMessage(16 << 1, logMessage , this);
        }
    }
}
