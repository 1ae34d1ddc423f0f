/*
 * Chooses and owns the GL drawable for a figure. createAutoDrawable builds one of three: a 2 by 2
 * offscreen drawable with no AWT component, a lightweight GLJPanel-based panel, or a heavyweight
 * GLCanvas-based canvas; for software OpenGL on Windows it first adjusts the capabilities. The
 * constructor attaches a one-shot resize listener that gives the component focus. causeExpose
 * redraws by repainting the component and its parent, or by calling display() when there is no
 * component.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.mathworks.hg.GraphicsOpenGL;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

public class JavaSceneServerOffScreenCanvas implements FigureComponent, HGCanvasPeer {

    /**
     * Set by createAutoDrawable; in the onscreen modes it is the same object as fComponent.
     */
    protected GLAutoDrawable fDrawable;
    protected Component fComponent;
    /**
     * True for the offscreen and GLJPanel modes, false only for the GLCanvas mode.
     */
    protected boolean fLightweight = false;

    private static boolean sUseGLJPanel = false;
    /**
     * Records whether setUseGLJPanel was ever called; until then, onscreen mode uses GLJPanel
     * whatever sUseGLJPanel holds.
     */
    private static boolean sUseUseGLJPanel = false;

    public static void setUseGLJPanel(boolean b) {
        sUseGLJPanel = b;
        sUseUseGLJPanel = true;
    }

    /**
     * The software-OpenGL branches change the caller's GLCapabilities object in place before it
     * reaches the drawable.
     */
    protected void createAutoDrawable(GLCapabilities caps, final JavaSceneServerPeerInterface jssp, final boolean onScreenOverride) {
        if ( !onScreenOverride ) {
            // offscreen mode
            fLightweight = true; // an offscreen drawable has no component, so it counts as lightweight
            fComponent = null;
            // The null device argument lets the factory pick its default device; the last two
            // arguments are the initial width and height.
            fDrawable = GLDrawableFactory
                .getFactory(caps.getGLProfile())
                .createOffscreenAutoDrawable(null, caps, null, 2, 2);
        } else {
            // onscreen mode
            boolean useGLJPanel = true; // default on GLJPanel
            if ( sUseUseGLJPanel ) {
                useGLJPanel = sUseGLJPanel;
            }
            
            if ( useGLJPanel ) {
                fLightweight = true;
                if (GraphicsOpenGL.isSoftwareOpenGL()) {
                    if (PlatformInfo.isWindows()) {
                        // software OpenGL on Windows: render through a bitmap
                        caps.setHardwareAccelerated(false);
                        // Turning off FBO and pbuffer as well leaves bitmap rendering as the only
                        // offscreen path.
                        caps.setFBO(false);
                        caps.setPBuffer(false);
                        caps.setBitmap(true);
                    }
                }
                fDrawable = new JavaSceneServerGLJPanel(caps, jssp);
                fComponent = (Component)fDrawable;
            } else {
                fLightweight = false;
                if (GraphicsOpenGL.isSoftwareOpenGL()) {
                    if (PlatformInfo.isWindows()) {
                        // For the canvas only hardware acceleration is turned off; FBO, pbuffer
                        // and bitmap settings are left as given.
                        caps.setHardwareAccelerated(false);
                    }
                }
                fDrawable = new JavaSceneServerGLCanvas(caps, jssp);
                fComponent = (Component)fDrawable;
            }
        }
    }

    public JavaSceneServerOffScreenCanvas(GLCapabilities caps, final JavaSceneServerPeerInterface jssp, final boolean onScreenOverride) {
        createAutoDrawable(caps, jssp, onScreenOverride);
        // Offscreen mode has no component, so no listener is attached and focus is never
        // requested.
        if (fComponent != null) {
            fComponent.addComponentListener(new CanvasComponentAdaptor());
        }
    }

    // requests focus on the first resize, then removes itself
    private class CanvasComponentAdaptor extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent evt) {
            // fComponent is non-null here because the listener is attached only when it exists.
            DebugUtilities.logMessage(32768, "JavaSceneServerOffScreenCanvas.ComponentAdapter.componentResized " + fComponent.getBounds(), this);
            fComponent.requestFocusInWindow();
            evt.getComponent().removeComponentListener(this);
        }
    }

    @Override
    public Component getComponent() {
        return fComponent;
    }

    @Override
    public boolean isComponentLightweight() {
        return fLightweight;
    }

    @Override
    public GLAutoDrawable getGLAutoDrawable() {
        return fDrawable;
    }

    @Override
    public void causeExpose() {
        if (fComponent != null) {
            fComponent.repaint();
            Component nec = fComponent.getParent();
            if (nec != null) {
                nec.repaint();
            }
        } else if (fDrawable != null) {
            // An offscreen drawable has no component to repaint, so it is asked to draw through
            // display().
            fDrawable.display();
        }
    }
}
