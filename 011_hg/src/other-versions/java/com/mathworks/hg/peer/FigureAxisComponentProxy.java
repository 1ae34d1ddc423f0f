/*
 * Builds and holds the axis drawing component for a figure: a lightweight panel or a heavyweight
 * canvas, each with a base variant used when the unit-test flag is set. Each new component is
 * announced through the notification handler. setVisual must run on the event dispatch thread; it
 * rebuilds a heavyweight component on every call but builds a lightweight one only once. Painting
 * from whichever component is current goes through doPaint, which either asks listeners to paint
 * by notification or, in offscreen mode, copies the backing store image. getUIJGraphics,
 * getNativeWindowHandle and paintCallback forward to the current component and return null, 0 or
 * nothing while none exists.
 */
package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

/**
 * Proxy for the axis component of a figure, either lightweight or heavyweight.
 * 
 */
public class FigureAxisComponentProxy extends FigureComponentProxyWithMouse {
    private AxisComponent fAxis;
    /**
     * Image copied by doPaint in offscreen mode; doPaint synchronizes on this object while drawing
     * it.
     */
    private Image fBackingStore;
    // Controls whether the Axis component is rendering offscreen
    private boolean fOffscreenRenderingMode = false;
    /**
     * Result of chooseGraphicsConfigurationByVisual for the last heavyweight construction; it is
     * null when no configuration matched, and it is never set in lightweight mode.
     */
    private GraphicsConfiguration fGraphicsConfiguration;
    private boolean fLightweight;
    private boolean fUnitTest;
    
    /**
     * Only records the two flags; no component exists until setVisual is called.
     */
    public FigureAxisComponentProxy(boolean lightweight, boolean unitTest) {
        fLightweight = lightweight;

        fUnitTest = unitTest;
    }
    
    /**
     * Worker function for {@link #setVisual(int)}.
     * 
     * Constructs a new components of correct type for the given visual.
     * @param id - the visual
     */
    private void construct(int id) {
        
        //Make sure we clear out references to the axis component first.
        setFigureComponent(null);
        assert fAxis == null;
        assert fFigureComponent == null;
        
        if (fLightweight) {
            if (fUnitTest) {
                fAxis = new AxisPanelBase() {
                    public void paintCallback(Graphics g) {
                        doPaint(g);
                    }
                };
            } else {
                fAxis = new AxisPanel() {
                    public void paintCallback(Graphics g) {
                        doPaint(g);
                    }
                };
            }
        } else {                
            
            // May be null; the canvas constructors below run inside try blocks and fall back to
            // the no-argument constructor on any Throwable.
            fGraphicsConfiguration = chooseGraphicsConfigurationByVisual(id);
            
            if (fUnitTest) {
                
                try {
                    fAxis = new AxisCanvasBase(fGraphicsConfiguration);
                } catch (Throwable t) {
                    // Fall back to the default graphics configuration
                    fAxis = new AxisCanvasBase();
                }
                
            } else {
                
                try {
                    fAxis = new _AxisCanvas(fGraphicsConfiguration);
                } catch (Throwable t) {
                    // Fall back to the default graphics configuration
                    fAxis = new _AxisCanvas();
                }
                
            }
            
        }
        
        // fAxis is cast here, so every variant built above must also implement FigureComponent, as
        // _AxisCanvas declares directly.
        setFigureComponent((FigureComponent) fAxis);
                
        fComponent.setName("fAxisComponentProxy");
        
        // Notification code 1 tells listeners that a new component exists, passing the component
        // and whether it is lightweight.
        fNotificationHandler.handleNotification(
                new FigureComponentNotification(1, getComponent(), this.isLightweight()));
    }

    /**
     * Sets the FigureComponent object.
     * When it is set to null, the local axis reference is cleared as well.
     */
    public void setFigureComponent(FigureComponent aFigureComponent) {
        
        if (aFigureComponent == null) {
            fAxis = null;
        }
        
        super.setFigureComponent(aFigureComponent);
    }
    
    /**
     * Constructs the axis component for the given visual. A lightweight
     * component is constructed only once.
     */
    public void setVisual(int id) {            
            // The axis must be constructed on the EDT
            if (!SwingUtilities.isEventDispatchThread()) {
                throw new Error("Must construct axis on the EDT");
            }

            // Example: a heavyweight proxy called twice constructs twice, each time with the new
            // visual; a lightweight proxy whose component is already set skips construction, so
            // later visual ids are ignored.
            if (!this.fLightweight  || (getComponent() == null)) {
                construct(id);                
            }
        }

    /**
     * Sets the backing store image drawn in offscreen rendering mode.
     */
    public void setBackingStore(Image backingStore) {
        fBackingStore = backingStore;
    }
    
    /**
     * Returns true if the component is using lightweight components.
     */
    public boolean isLightweight() {
        return fLightweight;
    }

    private class _AxisCanvas extends AxisCanvas implements FigureComponent {
        public _AxisCanvas() {
            super();
        }
        public _AxisCanvas(GraphicsConfiguration gc) {
            super(gc);
        }
        public void addNotify() {
            super.addNotify();
            FigurePanel.disableBackgroundEraseHack(this);
            // On Windows, once the native peer exists, a window notification with code 1 is sent.
            if (PlatformInfo.isWindows()) {
                fNotificationHandler.handleNotification(new FigureWindowNotification(1));
            }            
        }        
        
        // Nothing is painted while the native window handle is -1 or 0
        public void paintCallback(Graphics g){
            if (getNativeWindowHandle() == -1) {
                return;
                
            } else if (getNativeWindowHandle() == 0) {
                return;
            }
            doPaint(g);
        }

        // FigureComponent methods passed through to superclass
        public Component getComponent() {
            return this;
        }
        public boolean isComponentLightweight() {
            return false;
        }
    }
    
    /**
     * Shared by the lightweight panels and the canvas paintCallback. On the event dispatch thread
     * it first sends window notification 1. In normal mode it then sends notification 2 and a
     * paint notification carrying the component and graphics, leaving the drawing to listeners. In
     * offscreen mode it only draws the backing store at the origin, and skips drawing when either
     * the graphics or the image is null.
     */
    private void doPaint(Graphics g) {
        if (SwingUtilities.isEventDispatchThread()) {
           fNotificationHandler.handleNotification(new FigureWindowNotification(1));
        }
        if (!fOffscreenRenderingMode) {
            fNotificationHandler.handleNotification(new FigureWindowNotification(2));
            fNotificationHandler.handleNotification(new FigurePaintNotification(getComponent(), g));
        } else {
            if ((g != null) && (fBackingStore != null)) {
                synchronized (fBackingStore) {
                    g.drawImage(fBackingStore, 0, 0, null, null);
                }
            }
        }
    }
    
    public Graphics getUIJGraphics() {
        if (fAxis == null) {
            return null;
        }
        return fAxis.getUIJGraphics();
    }

    public long getNativeWindowHandle() {
        if (fAxis == null) {
            return 0;
        }
        return fAxis.getNativeWindowHandle();
    }
    
    public void paintCallback(Graphics g) {
        if (fAxis == null) {
            return;
        }
        fAxis.paintCallback(g);
    }
    
    public void setNativeWindowHandle(long nativeWindowHandle) {
        fAxis.setNativeWindowHandle(nativeWindowHandle);
    }
    
    /**
     * Returns null unless running under X Windows with at least one configuration. Reflection
     * finds a no-argument getVisual on the first configuration's class, then returns the first
     * configuration whose Integer result equals visual. Lookup and invoke failures print a stack
     * trace and the loop continues. Example: asking for visual 33 when the configurations report
     * 32 and 33 returns the second.
     */
    public static GraphicsConfiguration chooseGraphicsConfigurationByVisual(int visual) {
        GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice device = env.getDefaultScreenDevice();
        GraphicsConfiguration[] gconfig = device.getConfigurations();
        if ((gconfig.length > 0) && PlatformInfo.isXWindows()) {
            java.lang.Class[] classType = new Class[0];
            Class configType = gconfig[0].getClass();
            Method method = null;
            try {
                method = configType.getMethod("getVisual", classType);
            } catch (NoSuchMethodException e1) {
                e1.printStackTrace();
            }
            if (method != null) {
                for (int i = 0; i < gconfig.length; i++) {
                    Object o;
                    try {
                        o = method.invoke(gconfig[i], new Object[0]);
                        if (((Integer) o).intValue() == visual) {
                            return gconfig[i];
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Selects the doPaint branch for later paints; true copies the backing store, false paints
     * through notifications.
     */
    public void setOffscreenRendering(boolean mode) {
        fOffscreenRenderingMode = mode;
    }   
}
