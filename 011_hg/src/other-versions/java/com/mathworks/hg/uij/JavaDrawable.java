/*
 * Renders points, lines, triangles and quads onto a wrapped Graphics2D, keeping drawing state
 * (point size, line width, stipple, smoothing, current colormap and texture) that the setters
 * record and later draw calls read. Each draw call first picks an antialiasing mode: points always
 * turn it on, lines follow the line smoothing flag, and filled polygons turn it off. Lines are
 * built from a stroke that createStroke derives from the stipple pattern. Interpolated, indexed
 * and textured lines are turned into stroked outlines and filled with a per-vertex paint. Quads
 * with interpolated attributes are split into two triangles along the corner 1 to corner 3
 * diagonal. Indexed and textured calls need setColormap or setTexture first, otherwise the
 * Graphics2D keeps whatever paint it last had.
 */
package com.mathworks.hg.uij;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.util.Vector;

public class JavaDrawable {

	/**
	 * Target of every draw and state call; supplied only through the constructor, so a null here
	 * makes every method except clearBackground throw.
	 */
	private Graphics2D fGraphics2d = null;
	/**
	 * Read only by drawPoint, which draws a box one unit larger than this value.
	 */
	private float fPointSize = 1.0f;
	private float fLineWidth = 1.0f;
	/**
	 * Cap and join styles reach only the patterned strokes in createStroke; the solid fallback
	 * uses BasicStroke's own defaults.
	 */
	private int     fLineCapStyle =  BasicStroke.CAP_BUTT;  
	private int     fLineJoinStyle =  BasicStroke.JOIN_BEVEL;  
	/**
	 * Pattern value 0xFFFF selects a solid line, and so does any value createStroke has no case
	 * for.
	 */
	private int     fLineStipplePattern = 0xFFFF;
	/**
	 * Multiplies dash and gap lengths, but only for the patterns whose cases reference it.
	 */
	private int     fLineStippleFactor = 1;
	/**
	 * Applied as the antialiasing mode by every line method; points and fills ignore it.
	 */
	private boolean fLineSmoothing = true;
	/**
	 * When null, indexed points draw white and indexed lines and fills leave the previous paint in
	 * place.
	 */
	private ColorMap fCurrColormap = null;
	/**
	 * When null, textured points draw white and textured lines and fills leave the previous paint
	 * in place.
	 */
	private TextureMap fCurrTexture = null;
	/**
	 * Cached copy of the antialiasing mode last requested, starting as off, so repeated draws in
	 * the same mode skip resetting the hints.
	 */
	private boolean fAntialiasingEnabled = false;

	/**
	 * Touches the Graphics2D only when the requested mode differs from the cached flag, so the
	 * result depends on the flag matching the hints actually set.
	 */
	private void setAntialiasingEnabled(boolean value) {
	    
	    if (fAntialiasingEnabled != value) {
	        fAntialiasingEnabled = value;

	        if (fAntialiasingEnabled) {
	            fGraphics2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING,
	                                                             RenderingHints.VALUE_ANTIALIAS_ON));
	        } else {
	            fGraphics2d.setRenderingHints(new RenderingHints(RenderingHints.KEY_ANTIALIASING, 
	                                                             RenderingHints.VALUE_ANTIALIAS_OFF));
	        }
	    }
	}
	
	JavaDrawable(Graphics2D g2d) {
		fGraphics2d = g2d;
	}

	public void setColormap(ColorMap colormap) {
		fCurrColormap = colormap;
	}

	/**
	 * Wraps a packed int pixel array as an image: with alpha each int is read as 0xAARRGGBB,
	 * without it as 0xRRGGBB and the top byte is ignored. The array must hold at least
	 * width*height entries. The raster is built on the array itself, and the image is flagged as
	 * premultiplied.
	 */
	private BufferedImage makeImage(int width, int height, 
			int pixels[], boolean alpha)
	{
		SampleModel sm;
		ColorModel cm;
		
		if(alpha) {
			int[] bitMasks = {0xFF0000,0xFF00,0xFF,0xFF000000};
			cm = new DirectColorModel(32, bitMasks[0],bitMasks[1],bitMasks[2],bitMasks[3]);
			sm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height,
					bitMasks);
		} else {
			int[] bitMasks = {0xFF0000,0xFF00,0xFF};
			cm = new DirectColorModel(32, bitMasks[0],bitMasks[1],bitMasks[2]);
			sm = new SinglePixelPackedSampleModel(DataBuffer.TYPE_INT, width, height,
					bitMasks);
		}

		DataBuffer db = new DataBufferInt(pixels, width*height);		
		WritableRaster raster = Raster.createWritableRaster(sm, db, new Point(0,0));
		BufferedImage texImg = new BufferedImage(cm, raster, true, null);
		return texImg;
	}

	/**
	 * Textures are always built with an alpha channel, so each pixel's top byte is its alpha.
	 */
	public BufferedImage createTexture(int width, int height, int[] pixels) {
		return makeImage(width, height, pixels, true);
	}

	public void setTexture(TextureMap tex) {
		fCurrTexture = tex;
	}

	public void setPointSize(float size) {
		fPointSize = size;
	}

	public void setLineWidth(float width) {
		fLineWidth = width;
	}

	/**
	 * The pattern and factor only take effect when the next line is drawn, because the stroke is
	 * rebuilt from them on every line call.
	 */
	public void setLineStipple(int pattern, int factor) {
		fLineStipplePattern = pattern;
		fLineStippleFactor = factor;
	}

	public void setLineSmoothing(boolean enable) {
		fLineSmoothing = enable;
	}

	/**
	 * Text antialiasing and fractional metrics are switched together. setRenderingHints replaces
	 * the Graphics2D's current hint set with these two keys.
	 */
	public void setTextSmoothing(boolean enable) {
	    RenderingHints hints = null;
	    if (enable) {
            hints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
                    RenderingHints.VALUE_FRACTIONALMETRICS_ON);
	    } else {
	        hints = new RenderingHints(RenderingHints.KEY_TEXT_ANTIALIASING,
	                RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	        hints.put(RenderingHints.KEY_FRACTIONALMETRICS,
	                RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
	    }
	    fGraphics2d.setRenderingHints(hints);
	}

	public void setSurfaceAttributes() {
	}

	public void setTextAttributes() {
	}

	/**
	 * The clip rectangle is given in the current user space; disabling removes the clip entirely
	 * rather than restoring an earlier one.
	 */
	public void setScissorRectangle(int x, int y, int width, int height, boolean enable) {
		if(enable) {
			fGraphics2d.setClip(x, y, width, height);
		} else {
			fGraphics2d.setClip(null);
		}
	}

	/**
	 * The top byte is used as alpha unless it is 0xFF, which gives the same opaque colour either
	 * way. Example: 0xFF00FF00 is opaque green, while 0x00FF0000 is fully transparent red.
	 */
	private Color int2Color(int rgb) {
		return new Color(rgb,(rgb&0xFF000000)!=0xFF000000);
	}

	/**
	 * The string is measured first so the anchor offset from TextRasterizer can move the baseline
	 * origin to match the alignment. The rotation then pivots on that adjusted point. The original
	 * transform is restored at the end so later draws are unaffected, but the font and paint set
	 * here stay in place. new Color(int) ignores the top byte, so text is always opaque.
	 */
	public void drawString(String str, float x, float y,
			Font strFont, int strColor, float rotAngle,
			int halign, int valign) {
		AffineTransform origTransform = fGraphics2d.getTransform();
		
		Rectangle2D strBnds = strFont.getStringBounds(str, fGraphics2d.getFontRenderContext());
		if(strBnds != null) {
		    Point2D offset = TextRasterizer.getAnchor(strBnds, halign, valign, null);
		    x -= offset.getX();
		    y -= offset.getY();
		}
		if(rotAngle != 0.0f) {
		    // Graphics2D.rotate takes radians, and a positive angle turns clockwise on a y-down
		    // surface, so the sign is negated to make positive angles turn counter-clockwise on
		    // screen.
		    fGraphics2d.rotate(-rotAngle, x, y);
		}
		fGraphics2d.setFont(strFont);
		fGraphics2d.setPaint(new Color(strColor));
		fGraphics2d.drawString(str, x, y);
		fGraphics2d.setTransform(origTransform);
	}

	/**
	 * Always draws with antialiasing on. The rounded box is centred on (x,y) and has corner arcs
	 * spanning half its side. Example: point size 4 gives a 5 by 5 box from (x-2.5, y-2.5) with
	 * arcs 2.5 wide. Because width and height are equal, the horizontal radius also serves as the
	 * vertical offset.
	 */
	private void drawPoint(float x, float y, Color color) {

		setAntialiasingEnabled(true);
		
		float pntHeight = fPointSize + 1.0f;
		float pntWidth = fPointSize + 1.0f;
		float arcRadY = pntHeight/2.0f;
		float arcRadX = pntWidth/2.0f;

		// point size refers to the diameter of a square box (rather than
		// the diameter of a circle), so size is inflated by 1.
		fGraphics2d.setPaint(color);
		fGraphics2d.fill(new RoundRectangle2D.Float(x-arcRadX, y-arcRadX, 
				pntWidth, pntHeight, 
				arcRadX, arcRadY));			
	}
	
	public void drawSolidPoint(float x, float y, int color) {
		Color pointColor = int2Color(color);
	    drawPoint(x, y, pointColor);
	}

	/**
	 * The index is a fraction of the colormap length, truncated toward zero. Example: index 0.5
	 * with a 64-entry colormap looks up entry 32.
	 */
	public void drawIndexPoint(float x, float y, float index) {
		Color pointColor = Color.WHITE;
		if(fCurrColormap != null) {
			int colormapIndex = (int) (index*fCurrColormap.getLength());
			pointColor = fCurrColormap.getColor(colormapIndex);
		}
		drawPoint(x, y, pointColor);
	}

	/**
	 * u and v are fractions of the texture size, truncated toward zero. Example: u 0.25 on a
	 * 128-wide texture selects column 32.
	 */
	public void drawTexturedPoint(float x, float y, float u, float v) {
		Color pointColor = Color.WHITE;
		if(fCurrTexture != null) {
			int texWidth = fCurrTexture.getWidth();
			int texHeight = fCurrTexture.getHeight();
			pointColor = fCurrTexture.getColor((int)(u*texWidth), (int)(v*texHeight));
		}
		drawPoint(x, y, pointColor);		
	}
	
	/**
	 * Maps each recognised 16-bit stipple pattern to a fixed dash array and phase. Only some cases
	 * scale by the stipple factor. Example: 0xF0F0 with factor 2 gives 8 on, 8 off and phase 8,
	 * while 0x6F6F with factor 1 gives 4, 1, 2, 1. A new stroke is built on every call, so state
	 * changes apply to the next line.
	 */
	private Stroke createStroke() {
	    Stroke retStroke = null;
	    switch (fLineStipplePattern) {
	        case 0x6F6F:
	            retStroke = new BasicStroke(fLineWidth, 
	                    fLineCapStyle,
	                    fLineJoinStyle, 
	                    1.0f, 
	                    new float[] {4*fLineStippleFactor,1*fLineStippleFactor,2*fLineStippleFactor,1*fLineStippleFactor}, 
	                    0);
	            break;
	        case 0x8888:
                retStroke = new BasicStroke(fLineWidth, 
                        fLineCapStyle,
                        fLineJoinStyle, 
                        1.0f, 
                        new float[] {1,3}, 
                        1);
                break;
	        case 0xF0F0:
	            retStroke = new BasicStroke(fLineWidth, 
	                    fLineCapStyle,
	                    fLineJoinStyle, 
	                    1.0f, 
	                    new float[] {4*fLineStippleFactor,4*fLineStippleFactor}, 
	                    4*fLineStippleFactor);
	            break;
	        case 0x18FF:
	            retStroke = new BasicStroke(fLineWidth, 
	                    fLineCapStyle,
	                    fLineJoinStyle, 
	                    1.0f, 
	                    new float[] {8,3,2,3}, 
	                    0);
	            break;
            case 0xFFC0:
                retStroke = new BasicStroke(fLineWidth, 
                        fLineCapStyle,
                        fLineJoinStyle, 
                        1.0f, 
                        new float[] {10,6}, 
                        10);
                break;
            case 0xAAAA:
                retStroke = new BasicStroke(fLineWidth, 
                        fLineCapStyle,
                        fLineJoinStyle, 
                        1.0f, 
                        new float[] {1*fLineStippleFactor,1*fLineStippleFactor}, 
                        1*fLineStippleFactor);
                break;
            case 0xFFFF:
            default:
                // BasicStroke(float) uses square caps and miter joins, so solid lines ignore
                // fLineCapStyle and fLineJoinStyle.
                retStroke = new BasicStroke(fLineWidth);
                break;
	    }
	    return retStroke;
	}
	
	/**
	 * Stroke, paint and antialiasing are all set here, so a solid line does not depend on what an
	 * earlier call left in the Graphics2D.
	 */
	public void drawSolidLine(float x1, float y1, float x2, float y2,int color) {
	    setAntialiasingEnabled(fLineSmoothing);

	    fGraphics2d.setStroke(createStroke());
	    fGraphics2d.setPaint(int2Color(color));
		fGraphics2d.draw(new Line2D.Float(x1, y1, x2, y2));	
	}
	
	/**
	 * The Polyline built from vArray is appended without joining it to an earlier segment, giving
	 * a single open path drawn with one stroke.
	 */
	public void drawSolidLineStrip(Vector<Point2D.Float> vArray, int color) {
        setAntialiasingEnabled(fLineSmoothing);

        fGraphics2d.setStroke(createStroke());
        fGraphics2d.setPaint(int2Color(color));
        GeneralPath path = new GeneralPath();
        path.append(new Polyline(vArray),false);
        fGraphics2d.draw(path);
    }

	/**
	 * The line is converted to its stroked outline and filled, so the gradient covers the whole
	 * stroke width. GradientPaint is non-cyclic, so cap areas past either endpoint take that
	 * endpoint's colour. Both colours come from new Color(int), so their top bytes are ignored.
	 */
	public void drawInterpRGBLine(float x1, float y1, float x2, float y2,
			int color1, int color2) {
        setAntialiasingEnabled(fLineSmoothing);

		Stroke lineStroker = createStroke();
		Shape lineShape = lineStroker.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
		fGraphics2d.setPaint(new GradientPaint(new Point2D.Float(x1, y1), 
				 							   new Color(color1), 
				 							   new Point2D.Float(x2, y2), 
				 							   new Color(color2)));
		fGraphics2d.fill(lineShape);
	}
	
	/**
	 * The stroked outline is filled with a ColormapPaint built from the two endpoints' index and w
	 * values.
	 */
	public void drawInterpIndexLine(float x1, float y1, float x2, float y2,
			float index1, float index2, float w1, float w2) {
        setAntialiasingEnabled(fLineSmoothing);

			Stroke lineStroker = createStroke();	
			Shape lineShape = lineStroker.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
			if(fCurrColormap != null) {
				fGraphics2d.setPaint(new ColormapPaint(x1, y1,index1, w1, x2, y2,index2, w2,
						fCurrColormap));
			}
			fGraphics2d.fill(lineShape);
	}
	
	/**
	 * Each endpoint's normal (n) and light (l) vectors are passed with its index and w value to
	 * LitColormapPaint, alongside the current colormap.
	 */
	public void drawLitInterpIndexLine(float x1, float y1, float x2, float y2,
			float index1, float index2, float w1, float w2,
			float n1x, float n1y, float n1z,
			float n2x, float n2y, float n2z,
			float l1x, float l1y, float l1z,
			float l2x, float l2y, float l2z) {
        setAntialiasingEnabled(fLineSmoothing);

		Stroke lineStroker = createStroke();	
		Shape lineShape = lineStroker.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
		if(fCurrColormap != null) {
			fGraphics2d.setPaint(new LitColormapPaint(x1, y1,index1, w1, n1x, n1y, n1z, l1x, l1y, l1z,
                    x2, y2,index2, w2, n2x, n2y, n2z, l2x, l2y, l2z, 
                    fCurrColormap));
		}
		fGraphics2d.fill(lineShape);
	}
	
	/**
	 * The stroked outline is filled with a Texture2DPaint that receives each endpoint's texture
	 * coordinates and w value.
	 */
	public void drawTexturedLine(float x1, float y1, float x2, float y2,
			float u1, float v1, float u2, float v2, float w1, float w2) {
        setAntialiasingEnabled(fLineSmoothing);
        
		Stroke lineStroker = createStroke();	
		Shape lineShape = lineStroker.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
		if(fCurrTexture != null) {
			fGraphics2d.setPaint(new Texture2DPaint(x1, y1, u1, v1, w1, x2, y2, u2, v2, w2,
					fCurrTexture));
		}
		fGraphics2d.fill(lineShape);
	}
	
	/**
	 * Texture coordinates, w, normal and light values are supplied per endpoint, in the same order
	 * as the lit colormap line.
	 */
	public void drawLitTexturedLine(float x1, float y1, float x2, float y2,
			float s1, float t1, float s2, float t2, float w1, float w2,
			float n1x, float n1y, float n1z,
		    float n2x, float n2y, float n2z,
		    float l1x, float l1y, float l1z,
		    float l2x, float l2y, float l2z) {
        setAntialiasingEnabled(fLineSmoothing);

		Stroke lineStroker = createStroke();	
		Shape lineShape = lineStroker.createStrokedShape(new Line2D.Float(x1, y1, x2, y2));
		if(fCurrTexture != null) {
			fGraphics2d.setPaint(new LitTexture2DPaint(x1, y1, s1, t1, w1, n1x, n1y, n1z, l1x, l1y, l1z, 
                    x2, y2, s2, t2, w2, n2x, n2y, n2z, l2x, l2y, l2z, fCurrTexture));
		}
		fGraphics2d.fill(lineShape);
	}
	
	/**
	 * Antialiasing is switched off for every polygon fill, so edge pixels are either filled or not
	 * rather than blended.
	 */
	public void fillSolidTriangle(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			int color) {
        setAntialiasingEnabled(false);
		GeneralPath tri = new GeneralPath();
		tri.moveTo(x1, y1);
		tri.lineTo(x2, y2);
		tri.lineTo(x3, y3);
		tri.closePath();
		fGraphics2d.setPaint(int2Color(color));
		fGraphics2d.fill(tri);
	}

	/**
	 * The paint is given each vertex's screen position paired with its packed colour.
	 */
	public void fillInterpRGBTriangle(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			int color1, int color2, int color3) {
        setAntialiasingEnabled(false);
		GeneralPath tri = new GeneralPath();
		tri.moveTo(x1, y1);
		tri.lineTo(x2, y2);
		tri.lineTo(x3, y3);
		tri.closePath();
		fGraphics2d.setPaint(new GouraudPaint(new Point2D.Float(x1, y1), color1, 
						new Point2D.Float(x2, y2), color2,
						new Point2D.Float(x3, y3), color3));
		fGraphics2d.fill(tri);
	}

	/**
	 * The three-vertex ColormapPaint constructor receives each corner's position, index and w
	 * value in corner order.
	 */
	public void fillInterpIndexTriangle(float x1, float y1,
            float x2, float y2,
            float x3, float y3,
            float index1, float index2, float index3,
			float w1, float w2, float w3) {
        setAntialiasingEnabled(false);

		GeneralPath tri = new GeneralPath();
		tri.moveTo(x1, y1);
		tri.lineTo(x2, y2);
		tri.lineTo(x3, y3);
		tri.closePath();
		if(fCurrColormap != null) {
			fGraphics2d.setPaint(new ColormapPaint(x1, y1, index1, w1, 
							x2, y2, index2, w2,
							x3, y3, index3, w3,
							fCurrColormap));
		}
		fGraphics2d.fill(tri);
	}

	public void fillLitInterpIndexTriangle(float x1, float y1,
			float x2, float y2,
	        float x3, float y3,
	        float index1, float index2, float index3,
			float w1, float w2, float w3,
		    float n1x, float n1y, float n1z,
		    float n2x, float n2y, float n2z,
		    float n3x, float n3y, float n3z,
		    float l1x, float l1y, float l1z,
		    float l2x, float l2y, float l2z,
            float l3x, float l3y, float l3z) {
        setAntialiasingEnabled(false);
        
		GeneralPath tri = new GeneralPath();
		tri.moveTo(x1, y1);
		tri.lineTo(x2, y2);
		tri.lineTo(x3, y3);
		tri.closePath();
		if(fCurrColormap != null) {
		    fGraphics2d.setPaint(
                    new LitColormapPaint(x1, y1, index1, w1, 
                            n1x, n1y, n1z,
                            l1x, l1y, l1z,
                            x2, y2, index2, w2,
                            n2x, n2y, n2z,
                            l2x, l2y, l2z, 
                            x3, y3, index3, w3,
                            n3x, n3y, n3z,
                            l3x, l3y, l3z, 
                            fCurrColormap));
		}
		fGraphics2d.fill(tri);
	}
	
	public void fillTexturedTriangle(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float u1, float v1,
			float u2, float v2,
			float u3, float v3,
			float w1, float w2, float w3) {
        setAntialiasingEnabled(false);

		GeneralPath tri = new GeneralPath();
		tri.moveTo(x1, y1);
		tri.lineTo(x2, y2);
		tri.lineTo(x3, y3);
		tri.closePath();
		if(fCurrTexture != null) {			
			fGraphics2d.setPaint(new Texture2DPaint(x1, y1, u1, v1, w1,
							x2, y2, u2, v2, w2,
							x3, y3, u3, v3, w3,
							fCurrTexture));
		}
		fGraphics2d.fill(tri);
	}
	
	public void fillLitTexturedTriangle(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float u1, float v1,
			float u2, float v2,
			float u3, float v3,
			float w1, float w2, float w3,
		    float n1x, float n1y, float n1z,
		    float n2x, float n2y, float n2z,
		    float n3x, float n3y, float n3z,
		    float l1x, float l1y, float l1z,
		    float l2x, float l2y, float l2z,
		    float l3x, float l3y, float l3z
	) {
        setAntialiasingEnabled(false);

		GeneralPath tri = new GeneralPath();
		tri.moveTo(x1, y1);
		tri.lineTo(x2, y2);
		tri.lineTo(x3, y3);
		tri.closePath();
		if(fCurrTexture != null) {			
			fGraphics2d.setPaint(new LitTexture2DPaint(
			        x1, y1, u1, v1, w1, n1x, n1y, n1z, l1x, l1y, l1z, 
		            x2, y2, u2, v2, w2, n2x, n2y, n2z, l2x, l2y, l2z, 
		            x3, y3, u3, v3, w3, n3x, n3y, n3z, l3x, l3y, l3z, fCurrTexture));
		}
		fGraphics2d.fill(tri);
	}


	/**
	 * Unlike the interpolated quads, a solid quad is filled as one four-vertex path, since a
	 * single colour needs no per-triangle interpolation.
	 */
	public void fillSolidQuad(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float x4, float y4,
			int color) {
        setAntialiasingEnabled(false);
		GeneralPath quad = new GeneralPath();
		quad.moveTo(x1, y1);
		quad.lineTo(x2, y2);
		quad.lineTo(x3, y3);
		quad.lineTo(x4, y4);
		quad.closePath();
		fGraphics2d.setPaint(int2Color(color));
		fGraphics2d.fill(quad);
	}

	/**
	 * The quad is split into triangles (1,2,3) and (3,4,1) along the corner 1 to corner 3
	 * diagonal. Each vertex keeps its own colour in both triangles, so the two halves agree along
	 * the shared edge.
	 */
	public void fillInterpRGBQuad(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float x4, float y4,
			int color1, int color2, int color3, int color4) {
		fillInterpRGBTriangle(x1, y1, x2, y2, x3, y3, color1, color2, color3);
		fillInterpRGBTriangle(x3, y3, x4, y4, x1, y1, color3, color4, color1);
	}

	/**
	 * Uses the same 1-3 diagonal split as the RGB quad, with each corner's index and w value
	 * carried into both triangles.
	 */
	public void fillInterpIndexQuad(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float x4, float y4,
			float index1, float index2, float index3, float index4,
			float w1, float w2, float w3, float w4) {
		fillInterpIndexTriangle(x1, y1, x2, y2, x3, y3, index1, index2, index3,
								w1, w2, w3);
		fillInterpIndexTriangle(x3, y3, x4, y4, x1, y1, index3, index4, index1,
								w3, w4, w1);
	}
	
	/**
	 * Normals and light vectors follow their corners into the two triangles, in the same (1,2,3),
	 * (3,4,1) order.
	 */
	public void fillLitInterpIndexQuad(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float x4, float y4,
			float index1, float index2, float index3, float index4,
			float w1, float w2, float w3, float w4,
		    float n1x, float n1y, float n1z,
		    float n2x, float n2y, float n2z,
		    float n3x, float n3y, float n3z,
		    float n4x, float n4y, float n4z,
		    float l1x, float l1y, float l1z,
		    float l2x, float l2y, float l2z,
		    float l3x, float l3y, float l3z,
		    float l4x, float l4y, float l4z) {
		fillLitInterpIndexTriangle(x1, y1, x2, y2, x3, y3, index1, index2, index3,
								w1, w2, w3, n1x, n1y, n1z, n2x, n2y, n2z,
								n3x, n3y, n3z, l1x, l1y, l1z, l2x, l2y, l2z,
								l3x, l3y, l3z);
		fillLitInterpIndexTriangle(x3, y3, x4, y4, x1, y1, index3, index4, index1,
								w3, w4, w1, n3x, n3y, n3z, n4x, n4y, n4z,
								n1x, n1y, n1z, l3x, l3y, l3z, l4x, l4y, l4z,
								l1x, l1y, l1z);
	}	
		
	/**
	 * Texture coordinates and w values travel with their corners, so the two triangles sample the
	 * texture consistently across the diagonal.
	 */
	public void fillTexturedQuad(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float x4, float y4,
			float u1, float v1,
			float u2, float v2,
			float u3, float v3,
			float u4, float v4,
			float w1, float w2, float w3, float w4) {
		fillTexturedTriangle(x1, y1, x2, y2, x3, y3, u1, v1, u2, v2, u3, v3,
				w1, w2, w3);
		fillTexturedTriangle(x3, y3, x4, y4, x1, y1, u3, v3, u4, v4, u1, v1,
				w3, w4, w1);
	}

	/**
	 * Each corner's texture, w, normal and light values are passed unchanged to whichever
	 * triangles use that corner.
	 */
	public void fillLitTexturedQuad(float x1, float y1,
			float x2, float y2,
			float x3, float y3,
			float x4, float y4,
			float u1, float v1,
			float u2, float v2,
			float u3, float v3,
			float u4, float v4,
			float w1, float w2, float w3, float w4,
		    float n1x, float n1y, float n1z,
		    float n2x, float n2y, float n2z,
		    float n3x, float n3y, float n3z,
		    float n4x, float n4y, float n4z,
		    float l1x, float l1y, float l1z,
		    float l2x, float l2y, float l2z,
		    float l3x, float l3y, float l3z,
		    float l4x, float l4y, float l4z) {
		fillLitTexturedTriangle(x1, y1, x2, y2, x3, y3, u1, v1, u2, v2, u3, v3,
				w1, w2, w3, n1x, n1y, n1z, n2x, n2y, n2z, 
				n3x, n3y, n3z, l1x, l1y, l1z, l2x, l2y, l2z, l3x, l3y, l3z);
		fillLitTexturedTriangle(x3, y3, x4, y4, x1, y1, u3, v3, u4, v4, u1, v1,
				w3, w4, w1, n3x, n3y, n3z, n4x, n4y, n4z,
				n1x, n1y, n1z, l3x, l3y, l3z, l4x, l4y, l4z, l1x, l1y, l1z);
	}

    /**
     * Fills from the user-space origin over width by height with the colour given as 0 to 1 float
     * components; new Color(float...) throws for components outside that range. setColor also
     * replaces the current paint, so the next fill uses this colour unless it sets its own paint.
     */
    public void clearBackground(int width,
            int height,
            float r,
            float g,
            float b,
            float alpha) {
        if (fGraphics2d != null) {
            Color bGround = new Color(r,g,b,alpha);
            fGraphics2d.setColor(bGround);
            fGraphics2d.fillRect(0, 0, width, height);
        }
    }

}
