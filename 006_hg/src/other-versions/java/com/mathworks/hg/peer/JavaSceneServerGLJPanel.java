package com.mathworks.hg.peer;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLJPanel;
import com.mathworks.hg.print.Exportable;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

public class JavaSceneServerGLJPanel extends GLJPanel implements KeySequenceDispatcher.IgnoresAncestorKeyBindings,
        PaintDisabled.PaintDisabledHandler, HGCanvasComponentPeer, Exportable {
    private SceneServerInterface fSSI;

    /**
     * Zero marks an expose that needs no acknowledgement through returnACT.
     */
    private static final long INVALID_COOKIE = 0L;

    //true while a setupPrint has not yet been matched by a releasePrint
    private boolean fBetweenSetupPrintAndReleasePrint;

    // used to determine whether JOGL does y flip
    private static boolean sJOGLDoesYFlip = false;

    /*
     * If set, panels created afterwards use a surface scale of 1
     * (no high-DPI support).
     */
    private static boolean sDisableHighDPI = false;
     
    /**
     * Sets whether high-DPI support is disabled for panels created afterwards.
     */
    public static void setDisableHighDPI(boolean disableHighDPI) {
        sDisableHighDPI = disableHighDPI;
    }
    /**
     * Sets whether this JOGL version does the y flip
     */
    public static  void setJOGLDoesYFlip(boolean jogl_does_y_flip) {
        sJOGLDoesYFlip = jogl_does_y_flip;
    }
    
    /**
     * Creates the panel; the vertical flip is skipped unless JOGL does its own y flip.
     * @param caps the OpenGL capabilities
     * @param ssi the SceneServerInterface
     */
    JavaSceneServerGLJPanel(GLCapabilities caps, SceneServerInterface ssi) {
        super(caps);
        // The vertical flip is skipped exactly when JOGL is not flagged as flipping on its own.
        setSkipGLOrientationVerticalFlip(!sJOGLDoesYFlip);
        // turn off high-resolution
        if (sDisableHighDPI) {
            // Only applies to panels built after setDisableHighDPI(true); existing panels keep
            // their scale.
            setSurfaceScale(new float[]{1.0f,1.0f});
        }
        // set SceneServerInterface
        fSSI = ssi;
        fBetweenSetupPrintAndReleasePrint = false;
    }

    /**
     * Augments the call to GLJPanel.setupPrint with error packaging
     * 
     * {@inheritDoc}
     */
    @Override
    public void setupPrint(double scaleFactor, double defaultLineWidthAdjustment, int width, int height,
            int oglScaleFactor) {
        //disable repaint for the duration of the call
        boolean oldPaint = isPaintDisabled();
        // The previous flag is restored in finally, so nested or failing calls do not leave
        // painting off.
        setPaintDisabledFlag(true);
        try {
            OpenGLUtils.enterPotentialGraphicsCrash();
            OpenGLUtils.throwIfRequested();
            // A zero-sized panel is never set up for print, so the flag stays false and print and
            // releasePrint do nothing.
            if (getWidth() > 0 && getHeight() > 0) {
                super.setupPrint(scaleFactor, defaultLineWidthAdjustment, width, height, oglScaleFactor);
                // Set only after the super call returns normally; a GLException leaves it false.
                fBetweenSetupPrintAndReleasePrint = true;
            }
        } catch (GLException ex) {
            OpenGLUtils.reportGLException(ex);
        } finally {
            setPaintDisabledFlag(oldPaint);
        }
    }
    
    /**
     * Augments the call to GLJPanel.releasePrint with the setting of PaintDisabled
     * 
     * {@inheritDoc}
     */
    @Override
    public void releasePrint() {
        //disable repaint for the duration of the call
        boolean oldPaint = isPaintDisabled();
        // Snapshot taken before super.releasePrint so the finally block can tell whether the flag
        // changed under it.
        boolean betweenSetupPrintAndReleasePrint = fBetweenSetupPrintAndReleasePrint;
        try {
            OpenGLUtils.throwIfRequested();
            setPaintDisabledFlag(true);
            if (fBetweenSetupPrintAndReleasePrint) {
                super.releasePrint();
            }
        } catch (GLException ex) {
            OpenGLUtils.reportGLException(ex);
        } catch (Exception ex) {
            // Other exceptions, and IllegalStateException when JOGL exceptions are hidden, are
            // swallowed here.
            if (ex instanceof IllegalStateException) {
                // JOGL's internal state is out of sync; report and rethrow it
                // only when JOGL exceptions are shown
                if (OpenGLUtils.getShowJOGLExceptions()) {
                    StringBuilder msg = new StringBuilder();
                    msg.append("GLJPanel releasePrint - bad state: ").append("  \n");
                    msg.append(toString()).append("\n");
                    msg.append("   Visible: ").append(isVisible()).append("\n");
                    msg.append("   Size: ").append(getWidth()).append(" x ").append(getHeight());
                    System.err.println(msg.toString());
                    throw ex;
                }
            }
        } finally {
            //check if we properly matched
            if (betweenSetupPrintAndReleasePrint && !fBetweenSetupPrintAndReleasePrint) {
                if (OpenGLUtils.getShowJOGLExceptions()) {
                    System.err.println("GLJPanel synchronization problem calling releasePrint.");
                }
            }
            setPaintDisabledFlag(oldPaint);
            // Always cleared, even on failure, so a later print is refused until the next
            // setupPrint.
            fBetweenSetupPrintAndReleasePrint = false;
            // Closes the enterPotentialGraphicsCrash opened in setupPrint; only setupPrint opens
            // it when setup succeeds or not.
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }

    /**
     * Augments the call to GLJPanel.print with a setupPrint check 
     * 
     * {@inheritDoc}
     */
    @Override
    public void print(Graphics g) {
        //don't call super.print unless we have called setupPrint
        if (fBetweenSetupPrintAndReleasePrint) {
            // Without a prior setupPrint the GLJPanel print path is not entered at all.
            super.print(g);
        }
    }

    /**
     * Requests a repaint before being added to a parent.
     */
    @Override
    public void addNotify() {
        // The expose uses the invalid cookie, so no acknowledgement is sent to the scene server.
        if (fSSI != null) {
            causeExpose(INVALID_COOKIE);
        }
        super.addNotify();
    }

    private boolean fPaintDisabled = false;

    /**
     * Returns whether paint is suspended on the OpenGL Canvas.
     * 
     * @return true if painting is suspended, false otherwise
     */
    @Override
    public boolean isPaintDisabled() {
        return fPaintDisabled;
    }

    /**
     * Specifies whether paint is suspended on the OpenGL Canvas.
     * 
     * @param paintDisabled
     *            false to cancel the effects of any previous calls to setPaintDisabled method, true to suspend repaints
     * @throws OutputHelperProcessingException
     */
    @Override
    public void setPaintDisabled(boolean paintDisabled) throws OutputHelperProcessingException {
        setPaintDisabledFlag(paintDisabled);
    }

    private void setPaintDisabledFlag(boolean paintDisabled) {
        fPaintDisabled = paintDisabled;
    }

    /**
     * Display unless painting is disabled
     */
    @Override
    public void display() {
        // While painting is disabled, display calls are dropped rather than queued.
        if (!isPaintDisabled()) {
            super.display();
        }
    }

    /**
     * Paint the component between predraw and postdraw calls on the scene server.
     */
    // JOGL may throw GLExceptions here, report them and go on
    public void paintComponent(Graphics g) {
        try {
            OpenGLUtils.enterPotentialGraphicsCrash();
            // postdraw is skipped if predraw or a non-GL exception throws; only GLExceptions are
            // caught inside.
            fSSI.predraw();
            try {
                OpenGLUtils.throwIfRequested();
                super.paintComponent(g);
            } catch (GLException ex) {
                OpenGLUtils.reportGLException(ex);
            }
            fSSI.postdraw();
        } finally {
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }

    /**
     * Does nothing for this canvas.
     * @param width
     *            the new width of the canvas component in pixels
     * @param height
     *            the new height of the canvas component in pixels
     * @param scale
     *            the amount of high-resolution scaling
     */
    public void setCanvasInfo(int width, int height, float scale) {
    }

    /**
     * Repaints the component and its parent and acknowledges the cookie
     * using <code>fSSI.returnACT(cookie)</code> if it is valid.
     * 
     * @param cookie
     *            the cookie to pass to <code>fSSI.returnACT(cookie)</code>
     */
    public void causeExpose(long cookie) {
        // always repaint the component and its parent
        repaint();
        Component parent = getParent();
        if (parent != null) {
            parent.repaint();
        }

        // Repaint happens for every cookie; only a nonzero cookie is acknowledged.
        if (cookie != INVALID_COOKIE) {
            fSSI.returnACT(cookie);
        }
    }

    /**
     * dispose
     */
    public void dispose() {
    }

    /**
     * getCurrentSurfaceScale 
     */
    public Scale getSurfaceScale() {
        float[] scaleFactor = new float[2];
        this.getCurrentSurfaceScale(scaleFactor);
        return new Scale(scaleFactor[0], scaleFactor[1]);
    }

    public boolean getYFlip() {
        // True only when the panel is GL-oriented and the vertical flip is skipped.
        return isGLOriented() && getSkipGLOrientationVerticalFlip();
    }

    public Size getViewportSize() {
        Component comp = getComponent();
        return new Size(comp.getWidth(), comp.getHeight());
    }

    /* 
     * @see com.mathworks.hg.print.Exportable#export(java.awt.Graphics2D)
     * exports by printing into the given graphics
     */
    @Override
    public void export(Graphics2D g2d) {
        print(g2d);
    }
    
    @Override
    public boolean isComponentLightweight() {
        return true; //GLJPanel is lightweight.
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
