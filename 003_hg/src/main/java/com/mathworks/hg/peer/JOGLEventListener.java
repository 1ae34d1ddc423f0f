/*
 * Connects JOGL drawing callbacks and tile-rendering callbacks to a SceneServerInterface, which
 * does the actual drawing. init gets a context ID from the scene server and reports the GL maximum
 * viewport size to the canvas peer. reshape and display forward to the server, and display also
 * passes the peer's Y-flip and surface scale. During tiled rendering, reshapeTile passes each
 * tile's bounds within the full image to the server, and endTileRendering resets the server's
 * tiling. dispose tells the server the context is gone.
 */
package com.mathworks.hg.peer;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.util.TileRendererBase;
import com.mathworks.hg.uij.OpenGLUtils;

import java.awt.geom.Rectangle2D;

/**
 * Implementation of JOGL GLEventListener for use with GLJPanels and GLCanvas.
 */
public class JOGLEventListener implements GLEventListener, TileRendererBase.TileRendererListener {
   private SceneServerInterface fSSI;
   private HGCanvasPeer fCanvasPeer;
   /**
    * Stays 0 until init assigns the ID returned by contextCreated; display and dispose send this
    * ID, so they rely on init having run first.
    */
   private int fContextID = 0;

   JOGLEventListener(SceneServerInterface ssi, HGCanvasPeer canvasPeer) {
      fSSI = ssi;
      fCanvasPeer = canvasPeer;
   }

   private static int sLastAvailableMem = 0;

   public static int getLastAvailableGPUMemory() {
      return sLastAvailableMem;
   }

   private TileRendererBase fTileRendererInUse = null;

   @Override
   public void startTileRendering(TileRendererBase tr)
   {
   }

   @Override
   public void endTileRendering(TileRendererBase tr) {
      fSSI.resetTiling();
   }

   private boolean fTiling = false;

   @Override
   public void addTileRendererNotify(TileRendererBase tr) {
      DebugUtilities.logMessage(32768, "JOGLEventListener.addTileRendererNotify " + fContextID, null);
      fTileRendererInUse = tr;
      fTiling = true;
   }

   @Override
   public void removeTileRendererNotify(TileRendererBase tr) {
      DebugUtilities.logMessage(32768, "JOGLEventListener.removeTileRendererNotify " + fContextID, null);
      // Removal must be for the same renderer that addTileRendererNotify stored; this is checked
      // only when assertions are enabled.
      assert tr.equals(fTileRendererInUse);
      fTileRendererInUse = null;
      fTiling = false;
   }

   @Override
   public void reshapeTile(TileRendererBase tr, int x, int y, int width, int height, int totalWidth, int totalHeight) {
      DebugUtilities.logMessage(32768, "JOGLEventListener.reshapeTile " + fContextID
                                + " [" + x + " " + y + " " + width + " " + height + "] image " + totalWidth + "x" + totalHeight, this);
      // Tile bounds are relative to a full image at origin 0,0; for example, x=256, y=0, 256x256
      // of a 512x512 image gives tile (256,0,256,256) against image (0,0,512,512).
      Rectangle2D.Double tileBounds = new Rectangle2D.Double(x, y, width, height);
      Rectangle2D.Double imageBounds = new Rectangle2D.Double(0, 0, totalWidth, totalHeight);
      fSSI.setTile(tileBounds, imageBounds);
   }

   @Override
   public void init(GLAutoDrawable drawable) {
      // get context ID from Java
      fContextID = fSSI.contextCreated();
      assert fContextID > 0;

      GL gl = drawable.getGL();

      DebugUtilities.logMessage(32768, "JOGLEventListener.init " + fContextID, this);

      OpenGLUtils.CrashLog.update(gl);

      // get the max viewport size.
      int[] data = new int[2];
      // GL_MAX_VIEWPORT_DIMS writes two ints into the array, the width into data[0] and the height
      // into data[1].
      gl.glGetIntegerv(GL.GL_MAX_VIEWPORT_DIMS, data, 0);
      int requestedMaxWidth = data[0];
      int requestedMaxHeight = data[1];
      fCanvasPeer.setGLMaxViewportSize(requestedMaxWidth, requestedMaxHeight);
   }

   @Override
   public void dispose(GLAutoDrawable drawable) {
      DebugUtilities.logMessage(32768, "JOGLEventListener.dispose " + fContextID, this);

      // tell the scene server that this context is gone
      fSSI.contextDisposed(fContextID);
   }

   @Override
   public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
      DebugUtilities.logMessage(32768, "JOGLEventListener.reshape " + fContextID + " (" + x + " " + y + " " + width + " " + height + ")", this);
      fSSI.reshape(x, y, width, height);
   }

   @Override
   public void display(GLAutoDrawable drawable) {
      DebugUtilities.logMessage(32768, "JOGLEventListener.display " + fContextID, this);

      // Orientation and scale are read from the peer on every frame, so a change since the last
      // frame takes effect at once.
      boolean yFlip = fCanvasPeer.getYFlip();
      HGCanvasPeer.Scale scale = fCanvasPeer.getSurfaceScale();
      fSSI.display(fContextID, yFlip, scale.fXScale, scale.fYScale);
   }
}
