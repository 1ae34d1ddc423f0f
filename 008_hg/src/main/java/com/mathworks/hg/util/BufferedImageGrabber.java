/*
 * Captures a container's rendering as a BufferedImage. createOutputHelper keeps the render
 * strategy it builds in a field, so that captureResult can later copy that strategy's image into
 * fImage, which getImage returns. captureImage runs this whole sequence for one container.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.OffscreenWindowProvider;

import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;

/**
 * Captures a BufferedImage for a given Container.
 */
public class BufferedImageGrabber extends ImageGrabber
{
   private HGGetframeOutputHelper.DefaultRenderStrategy fImageProvider = null;
   private BufferedImage fImage;

   @Override
   protected OutputHelper createOutputHelper(final Container inContainer)
   {
      fImageProvider = new HGGetframeOutputHelper.DefaultRenderStrategy();
      return new HGGetframeOutputHelper(inContainer, fImageProvider);
   }

   @Override
   protected void captureResult()
   {
      // If no helper was created yet, fImage is left unchanged, and getImage returns null when
      // nothing was captured before.
      if (fImageProvider != null)
      {
         fImage = fImageProvider.getImage();
      }
   }
   
   public BufferedImage getImage()
   {
      return fImage;
   }
   
   public static BufferedImage captureImage(final Container inContainer) throws OutputHelperProcessingException
   {
       // Returns null without rendering when headless or offscreen, so callers must handle null.
       if (GraphicsEnvironment.isHeadless() || OffscreenWindowProvider.isComponentInOffscreenWindow(inContainer)){
           return null;
       } else{
       BufferedImageGrabber grabber = new BufferedImageGrabber();
       grabber.grab(inContainer);
       return grabber.getImage();
       }
   }
}
