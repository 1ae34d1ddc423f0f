package com.mathworks.hg.peer;

import com.mathworks.hg.uij.ClampedLineWidthGraphics2D;
import com.mathworks.hg.util.JavaSystemScreenInfoProvider;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

/** {@link JPanel} that paints the scene through a {@link SceneServerInterface}.
 */
public class JavaSceneServerPanel extends JPanel implements HGCanvasComponentPeer,
                                                            HGPrintingInterface,
                                                            KeySequenceDispatcher.IgnoresAncestorKeyBindings {
    private SceneServerInterface fSSI;

    /**
     * By default, clearBackgroundOnPrint is true.
     */
    private boolean fClearBackgroundOnPrint = true;

    private static final long INVALID_COOKIE = 0L;

    /**
     * Creates a new Java panel
     * 
     * @param ssi the SceneServerInterface
     */
    public JavaSceneServerPanel(SceneServerInterface ssi) {
        super();
        fSSI = ssi;
        setFocusable(true);
        addComponentListener(new CanvasComponentAdaptor());
    }


    /**
     * Gives focus to the JavaSceneServerPanel for accepting keyboard events
     *
     */
    private class CanvasComponentAdaptor extends ComponentAdapter {
       @Override
       public void componentResized(ComponentEvent e) {
          DebugUtilities.logMessage(
                     32768,
                     "JavaSceneServerPanel.ComponentAdapter.componentResized " + getBounds(),
                     this);
           // The listener removes itself, so focus is requested only on the first resize.
           requestFocusInWindow();
           //self-release...
           e.getComponent().removeComponentListener(this);
       }
    }
    /**
     * Paint the component through an offscreen buffer.
     * 
     * @param g the Graphics object to paint
     */
    public void paintComponent(Graphics g) {
        fSSI.predraw();
        callDoJavaPaint(g, true, isOpaque());
        fSSI.postdraw();
    }
    
    public void addNotify() {
        super.addNotify();
        // Called after super.addNotify, unlike the GL panel which exposes before it.
        causeExpose(INVALID_COOKIE);
    }

    public void printComponent(Graphics g) {
        fSSI.predraw();
        callDoJavaPaint(g, false, getClearBackgroundOnPrint());
        fSSI.postdraw();
    }
    
    /**
     * Unlike printComponent, this skips predraw and postdraw.
     */
    public void print(Graphics g) {
        callDoJavaPaint(g, false, getClearBackgroundOnPrint());
    }

    // Repaints and acknowledges the cookie if it is valid
    public void causeExpose(long cookie) {
        // always repaint the component and its parent
        Component parent = getParent();
        if (parent != null) {
            parent.repaint();
        }
        repaint();

        if (cookie != INVALID_COOKIE) {
            fSSI.returnACT(cookie);
        }
    }

    /**
     * @return the "clearBackgroundOnPrint" mode, true or false
     */
    public boolean getClearBackgroundOnPrint() {
        return fClearBackgroundOnPrint;
    }

    /**
     * Sets the "clearBackgroundOnPrint" mode of the panel
     * This parameter matters only for printing
     * @param clearBackgroundOnPrint specifies whether or not the background should be cleared in printing
     */
    public void setClearBackgroundOnPrint(boolean clearBackgroundOnPrint) {
        fClearBackgroundOnPrint = clearBackgroundOnPrint;
    }

    // Forwards the new bounds to the scene server
    public void reshape(int x, int y, int width, int height) {
        super.reshape(x, y, width, height);
        fSSI.reshape(x, y, width, height);
    }

    public void setCanvasInfo(int width, int height, float scale) {
        // Nothing for now
    }

    public void dispose() {
        // Nothing for now
    }

    // Offscreen image shared by all panels
    private static Image sOffscreenBuffer = null;

    private static void setHints(Graphics2D graphics) {
        RenderingHints renderingHints = 
            new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

        graphics.addRenderingHints(renderingHints);
    }
    
    private void callDoJavaPaint(Graphics g, boolean offscreen, boolean clearbg) {
        int width  = getWidth();
        int height = getHeight();

        // nothing to paint for an empty panel
        if (width > 0 && height > 0) {
            JavaSystemScreenInfoProvider jssip = new JavaSystemScreenInfoProvider();
            // Integer factor; for a factor of 2 a 300x200 panel draws into a 600x400 buffer.
            final int factor = jssip.getScalingFactorBasedOnComponent(getComponent());
            if (offscreen) {
                int scaledWidth = width * factor;
                int scaledHeight = height * factor;
                if (sOffscreenBuffer == null
                  || sOffscreenBuffer.getWidth(null) != scaledWidth
                  || sOffscreenBuffer.getHeight(null) != scaledHeight) {
                    sOffscreenBuffer = getComponent().createImage(scaledWidth, scaledHeight);
                }
                Graphics2D imageGraphics = (Graphics2D)sOffscreenBuffer.getGraphics();
                // Line widths are clamped to 1/factor so that after scaling they stay at least one
                // device pixel.
                Graphics2D clampedGraphicsContext = new ClampedLineWidthGraphics2D(imageGraphics, 1.0f / factor);
                setHints(clampedGraphicsContext);
                // Scaling after wrapping lets the scene draw in panel units while filling the
                // larger buffer.
                clampedGraphicsContext.scale(factor, factor); 
                fSSI.doJavaPaint(clampedGraphicsContext, clearbg);
                ((Graphics2D)g).drawImage(sOffscreenBuffer, 0, 0, width, height, null); 
            } else {
                // A copy is used so disposing it leaves the caller's graphics untouched.
                Graphics2D graphics = (Graphics2D)g.create();
                Graphics2D clampedGraphicsContext = new ClampedLineWidthGraphics2D(graphics, 1.0f / factor);
                setHints(clampedGraphicsContext);
                fSSI.doJavaPaint(clampedGraphicsContext, clearbg);
                clampedGraphicsContext.dispose();
            }
        }
    }

    public Scale getSurfaceScale() {
        return new Scale(1.0f, 1.0f);
    }

    public boolean getYFlip() {
        return false; // swing graphics are not yflipped 
    }

    public Size getViewportSize() {
        Component comp = getComponent();
        return new Size(comp.getWidth(), comp.getHeight());
    }
    
    public void setGLMaxViewportSize(int width, int height) {
    }

    // No GL viewport on a Swing panel: zero size, as the Painters canvas answers
    public Size getGLMaxViewportSize() {
        return new Size(0, 0);
    }

    public boolean isComponentLightweight() {
        return true; //JPanel is lightweight.
    }

    @Override
    public Component getComponent() {
        return this;
    }
}
