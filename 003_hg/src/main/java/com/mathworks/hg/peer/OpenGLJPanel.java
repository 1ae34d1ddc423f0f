/*
 * Swing panel that renders a scene offscreen through OpenGLWrapper and draws the resulting image
 * in paintComponent. Each paint is wrapped in the scene server's predraw and postdraw calls and in
 * OpenGLUtils' crash markers, and a GLException is reported rather than thrown on. causeExpose
 * triggers a repaint and returns any ACT cookie to the server. removeNotify releases the GL
 * context, and drawIntoImage recreates it on the next paint.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLException;
import com.mathworks.hg.uij.OpenGLUtils;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

public class OpenGLJPanel extends JPanel implements HGCanvasComponentPeer {

    private SceneServerInterface fSSI;
    private OpenGLWrapper fGL;

    /**
     * Cookie value meaning that no ACT was supplied, so causeExpose skips returnACT; addNotify
     * passes it when only a repaint is wanted.
     */
    private static final long INVALID_COOKIE = 0;

    OpenGLJPanel(SceneServerInterface lSSI, boolean lAntialias) {
        fSSI = lSSI; // callback object

        fGL = new OpenGLWrapper(lAntialias);
    }

    void setOpenGLEventListener(OpenGLWrapper.OpenGLEventListener lOpenGLEventListener) {
        fGL.setOpenGLEventListener(lOpenGLEventListener);
    }
   
    @Override
    public void causeExpose(long lActID) {
        // Repaint this component and its parent, then hand the ACT cookie back
        // to the scene server if one was given.
        repaint();
        Component p = getParent();
        if (p != null)
            p.repaint();

        if (lActID != INVALID_COOKIE)
            fSSI.returnACT(lActID);
    }

    @Override
    public void paintComponent(Graphics g) {
        try {
            OpenGLUtils.enterPotentialGraphicsCrash();

            fSSI.predraw();
            try {
                // Setting the size on every paint lets the wrapper request a reshape only when the
                // panel's size has changed since the last frame.
                fGL.setSurfaceSize(getWidth(), getHeight());
                OpenGLUtils.throwIfRequested();
                // The image is drawn unscaled at the panel origin, which matches the 1.0 factors
                // that getSurfaceScale reports.
                g.drawImage(fGL.drawIntoImage(), 0, 0, null);
            } catch (GLException exception) {
                OpenGLUtils.reportGLException(exception);
            }

            fSSI.postdraw();
        } finally {
            // Runs even if predraw, postdraw or a non-GL exception throws, so every enter call is
            // paired with an exit call.
            OpenGLUtils.exitPotentialGraphicsCrash();
        }
    }

    public void setCanvasInfo(int width, int height, float scaleFactor) {
    }

    public void dispose() {
    }
    
    public void removeNotify() {
        // Releases the native context through the listener's dispose; if the panel is added again,
        // the next paint creates a fresh context and reruns init.
        fGL.disposeContext();
        super.removeNotify();
    }
    
    public HGCanvasPeer.Scale getSurfaceScale() {
        return new HGCanvasPeer.Scale(1.0f, 1.0f);
    }
    
    public boolean getYFlip() {
        return true;
    }
    
    public HGCanvasPeer.Size getViewportSize() {
        return new HGCanvasPeer.Size(getWidth(), getHeight());
    }
     
    public java.awt.Component getComponent() {
        return this;
    }
    
    public boolean isComponentLightweight() {
        return true;
    }
    
    public void addNotify() {
        // Only the causeExpose call depends on this check; super.addNotify runs whether or not
        // fSSI is set.
        if (fSSI != null)
            causeExpose(INVALID_COOKIE);
            super.addNotify();
    }
    
    public void setGLMaxViewportSize(int lMaxViewportWidth, int lMaxViewportHeight) {
        fMaxViewportWidth = lMaxViewportWidth;
        fMaxViewportHeight = lMaxViewportHeight;
    }
    
    public HGCanvasPeer.Size getGLMaxViewportSize() {
        return new HGCanvasPeer.Size(fMaxViewportWidth, fMaxViewportHeight);
    }
    
    private int fMaxViewportWidth = 0, fMaxViewportHeight = 0;
}
