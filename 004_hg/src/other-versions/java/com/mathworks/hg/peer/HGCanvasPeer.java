/*
 * Gives callers a canvas's AWT component and its JOGL GLAutoDrawable, and a causeExpose call.
 */
package com.mathworks.hg.peer;

import java.awt.Component;

import javax.media.opengl.GLAutoDrawable;

public interface HGCanvasPeer 
{
    public void causeExpose();
    public GLAutoDrawable getGLAutoDrawable();
    public Component getComponent();
}
