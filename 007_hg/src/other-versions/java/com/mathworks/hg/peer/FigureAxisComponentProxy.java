package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyBoundsAdapter;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;

/**
 * FigureAxisComponentProxy wraps a Java AxisComponent and forwards its
 * events as figure notifications.
 *
 */
public class FigureAxisComponentProxy implements AbstractFigureAxisComponentProxy, AxisComponent {
    /**
     * The component and fAxis always refer to the same object; both are set together in construct
     * and cleared together in clear.
     */
    private Component fComponent;
    private AxisComponent fAxis;
    private Image fBackingStore;
    private boolean fOffscreenRenderingMode = false;
    private GraphicsConfiguration fGraphicsConfiguration;
    private boolean fLightweight;

    // Component listeners
    private FigureBoundsListener fFigureBoundsListener;
    private FigureHierarchyListener fFigureHierarchyListener;
    private FigureComponentListener fFigureComponentListener;
    private FigureKeyListener fFigureKeyListener;
    private FigureMouseListener fFigureMouseListener;
    /**
     * One dispatcher is shared by every proxy; it registers with the focus manager only while at
     * least one proxy is attached.
     */
    private static FigureKeyEventDispatcher sFigureKeyEventDispatcher = null;

    // Handles notifications from/to the FigureAxisComponentProxy
    private FigureNotificationHandlerImpl fNotificationHandler;

    // Unit test axis facilities if needed
    private boolean fUnitTest;

    /**
     * No component exists until setVisual runs on the event dispatch thread; the getters return
     * null or 0 until then.
     */
    public FigureAxisComponentProxy(boolean lightweight, boolean unitTest) {
        super();

        fFigureBoundsListener = new FigureBoundsListener();
        fFigureHierarchyListener = new FigureHierarchyListener();
        fFigureComponentListener = new FigureComponentListener();
        fFigureKeyListener = new FigureKeyListener();
        fFigureMouseListener = new FigureMouseListener();
        fNotificationHandler = new FigureNotificationHandlerImpl();
        fLightweight = lightweight;
        fUnitTest = unitTest;
    }

    /** Forces this object to create a new component. */
    private void construct(int VisualID) {
        // Clear the existing components
        clear();

        // Create a new component of the appropriate type
        assert fAxis == null;
        assert fComponent == null;
        // Lightweight axes are Swing panels and need no GraphicsConfiguration; heavyweight
        // canvases may need one to match a native visual.
        if (fLightweight) {
            if (fUnitTest) {
                fAxis = new AxisPanelBase() {
                        public void paintCallback(Graphics g) {
                            doPaint(g); }
                    };
            } else {
                fAxis = new AxisPanel() {
                        public void paintCallback(Graphics g) {
                            doPaint(g); }
                    };
            }
        } else {
            // On X Windows pick the GraphicsConfiguration matching the visual
            fGraphicsConfiguration = chooseGraphicsConfigurationByVisual(VisualID);
            // The configuration is null off X Windows or when no visual matches, so the catch
            // paths below build a canvas with the default configuration.
            if (fUnitTest) {
                // Fall back to the default configuration on failure
                try {
                    fAxis = new AxisCanvasBase(fGraphicsConfiguration);
                } catch (Throwable t) {
                    fAxis = new AxisCanvasBase();
                }
            }
            else {
                // Fall back to the default configuration on failure
                try {
                    fAxis = new _AxisCanvas(fGraphicsConfiguration);
                } catch (Throwable t) {
                    fAxis = new _AxisCanvas();
                }
            }
        }
        // Every branch above yields a Component, so this cast holds for each axis type created
        // here.
        fComponent = (Component) fAxis;
        fComponent.setName("fAxisComponentProxy");

        // The dispatcher is created lazily on the first construct and then kept; clear only
        // detaches from it.
        if (null == sFigureKeyEventDispatcher) {
            sFigureKeyEventDispatcher = new FigureKeyEventDispatcher();
        }
        // Attaching again after clear is balanced because construct calls clear first, which
        // detaches this proxy.
        sFigureKeyEventDispatcher.attach(this);

        // Add Listeners
        fComponent.addComponentListener(fFigureComponentListener);
        fComponent.addKeyListener(fFigureKeyListener);
        fComponent.addMouseListener(fFigureMouseListener);
        fComponent.addMouseMotionListener(fFigureMouseListener);
        fComponent.addHierarchyBoundsListener(fFigureBoundsListener);
        fComponent.addHierarchyListener(fFigureHierarchyListener);

        // Successors learn of the new component only after all listeners are attached, so no early
        // event is lost.
        fNotificationHandler.handleNotification(
            new FigureAxisNotification(FigureAxisNotification.AXIS_COMPONENT_CREATED,
                                       fComponent,
                                       fLightweight));
    }

    /**
     * Listeners are removed in the reverse order they were added; with no component this still
     * detaches from the dispatcher, so a repeated call is harmless.
     */
    void clear() {

        if (fComponent != null) {
            fComponent.removeHierarchyListener(fFigureHierarchyListener);
            fComponent.removeHierarchyBoundsListener(fFigureBoundsListener);
            fComponent.removeMouseMotionListener(fFigureMouseListener);
            fComponent.removeMouseListener(fFigureMouseListener);
            fComponent.removeKeyListener(fFigureKeyListener);
            fComponent.removeComponentListener(fFigureComponentListener);

            fComponent = null;
            fAxis = null;
        } else {
            assert fAxis == null;
        }

        // Detach runs even when no component existed; Vector.remove does nothing for a proxy not
        // present.
        if (null != sFigureKeyEventDispatcher) {
            sFigureKeyEventDispatcher.detach(this);
        }

    }

    /**
     * The successor is dropped after clear, so notifications from the detach step still reach it.
     */
    void dispose() {
        clear();
        setNotificationSuccessor(null);
    }

    public void setVisual(int VisualID) {
        // Component creation and listener registration must run on the event dispatch thread; any
        // other thread fails hard.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must construct axis on the EDT");
        }

        // A lightweight axis is built once and reused; a heavyweight one is rebuilt on every call
        // because its configuration depends on the visual.
        if (!fLightweight || fComponent == null)
        {
            construct(VisualID);
        }
    }

    public void setBackingStore(Image image) {
        fBackingStore = image;
    }

    public Component getComponent() {
        return fComponent;
    }

    public boolean isLightweight() {
        return fLightweight;
    }


    //
    // Heavyweight axis canvas that routes painting to this proxy.
    //
    private class _AxisCanvas extends AxisCanvas {

        public _AxisCanvas() {
        }

        public _AxisCanvas(GraphicsConfiguration gc) {
            super(gc);
        }

        public void addNotify() {
            // Call superclass version first
            super.addNotify();

            // disable Java background erase hack
            FigurePanel.disableBackgroundEraseHack(this);

            // On Windows the state machine is told once the native peer exists; other platforms
            // skip this notice.
            if (PlatformInfo.isWindows())
            {
                // update the machine state
                FigureWindowNotification fwn = new FigureWindowNotification(1);
                fNotificationHandler.handleNotification(fwn);
            }
        }

        /**
         * Paint the axis if we have a valid handle.
         * 
         * @param g the graphics object
         */
        public void paintCallback(Graphics g) {
            // Painting is skipped when the native handle is -1 or 0, so no paint notification goes
            // out before a native window handle is set.
            if (getNativeWindowHandle() == -1) {
                return;
            }
            else if (getNativeWindowHandle() == 0) {
                return;
            }
            doPaint(g);
        }
    }

    private void doPaint(Graphics g) {
        // The state notice is sent only from the event dispatch thread; paints from other threads
        // go straight to drawing.
        if(SwingUtilities.isEventDispatchThread()) {
            // Update the machine state
            FigureWindowNotification fwn = new FigureWindowNotification(1);
            fNotificationHandler.handleNotification(fwn);
        }

        // In offscreen mode the prepared image is copied as is and no paint notification is sent.
        if (fOffscreenRenderingMode)
        {
            // Draw the backing store image
            if (g != null && fBackingStore != null){
                // Locking on the image keeps it from changing while it is drawn, for any writer
                // that locks on the same image.
                synchronized(fBackingStore){
                    g.drawImage(fBackingStore, 0, 0, null, null);
                }
            }
        }
        else
        {
            // Pass this FigureWindowNotification on to the State Machine
            fNotificationHandler.handleNotification(
                new FigureWindowNotification(2));

            // Notify that the component needs painting
            FigurePaintNotification fpn =
                new FigurePaintNotification(fComponent, g);
            fNotificationHandler.handleNotification(fpn);
        }
    }

    /**
     * Return the axis' UI graphics context.
     * @return the current graphics (can be null)
     */
    public Graphics getUIJGraphics() {
        if (fAxis == null) return null;
        return fAxis.getUIJGraphics();
    }

    /**
     * Return a platform specific handle to use for window managment.
     */
    public long getNativeWindowHandle() {
        if (fAxis == null) return 0;
        return fAxis.getNativeWindowHandle();
    }

    /**
     * Forward the paint callback to the axis, if any.
     * 
     * @param g the graphics object
     */
    public void paintCallback(Graphics g) {
        if (fAxis == null) return;
        fAxis.paintCallback(g);    
    }    

    /**
     * Set the native window handle to use for window management.
     */
    public void setNativeWindowHandle(long nativeWindowHandle) {
        // No null check here, unlike the getters; calling this before construct throws
        // NullPointerException.
        fAxis.setNativeWindowHandle(nativeWindowHandle);
    }

    /**
     * On X Windows, iterate through all the available GraphicsConfigurations
     * of the default screen and return the first whose visual matches the
     * given VisualID; otherwise return null.
     *
     */
    public static GraphicsConfiguration chooseGraphicsConfigurationByVisual(int VisualID) {
        GraphicsConfiguration gc = null;
        GraphicsConfiguration[] gcs =
            GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getConfigurations();

        // With no configurations on the default screen, or off X Windows, the result is null.
        if (gcs.length > 0) {

            if(PlatformInfo.isXWindows()){
                // This is to find the linux visual's id match for the given input VisualID
                Class[] parameters = {};
                // The first configuration's class is used to find getVisual for all of them, so
                // every element is taken to share that method.
                Class clazz = gcs[0].getClass();
                // Simply call the getVisual() method
                Method vidMethod = null;
                try{
                    vidMethod = clazz.getMethod("getVisual", parameters);
                }catch(NoSuchMethodException nsme){
                    nsme.printStackTrace();
                }
                if (vidMethod != null){
                    int vid;
                    // We have the method, so now invoke it on each of the
                    // elements in the list until we find the correct one.
                    for (int i = 0; i < gcs.length; i++){
                        // A failure on one configuration is printed and the search moves on to the
                        // next.
                        try{
                            vid = ((Integer) vidMethod.invoke(gcs[i], parameters)).intValue();
                            // The first match wins; later configurations with the same visual are
                            // ignored.
                            if (vid == VisualID){
                                gc = gcs[i];
                                break;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                    }
                }        
            }
        }    
        return gc;
    }
    
    /**
     * Set whether or not this is in offscreen rendering mode.
     */
    public void setOffscreenRendering(boolean offscreenRenderingMode){
        fOffscreenRenderingMode = offscreenRenderingMode;
    }
    
    /**
     * Request focus.  @see Component.requestFocus ()
     */
    public void requestFocus() {
        // Focus cannot be requested before setVisual; this fails hard rather than doing nothing.
        if (fComponent == null) {
            throw new Error("Axis unexpectedly does not exist: cannot set focus.");
        }
        fComponent.requestFocus();
    }

    /*---------------------------------------------------------------------
     * Notification handling
     *-------------------------------------------------------------------*/

    /**
     * Handles notifications from FigureAxisComponentProxy inner/meta classes.
     *
     */
    public void handleNotification(FigureNotification fn) {
        fNotificationHandler.handleNotification(fn);
    }

    /**
     * Get the Successor to this FigureNotificationHandler
     *
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    /**
     * Set the Successor to this FigureNotificationHandler
     *
     */
    public void setNotificationSuccessor(FigureNotificationHandler fnh) {
        fNotificationHandler.setNotificationSuccessor(fnh);
    }

    /*---------------------------------------------------------------------
     * Private Helper Methods
     *-------------------------------------------------------------------*/

    private void sendJavaEventNotification(AWTEvent awtEvent) {
        FigureJavaEventNotification fetn =
            new FigureJavaEventNotification(awtEvent);
        fNotificationHandler.handleNotification(fetn);
    }

    /*---------------------------------------------------------------------
     * Component Listeners
     *-------------------------------------------------------------------*/

    // FigureBoundsListener
    private class FigureBoundsListener extends HierarchyBoundsAdapter {
        /**
         * Ancestor moves and hierarchy changes report true, while a resize of the component itself
         * reports false.
         */
        public void ancestorMoved(HierarchyEvent e) {
            FigureMoveResizeNotification fmrn =
                new FigureMoveResizeNotification(true);
            fNotificationHandler.handleNotification(fmrn);
        }
    }

    // FigureHierarchyListener
    private class FigureHierarchyListener implements HierarchyListener {
        public void hierarchyChanged(HierarchyEvent e) {
            FigureMoveResizeNotification fmrn =
                new FigureMoveResizeNotification(true);
            fNotificationHandler.handleNotification(fmrn);
        }
    }

    // FigureComponentListener
    private class FigureComponentListener extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            FigureMoveResizeNotification fmrn = new FigureMoveResizeNotification(
                false);
            fNotificationHandler.handleNotification(fmrn);
        }
        /**
         * Left empty so a component move does not send the same move notice twice.
         */
        public void componentMoved(ComponentEvent e) {
            // Ignore - moves are reported by the hierarchy listeners
        }
    }

    // FigureKeyListener
    private class FigureKeyListener implements KeyListener {

        public void keyPressed(KeyEvent e) {
            sendJavaEventNotification(e);
        }

        public void keyReleased(KeyEvent e) {
            sendJavaEventNotification(e);
        }

        public void keyTyped(KeyEvent e) {
            sendJavaEventNotification(e);
        }

    }

    // FigureKeyEventDispatcher
    private static class FigureKeyEventDispatcher implements KeyEventDispatcher {
        private Vector proxies;
        FigureKeyEventDispatcher(){
            proxies = new Vector(10,5);
        }
        
        public void attach(FigureAxisComponentProxy proxy) {
            proxies.add(proxy);
            if (proxies.size() == 1) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().addKeyEventDispatcher(this);
            }
        }
        
        public void detach(FigureAxisComponentProxy proxy) {
            proxies.remove(proxy);
            if (proxies.size() == 0) {
                KeyboardFocusManager.getCurrentKeyboardFocusManager().removeKeyEventDispatcher(this);
            }
        }
        
        /**
         * Runs for every key event in the application; only TAB events from an axis are handled
         * here.
         */
        public boolean dispatchKeyEvent(KeyEvent e) {
            // Send TAB KeyEvents on an axis to the owning attached proxy
            if (e.getKeyCode() == KeyEvent.VK_TAB) {
                // TAB is taken before focus traversal uses it, so the owning proxy is forwarded
                // the key even though the component listener would not see it.
                if (e.getSource() instanceof AxisComponent) {
                    // Source of this KeyEvent is an axis
                    Enumeration enumeration = proxies.elements();
                    while (enumeration.hasMoreElements()) {
                        FigureAxisComponentProxy proxy = ((FigureAxisComponentProxy)enumeration.nextElement());
                        if (e.getSource() == proxy.fComponent) {
                            proxy.sendJavaEventNotification(e);
                        }
                    }
                }
            }
            // Returning false lets normal dispatch and focus traversal go on after the forward.
            return false;
        }
    }

    // FigureMouseListener
    private class FigureMouseListener extends MouseAdapter implements MouseMotionListener {

        /**
         * Clicks and enter or exit events are not forwarded; only press, release, drag and move
         * are.
         */
        public void mousePressed(MouseEvent e) {
            sendJavaEventNotification(e);
        }

        public void mouseReleased(MouseEvent e) {
            sendJavaEventNotification(e);
        }



        public void mouseDragged(MouseEvent e) {
            sendJavaEventNotification(e);
        }

        public void mouseMoved(MouseEvent e) {
            sendJavaEventNotification(e);
        }
    }


}
