/*
 * Holds the drawing component for one axis and creates it on demand. The component is a
 * lightweight panel or a heavyweight canvas, picked by the flags given at construction. setVisual,
 * which must run on the event dispatch thread, builds the component, installs it through
 * setFigureComponent, and announces it to the notification handler. Paint callbacks from any of
 * the four component variants land in doPaint. In offscreen mode doPaint copies the backing-store
 * image; otherwise it sends notifications so listeners paint into the supplied Graphics. The other
 * public accessors forward to the current axis through the shared fAxis field.
 */
package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.lang.reflect.Method;

import javax.swing.SwingUtilities;

public class FigureAxisComponentProxy extends FigureComponentProxyWithMouse {

    /**
     * The axis being proxied. It is null before setVisual and after setFigureComponent(null), and
     * the forwarding methods below return a default value in that case.
     */
    private AxisComponent fAxis;

    /**
     * Image that doPaint draws in offscreen mode. It is also the lock held while drawing, so a
     * writer that locks the same image cannot overlap with a draw.
     */
    private Image fBackingStore;

    /**
     * Selects the doPaint branch: false asks listeners to paint; true copies fBackingStore.
     */
    private boolean fOffscreenRenderingMode = false;

    /**
     * Only set for heavyweight axes. It is null when no configuration matched the visual or the
     * platform is not X Windows.
     */
    private GraphicsConfiguration fGraphicsConfiguration;

    /**
     * Both flags are fixed at construction and together choose which of the four component classes
     * construct creates.
     */
    private boolean fLightweight;
    
    private boolean fUnitTest;

    public FigureAxisComponentProxy(boolean lightweight, boolean unitTest) {
        fLightweight = lightweight;
        fUnitTest = unitTest;
    }

    /**
     * Drops any existing component first so that fAxis and fFigureComponent start empty, which the
     * asserts check when enabled. A heavyweight constructor that fails with the chosen
     * configuration (for example a null one) is retried with the no-argument constructor, so
     * construction still yields an axis.
     */
    private void construct(int visual) {
        // Deproxy ourselves...
        setFigureComponent(null);

        assert fAxis == null;
        assert fFigureComponent == null;

        if (fLightweight) {
            if (fUnitTest) {
                fAxis = new AxisPanelBase() {
                    @Override
                    public void paintCallback(Graphics g) {
                        FigureAxisComponentProxy.this.doPaint(g);
                    }

                };
            } else {
                fAxis = new AxisPanel() {

                    @Override
                    public void paintCallback(Graphics g) {
                        FigureAxisComponentProxy.this.doPaint(g);
                    }
                };
            }
        } else {
            fGraphicsConfiguration = chooseGraphicsConfigurationByVisual(visual);
            if (fUnitTest) {
                try {
                 fAxis = new AxisCanvasBase(fGraphicsConfiguration);
                } catch (Throwable e) {
                   fAxis = new AxisCanvasBase();
                }
            } else {
                try {
                    fAxis = new _AxisCanvas(fGraphicsConfiguration);
                } catch (Throwable e) {
                    fAxis = new _AxisCanvas();
                }
            }
        }

        // The cast needs every one of the four created classes to implement FigureComponent. The
        // notification below must come after this call because getComponent only returns the new
        // axis from this point on.
        setFigureComponent((FigureComponent) fAxis);

        // fComponent is now "fAxis.getComponent()"
        fComponent.setName("fAxisComponentProxy");

        // Anyone else need to know (e.g., Axis Container)
        fNotificationHandler.handleNotification(new FigureComponentNotification(1, getComponent(), isLightweight()));
    }

    /**
     * Clearing the component also clears fAxis, so the forwarders stop using a component that has
     * been detached.
     */
    @Override
    public void setFigureComponent(FigureComponent c) {
        if (c == null) {
            fAxis = null;
        }
        super.setFigureComponent(c);
    }

    public void setVisual(int v) {
        // Building the axis elsewhere is a hard Error, not an exception, so callers must marshal
        // onto the EDT.
        if (!SwingUtilities.isEventDispatchThread()) {
           throw new Error("Must construct axis on the EDT");
        }
        // Heavyweight axes are rebuilt for the given visual; lightweight ones only once.
        if (!fLightweight || this.getComponent() == null) {
            construct(v);
        }
    }

    public void setBackingStore(Image backingStore) {
        fBackingStore = backingStore;
    }


    /**
     * Inner class so that it can reach the proxy's doPaint and notification handler. It reports
     * itself as its own heavyweight component.
     */
    private class _AxisCanvas extends AxisCanvas implements FigureComponent {
        public _AxisCanvas() {
            super();
        }

        public _AxisCanvas(GraphicsConfiguration graphicsConfig) {
            super(graphicsConfig);
        }

        @Override
        public void addNotify() {
            super.addNotify();
            // Runs after super.addNotify so that the native peer created there already exists.
            FigurePanel.disableBackgroundEraseHack(this);
            
            if( PlatformInfo.isWindows() ){
              // notify that the heavyweight canvas now has a valid peer
              FigureAxisComponentProxy.this.fNotificationHandler.handleNotification(new FigureWindowNotification(1));
            }
        }

        public void paintCallback(Graphics g) {
            if (getNativeWindowHandle() == -1L || getNativeWindowHandle() == 0) {
                // We've been destroyed
                return;
            }

            FigureAxisComponentProxy.this.doPaint(g);
        }

        /* @Override */

        public Component getComponent() {
            return _AxisCanvas.this;
        }

        /* @Override */

        public boolean isComponentLightweight() {
            return false;
        }
    }

    /**
     * Sends the first notification only when running on the EDT. In offscreen mode a null Graphics
     * or a missing backing store means nothing is drawn. Otherwise the image is drawn unscaled at
     * the origin. The onscreen branch hands the component and Graphics to listeners in a
     * FigurePaintNotification.
     */
    private void doPaint(Graphics g) {
        if (SwingUtilities.isEventDispatchThread()) {
            fNotificationHandler.handleNotification(new FigureWindowNotification(1));
        }

        if (fOffscreenRenderingMode) {
            if (g == null || fBackingStore == null) {
                return;
            }

            synchronized (fBackingStore) {
                // draw the already rendered backing store
                g.drawImage(fBackingStore, 0, 0, null, null);
            }
        } else {
            fNotificationHandler.handleNotification(new FigureWindowNotification(2));
            fNotificationHandler.handleNotification(new FigurePaintNotification(getComponent(), g));
        }
    }

    /**
     * Each forwarder returns null, 0, or does nothing while no axis exists.
     */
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

    /**
     * Requires an axis already built by setVisual, because fAxis is used without a null check.
     */
    public void setNativeWindowHandle(long handle) {
        fAxis.setNativeWindowHandle(handle);
    }

    /**
     * Returns null when the default screen has no configurations or the platform is not X Windows.
     * getVisual is not part of GraphicsConfiguration, so it is looked up by reflection on the
     * first configuration's class and invoked on each configuration in turn. The first
     * configuration whose visual equals the argument wins. A failed invocation is printed and
     * skipped, and null results if none match.
     */
    public static GraphicsConfiguration chooseGraphicsConfigurationByVisual(int visual) {
        GraphicsConfiguration[] graphicsConfigurations = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getConfigurations();

        if (graphicsConfigurations.length <= 0 || !PlatformInfo.isXWindows()) {
            return null;
        }
        
        // Look up getVisual reflectively; not every GraphicsConfiguration
        // implementation provides it.
        Class[] params = {};
        Class className = graphicsConfigurations[0].getClass();
        Method  getVisual = null;
        try {
           getVisual = className.getMethod("getVisual", params);
        } catch (NoSuchMethodException nsme) {
           nsme.printStackTrace();
        }
        if (getVisual != null) {
           for (int i = 0; i < graphicsConfigurations.length; i++) {
              try {
                    // Assumes getVisual returns an int, which reflection boxes into an Integer.
                    if (((Integer) getVisual.invoke(graphicsConfigurations[i], params)).intValue() == visual) {
                       return graphicsConfigurations[i];
                    }
              } catch (Exception e) {
                   e.printStackTrace();
              }
           }
        }
        return null;
    }

    /**
     * Takes effect on the next doPaint. Offscreen mode also needs setBackingStore to have supplied
     * an image.
     */
    public void setOffscreenRendering(boolean offscreenRenderingChoice) {
        fOffscreenRenderingMode = offscreenRenderingChoice;
    }

    /* @Override */
    public boolean isLightweight() {
        return fLightweight;
    }

}
