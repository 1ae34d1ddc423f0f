/*
 * Static helpers for placing drawing on a page. They map a source size onto a destination
 * rectangle and turn a rectangle measured up from the page bottom into top-down Java coordinates.
 * They also paint a Swing component through an off-screen RGB image onto another Graphics.
 */
package com.mathworks.hg.print;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

public class PrintUtilities {
    public static void setGraphicsPosition(final Graphics2D g2d, final Dimension2D srcSize, final Rectangle2D dstRect) {
        g2d.translate(dstRect.getX(), dstRect.getY());
        // The translate comes first, so dstRect's origin is in unscaled units. After this, srcSize
        // fills dstRect exactly.
        g2d.scale(dstRect.getWidth() / srcSize.getWidth(), dstRect.getHeight() / srcSize.getHeight());
    }

    public static Rectangle2D pagePositionToJavaPosition(final Dimension2D pageSize, final Rectangle2D pagePos) {
        // Only y changes. Example: page height 792, y 72, height 100 gives a Java y of 792 − 72 −
        // 100 = 620.
        return new Rectangle2D.Double(
                pagePos.getX(),
                pageSize.getHeight() - pagePos.getY() - pagePos.getHeight(),
                pagePos.getWidth(),
                pagePos.getHeight()
        );
    }

    public static void drawComponentAsImageToGraphics(JComponent component, Graphics g) {
        // TYPE_INT_RGB has no alpha channel, so transparent parts of the component come out opaque
        // in the copied image.
        BufferedImage image = new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics imageGraphics = image.getGraphics();
        component.paint(imageGraphics);
        g.drawImage(image, 0, 0, null);
        imageGraphics.dispose();
    }

}
