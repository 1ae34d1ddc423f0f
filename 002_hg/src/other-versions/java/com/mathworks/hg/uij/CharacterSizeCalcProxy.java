package com.mathworks.hg.uij;

import com.mathworks.jmi.AWTUtilities;

import java.awt.EventQueue;
import java.awt.Font;
import java.awt.geom.Rectangle2D;

/**
 * CharacterSizeCalcProxy computes the logical bounds of a character without caching,
 * so each request redoes the calculation. It takes all font values per call, so that
 * it can really be stateless.
 */
public class CharacterSizeCalcProxy
{
    protected Rectangle2D fCharSize;

    public CharacterSizeCalcProxy()
    {
    }

    /**
     * Runs the measurement on the event dispatch thread and blocks until it finishes. Exceptions
     * raised by invokeAndWait propagate to the caller.
     */
    public Rectangle2D getLogicalBounds(final String name, final int weight, final int angle, final int size) throws Throwable
    {
        AWTUtilities.invokeAndWait(new Runnable()
        {

            public void run()
            {
                doCalculateCharSize(name, weight, angle, size);
            }

        });
        // The result is read from a field written on the event thread. Concurrent callers can
        // overwrite each other's result before it is read.
        return fCharSize;
    }

    protected void doCalculateCharSize(String name, int weight, int angle, int size)
    {
        assert EventQueue.isDispatchThread() : "Must call TextRasterizer from event dispatch thread";
        TextRasterizer rasterizer = new TextRasterizer();
        Font font = TextRasterizer.createFont(name, weight, angle, size);
        rasterizer.setMode(1);
        rasterizer.setupForLogicalBounds();
        rasterizer.setFont(font);
        // The bounds of the single character "x" serve as the character size.
        fCharSize = rasterizer.getLogicalBounds("x");
    }
}
