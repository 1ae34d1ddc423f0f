package com.mathworks.hg.peer;

import com.mathworks.util.GraphicsDeviceUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.AWTEvent;
import java.awt.Component;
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
 * This is the client-side proxy for the Java Scene Server renderer.
 */
public class JavaSceneServerPeer extends FigureComponentProxy implements CommandTarget, JavaSceneServerPeerInterface {
    private boolean fUseJogl = true;
    private int fGrabCDataWidth;
    private int fGrabCDataHeight;
    private BufferedImage fCDataImage = null;

    private static Image sOffscreenBuffer = null;  // Static reference, so we don't have to create a new buffer every
    // time
    private native void doJavaPaint(Graphics g, long serverOrProxyHandle);

    private static boolean sLibraryInitialized = false;

    public GLEventListenerHandler getGLEventListenerHandler() {
        return fGLEventListenerHandler;
    }

    private GLEventListenerHandler fGLEventListenerHandler = null;
    private long fServerProxyHandle = 0;
    private long fCurrentlyOver = 0; // used for entering/exiting areas
    private boolean fEnterExitEnabled = false; // used for entering/exiting areas
    // Rendering hints
    private static final int RENDERING_HINT_GLOBAL_ANTIALIAS = 1;
    private static final int RENDERING_HINT_LIGHTWEIGHT = 2;
    private boolean fGlobalAntialias = true;
    private boolean fUseLightweight = FigurePeer.LightWeightManager.isUseLightWeightContainer();
    // Printing resolution 
    private int fResolution;
    /*
     * used for signalling exceptions from JOGL and pending failure of generateAndGrabBufferedImage
     */
    private HGGLException fDisplayException; // of GL problems
    
    /**
     * Constructor called from the server proxy.
     */
    public JavaSceneServerPeer() {
        super();
        // This flag is static and not synchronized. If loading fails it stays false, so each later
        // peer tries the load again.
        if (!sLibraryInitialized) {
            try {
                if (PlatformInfo.isWindows()) {
                    // On Windows, load the "jawt" library before nativehg.
                    System.loadLibrary("jawt");
                }

                System.loadLibrary("nativehg");
                sLibraryInitialized = true;
            } catch (UnsatisfiedLinkError e) {
                reportError("MATLAB:HG:Java:FailedLoadNativeHG", "Failed to load nativehg"); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }

        // create the canvas and the GLEventListener
        try {
            createCanvas(fUseJogl);
        } catch (GLException e) {
            reportGLException(e);
        }
    }

    /**
     * Returns true only when the canvas must be rebuilt. Antialias changes count only in JOGL
     * mode, because only the GL capabilities use that setting; the new value is stored in every
     * case. Unknown hint ids change nothing and return false.
     */
    private boolean change_hint(int hint, boolean value) {
        boolean changed = false;

        if (hint == RENDERING_HINT_GLOBAL_ANTIALIAS) {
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

    private GLCapabilities getCaps() {
        // want to try to get a hardware accelerated context first
        GLCapabilities caps = new GLCapabilities();
        caps.setHardwareAccelerated(true);
        if (fGlobalAntialias) {
            caps.setSampleBuffers(true);
            // Multisampling is asked for only when antialiasing is on; it becomes part of the
            // capabilities a hardware context must meet.
            caps.setNumSamples(8);
        }
        return caps;
    }

    public void setDisplayException(HGGLException e) {
        fDisplayException = e;
    }

    public long getServerProxyHandle() {
        return fServerProxyHandle;
    }
    public void setCDataImage(BufferedImage buff) {
        fCDataImage = buff;
    }

    public void setGrabCDataWidth(int w) {
        fGrabCDataWidth = w;
    }

    public void setGrabCDataHeight(int h) {
        fGrabCDataHeight = h;
    }

    public native void doRestart(long serverOrProxyHandle, int restartcode);

    public native void doReshape(int x, int y, int w, int h, long serverOrProxyHandle);

    /**
     * Trigger redraw in this fig
     */
    public native void doDisplay(long serverOrProxyHandle, int startOrStop);

    private native boolean doHitTest(int mx, int my, MouseEvent mouse, long serverOrProxyHandle);

    private native boolean doEnterExitTest(int mx, int my, long serverOrProxyHandle);

    private native void doMouseEvent(MouseEvent event, long serverOrProxyHandle);

    private native void doKeyEvent(KeyEvent event, long serverProxyHandle);

    private native void doExecuteCommand(int commandid, long arghandle, long serverOrProxyHandle);

    private native void doReportError(long serverOrProxyHandle, boolean fatal, String id, String msg);

    public static final String sNOFBO = "JSSP_NOFBO: ";
    public static final String sFBOSIZE = "JSSP_FBOSIZE: "; 

    /**
     * Passes the full component bounds, origin included, to the native reshape; this is used only
     * for painters canvases.
     */
    private class CanvasPeerComponentListener extends ComponentAdapter {
        public void componentResized(ComponentEvent e) {
            DebugUtilities.logMessage(512, "CanvasPeerComponentListener.componentResized", this);
            Rectangle bounds = e.getComponent().getBounds();
            if (bounds != null)
                doReshape(bounds.x, bounds.y, bounds.width, bounds.height, fServerProxyHandle);
        }
    }
    
    /**
     * Asks for quality rendering and replaces any other hints already set on this Graphics.
     */
    private static void setHints(Graphics2D g2d) {
        g2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY));
    }

    /**
     * Paints the figure through the native scene server.
     * 
     * @param g
     *            the print graphics or the Graphics of this canvas.
     * @param useOffscreenBuffer 
     *            true to render into offscreen buffer
     *
     */
    public void callDoJavaPaint(Graphics g, boolean useOffscreenBuffer) {
        int width = getComponent().getWidth();
        int height = getComponent().getHeight();
            
        if (useOffscreenBuffer) {
            // The buffer is static and shared by all peers, so it is rebuilt whenever this
            // component's size differs from the last size used; peers of different sizes painting
            // in turn will each reallocate it.
            if (sOffscreenBuffer == null || sOffscreenBuffer.getWidth(null) != width
                   || sOffscreenBuffer.getHeight(null) != height) {

                // If the static buffer is the wrong size, create a new one
                sOffscreenBuffer = getComponent().createImage(width, height);
            }

            // This Graphics is never disposed, so each offscreen paint leaves one Graphics open on
            // the shared image.
            Graphics g2 = sOffscreenBuffer.getGraphics();
            setHints((Graphics2D) g2);
            doJavaPaint(g2, getServerProxyHandle());
            g.drawImage(sOffscreenBuffer, 0, 0, null);
        } else {
        	// Paints on a copy of the Graphics so the rendering hint does not change the caller's
        	// Graphics; the copy is disposed afterwards.
        	Graphics2D g2d = (Graphics2D) g.create();
        	setHints(g2d);
        	doJavaPaint(g2d, getServerProxyHandle());
        	g2d.dispose();
        }
    }
    
    /**
     * Draws the grabbed figure image, scaled to the component size, into the given graphics.
     */
    public void printOffscreen(Component c, Graphics g) {
        try {
            BufferedImage img = generateAndGrabBufferedImage();

            // A null image counts as a failure. The checked exception is wrapped because this
            // method cannot declare it.
            if (img == null)
                throw new HGGLException("Null Buffered Image");
            
            g.drawImage(img, 0, 0, c.getWidth(), c.getHeight(), null);
        } catch (HGGLException e) {
            throw new HGGLRuntimeException (e); 
        }
    }

    public void reportError(String id, String msg) {
        reportError(false, id, msg);
    }

    public void reportError(boolean fatal, String id, String msg) {
        // The native error report is made only on the EDT; from any other thread the message only
        // goes to standard output and the fatal flag is not used.
        if (SwingUtilities.isEventDispatchThread()) {
            doReportError(fServerProxyHandle, fatal, id, msg);
        } else {
            System.out.println("JavaSceneServerPeer problem not to UI thread: " + msg);
        }
    }

    /**
     * Called by server proxy constructor so we can communicate back with some
     * data
     * 
     * @param h
     *            The server proxy handle
     */
    public void setSceneServerProxyHandle(long h) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setSceneServerProxyHandle", this);
        fServerProxyHandle = h;
    }

    /**
     * Set the screen resolution for OpenGL printing.
     */
    public void setScreenResolution(int resolution) {
        // Validate screen resolution so that we won't write thousands of pixels per inch.
        if (resolution < 0)
            resolution = 0;

        // Negative values are clamped to zero, which means use screen size; values above 1200 are
        // only caught when assertions are enabled.
        assert resolution <= 1200; // Larger resolution is not supported.

        fResolution = resolution;
    }

    /**
     * Get the screen resolution for printing with OpenGL.
     */
    public int getOpenGLPrintResolution() {
        return fResolution;
    }    

    /**
     * Cause a redraw on our component.
     */
    public void causeExpose() {
        assert SwingUtilities.isEventDispatchThread() : "Must call causeExpose from event dispatch thread";

        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.causeExpose", this);

        if (fCanvas != null)
            fCanvas.causeExpose();
    }

    public boolean getUseJogl() {
        return fUseJogl;
    }

    /**
     * Instantiate a new canvas using JOGL or software, as requested.
     */
    public void setUseJogl(boolean value) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setUseJogl", this);
        assert SwingUtilities.isEventDispatchThread() : "Expected to call setUseJogl from EDT";
        // Canvas creation is costly, so it is skipped when the mode is unchanged. When leaving GL
        // mode the listener must be reset first, since doCreateCanvas nulls the handler reference
        // without releasing its resources.
        if (value != fUseJogl) {
            // If we're switching from GL to SW mode, reset GL listener to get rid of resources it might hold onto.
            if (!value)
                fGLEventListenerHandler.resetListener();
            doCreateCanvas(value);
        }
    }
    
    /**
     * Hide the contained figure.
     */
    public void hide() {
        assert SwingUtilities.isEventDispatchThread() : "Must call hide from event dispatch thread";
        if (getComponent() != null)
            getComponent().setVisible(false);
    }

    public void setRenderingHint(int rh, boolean val) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setRenderingHint", this);
        assert SwingUtilities.isEventDispatchThread() : "Expected to call setRenderingHint from EDT";

        // Before rebuilding, the listener is reset only in JOGL mode; in painters mode
        // fGLEventListenerHandler can be null.
        if (change_hint(rh, val)) {
                // Before recreating a GL canvas, reset the GL listener to get rid of resources it might hold
                // onto.
                if (fUseJogl)
                    fGLEventListenerHandler.resetListener();
                doCreateCanvas(fUseJogl);
            }
    }

    /**
     * The grabber on the drawable and the listener handler must always be switched together so
     * they agree on grab state.
     */
    private void setGrabCData(GLAutoDrawable drawable,boolean val) {
        if (drawable instanceof CDataGrabber.CDataGrabberProvider) {
            CDataGrabber cdg = ((CDataGrabber.CDataGrabberProvider) drawable).getCDataGrabber();
            cdg.setGrabCData(val,drawable.getGL());
        }

        getGLEventListenerHandler().setGrabCData(val);
    }
    
    /**
     * Prepare for cdata grabbing, if in grabbing state.
     * Also makes FBO with correct size if needed.
     * 
     */
    public boolean setupForGrabbingCDataIfNeeded(GLAutoDrawable drawable)
            throws HGGLException {
        if (drawable instanceof CDataGrabber.CDataGrabberProvider) {
            CDataGrabber cdg = ((CDataGrabber.CDataGrabberProvider) drawable).getCDataGrabber();
            
            // Does nothing unless grabbing was switched on by setGrabCData, so normal onscreen
            // displays never set up the grabber.
            if (!cdg.getGrabCData())
                return false;
            
            // .. make fbo with correct width, height
            double resconv = 1.0;
            if (fResolution > 0)
                //scale factor.
                resconv = ((double)(fResolution)) / 
                GraphicsDeviceUtilities.getDefaultScreenResolution();
                
            // Target size is the requested size scaled by print resolution over screen resolution,
            // for example 400x300 at 300 dpi on a 96 dpi screen gives 1250x937 after truncation
            // toward zero. A resolution of zero leaves the size unchanged.
            return cdg.setupCDataGrabber(drawable.getGL(), 
                    (int)(fGrabCDataWidth* resconv), 
                    (int)(fGrabCDataHeight* resconv));
        }
        else return false;
    }

    static void stopGrabbingCData(GLAutoDrawable drawable) {
        if (drawable instanceof CDataGrabber.CDataGrabberProvider) {
            CDataGrabber cdg = ((CDataGrabber.CDataGrabberProvider) drawable)
                .getCDataGrabber();
            cdg.stopGrabbingCData(drawable.getGL());
        }
    }
    
    /**
     * Gets a buffered image representing current figure state.
     */
    public BufferedImage generateAndGrabBufferedImage() throws HGGLException {
        DebugUtilities.logMessage(32, 
                "JavaSceneViewerPeer.generateAndGrabBufferedImage", this);

        GLAutoDrawable drawable = this.getDrawableComponent();

        if (drawable == null) {
            DebugUtilities.logMessage(16, "in generateAmdGrabBufferedImage with a Drawable that isn't a GLCanvas or a GLJPanel",
                    this);
            throw new HGGLException("Drawable isn't a GLCanvas or GLPanel");
        } else if (!(drawable instanceof CDataGrabber.CDataGrabberProvider)) {
            DebugUtilities.logMessage(16,
                    "in generateAndGrabBufferedImage with a Drawable that doesn't support getting image data", this);
            throw new HGGLException("Drawable doesn't support grabbing CData");
        }

        // Need to reset the JavaScene before we can get an image. Otherwise,
        // if we have been printing/grabbing Cdata from a previous axes, the
        // JavaScene might not get repainted as we expect it to

        fGLEventListenerHandler.resetListener();

        // Cause drawable to re-display, so we can get an image
        fCDataImage = null;
        fDisplayException = null;
        
        // Grab mode must be on before the first display so the drawable renders into the grabber
        // and the listener stores the image via setCDataImage; fCDataImage and fDisplayException
        // were cleared above so a stale image or error from an earlier grab is never returned.
        setGrabCData(drawable,true);
        fGLEventListenerHandler.readyListener();
        drawable.display();
                
        // Take the image before the second display, which runs with grabbing off and must not be
        // read as the grabbed result; the field is cleared so the peer does not keep holding the
        // image.
        BufferedImage image = fCDataImage;
        fCDataImage = null;        
        
        setGrabCData(drawable,false);
        // Ready and display again so the onscreen graphics are
        // redrawn without the grabbing setup.
        fGLEventListenerHandler.readyListener();
        drawable.display();
        
        // A display error is thrown only when no image was produced; if an image came back, a
        // recorded exception is ignored and the image is returned.
        if (image == null && fDisplayException != null)
            throw fDisplayException;
        
        return image;
    }

    /**
     * Returns the current GL drawable, or null if none.
     */
    private GLAutoDrawable getDrawableComponent (){
        return fDrawableComponent;
    }
    
    /**
     * Gets a buffered image representing current figure state.
     */
    public BufferedImage grabBufferedImage() throws HGGLException {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.grabBufferedImage", this);

        boolean fSwitched = false;
        
        // We assume that we're using JOGL and that our context is current.  JOGL should be on; if it's not, switch to
        // it. Keep track of whether we switched.
        if (!fUseJogl) {
            setUseJogl(true);
            fSwitched = true;
        }

        // If the setUseJogl call didn't work (for example, if we couldn't get a working canvas), bail.
        if (!fUseJogl) {
            reportError("MATLAB:HG:Java:NoJOGLSwitch", "Couldn't switch to JOGL to grab image");
            return null;
        }
        
        // A component that is not displayable has no native peer and cannot be rendered for a
        // grab.
        if (!getComponent().isDisplayable()) {
            reportError("MATLAB:HG:Java:NoJOGLSwitch",
                    "Getting CData from invisible figure is not supported.");
            return null;
        }

        BufferedImage returnImage = null;

        HGGLException hge = null;
        try {
            returnImage = generateAndGrabBufferedImage();
        } catch (HGGLException e) {
            hge = e;
        }

        // If we switched to JOGL, stop using it. Even if we had failure in grabbing the buffered image!
        if (fSwitched)
            setUseJogl(false);

        if (hge != null)
            throw hge;

        return returnImage;
    }

    /**
     * Get the default screen's width (compensated for DPI)
     * 
     * @return the screen's width
     */
    public static int getDefaultScreenWidth() {
        return GraphicsDeviceUtilities.getDefaultScreenWidth();
    }

    /**
     * Get the default screen's height (compensated for DPI)
     * 
     * @return the screen's height
     */
    public static int getDefaultScreenHeight() {
        return GraphicsDeviceUtilities.getDefaultScreenHeight();
    }

    /**
     * Get the default screen's resolution (compensated for DPI)
     * 
     * @return the resolution
     */
    public static int getDefaultScreenResolution() {
        return GraphicsDeviceUtilities.getDefaultScreenResolution();
    }
    
    /**
     * In headless mode an error is reported as fatal and null is returned. Otherwise it falls back
     * to the default configuration when the component has none, for example before it is shown.
     */
    private GraphicsConfiguration getGraphicsConfiguration(Component cont) {
        GraphicsConfiguration gc = null;

        try {
            if (GraphicsEnvironment.isHeadless()) {
                reportError (
                        true,
                        "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                        "Unable to perform graphics operations in headless mode");
            } else {
                // Otherwise, get the graphics config from figure component,
                // or from the default...
                if (cont != null)
                    gc = cont.getGraphicsConfiguration();

                if (gc == null) {
                    if (cont != null)
                        DebugUtilities.logMessage(16, "JavaSceneViewerPeer.getGraphicsConfiguration null graphics configuration for component", cont );

                    gc = GraphicsDeviceUtilities.getDefaultGraphicsConfiguration();
                }
            }
        } catch (HeadlessException e) {
            reportError (
                    true,
                    "MATLAB:HG:Java:UnsupportedHeadlessGraphicsOperation",
                    "Unable to perform graphics operations in headless mode");
        }

        if (gc == null)
            DebugUtilities.logMessage(16, "JavaSceneViewerPeer.getGraphicsConfiguration is null", this);

        return gc;
    }
    
    public int getScreenWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenWidth", this);
        GraphicsConfiguration gc = getGraphicsConfiguration(getComponent());

        // Zero is returned when no graphics configuration is available, such as in headless mode.
        if (gc == null)
            return 0;
        else
            return (int) gc.getBounds().getWidth();
    }

    public int getScreenHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenHeight", this);
        GraphicsConfiguration gc = getGraphicsConfiguration(getComponent());
        if (gc == null)
            return 0;
        else
            return (int) gc.getBounds().getHeight();
    }

    public int getScreenResolution() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getScreenResolution", this);
        // There's no direct way to get the resolution from a graphics configuration.
        // Therefore, use toolkit associated with the component if one exists---otherwise,
        // use the default toolkit.
        if (getComponent() != null)
            return getComponent().getToolkit().getScreenResolution();
        else
            return GraphicsDeviceUtilities.getDefaultScreenResolution();
    }

    public int getViewportWidth() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportWidth", this);
        int width = 0;

        if (getComponent() != null) {
            Rectangle r = getComponent().getBounds();
            if (r != null)
                width = r.width;
        }

        return width;
    }

    public int getViewportHeight() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getViewportHeight", this);
        int height = 0;

        if (getComponent() != null) {
            Rectangle r = getComponent().getBounds();
            if (r != null)
                height = r.height;
        }

        return height;
    }

    public void setEnterExitEnabled(boolean value) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.setEnterExitEnabled", this);
        fEnterExitEnabled = value;
    }

    public boolean getEnterExitEnabled() {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.getEnterExitEnabled", this);
        return fEnterExitEnabled;
    }

    private void createCanvas(final boolean useJogl) {
        DebugUtilities.logMessage(32768, "createCanvas", this);
        // The constructor runs off the EDT and canvas creation is posted to the EDT, so right
        // after construction fCanvas and fDrawableComponent are still null until the posted task
        // runs.
        assert !SwingUtilities.isEventDispatchThread();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                doCreateCanvas(useJogl);
            }
        });
    }

    private GLAutoDrawable fDrawableComponent = null;
    private HGCanvasPeer fCanvas = null;
    private void doCreateCanvas(boolean useJogl) {
        DebugUtilities.logMessage(32768, "doCreateCanvas", this);
        assert SwingUtilities.isEventDispatchThread() : "Must call JavaSceneServerPeer.createCanvas from the EDT.";

        // Make sure references to the canvas are nulled so that it can be properly GC'd.
        nullOutReferences();

        HGCanvasPeer canvasPeer = null;

        if (useJogl) {
            // Create GL canvas, specifying capabilities
            GLCapabilities caps = getCaps();
            DebugUtilities.logMessage(32768, "caps = " + caps, this);
            try {
                if (fUseLightweight) {
                    DebugUtilities.logMessage(32768, "try offscreen heavyweight with hardware", this);
                    canvasPeer = new JavaSceneServerOffScreenCanvas(caps, this);
                } else {
                    DebugUtilities.logMessage(32768, "try heavyweight with hardware", this);
                    canvasPeer = new JavaSceneServerGLCanvas(caps, this);
                }
            } catch (GLException e) {
                DebugUtilities.logMessage(32784, "caught GLException", this);
                canvasPeer = null;
            }

            // If we couldn't get a hardware canvas, try to get a software OpenGL context.
            if (canvasPeer == null) {
                DebugUtilities.logMessage(16, "Couldn't create hardware accelerated JOGL canvas--trying software", this);
                reportError(true, "MATLAB:HG:Java:NoHardwareOpenGL", "Couldn't create hardware accelerated JOGL canvas--trying software");
                caps.setHardwareAccelerated(false);
                try {
                    if (fUseLightweight) {
                        DebugUtilities.logMessage(32768, "try lightweight without hardware", this);
                        canvasPeer = new JavaSceneServerGLJPanel(caps, this);
                    } else {
                        DebugUtilities.logMessage(32768, "try heavyweight without hardware", this);
                        canvasPeer = new JavaSceneServerGLCanvas(caps, this);
                    }
                } catch (GLException e) {
                    DebugUtilities.logMessage(32784, "caught GLException", this);
                    canvasPeer = null;
                }
            }

            // The FBO grabber is attached only to canvases that provide one; grabbing later fails
            // with an HGGLException on any other drawable.
            if (canvasPeer != null) {
                // create a grabber for the canvas peer
                if (canvasPeer instanceof CDataGrabber.CDataGrabberProvider) {
                    ((CDataGrabber.CDataGrabberProvider) canvasPeer).setCDataGrabber(new FBOGrabber(this));
                }

                // extract the canvas peer's component as an AutoDrawable
                fDrawableComponent = canvasPeer.getGLAutoDrawable();
                assert fDrawableComponent != null;

                // set listeners for drawable component
                if (fDrawableComponent != null) {
                    // create the gl event listener
                    fGLEventListenerHandler = new GLEventListenerHandler(fDrawableComponent, this); 
                } else {
                    DebugUtilities.logMessage(32784, "trying to set a listener when we don't have a drawable", this);
                }
            } else {
                // We couldn't even create a GL canvas with software rendering; use our own canvas and blit in
                // software.
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters", this);
                reportError("MATLAB:HG:Java:FailedOpenGL", "Couldn't create JOGL canvas--using painters");
                // The mode that is finally stored in fUseJogl can differ from the one requested,
                // and callers such as grabBufferedImage check for that.
                useJogl = false;
            }
        }

        // If we requested software rendering, or we couldn't get gl
        if (!useJogl) {
            if (fUseLightweight) {
                DebugUtilities.logMessage(32768, "try lightweight painters", this);
                canvasPeer = new JavaSceneServerPanel(this);
            } else {
                DebugUtilities.logMessage(32768, "try heavyweight painters", this);
                canvasPeer = new JavaSceneServerCanvas(this);
            }
            // Only painters canvases get this resize listener; GL canvases do not receive it from
            // here.
            canvasPeer.getComponent().addComponentListener(new CanvasPeerComponentListener());
        }

        CanvasPeerMouseListener mListener = new CanvasPeerMouseListener(this);
        canvasPeer.addMouseListener(mListener);
        canvasPeer.addMouseMotionListener(mListener);

        setFigureComponent((FigureComponent) canvasPeer);
        fNotificationHandler.handleNotification(new FigureComponentNotification(1, getComponent(), fUseLightweight));
        fCanvas = canvasPeer;
        // fUseJogl is updated last, after the new canvas is installed and announced.
        fUseJogl = useJogl;
    }

    public void doFireMousePressed(MouseEvent e) {
        // A press that the native hit test handles is not sent on as a mouse event.
        if (!doHitTest(e.getX(), e.getY(), e, fServerProxyHandle))
            doMouseEvent(e, fServerProxyHandle);
    }

    public void doFireMouseReleased(MouseEvent e) {
        doMouseEvent(e, fServerProxyHandle);
    }

    public void doFireMouseDragged(MouseEvent e) {
        // The enter/exit test runs before the event is sent on, so crossing an area is seen before
        // the move or drag is handled.
        if (fEnterExitEnabled)
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);
        doMouseEvent(e, fServerProxyHandle);
    }

    public void doFireMouseMoved(MouseEvent e) {
        if (fEnterExitEnabled)
            doEnterExitTest(e.getX(), e.getY(), fServerProxyHandle);
        doMouseEvent(e, fServerProxyHandle);
    }

    public void executeCommand(int commandid, long arghandle) {
        DebugUtilities.logMessage(32, "JavaSceneViewerPeer.executeCommand", this);

        doExecuteCommand(commandid, arghandle, fServerProxyHandle);
    }

    public void reportGLException(GLException e) {
        reportError("MATLAB:HG:GLException", "An OpenGL exception occurred: " + e.getMessage());
    }

    public void dispose() {
        DebugUtilities.logMessage(32768, "dispose", this);
        assert !SwingUtilities.isEventDispatchThread();

        // Teardown is posted to the EDT because canvas disposal and the component notifications
        // have to run there; the removal notice is only sent while the component still has a
        // parent.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Notify removal of the component if we're connected to a parent figure.
                if (getComponent().getParent() != null) {                   
                    fNotificationHandler.handleNotification(new FigureComponentNotification(
                            2, getComponent(), fUseLightweight));
                }

                // Detach peer from component and null out references.
                JavaSceneServerPeer.super.dispose();
                nullOutReferences();
            }
        });
    }

    private void nullOutReferences() {
        if (fCanvas != null)
            fCanvas.dispose();

        fDrawableComponent = null;        
        fGLEventListenerHandler = null;
        fCanvas = null;
    }

    /**
     * We may receive a notification to send keyboard input to client.
     */    
    public void handleNotification(FigureNotification notification) {
        // Key events are sent only to the native side and stop here; any other notification goes
        // to the superclass.
        if (notification instanceof FigureJavaEventNotification) {
            AWTEvent event = ((FigureJavaEventNotification)notification).getEvent();
            if (event instanceof KeyEvent) {
                doKeyEvent((KeyEvent)event, fServerProxyHandle);
                return;
            }
        }
        super.handleNotification(notification);
    }

    public static class HGGLException extends Exception {
    	public HGGLException(String s) {
            super(s);
        }
    }

    /**
     *  Runtime wrapper for an HGGLException, so that printOffscreen
     *  can pass the checked exception outside its method signature.
     */
    public static class HGGLRuntimeException extends RuntimeException {
        private HGGLException fException = null;

        /**
         * Keeps the wrapped exception's stack trace and gives it back through getSource for
         * callers that want the checked type.
         */
        public HGGLRuntimeException (HGGLException e) {
            super (e.getMessage());
            setStackTrace(e.getStackTrace());
            fException = e;
        }

        public HGGLException getSource() {
            return fException;
        }
    }
}
