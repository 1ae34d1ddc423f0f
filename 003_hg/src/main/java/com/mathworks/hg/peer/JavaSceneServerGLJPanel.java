package com.mathworks.hg.peer;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLJPanel;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.print.HGOutputFlags;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;

/**
 * Drawing canvas for onscreen rendering of OpenGL graphics into a Swing GLJPanel.
 */
public class JavaSceneServerGLJPanel extends GLJPanel implements
        KeySequenceDispatcher.IgnoresAncestorKeyBindings, // so that key bindings above this canvas are still able to fire.
        PaintDisabled.PaintDisabledHandler, // so that painting can be disabled.
        HGCanvasComponentPeer, // the interface to the underlying peer
        Exportable { // the interface so that this canvas can be drawn into print lists
    private SceneServerInterface fSSI;

    private static boolean sJOGLDoesYFlip = false;

    private static final long INVALID_COOKIE = 0;

    private int fMaxViewportWidth = 0;
    private int fMaxViewportHeight = 0;

    PaintDisabled.PaintDisabledHandler fListeningPaintDisabledHandler;

    JavaSceneServerGLJPanel(GLCapabilities capabilities, SceneServerInterface ssi) {
        super(capabilities);

        // by default skip JOGL's vertical flip of the buffer unless JOGL is asked to do the flip.
        //
        setSkipGLOrientationVerticalFlip(!sJOGLDoesYFlip);

        if (sDisableHighDPI) {
            // Fixes the surface to one pixel per logical pixel; only panels built after
            // setDisableHighDPI(true) are affected.
            setSurfaceScale(new float[] { 1.0f, 1.0f });
        }

        fSSI = ssi;

        fBetweenSetupPrintAndReleasePrint = false;

        fListeningPaintDisabledHandler = null;
    }

    private static boolean sDisableHighDPI = false;

    private boolean fBetweenSetupPrintAndReleasePrint;

    public static void setDisableHighDPI(boolean fDisableHighDPI) {
        sDisableHighDPI = fDisableHighDPI;
    }

    public static void setJOGLDoesYFlip(boolean yesOrNo) {
        sJOGLDoesYFlip = yesOrNo;
    }

    public void setListeningPaintDisabledHandler(PaintDisabled.PaintDisabledHandler h) {
        fListeningPaintDisabledHandler = h;

        // Sends the current state to the new handler at once, so it matches this panel.
        setPaintDisabledFlag(fPaintDisabled);
    }

    public void setupPrint(double renderScaleX, double renderScaleY, int resDPI, int alpha, int hAlignment)
    {
        // The painting state is saved here and restored in finally, so painting is held off only
        // while GLJPanel sets up printing.
        boolean doPaint = fPaintDisabled;

        setPaintDisabledFlag(true);

        try {
            OpenGLUtils.enterPotentialGraphicsCrash();
            OpenGLUtils.throwIfRequested();

            // Don't call setupPrint on zero-sized windows
            //
            if (getWidth() > 0 && getHeight() > 0) {
                super.setupPrint(renderScaleX, renderScaleY, resDPI, alpha, hAlignment);

                // If we're here, then super.setupPrint() succeeded (didn't throw an error)
                fBetweenSetupPrintAndReleasePrint = true;
            }
        } catch (GLException eGL) {
            OpenGLUtils.reportGLException(eGL);
        } finally {
            // Re-set paintDisabledHandler state
            setPaintDisabledFlag(doPaint);
        }
    }
    //
    // end setupPrint
    //

    public void releasePrint() {
        boolean doPaint = fPaintDisabled;

        // Read before the try, so the finally block can see whether the flag changed while the
        // release ran.
        boolean doReleasePrint = this.fBetweenSetupPrintAndReleasePrint;

        try {
            OpenGLUtils.throwIfRequested();

            setPaintDisabledFlag(true);

            if (doReleasePrint) {
                // Explicitly call this only if setupPrint() was successful (didn't throw an error)
                super.releasePrint();
            }
        } catch (GLException eGL) {
            OpenGLUtils.reportGLException(eGL);
        } catch (Exception e) {
            // Last ditch
            //
            if (e instanceof IllegalStateException && OpenGLUtils.getShowJOGLExceptions()) {
                System.err.println("GLJPanel releasePrint - bad state:   \n" + toString() + "\n   Visible: " + isVisible() + "\n   Size: " + getWidth() + " x "
                                   + getHeight());

                throw e;
            }
        } finally {
            if (doReleasePrint && !this.fBetweenSetupPrintAndReleasePrint && OpenGLUtils.getShowJOGLExceptions()) {
                System.err.println("GLJPanel synchronization problem calling releasePrint.");
            }

            // Re-set paintDisabledHandler state
            setPaintDisabledFlag(doPaint);

            // Always cleared, even after a failure, so the next setupPrint starts fresh.
            this.fBetweenSetupPrintAndReleasePrint = false;

            // Pairs with the enterPotentialGraphicsCrash() in setupPrint; releasePrint must always
            // follow setupPrint.
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }
    //
    // end releasePrint
    //

    public void print(Graphics g) {
        // Only allow if setupPrint() was called successfully.
        //
        if (fBetweenSetupPrintAndReleasePrint) {
            // Guaranteed to have called setupPrint() successfully
            super.print(g);
        }
    }
    //
    // end print
    //

    public void addNotify() {
        // Page in data into the canvas so when it comes up everything is there.
        //
        if (fSSI != null) {
            // Repaints with no cookie, so returnACT is not called.
            causeExpose(INVALID_COOKIE);
        }

        super.addNotify();
    }
    //
    // end addNotify
    //

    //
    // Part of PaintDisabled.PaintDisabledHandler
    //

    private boolean fPaintDisabled = false;

    public boolean isPaintDisabled() {
        return fPaintDisabled;
    }
    //
    // end isPaintDisabled
    //

    public void setPaintDisabled(boolean disable) throws OutputHelperProcessingException {
        setPaintDisabledFlag(disable);
    }
    //
    // end setPaintDisabled
    //

    private void setPaintDisabledFlag(boolean doPaintDisable) {
        fPaintDisabled = doPaintDisable;

        // Call our listener, if we have one
        if (fListeningPaintDisabledHandler != null) {
            try {
                fListeningPaintDisabledHandler.setPaintDisabled(doPaintDisable);
            } catch (OutputHelperProcessingException e)
            // Unexpected
            {
            }
        }
    }
    //
    // end setPaintDisabledFlag
    //

    //
    // end PaintDisabled.PaintDisabledHandler
    //

    /**
     * If we are generating output, we don't allow this to be drawn (at this stage). Otherwise we call super's method.
     */
    public void display() {
        if (!fPaintDisabled) {
            super.display();
        }
    }
    //
    // end display
    //

    public void paintComponent(Graphics g) {
        try {
            OpenGLUtils.enterPotentialGraphicsCrash();

            // indicate the start of the drawing.
            //
            fSSI.predraw();

            try {
                OpenGLUtils.throwIfRequested();

                super.paintComponent(g);
            } catch (GLException eGL) {
                OpenGLUtils.reportGLException(eGL);
            }

            // indicate the end of the drawing.
            //
            fSSI.postdraw();
        } finally {
            OpenGLUtils.exitPotentialGraphicsCrash();

        }
    }
    //
    // end paintComponent
    //

    // Provide RendererPeer implementation.
    //
    public void setCanvasInfo(int width, int height, float devicePixelScaling) {
        // this method does not apply to a GLJPanel embedded in a Swing container.
        //
    }
    //
    // end setCanvasInfo
    //

    public void causeExpose(long cdata) {
        //
        // JOGLEventListener will have its display() method called.
        //
        repaint();

        // repaint the containing component as well.
        //
        Component parent = this.getParent();
        if (parent != null) {
            parent.repaint();
        }

        // copy and send back the cdata
        if (cdata != INVALID_COOKIE) {
            // The cookie goes back right after the repaint is queued, not after the frame is
            // drawn.
            fSSI.returnACT(cdata);
        }
    }
    //
    // end causeExpose
    //

    public void dispose() {
    }
    //
    // end dispose
    //

    // Provide access to relevant parts of the HGCanvasPeer interface.
    //
    public Scale getSurfaceScale() {
        float[] scale = new float[2];
        getCurrentSurfaceScale(scale);

        return new Scale(scale[0], scale[1]);
    }
    //
    // end getSurfaceScale
    //

    public boolean getYFlip() {
        // The scene server flips Y only when the buffer is GL oriented and JOGL's flip is skipped.
        return isGLOriented() && getSkipGLOrientationVerticalFlip();
    }
    //
    // end getYFlip
    //

    public Size getViewportSize() {
        Component comp = this.getComponent();
        return new Size(comp.getWidth(), comp.getHeight());
    }
    //
    // end getViewportSize
    //	

    public void setGLMaxViewportSize(int maxWidth, int maxHeight) {
        fMaxViewportWidth = maxWidth;
        fMaxViewportHeight = maxHeight;
    }
    //
    // end setGLMaxViewportSize
    //	

    public Size getGLMaxViewportSize() {
        return new Size(fMaxViewportWidth, fMaxViewportHeight);
    }
    //
    // end getGLMaxViewportSize
    //

    public void doExport(long data, HGOutputFlags outputFlags) {
    }
    //
    // end doExport
    //

    public void export(Graphics2D g2d, HGOutputFlags outputFlags) {
        Dimension actualSize = this.getSize();
        double[] scaleFactors = { 1.0, 1.0 };
        int alpha = 0;
        int hAlignment = -1;

        Dimension targetRasterSize = PrintUtilities.getTargetRasterSize(outputFlags.getTargetDPI(), outputFlags.getSourceWidth(), outputFlags.getSourceHeight());

        double hScale = actualSize.getWidth() / targetRasterSize.getWidth();
        double vScale = actualSize.getHeight() / targetRasterSize.getHeight();

        if (hScale != 1.0) {
            // Adds one float ulp to a scale other than 1, so rounding in float does not shrink the
            // print raster by a pixel.
            hScale += Math.ulp((float) hScale);
        }

        if (vScale != 1.0) {
            vScale += Math.ulp((float) vScale);
        }

        scaleFactors[0] = hScale;
        scaleFactors[1] = vScale;

        // Position the output for raster graphics.
        //
        if (PrintUtilities.isRasterOutput(g2d)) {
            PrintUtilities.setGraphicsPosition(g2d, actualSize, new Rectangle(0, 0, outputFlags.getFullWidth(), outputFlags.getFullHeight()));
        }

        // alpha and -1 fill the resDPI and alpha slots of setupPrint in that order.
        setupPrint(scaleFactors[0], scaleFactors[1], alpha, -1, hAlignment);

        try {
            // Only draws if setupPrint worked properly
            print(g2d);
        } finally {
            // Clean up.
            releasePrint();
        }
    }
    //
    // end export
    //

    public boolean isComponentLightweight() {
        return true;
    }

    public Component getComponent() {
        return this;
    }
}
