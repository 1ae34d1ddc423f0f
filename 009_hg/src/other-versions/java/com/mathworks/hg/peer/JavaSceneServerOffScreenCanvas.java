package com.mathworks.hg.peer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLCapabilities;
import javax.swing.JPanel;

/**
 * Lightweight panel that hosts a GL canvas, either added to itself when no other visible content
 * shares the parent, or parked in a shared offscreen window and drawn from a grabbed image
 * otherwise.
 */
public class JavaSceneServerOffScreenCanvas extends JPanel implements FigureComponent, CDataGrabber.CDataGrabberProvider, HGCanvasPeer {

    private JavaSceneServerGLCanvas fOffscreenCanvas = null;
    private JavaSceneServerPeer fJSSP;

    private boolean fIsOffScreen, fHasVisiblePeers;
    private boolean fInitialized = false;
    private final InitializedListener fInitializedListener = new InitializedListener();

    public JavaSceneServerOffScreenCanvas(GLCapabilities caps, JavaSceneServerPeer jssp) {
        super();

        fOffscreenCanvas = new JavaSceneServerGLCanvas(caps, jssp);
        fJSSP = jssp;

        setLayout(new BorderLayout());

        // The canvas starts off screen, so fIsOffScreen is true before the first paint decides
        // where it belongs.
        doMoveCanvasOffScreen();
        addComponentListener(new ComponentAdapter() {
            public void componentResized(ComponentEvent e) {
                DebugUtilities.logMessage(512,"JavaSceneServerOffScreenCanvas.ComponentAdapter.componentResized", this);
                fixCanvasSize();
            }
        });
    }

    public void dispose() {
        if (fOffscreenCanvas != null) {
            moveCanvasOnScreen();
            fOffscreenCanvas.dispose();
            fOffscreenCanvas = null;
        }
    }

    private void fixCanvasSize() {
        int width = getWidth(), height = getHeight();
        // Resizing only on a real change keeps causeExpose from requesting a repaint on every
        // resize event that leaves the size unchanged.
        if (fOffscreenCanvas.getWidth() != width || fOffscreenCanvas.getHeight() != height) {
            fOffscreenCanvas.setSize(width, height);
            causeExpose();
        }
    }

    public void setCDataGrabber(CDataGrabber grabber) {
        fOffscreenCanvas.setCDataGrabber(grabber);
    }

    public CDataGrabber getCDataGrabber() {
        return fOffscreenCanvas.getCDataGrabber();
    }

    public Component getComponent() {
        return this;
    }

    /**
     * Listeners go to both the panel and the GL canvas, since either one can be the component
     * receiving input depending on where the canvas currently lives.
     */
    public synchronized void addKeyListener(KeyListener l) {
        super.addKeyListener(l);
        fOffscreenCanvas.addKeyListener(l);
    }

    public boolean isComponentLightweight() {
        return true;
    }

    public GLAutoDrawable getGLAutoDrawable() {
        return fOffscreenCanvas;
    }

    public void print(Graphics g) {
        fOffscreenCanvas.print(g);
    }

    public synchronized void addMouseMotionListener(MouseMotionListener l) {
        super.addMouseMotionListener(l);
        fOffscreenCanvas.addMouseMotionListener(l);
    }

    public synchronized void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        fOffscreenCanvas.addMouseListener(l);
    }

    public void causeExpose() {
        invalidate();
        if (getParent() != null) {
            getParent().repaint();
        }
    }

    private void doMoveCanvasOffScreen() {
        // Adding the canvas to another container removes it from this panel, because an AWT
        // component has only one parent.
        OffscreenWindowProvider.getWindow().add(fOffscreenCanvas);
        fIsOffScreen = true;
        requestFocusInWindow();
    }

    private void moveCanvasOffScreen() {
        if (!fIsOffScreen) {
            doMoveCanvasOffScreen();
        }
    }

    private void moveCanvasOnScreen() {
        if (fIsOffScreen) {
            // Re-adding to this panel detaches the canvas from the offscreen window; the flag
            // keeps repeated paints from re-parenting it each time.
            add(fOffscreenCanvas);
            fIsOffScreen = false;
            fOffscreenCanvas.requestFocusInWindow();
        }
    }

    private class InitializedListener implements HierarchyListener, ContainerListener {
        @Override
        public void hierarchyChanged(final HierarchyEvent e) {
            // Assume that any hierarchy change may require us to check again
            // for JComponents
            fInitialized = false;
        }

        @Override
        public void componentAdded(final ContainerEvent e) {
            // Assume that any hierarchy change may require us to check again
            // for JComponents
            fInitialized = false;
        }

        @Override
        public void componentRemoved(final ContainerEvent e) {
            // Assume that any hierarchy change may require us to check again
            // for JComponents
            fInitialized = false;
        }
    }

    /**
     * Runs once per hierarchy state; any hierarchy or container change clears fInitialized so the
     * next paint scans again. Each scan re-registers one shared listener, so they do not accumulate.
     */
    private void initialize() {
        // Initialize the canvas with the current state of the containing
        // Figure, since it might contain JComponents, for example.

        if (null == getParent()) {
            return;
        }

        if (!fInitialized) {
            fInitialized = true;

            // Inside a figure container the parent is expected to hold this panel plus exactly one
            // sibling.
            assert !(getParent() instanceof FigureComponentContainer) || getParent().getComponentCount() == 2 : "Expected to find exactly two components in the parent container.";

            // If something happens to change the hierarchy, we need to
            // reinitialize
            getParent().removeHierarchyListener(fInitializedListener);
            getParent().addHierarchyListener(fInitializedListener);

            // If a container is added or removed from the hierarchy, we need to
            // reinitialize
            getParent().removeContainerListener(fInitializedListener);
            getParent().addContainerListener(fInitializedListener);

            // fHasVisiblePeers is only ever set to true here, never reset, so once peers are
            // detected the canvas stays on the image path.
            for (int i = 0; i < getParent().getComponentCount(); ++i) {
                final Component child = getParent().getComponent(i);
                if (child instanceof Container) {
                    final Container cont = (Container) child;
                    // Track changes in the hierarchy so that we can check for
                    // JComponents again if something happens to them
                    cont.removeHierarchyListener(fInitializedListener);
                    cont.addHierarchyListener(fInitializedListener);

                    // If a container is added or removed from the container, we
                    // need to reinitialize
                    cont.removeContainerListener(fInitializedListener);
                    cont.addContainerListener(fInitializedListener);

                    // HACK: Skip this container if it is ourself or is
                    // vacuous
                    if (cont.equals(this) || cont.getComponentCount() <= 0) {
                        continue;
                    }

                    // HACK: Always assume a child of a non-empty container is
                    // visible, so at least one visible component has been
                    // detected inside of the parent Figure
                    fHasVisiblePeers = true;
                    return;
                }
            }
        }
    }

    private void drawDefaultBackground(Graphics g) {
        g.clearRect(0, 0, getWidth(), getHeight());
    }

    public void paint(Graphics g) {
        // Until the GL handler exists and is ready, only a cleared background is drawn.
        if (fJSSP.getGLEventListenerHandler() == null || !fJSSP.getGLEventListenerHandler().isReady()) {
            drawDefaultBackground(g);
        } else {

            // Make sure we've correctly detected any JComponents
            initialize();

            if (fHasVisiblePeers) {

                // Visible peers share the figure with the canvas, so the
                // canvas is moved off screen and its content is drawn from a
                // BufferedImage instead.
                moveCanvasOffScreen();

                BufferedImage hgImage;
                try {
                    hgImage = fJSSP.generateAndGrabBufferedImage();
                    // A null image is handled the same way as a render failure: the background is
                    // cleared instead of drawing.
                    if (hgImage == null) {
                        throw new JavaSceneServerPeer.HGGLException("Null Buffered Image");
                    }
                } catch (final JavaSceneServerPeer.HGGLException e) {
                    DebugUtilities.logMessage(0x10, "JavaSceneServerOffScreenCanvas render offscreen image failed", this);
                    drawDefaultBackground(g);
                    return;
                }

                // The image is scaled to the panel's current size, so a grab of a different size
                // is stretched to fit.
                g.drawImage(hgImage, 0, 0, getWidth(), getHeight(), null);
            } else {
                // Without visible peers the canvas is painted directly on
                // screen.
                moveCanvasOnScreen();
                fOffscreenCanvas.paint(g);
            }
        }
    }

    @Override
    public String toString() {
        // Reports both sizes so a mismatch between the panel and its GL canvas shows up in debug
        // logs.
        return getClass().getName() + " (JPanel): " + this.getSize() + " (GLCanvas): " + fOffscreenCanvas.getSize();
    }

}
