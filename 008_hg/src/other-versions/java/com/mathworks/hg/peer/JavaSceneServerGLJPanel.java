/*
 * Lightweight Swing counterpart of the GL canvas: a GLJPanel that draws a figure through a peer,
 * running predraw and postdraw around each paintComponent inside OpenGLUtils' guarded graphics
 * section and passing GLExceptions to the peer. Two static switches are read at construction, one
 * forcing a 1:1 surface scale and one deciding whether JOGL's vertical flip is skipped. Printing
 * runs setupPrint, print, releasePrint, with a flag recording that a print buffer exists. A
 * paint-disabled flag, also raised during the print steps, suppresses display(), and both
 * setBounds overloads clamp sizes to the peer's maximum viewport.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLJPanel;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JavaSceneServerGLJPanel extends GLJPanel implements FigureComponent, KeySequenceDispatcher.IgnoresAncestorKeyBindings, PaintDisabled.PaintDisabledHandler {

    private JavaSceneServerPeerInterface fJSSP;

    /**
     * Shared by all panels and read only in the constructor, so setJOGLDoesYFlip affects only
     * panels created afterwards.
     */
    private static boolean sJOGLDoesYFlip = false;

    public JavaSceneServerGLJPanel(final GLCapabilities caps, final JavaSceneServerPeerInterface jssp) {
        super(caps);
        // Example: with the flag left false, this passes true; after setJOGLDoesYFlip(true), later
        // panels pass false and keep JOGL's flip.
        setSkipGLOrientationVerticalFlip(!sJOGLDoesYFlip);
        // Read only here, so a change affects later panels; a 1:1 scale drops high-DPI rendering
        // for this panel.
        if (sDisableHighDPI) {
            this.setSurfaceScale(new float[]{1.0f,1.0f});
        }
        fJSSP = jssp;
        fBetweenSetupPrintAndReleasePrint = false;
    }

    private static boolean sDisableHighDPI = false;
    public static void setDisableHighDPI(final boolean b) {
        sDisableHighDPI = b;
    }

    // when false, new panels skip JOGL's vertical orientation flip
    public static void setJOGLDoesYFlip(final boolean b) {
        sJOGLDoesYFlip = b;
    }

    @Override
    public void setupPrint(final double width, final double height, final int order, final int imageBufferType, final int jpegQuality) {
        // The previous value is restored in the finally block; while setup runs, display() is a
        // no-op.
        boolean oldPaintDisabled = fPaintDisabled;
        setPaintDisabledFlag(true);

        try {
            // Left only in releasePrint's finally block, so each setupPrint must be followed by
            // releasePrint to close the guarded section.
            OpenGLUtils.enterPotentialGraphicsCrash();

            // a requested GL failure is thrown here and reported below
            OpenGLUtils.throwIfRequested();

            // skip print setup for an empty component
            if ( getWidth()>0 && getHeight()>0 ) {
                // Example: at a surface scale of 1.5, a 900 by 600 request is passed on as 600 by
                // 400.
                float[] scrScale = getCurrentSurfaceScale(new float[2]);
                super.setupPrint(width/scrScale[0], height/scrScale[1], order, imageBufferType, jpegQuality);
                // Stays false if super.setupPrint throws or the panel is empty, so print() then
                // draws nothing and releasePrint skips the buffer release.
                fBetweenSetupPrintAndReleasePrint = true;
            }
        } catch (GLException e) {
            fJSSP.reportGLException(e);
        } finally {
            // restore the previous paint state
            setPaintDisabledFlag(oldPaintDisabled);
        }
    }

    @Override
    public void releasePrint() {
        boolean oldPaintDisabled = fPaintDisabled;
        try {
            // a requested GL failure is thrown here and reported below
            OpenGLUtils.throwIfRequested();

            // keep painting disabled while the print buffer is released
            setPaintDisabledFlag(true);
            // Skipped when no print buffer was set up, so releasePrint can follow any setupPrint
            // call.
            if (fBetweenSetupPrintAndReleasePrint) {
                super.releasePrint();
            }
        } catch (GLException e) {
            fJSSP.reportGLException(e);
        } finally {
            // restore the previous paint state and leave the guarded graphics section
            setPaintDisabledFlag(oldPaintDisabled);
            // Reset even if super.releasePrint fails, so print() draws nothing until the next
            // successful setupPrint.
            fBetweenSetupPrintAndReleasePrint = false;
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }

    @Override
    public void print(final Graphics g) {
        // only print between setupPrint() and releasePrint()
        if (fBetweenSetupPrintAndReleasePrint) {
            super.print(g);
        }
    }

    /**
     * Set true only by a setupPrint call that reached super.setupPrint; read by print() and
     * releasePrint().
     */
    private boolean fBetweenSetupPrintAndReleasePrint;

    @Override
    public void addNotify() {
        // Expose is requested before super.addNotify; a null peer is allowed here.
        if (fJSSP != null) {
            fJSSP.causeExpose();
        }

        super.addNotify();
    }

    /**
     * Toggled by setPaintDisabled and briefly by the print steps; display() is the only method
     * that skips drawing because of it.
     */
    private boolean fPaintDisabled = false;
    @Override
    public boolean isPaintDisabled() {
        return fPaintDisabled;
    }

    @Override
    public void setPaintDisabled( boolean paintDisabled ) throws OutputHelperProcessingException
    {
        setPaintDisabledFlag(paintDisabled);
    }

    /**
     * Swing paints lightweight components through paintComponent, so the peer's drawing steps run
     * here; postdraw still runs when a GLException is caught after predraw.
     */
    @Override
    public void paintComponent(Graphics g) {
        try {
            OpenGLUtils.enterPotentialGraphicsCrash();

            fJSSP.predraw();
            try {
                // a requested GL failure is thrown here and reported below
                OpenGLUtils.throwIfRequested();

                super.paintComponent(g);
            } catch (GLException e) {
                fJSSP.reportGLException(e);
            }
            fJSSP.postdraw();
        } finally {
            // done with graphics code at this point
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }

    @Override
    public void display(){
        // paintComponent ignores this flag, so Swing repaints still draw.
        if (!fPaintDisabled) {
            super.display();
        }
    }

    private void setPaintDisabledFlag(final boolean paintDisabled) {
        fPaintDisabled = paintDisabled;
    }

    @Override
    public void setBounds(int x, int y, int w, int h){
        // clamp negative sizes to zero
        if (w < 0)
            w = 0;
        if (h < 0)
            h = 0;

        // do not exceed the maximum viewport size
        if ( fJSSP!=null ) {
            Dimension max = fJSSP.getMaxViewportSize();
            if ( max != null ) {
                // A null maximum means no limit. Example: with a 640 by 480 maximum, a 700 by 500
                // request becomes 640 by 480, and negative sizes become 0 first.
                if ( w > (int)max.getWidth() )
                    w = (int)max.getWidth();
                if ( h > (int)max.getHeight() )
                    h = (int)max.getHeight();
            }
        }

        super.setBounds(x, y, w, h);
    }

    @Override
    public void setBounds(Rectangle r){
        // Works on a copy, so the caller's Rectangle is untouched.
        Rectangle t = new Rectangle(r);
        // clamp negative sizes to zero
        if (t.width < 0)
            t.width = 0;
        if (t.height < 0)
            t.height = 0;

        // do not exceed the maximum viewport size
        if ( fJSSP!=null ) {
            Dimension max = fJSSP.getMaxViewportSize();
            if ( max != null ) {
                if ( t.width > (int)max.getWidth() )
                    t.width = (int)max.getWidth();
                if ( t.height > (int)max.getHeight() )
                    t.height = (int)max.getHeight();
            }
        }

        super.setBounds(t);
    }

    @Override
    public boolean isComponentLightweight() {
        // GLJPanel is a Swing component, hence lightweight, unlike the AWT canvas.
        return true;
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
