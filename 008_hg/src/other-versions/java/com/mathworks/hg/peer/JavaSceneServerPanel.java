/*
 * Plain Swing panel that draws a figure without any GL drawable. Screen painting and printing go
 * to the peer's callDoJavaPaint, with predraw and postdraw around paintComponent and
 * printComponent, and bounds changes are forwarded to the peer through reshape. The panel takes
 * focus on its first resize and requests an expose once it is added to a hierarchy.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;
import com.mathworks.mwswing.binding.KeySequenceDispatcher;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JPanel;

public class JavaSceneServerPanel extends JPanel implements FigureComponent, HGCanvasPeer, HGPrintingInterface, KeySequenceDispatcher.IgnoresAncestorKeyBindings {
    private JavaSceneServerPeerInterface fJSSP;
    /**
     * Default true; sent as callDoJavaPaint's third argument when printing, where screen painting
     * sends isOpaque() instead.
     */
    private boolean fClearBackgroundOnPrint = true;

    public JavaSceneServerPanel(final JavaSceneServerPeerInterface jssp) {
        fJSSP = jssp;
        setFocusable(true);
        addComponentListener(new CanvasComponentAdaptor());
    }

    // requests focus on the first resize, then removes itself
    private class CanvasComponentAdaptor extends ComponentAdapter {
        @Override
        public void componentResized(ComponentEvent evt) {
            DebugUtilities.logMessage(32768, "JavaSceneServerPanel.ComponentAdapter.componentResized " + getBounds(), this);
            requestFocusInWindow();
            evt.getComponent().removeComponentListener(this);
        }
    }

    @Override
    public void paintComponent(Graphics g) {
        fJSSP.predraw();
        // side_effect is true for screen painting and false on both print paths.
        fJSSP.callDoJavaPaint(g, true, isOpaque());
        fJSSP.postdraw();
    }

    @Override
    public void addNotify() {
        super.addNotify();
        // Runs after super.addNotify, the reverse of the GL components, which expose before it.
        causeExpose();
    }

    @Override
    public void printComponent(Graphics g) {
        fJSSP.predraw();
        fJSSP.callDoJavaPaint(g, false, getClearBackgroundOnPrint());
        fJSSP.postdraw();
    }

    @Override
    public boolean isComponentLightweight() {
        return true;
    }

    @Override
    public Component getComponent() {
        return this;
    }

    @Override
    public void print(Graphics g) {
        // Draws through the peer, bypassing JPanel's print chain and the predraw and postdraw
        // calls that printComponent makes.
        fJSSP.callDoJavaPaint(g, false, getClearBackgroundOnPrint());
    }

    @Override
    public void causeExpose() {
        Component c = getParent();
        if ( c!=null ) {
            c.repaint();
        }
        repaint();
    }

    @Override
    public GLAutoDrawable getGLAutoDrawable() {
        // This panel has no GL drawable, so HGCanvasPeer callers get null.
        return null;
    }

    @Override
    public boolean getClearBackgroundOnPrint() {
        return fClearBackgroundOnPrint;
    }

    @Override
    public void setClearBackgroundOnPrint(boolean b) {
        fClearBackgroundOnPrint = b;
    }

    @Override
    public void reshape(int x, int y, int width, int height) {
        // The panel's bounds change first, then the peer receives the same x, y, width and height.
        super.reshape(x, y, width, height);
        fJSSP.reshape(x, y, width, height);
    }

}
