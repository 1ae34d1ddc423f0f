/*
 * Wraps a Graphics so that any MWBasicStroke passed to setStroke is replaced by a plain
 * BasicStroke built from its unclamped line width. Every other stroke passes through unchanged.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.uij.MWBasicStroke;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Stroke;

public class UnclampedStrokeGraphics2D extends Graphics2DDecorator
{
    // Constructors
    // ---------------------------------------------------------------------------------------------------------------------
    public UnclampedStrokeGraphics2D(Graphics aDelegate)
    {
        super(aDelegate);
    }
    
    protected Graphics doCreateNew(Graphics inner)
    {
        // Returns a decorator of the same kind around the given graphics, so graphics made through
        // this hook keep the same stroke handling.
        return new UnclampedStrokeGraphics2D(inner);
    }
    
    
    // Overrides Graphics2DDecorator
    // ---------------------------------------------------------------------------------------------------------------------
    public void setStroke(Stroke s)
    {
        if (s instanceof MWBasicStroke)
        {
            MWBasicStroke mwStroke = (MWBasicStroke) s;
            float unclampedWidth = mwStroke.getUnclampedLineWidth();
            // Only the width changes: end cap, join, miter limit, dash array and dash phase are
            // copied from the original stroke.
            BasicStroke newStroke = new BasicStroke(unclampedWidth, 
                                                    mwStroke.getEndCap(), 
                                                    mwStroke.getLineJoin(), 
                                                    mwStroke.getMiterLimit(), 
                                                    mwStroke.getDashArray(), 
                                                    mwStroke.getDashPhase());
            super.setStroke(newStroke);
        }
        else
        {
            super.setStroke(s);
        }
        
    }
}
