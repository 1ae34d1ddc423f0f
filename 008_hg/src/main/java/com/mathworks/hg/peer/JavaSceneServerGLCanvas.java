/*
 * Heavyweight OpenGL canvas that draws a figure through a JavaSceneServerPeerInterface peer. Each
 * AWT paint runs the peer's predraw and postdraw inside OpenGLUtils' guarded graphics section, and
 * any GLException goes to the peer instead of propagating. Printing is a three-step protocol:
 * setupPrint prepares a buffer sized by the current surface scale and records that it did so,
 * print draws only while that record holds, and releasePrint frees the buffer and clears the
 * record. A paint-disabled flag, set by callers or briefly by the print steps, suppresses
 * display(), and both setBounds overloads clamp sizes to the peer's maximum viewport.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.awt.GLCanvas;
import com.mathworks.hg.uij.OpenGLUtils;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class JavaSceneServerGLCanvas extends GLCanvas implements FigureComponent, KeySequenceDispatcher.IgnoresAncestorKeyBindings, PaintDisabled.PaintDisabledHandler {

    /**
     * Set once in the constructor; addNotify and setBounds allow null, but paint and the
     * GLException handlers call it unchecked, so it must be non-null before drawing.
     */
    private JavaSceneServerPeerInterface fJSSP;

    /**
     * Shared by all canvases and read only in the constructor, so a change affects canvases
     * created afterwards, not existing ones.
     */
    private static boolean sDisableHighDPI = false;
    /**
     * True only after a setupPrint call that reached super.setupPrint on a non-empty canvas;
     * print() and releasePrint() check it, and releasePrint always resets it to false.
     */
    private boolean fBetweenSetupPrintAndReleasePrint;

    public static void setDisableHighDPI(final boolean b) {
        sDisableHighDPI = b;
    }

    public JavaSceneServerGLCanvas(final GLCapabilities caps, final JavaSceneServerPeerInterface jssp) {
        super(caps);
        // A 1:1 surface scale gives this canvas one pixel per logical unit instead of the
        // display's high-DPI scale.
        if (sDisableHighDPI) {
            this.setSurfaceScale(new float[]{1.0f,1.0f});
        }
        fJSSP = jssp;
        fBetweenSetupPrintAndReleasePrint = false;
    }

    public void paint(Graphics g) {
        try {
            // Paired with the exit in the finally block, so the guarded section is left even if
            // predraw or postdraw throws; because a GLException is caught between them, postdraw
            // still runs after a failed GL paint.
            OpenGLUtils.enterPotentialGraphicsCrash();

            fJSSP.predraw();
            try {
                // a requested GL failure is thrown here and reported below
                OpenGLUtils.throwIfRequested();

                super.paint(g);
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
    public void setupPrint(final double width, final double height, final int order, final int imageBufferType, final int jpegQuality) {
        // The old value is saved for the finally block to restore; while setup runs, display()
        // does nothing.
        boolean oldPaintDisabled = fPaintDisabled;
        setPaintDisabledFlag(true);

        try {
            // Left only in releasePrint's finally block, so each setupPrint needs a later
            // releasePrint to close the guarded section.
            OpenGLUtils.enterPotentialGraphicsCrash();

            // a requested GL failure is thrown here and reported below
            OpenGLUtils.throwIfRequested();

            // skip print setup for an empty component
            if ( getWidth()>0 && getHeight()>0 ) {
                // Example: with a surface scale of 2 in both axes, an 800 by 600 request is passed
                // on as 400 by 300.
                float[] scrScale = getCurrentSurfaceScale(new float[2]);
                super.setupPrint(width/scrScale[0], height/scrScale[1], order, imageBufferType, jpegQuality);
                // Reached only if super.setupPrint returns normally; if it throws a GLException
                // the flag stays false, so print() draws nothing and releasePrint skips
                // super.releasePrint.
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
            // Skipped when setup never ran, met an empty canvas or failed, so releasePrint can
            // follow any setupPrint call.
            if (fBetweenSetupPrintAndReleasePrint) {
                super.releasePrint();
            }
        } catch (GLException e) {
            fJSSP.reportGLException(e);
        } finally {
            // restore the previous paint state and leave the guarded graphics section
            setPaintDisabledFlag(oldPaintDisabled);
            // Cleared even when super.releasePrint throws, so print() draws nothing until the next
            // successful setupPrint.
            fBetweenSetupPrintAndReleasePrint = false;
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }

    private boolean fPaintDisabled = false;
    @Override
    public boolean isPaintDisabled() {
        return fPaintDisabled;
    }

    @Override
    public void setPaintDisabled( boolean paintDisabled ) throws OutputHelperProcessingException
    {
        // Only stores the flag; it does not itself trigger a redraw.
        setPaintDisabledFlag(paintDisabled);
    }

    private void setPaintDisabledFlag(final boolean paintDisabled) {
        fPaintDisabled = paintDisabled;
    }

    @Override
    public void display(){
        // Only display() is gated; paint() from AWT still draws through the peer while the flag is
        // set.
        if (!fPaintDisabled) {
            super.display();
        }
    }

    @Override
    public void print(final Graphics g) {
        // only print between setupPrint() and releasePrint()
        if (fBetweenSetupPrintAndReleasePrint) {
            super.print(g);
        }
    }

    @Override
    public void addNotify() {
        // Expose is requested before super.addNotify creates the native peer.
        if (fJSSP != null) {
            fJSSP.causeExpose();
        }

        super.addNotify();
    }

    @Override
    public boolean isComponentLightweight() {
        // GLCanvas is a heavyweight AWT component, so this reports false.
        return false;
    }

    @Override
    public Component getComponent() {
        return this;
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
            // A null maximum means no upper limit. Example: with a 1024 by 768 maximum, a 2000 by
            // -5 request becomes 1024 by 0.
            Dimension max = fJSSP.getMaxViewportSize();
            if ( max != null ) {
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
        // Clamps a copy, so the caller's Rectangle is left unchanged; the rules match the four-int
        // overload.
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
}
