package com.mathworks.hg.peer;

import com.jogamp.opengl.GLAutoDrawable;

import java.awt.Component;

/**
 * HGCanvasPeer defines the interaction with the OpenGL drawable of a canvas.
 */
public interface HGCanvasPeer
{
  /**
   * redraw/expose the window 
   */
  public void causeExpose();
  
  /**
   * Returns the GLAutoDrawable instance associated with this canvas.
   */
  public GLAutoDrawable getGLAutoDrawable();

  /**
   * Returns the java component associated with the canvas.
   */
  public Component getComponent();
}
