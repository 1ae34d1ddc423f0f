package com.mathworks.hg.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

/**
 * <code>ImageUtils</code> Contains utility methods that return images of java
 * components used by the MathWorks MATLAB technical computing product.
 * 
 * <p>
 * The methods of this class are usually called when a client would like to
 * persist a image of a java component, to disk, to remote storage, or to a
 * non-java application (e.g. Print, or the Clipboard).
 */
public class ImageUtils {

    /**
     * Captures an image of the specified component. If the component is not
     * currently displayed, the image may not reflect the exact image as shown
     * to the user since no painting is occurring.
     * 
     * The image returned will be a BufferedImage suitable for writing a .jpg.
     * 
     */
    
    public static BufferedImage getImage( final JComponent comp ){
        
        // Have the component calculate its size if it hasn't already.
        Dimension size = comp.getSize();
        // A zero width or height falls back to the preferred size, which is also applied to the
        // component so painting and layout use it.
        if ( size.width == 0 || size.height == 0) {
            size = comp.getPreferredSize();
            comp.setSize( size );
        }
        
        // Lay out the component when it is not being displayed.
        if ( !comp.isDisplayable() ) {
            // A component that is not displayable has had no layout pass, so children would
            // otherwise paint at their default bounds.
            layoutComponent( comp );
        }

        final int w = size.width;
        final int h = size.height;
        
        // Always use RGB, a jpg will be written.
        BufferedImage image = new BufferedImage( w, h, BufferedImage.TYPE_INT_RGB );

        // Do the painting.
        final Graphics2D g2d = image.createGraphics();
        
        
        // If the component is not opaque, the background would be black;
        // fill the image with the component's background color instead.
        if ( !comp.isOpaque() ) {
            g2d.setColor( comp.getBackground() );
            g2d.fillRect( 0, 0, w, h );
        }
        
        
        // Generally, a request to persist an image is part of a screen scraping
        // process. Any exception that arises should be ignored.
        try {
            // print() is used rather than paint() so the component draws without double buffering;
            // failures and assertion errors leave a partly drawn image rather than failing the
            // capture.
            comp.print( g2d );
        }
        catch (final Exception e) {
        }
        catch (final AssertionError e) {
        }
        g2d.dispose();
        return image;
    }
    
    /**
     * Given a JComponent, return the jpg image of the component..
     */
    public static byte[] getImageBytes( final JComponent comp) throws IOException{
       final ByteArrayOutputStream baos = new ByteArrayOutputStream();
       // Any JPEG encoding problem surfaces as an IOException from the writer.
       ImageIO.write( getImage( comp ), "jpg", baos );
       baos.flush();
       final byte[] imageInByte = baos.toByteArray();
       baos.close();
       return imageInByte;
    }

    /**
     * Lays out the component and, recursively, all of its children. Used
     * internally to support the getImage method.
     */
    static void layoutComponent(final Component comp) {
        // Holds the tree lock while the whole subtree is laid out depth first, parent before
        // children.
        synchronized (comp.getTreeLock()) {
            if (comp instanceof Container) {
                ((Container)comp).doLayout();
            } 
            else {
                comp.doLayout();
            }
            
            if (comp instanceof Container) {
                final Component children[] = ((Container)comp).getComponents();
                for (final Component child1 : children) {
                    layoutComponent(child1);
                }
            }
        }
    }

}
