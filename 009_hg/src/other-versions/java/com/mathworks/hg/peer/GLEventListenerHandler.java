/*
 * Wraps a GLAutoDrawable with one GLEventListenerWithReset that it creates and registers, then
 * forwards reset, ready and CData-grab requests to that listener. The listener starts out grabbing
 * CData only if the drawable is a CDataGrabberProvider whose grabber says so. A null peer is
 * replaced by an adapter, so later calls need no null checks.
 */
package com.mathworks.hg.peer;

import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLException;
import javax.swing.SwingUtilities;

public class GLEventListenerHandler
{
   private JavaSceneServerPeerInterface fJSSP;
   private GLAutoDrawable fGLAutoDrawable;
   private GLEventListenerWithReset fGLEventListener;

   public GLEventListenerHandler(GLAutoDrawable glAutoDrawable, JavaSceneServerPeerInterface jssp)
   {
      fGLAutoDrawable = glAutoDrawable;

      if (jssp == null)
      {
         jssp = new JavaSceneServerPeerAdapter();
      }
      fJSSP = jssp;
      boolean grabCData = false;
      if (glAutoDrawable instanceof CDataGrabber.CDataGrabberProvider)
      {
         CDataGrabber cDataGrabber = ((CDataGrabber.CDataGrabberProvider)glAutoDrawable).getCDataGrabber();
         grabCData = cDataGrabber.getGrabCData();
      }
      GLEventListenerWithReset listener = new GLEventListenerWithReset(grabCData, fJSSP);
      fGLAutoDrawable.addGLEventListener(listener);
      fGLEventListener = listener;
   }

   public void resetListener()
   {
      DebugUtilities.logMessage(32768, "resetListener", this);
      assert SwingUtilities.isEventDispatchThread();
      try
      {
          // Reset only flags the listener. The display call that follows runs the listener's
          // display, which makes the server restart this context. GL failures are reported to the
          // peer instead of thrown.
          fGLEventListener.reset();
          fGLAutoDrawable.display();
      }
      catch (GLException e)
      {
          fJSSP.reportGLException(e);
      }
   }

   public void readyListener()
   {
      fGLEventListener.setReady();
   }

   public void setGrabCData(boolean grabCData)
   {
      fGLEventListener.setWantToGrabCData(grabCData);
   }

   public void repaintImmediately()
   {
      if (fGLAutoDrawable != null)
      {
         fGLAutoDrawable.display();
      }
   }

   public boolean isReady()
   {
      return fGLEventListener != null &&
             fGLEventListener.isReady();
   }
}
