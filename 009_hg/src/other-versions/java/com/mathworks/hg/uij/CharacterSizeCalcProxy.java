/*
 * Computes the logical bounds of the character "x" for a font given by name, weight, angle and
 * size. getLogicalBounds runs doCalculateCharSize through AWTUtilities.invokeAndWait, and that
 * method leaves its result in the shared field fCharSize, which getLogicalBounds returns after the
 * call comes back.
 */
package com.mathworks.hg.uij;

import com.mathworks.jmi.AWTUtilities;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

public class CharacterSizeCalcProxy
{
    /**
     * Overwritten by each calculation, so it holds only the latest result.
     */
    protected Rectangle2D fCharSize;

    /**
     * Calculate the logical bounds of a character for a font.
     * The calculation itself is run on the event dispatch thread.
     */
    public Rectangle2D getLogicalBounds( final String name, final int weight, final int angle, final int size) throws Throwable
    {
        AWTUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    doCalculateCharSize(name, weight, angle, size);
                }
            });
        return fCharSize;
    }

    protected void doCalculateCharSize( String name, int weight, int angle, int size )
    {
        // This check runs only when assertions are enabled.
        assert EventQueue.isDispatchThread() :
        "Must call TextRasterizer2 from event dispatch thread";        

        TextRasterizer2 fR = new TextRasterizer2();

        Font f = TextRasterizer2.createFont(name, weight, angle, size);
        fR.setMode(1);
        fR.setupForLogicalBounds();
   
        fR.setFont(f);

        // Only "x" is measured, so the result stands for one sample character and not for any
        // other text.
        fCharSize	= fR.getLogicalBounds("x");

    }
}
