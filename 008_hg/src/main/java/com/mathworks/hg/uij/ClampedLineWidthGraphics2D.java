package com.mathworks.hg.uij;

import com.mathworks.hg.print.Graphics2DDecorator;
import com.mathworks.hg.print.HGPrintRenderingHints;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Stroke;

/**
 * GraphicsDecorator that will clamp the line width to an arbitrary minimum width.
 */
public class ClampedLineWidthGraphics2D extends Graphics2DDecorator
{
	// Member Variables
	private float fClampWidth;

	/**
	 * Construct a ClampedLineWidthGraphics2D.
	 * @param g the Graphics 2D object to proxy
	 * @param clampWidth the minimum line width
	 */
	public ClampedLineWidthGraphics2D(Graphics g, float clampWidth)
	{
		super(g);
		fClampWidth = clampWidth;
	}

	/**
	 * Create a new ClampedLineWidthGraphics2D object wrapping the argument in a decorator.
	 * @param g the graphics to proxy
	 * @return a new ClampedLineWidthGraphics2D object
	 */
	protected Graphics doCreateNew(Graphics g)
	{
		// The copy keeps this clamp width, so graphics derived through create() still enforce the
		// same minimum.
		return new ClampedLineWidthGraphics2D(g, fClampWidth);
	}

	public void setStroke(final Stroke stroke)
	{
        // clamp unless the rendering hint explicitly turns it off
        Object clampHint = getRenderingHint(HGPrintRenderingHints.CLAMP_LINEWIDTH_KEY);
        // A missing hint means clamp; a non-Boolean hint value would throw ClassCastException
        // here.
        boolean shouldClamp = ((clampHint == null) || ((Boolean) clampHint).booleanValue());

		// Only BasicStroke exposes a width to rebuild; any other Stroke passes through unchanged
		// even when clamping is on.
		if (shouldClamp && stroke instanceof BasicStroke)
		{
			BasicStroke bs = (BasicStroke) stroke;

            float lineWidth = bs.getLineWidth();
            if (lineWidth < fClampWidth)
            {
                lineWidth = fClampWidth;
            }
			// Rebuilds the stroke with only the width changed, so caps, joins, miter limit and
			// dash pattern are kept.
			super.setStroke(new BasicStroke(lineWidth, bs.getEndCap(), bs.getLineJoin(),
                                            bs.getMiterLimit(), bs.getDashArray(), bs.getDashPhase()));
		}
        else
        {
            super.setStroke(stroke);
		}
	}
}
