package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class PrintUtilities {

    /*
     * Translates and scales the graphics so that content drawn in a space of
     * the given size fills the passed page rectangle.
     * It assumes that a pageRect of 0 0 paperWidth paperHeight
     * corresponds to an image having the size of width, height.
     */
    public static void setGraphicsPosition(Graphics2D g, Dimension2D size,
                                           Rectangle2D pageRect) {
        g.translate(pageRect.getX(), pageRect.getY());
        g.scale(pageRect.getWidth() / size.getWidth(),
                pageRect.getHeight() / size.getHeight());
    }

    // Flips the rectangle's y origin between the bottom and the top of the paper.
    public static Rectangle2D pagePositionToJavaPosition(Dimension2D paperSize,
                                                         Rectangle2D pageRect) {
        return new Rectangle2D.Double(pageRect.getX(),  
                paperSize.getHeight() - pageRect.getY() - pageRect.getHeight(), 
                pageRect.getWidth(), pageRect.getHeight());
    }

    /*
     * Renders the passed components content to a normal Java BufferedImage
     * and draws that image to the passed Java graphics context.
     */
    public static void drawComponentAsImageToGraphics(JComponent canvas, Graphics graphics) {
        // TYPE_INT_RGB has no alpha, so unpainted areas come out opaque rather than transparent.
        BufferedImage canvasImage = new BufferedImage(canvas.getWidth(), canvas.getHeight(),
                                                      BufferedImage.TYPE_INT_RGB);
        Graphics imageGraphics = canvasImage.getGraphics();
        canvas.paint(imageGraphics);
        graphics.drawImage(canvasImage, 0, 0, null);
        // The image context is only disposed after the image has been drawn to the target.
        imageGraphics.dispose();
    }

    public static Dimension getTargetRasterSize(MPrintJob job) {
        return getTargetRasterSize(job.getDPI(), job.getPaperPosition_Width(),
                                   job.getPaperPosition_Height());
    }
    
    public static Dimension getTargetRasterSize(double dpi, double width, double height) {
        // Pixels are inches times dots per inch, rounded; e.g. 8.5 at 150 dpi gives 1275.
        return new Dimension((int)Math.round(width * dpi), (int)Math.round(height * dpi));
    }
    
    public static boolean isRasterOutput(Graphics2D gr) {
        // A missing hint means false.
        return null != gr.getRenderingHint(HGPrintRenderingHints.RASTER_OUTPUT_KEY)
            &&
            (Boolean)gr.getRenderingHint(HGPrintRenderingHints.RASTER_OUTPUT_KEY);
    }
    
    public static boolean isGeneratingRealOutput(Graphics2D gr) {
        // Output is real unless font caching is explicitly on; a missing hint means true.
        return null == gr.getRenderingHint(HGPrintRenderingHints.FONT_CACHING_KEY)
            ||
            !(Boolean)gr.getRenderingHint(HGPrintRenderingHints.FONT_CACHING_KEY);
    }
}
