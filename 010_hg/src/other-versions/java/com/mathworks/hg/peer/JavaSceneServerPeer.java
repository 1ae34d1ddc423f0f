package com.mathworks.hg.peer;

import com.mathworks.hg.util.GraphicsDeviceUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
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
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.media.opengl.GLException;
import javax.swing.SwingUtilities;

/**
 * This class has primary responsibility for creating and responding to
 * events in a Java canvas that is used for rendering 3d HG scenes.
 */
public class JavaSceneServerPeer extends FigureComponentProxy
    implements CommandTarget, JavaSceneServerPeerInterface {

    /**
     * Specialized exception to handle OpenGL-specific problems.
     */
    public static class HGGLException extends Exception{
        /**
         * Creates a new HGGLException with a descriptive message.
         *
         * @param pString A message describing the nature of the problem
         * with the display.
         */
        public HGGLException(String pString) { super(pString); }
    }

    public static class HGGLRuntimeException extends RuntimeException {
	private HGGLException fException = null;

	// Wraps the HGGLException and takes over its stack trace.
	public HGGLRuntimeException(HGGLException e) {
	    super(e.getMessage());
	    // The wrapper adopts the cause's stack trace, so traces point at where the HGGLException
	    // was raised rather than where it was wrapped.
	    setStackTrace(e.getStackTrace());
	    fException = e;
	}

	public HGGLException getSource() { return fException; }
    }

    // test to determine whether we can use GPU accelerated OpenGL
    protected boolean isHeadless() { return GraphicsEnvironment.isHeadless(); }

    // fUseJogl is set to false when creating a JOGL component fails, so it
    // is not necessarily the case that the component associated with the
    // peer is a JOGL component yet.
    private boolean fUseJogl = !isHeadless();

    private int fGrabCDataWidth;
    private int fGrabCDataHeight;

    private BufferedImage fCDataImage = null;	// Needs to be in non-GL BufferedImage form

    private static Image sOffscreenBuffer = null;

    private static boolean sLibraryInitialized = false;
    private Dimension fMaxViewportSize = null;	// null implies no limit


    public GLEventListenerHandler getGLEventListenerHandler() { return fGLEventListenerHandler; }
    private GLEventListenerHandler fGLEventListenerHandler = null;

    /**
     * This handle refers to a native MatlabJavaSceneServerProxy object.
     * ServerProxy and SceneServerPeer are an example of native method
     * delegation pattern
     */
    private long fServerProxyHandle = 0;

    /** Keeps track of the last renderer to receive a mouse hit */
    private long fCurrentlyOver = 0;
    private boolean fEnterExitEnabled = false;

    private static final int RENDERING_HINT_GLOBAL_ANTIALIAS = 0x1;
    private static final int RENDERING_HINT_LIGHTWEIGHT = 0x2;

    /**
     * Controls whether we want antialiasing that is controlled by the truecolor
     * rendering hint on matlab HG.
     */
    private boolean fGlobalAntialias = true;
    private boolean fUseLightweight =
            FigurePeer.LightWeightManager.isUseLightWeightContainer();

    /** Print resolution in pixels per inch */
    private int fOpenGLPrintResolution;

    /** This is only nonnull from setDisplayException to its matching generateAndGrabBufferedImage */
    private HGGLException fDisplayException;

    private GLAutoDrawable fDrawableComponent = null;
    private HGCanvasPeer fCanvas = null;

    /**
     * If a boolean rendering hint is changed, this method sets it and determines if
     * we need to recreate the associated OpenGL Canvas.
     *
     * @param  h The rendering hint to be set.
     * @param  b The new value of the hint.
     * @return Whether changing the hint changes the canvas.
     */
    private boolean change_hint(int h, boolean b) {
        boolean needRecreation = false;

        if (h == RENDERING_HINT_GLOBAL_ANTIALIAS) {
            // Antialiasing only affects the GLCapabilities a JOGL canvas is built with, so a
            // painters canvas need not be rebuilt. The flag is still stored, so a later switch to
            // JOGL uses it.
            if (fUseJogl && fGlobalAntialias != b) {
                needRecreation = true;
            }
            fGlobalAntialias = b;
        } else if (h == RENDERING_HINT_LIGHTWEIGHT) {
            if (fUseLightweight != b) {
                needRecreation = true;
            }
            fUseLightweight = b;
        }
        return needRecreation;
    }

    /**
     * Returns the OpenGL capabilities that the canvas should be created with.
     *
     * @return The OpenGL capabilities.
     */
    private GLCapabilities getCaps() {
        GLCapabilities caps = new GLCapabilities();

        caps.setHardwareAccelerated(true);
        if (fGlobalAntialias) {
            caps.setSampleBuffers(true);
            // Eight samples per pixel are requested for multisampled antialiasing. Creating the
            // canvas can fail if the device can't provide them, and doCreateCanvas then falls back
            // to software.
            caps.setNumSamples(8);
        }
        return caps;
    }

    public void setDisplayException(HGGLException exc) {
       fDisplayException = exc;
    }

    /**
     * Returns a handle to the native server proxy object.
     *
     * @return handle to the native server proxy object.
     */
    public long getServerProxyHandle() {
        return fServerProxyHandle;
    }


    public void setCDataImage(BufferedImage cData) {
        fCDataImage = cData;
    }

    public void setGrabCDataWidth(int w) {
        fGrabCDataWidth = w;
    }

    public void setGrabCDataHeight(int h) {
        fGrabCDataHeight = h;
    }

    /**
     * Reshapes the native view when the Canvas resizes.
     */
    private class CanvasPeerComponentListener extends ComponentAdapter {
        /**
         * Reshapes the native view to the new bounds when using painters.
         *
         * @param ce The corresponding component event.
         */
        public void componentResized(ComponentEvent ce) {
            // Need to reshape here when using painters
            //  JOGL subcases are handled in render
            if (!fUseJogl) {
                DebugUtilities.logMessage(512, "CanvasPeerComponentListener.componentResized", CanvasPeerComponentListener.this);
                Rectangle r = ce.getComponent().getBounds();
                if (r != null) { doReshape(r.x, r.y, r.width, r.height, fServerProxyHandle); }
            }
        }
    }

    private static void setHints(Graphics2D g2d) {
        g2d.setRenderingHints(
            new RenderingHints(RenderingHints.KEY_RENDERING,
                               RenderingHints.VALUE_RENDER_QUALITY));
    }


    public void callDoJavaPaint(Graphics g, boolean useBuffer) {

        int width = getComponent().getWidth();
        int height = getComponent().getHeight();
        // A zero-sized component can't back an image, so painting is skipped entirely.
        if (width <= 0 || height <= 0) {return;}

        if (useBuffer) {

            // One buffer is shared by all peers because it is static. It is recreated whenever
            // this component's size differs from its size, so peers of different sizes alternate
            // and reallocate it.
            if (sOffscreenBuffer == null
                    || sOffscreenBuffer.getWidth(null) != width
                    || sOffscreenBuffer.getHeight(null) != height) {
                sOffscreenBuffer = getComponent().createImage(width, height);

	    }
            Graphics2D g2d = (Graphics2D) sOffscreenBuffer.getGraphics();
            setHints(g2d);
            doJavaPaint(g2d, fServerProxyHandle);
            g.drawImage(sOffscreenBuffer, 0, 0, null);
        } else {
            // A copy of the Graphics is taken so that the hints set on it don't leak into the
            // caller's context. The copy is disposed once painting is done.
            Graphics2D g2d = (Graphics2D) g.create();
            setHints(g2d);
            doJavaPaint(g2d, fServerProxyHandle);
            g2d.dispose();
	}
    }




    /**
     * Renders to the given Graphics context on the given component via a temporary
     * BufferedImage. This is used when switching to paintScene rendering mode.
     */
    public void printOffscreen(Component component, Graphics g) {
        try {
            BufferedImage bufferedImage = generateAndGrabBufferedImage();
            if (bufferedImage == null) {
                throw new HGGLException("Null Buffered Image");
            }
            g.drawImage(bufferedImage, 0, 0, component.getWidth(), component.getHeight(), null);
	}
        catch (HGGLException e) { throw new HGGLRuntimeException(e); }
    }


    /**
     * Creates a JavaSceneServerPeer instance.
     */
    public JavaSceneServerPeer() {
	super();

        // The flag is static, so the libraries load once per class. A failed load leaves the flag
        // false, and every later construction retries.
        if (!sLibraryInitialized) {
            try {
                // On Windows, load the jawt library explicitly before
                // loading the nativehg library.
                if (PlatformInfo.isWindows()) { System.loadLibrary("jawt"); }

                // Load library we are interested in.
                System.loadLibrary("nativehg");

                sLibraryInitialized = true;
            } catch (UnsatisfiedLinkError ure) {
                reportError("MATLAB:HG:Java:FailedLoadNativeHG", "Failed to load nativehg");
            }
        }

        try {
            createCanvas(fUseJogl);
        } catch (GLException glex) { reportGLException(glex); }
    }

    public void reshape(int x, int y, int w, int h, long proxyHandle) { doReshape(x, y, w, h, proxyHandle); }
    public native void doRestart(long proxyHandle, int transitionType, boolean relativeFlag);

    private native void doReshape(int x, int y, int w, int h, long proxyHandle);
    public native void doDisplay(long proxyHandle, int exposeAll);
    private native void doJavaPaint(Graphics graphics, long proxyHandle);
    private native boolean doHitTest(int x, int y, MouseEvent m, long proxyHandle);
    private native boolean doEnterExitTest(int x, int y, long proxyHandle);
    private native void doMouseEvent(MouseEvent m, long proxyHandle);
    private native void doKeyEvent(KeyEvent k, long proxyHandle);
    private native void doExecuteCommand(int i, long l, long proxyHandle);
    private native void doEnableWebOutput(long proxyHandle, int i);

    public void replaceClient(int newClient) {
          doEnableWebOutput(fServerProxyHandle, newClient);
    }

    public void reportError(String id, String errorMsg) {
        reportError(false, id, errorMsg);
    }

    public void reportError(boolean fatalError, String id, String errorMsg) {
        System.out.println("JavaSceneServerPeer problem: " + errorMsg);
    }


    public void setSceneServerProxyHandle(long proxyHandle) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setSceneServerProxyHandle", this);
        fServerProxyHandle = proxyHandle;
    }

    public void setOpenGLPrintResolution(int pi) {
        // Negative resolutions are clamped to 0, which setupForGrabbingCDataIfNeeded treats as
        // "use screen resolution".
        if (pi < 0) { pi = 0; }
    	fOpenGLPrintResolution = pi;
    }


    /**
     * @return the value set by the <code>RES</code> argument in the figure's
     *  <code>print</code> command.
     */
    public int getOpenGLPrintResolution() {   return fOpenGLPrintResolution; }


    /**
     * Asks the current canvas, if any, to repaint itself.
     * Must be called on the Java event dispatch thread.
     */
    public void causeExpose() {
        assert SwingUtilities.isEventDispatchThread() : "Must call causeExpose from event dispatch thread";
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.causeExpose", this);
        if (fCanvas != null) {
            fCanvas.causeExpose();
        }
    }

    /**
     * Returns whether we are currently using Jogl in this peer.
     *
     * @return Whether Jogl is currently used.
     */
    public boolean getUseJogl() {
        return fUseJogl;
    }

    /**
     * Changes whether we using Jogl for this pane.
     *
     * @param useJogl Whether or not to use Jogl.
     */
    public void setUseJogl(boolean useJogl) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setUseJogl", this);
        assert SwingUtilities.isEventDispatchThread()
               : "Expected to call setUseJogl from EDT";
        assert (useJogl == false || !isHeadless());
        if (useJogl != fUseJogl) {
            /* fGLEventListenerHandler can be null early in construction */
            if (!useJogl) {
                // When switching away from JOGL, the old handler is reset before its canvas is
                // replaced. It is skipped when no JOGL canvas was built; the handler is null until then.
                if (fGLEventListenerHandler != null) {
                    fGLEventListenerHandler.resetListener();
                }
            }

            doCreateCanvas(useJogl);
        }
    }


    public void hide() {
	assert SwingUtilities.isEventDispatchThread()
	    : "Must call hide from event dispatch thread";
	if (getComponent() != null) {
	    getComponent().setVisible(false);
	}
    }


    public void show() {
	assert SwingUtilities.isEventDispatchThread()
	    : "Must call show from event dispatch thread";
	if (getComponent() != null) {
	    getComponent().setVisible(true);
	}
    }

    /**
     * Changes a rendering hint associated with this pane.
     *
     * @param h The rendering hint to be changed.
     * @param b Whether the rendering hint should be enabled.
     */
    public void setRenderingHint(int h, boolean b) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setRenderingHint", this);

        assert SwingUtilities.isEventDispatchThread()
               : "Expected to call setRenderingHint from EDT";
        if (change_hint(h, b)) {
            if (fUseJogl && fGLEventListenerHandler != null) {
                // The handler belongs to the current drawable. It is reset before doCreateCanvas
                // discards that drawable and makes a new handler.
                fGLEventListenerHandler.resetListener();
            }
            doCreateCanvas(fUseJogl);
        }
    }

    private void setGrabCData(GLAutoDrawable drawable, boolean setTo) {
        if (drawable instanceof CDataGrabber.CDataGrabberProvider) {
            ((CDataGrabber.CDataGrabberProvider) drawable).getCDataGrabber().setGrabCData(setTo,drawable.getGL());
        }
        fGLEventListenerHandler.setGrabCData(setTo);
    }


    public boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable drawable) throws HGGLException {
        if (!(drawable instanceof CDataGrabber.CDataGrabberProvider)) { return false; }

        CDataGrabber cDataGrabber = ((CDataGrabber.CDataGrabberProvider) drawable).getCDataGrabber();
        if (!cDataGrabber.getGrabCData()) { return false; }

        // Compute dimensions of offscreen drawable
        double res = 1;
        // A resolution of 0, which is also what negative input is clamped to, means the grab is
        // done at screen size.
        if (fOpenGLPrintResolution > 0) {
            double screenResolution = (double) GraphicsDeviceUtilities.getDefaultScreenResolution();
            res = ((double) fOpenGLPrintResolution) / screenResolution;
        }

        int w = (int) (fGrabCDataWidth * res);
        int h = (int) (fGrabCDataHeight * res);
        return cDataGrabber.setupCDataGrabber(drawable.getGL(),w,h);
    }


    static void stopGrabbingCData(GLAutoDrawable drawable) {
        if (drawable instanceof CDataGrabber.CDataGrabberProvider) {
            ((CDataGrabber.CDataGrabberProvider) drawable).getCDataGrabber().stopGrabbingCData(drawable.getGL());
        }
    }

    /**
     * Returns the current state of the canvas as a BufferedImage. This is only an
     * acceptable operation if the current canvas is an OpenGL canvas whose
     * drawable supports grabbing CData.
     *
     * The listener is reset first so that displaying the scene and then
     * displaying again with grabbing turned off happen in a known order.
     *
     * @return The current CData of the GLCanvas as a BufferedImage.
     */
    public BufferedImage generateAndGrabBufferedImage() throws HGGLException {

        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.generateAndGrabBufferedImage", this);
        GLAutoDrawable gldrawable = fDrawableComponent;

        if (gldrawable == null) {
            DebugUtilities.logMessage(16,
                                      "in generateAmdGrabBufferedImage with a Drawable that isn't a GLCanvas or a GLJPanel",
                                      this);
            throw new HGGLException("Drawable isn't a GLCanvas or GLPanel");
        }
        if (!(gldrawable instanceof CDataGrabber.CDataGrabberProvider)) {
            DebugUtilities.logMessage(16,
                                      "in generateAndGrabBufferedImage with a Drawable that doesn't support getting image data",
                                      this);
            throw new HGGLException("Drawable doesn't support grabbing CData");
        }
        // Resetting the listener first puts the two displays below in a known order: one frame
        // with grabbing on, then one with it off. A listener left over from an earlier display
        // could otherwise run between them.
        fGLEventListenerHandler.resetListener();
        // setup grabbing CData
        fCDataImage = null;		// reset and wait for result
        // The display callback may record a failure here through setDisplayException. It is
        // cleared so that only failures from this grab are thrown below.
        fDisplayException = null;
        setGrabCData(gldrawable, true);
        fGLEventListenerHandler.readyListener();
        // The display on a drawable is synchronous, so fCDataImage has been set, or left null, by
        // the time this returns.
        gldrawable.display();

        // unsetup after fCDataImage generated
        BufferedImage result = fCDataImage;
        // The image is taken before the second display, then the field is cleared so the
        // grabbing-off pass cannot overwrite the result or keep it alive.
        fCDataImage = null;
        setGrabCData(gldrawable, false);
        fGLEventListenerHandler.readyListener();
        // A second display with grabbing off stops the FBO grabbing and renders the scene normally
        // again. Skipping it would leave the drawable in grab mode.
        gldrawable.display();

        // return the image if the grab worked, otherwise the exception
        if(result == null && fDisplayException != null) {
           throw fDisplayException;
        }
        return result;
    }

    /**
     * Grabs the current CData from fDrawableComponent and returns it as a
     * BufferedImage to the caller. If we need to, we switch to JOGL rendering
     * first.
     *
     * @return The CData as a BufferedImage.
     */
    public BufferedImage grabBufferedImage() throws HGGLException {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.grabBufferedImage", this);
        
	assert (!isHeadless()) : "Unsupported in headless mode.";

        // The original mode is recorded so that a temporary switch to JOGL can be undone after the
        // grab, even if the grab throws.
        boolean switchedToJogl = false;
        // Switch to JOGL if we have to.
        if (!fUseJogl) {
            setUseJogl(true);
            switchedToJogl = true;
        }
        // setUseJogl can leave fUseJogl false when no JOGL canvas could be created, so the switch
        // is checked again.
        if (!fUseJogl) {
            reportError("MATLAB:HG:Java:NoJOGLSwitch", "Couldn't switch to JOGL to grab image");
            return null;
        }

        if (!getComponent().isDisplayable()) {
            reportError("MATLAB:HG:Java:NoJOGLSwitch", "Getting CData from invisible figure is not supported.");
            return null;
        }

        HGGLException ex = null;
        BufferedImage bi = null;
        // The exception is held, not thrown, so that the switch back to Java 2D below still
        // happens.
        try { bi = generateAndGrabBufferedImage(); }
        catch (HGGLException glex) { ex = glex; }

        // if we switched to Jogl briefly, switch back to Java 2d
        if (switchedToJogl) { setUseJogl(false); }

        if (ex != null) { throw ex; }

        return bi;
    }

    /**
     * Returns Default Screen width.
     */
    public static int getDefaultScreenWidth() { return GraphicsDeviceUtilities.getDefaultScreenWidth(); }

    /**
     * Returns Default Screen height.
     */
    public static int getDefaultScreenHeight() { return GraphicsDeviceUtilities.getDefaultScreenHeight(); }


    /**
     * Returns Default Screen resolution in pixels per inch.
     */
   public static int getDefaultScreenResolution() {
	return GraphicsDeviceUtilities.getDefaultScreenResolution();
    }


    /**
     * Returns an appropriate GraphicsConfiguration given a component to reference.
     *
     * @param component The component to draw to.
     * @return The GraphicsConfiguration of the given component or null in headless mode
     */
    private GraphicsConfiguration getGraphicsConfiguration(Component component) {
        GraphicsConfiguration gc = null;
        try {
            if (!isHeadless()) {
                // In headless mode, Component.getGraphicsConfiguration and the default device may
                // throw HeadlessException. That case is reported and null is returned.
                if (component != null) { gc = component.getGraphicsConfiguration(); }
                if (gc == null) {
                    if (component != null) {
                        DebugUtilities.logMessage(16, "JavaSceneViewerPeer.getGraphicsConfiguration null graphics configuration for component", component);
                    }
                    gc = GraphicsDeviceUtilities.getDefaultGraphicsConfiguration();
                }
	    } else {
                reportError(true, "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                            "Unable to perform graphics operations in headless mode");
            }
        } catch (HeadlessException e) {
            reportError(true, "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                        "Unable to perform graphics operations in headless mode");

        }

        if (gc == null) {
            DebugUtilities.logMessage(16, "JavaSceneViewerPeer.getGraphicsConfiguration is null", this);
        }
        return gc;
    }

    /**
     * Returns the width of the screen the component is on.
     *
     * @return desktopWidth The width of the desktop.
     */
    public int getScreenWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenWidth", this);
        GraphicsConfiguration gc = getGraphicsConfiguration(getComponent());
        // Returns 0 when no configuration is available, for example in headless mode.
        if (gc == null) {
            return 0;
        } else {
            return (int)gc.getBounds().getWidth();
        }
    }

    /**
     * Returns the height of the screen the component is on.
     *
     * @return desktopHeight The height of the desktop.
     */
    public int getScreenHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenHeight", this);
        GraphicsConfiguration gc = getGraphicsConfiguration(getComponent());
        if (gc == null) {
            return 0;
        } else {
            return (int)gc.getBounds().getHeight();
        }
    }

    /**
     * Returns the screen resolution in pixels per inch.
     * @return the screen resolution in pixels per inch.
     */
    public int getScreenResolution() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenResolution", this);
	if(getComponent() != null) {
	    return getComponent().getToolkit().getScreenResolution();
        } else {
	    return GraphicsDeviceUtilities.getDefaultScreenResolution();
        }
    }


    /**
     * This is read off the EDT but written on the EDT by hasNonZeroSize. The value returned can
     * therefore be one update out of date.
     */
    private boolean fNonZeroSize = false;	// Differs from EDT copy of it by at most one transaction
    private final Object fSizeLock = new Object();

    private boolean hasNonZeroSize() {
        // The size is read on the EDT, but the caller does not wait for it. This call only
        // schedules a refresh, and the value returned below is the one stored by an earlier
        // refresh.
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    Dimension currentSize = getComponent().getSize();
                    synchronized (fSizeLock) {
                        fNonZeroSize = (currentSize.height > 0 && currentSize.width > 0);
                    }
                }});
        synchronized (fSizeLock) {
            // On the first call this is always false, because the scheduled refresh has not run
            // yet.
            return fNonZeroSize;
        }
    }

    public Dimension getMaxViewportSize() { return fMaxViewportSize; }
    public void setMaxViewportSize(Dimension d) { fMaxViewportSize = d; }


    /**
     *  Returns the width of the Graphics Object
     */
    public int getViewportWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportWidth", this);
        int width = 0;
        if (getComponent() != null) {
            Rectangle r = getComponent().getBounds();
            if (r != null) {
                width = r.width;
            }
        }
        return width;
    }


    /**
     *  Returns the height of the Graphics Object
     */
    public int getViewportHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportHeight", this);
        int height = 0;
        if (getComponent() != null) {
            Rectangle r = getComponent().getBounds();
            if (r != null) {
                height = r.height;
            }
        }
        return height;
    }


    public void setEnterExitEnabled(boolean b) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setEnterExitEnabled", this);
        fEnterExitEnabled = b;
    }


    public boolean getEnterExitEnabled() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getEnterExitEnabled", this);
        return fEnterExitEnabled;
    }


    protected void createCanvas(final boolean useJogl) {
        DebugUtilities.logMessage(32768, "createCanvas", this);
        assert !SwingUtilities.isEventDispatchThread();
        // Canvases are only built on the EDT. This deferral means the constructor returns before
        // any canvas exists, so getComponent() can still be null right after construction.
        SwingUtilities.invokeLater(new Runnable() { public void run() { doCreateCanvas(useJogl); } });
    }

    private void doCreateCanvas(boolean useJogl) {
        DebugUtilities.logMessage(32768, "doCreateCanvas", this);
        assert SwingUtilities.isEventDispatchThread()
            : "Must call JavaSceneServerPeer.createCanvas from the EDT.";

        // The old canvas is disposed and its drawable and listener handler are dropped before the
        // new canvas is built. Until fCanvas is set again below, fGLEventListenerHandler and
        // fDrawableComponent are null.
        nullOutReferences();

        /* Create the new canvas. */

        HGCanvasPeer canvas = null;
        if (useJogl) {
            assert (!isHeadless()) : "Unsupported in headless mode.";
            GLCapabilities caps = getCaps();
            DebugUtilities.logMessage(32768, "caps = " + caps.toString(), this);
            try {
                DebugUtilities.logMessage(32768, "try offscreen heavyweight with hardware", this);
                // The first try is an offscreen heavyweight canvas with hardware acceleration. A
                // GLException falls through to the software attempts with the same caps.
                canvas = new JavaSceneServerOffScreenCanvas(caps, this);
            }
            catch (GLException ex) {
	        DebugUtilities.logMessage(32784, "caught GLException", this);
                canvas = null;
            }

            if (canvas == null) {
                // Failed to create hardware-supported canvas so try without
                // hardware support.
                DebugUtilities.logMessage(16, "Couldn't create hardware accelerated JOGL canvas--trying software", this);
                reportError(true, "MATLAB:HG:Java:NoHardwareOpenGL", "Couldn't create hardware accelerated JOGL canvas--trying software");

                // The same capabilities object is reused, so antialiasing settings carry over to
                // the software canvas. Only hardware acceleration is turned off.
                caps.setHardwareAccelerated(false);
                try {
                    if (fUseLightweight) {
                        DebugUtilities.logMessage(32768, "try lightweight without hardware", this);
                        canvas = new JavaSceneServerGLJPanel(caps, this);
                    } else {
                        DebugUtilities.logMessage(32768, "try heavyweight without hardware", this);
                        canvas = new JavaSceneServerGLCanvas(caps, this);
                    }
                }
                catch (GLException ex) {
	            DebugUtilities.logMessage(32784, "caught GLException", this);
                    canvas = null;
                }
            }

            if (canvas != null) {
                if (canvas instanceof CDataGrabber.CDataGrabberProvider) {
                    ((CDataGrabber.CDataGrabberProvider) canvas).setCDataGrabber(new FBOGrabber(this));
                }
                fDrawableComponent = (GLAutoDrawable) canvas.getGLAutoDrawable();
                assert (fDrawableComponent != null);

                if (fDrawableComponent != null) {
                    fGLEventListenerHandler = new GLEventListenerHandler(fDrawableComponent, this);
                } else {
                    DebugUtilities.logMessage(32784, "trying to set a listener when we don't have a drawable", this);
                }
            } else {
                // Failed to create JOGL canvas
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters", this);
                reportError("MATLAB:HG:Java:FailedOpenGL", "Couldn't create JOGL canvas--using painters");

                // The JOGL attempts failed, so the Java 2D branch below builds a painters canvas,
                // and fUseJogl ends up false.
                useJogl = false;
            }
        }

        if (!useJogl) {
            // JOGL not selected or failed to create. Use Java 2D.
            if (fUseLightweight) {
                DebugUtilities.logMessage(32768, "try lightweight painters", this);
                canvas = new JavaSceneServerPanel(this);
            } else {
                DebugUtilities.logMessage(32768, "try heavyweight painters", this);
                canvas = new JavaSceneServerCanvas(this);
            }
        }

        // Endow the canvas with event handling and notification callbacks.
        canvas.getComponent().addComponentListener(new CanvasPeerComponentListener());
        CanvasPeerMouseListener mouseListener = new CanvasPeerMouseListener(this);
        canvas.addMouseListener(mouseListener);
        canvas.addMouseMotionListener(mouseListener);

        // Register the FigureComponent with this peer, and let the notification
        // handler know about the canvas component.
        setFigureComponent((FigureComponent) canvas);
        // The notification type 1 registers the new canvas component, with its lightweight flag,
        // with the notification handler. dispose sends type 2 to undo this.
        fNotificationHandler.handleNotification(new FigureComponentNotification(
                1, getComponent(), fUseLightweight));
        fCanvas = canvas;

        // Update fUseJogl only after the new canvas has been created.
        fUseJogl = useJogl;
    }

    /**
     *  The following methods are called from the CanvasPeerMouseListener:
     */
    void doFireMousePressed(MouseEvent e) {
        // A press goes to the general mouse handler only when the hit test returns false. When it
        // returns true, the native side has already dealt with the press.
        if (!doHitTest (e.getX(), e.getY(), e, fServerProxyHandle)) {
	  doMouseEvent(e, fServerProxyHandle);
        }
    }

    void doFireMouseReleased(MouseEvent e) {
         doMouseEvent(e, fServerProxyHandle);
    }

    void doFireMouseDragged(MouseEvent e) {
        if (fEnterExitEnabled) {
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);
        }
        doMouseEvent(e, fServerProxyHandle);
    }

    void doFireMouseMoved(MouseEvent e) {
        if (fEnterExitEnabled) {
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);
        }
        doMouseEvent(e, fServerProxyHandle);
    }

    public void executeCommand(int commandKey, long info) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.executeCommand", this);
        doExecuteCommand(commandKey, info, fServerProxyHandle);
    }

    public void reportGLException(GLException e) {
        reportError("MATLAB:HG:GLException", "An OpenGL exception occurred: " + e.getMessage());
    }


    public void dispose() {
        DebugUtilities.logMessage(32768, "dispose", this);
	assert !SwingUtilities.isEventDispatchThread();
        SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    // Unregister FigureComponent to handle keyboard accelerators.
                    if (getComponent().getParent() != null) {
                        fNotificationHandler.handleNotification(new FigureComponentNotification(
                                2,
                                getComponent(), fUseLightweight));
                    }

                    JavaSceneServerPeer.super.dispose();
                    nullOutReferences();
                }
            });
    }

    private void nullOutReferences() {
        if (fCanvas != null) { fCanvas.dispose(); }
        fDrawableComponent = null;
        fGLEventListenerHandler = null;
        fCanvas = null;
    }


    /**
     * Overrides the superclass implementation: key events are passed to the native
     * scene server and re-dispatched as accelerator events; everything else goes
     * to the superclass.
     */
    public void handleNotification(FigureNotification notification) {
        if (notification instanceof FigureJavaEventNotification) {
            AWTEvent event = ((FigureJavaEventNotification) notification).getEvent();
            if (event instanceof KeyEvent) {
                KeyEvent keyEvent = (KeyEvent)event;
                //when a key is pressed, we need to notify the FigureComponent so that the keyboard
                //event will be re-dispatched to the accelerator/menu dispatcher.  We also need to
                //notify the native SceneServer which will look to see if the keypress needs to have
                //scene-specific handling.
                doKeyEvent(keyEvent, fServerProxyHandle);
                super.handleNotification(new AcceleratorEventNotification(keyEvent.getSource(), keyEvent));
                return;
            }
        }
        super.handleNotification(notification);
    }

    /**
     * These debugging messages  indicate specific points in
     * the execution of a display.
     */
    // A FBO was needed but could not be created
    public static final String sNOFBO = "JSSP_NOFBO: ";
    // Display size should be bigger than this to realize the attempted FBO
    public static final String sFBOSIZE = "JSSP_FBOSIZE: ";
    // Current configuration diagnostic
    public static final String sFBOCONFIGURATION = "JSSP_FBOCONFIGURATION: ";
    // A FBO was needed and is being created.
    public static final String sFBOSETUP = "JSSP_FBOSETUP: ";

}
