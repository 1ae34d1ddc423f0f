package com.mathworks.hg.peer;

import com.mathworks.hg.util.GraphicsDeviceUtilities;
import com.mathworks.hg.util.PrintTileSizeCalculator;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.media.opengl.GL;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLException;
import javax.swing.SwingUtilities;

/**
 * Peer between a figure's Swing canvas and the native scene server; every native call passes
 * fServerProxyHandle, which stays 0 until native code calls setSceneServerProxyHandle.
 */
public class JavaSceneServerPeer extends FigureComponentProxy
  implements CommandTarget, JavaSceneServerPeerInterface, PrintTileSizeCalculator
{
    // Use JOGL for rendering--if false, use Java2D for rendering
    private boolean fUseJogl = !isHeadless();
    
    // For SwingRenderer version of OpenGL drawing
    private static Image sOffscreenBuffer = null;

    // To keep track of whether one-time library initialization has been performed
    private static boolean sLibraryInitialized = false;

    protected boolean isHeadless() {
        return GraphicsEnvironment.isHeadless();
    }
    
    /**
     * Class for representing unrecoverable exceptions from GL.
     */
    public static class HGGLException extends Exception {
        public HGGLException(String message) { super(message); }
    }

    /**
     * Runtime exception wrapper for GL exceptions.
     */
    public static class HGGLRuntimeException extends RuntimeException {
        public HGGLRuntimeException(HGGLException source) {
            super(source.getMessage());
            // Keeps the trace of the wrapped checked exception so the report points at the GL
            // failure, not at this wrapper.
            setStackTrace(source.getStackTrace());
            fException = source;
        }
        public HGGLException getSource() { return fException; }
        private HGGLException fException = null;
    }

    /**
     * Proxy for reshape.
     */
    public void reshape(int x, int y, int width, int height) {
        doReshape(x, y, width, height, fServerProxyHandle);
    }

    /**
     * Proxy for restart.
     */
    public void restart(int width, boolean display_p) {
        doRestart(fServerProxyHandle, width, display_p);
    }

    /**
     * Proxy for display.
     */
    public void display(int width, boolean display_p) {
        doDisplay(fServerProxyHandle, width, display_p);
    }

    /**
     * Proxy for predraw.
     */
    public void predraw() {
        doPredraw(fServerProxyHandle);
    }

    /**
     * Proxy for postdraw.
     */
    public void postdraw() {
        doPostdraw(fServerProxyHandle);
    }
    /**
     * Native (C++) proxy for restart.
     * @param server_proxy the native server proxy
     * @param width the new width
     * @param display_p whether to redisplay immediately
     */
    private native void doRestart(long server_proxy, int width, boolean display_p);

    /**
     * Native (C++) proxy for reshape
     * @param x x.
     * @param y y.
     * @param width width.
     * @param height height.
     * @param server_proxy the native server proxy.
     */
    private native void doReshape(int x, int y, int width, int height, long server_proxy);

    /**
     * Native (C++) proxy for display
     * @param server_proxy the native server proxy.
     * @param waiting whether the calling thread is blocked waiting for this line
     * @param display_p whether to redisplay immediately
     */
    private native void doDisplay(long server_proxy, int waiting, boolean display_p);
    /**
     * Viewport and tile rectangles are passed flattened as eight doubles because the native side
     * takes primitives.
     */
    private native void doSetTile(double x, double y, double w, double h, double tileX, double tileY, double tileW, double tileH, long server_proxy);
    private native void doResetTiling(long server_proxy);

    /**
     * Native (C++) proxy for paint via SwingRenderer or Java2D
     * @param g Graphics object for performing drawing
     * @param useSwingRenderer if false, will use the Java2D software renderer
     */
    private native void doJavaPaint(Graphics g, long proxy, boolean useSwingRenderer);

    /**
     * Native (C++) proxy for hit().
     */
    private native boolean doHitTest(int x, int y, MouseEvent event, long server_proxy);
    private native boolean doEnterExitTest(int x, int y, long server_proxy);
    private native void doMouseEvent(MouseEvent event, long server_proxy);
    private native void doKeyEvent(KeyEvent keyEvent, long server_proxy);

    /**
     * Native (C++) proxy for execute.
     * @param cmd
     * @param data pointer to a JavaSceneServerProxyCommand if C++ created the object
     * (and wants to handle deleting it), or 0 otherwise.
     * @param server_proxy the native server proxy.
     */
    private native void doExecuteCommand(int cmd, long data, long server_proxy);

    private native void doEnableWebOutput(long server_proxy, int client);

    private native void doPredraw(long proxy);

    private native void doPostdraw(long proxy);

    /**
     * Passes the web output client setting to the native proxy.
     */
    public void replaceClient(int client) {
        doEnableWebOutput(fServerProxyHandle, client);
    }

    /**
     * Error handler.
     */
    public void reportError(String id, String message) {
        reportError(false, id, message);
    }

    /**
     * Called when errors occur.
     */
    public void reportError(boolean fatal, String id, String message) {
        System.out.println("JavaSceneServerPeer problem: " + message);
    }

    /**
     * Used by native JavaSceneServerProxy to record the remote proxy handle.
     */
    public void setSceneServerProxyHandle(long proxyHandle) {
        // The log tag says JavaSceneViewerPeer though this class is JavaSceneServerPeer; search
        // logs for that name.
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setSceneServerProxyHandle",this);
        fServerProxyHandle = proxyHandle;
    }

    /**
     * Cause the canvas to expose.
     * Usually causes a generalDraw.
     */
    public void causeExpose() {
        assert SwingUtilities.isEventDispatchThread() : "Must call causeExpose from event dispatch thread";
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.causeExpose",this);
        if (fCanvas != null)
            fCanvas.causeExpose();
    }

    /** Get whether we're running with JOGL or Java2D. */
    public boolean getUseJogl() {
        return fUseJogl;
    }

    /** Set whether we switch to JOGL/Java2D. */
    public void setUseJogl(boolean useJogl) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setUseJogl",this);
        // Java2D rendering must be enabled in HEADLESS mode.
        assert SwingUtilities.isEventDispatchThread() : "Expected to call setUseJogl from EDT";
        // JOGL needs a display, so switching to it in headless mode is refused; switching to
        // Java2D is always allowed.
        assert !useJogl || !isHeadless();

        // The canvas is rebuilt only on a real change, because doCreateCanvas replaces the
        // component and its listeners.
        if (useJogl != fUseJogl)
            doCreateCanvas(useJogl);
    }

    public void hide() {
        assert SwingUtilities.isEventDispatchThread() : "Must call hide from event dispatch thread";
        if (getComponent() != null)
            getComponent().setVisible(false);
    }

    public void show() {
        assert SwingUtilities.isEventDispatchThread() : "Must call show from event dispatch thread";
        if (getComponent() != null)
            getComponent().setVisible(true);
    }
    
    /** Changes a rendering hint. */
    public void setRenderingHint(int hint, boolean value) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setRenderingHint",this);

        assert SwingUtilities.isEventDispatchThread() : "Expected to call setRenderingHint from EDT";

        // Only hint changes that affect the canvas type or GL capabilities force a rebuild; see
        // change_hint.
        if (change_hint(hint, value))
            doCreateCanvas(fUseJogl);
    }

    /** 
     * Retrieve the width of the default screen.
     */
    public static int getDefaultScreenWidth() {
      return GraphicsDeviceUtilities.getDefaultScreenWidth();
    }

    /** 
     * Retrieve the height of the default screen.
     */
    public static int getDefaultScreenHeight() {
      return GraphicsDeviceUtilities.getDefaultScreenHeight();
    }

    public static int getDefaultScreenResolution() {
      return GraphicsDeviceUtilities.getDefaultScreenResolution();
    }
    
    public void setTile(Rectangle2D viewport, Rectangle2D tile) {
        doSetTile(viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight(),
                    tile.getX(), tile.getY(), tile.getWidth(), tile.getHeight(),
                    getServerProxyHandle());
    }
    
    public void resetTiling() {
        doResetTiling(getServerProxyHandle());
    }
    
    /**
     * Returns null in headless mode, where a fatal error is reported instead; callers must handle
     * null.
     */
    private GraphicsConfiguration getGraphicsConfiguration(Component component)
    {
        GraphicsConfiguration config = null;
        
        try {
            if (isHeadless()) {
                reportError(true, "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                            "Unable to perform graphics operations in headless mode");
            } else {
                if (component != null)
                    config = component.getGraphicsConfiguration();
                // An undisplayed component has no configuration, so the default screen's
                // configuration is used instead.
                if (config == null) {
                    if (component != null) {
                        DebugUtilities.logMessage(16,
                            "JavaSceneViewerPeer.getGraphicsConfiguration null graphics configuration for component", component);
                    }
                    config = GraphicsDeviceUtilities.getDefaultGraphicsConfiguration();
                }
            }
        } catch(HeadlessException ex) {
            reportError(true, "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                        "Unable to perform graphics operations in headless mode");
        }
        if (config == null) {
            DebugUtilities.logMessage(16,
                "JavaSceneViewerPeer.getGraphicsConfiguration is null",this);
        }
        return config;
    }

    /** Retrieve the width of the screen showing the component (or the default screen). */
    public int getScreenWidth()
    {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenWidth",this);
        GraphicsConfiguration config = getGraphicsConfiguration(getComponent());
        // Zero signals that no screen could be found, e.g. when headless.
        if (config == null)
            return 0;
        return (int)config.getBounds().getWidth();
    }

    /** Retrieve the height of the screen showing the component (or the default screen). */
    public int getScreenHeight()
    {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenHeight",this);
        GraphicsConfiguration config = getGraphicsConfiguration(getComponent());
        if (config == null)
            return 0;
        return (int)config.getBounds().getHeight();
    }

    /** Retrieve the screen resolution. */
    public int getScreenResolution()
    {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenResolution",this);
        if (getComponent() != null)
            return getComponent().getToolkit().getScreenResolution();
        else
            return GraphicsDeviceUtilities.getDefaultScreenResolution();
    }

    private boolean fNonZeroSize = false;
    private final Object fSizeLock = new Object();

    /**
     * Queues a size check on the event dispatch thread and returns the
     * result of the last completed check.
     *
     * @return boolean if we got valid data - true means yes, false means that
     * any size would be bogus
     */
    private boolean hasNonZeroSize()
    {
       // Grab size from event dispatch thread
       Runnable checkSize = new Runnable() {
          public void run() {
             Component c = getComponent();
             // Runs on the EDT, so getComponent() must be non-null by the time it runs.
             Dimension d = c.getSize();
             synchronized(fSizeLock) {
                fNonZeroSize = (d.height > 0 && d.width > 0);
             }
          }
       };
       EventQueue.invokeLater(checkSize);
       
       synchronized(fSizeLock) {
          return fNonZeroSize;
       }
    }

    private Dimension fMaxViewportSize;
    public Dimension getMaxViewportSize() { 
       return fMaxViewportSize;
    }
    
    public void setMaxViewportSize(Dimension size) {
       fMaxViewportSize = size;
    }
    
    /** Retrieve the width of the viewport this scene server owns.  Note this is in pixel space. */
    public int getViewportWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportWidth",this);

        int width = 0;
        if (getComponent() != null) {
            Rectangle bounds = getComponent().getBounds();
            if (bounds != null)
                width = bounds.width;
        }
        return width;
    }
    
    /** Retrieve the height of the viewport this scene server owns.  Note this is in pixel space. */
    public  int getViewportHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportHeight",this);
        int height = 0;
        if (getComponent() != null) {
            Rectangle bounds = getComponent().getBounds();            
            if (bounds != null)
                height = bounds.height;
        }
        return height;
    }

    /**
     * Turn on or off whether this peer sends ENTER/EXIT events to picking.
     */
    public void setEnterExitEnabled(boolean v) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setEnterExitEnabled",this);
        fEnterExitEnabled = v;
    }

    public boolean getEnterExitEnabled() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getEnterExitEnabled",this);
        return fEnterExitEnabled;
    }

    /**
     * Returns the GL capabilities.
     */
    private GLCapabilities getCaps()
    {
        GLCapabilities caps = new GLCapabilities(null);
        // Switch on GPU acceleration, if available
        caps.setHardwareAccelerated(true);

        // We "enable" global antialias whenever it's requested, because
        // GL will only actually do global antialias if it's supported on the hardware.
        if (fGlobalAntialias) {
            caps.setSampleBuffers(true);
            // Eight samples are asked for; hardware without multisampling simply ignores the
            // request.
            caps.setNumSamples(8);
        }

        return caps;
    }

    /** Used to hold the native proxy C++ object. */
    private long fServerProxyHandle = 0;
    public long getServerProxyHandle() { return fServerProxyHandle; }
    
    public int getMaxBufferSize(GL gl) throws HGGLException {
        // Fixed at 2048 whatever the GL context; the gl argument is not read.
        return 2048;
    }
    
    private static void setHints(Graphics2D g2d) {
        g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
    }
    
    public void callDoJavaPaint(Graphics g, boolean swingRendererEnabled, boolean previewOverride) {
        int width = getComponent().getWidth();
        int height = getComponent().getHeight();
        // createImage fails on a zero-size image, so empty components paint nothing.
        if (width <= 0 || height <= 0) {
            return;
        }
        if (swingRendererEnabled) {
            // The buffer is static and shared by all peers, and is reallocated whenever this
            // component's size differs, e.g. 400x300 after 800x600.
            if ((sOffscreenBuffer == null) || (sOffscreenBuffer.getWidth(null) != width) || (sOffscreenBuffer.getHeight(null) != height)) {
                sOffscreenBuffer = getComponent().createImage(width, height);
            }
            Graphics offscreenBufferGraphics = sOffscreenBuffer.getGraphics();
            setHints((Graphics2D)offscreenBufferGraphics);
            doJavaPaint(offscreenBufferGraphics, fServerProxyHandle, previewOverride);
            g.drawImage(sOffscreenBuffer, 0, 0, null);
        } else {
            // Painting goes to a copy so the hints and any native state changes do not leak into
            // the caller's Graphics; the copy is disposed afterwards.
            Graphics2D g2d = (Graphics2D)g.create();
            setHints(g2d);
            doJavaPaint(g2d, fServerProxyHandle, previewOverride);
            g2d.dispose();
        }
    }
    
    private boolean fEnterExitEnabled = false;

    private static final int RENDERING_HINT_GLOBAL_ANTIALIAS = 1;
    private static final int RENDERING_HINT_LIGHTWEIGHT = 2;
 
    /**
     * Current figure (if any) that cursor is over!
     */
    private long fCurrentlyOver = 0;
    
    private boolean fGlobalAntialias = true;
    private boolean fUseLightweight = FigurePeer.defaultUseLightWeightContainer();

    private HGCanvasPeer fCanvas = null;

    /**
     * Stores a rendering hint and returns whether the canvas has to be recreated.
     */
    private boolean change_hint(int hint, boolean value)
    {
        boolean changed = false;
        if (hint == RENDERING_HINT_GLOBAL_ANTIALIAS) {
            // Antialias only affects JOGL capabilities, so under Java2D the value is stored
            // without a rebuild.
            if (fUseJogl && fGlobalAntialias != value)
                changed = true;
            fGlobalAntialias = value;
        } else if (hint == RENDERING_HINT_LIGHTWEIGHT) {
            if (fUseLightweight != value)
                changed = true;
            fUseLightweight = value;
        }
        return changed;
    }

    /** Default constructor, loads the native library and creates the canvas. */
    public JavaSceneServerPeer()
    {
        // The static flag is unsynchronized and only set on success, so a failed load is retried
        // by the next peer.
        if (!sLibraryInitialized) {
            try {
                // On Windows jawt is loaded before nativehg, which depends on it.
                if (PlatformInfo.isWindows())
                    System.loadLibrary("jawt");
                System.loadLibrary("nativehg");
                sLibraryInitialized = true;
            } catch(UnsatisfiedLinkError err) {
                reportError("MATLAB:HG:Java:FailedLoadNativeHG","Failed to load nativehg");
            }
        }

        try {
            // Canvas creation is queued to the EDT, so the canvas does not exist yet when the
            // constructor returns.
            createCanvas(fUseJogl);
        } catch (GLException e) { reportGLException(e); }
    }

    @Override
    public void reportGLException(GLException e) {
        reportError("MATLAB:HG:GLException", "An OpenGL exception occurred: " + e.getMessage());
    }
    
    //--------------------------------------------------------
    // FigureComponentProxy Implementation
    //--------------------------------------------------------


    /**
     * Schedules creation of the canvas on the event dispatch thread.
     */
    protected void createCanvas(final boolean useJogl) {
        // Must not be called on the EDT; there doCreateCanvas should be called directly.
        assert !SwingUtilities.isEventDispatchThread();
        SwingUtilities.invokeLater(new Runnable() { 
            public void run() { doCreateCanvas(useJogl); } });
    }

    private void doCreateCanvas(boolean useJogl) {
        assert SwingUtilities.isEventDispatchThread() : "Must call JavaSceneServerPeer.createCanvas from the EDT.";

        Component oldComponent = null;
        if (fCanvas != null)
            oldComponent = fCanvas.getComponent();

        // fCanvas is null until the end of this method, so causeExpose does nothing during the
        // rebuild.
        nullOutReferences();

        HGCanvasPeer canvas = null;
        
        if (useJogl) {
            assert !isHeadless() : "Unsupported in headless mode."; 
            // The largest viewport is the union of all screens, computed once before the first
            // JOGL canvas.
            if (fMaxViewportSize == null) {
              Rectangle allScreens = GraphicsDeviceUtilities.getSizeOfAllScreens();
              fMaxViewportSize = new Dimension(allScreens.width, allScreens.height);
            }
            final GLCapabilities caps = getCaps();
            try  {
                canvas = new JavaSceneServerOffScreenCanvas(caps, this);
            } catch (GLException gle) {
                DebugUtilities.logMessage(32784, "caught GLException",this);
                canvas = null;
            }
            if (canvas != null)
                canvas.getGLAutoDrawable().addGLEventListener(new GLEventListenerWithReset(this));
            else {
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters",this);
                reportError("MATLAB:HG:Java:FailedOpenGL", "Couldn't create JOGL canvas--using painters");
                // Falls back to Java2D when GL creation fails, so fUseJogl ends up false even if
                // JOGL was asked for.
                useJogl = false;
            }
        }

        boolean useLightweight = fUseLightweight;

        if (!useJogl) {
            // Create lightweight Java2D canvas
            canvas = new JavaSceneServerPanel(this);
            // The Java2D panel is always lightweight, whatever the stored hint says.
            useLightweight = true;
        }
        
        Component newComponent = canvas.getComponent();
        
        CanvasPeerMouseListener mouseListener = new CanvasPeerMouseListener(this);
        newComponent.addMouseListener(mouseListener);
        newComponent.addMouseMotionListener(mouseListener);
        
        // The figure component must be set before the notification, which reads getComponent() for
        // the new canvas.
        setFigureComponent((FigureComponent)canvas);
        // Change the graphics configuration (lightweight or heavyweight) of the containing figure container
        // Handled via notification to allow other container types to handle the notification themselves
            fNotificationHandler.handleNotification(new FigureComponentNotification(1,
                                                                                    getComponent(), useLightweight));
        // Remove the old component from its parent (if possible), and add the new component
        if (oldComponent != null) {
            Container parent = oldComponent.getParent();
            if (parent != null) {
                parent.remove(oldComponent);
                // The new component is added only if it has no parent yet, so it is never added
                // twice.
                if (newComponent.getParent() == null)
                    parent.add(newComponent);
            }
        }
        
        fCanvas = canvas;
        fUseJogl = useJogl;
    }
    
    void doFireMousePressed(MouseEvent e)
    {
        // Request focus when button pressed on canvas
        e.getComponent().requestFocusInWindow();
        // A press that hits nothing in the hit test goes on as a normal mouse event; a hit is
        // handled by the native side.
        if (!doHitTest(e.getX(), e.getY(), e, fServerProxyHandle))
            doMouseEvent(e, fServerProxyHandle);
    }
    
    void doFireMouseReleased(MouseEvent e)
    {
        doMouseEvent(e, fServerProxyHandle);
    }
    
    void doFireMouseDragged(MouseEvent e)
    {
        // Enter and exit are checked before the motion event so the native side sees the crossing
        // first.
        if (fEnterExitEnabled)
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);

        doMouseEvent(e, fServerProxyHandle);
    }
    
    void doFireMouseMoved(MouseEvent e)
    {
        if (fEnterExitEnabled)
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);

        doMouseEvent(e, fServerProxyHandle);
    }
    
    /**
     * Send a command to the server.
     * Data is a pointer to a JavaSceneServerProxyCommand object, which the server takes ownership of.
     * If data==0 The server just figures out something to pass to the proxy based on the command.
     * @param commmand
     * @param data
     */
    public void executeCommand(int commmand, long data) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.executeCommand",this);
        doExecuteCommand(commmand, data, fServerProxyHandle);
    }
    
    //---  Dispose
    @Override
    public void dispose() {
        // Must not be called on the EDT; teardown is queued there and finishes later.
        assert !SwingUtilities.isEventDispatchThread();
        
        SwingUtilities.invokeLater(new Runnable() { 
            public void run() {
                Component component = getComponent();
                if(component != null && component.getParent() != null) {
                    // Container notification happens only while the component is still in a
                    // parent, before it is removed.
                    fNotificationHandler.handleNotification(new FigureComponentNotification(2,
                                                                                            component, fUseLightweight));
                }
                
                component = getComponent();
                if (component != null) {
                    Container parent = component.getParent();
                    if (parent != null) {
                        parent.remove(component);
                    } 
                }
                // super.dispose runs after removal from the parent, and references are cleared
                // last.
                JavaSceneServerPeer.super.dispose();
                nullOutReferences();
            }
        });
    }
    
    // Cleanup as much as possible as early as we can
    private void nullOutReferences() {
        fCanvas = null;
    }
    
    @Override
    public void handleNotification(FigureNotification notif) {
        // Filter out accelerator events (to allow accelerators to work when mouse is over canvas)
        if (notif instanceof FigureJavaEventNotification) {
            AWTEvent evt = ((FigureJavaEventNotification) notif).getEvent();
            if (evt instanceof KeyEvent) {
                KeyEvent keyEvt = (KeyEvent) evt;
                // Native code will check the key and dump the event if it is not an accelerator
                doKeyEvent(keyEvt, fServerProxyHandle);
                // Handle the accelerator keyevent if it is originating from a canvas peer
                super.handleNotification(new AcceleratorEventNotification(keyEvt.getSource(), keyEvt));
                return;
            }
        }
        // Not a swallowed keyevent--pass the notification along (i.e. copy, cut, paste)
        super.handleNotification(notif);
    }
}
