package com.mathworks.hg.util;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.DTTitleBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

import javax.swing.SwingUtilities;

/**
 * Captures a component as raw ARGB-style int pixels. On Mac, when decorations are requested, it
 * also draws a desktop title bar onto the image.
 */
public class MatlabImageGrabber extends ImageGrabber {

	private boolean fDecorations = false;          // whether to draw the window title bar

	private Component fComponent = null;           // component to be snapped

  private MatlabRenderStrategy fImageProvider = null;
  private ImageData fImageData = new ImageData();

  /**
   * Constructor
   */
  public MatlabImageGrabber( Component component, boolean decorations )
  {
    super();
    fComponent = component;
    fDecorations = decorations;
  }
	
  /**
   * @override
   */
	protected OutputHelper createOutputHelper( Container target )
	{
    fImageProvider = new MatlabRenderStrategy();
    return new HGGetframeOutputHelper( target, fImageProvider );
	}

  /**
   * @override
   */
  protected void generateOutput( OutputHelper outputHelper ) throws OutputHelperProcessingException
  {
    super.generateOutput( outputHelper );

    // fImageProvider is set only in createOutputHelper, so this is skipped if no helper was ever
    // created.
    if (fImageProvider != null && fDecorations && PlatformInfo.isMacintosh())
    {
      addWindowTitle();
    }
  }

  /**
   * @override
   */
  protected void captureResult()
  {
    // If no capture ran, the previous ImageData is kept. At first that is an empty 0x0 image.
    if ( fImageProvider != null )
    {
      fImageData = fImageProvider.getImageData();
    }
  }

  /**
   * Get the ImageData from the last capture
   */
  public ImageData getImageData()
  {
    return fImageData;
  }

  /**
   * Render the title bar on top of the captured image
   * @throws OutputHelperProcessingException
   */
  protected void addWindowTitle() throws OutputHelperProcessingException
  {
    if (fImageProvider != null)
    {
      try
      {
        // The title bar is Swing, so it is built and painted on the event dispatch thread. Any
        // failure is wrapped as OutputHelperProcessingException.
        AWTUtilities.invokeAndWait(
            new Runnable()
            {
              public void run()
              {
                // Temporary title bar with 0 width/height
                DTTitleBar titleBar = new DTTitleBar(false, false, false, "GetFrame"); //$NON-NLS-1$

                // properly set its size and location (avoids having to validate just for layout)
                titleBar.setSize(fComponent.getWidth(), 23);
                // The 23-pixel height and explicit bounds let the bar paint without being added to
                // a container.
                titleBar.setLocation(0, 0);

                // use the current title
                Window w = SwingUtilities.getWindowAncestor(fComponent);
                if (w != null && w instanceof Frame)
                {
                  titleBar.setTitle(((Frame)w).getTitle());
                }

                // force layout
                titleBar.doLayout();

                // render onto GetFrame canvas (respecting HiDPI screen scaling)
                Graphics2D g = fImageProvider.getContext();
                // Scaling by the screen factor makes the bar match a HiDPI capture. For example, a
                // factor of 2 paints a 46-pixel-high bar.
                double scaleAdjustment = new JavaSystemScreenInfoProvider().getScalingFactorBasedOnComponent(fComponent);
                g.scale(scaleAdjustment, scaleAdjustment);
                titleBar.paint(g);
                // getContext returns a fresh graphics object, so this call disposes only this one.
                g.dispose();
              }
            }
            );
      }
      catch (Throwable e)
      {
        throw new OutputHelperProcessingException(e);
      }
    }
  }

  /**
   * Handle capturing the next snapshot
   * @param component The component to capture
   * @param decorations whether to draw the dt window bar around the result
   */
  public static ImageData captureImage(final Component component, final boolean decorations) throws OutputHelperProcessingException
  {
    MatlabImageGrabber grabber = new MatlabImageGrabber(component, decorations);

    // A null component returns the empty default ImageData without capturing.
    if( component != null)
    {
      Window w = SwingUtilities.getWindowAncestor( component );

      if( w != null ) {
        Container c = null;

        // With decorations the whole window is grabbed. Without them, only the component's parent
        // is grabbed.
        if( decorations )
        {
          c = w;
        }
        else
        {
          c = component.getParent();
        }

        if (c != null) {
          grabber.grab( c );
        }
      }

      // This runs even when the window ancestor is null. It queues a relayout to restore the
      // component after capture, and it assumes the component still has a parent when it runs.
      if( decorations )
      {
        SwingUtilities.invokeLater(
            new Runnable()
            {
              public void run()
              {
                component.invalidate();
                component.getParent().validate();
              }
            } );
      }
    }

    return grabber.getImageData();
  }

  private static class MatlabRenderStrategy implements HGGetframeOutputHelper.RenderStrategy
  {
    private BufferedImage fImage = null;

    public Graphics2D createContext(int maxWidth, int maxHeight) {

      // Width and height are swapped on purpose, because getContext rotates the drawing by 90
      // degrees.
      fImage = new BufferedImage(maxHeight, maxWidth, BufferedImage.TYPE_INT_RGB);

      return getContext();
    }

    public Graphics2D getContext() {
      if (fImage != null)
      {
        Graphics2D g = (Graphics2D) fImage.createGraphics();

        // Matlab image sources are rotated 90 degrees and vertically flipped
        g.rotate(Math.PI/2);
        g.scale(1.0,-1.0);

        return g;
      }
      else
        return null;
    }

    public void release() {
      fImage = null;
    }

    public ImageData getImageData()
    {
      // This requires createContext to have run and release not to have run yet. Otherwise fImage
      // is null.
      ImageData i = ImageData.fromBufferedImage(fImage);

      return i;
    }
  }

  /**
   *
   *  Data wrapper object for the image capture
   *
   */
  public static class ImageData {

    private int[] fImageData = null;
    private int fWidth = 0;
    private int fHeight = 0;

    public ImageData(int[] imageData, int width, int height )
    {
      fImageData = imageData;
      fHeight = height;
      fWidth = width;
    }

    public ImageData()
    {
      this(new int[0], 0, 0);
    }

    public static ImageData fromBufferedImage(BufferedImage image)
    {
      ImageData i;

      // Only TYPE_INT_RGB is backed by a DataBufferInt, so any other type yields an empty 0x0
      // result instead of a ClassCastException.
      if( image.getType() == BufferedImage.TYPE_INT_RGB )
      {
        /*
         Grab the image data from the buffered image.
         Width and height are passed transposed, matching the rotated rendering.
        */
        int[] data = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
        // The pixel array is the image's own backing buffer, so later drawing into the image shows
        // up in this data.
        i = new ImageData(data, image.getHeight(), image.getWidth());
      }
      else
      {
        i  = new ImageData(new int[0], 0, 0);
      }

      return i;
    }

    public int[] getImageData()
    {
      return fImageData;
    }

    public int getWidth()
    {
      return fWidth;
    }

    public int getHeight()
    {
      return fHeight;
    }
  }
}
