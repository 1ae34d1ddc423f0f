/*
 * Bridges a figure's rendering between Java and native scene-server code. It loads native
 * libraries, builds either an offscreen JOGL canvas or a plain painting panel on the Swing event
 * thread, and forwards drawing, resize, tiling, mouse, key and command calls to native methods
 * along with a server proxy handle. The constructor only queues canvas creation, so getComponent
 * may process pending work on the calling thread until that canvas exists, with fCanvasState
 * tracking progress. Changing a rendering hint or the JOGL mode rebuilds the canvas and puts the
 * new component in the old one's place in its parent. When no component is wanted, frames are
 * grabbed from the GL drawable and handed back to native code as images, while JOGL start-up and
 * the first GL error report are tracked in class-wide static flags.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLOffscreenAutoDrawable;
import com.jogamp.opengl.GLProfile;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.util.GraphicsDeviceUtilities;
import com.mathworks.hg.util.JavaSystemScreenInfoProvider;
import com.mathworks.jmi.Matlab;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.FactoryUtils;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.HeadlessException;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.util.regex.Pattern;

import javax.swing.SwingUtilities;

public class JavaSceneServerPeer
    extends FigureComponentProxy
    implements CommandTarget,
               JavaSceneServerPeerInterface
{

    /**
     * Overridable default for whether a canvas uses JOGL; the field initializer below,
     * setUseJogl's assertion, doCreateCanvas and getGraphicsConfiguration all consult it. Here it
     * is true exactly when OpenGL is not disabled.
     */
    protected boolean getDefaultUseJOGL()
    {
        return getDefaultUseOpenGL();
    }
    
    private static boolean getDefaultUseOpenGL()
    {
        return !com.mathworks.hg.GraphicsOpenGL.isOpenGLDisabled();
    }
        
    /**
     * Evaluated during instance initialization, before the constructor body; doCreateCanvas later
     * overwrites it with the mode actually used, which is false if the JOGL canvas could not be
     * built.
     */
    private boolean fUseJOGL = getDefaultUseJOGL();

    /**
     * doCreateCanvas moves the state to INITIALIZING and then INITIALIZED; dispose sets DESTROYING
     * and then UNINITIALIZED. getComponent processes pending work only in the first two states.
     */
    public static enum CanvasState
    {
    CANVAS_UNINITIALIZED,
    CANVAS_INITIALIZING,
    CANVAS_INITIALIZED,
    CANVAS_DESTROYING
    };
    
    private CanvasState fCanvasState = CanvasState.CANVAS_UNINITIALIZED;
    
    /**
     * Shared by every instance for context-menu painting and reallocated only when the required
     * pixel size changes.
     */
    private static java.awt.Image sOffscreenBuffer = null;
    /**
     * Set once nativehg loads; while it is false, each constructor retries the native library
     * loads.
     */
    private static boolean sLibraryInitialized = false;
    /**
     * Optional cap set through setMaxViewportSize; null means only the desktop-based limit
     * applies.
     */
    private Dimension fMaxViewportSize = null;

    /**
     * Handle forwarded to every native call; 0 until setSceneServerProxyHandle is called.
     */
    private long fServerProxyHandle = 0;
    private long fCurrentlyOver = 0;
    /**
     * When true, mouse moves and drags first run doEnterExitTest.
     */
    private boolean fEnterExitEnabled = false;
    
    /**
     * Hint identifiers accepted by setRenderingHint; change_hint ignores any other value.
     */
    private static final int RENDERING_HINT_GLOBAL_ANTIALIAS = 1;
    private static final int RENDERING_HINT_LIGHTWEIGHT = 2;

    /**
     * Read only by getCaps, so it takes effect only on the JOGL path, as multisampling.
     */
    private boolean fGlobalAntialias = true;
    private boolean fUseLightweight = FigurePeer.defaultUseLightWeightContainer();

    /**
     * Process-wide record that JOGL start-up has been attempted or a JOGL canvas was built; its
     * assertion requires OpenGL not to be disabled.
     */
    private static class JOGLState
    {
        public static void setStateInitialized()
        {
            assert !GraphicsOpenGL.isOpenGLDisabled();
            JOGLState.sJOGLInitialized = true;
        }

        public static boolean isStateInitialized()
        {
            return JOGLState.sJOGLInitialized;
        }

        private static boolean sJOGLInitialized = false;
    }

    public static boolean isJOGLInitialized()
    {
        return JOGLState.isStateInitialized();
    }

    /**
     * One-time JOGL profile initialization. The flag is set before trying, so a failure is
     * reported once and not retried. The enter and exit calls bracket the native work, and the
     * finally block closes the bracket whether initialization succeeds or throws.
     */
    private static void initializeJOGL()
    {
        if (JavaSceneServerPeer.JOGLState.isStateInitialized() ||
            !Matlab.isMatlabAvailable() ||
            GraphicsOpenGL.isOpenGLDisabled())
        {
            return;
        }
        JavaSceneServerPeer.JOGLState.setStateInitialized();
        try
        {
            com.mathworks.hg.uij.OpenGLUtils.enterPotentialGraphicsCrash();
            com.mathworks.hg.uij.OpenGLUtils.throwIfRequested();
            GLProfile.initSingleton();
        }
        catch (GLException e)
        {
            com.mathworks.hg.uij.OpenGLUtils.reportJOGLException(e);
        }
        finally
        {
            com.mathworks.hg.uij.OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }
    
    /**
     * When the component is still null on the thread FactoryUtils.isMatlabThread identifies,
     * pending expose events and synchronous invocations are processed so the event thread can
     * finish doCreateCanvas, and the component is read again. In the INITIALIZED or DESTROYING
     * states a null result is returned unchanged.
     */
    @Override
    public java.awt.Component getComponent() {
        java.awt.Component c = super.getComponent();
        
        if (c == null && FactoryUtils.isMatlabThread()) {
            switch (fCanvasState) {
                case CANVAS_UNINITIALIZED:
                    // react to last expose notification
                    FactoryUtils.processExposeEvents();
                    // then echo pending synchronous invocations, so we're not blocked by them
                    SynchronousInvokeUtility.echo();
                    // The assertion expects doCreateCanvas to have run by now; with assertions
                    // disabled a null can still be returned.
                    c = super.getComponent();
                    assert c != null;
                    break;
                case CANVAS_INITIALIZING:
                    // echo pending synchronous invocations, so we're not blocked by them
                    SynchronousInvokeUtility.echo();
                    c = super.getComponent();
                    assert c != null;
                    break;
            }
        }
        
        return c;
    }
    
    /**
     * Stores the new hint value and reports whether the canvas must be rebuilt. Antialiasing
     * counts only when JOGL is in use, since only getCaps reads it: turning antialias off while
     * the panel paints stores false and returns false. The lightweight hint counts whenever it
     * differs. Unknown hint values store nothing and return false.
     */
    private boolean change_hint(int hint, boolean newValue)
    {
        boolean changed = false;
        
        if (hint == JavaSceneServerPeer.RENDERING_HINT_GLOBAL_ANTIALIAS) {
            if (fUseJOGL && (this.fGlobalAntialias != newValue)) {
                changed = true;
            }
            this.fGlobalAntialias = newValue;
        } else if (hint == JavaSceneServerPeer.RENDERING_HINT_LIGHTWEIGHT) {
            if (JavaSceneServerPeer.this.fUseLightweight != newValue) {
                changed = true;
            }
            JavaSceneServerPeer.this.fUseLightweight = newValue;
        }
        
        return changed;

    }

    /**
     * Builds capabilities for the offscreen JOGL canvas, requesting hardware acceleration and,
     * with antialiasing on, 8 samples per pixel. If a GLException escapes, it is reported and caps
     * keeps whatever was assigned before it, possibly null, which doCreateCanvas passes straight
     * to the canvas constructor.
     */
    private GLCapabilities getCaps() {
        GLCapabilities caps = null;
        
        GLProfile glp = null;
        try {
            caps = new GLCapabilities(glp);
            caps.setHardwareAccelerated(true);
            if (fGlobalAntialias) {
                caps.setSampleBuffers(true);
                caps.setNumSamples(8);
            }
        } catch (GLException ex) {
            reportGLException(ex);
        }
        
        return caps;
    }

    @Override
    public long getServerProxyHandle() {
        return fServerProxyHandle;
    }
    
    /**
     * Asks Java 2D to favour rendering quality over speed before native painting.
     */
    private static void setHints(Graphics2D g2) {
        RenderingHints rh = new RenderingHints(
                                               RenderingHints.KEY_RENDERING,
                                               RenderingHints.VALUE_RENDER_QUALITY);
        g2.addRenderingHints(rh);
    }

    /**
     * Paints the scene into g through native code and skips zero-size components. For context
     * menus it renders into the shared offscreen image at screen scale and draws that back at
     * component size. Otherwise it paints into a copy of g, so the hints added here do not stay on
     * the caller's graphics.
     */
    @Override
    public void callDoJavaPaint(Graphics g, boolean contextMenu,
                                boolean paintUsingPrintHdcOption)
    {
        int width = getComponent().getWidth();
        int height = getComponent().getHeight();
        // Check for non zero parameter values
        if(width <= 0 || height <= 0)
        {
            return;
        }
        if(contextMenu)
        {
            // Render offscreen at screen scale, then draw it at component size
            int screenScalingFactor = new JavaSystemScreenInfoProvider().getScalingFactorBasedOnComponent(getComponent());
            // Example: a 300x200 component with scaling factor 2 needs a 600x400 buffer. Scaling
            // the graphics by 2 lets native code paint in 300x200 coordinates, and drawImage then
            // shrinks the result into 300x200.
            int scaledWidth = width * screenScalingFactor;   
            int scaledHeight = height * screenScalingFactor;

            
            // The static buffer is reused while its size matches, so consecutive paints at the
            // same size skip allocation.
            if (sOffscreenBuffer == null ||
                sOffscreenBuffer.getWidth(null) != scaledWidth ||
                sOffscreenBuffer.getHeight(null) != scaledHeight)
            {
                sOffscreenBuffer = getComponent().createImage(scaledWidth, scaledHeight);
            }
            
            Graphics2D offG2 = (Graphics2D)sOffscreenBuffer.getGraphics();
            setHints(offG2);
            offG2.scale(screenScalingFactor, screenScalingFactor);
            doJavaPaint(offG2, this.fServerProxyHandle, paintUsingPrintHdcOption);
            ((Graphics2D)g).drawImage(sOffscreenBuffer, 0, 0, width, height, null);
        }
        else
        {
            Graphics2D g2 = (Graphics2D)g.create();
            setHints(g2);
            doJavaPaint(g2, this.fServerProxyHandle, paintUsingPrintHdcOption);
            g2.dispose();
        }
    }

    /**
     * True when the link error text contains the class-loader message. The surrounding .* groups
     * together with find make this a plain substring test. The constructor uses it to stay quiet
     * when the AWT native library was already loaded by another class loader.
     */
    private boolean isLibraryAlreadyLoaded(String errorMessage)
    {
        final String ALREADY_LOADED_TEXT = "already loaded in another classloader";
        Pattern patt = Pattern.compile("(.*)(" + ALREADY_LOADED_TEXT + ")(.*)");
        java.util.regex.Matcher matcher = patt.matcher(errorMessage);
        boolean bFound = matcher.find();
        return bFound;
    }
    
    /**
     * Whether the canvas should produce an on-screen component; when false, doCreateCanvas wires a
     * frame grabber instead. It is assigned before the constructor calls createCanvas, which reads
     * it later on the event thread.
     */
    private boolean fMakeComponent = true;

    /**
     * Loads the native libraries once per class, then queues canvas creation on the event thread,
     * so the component is not ready when the constructor returns. createCanvas asserts it is not
     * on the event thread, so with assertions enabled this constructor must run elsewhere.
     */
    public JavaSceneServerPeer(boolean makeComponent) {
        fMakeComponent = makeComponent;
        String errorMessage = null;
        
        if(!sLibraryInitialized)
        {
            // The AWT native library is loaded only on Windows; the if statement governs the whole
            // try statement.
            if (PlatformInfo.isWindows())
            try {
                System.loadLibrary("jawt");
            } catch (UnsatisfiedLinkError e) {
                errorMessage = e.getMessage();
                if(!isLibraryAlreadyLoaded(errorMessage))
                {
                    reportError("MATLAB:HG:Java:FailedLoadAwt", errorMessage);
                }
            }
            
            try {
                System.loadLibrary("nativehg");
                // Set only after nativehg loads, so a failed load leaves the flag false and the
                // next constructor tries again; a jawt failure alone does not stop it being set.
                sLibraryInitialized = true;
            } catch (UnsatisfiedLinkError e) {
                reportError("MATLAB:HG:Java:FailedLoadNativeHG", "Failed to load nativehg");
            }
        }
        
        try {
            createCanvas(fUseJOGL);
        } catch (GLException ex) {
            reportGLException(ex);
        }
    }

    /**
     * Resize, restart, display and the predraw and postdraw calls are forwarded unchanged,
     * together with the current proxy handle, to their native counterparts.
     */
    @Override
    public void reshape(int x, int y, int width, int height)
    {
        doReshape(x, y, width, height, fServerProxyHandle);
    }
    
    @Override
    public void restart(int draw, boolean doPick) {
        doRestart(fServerProxyHandle, draw, doPick);
    }
    
    @Override
    public void display(int draw, boolean doPick, double currentPoint_x, double currentPoint_y)
    {
        doDisplay(fServerProxyHandle, draw, doPick, currentPoint_x, currentPoint_y);
    }
    
    @Override
    public void predraw() {
        doPredraw(fServerProxyHandle);
    }

    @Override
    public void postdraw() {
        doPostdraw(fServerProxyHandle);
    }
    
    /**
     * Resizes the offscreen drawing surface. It does nothing when there is no canvas or its
     * drawable is not a GLOffscreenAutoDrawable.
     */
    public void setCanvasSize(int width, int height){
      if (fCanvas != null) {
        GLAutoDrawable glautodrawable = fCanvas.getGLAutoDrawable();
        if (glautodrawable != null && glautodrawable instanceof GLOffscreenAutoDrawable) {
          GLOffscreenAutoDrawable glosdrawable = (GLOffscreenAutoDrawable) glautodrawable;
          if(glosdrawable != null){
              glosdrawable.setSurfaceSize(width, height);
          }
        }
      }
    }

    /**
     * Native entry points resolved from the libraries loaded in the constructor; callers pass each
     * one the handle held in fServerProxyHandle.
     */
    private native void doRestart(long serverProxyHandle, int draw, boolean doPick);
    private native void doReshape(int x, int y, int lower_left_hand_corner_view_x, int lower_left_hand_corner_view_y, long serverProxyHandle);
    private native void doDisplay(long serverProxyHandle, int draw, boolean doPick, double currentPoint_x, double currentPoint_y);
    
  private native void doSetTile(double tile_x, double tile_y, double tile_w, double tile_h, double viewport_x, double viewport_y, double viewport_w, double viewport_h, long serverProxyHandle);
  private native void doResetTiling(long serverProxyHandle);
    
    private native void doJavaPaint(Graphics g, long serverProxyHandle, boolean paintUsingPrintHdcOption);
    private native boolean doHitTest(int x, int y, MouseEvent e, long serverProxyHandle);
    private native boolean doEnterExitTest(int x, int y, long serverProxyHandle);
    private native void doMouseEvent(MouseEvent e, int canvasHeight, long serverProxyHandle);
    private native void doKeyEvent(KeyEvent e, long serverProxyHandle);
    private native void doExecuteCommand(int svHandle, long cmdHndl,  long serverProxyHandle);
    private native void doEnableWebOutput(long serverProxyHandle, int tcpipPort);
    private native void doPredraw(long serverProxyHandle);
    private native void doPostdraw(long serverProxyHandle);

    /**
     * Passes the TCP port to native code to turn on web output for this scene.
     */
    public void replaceClient(int tcpipPort)
    {
        doEnableWebOutput(fServerProxyHandle, tcpipPort);
    }

    @Override
    public void reportError(String name, String details) {
        reportError(false, name, details);
    }

    /**
     * Only the details text is printed to standard output; the error name and thread flag do not
     * change the output.
     */
    @Override
    public void reportError(boolean fromAnyThread, String name, String details) {
        System.out.println("JavaSceneServerPeer problem: " + details);
    }

    /**
     * Every later native call forwards the handle stored here; before this call it is 0.
     */
    public void setSceneServerProxyHandle(long serverProxyHandle) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setSceneServerProxyHandle", this);
        this.fServerProxyHandle = serverProxyHandle;
    }
    
    /**
     * Event-thread only, and does nothing before a canvas exists.
     */
    @Override
    public void causeExpose() {
        assert SwingUtilities.isEventDispatchThread() : "Must call causeExpose from event dispatch thread";
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.causeExpose", this);
        if (fCanvas != null) {
            fCanvas.causeExpose();
        }
    }

    public boolean getUseJogl() {
        return fUseJOGL;
    }
        
    /**
     * Event-thread only. The canvas is rebuilt only when the request differs from the current
     * mode, and the assertion forbids turning JOGL on when the default says it is unavailable.
     * fUseJOGL is updated inside doCreateCanvas and can stay false if the JOGL canvas cannot be
     * built.
     */
    public void setUseJogl(boolean newValue) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setUseJogl", this);
        assert SwingUtilities.isEventDispatchThread() : "Expected to call setUseJogl from EDT";
        assert (newValue == false || getDefaultUseJOGL() == true);
        
        if (newValue != fUseJOGL) {
            doCreateCanvas(newValue);
        }
    }

    /**
     * Hide and show act on the current component and ignore the call if none exists yet.
     */
    @Override
    public void hide() {
        assert SwingUtilities.isEventDispatchThread() : "Must call hide from event dispatch thread";
        if (getComponent() != null) {
            getComponent().setVisible(false);
        }
    }

    @Override
    public void show() {
        assert SwingUtilities.isEventDispatchThread() : "Must call show from event dispatch thread";
        if (getComponent() != null) {
            getComponent().setVisible(true);
        }
    }

    /**
     * Event-thread only; the canvas is recreated in the current JOGL mode only when change_hint
     * reports that the new value matters.
     */
    public void setRenderingHint(int hint, boolean newValue)
    {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setRenderingHint", this);
        assert SwingUtilities.isEventDispatchThread() : "Expected to call setRenderingHint from EDT";       
        if (change_hint(hint, newValue)) {
            doCreateCanvas(fUseJOGL);
        }
    }
   
    /**
     * Static screen queries that need no component and delegate to the device utilities.
     */
    public static int getDefaultScreenWidth()
    {
       return GraphicsDeviceUtilities.getDefaultScreenWidth();
    }
    
    public static int getDefaultScreenHeight()
    {
       return GraphicsDeviceUtilities.getDefaultScreenHeight();
    }
    
    public static int getDefaultScreenResolution()
    {
        return GraphicsDeviceUtilities.getDefaultScreenResolution();
    }
  

    /**
     * Unpacks the tile and viewport rectangles into doubles for native tiled rendering.
     */
    @Override
    public void setTile(Rectangle2D tile, Rectangle2D viewport) 
    {
        doSetTile(tile.getX(), tile.getY(), tile.getWidth(), tile.getHeight(), viewport.getX(), viewport.getY(), viewport.getWidth(), viewport.getHeight(), getServerProxyHandle());
    }
    
    @Override
    public void resetTiling() {
        doResetTiling(getServerProxyHandle());
    }
    
    /**
     * With OpenGL disabled, it reports a headless error and returns null. Otherwise it uses c's
     * configuration, falling back to the default device configuration when c is null or has none.
     * A HeadlessException is also reported and yields null.
     */
    private GraphicsConfiguration getGraphicsConfiguration(Component c)
    {
        GraphicsConfiguration gc = null;
        try
        {
            if (!getDefaultUseJOGL())
            {
                reportError(true, "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                            "Unable to perform graphics operations in headless mode");
            }
            else
            {
                if (c != null)
                {
                    gc = c.getGraphicsConfiguration();
                }
                if (gc == null)
                {
                    if (c != null)
                    {
                        DebugUtilities.logMessage(16, "JavaSceneViewerPeer.getGraphicsConfiguration null graphics configuration for component", c);
                    }
                    gc = GraphicsDeviceUtilities.getDefaultGraphicsConfiguration();
                }
            }
        }
        catch (HeadlessException e)
        {
            reportError(true, "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                        "Unable to perform graphics operations in headless mode");
        }

        if (gc == null)
        {
            DebugUtilities.logMessage(16, "JavaSceneViewerPeer.getGraphicsConfiguration is null", this);
        }
        return gc;
    }
  
    /**
     * Width and height come from the bounds of the resolved configuration, so they describe the
     * screen that holds the component; 0 is returned when no configuration is found.
     */
    public int getScreenWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenWidth", this);
        GraphicsConfiguration gc = getGraphicsConfiguration(getComponent());
        if (gc == null)
        {
            return 0;
        }
        return (int)gc.getBounds().getWidth();
    }

    public int getScreenHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenHeight", this);
        GraphicsConfiguration gc = getGraphicsConfiguration(getComponent());
        if (gc == null)
        {
            return 0;
        }
        return (int)gc.getBounds().getHeight();
    }

    /**
     * Uses the component's toolkit when a component exists, and otherwise the default screen
     * resolution.
     */
    public int getScreenResolution() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenResolution", this);
        int resolution = 0;
        if (getComponent() != null)
        {
            resolution = getComponent().getToolkit().getScreenResolution();
        }
        else
        {
            resolution = GraphicsDeviceUtilities.getDefaultScreenResolution();
        }
        return resolution;
    }

    /**
     * Written only on the event thread and read under fSizeLock by hasNonZeroSize.
     */
    private boolean fNonZeroSize = false;
    private final Object fSizeLock = new Object();

    /**
     * Queues a size check on the event thread and returns at once with the previous result, so the
     * very first call returns false and a resize shows up only in a later call.
     */
    private boolean hasNonZeroSize()
    {
        // The size is sampled on the EDT; the value returned is the result of
        // the last completed check.
        EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    Dimension size = getComponent().getSize();
                    synchronized(fSizeLock)
                    {
                        fNonZeroSize = size.height > 0 && size.width > 0;
                    }
                }
            }
        );

        synchronized(fSizeLock)
        {
            return fNonZeroSize;
        }
    }

    /**
     * Limits the viewport to twice the combined screen area, further capped by fMaxViewportSize
     * when it is set. Example: screens spanning 1920x1080 give 3840x2160, and with a cap of
     * 4096x2000 the result is 3840x2000. Null is returned only when neither size is known.
     */
    @Override
    public Dimension getMaxViewportSize()
    {
        Rectangle desktopBounds = GraphicsDeviceUtilities.getSizeOfAllScreens();
        if (desktopBounds == null && fMaxViewportSize == null)
        {
            return null;
        }
        else if (fMaxViewportSize == null)
        {
            return new Dimension((int)desktopBounds.width*2, (int)desktopBounds.height*2);
        }
        else if (desktopBounds == null)
        {
            return fMaxViewportSize;
        }
        else
        {
            return
                new Dimension(
                    Math.min((int)desktopBounds.width*2, (int)fMaxViewportSize.width),
                    Math.min((int)desktopBounds.height*2, (int)fMaxViewportSize.height));
        }
    }
        
    @Override
    public void setMaxViewportSize(Dimension size)
    {
        fMaxViewportSize = size;
    }
    
    /**
     * The viewport size is the component's current bounds, or 0 before a component exists.
     */
    @Override
    public int getViewportWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportWidth", this);

        int width = 0;
        if (getComponent() != null)
        {
            Rectangle r = getComponent().getBounds();
            if (r != null)
            {
                width = r.width;
            }
        }

        return width;
    }
    
    @Override
    public int getViewportHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportHeight", this);
        int height = 0;
        if (getComponent() != null)
        {
            Rectangle r = getComponent().getBounds();
            if (r != null)
            {
                height = r.height;
            }
        }
        return height;
    }
    
    public void setEnterExitEnabled(boolean enabled)
    {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setEnterExitEnabled", this);
        fEnterExitEnabled = enabled;
    }
    
    public boolean getEnterExitEnabled()
    {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getEnterExitEnabled", this);
        return fEnterExitEnabled;
    }

    /**
     * Must be called off the event thread. The canvas is built later by doCreateCanvas on the
     * event thread, so callers cannot expect a component when this returns.
     */
    protected void createCanvas(final boolean pUseJOGL) {
        assert !SwingUtilities.isEventDispatchThread();
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                JavaSceneServerPeer.this.doCreateCanvas(pUseJOGL);
            }
        });
    }

    /**
     * Hands a grabbed frame and its size back to native code for the given handle.
     */
    private native void doReturnCData(java.awt.image.BufferedImage image, int width, int height, long svHandle);

    /**
     * Forwards each grabbed image to the peer given at construction; installed only when no
     * component is made.
     */
    private class NoComponentImageListener implements GraphicsImageListener
    {
        private JavaSceneServerPeer fPeer = null;

        public NoComponentImageListener(JavaSceneServerPeer pPeer)
        {
            fPeer = pPeer;
        }

        @Override
        public void acceptImage(java.awt.image.BufferedImage img)
        {
            fPeer.handleImage(img);
        }
    }

    /**
     * Created by doCreateCanvas only on the JOGL path when no component is made.
     */
    private GraphicsImageGrabber fNoComponentGrabber = null;
    /**
     * Class-wide, so reportGLException shows only the first GL exception from any instance.
     */
    private static boolean sJOGLExceptionAlreadyReported;

    // Initialize JOGL when the class loads, unless initialization is to be delayed.
    static
    {
        // If start-up is delayed, initializeJOGL is not run here, and doCreateCanvas still marks
        // JOGL initialized once a JOGL canvas is built.
        if (!GraphicsOpenGL.shouldDelayJOGLInit())
        {
            initializeJOGL();
        }

        // initializeJOGL reports through OpenGLUtils directly, so its errors do not set this flag.
        sJOGLExceptionAlreadyReported = false;
    }


    /**
     * Sends each grabbed frame to native code with the frame's own dimensions and the current
     * proxy handle.
     */
    private void handleImage(java.awt.image.BufferedImage img)
    {
        doReturnCData(img, img.getWidth(), img.getHeight(), fServerProxyHandle);
    }

    /**
     * Builds a replacement canvas on the event thread. The JOGL path tries an offscreen canvas
     * with the current capabilities and falls back to the painting panel if construction throws a
     * GLException. The new component gets the mouse listener, becomes the figure component, is
     * announced through a notification and takes the old component's place in its parent. fCanvas
     * and fUseJOGL are set last and record the mode actually used.
     */
    private void doCreateCanvas(boolean pUseJOGL) {
        assert SwingUtilities.isEventDispatchThread() : "Must call " +
            "JavaSceneServerPeer.createCanvas from the EDT.";
        // While this state holds, getComponent on the other thread keeps processing pending work
        // if it finds no component.
        fCanvasState = CanvasState.CANVAS_INITIALIZING;
        java.awt.Component oldComponent = null;
        if (fCanvas != null) {
            oldComponent = fCanvas.getComponent();
        }
        // Null out references before moving on to allow them to be GC'd.
        nullOutReferences();
        HGCanvasPeer canvas = null;

        if (pUseJOGL) {
            assert getDefaultUseJOGL() : "Unsupported in headless mode.";
            GLCapabilities caps = getCaps();

            try {
                canvas = new JavaSceneServerOffScreenCanvas(caps, this, fMakeComponent);
            } catch (GLException ex) {
                DebugUtilities.logMessage(32784, "caught GLException", this);
                canvas = null;
            }

            // If we created a canvas, continue
            if (canvas != null) {

                GLEventListenerWithReset l = new GLEventListenerWithReset(this);
                canvas.getGLAutoDrawable().addGLEventListener(l);

                // Without a component, frames are captured from the drawable and reach native code
                // through NoComponentImageListener and handleImage.
                if (!fMakeComponent)
                {
                    fNoComponentGrabber = new GraphicsImageGrabber(canvas.getGLAutoDrawable());
                    fNoComponentGrabber.setGraphicsImageListener(new NoComponentImageListener(this));
                    fNoComponentGrabber.setEnabled(true);
                }
                
                // Created JOGL canvas, so we may be initialized
                JavaSceneServerPeer.JOGLState.setStateInitialized();
            } else {
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters", this);
                reportError("MATLAB:HG:Java:FailedOpenGL", "Couldn't create JOGL canvas--using painters");
                // Falling back changes only the local flag, so fUseJOGL below records the panel
                // mode.
                pUseJOGL = false;
            }
        }
        
        boolean useLightweight = JavaSceneServerPeer.this.fUseLightweight;
        if (pUseJOGL == false)
        {
            canvas = new JavaSceneServerPanel(this);
            // The panel is announced as lightweight whatever fUseLightweight holds.
            useLightweight = true;
        }

        java.awt.Component newComponent = canvas.getComponent();
        // When the canvas yields no component, the listeners, figure registration, notification
        // and parent replacement are all skipped, but fCanvas is still replaced.
        if (newComponent != null)
        {
            newComponent.addMouseListener(fListener);
            newComponent.addMouseMotionListener(fListener);
            setFigureComponent((FigureComponent) canvas);
            fNotificationHandler.handleNotification(new FigureComponentNotification(1, getComponent(),useLightweight));
            
            // Replace the old component in its parent with the new one
            if (oldComponent != null)
            {
                java.awt.Container parent = oldComponent.getParent();
                if (parent != null)
                {
                    parent.remove(oldComponent);
                    // The new component is added only if it has no parent yet, so it is not pulled
                    // out of a container it already belongs to.
                    if (newComponent != null && newComponent.getParent() == null)
                    {
                        parent.add(newComponent);
                    }
                }
            }
        }

        fCanvas = canvas;
        fUseJOGL = pUseJOGL;

        fCanvasState = CanvasState.CANVAS_INITIALIZED;
    }

    /**
     * The same listener instance is added to each new component, then removed and cleared in
     * dispose.
     */
    private CanvasPeerMouseListener fListener = new CanvasPeerMouseListener(this);

    public static class HGGLException extends Exception {

        public HGGLException(String message) {
            super(message);
        }
    }

    /**
     * Unchecked wrapper that keeps the checked exception's message and stack trace and returns the
     * original through getSource.
     */
    public static class HGGLRuntimeException extends RuntimeException {
        private JavaSceneServerPeer.HGGLException fException = null;

        public HGGLRuntimeException(JavaSceneServerPeer.HGGLException srcException) {
            super(srcException.getMessage());
            this.setStackTrace(srcException.getStackTrace());
            fException = srcException;
        }

        public JavaSceneServerPeer.HGGLException getSource() {
            return fException;
        }
    }

    /**
     * Commits any pending edit, focuses the source and rebuilds the event with the button value
     * from EventUtilities.getButtonEx. The hit test gets y flipped to a bottom-left origin: on a
     * 400-pixel-high component, y 100 becomes 300. The general mouse handler runs only when the
     * hit test returns false.
     */
    void doFireMousePressed(MouseEvent event) {
        // Commit any editable component currently being edited before
        // handling the click.
        FigureEditableComponentManager.commitCurrentEditableComponent();
        
        java.awt.Component source = event.getComponent();
        source.requestFocusInWindow();

        java.awt.event.MouseEvent renewedEvent = new java.awt.event.MouseEvent(event.getComponent(),
                                                                                   event.getID(),
                                                                                   event.getWhen(),
                                                                                   event.getModifiersEx(),
                                                                                   event.getX(),
                                                                                   event.getY(),
                                                                                   event.getClickCount(),
                                                                                   event.isPopupTrigger(),
                                                                                   com.mathworks.hg.peer.EventUtilities.getButtonEx(event));
        
        if (!this.doHitTest(renewedEvent.getX(), source.getHeight() - renewedEvent.getY(), renewedEvent, this.fServerProxyHandle))
        {
            doMouseEvent(renewedEvent, source.getHeight(), this.fServerProxyHandle);
        }
    }

    /**
     * Released events skip the hit test; they are rebuilt with the recomputed button and forwarded
     * with the component height.
     */
    void doFireMouseReleased(MouseEvent event) {
        java.awt.Component source = event.getComponent();
        java.awt.event.MouseEvent renewedEvent = new java.awt.event.MouseEvent(event.getComponent(),
                                                                                   event.getID(),
                                                                                   event.getWhen(),
                                                                                   event.getModifiersEx(),
                                                                                   event.getX(),
                                                                                   event.getY(),
                                                                                   event.getClickCount(),
                                                                                   event.isPopupTrigger(),
                                                                                   com.mathworks.hg.peer.EventUtilities.getButtonEx(event));

        doMouseEvent(renewedEvent, source.getHeight(), this.fServerProxyHandle);

    }

    /**
     * With enter and exit tracking on, the point with y flipped against the height is tested
     * first. The event itself goes to native code unchanged, along with the component height.
     */
    void doFireMouseDragged(MouseEvent event) {
        java.awt.Component source = event.getComponent();
        if (this.fEnterExitEnabled)
        {
            doEnterExitTest(event.getX(), source.getHeight() - event.getY(), this.fServerProxyHandle);
        }
        doMouseEvent(event, source.getHeight(), this.fServerProxyHandle);
    }

    /**
     * Same flow as drags.
     */
    void doFireMouseMoved(MouseEvent event) {
        java.awt.Component source = event.getComponent();
        if (this.fEnterExitEnabled)
        {
            doEnterExitTest(event.getX(), source.getHeight() - event.getY(), this.fServerProxyHandle);
        }
        doMouseEvent(event, source.getHeight(), this.fServerProxyHandle);
    }

    /**
     * Forwards the command handle together with this peer's proxy handle.
     */
    @Override
    public void executeCommand(int svHandle, long cmdHndl) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.executeCommand", this);
        doExecuteCommand(svHandle,cmdHndl, this.fServerProxyHandle);
    }


    @Override
    public void reportGLException(GLException e) {
        // Only the first GL exception is reported
        if (sJOGLExceptionAlreadyReported == false)
        {
            sJOGLExceptionAlreadyReported = true;
            com.mathworks.hg.uij.OpenGLUtils.reportJOGLException(e);
        }
    }

    /**
     * Current canvas peer, cleared at the start of each rebuild and by dispose's queued cleanup,
     * so readers check it for null.
     */
    private HGCanvasPeer fCanvas = null;

    /**
     * Must be called off the event thread. Listener removal, parent detachment, superclass
     * disposal and reference clearing are queued for the event thread, while the state moves to
     * DESTROYING and then UNINITIALIZED on the calling thread before that queued work has
     * necessarily run.
     */
    @Override
    public void dispose() {
        assert !SwingUtilities.isEventDispatchThread();
        fCanvasState = CanvasState.CANVAS_DESTROYING;

        // Remove all listeners
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                java.awt.Component comp = getComponent();
                if (comp != null && comp.getParent() != null) {
                    // Only remove if added
                    fNotificationHandler.handleNotification(new FigureComponentNotification(2,
                                                                                            comp, fUseLightweight));
                }
                java.awt.Component canvas = JavaSceneServerPeer.this.getComponent();
                if (canvas != null) {
                    java.awt.Container parent = canvas.getParent();

                    // All mouse, component and key listeners are stripped, including any added
                    // elsewhere; mouse-motion listeners other than fListener are left in place.
                    for (java.awt.event.MouseListener ml : canvas.getMouseListeners()) {
                        canvas.removeMouseListener(ml);
                    }
                    for (java.awt.event.ComponentListener cl : canvas.getComponentListeners()) {
                        canvas.removeComponentListener(cl);
                    }
                    for (java.awt.event.KeyListener kl : canvas.getKeyListeners()) {
                        canvas.removeKeyListener(kl);
                    }
                    canvas.removeMouseMotionListener(fListener);
                    canvas.removeMouseListener(fListener);
                    fListener = null;
                    if (parent != null) {
                        // Only remove if added
                        parent.remove(canvas);
                    }
                }
                // Superclass disposal runs after the component is detached and before fCanvas is
                // cleared.
                JavaSceneServerPeer.super.dispose();

                nullOutReferences();
            }
        });

        fCanvasState = CanvasState.CANVAS_UNINITIALIZED;
    }

    /**
     * Clears only fCanvas; the figure component held by the superclass is not touched here.
     */
    private void nullOutReferences() {
        fCanvas = null;
    }

    /**
     * Key events go to native code and are kept from the superclass, except that key presses are
     * also re-sent as accelerator notifications. Every other notification goes to the superclass
     * unchanged.
     */
    @Override
    public void handleNotification(FigureNotification notification) {
        boolean handled = false;

        if (notification instanceof FigureJavaEventNotification ) {
            AWTEvent event = ((FigureJavaEventNotification )notification).getEvent();
            if (event instanceof KeyEvent) {
                KeyEvent keyEvent = (KeyEvent)event;
                doKeyEvent(keyEvent, fServerProxyHandle);
                if(event.getID() == KeyEvent.KEY_PRESSED) {
                    // Only keyPressed events are passed along as accelerators.
                    super.handleNotification(new AcceleratorEventNotification(keyEvent.getSource(), keyEvent));
                }
                handled = true;
            }
        }

        if (!handled) {
            super.handleNotification(notification);
        }
    }
}
