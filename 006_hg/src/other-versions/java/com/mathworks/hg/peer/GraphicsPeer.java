package com.mathworks.hg.peer;

import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.util.NativeHG;

import java.awt.Graphics;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/**
 * class providing the Graphic's Peer Interface.
 * Outside of this file no access to the native implementation should occur directly.
 */
public class GraphicsPeer implements CommandTarget, SceneServerInterface, GraphicsEventHandler {

    /**
     * Shared by all peers; stays false if the native library failed to load, so later constructors
     * try again.
     */
    private static boolean sLibraryInitialized = false;

    public GraphicsPeer(long pJavaSceneServerProxy) {
        // Make sure to initialize the libraries first.
        if (!sLibraryInitialized) {
            NativeHG.init();
            // set sLibraryInitialized to true if library is initialized, false otherwise.
            sLibraryInitialized = NativeHG.isNativeHGLoaded();
        }
        // A handle of 0 means disconnected; every native call receives this value.
        fServerProxyHandle = pJavaSceneServerProxy;
    }


    //
    // Methods for dealing with rendering and canvas creation.
    //

    /**
     * Create the export director for this graphics peer.
     * @return Exportable to do the export. null if not yet initialized.
     */
    public Exportable createExportDirector() {
        // Only canvases that implement Exportable can export; otherwise, or before creation, null.
        if (fCanvas instanceof Exportable) {
            return (Exportable) fCanvas;
        }
        return null;
    }

    protected boolean getDefaultUseJOGL() {
        return getDefaultUseOpenGL();
    }

    private static boolean getDefaultUseOpenGL() {
        return !GraphicsOpenGL.isOpenGLDisabled();
    }

    /**
     * Field initializers run before the constructor body, so this calls the overridable
     * getDefaultUseJOGL before the native library is initialized.
     */
    private boolean fUseJOGL = getDefaultUseJOGL();
    private static final int RENDERING_HINT_GLOBAL_ANTIALIAS = 1;

    private boolean fGlobalAntialias = true;

    /* Change the given rendering hint; return a boolean indicating if the canvas must be re-created as a result.
     */
    private boolean change_hint(final int whichHint, final boolean value) {
        // A changed antialias setting needs a new canvas only with JOGL, because multisampling is
        // fixed when the GL capabilities are chosen.
        boolean forceRepaint = false;
        if (whichHint == RENDERING_HINT_GLOBAL_ANTIALIAS) {
            if (fUseJOGL && fGlobalAntialias != value) {
                forceRepaint = true;
            }
            // The value is stored even when no rebuild is needed, so a later JOGL canvas picks it
            // up.
            fGlobalAntialias = value;
        }
        return forceRepaint;
    }

    /**
     * Create a JOGL canvas.
     * Does not need to issue initialization errors, that is done by the caller.
     * @param glAntialias whether to request antialiasing
     * @return the peer, or null on failure
     */
    protected HGCanvasPeer createJOGLCanvas(boolean glAntialias) {
        return GLCanvasPeerFactory.createHGCanvasPeer(glAntialias, this);
    }

    /**
     * Creates a servlet panel for software-only rendering.
     * @return  the peer.
     */
    protected HGCanvasPeer createPaintersCanvas() {
        // This base class has no painters canvas; it reports an error and returns null, so fCanvas
        // ends up null.
        reportError("MATLAB:HG:Java:FailedSSR", "The server for this MATLAB web app was unable to produce graphics output.");
        return null;
    }

    /**
     * Must be called on the EDT.
     *
     * @param defaultUseOpenGL If true, then will attempt to instantiate a GL
     * context. fUseJOGL will be be modified to indicate success (true) or
     * failure (false) in instantiating it.
     */
    private void doCreateCanvas(boolean defaultUseOpenGL) {
        // Rebuilds the canvas; fUseJOGL ends up true only if the JOGL canvas was really created.
        assert SwingUtilities.isEventDispatchThread() : "Must call GraphicsPeer.createCanvas from the EDT.";

        // The old canvas is dropped without being disposed.
        fCanvas = null;
        HGCanvasPeer newCanvas = null;
        if (defaultUseOpenGL) {
            assert getDefaultUseJOGL() : "Unsupported in headless mode.";
            newCanvas = createJOGLCanvas(fGlobalAntialias);
            // If the JOGL canvas could not be created, fall back to painters.
            if (newCanvas == null) {
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters", this);
                reportError("MATLAB:HG:Java:FailedOpenGL", "Couldn't create JOGL canvas--using painters");
                // Clearing the flag lets the next block create the painters canvas in the same
                // call.
                defaultUseOpenGL = false;
            }
        }
        if (!defaultUseOpenGL) {
            newCanvas = createPaintersCanvas();
        }
        fCanvas = newCanvas;
        fUseJOGL = defaultUseOpenGL;
    }

    @Override//from CommandTarget
    public void executeCommand(final int commandKey, final long handle) {
        DebugUtilities.logMessage(32, "GraphicsPeer.executeCommand", this);
        doExecuteCommand(commandKey, handle, fServerProxyHandle);
    }

    @Override
    public boolean doEnterExitTest(int x, int y) {
        // With enter/exit disabled no native test runs; the result is always false either way.
        if (fEnterExitEnabled) {
            doEnterExitTest(x, y, fServerProxyHandle);
        }
        return false;
    }

    @Override
    public void doKeyEvent(int keyEventType, int keyCode, int modifiers, int location) {
        doKeyEvent(keyEventType, keyCode, modifiers, location, fServerProxyHandle);
    }

    private long fServerProxyHandle = 0;

    private HGCanvasPeer fCanvas = null;


    /**
     * Create the canvas on the EDT.
     * Must not be called from the EDT.
     */
    public void createCanvas() {
        // Creation is posted to the EDT, so the canvas is still null for a while after this
        // returns.
        assert !(SwingUtilities.isEventDispatchThread());
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Reads fUseJOGL when the task runs, not when it was posted.
                doCreateCanvas(fUseJOGL);
            }
        });
    }


    /**
     * Disconnect the canvas from the Java Scene Server Proxy.
     */
    void disconnect() {
        // Later native calls get a 0 handle; the canvas itself stays until dispose.
        fServerProxyHandle = 0;
    }

    /**
     * Dispose the canvas on the EDT.
     * Must not be called from the EDT.
     */
    public void dispose() {
        assert !(SwingUtilities.isEventDispatchThread());

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Runs after any earlier posted createCanvas task, so a canvas created by it is
                // disposed too.
                if (fCanvas != null) {
                    fCanvas.dispose();
                    fCanvas = null;
                }

            }
        });
    }

    public void setUseJogl(final boolean useJogl) {
        DebugUtilities.logMessage(32, "GraphicsPeer.setUseJogl", this);
        assert (SwingUtilities.isEventDispatchThread()) : "Expected to call setUseJogl from EDT";

        // JOGL can only be requested when OpenGL is not disabled.
        assert ((!useJogl) || getDefaultUseJOGL());
        // Rebuilds only when the mode changes; calling again with the same value does nothing.
        if (useJogl != fUseJOGL) {
            doCreateCanvas(useJogl);
        }
    }

    public void setRenderingHint(final int whichHint, boolean value) {
        DebugUtilities.logMessage(32, "GraphicsPeer.setRenderingHint", this);
        assert (SwingUtilities.isEventDispatchThread()) : "Expected to call setRenderingHint from EDT";
        if (change_hint(whichHint, value)) {
            doCreateCanvas(fUseJOGL);
        }
    }

    public void causeExpose(long renderId) {
        assert (SwingUtilities.isEventDispatchThread()):"Must call causeExpose from event dispatch thread";
        DebugUtilities.logMessage(32, "GraphicsPeer.causeExpose", this);

        if (fCanvas != null) {
            fCanvas.causeExpose(renderId);
        }
    }

    public void setCanvasSize(final int width, final int height, final double scaleFactor) {

        // Size changes that arrive before the canvas exists are dropped, not queued.
        if (fCanvas != null) {
            fCanvas.setCanvasInfo(width, height, (float)scaleFactor);
        }
    }


    public void fireMousePressed(final int button, final int x, final int y, final int screenX, final int screenY, final int modifiers, final int clickCount, final long timestamp, final int height) {
        // Mouse input is posted to the EDT so it runs in order with canvas changes; the timestamp
        // is not used.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(MOUSE_PRESSED, button, modifiers, x, y, clickCount, false, screenX, screenY, height);
            }
        });
    }

    public void fireMouseReleased(final int button, final int x, final int y, final int screenX, final int screenY, final int modifiers, final int clickCount, final long timestamp, final int height) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(MOUSE_RELEASED, button, modifiers, x, y, clickCount, false, screenX, screenY, height);
            }
        });
    }

    public void fireMouseDragged(final int button, final int x, final int y, final int screenX, final int screenY, final int modifiers, final int clickCount, final long timestamp, final int height) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(MOUSE_DRAGGED, button, modifiers, x, y, clickCount, false, screenX, screenY, height);
            }
        });
    }

    public void fireMouseMoved(final int button, final int x, final int y, final int screenX, final int screenY, final int modifiers, final int clickCount, final long timestamp, final int height) {
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(MOUSE_MOVED, button, modifiers, x, y, clickCount, false, screenX, screenY, height);
            }
        });
    }

    @Override
    public void reportError(final String id, final String message) {
        reportError(false, id, message);
    }

    @Override
    public void reportError(final boolean fatal, final String id, final String message) {
        // Only prints the message; id and fatal are ignored.
        System.out.println(message);
    }

    @Override
    public void reshape(int x, int y, int width, int height) {
        doReshape(x, y, width, height, fServerProxyHandle);
    }

    @Override
    public void display(int contextId, boolean flush, double x, double y) {
        doDisplay(fServerProxyHandle, contextId, flush, x, y);
    }

    @Override
    public void disposeContext(int contextId, boolean quittingMatlab) {
        doDisposeContext(fServerProxyHandle, contextId, quittingMatlab);
    }


    @Override
    public void setTile(Rectangle2D nr, Rectangle2D pr) {
        doSetTile(nr.getX(), nr.getY(), nr.getWidth(), nr.getHeight(), pr.getX(), pr.getY(), pr.getWidth(), pr.getHeight(), fServerProxyHandle);
    }

    @Override
    public void resetTiling() {
        doResetTiling(fServerProxyHandle);
    }


    @Override
    public void predraw() {
        doPredraw(fServerProxyHandle);
    }

    @Override
    public void postdraw() {
        doPostdraw(fServerProxyHandle);
    }

    @Override
    public void returnACT(long actRef) {
        doReturnACT(actRef, fServerProxyHandle);
    }

    @Override
    public void returnCData(BufferedImage image, long acdt) {
        // A null image is sent with 0 by 0 size so the native side does not read dimensions from
        // it.
        if (image == null) {
            // treat null here explicitly to avoid checking when calling into native
            doReturnCData(null, 0, 0, acdt, fServerProxyHandle);
        } else {
            doReturnCData(image, image.getWidth(), image.getHeight(), acdt, fServerProxyHandle);
        }
    }

    @Override
    public void doJavaPaint(Graphics graphics, boolean opaque) {
        doJavaPaint(graphics, opaque, fServerProxyHandle);
    }

    private long fCurrentlyOver = 0;
    private boolean fEnterExitEnabled = false;


    /**
     * Turn handling of mouse events entering and exiting objects on/off.
     *
     * @param doEnterExit Boolean, if <code>true</code>, mouse enter/exit
     * event handling is performed.
     * Defaults to <code>false</code>.
     */
    public void setEnterExitEnabled(boolean doEnterExit) {
        DebugUtilities.logMessage(32, "GraphicsPeer.setEnterExitEnabled", this);
        fEnterExitEnabled = doEnterExit;
    }

    /**
     * Return the current state of mouse enter/exit event handling.
     * @return flag whether enter/exit handling is enabled.
     */
    public boolean getEnterExitEnabled() {
        DebugUtilities.logMessage(32, "GraphicsPeer.getEnterExitEnabled", this);
        return fEnterExitEnabled;
    }

    private boolean doHitTest(int mouseEvent, int button, int modifiers, int x, int y, int clickCount, boolean isPopupTrigger, int absoluteX, int absoluteY, int height, boolean isBubbled) {
        return doHitTest(mouseEvent, button, modifiers, x, y, clickCount, isPopupTrigger, absoluteX, absoluteY, height, isBubbled, fServerProxyHandle);
    }

    @Override
    public void doMouseEvent(int mouseEventType, int button, int modifiers, int x, int y, int clickCount, boolean isPopupTrigger, int absoluteX, int absoluteY, int height) {
        if (MOUSE_MOVED==mouseEventType||MOUSE_DRAGGED==mouseEventType||MOUSE_EXITED==mouseEventType) {
            // Enter/exit testing uses a bottom-up y: with height 400 and y 10 the test gets 390.
            doEnterExitTest(x, height - y);
        }
        // A press consumed by the hit test is not forwarded.
        if ((mouseEventType != MOUSE_PRESSED) || !doHitTest(mouseEventType, button, modifiers, x, y, clickCount, isPopupTrigger, absoluteX, absoluteY, height, true))
        {
            doMouseEvent(mouseEventType, button, modifiers, x, y, clickCount, isPopupTrigger, absoluteX, absoluteY, height, fServerProxyHandle);
        }
    }

    private native void doDisposeContext(long nativeRenderingInfoWindow, int contextId, boolean quittingMatlab);

    private native void doReshape(int x, int y, int width, int height, long nativeRenderingInfoWindow);

    private native void doDisplay(long nativeRenderingInfoWindow, int contextId, boolean flush, double x, double y);

    private native void doSetTile(double nrx, double nry, double nrw, double nrh,
                                  double prx, double pry, double prw, double prh, long nativeRenderingInfoWindow);

    private native void doResetTiling(long nativeRenderingInfoWindow);

    private native void doJavaPaint(Graphics graphics, boolean opaque, long nativeRenderingInfoWindow);

    private native boolean doHitTest(int mouseEvent, int button, int modifiers, int x, int y, int clickCount, boolean isPopupTrigger, int absoluteX, int absoluteY, int height, boolean isBubbled, long nativeRenderingInfoWindow);

    private native boolean doEnterExitTest(int x, int y, long nativeRenderingInfoWindow);

    private native void doMouseEvent(int mouseEventType, int button, int modifiers, int x, int y, int clickCount, boolean isPopupTrigger, int absoluteX, int absoluteY, int height, long nativeRenderingInfoWindow);

    private native void doKeyEvent(int keyEventType, int keyCode, int modifiers, int location, long nativeRenderingInfoWindow);

    private native void doExecuteCommand(final int commandKey, long param, long nativeRenderingInfoWindow);

    private native void doReturnCData(BufferedImage image, int r, int c, long acdt, long nativeRenderingInfoWindow);

    private native void doReturnACT(long actRef, long nativeRenderingInfoWindow);

    private native void doPredraw(long nativeRenderingInfoWindow);

    private native void doPostdraw(long nativeRenderingInfoWindow);
}
