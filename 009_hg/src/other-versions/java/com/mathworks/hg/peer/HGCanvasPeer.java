package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.media.opengl.GLAutoDrawable;

/**
 * This class provide an abstract interface for canvases in HG
 */
public interface HGCanvasPeer
{

   /*
    * @see java.awt.Component#addMouseMotionListener(java.awt.event.MouseMotionListener)
    */
   public void addMouseMotionListener( MouseMotionListener mouseMotionListener );

   /*
    * @see java.awt.Component#addMouseListener(java.awt.event.MouseListener)
    */
   public void addMouseListener( MouseListener mouseListener );

   /**
    * Add unpainted region
    */
   public void causeExpose();

   /**
    * @return the GLAutoDrawable for this canvas
    */
   public GLAutoDrawable getGLAutoDrawable();

   /**
    * @return the AWT Component that should be added to the GUINode target.
    */
   public Component getComponent();

   /**
    * Clean up whatever resources this class allocated such as GL listeners and mouse listeners.
    */
   public void dispose();

}
