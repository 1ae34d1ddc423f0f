/*
 * Builds and manages the container that stacks a figure's axis component and component container
 * as layers. doInitialize must run on the event dispatch thread before any axis notification
 * arrives, and creates either a lightweight layered pane or a heavyweight Panel.
 * setComponentContainer supplies one layer, and setAxisComponent chains this object behind an axis
 * proxy so the proxy's notifications arrive here. When a FigureAxisNotification of type 1 arrives,
 * the container is emptied and refilled in z-order, then a PANEL_ASSEMBLED notification carrying
 * the container goes to the handler chain; every other notification is passed straight to that
 * chain.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJLayeredPane;
import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.peer.ComponentPeer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

public class FigurePanel implements AbstractFigurePanelProxy 
{

    /**
     * Created by doInitialize; it is null before that and after dispose, and an axis notification
     * in either state throws.
     */
    private Container fContainer = null;

    private boolean fLightweight = false;

    /**
     * Holds the successor link; notifications this panel does not handle itself are passed on
     * through it.
     */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();

    private Component fComponentContainer = null;

    private Component fAxisComponent = null;
    

    public FigurePanel() 
    { 
    }

    public void dispose() 
    {
        fContainer = null;
        fAxisComponent = null;       
        fComponentContainer = null;
        setNotificationSuccessor(null);
    }


    public void handleNotification(FigureNotification panelNotification)
    {
        if(panelNotification instanceof FigureAxisNotification) 
        {
            switch (panelNotification.getType()) 
            {
                case 1 :
                {       
                    Container container = getContainer();

                    if (container == null)
                    {
                        // An axis notification cannot be assembled before doInitialize or after
                        // dispose, because there is no container to fill.
                        throw new Error("Figure panel has not been initialized.");
                    }
                    
                    // Stored before assembly because assembleFigurePanel reads the field rather
                    // than taking the component as a parameter.
                    fAxisComponent =  ((FigureAxisNotification) panelNotification).getComponent();
                    
                    // Clearing first means a repeated assembly does not leave stale or duplicate
                    // layers behind.
                    container.removeAll();
                    
                    // The notification's lightweight flag must match the mode chosen in
                    // doInitialize, because the container type is fixed once created.
                    assert fLightweight == ((FigureAxisNotification)panelNotification).isLightweight();
                    
                    assembleFigurePanel();
                    
                    // Lays out the children that were just added.
                    container.validate(); 

                    break;
                }
            }
        } else 
		{
		    // Notifications other than axis notifications are passed on unchanged.
		    fNotificationHandler.handleNotification(panelNotification);
		}           
    }

    public FigureNotificationHandler getNotificationSuccessor() 
    {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler notificationHandler)
    {
        fNotificationHandler.setNotificationSuccessor(notificationHandler);
    }

    public void setAxisComponent(AbstractFigureAxisComponentProxy panelProxy)
    {
        // Only registers this panel as the proxy's successor; the axis component itself arrives
        // later through a type 1 axis notification. A null proxy is ignored.
        if (panelProxy != null)
        {
            panelProxy.setNotificationSuccessor(this);
        }

    }

    public void setComponentContainer(Component container)
    {
        // Must be non-null, since setName is called on it; it joins the container only at the next
        // assembly.
        fComponentContainer = container;
        fComponentContainer.setName("fComponentContainer");
    }
    
    public Container getContainer() 
    {
        return fContainer;
    }

    public void doInitialize(boolean lightweight) 
    {
        assert SwingUtilities.isEventDispatchThread();
        
        if(lightweight) 
	    {
            // Lightweight mode: a layered pane whose preferred size is its current size and whose
            // layout stretches every child to the pane's full size, so each layer covers the whole
            // figure.
            fContainer = new MJLayeredPane() 
            {              
                public Dimension getPreferredSize() 
                {
                    return getSize();
                }
                
                public void doLayout() 
                { 
                    super.doLayout();
                    
                    int nComponents = getComponentCount();
                        
                    for (int i = 0; i < nComponents; i++) 
                    {
                        Component component = getComponent(i);
                        component.setSize(getSize());    
                    }
                }
            };
        } 
        else    
        {
	        // Heavyweight mode: an AWT Panel whose children are stacked over one another by
	        // OverlayLayout.
	        fContainer = new Panel() 
        	{
        	    public Dimension getPreferredSize() 
        	    {
        	        return getSize();
        	    }

        	    public void addNotify() 
        	    {
        	        super.addNotify();        	    
        	        // The peer exists only after super.addNotify(), and disabling background erase
        	        // works on the peer, so this call must come second.
        	        FigurePanel.disableBackgroundEraseHack((Panel)this);
        	    }
        	    
        	    public void update(Graphics g) 
        	    {
        	        // Painting directly skips the background fill that the default update does
        	        // before paint.
        	        paint(g);
        	    }
        	};
        	fContainer.setLayout(new OverlayLayout(fContainer));
        }
        
        // Recorded last; assembleFigurePanel reads it to choose the layer order.
        fLightweight = lightweight;
    }

    private void assembleComponent(Component component)
    {
        // Index 0 is the front of AWT's z-order, so whatever is added last ends up on top. Null
        // components are skipped.
        if(component != null) 
	    {
            // Add in the reverse order that the components
            // are Z-ordered.
            getContainer().add(component, 0);
        }
    }

    private void assembleFigurePanel()
    {
        if (getContainer() == null)
        {
            throw new RuntimeException("Figure panel not properly initialized");
        }
        
        getContainer().setName("fFigurePanel");

        // Heavyweight panels on older platform versions take the layers in reverse order
        if (fLightweight || (PlatformInfo.getVersion() > 5))
        {
	        // Used when lightweight or when PlatformInfo reports a version above 5. Example:
	        // adding the axis and then the component container gives children [componentContainer,
	        // axis], so the component container draws above the axis.
	        assembleComponent(fAxisComponent);
	        assembleComponent(fComponentContainer);
        } else
        {
	        // Heavyweight on a PlatformInfo version of 5 or less: the reversed additions give
	        // children [axis, componentContainer].
	        assembleComponent(fComponentContainer);
	        assembleComponent(fAxisComponent);
        }

	    // Notify the rest of the world that the panel was assembled
	    fNotificationHandler.handleNotification(new FigurePanelProxyNotification(FigurePanelProxyNotification.PANEL_ASSEMBLED,
                                                                             getContainer()));
    }
    
    public Graphics getGraphics()
    {
        Graphics graphics = null;

        // Prefers the axis component's graphics, falls back to the container's, and returns null
        // when neither exists.
        if (fAxisComponent != null) 
        {
            graphics = fAxisComponent.getGraphics();
        } 
        else 
	    {
            Container container = getContainer();

            if (container != null) 
		    {
                graphics = container.getGraphics();
            }
        }

        return graphics;
    }
    
    static void disableBackgroundEraseHack(Canvas canvas)
    {
    	disableBackgroundEraseHelper(canvas, false);
    }
    
    static void disableBackgroundEraseHack(Panel panel)
    {
        disableBackgroundEraseHelper(panel, true);
    }
    
    private static void disableBackgroundEraseHelper(Component comp, boolean fromSuper)
    {
        assert comp != null;
        
        // Acts only on Windows when PlatformInfo reports a version above 6; on any other platform
        // it does nothing.
        if ((PlatformInfo.isWindows()) && (PlatformInfo.getVersion() > 6)) 
        {
            ComponentPeer cp = comp.getPeer();
            Class peerClass = cp.getClass();
            
            if (fromSuper)
            {
            	// getDeclaredMethod finds only methods declared by that exact class, so for a
            	// Panel the lookup moves one class up the peer's hierarchy.
            	peerClass = peerClass.getSuperclass();
            }
            
            String warnMsg = new String("Warning: disableBackgroundErase failed.");
            
            try
            {
                // Looks up a no-argument method, makes it callable despite access checks and
                // invokes it on the peer; any of the three checked failures only prints a warning
                // and the method returns normally.
                Method m = peerClass.getDeclaredMethod("disableBackgroundErase", null);
                
                m.setAccessible(true);
                m.invoke(cp);
            } catch (NoSuchMethodException e)
            {
                System.out.println(warnMsg);
            } catch (IllegalAccessException e2)
            {
                System.out.println(warnMsg);
            } catch (InvocationTargetException e3)
            {   
                System.out.println(warnMsg);
            }
    	}    	
    }
}
