package com.mathworks.hg.print;

import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class PrintUtilities
{
    /**
     * Translate and scale the graphics so that content of the given page size
     * is drawn into the given position.
     */
    public static void setGraphicsPosition(Graphics2D i_graphicsToUse, Dimension2D i_pageSize, Rectangle2D i_positionInPage)
    {
        // The translate comes first, so the scale below applies about the position's corner rather
        // than the page origin.
        i_graphicsToUse.translate(i_positionInPage.getX(), i_positionInPage.getY());
        
        //  The rendered image is drawn in an image the size of the "pageSize" - position appropriately.
        i_graphicsToUse.scale(i_positionInPage.getWidth() / i_pageSize.getWidth(),
                              i_positionInPage.getHeight() / i_pageSize.getHeight());
    }
    
    /**
     * Convert a position using page coordinates (origin at the bottom, left
     * corner of the specified 'pageSize') into java coordinates (origin at
     * the top, left corner of the page).
     */
    public static Rectangle2D pagePositionToJavaPosition(Dimension2D i_pageSize, Rectangle2D i_positionInPage)
    {
        // Flips y: with a page 100 high, a box at y=10 with height 20 becomes y=70 in Java
        // coordinates.
        return new Rectangle2D.Double(i_positionInPage.getX(),
                                      i_pageSize.getHeight() - i_positionInPage.getY() - i_positionInPage.getHeight(),
                                      i_positionInPage.getWidth(),
                                      i_positionInPage.getHeight());
    }
}
