/*
 * A lightweight Swing panel serving as a figure canvas peer without OpenGL, handing every paint
 * and print to the peer's callDoJavaPaint and repainting itself when an expose is requested.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;

import javax.media.opengl.GLAutoDrawable;
import javax.swing.JPanel;

public class JavaSceneServerPanel extends JPanel implements FigureComponent, HGCanvasPeer {

    private JavaSceneServerPeerInterface fJSSP;

    public JavaSceneServerPanel(JavaSceneServerPeerInterface jssp) {
        super();
        fJSSP = jssp;
    }

    @Override
    public void dispose() {
    }

    /**
     * The flag is true only when this panel is not double buffered.
     */
    public void paintComponent(Graphics g) {
        fJSSP.callDoJavaPaint(g, !isDoubleBuffered());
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
        // Printing always passes false, whatever the panel's buffering.
        fJSSP.callDoJavaPaint(g, false);
    }

    @Override
    public void causeExpose() {
        this.repaint();
    }

    @Override
    public GLAutoDrawable getGLAutoDrawable() {
        // Callers must handle a null drawable here.
        return null; // no GL support
    }
}
