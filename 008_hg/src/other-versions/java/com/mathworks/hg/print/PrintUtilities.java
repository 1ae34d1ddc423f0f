package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
 * Utility class that contains many static methods that are useful when printing
 *
 */
public class PrintUtilities {

  /**
   * Translates and scales the coordinate system so that the source size fits the target rectangle.
   * @param g graphics whose coordinate system is changed.
   * @param source image pixel size.
   * @param target is for the target paper.
   *
   */
  public static void setGraphicsPosition(Graphics2D g, Dimension2D source, Rectangle2D target) {
    // Translate comes before scale so the offset stays in target units and is not scaled.
    g.translate(target.getX(), target.getY());
    // Axes are scaled separately, so the aspect ratio is only kept when source and target
    // proportions match. A zero source width or height gives an infinite scale.
    g.scale(target.getWidth() / source.getWidth(), target.getHeight() / source.getHeight());
  }

  /**
   * Changes the y-origin position of an image rectangle for the page.
   * @param pageDimensions specifies the page size
   * @param position specifies the location and size of the image of which have a y-axis running
   * from bottom to top.
   * @return Equivalent rectangle with y-axis running from top to bottom.
   * @see java.awt.print.PageFormat
   */
  public static Rectangle2D pagePositionToJavaPosition(Dimension2D pageDimensions,
                                                       Rectangle2D position) {
    // Flips the y axis: for page height 792 and a rectangle at y 72 with height 100, the new top
    // is 792 - 72 - 100 = 620.
    return new Rectangle2D.Double(position.getX(),
                                  pageDimensions.getHeight() - position.getY() - position.getHeight(),
                                  position.getWidth(), position.getHeight());
  }

  /**
   * Paints the component to a buffered image and then writes the image to a graphics object.
   * @param comp to be printed.
   * @param g to receive the print.
   */
  public static void drawComponentAsImageToGraphics(JComponent comp, Graphics g) {    
    // The component must have nonzero width and height, because BufferedImage rejects zero sizes.
    BufferedImage img = new BufferedImage(comp.getWidth(),
                                          comp.getHeight(),
                                          BufferedImage.TYPE_INT_RGB);    
    Graphics offi = img.getGraphics();
    comp.paint(offi);
    // The image is drawn at the origin of g at one pixel per unit; any placement or scaling comes
    // from the transform already set on g.
    g.drawImage(img, 0,0,null);
    offi.dispose();
  }

  /**
   * Calculate the raster size for printing.
   * @param printer with target dpi and size in paper position.
   * @return the size for the raster (in pixels)
   */
  public static Dimension getTargetRasterSize(MPrintJob printer) {
    double dpi = printer.getDPI();
    double xi = printer.getPaperPosition_Width();
    double yi = printer.getPaperPosition_Height();
    // Paper size times dpi, rounded: 8 by 6 at 150 dpi gives 1200 by 900 pixels.
    return new Dimension((int)Math.round(xi*dpi), (int)Math.round(yi*dpi));
  }
  
}
