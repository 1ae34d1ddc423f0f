/*
 * Measures the logical bounds of the single character "x" in a font built from a face name,
 * weight, italic flag and point size, then adjusts that size per platform. getLogicalBounds runs
 * doCalculateCharSize on the event dispatch thread through AWTUtilities.invokeAndWait, and then
 * reads back the fCharSize field that the task wrote.
 */
package com.mathworks.hg.uij;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

/** CharacterSizeCalcProxy is responsible for computing the size of a character in a given
font. */
public class CharacterSizeCalcProxy
{
    /**
     * Result of the last calculation, written on the event dispatch thread and read by
     * getLogicalBounds once the wait returns.
     */
    protected Rectangle2D fCharSize ;

    public CharacterSizeCalcProxy() {}

    public Rectangle2D getLogicalBounds( final String head,
                                         final int weight,
                                         final int italicIfNonzero,
                                         final int point)
                                         throws java.lang.Throwable
    {
            AWTUtilities.invokeAndWait(new java.lang.Runnable() {
                public void run() { doCalculateCharSize(head, weight, italicIfNonzero, point); }
            });

        return this.fCharSize;
    }

    protected void doCalculateCharSize(String head, int weight, int italicIfNonzero, int point)
    {
        // TextRasterizer work must stay on the event dispatch thread, which is why
        // getLogicalBounds routes through invokeAndWait.
        assert(EventQueue.isDispatchThread()) : "Must call TextRasterizer from event dispatch thread" ;

        TextRasterizer textrasterizer = new TextRasterizer() ;
        Font deffont = TextRasterizer.createFont(head,weight,italicIfNonzero,point) ;
        textrasterizer.setMode(1) ;
        textrasterizer.setupForLogicalBounds() ;
        textrasterizer.setFont(deffont);

        Rectangle2D charbounds = textrasterizer.getLogicalBounds("x") ;
        // Here x holds the height and y holds the width, the reverse of the usual naming.
        double x = charbounds.getHeight() ;
        double y = charbounds.getWidth() ;
        int descent = textrasterizer.getDescent() ;
        int height = textrasterizer.getHeight() ;

        // Windows rounds both sides up, so a 6.3 by 11.2 box becomes 7 by 12. Linux rounds only
        // the height. Other platforms keep the raw values.
        if(PlatformInfo.isWindows()) {
            y = Math.ceil(charbounds.getWidth()) ;
            x = Math.ceil(charbounds.getHeight()) ;
        }
        else if(PlatformInfo.isLinux()) {
            x = Math.ceil(charbounds.getHeight()) + 0 ;
        }
        else if(PlatformInfo.isMacintosh()) {
            y = Math.ceil(charbounds.getWidth())  + 1 ;
            // On the Mac the height comes from the rasterizer's height plus its descent, not from
            // the bounds.
            x = height + descent  ;
        }

        // The width is y and the height is x.
        fCharSize = new Rectangle2D.Double(0, 0, y, x) ;
    }
}
