package com.mathworks.hg.uij;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

/**
 * This class provides methods for drawing 2D primitives using Java2D.
 */
public class JavaDrawable {

	/**
	 * Hints helper object
	 */
	private RenderingHintsHelper fHintsHelper = new RenderingHintsHelper();
	
	/**
	 * 2D drawing area
	 */
	private Graphics2D fGraphics2d = null;
	
	private float fPointSize = 1.0f;
	private float fLineWidth = 1.0f;
	private int fLineCapStyle = BasicStroke.CAP_BUTT;
	private int fLineJoinStyle = BasicStroke.JOIN_BEVEL;
	private int fLineStipplePattern = 0xffff;
	private int fLineStippleFactor = 1;
	private boolean fLineSmoothing = true;
	private ColorMap fCurrColormap = null;
	private TextureMap fCurrTexture = null; 
	
	/**
	 * This method setup rendering parameters.
	 * 
	 * @param antialiasing true to enable antialiasing
	 */
	private void setAntialiasingEnabled(boolean antialiasing) { 
		// Each draw call sets the hints again, so the antialiasing state is fixed per primitive
		// rather than kept from the previous call.
		fHintsHelper.setRenderingHints(fGraphics2d, antialiasing);
	}
	
	/**
	 * Constructor based on a Graphics2D object
	 * 
	 * @param g2d
	 */
	JavaDrawable(Graphics2D g2d) {
		fGraphics2d = g2d;
	}
	
	/**
	 * Returns a Graphics2D object of this JavaDrawable. It can be used as a
	 * surface for super paint operations
	 */
	public Graphics2D getGraphics2D() {
		return fGraphics2d;
	}
	
	/**
	 * Set the colormap for the rendering
	 * 
	 * @param colormap the colormap used for index colors
	 */
	public void setColormap(ColorMap colormap) {
		fCurrColormap = colormap;
	}

	/**
	 * Wraps a packed int pixel array as a BufferedImage; hasAlphaChannel chooses whether the top
	 * byte is read as alpha.
	 */
	private BufferedImage makeImage(int w, int h, int[] data, boolean hasAlphaChannel) {

		int[] bandMasks = null;
		DirectColorModel cm = null;
		if (hasAlphaChannel) {
			// Masks give the packed layout 0xAARRGGBB: red in bits 16-23, green 8-15, blue 0-7 and
			// alpha in the top byte. For example 0x80FF0000 is red at about half opacity.
			bandMasks = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 };
			cm = new DirectColorModel(32, bandMasks[0], bandMasks[1],
					bandMasks[2], bandMasks[3]);
		}
		else {
			// Without an alpha mask the top byte of each pixel is ignored and every pixel draws
			// opaque.
			bandMasks = new int[] { 0xFF0000, 0xFF00, 0xFF};
			cm = new DirectColorModel(32, bandMasks[0], bandMasks[1],
					bandMasks[2]);
		}
		
		// The buffer wraps the caller's array rather than copying it, so later writes to data show
		// up in the image; data must hold at least w * h packed pixels, one int per pixel.
		DataBufferInt buffer = new DataBufferInt(data, w * h);
		WritableRaster raster = Raster.createWritableRaster(
				new SinglePixelPackedSampleModel(buffer.getDataType(), w, h,
						bandMasks), buffer, new Point(0, 0));
		// The true flag marks the raster as alpha-premultiplied, so callers passing alpha data
		// must supply colour components already scaled by alpha.
		return new BufferedImage(cm, raster, true, null);
	}
	
	/**
	 * Creates a texture by converting a RGBA texture packed plane in a Buffered 
	 * to be used in Java2D methods
	 *  
	 * @param w width of texture
	 * @param h height of texture  
	 * @param data RGBA texture packed plane
	 */
	public BufferedImage createTexture(int w, int h, int[] data) {
		return makeImage(w, h, data, true);
	}
	
	/**
	 * Set the current texture to be applied on the current geometry
	 */
	public void setTexture(TextureMap texture) {
		fCurrTexture = texture;
	}

	/**
	 * Set the point size
	 * 
	 * @param pointSize a float value
	 */
	public void setPointSize(float pointSize) {
		fPointSize = pointSize;
	}

	/**
	 * Set the line width
	 * 
	 * @param lineWidth a float value
	 */
	public void setLineWidth(float lineWidth) {
		fLineWidth = lineWidth;
	}

	/**
	 * Sets the line stipple parameters
	 * 
	 * @param linePattern line stipple pattern
	 * @param lineStippleFactor line stipple factor
	 */
	public void setLineStipple(int linePattern, int lineStippleFactor) {
		fLineStipplePattern = linePattern;
		fLineStippleFactor = lineStippleFactor;
	}

	/**
	 * Enables/disables line smoothing
	 * 
	 * @param lineSmoothing 
	 */
	public void setLineSmoothing(boolean lineSmoothing) {		
		fLineSmoothing = lineSmoothing;
	}

	/**
	 * Does nothing; no surface attributes are set by this drawable.
	 */
	public void setSurfaceAttributes() {
	}

	public void setScissorRectangle(int x, int y, int w, int h, boolean enabled) {
		if (enabled) {
			// The clip replaces any clip already on the Graphics2D rather than intersecting with
			// it.
			fGraphics2d.setClip(x, y, w, h);
		}
		else {
			// A null clip removes clipping entirely.
			fGraphics2d.setClip(null);
		}
	}	
	
	private Color int2Color(int c) {
		// Alpha is kept only when the top byte is not 0xFF. For example 0xFF00FF00 gives an opaque
		// green through the cheaper path, while 0x8000FF00 keeps alpha 0x80.
		return new Color(c, (c & 0xFF000000) != 0xFF000000);
	}
	
	private void drawPoint(float centerX, float centerY, Color color) {		
		// Points are always antialiased, whatever fLineSmoothing says, so that the round shape
		// shows at small sizes.
		setAntialiasingEnabled(true);
		float w = fPointSize;
		float h = fPointSize;
		float halfW = w/2;
		float halfH = h/2;
		fGraphics2d.setPaint(color);
		// The arc width and height equal the box size, so the rounded rectangle is a circle, or an
		// ellipse if w and h ever differ.
		fGraphics2d.fill(new RoundRectangle2D.Float(centerX - halfW, centerY - halfH,
				w, h, w, h));
	}
	
	/**
	 * This method renders a point of size 'fPointSize' with color 'colour'.
	 * 
	 * @param centerX
	 * @param centerY
	 * @param colour
	 */
	public void drawSolidPoint(float centerX, float centerY, int colour) {
		Color c = int2Color(colour);
		drawPoint(centerX, centerY, c);
	}

	/**
	 * This method renders a point of size 'fPointSize' with color mapped by 
	 * index 'colorIndex'.
	 *
	 * @param centerX
	 * @param centerY
	 * @param colorIndex valid value is [0,1]
	 */
	public void drawIndexPoint(float centerX, float centerY, float colorIndex) {
		Color c = Color.WHITE;
		if (fCurrColormap != null) {
			// colorIndex in [0,1] is scaled to a table position. For example 0.5 with a length of
			// 64 gives 32, but 1.0 gives 64, which is one past the last entry, so getColor must
			// cope with that value.
			int idx = (int) (colorIndex * fCurrColormap.getLength());
			c = fCurrColormap.getColor(idx);
		}
		drawPoint(centerX, centerY, c);
	}
	
	public void drawTexturedPoint(float centerX, float centerY, float u, float v) {
		Color c = Color.WHITE;
		if (fCurrTexture != null) {
			int w = fCurrTexture.getWidth();
			int h = fCurrTexture.getHeight();
			// u and v are scaled to texel positions in the same way, so u = 1.0 gives a column
			// equal to the width.
			c = fCurrTexture.getColor((int)(u*w), (int)(v*h));
		}
		drawPoint(centerX, centerY, c);
	}
    
	private Stroke createStroke() {
		BasicStroke stroke = null;
		// The pattern is matched exactly against these six values; any other value, including the
		// default 0xffff, falls back to a plain solid stroke of fLineWidth with default cap and
		// join.
		switch( fLineStipplePattern ) {
			case 0x03FF: // _ _ _
				stroke = new BasicStroke((float)fLineWidth, fLineCapStyle, 
						fLineJoinStyle, 1.0f, 
    					new float[]{10, 6}, 0.0f);
				break;
			case 0x1111: // . . . .
				stroke = new BasicStroke(fLineWidth, fLineCapStyle, 
						fLineJoinStyle, 1.0f, 
						new float[]{1, 3}, 0.0f);
				break;
			case 0x0F0F:
				stroke = new BasicStroke((float)fLineWidth, fLineCapStyle, 
						fLineJoinStyle, 1.0f, 
    					new float[]{4 * fLineStippleFactor, 4 * fLineStippleFactor}, 0.0f); 
				break;
			case 0x18FF: // _._
				stroke = new BasicStroke(fLineWidth, fLineCapStyle, 
						fLineJoinStyle, 1.0f, 
    					new float[]{8, 3, 2, 3}, 0.0f);
				break;
			case 0x5555:
				stroke = new BasicStroke(fLineWidth, fLineCapStyle, 
						fLineJoinStyle, 1.0f, 
    					new float[]{1 * fLineStippleFactor, 1 * fLineStippleFactor}, 0.0f);
				break;
			case 0x6F6F: //  _._
				stroke = new BasicStroke(fLineWidth, fLineCapStyle, 
						fLineJoinStyle, 1.0f, 
    					new float[]{4 * fLineStippleFactor, 1 * fLineStippleFactor, 
						2* fLineStippleFactor, 1 * fLineStippleFactor}, 0.0f);
				break;
			default:
    			stroke = new BasicStroke((float)fLineWidth);
			break;						
		}

		return stroke;
	}
	
	public void drawSolidLine(float x0, float y0, float x1, float y1, Color c1) {
		setAntialiasingEnabled(fLineSmoothing);
		fGraphics2d.setStroke(createStroke());
		
		fGraphics2d.setPaint(c1);
		fGraphics2d.draw(new Line2D.Float(x0, y0, x1, y1));
	}
	
	/**
	 * Render a solid line from (x0,y0) to (x1,y1). Line width is 
	 * 'fLineWidth'.
	 *  
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param c line color
	 */
	public void drawSolidLine(float x0, float y0, float x1, float y1, int c) {
		drawSolidLine(x0, y0, x1, y1, int2Color(c));
	}
	
	/**
	 * Render a solid line strip from first to last point. Line width is  
	 * 'fLineWidth'.
	 * 
	 * @param vertices list of vertices defining the strip line
	 * @param colour line color
	 */
	public void drawSolidLineStrip(Vector<Point2D.Float> vertices, int colour) {		
		setAntialiasingEnabled(fLineSmoothing);
		fGraphics2d.setStroke(createStroke());		
		
		fGraphics2d.setPaint(int2Color(colour));							
		GeneralPath gp = new GeneralPath();
	    Shape line = new Polyline(vertices);
	    gp.append(line, false);
	    fGraphics2d.draw(gp);				
	}
	
	/**
	 * This method renders a line between points (x0,y0) and (x1,y1) following
	 * linear interpolation of colors 'color0' and 'color1'. The line width is 
	 * 'lineWidth'.
	 * 
	 * @param x0              initial (x,y) point
	 * @param y0
	 * @param x1              final (x,y) point
	 * @param y1
	 * @param color0          first rgba color
	 * @param color1          second rgba color
	 */	
	public void drawInterpRGBLine(float x0, float y0, float x1, float y1, 
			int color0, int color1) {		
		// Equal end colours skip the gradient and take the cheaper solid path, which also sets the
		// paint through drawSolidLine.
		if (color0 == color1) {
			drawSolidLine(x0, y0, x1, y1, color0);
		}
		else {				
			setAntialiasingEnabled(fLineSmoothing);
			Shape line = new Line2D.Float(x0, y0, x1, y1);
			// The line is turned into its stroked outline and filled, because a GradientPaint
			// needs an area to fill; the stipple dashes are kept in that outline.
			line = createStroke().createStrokedShape(line);
			fGraphics2d.setPaint(new GradientPaint(new Point2D.Float(x0, y0),
					int2Color(color0), new Point2D.Float(x1, y1), int2Color(color1)));
			fGraphics2d.fill(line);
		}
	}
	
	/**
	 * This operation is equivalent to drawInterpRGBLine but color are given as
	 * indexes on the currently setted color map.
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param i0         first color index
	 * @param i1         second color index
	 * @param depth0
	 * @param depth1
	 */
	public void drawInterpIndexLine(float x0, float y0, float x1, float y1,
			float i0, float i1, float depth0, float depth1) {
		if (i0 == i1 && fCurrColormap != null) {
			// Without a colormap equal indices take the fill path below, like different ones.
			// Math.floor matches the int cast for non-negative indices and rounds toward minus
			// infinity for negative ones.
			int idx = (int) Math.floor(i0 * fCurrColormap.getLength());
			drawSolidLine(x0, y0, x1, y1, fCurrColormap.getColor(idx));
		}
		else {		
			setAntialiasingEnabled(fLineSmoothing);
			Shape line = new Line2D.Float(x0, y0, x1, y1);
			line = createStroke().createStrokedShape(line);
	
			// When no colormap is set, the fill uses whatever paint is still on the Graphics2D
			// from an earlier call.
			if (fCurrColormap != null) {
				fGraphics2d.setPaint(new ColormapPaint(x0, y0, i0, depth0, 
						x1, y1, i1, depth1, fCurrColormap));
			}
			fGraphics2d.fill(line);
		}
	}
	
	/**
	 * This operation is equivalent to drawInterpIndexLine but lighting is added.
     * 
     * @param x0 the x component of the first vertex.
     * @param y0 the y component of the first vertex.
     * @param x1 the x component of the second vertex.
     * @param y1 the y component of the second vertex.
     * @param i0 the first color index
     * @param i1 the second color index
     * @param depth0 the depth component for the first vertex.
     * @param depth1 the depth component for the second vertex.
     * @param u0 the x component of the first vertex in the light space.
     * @param v0 the y component of the first vertex in the light space.
     * @param w0 the z component of the first vertex in the light space.
     * @param u1 the x component of the second vertex in the light space.
     * @param v1 the y component of the second vertex in the light space.
     * @param w1 the z component of the second vertex in the light space.
	 * @param px0 the x component of the first vertex in the view space.
	 * @param py0 the y component of the first vertex in the view space.
	 * @param pz0 the z component of the first vertex in the view space.
	 * @param px1 the x component of the second vertex in the view space.
	 * @param py1 the y component of the second vertex in the view space.
	 * @param pz1 the z component of the second vertex in the view space.
     */
	public void drawLitInterpIndexLine(float x0, float y0, float x1, float y1, float i0, float i1, 
			float depth0, float depth1, float u0, float v0, float w0, float u1, float v1, float w1,
			float px0, float py0, float pz0, float px1, float py1, float pz1) {
		setAntialiasingEnabled(fLineSmoothing);
		Shape line = new Line2D.Float(x0, y0, x1, y1);
		line = createStroke().createStrokedShape(line);

		// As with the other paint methods, a null colormap leaves the previous paint in place.
		if (fCurrColormap != null) {
			fGraphics2d.setPaint(new LitColormapPaint(x0, y0, i0, depth0, u0, v0, w0, px0, py0, pz0, x1, y1, i1, depth1, u1, v1, w1,
					px1, py1, pz1, fCurrColormap));
		}
		
		fGraphics2d.fill(line);
	}
	
	/**
	 * This operation is equivalent to drawInterpIndexLine but texture mapping is applied
	 * 
     * @param x0 the x component of the first vertex.
     * @param y0 the y component of the first vertex.
     * @param x1 the x component of the second vertex.
     * @param y1 the y component of the second vertex.
	 * @param u0 the x component of the first vertex in the texture space.
	 * @param v0 the y component of the first vertex in the texture space.
	 * @param u1 the x component of the second vertex in the texture space.
	 * @param v1 the y component of the second vertex in the texture space.
     * @param depth0 the depth component for the first vertex.
     * @param depth1 the depth component for the second vertex.
	 */
	public void drawTexturedLine(float x0, float y0, float x1, float y1, float u0,
			float v0, float u1, float v1, float depth0, float depth1) {		
		setAntialiasingEnabled(fLineSmoothing);
		Shape line = new Line2D.Float(x0, y0, x1, y1);
		line = createStroke().createStrokedShape(line);

		// A null texture leaves the previous paint in place, so the line takes the last colour or
		// paint that was used.
		if (fCurrTexture != null) {
			fGraphics2d.setPaint(new Texture2DPaint(x0, y0,	u0, v0, depth0, x1, y1, u1, v1, depth1, fCurrTexture));
		}
		fGraphics2d.fill(line);
	}
	
	/**
	 * This operation is equivalent to drawTexturedLine but lighting is added
	 * 
     * @param x0 the x component of the first vertex.
     * @param y0 the y component of the first vertex.
     * @param x1 the x component of the second vertex.
     * @param y1 the y component of the second vertex.
	 * @param u0 the u component of the first vertex in the texture space.
	 * @param v0 the v component of the first vertex in the texture space.
	 * @param u1 the u component of the second vertex in the texture space.
	 * @param v1 the v component of the second vertex in the texture space.
     * @param depth0 the depth component for the first vertex.
     * @param depth1 the depth component for the second vertex.
     * @param lu0 the x component of the first vertex in the light space.
     * @param lv0 the y component of the first vertex in the light space.
     * @param lw0 the z component of the first vertex in the light space.
     * @param lu1 the x component of the second vertex in the light space.
     * @param lv1 the y component of the second vertex in the light space.
     * @param lw1 the z component of the second vertex in the light space.
	 * @param px0 the x component of the first vertex in the view space.
	 * @param py0 the y component of the first vertex in the view space.
	 * @param pz0 the z component of the first vertex in the view space.
	 * @param px1 the x component of the second vertex in the view space.
	 * @param py1 the y component of the second vertex in the view space.
	 * @param pz1 the z component of the second vertex in the view space.
	 **/
	public void drawLitTexturedLine(float x0, float y0, float x1, float y1, float u0, float v0, float u1, float v1, 
			float depth0, float depth1, float lu0, float lv0, float lw0, float lu1, float lv1, float lw1, 
			float px0, float py0, float pz0, float px1, float py1, float pz1) {
		setAntialiasingEnabled(fLineSmoothing);
		Shape line = new Line2D.Float(x0, y0, x1, y1);
		line = createStroke().createStrokedShape(line);

		if (fCurrTexture != null) {
			fGraphics2d.setPaint(new LitTexture2DPaint(x0, y0, u0, v0, depth0, lu0, lv0, lw0, px0, py0, pz0, x1, y1, u1, v1, depth1, lu1, lv1, lw1, 
	    			px1, py1, pz1, fCurrTexture));
		}
		fGraphics2d.fill(line);
	}

	public void fillSolidTriangle(float x0, float y0, float x1,
			float y1, float x2, float y2, Color color) {
		// Filled shapes are never antialiased, so the shared edges of adjacent triangles do not
		// show seams.
		setAntialiasingEnabled(false);
		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x1, y1);
		path.lineTo(x2, y2);
		path.closePath();
		fGraphics2d.setPaint(color);
		fGraphics2d.fill(path);
		
	}

	public void fillSolidTriangle(float x0, float y0, float x1,
			float y1, float x2, float y2, int c) {
		Color color = int2Color(c);
		fillSolidTriangle(x0, y0, x1, y1, x2, y2, color);
	}

	/**
	 * Fill a triangle which vertices are (x0,y0), (x1,y1) and (x2,y2),
	 * interpolating the colors 'c0', 'c1' and 'c2'.
	 *
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param c0
	 * @param c1
	 * @param c2
	 */        
	public void fillInterpRGBTriangle(float x0, float y0, float x1, float y1,
			float x2, float y2, int c0, int c1, int c2) {		
		// When all three colours are equal the Gouraud paint is skipped and a flat fill is used
		// instead.
		if (c0 == c1 && c1 == c2) {
			fillSolidTriangle(x0, y0, x1, y1, x2, y2, c0);
		}
		else {
			setAntialiasingEnabled(false);
			GeneralPath path = new GeneralPath();
			path.moveTo(x0, y0);
			path.lineTo(x1, y1);
			path.lineTo(x2, y2);
			path.closePath();
			fGraphics2d.setPaint(new GouraudPaint(new Point2D.Float(x0,y0), c0, 
					new Point2D.Float(x1,y1), c1, new Point2D.Float(x2,y2), c2));
			fGraphics2d.fill(path);
		}	
	}

	/**
	 * This operation is equivalent to fillInterpRGBTriangle but color are 
	 * given as indexes on the currently set color map
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param i0          first color index in [0,1]
 	 * @param i1          second color index
 	 * @param i2          third color index
	 * @param depth0
	 * @param depth1
	 * @param depth2
	 */        
	public void fillInterpIndexTriangle(float x0, float y0, float x1, float y1,
			float x2, float y2, float i0, float i1, float i2, float depth0,
			float depth1, float depth2) {		
		if (i0 == i1 && i1 == i2 && fCurrColormap != null) {
			// As in drawInterpIndexLine, this path is taken only with a colormap.
			int idx = (int) Math.floor(i0 * fCurrColormap.getLength());
			fillSolidTriangle(x0, y0, x1, y1, x2, y2, fCurrColormap.getColor(idx));
		}
		else {		
			setAntialiasingEnabled(false);
			GeneralPath path = new GeneralPath();
			path.moveTo(x0, y0);
			path.lineTo(x1, y1);
			path.lineTo(x2, y2);
			path.closePath();
	
			if (fCurrColormap != null) {
				fGraphics2d.setPaint(new ColormapPaint(x0, y0, i0, depth0, x1, y1, i1, 
						depth1, x2, y2, i2, depth2, fCurrColormap));
			}
			fGraphics2d.fill(path);
		}		
	}

	/**
	 * This operation is equivalent to fillInterpIndexTriangle but lighting is added.
	 * 
	 * @param x0 the x component of the first vertex.
	 * @param y0 the y component of the first vertex.
	 * @param x1 the x component of the second vertex.
	 * @param y1 the y component of the second vertex.
	 * @param x2 the x component of the third vertex.
	 * @param y2 the y component of the third vertex.
	 * @param i0 the first color index
	 * @param i1 the second color index
	 * @param i2 the third color index
	 * @param depth0 the depth component for the first vertex.
	 * @param depth1 the depth component for the second vertex.
	 * @param depth2 the depth component for the third vertex.
	 * @param u0 the x component of the first vertex in the light space.
	 * @param v0 the y component of the first vertex in the light space.
	 * @param w0 the z component of the first vertex in the light space.
	 * @param u1 the x component of the second vertex in the light space.
	 * @param v1 the y component of the second vertex in the light space.
	 * @param w1 the z component of the second vertex in the light space.
	 * @param u2 the x component of the third vertex in the light space.
	 * @param v2 the y component of the third vertex in the light space.
	 * @param w2 the z component of the third vertex in the light space.
	 * @param px0 the x component of the first vertex in the view space.
	 * @param py0 the y component of the first vertex in the view space.
	 * @param pz0 the z component of the first vertex in the view space.
	 * @param px1 the x component of the second vertex in the view space.
	 * @param py1 the y component of the second vertex in the view space.
	 * @param pz1 the z component of the second vertex in the view space.
	 * @param px2 the x component of the third vertex in the view space.
	 * @param py2 the y component of the third vertex in the view space.
	 * @param pz2 the z component of the third vertex in the view space.
	 */
	public void fillLitInterpIndexTriangle(float x0, float y0, float x1, float y1,
			float x2, float y2, float i0, float i1, float i2, float depth0,
			float depth1, float depth2, float u0, float v0, float w0, 
			float u1, float v1, float w1, float u2, float v2, float w2,
			float px0, float py0, float pz0, float px1, float py1, float pz1,
			float px2, float py2, float pz2) {		
		
			// Unlike the unlit variants, there is no equal-index shortcut here; the lit paint is
			// always used when a colormap is present.
			setAntialiasingEnabled(false);
			GeneralPath path = new GeneralPath();
			path.moveTo(x0, y0);
			path.lineTo(x1, y1);
			path.lineTo(x2, y2);
			path.closePath();
	
			if (fCurrColormap != null) {
				fGraphics2d.setPaint(new LitColormapPaint(x0, y0, i0, depth0, u0, v0, w0, px0, py0, pz0,
						x1, y1, i1, depth1, u1, v1, w1, px1, py1, pz1, 
						x2, y2, i2, depth2, u2, v2, w2, px2, py2, pz2, fCurrColormap));
			}
			fGraphics2d.fill(path);	
	}

	/**
	 * Fill a triangle which vertices are (x0,y0), (x1,y1) and (x2,y2). Texture
	 * mapping is performed using mapping coordinates (u0,v0), (u1,v1) and 
	 * (u2,v2) for the three vertices.
	 * 
	 * @param x0
	 * @param y0
	 * @param x1
	 * @param y1
	 * @param x2
	 * @param y2
	 * @param u0
	 * @param v0
	 * @param u1
	 * @param v1
	 * @param u2
	 * @param v2
	 * @param depth0
	 * @param depth1
	 * @param depth2
	 */
	public void fillTexturedTriangle(float x0, float y0, float x1, float y1,
			float x2, float y2, float u0, float v0, float u1, float v1, 
			float u2, float v2, float depth0, float depth1, float depth2) {		
		setAntialiasingEnabled(false);
		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x1, y1);
		path.lineTo(x2, y2);
		path.closePath();

		if (fCurrTexture != null){
			fGraphics2d.setPaint( new Texture2DPaint(x0, y0, u0, v0, depth0, x1, y1, u1, v1, depth1, x2, y2, u2, v2, depth2, fCurrTexture) );
		}
		fGraphics2d.fill(path);		
	}

	/**
	 * This operation is equivalent to fillTexturedTriangle but lighting is added.
	 * 
	 * @param x0 the x component of the first vertex.
	 * @param y0 the y component of the first vertex.
	 * @param x1 the x component of the second vertex.
	 * @param y1 the y component of the second vertex.
	 * @param x2 the x component of the third vertex.
	 * @param y2 the y component of the third vertex.
	 * @param u0 the x texture coordinate of the first vertex.
	 * @param v0 the y texture coordinate of the first vertex.
	 * @param u1 the x texture coordinate of the second vertex.
	 * @param v1 the y texture coordinate of the second vertex.
	 * @param u2 the x texture coordinate of the third vertex.
	 * @param v2 the y texture coordinate of the third vertex.
	 * @param depth0 the depth component for the first vertex.
	 * @param depth1 the depth component for the second vertex.
	 * @param depth2 the depth component for the third vertex.
	 * @param lu0 the x component of the first vertex in the light space.
	 * @param lv0 the y component of the first vertex in the light space.
	 * @param lw0 the z component of the first vertex in the light space.
	 * @param lu1 the x component of the second vertex in the light space.
	 * @param lv1 the y component of the second vertex in the light space.
	 * @param lw1 the z component of the second vertex in the light space.
	 * @param lu2 the x component of the third vertex in the light space.
	 * @param lv2 the y component of the third vertex in the light space.
	 * @param lw2 the z component of the third vertex in the light space.
	 * @param px0 the x component of the first vertex in the view space.
	 * @param py0 the y component of the first vertex in the view space.
	 * @param pz0 the z component of the first vertex in the view space.
	 * @param px1 the x component of the second vertex in the view space.
	 * @param py1 the y component of the second vertex in the view space.
	 * @param pz1 the z component of the second vertex in the view space.
	 * @param px2 the x component of the third vertex in the view space.
	 * @param py2 the y component of the third vertex in the view space.
	 * @param pz2 the z component of the third vertex in the view space.
	 */
	public void fillLitTexturedTriangle(float x0, float y0, float x1, float y1,
			float x2, float y2, float u0, float v0, float u1, float v1, 
			float u2, float v2, float depth0, float depth1, float depth2, 
			float lu0, float lv0, float lw0, float lu1, float lv1, float lw1, 
			float lu2, float lv2, float lw2, float px0, float py0, float pz0,
			float px1, float py1, float pz1,	float px2, float py2, float pz2) {				
				
			setAntialiasingEnabled(false);			
			GeneralPath path = new GeneralPath();
			path.moveTo(x0, y0);
			path.lineTo(x1, y1);
			path.lineTo(x2, y2);
			path.closePath();
			
			if (fCurrTexture != null) {
				fGraphics2d.setPaint(new LitTexture2DPaint(x0, y0, u0, v0, depth0,
					lu0, lv0, lw0, px0, py0, pz0,
					x1, y1, u1, v1, depth1,
					lu1, lv1, lw1, px1, py1, pz1,
					x2, y2, u2, v2, depth2,
					lu2, lv2, lw2, px2, py2, pz2, fCurrTexture));			
			}
			fGraphics2d.fill(path);				
	}

	public void fillSolidQuad(float x0, float y0, float x1,
			float y1, float x2, float y2, float x3,
			float y3, Color color) {
		
		setAntialiasingEnabled(false);
		GeneralPath path = new GeneralPath();
		path.moveTo(x0, y0);
		path.lineTo(x1, y1);
		path.lineTo(x2, y2);
		path.lineTo(x3, y3);
		path.closePath();
		fGraphics2d.setPaint(color);
		fGraphics2d.fill(path);	
		
	}

	public void fillSolidQuad(float x0, float y0, float x1,
			float y1, float x2, float y2, float x3,
			float y3, int c) {
		
		Color color = int2Color(c);
		fillSolidQuad(x0, y0, x1, y1, x2, y2, x3, y3, color);
	}

	    
	public void fillInterpRGBQuad(float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, int c0, int c1, 
			int c2, int c3) {
		// A quad with one colour is filled in one pass; otherwise it is split along the diagonal
		// from vertex 0 to vertex 2, so the quad must be convex or at least splittable along that
		// diagonal.
		if (c0 == c1 && c1 == c2 && c2 == c3) {
			fillSolidQuad(x0, y0, x1, y1, x2, y2, x3, y3, c0);
		} else {
			fillInterpRGBTriangle(x0, y0, x1, y1, x2, y2, c0, c1, c2);
			// The second triangle is 2,3,0, which keeps the same winding as the first and carries
			// each vertex's colour with it.
			fillInterpRGBTriangle(x2, y2, x3, y3, x0, y0, c2, c3, c0);
		}		
	}

	    	          
	public void fillInterpIndexQuad(float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, float i0, float i1, float i2,
			float i3, float depth0, float depth1, float depth2, float depth3) {		
		if (i0 == i1 && i1 == i2 && i2 == i3 && fCurrColormap != null) {
			// Taken only with a colormap, like the triangle shortcut.
			int idx = (int) Math.floor(i0 * fCurrColormap.getLength());
			fillSolidQuad(x0, y0, x1, y1, x2, y2, x3, y3, fCurrColormap.getColor(idx));
		} else {
			fillInterpIndexTriangle(x0, y0, x1, y1, x2, y2, i0, i1, i2, 
					depth0, depth1, depth2);
			// The depths follow the same vertex order, 2,3,0, as the positions and indices.
			fillInterpIndexTriangle(x2, y2, x3, y3, x0, y0, i2, i3, i0, 
					depth2, depth3, depth0);
		}		
	}

	/**    
	 * This operation is equivalent to fillInterpIndexQuad but lighting is added.
	 */	          
	public void fillLitInterpIndexQuad(float x0, float y0, float x1, float y1,
			float x2, float y2, float x3, float y3, 
			float i0, float i1, float i2, float i3, 
			float depth0, float depth1, float depth2, float depth3,
			float u0, float v0, float w0, float u1, float v1, float w1,
			float u2, float v2, float w2, float u3, float v3, float w3, 
			float px0, float py0, float pz0, float px1, float py1, float pz1,
			float px2, float py2, float pz2, float px3, float py3, float pz3) {

		fillLitInterpIndexTriangle(x0, y0, x1, y1, x2, y2, i0, i1, i2, 
				depth0, depth1, depth2,
				u0, v0, w0, u1, v1, w1, u2, v2, w2, 
				px0, py0, pz0, px1, py1, pz1, px2, py2, pz2);
		// The lit quad has no shortcut and always draws two lit triangles sharing the 0-2
		// diagonal.
		fillLitInterpIndexTriangle(x2, y2, x3, y3, x0, y0, i2, i3, i0, 
				depth2, depth3, depth0,
				u2, v2, w2, u3, v3, w3, u0, v0, w0, 
				px2, py2, pz2, px3, py3, pz3, px0, py0, pz0);
	}
	
	/**    
	 * This operation is equivalent to fillTexturedTriangle adapted for a quad.
	 */	
	public void fillTexturedQuad(float x0, float y0, float x1,
			float y1, float x2, float y2, float x3, float y3, float u0, 
			float v0, float u1, float v1, float u2, float v2, float u3, 
			float v3, float depth0, float depth1, float depth2, float depth3) {

			fillTexturedTriangle(x0, y0, x1, y1, x2, y2, u0, v0, u1, v1, 
					u2, v2, depth0, depth1, depth2);
			// Texture coordinates are reordered with their vertices, so the texture stays
			// continuous across the shared diagonal.
			fillTexturedTriangle(x2, y2, x3, y3, x0, y0, u2, v2, u3, v3, 
					u0, v0, depth2, depth3, depth0);
	}

	/**    
	 * This operation is equivalent to fillLitTexturedTriangle adapted for a quad.
	 */
	public void fillLitTexturedQuad(
			float x0, float y0, float x1, float y1, float x2, float y2, float x3, float y3,
			float u0, float v0, float u1, float v1, float u2, float v2, float u3, float v3,
			float depth0, float depth1, float depth2, float depth3, 
			float lu0, float lv0, float lw0, float lu1, float lv1, float lw1, 
			float lu2, float lv2, float lw2, float lu3, float lv3, float lw3,
			float px0, float py0, float pz0, float px1, float py1, float pz1,
			float px2, float py2, float pz2, float px3, float py3, float pz3) {
			
			fillLitTexturedTriangle(
					x0, y0, x1, y1, x2, y2, u0, v0, u1, v1,	u2, v2, 
					depth0, depth1, depth2,					
					lu0, lv0, lw0, lu1, lv1, lw1, lu2, lv2, lw2, 
					px0, py0, pz0, px1, py1, pz1, px2, py2, pz2);
			// Every per-vertex group, including light-space and view-space values, is rotated to
			// the 2,3,0 order.
			fillLitTexturedTriangle(
					x2, y2, x3, y3, x0, y0, u2, v2, u3, v3, 
					u0, v0, depth2, depth3, depth0, 
					lu2, lv2, lw2, lu3, lv3, lw3, lu0, lv0, lw0,
					px2, py2, pz2, px3, py3, pz3, px0, py0, pz0);
	}
	
	public void clearBackground(int width, int height, float r, float g, float b, float a) {
		// Does nothing when no graphics is attached. The float components must each lie in [0,1],
		// or the Color constructor throws.
		if (fGraphics2d != null) {
			// This sets the colour, not the paint, so it also replaces any gradient or texture
			// paint left from an earlier draw.
			Color color = new Color(r, g, b, a);
			fGraphics2d.setColor(color);
			fGraphics2d.fillRect(0, 0, width, height);			
		}
	}
}
