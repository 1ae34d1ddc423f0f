/*
 * Connects a native scene server, addressed by a proxy handle, to the Swing side by owning one
 * canvas peer and forwarding calls across JNI. Canvas creation, rebuilds on JOGL or antialias
 * changes and disposal run on the EDT. createCanvas and dispose post that work from other threads,
 * while setUseJogl and setRenderingHint call doCreateCanvas directly. Mouse events from outside
 * are queued onto the EDT, then pass enter/exit and press hit tests before reaching the native
 * side. Drawing, tiling, context and data-return calls pass straight through to native methods.
 * Each of these calls appends the current proxy handle, which disconnect sets to zero.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.util.NativeHG;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

/*
 * Java-side peer of a native HG scene server. It owns the canvas that is
 * drawn into (JOGL or Painters) and forwards drawing, input and tiling
 * calls to the native side through the server proxy handle.
 */
public class GraphicsPeer implements CommandTarget, SceneServerInterface, GraphicsEventHandler {

    /**
     * Shared by all peers; the native library is initialized by the first constructor that finds
     * it unloaded.
     */
    private static boolean sLibraryInitialized = false;

    public GraphicsPeer(long pipePtr) {
        if (!sLibraryInitialized) {
            NativeHG.init();
            // Stays false when loading failed, so the next constructor calls init again.
            sLibraryInitialized = NativeHG.isNativeHGLoaded();
        }
    
        // The field initializer for this handle runs before the constructor body, so the pointer
        // passed in is what native calls receive.
        fServerProxyHandle = pipePtr;
    }

    /*
     *  Identifier of the global anti-aliasing rendering hint.
     */
    private static final int RENDERING_HINT_GLOBAL_ANTIALIAS = 1;

    // If turned on that means use anti-aliasing in the next JOGL canvas that is created.
    private boolean fGlobalAntialias = true;

    /*
     * This is the canvas into which we'll actually be drawing.
     */
    protected HGCanvasPeer fCanvas = null;

    /*
     *  Track current known canvas size, for use if disable/enable occurs.
     */
    private int fCanvasWidth = 0;
    private int fCanvasHeight = 0;
    private double fCanvasScale = 1.0;

    /**
     * Looks up the current canvas on every call, so an exporter made before a rebuild still
     * reaches the new canvas. Nothing is exported when there is no canvas or it is not Exportable.
     */
    class Exporter implements Exportable {

        @Override
        public void export(final Graphics2D g2d, final HGOutputFlags flags) {
            /*
             * Forward to the canvas, which knows how to export its own contents.
             */
            if (fCanvas instanceof Exportable) {
                ((Exportable) fCanvas).export(g2d, flags);
            }
        }

        @Override
        public void doExport(long renderer, HGOutputFlags flags) {
            /*
             * Forward to the canvas, which knows how to export its own contents.
             */
            if (fCanvas instanceof Exportable) {
                ((Exportable) fCanvas).doExport(renderer, flags);
            }
        }

    }

    public Exportable createExportDirector() {
        return new Exporter();
    }

    /**
     * Overridable; it is also called from a field initializer, so an override runs before any
     * subclass constructor body.
     */
    protected boolean getDefaultUseJOGL() {
        return getDefaultUseOpenGL();
    }

    private static boolean getDefaultUseOpenGL() {
        return GraphicsOpenGL.isOpenGLDisabled() ? false : true;
    }

    /**
     * Holds the canvas type actually in use, not just the one requested, because doCreateCanvas
     * stores its result after any fallback.
     */
    private boolean fUseJOGL = getDefaultUseJOGL();

    /**
     * Returns whether the canvas must be rebuilt. The new value is always stored, so a later JOGL
     * canvas picks it up. For example, with JOGL in use and antialias true, passing false returns
     * true; with the Painters canvas it returns false. Any other hint id changes nothing.
     */
    private boolean change_hint(int hint, boolean value) {
        boolean rebuild = false;

        if (hint == RENDERING_HINT_GLOBAL_ANTIALIAS) {
            /*
             * For now, we will always not rebuild the JOGL canvas unless we're currently
             * using JOGL rendering.
             */
            if (fUseJOGL && fGlobalAntialias != value) {
                rebuild = true;
            }
            fGlobalAntialias = value;
        }

        return rebuild;
    }

    /*
     * Creates the JOGL canvas, anti-aliased if requested. Returns null if
     * the canvas could not be created. Subclasses may override this.
     */

    protected HGCanvasPeer createJOGLCanvas(boolean globalAntialias) {
        return GLCanvasPeerFactory.createHGCanvasPeer(globalAntialias, this);
    }

    /*
     * Creates the Painters canvas, used when JOGL is off or unavailable.
     * Subclasses may override this.
     */
    protected HGCanvasPeer createPaintersCanvas() {
        return new PaintersDrawable(this);
    }

    private void doCreateCanvas(final boolean canvasType) {
        assert SwingUtilities.isEventDispatchThread() : "Must call GraphicsPeer.createCanvas from the EDT.";

        // The old canvas is disposed before the new one is made, so at most one canvas is alive
        // and fCanvas is null meanwhile.
        if (fCanvas != null) {
            fCanvas.dispose();
            fCanvas = null;
        }

        boolean useJOGL = canvasType;
        HGCanvasPeer newCanvas = null;

        if (useJOGL) {
            assert getDefaultUseJOGL() : "Unsupported in headless mode.";

            newCanvas = createJOGLCanvas(fGlobalAntialias);
            // The factory returns null after a GLException, so the failure is logged and reported
            // and a Painters canvas is built instead.
            if (newCanvas == null) {
                DebugUtilities.logMessage(32784, "Couldn't create JOGL canvas--using painters", GraphicsPeer.this);
                reportError("MATLAB:HG:Java:FailedOpenGL",
                        "Couldn't create JOGL canvas--using painters");
                useJOGL = false;
            }
        }
        if (!useJOGL) {
            newCanvas = createPaintersCanvas();
        }

        // Don't tell the old canvas about the new canvas size!!
        newCanvas.setCanvasInfo(fCanvasWidth, fCanvasHeight, (float) fCanvasScale);

        fCanvas = newCanvas;
        // Storing the real type means a later setUseJogl(true) after a fallback differs from the
        // stored value and tries JOGL again.
        fUseJOGL = useJOGL;

    }

    @Override
    public void executeCommand(int commandType, long data) {
	DebugUtilities.logMessage(32, "GraphicsPeer.executeCommand", this); 

	// Every command goes to the native side together with the current proxy handle.
	doExecuteCommand(commandType, data, fServerProxyHandle);
    }

    @Override
    public boolean doEnterExitTest(int currentX, int currentY) {
        // The native test runs only while enter/exit notification is enabled; this method returns
        // false either way.
        if (fEnterExitEnabled) {
            doEnterExitTest(currentX, currentY, fServerProxyHandle);
        }
        return false;
    }

    @Override
    public void doKeyEvent(int keyCode, int keyChar, int modifiers, int id) {
        doKeyEvent(keyCode, keyChar, modifiers, id, fServerProxyHandle);
    }

    private long fServerProxyHandle = 0;

    public void createCanvas() {
        assert !SwingUtilities.isEventDispatchThread();

        // Work is posted to the EDT, which doCreateCanvas asserts it runs on; the caller is
        // expected to be off the EDT.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // fUseJOGL is read when the task runs, so a change queued earlier on the EDT is
                // honoured.
                doCreateCanvas(fUseJOGL);
            }

        });
    }

    /*
     * Detach this GraphicsPeer from its native server proxy.
     */
    void disconnect() {
        // Later forwarding calls pass a zero handle to the native methods.
        fServerProxyHandle = 0;
    }

    // Called from outside the EDT
    public void dispose() {

        assert !SwingUtilities.isEventDispatchThread();

        // Disposal runs later on the EDT, so fCanvas stays set until the posted task runs.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (fCanvas != null) {
                    fCanvas.dispose();
                    fCanvas = null;
                }
            }

        });
    }

    /*
     * The UseJogl property setter, and several methods below here,
     * are called ONLY from the EDT.
     */
    public void setUseJogl(boolean useJogl) {
        DebugUtilities.logMessage(32, "GraphicsPeer.setUseJogl", this); 

        assert SwingUtilities.isEventDispatchThread() : "Expected to call setUseJogl from EDT";
        assert !useJogl || getDefaultUseJOGL();

        // A rebuild happens only when the requested type differs from the type in use; true is
        // allowed only when the default allows JOGL.
        if (useJogl != fUseJOGL) {
            doCreateCanvas(useJogl);
        }
    }

    /**
     * Sets a rendering hint and rebuilds the canvas if the change requires it.
     */
    public void setRenderingHint(int hint, boolean value) {
        DebugUtilities.logMessage(32, "GraphicsPeer.setRenderingHint", this); 

        assert SwingUtilities.isEventDispatchThread() : "Expected to call setRenderingHint from EDT";

        // The rebuild keeps the current canvas type and uses the antialias value just stored by
        // change_hint.
        if (change_hint(hint, value)) {
            doCreateCanvas(fUseJOGL);
        }
    }

    public void causeExpose(final long presentWindow) {
        assert SwingUtilities.isEventDispatchThread() : "Must call causeExpose from event dispatch thread";

        DebugUtilities.logMessage(32, "GraphicsPeer.causeExpose", this);

        // Forward to the canvas, if one has been created.
        if (fCanvas != null) {
            fCanvas.causeExpose(presentWindow);
        }
    }

    /**
     * The size is cached even with no canvas yet, so the next created canvas gets it; the scale is
     * narrowed to float for the canvas.
     */
    public void setCanvasSize(int w, int h, double scale) {

        fCanvasWidth = w;
        fCanvasHeight = h;
        fCanvasScale = scale;

        if (null != fCanvas) {
            fCanvas.setCanvasInfo(w, h, (float) scale);
        }

    }

    //
    // The fire* methods dispatch the mouse event onto the EDT.
    //

    public void fireMousePressed(final int button,
            final int x, final int y,
            final int screenX, final int screenY,
            final int modifiers, final int clickCount, final long time,
            final int h, final boolean isPopupTrigger) {

        // The fire methods differ only in the event type code they queue: 1 for press, 2 for
        // release, 4 for drag and 3 for move. The time argument is not passed on.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(1, button, modifiers, x, y, clickCount,
                        isPopupTrigger, screenX, screenY, h);
            }

        });
    }

    public void fireMouseReleased(final int button,
            final int x, final int y,
            final int screenX, final int screenY,
            final int modifiers, final int clickCount, final long time,
            final int h, final boolean isPopupTrigger) {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(2, button, modifiers, x, y, clickCount,
                        isPopupTrigger, screenX, screenY, h);
            } // end run()

        });

    }

    public void fireMouseDragged(final int button,
            final int x, final int y,
            final int screenX, final int screenY,
            final int modifiers, final int clickCount, final long time,
            final int h, final boolean isPopupTrigger) {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(4, button, modifiers, x, y, clickCount,
                        isPopupTrigger, screenX, screenY, h);
            } // end run()

        });
    }

    public void fireMouseMoved(final int button,
            final int x, final int y,
            final int screenX, final int screenY,
            final int modifiers, final int clickCount, final long time,
            final int h, final boolean isPopupTrigger) {

        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                doMouseEvent(3, button, modifiers, x, y, clickCount,
                        isPopupTrigger, screenX, screenY, h);
            } // end run()

        });

    }

    @Override
    public void reportError(String messageID, String message) {
        reportError(false, messageID, message);
    }

    @Override
    public void reportError(boolean isFatal, String messageID, String message) {
        // TODO: add messageID to message and decide whether this is fatal or not
        System.out.println(message);
    }

    @Override
    public void reshape(int x, int y, int w, int h) {
        doReshape(x, y, w, h, fServerProxyHandle);
    }

    @Override
    public void display(int nativeWindowHandle, boolean isUnderlay,
            double plotBoxX, double plotBoxY) {

        doDisplay(fServerProxyHandle, nativeWindowHandle, isUnderlay,
                plotBoxX, plotBoxY);
    }

    @Override
    public int contextCreated() {
        return doContextCreated(fServerProxyHandle);
    }

    @Override
    public void contextDisposed(int nativeWindowHandle) {
        doContextDisposed(fServerProxyHandle, nativeWindowHandle);
    }

    @Override
    public void setTile(Rectangle2D source, Rectangle2D target) {
        // The two rectangles are unpacked into eight doubles, source first, each as x, y, width,
        // height.
        doSetTile(source.getX(), source.getY(),
                source.getWidth(), source.getHeight(),
                target.getX(), target.getY(),
                target.getWidth(), target.getHeight(),
                fServerProxyHandle);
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
    public void returnACT(long actHandle) {
        doReturnACT(actHandle, fServerProxyHandle);
    }

    @Override
    public void returnCData(BufferedImage cdataBuffer, long cdataHandle) {
        // A null buffer is sent with zero width and height, so the native side still receives the
        // handle.
        if (cdataBuffer == null) {
            doReturnCData(null, 0, 0, cdataHandle, fServerProxyHandle);
        } else {
            doReturnCData(cdataBuffer, cdataBuffer.getWidth(), cdataBuffer.getHeight(),
                    cdataHandle, fServerProxyHandle);
        }

    }

    @Override
    public void doJavaPaint(Graphics g, boolean forExport) {
        doJavaPaint(g, forExport, fServerProxyHandle);
    }

    @Override
    public void doJavaPaint(long rgba, boolean forExport) {
        doJavaPaint2d(rgba, forExport, fServerProxyHandle);
    }

    // ---- Enter/exit notification support ---- //
    private long fCurrentlyOver = 0;
    /**
     * Off by default, so no enter/exit test runs until it is turned on.
     */
    private boolean fEnterExitEnabled = false;

    public void setEnterExitEnabled(boolean value) {
        DebugUtilities.logMessage(32, "GraphicsPeer.setEnterExitEnabled", this);

        fEnterExitEnabled = value;
    }

    public boolean getEnterExitEnabled() {
        DebugUtilities.logMessage(32, "GraphicsPeer.getEnterExitEnabled", this);

        return fEnterExitEnabled;
    }

    private boolean doHitTest(final int eventType,
            final int button, final int modifiers,
            final int x, final int y,
            final int clickCount, final boolean isPopupTrigger,
            final int screenX, final int screenY,
            final int h, final boolean testFlag) {

        return doHitTest(eventType, button, modifiers, x, y, clickCount,
                isPopupTrigger, screenX, screenY, h, testFlag,
                fServerProxyHandle);

    }

    @Override
    public void doMouseEvent(int eventType,
            int button, int modifiers,
            int x, int y, int clickCount,
            boolean isPopupTrigger, int screenX,
            int screenY, final int h) {

        // Types 3 and 4, moves and drags, and type 5 first run the enter/exit test. The y passed
        // is h - y; for example, with h = 400, y = 10 becomes 390.
        if (eventType == 3
                || eventType == 4
                || eventType == 5) {
            doEnterExitTest(x, h - y);
        }

        // Press events are delivered only if the hit test does not consume them
        if (eventType != 1 || !doHitTest(eventType, button, modifiers, x, y, clickCount, isPopupTrigger, screenX, screenY, h, true)) {
            // Reached for every non-press event, and for a press only when the hit test with
            // testFlag true returns false; a press the hit test claims is not forwarded.
            doMouseEvent(eventType, button, modifiers, x, y, clickCount,
                    isPopupTrigger, screenX, screenY, h,
                    fServerProxyHandle);
        }

    }

    /**
     * Every native method below takes the proxy handle; all are private and reached only through
     * the forwarding methods above.
     */
    private native int doContextCreated(long pipePtr);

    private native void doContextDisposed(long pipePtr, int nativeWindowHandle);

    private native void doReshape(int x, int y, int w, int h, long pipePtr);

    private native void doDisplay(long pipePtr, int nativeWindowHandle,
            boolean isUnderlay,
            double plotBoxX, double plotBoxY);

    private native void doSetTile(double sourceX, double sourceY,
            double sourceWidth, double sourceHeight,
            double targetX, double targetY,
            double targetWidth, double targetHeight,
            long pipePtr);

    private native void doResetTiling(long pipePtr);

    private native void doJavaPaint(Graphics g, boolean forExport, long pipePtr);

    private native void doJavaPaint2d(long rgba, boolean forExport, long pipePtr);

    private native boolean doHitTest(int eventType, int button, int modifiers,
            int x, int y, int clickCount, boolean isPopupTrigger,
            int screenX, int screenY, int h,
            boolean testFlag, long pipePtr);

    private native boolean doEnterExitTest(int x, int y, long pipePtr);

    private native void doMouseEvent(int eventType,
            int button, int modifiers,
            int x, int y, int clickCount,
            boolean isPopupTrigger, int screenX,
            int screenY, final int h,
            long pipePtr);

    private native void doKeyEvent(int keyCode, int keyChar, int modifiers, int id, long pipePtr);

    private native void doExecuteCommand(int commandType, long data, long pipePtr);

    private native void doReturnCData(BufferedImage cdataBuffer, int textureWidth, int textureHeight, long cdataHandle, long pipePtr);

    private native void doReturnACT(long actHandle, long pipePtr);

    private native void doPredraw(long pipePtr);

    private native void doPostdraw(long pipePtr);

} // end class GraphicsPeer
