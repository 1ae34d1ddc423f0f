package com.mathworks.hg.print;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.image.BufferedImage;

/**
 * Interface supporting adaptation of a {@link Paint} or a {@link Color} in the context of
 * the requirement expressed by the specified {@link Graphics2D}.
 * 
 * @see ColorSpaceColorConverter
 * @see PaintConvertingGraphics2D
 */
public interface ColorConverter {
		
	/**
	 * Convert a {@link Paint} in a specific context.
	 * 
	 * @param gfx a <code>Graphics2D</code> containing a context (for example a <code>Composite</code>).
	 * @param paint a <code>Paint</code> to convert.
	 * 
	 * @return a <code>Paint</code> that will be used instead of the specified one.
	 */
	public abstract Paint convertPaint(Graphics2D gfx, Paint paint);
	
	/**
	 * Convert a {@link Color} in a specific context.
	 * 
	 * @param gfx a <code>Graphics2D</code> containing a context (for example a <code>Composite</code>).
	 * @param color a <code>Color</code> to convert.
	 * 
	 * @return a <code>Color</code> that will be used instead of the specified one.
	 */
	public abstract Color convert(Graphics2D gfx, Color color);
	
	/**
	 * Convert a {@link BufferedImage} in the appropriate <code>ColorSpace</code>.
	 * 
	 * @param gfx a <code>Graphics2D</code> containing a context (for example a <code>Composite</code>).
	 * @param image a <code>BufferedImage</code> to convert.
	 * 
	 * @return a <code>BufferedImage</code> that will be rendered instead of the specified one.
	 */
	public abstract BufferedImage convertImage(Graphics2D gfx, BufferedImage image);

}
