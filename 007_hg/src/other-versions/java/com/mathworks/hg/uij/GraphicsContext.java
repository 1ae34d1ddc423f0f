package com.mathworks.hg.uij;

import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.FontConverter;
import com.mathworks.hg.peer.UnicodeTextTranslator;

import java.awt.AWTException;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Robot;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/**
 *	An HG-like graphics context.
 */
public class GraphicsContext {

	private static final int COLORSTATE_FOREGROUND = 1;
	private static final int COLORSTATE_BACKGROUND  = 2;

	private static final int NORMAL_erase     = 0;
	private static final int BACKGROUND_erase = 1;
	private static final int XOR_erase        = 2;
	private static final int NONE_erase       = 3;	
	
	public final static int SOLID_LINE = 0;
	public final static int DASHED_LINE = 1;
	public final static int DOTTED_LINE = 2;
	public final static int DASHDOT_LINE = 3;

	public final static int MiterLineJoin = 0;
	public final static int RoundLineJoin = 1;
	public final static int BevelLineJoin = 2;

	public final static int ButtLineCap = 0;
	public final static int RoundLineCap = 1;
	public final static int ProjectLineCap = 2;

	public static final int TEXT_LEFT = 0;
	public static final int TEXT_CENTER = 1;
	public static final int TEXT_RIGHT = 2;
	
	public static final int TEXT_TOP = 0;
	public static final int TEXT_CAP = 1;
	public static final int TEXT_MIDDLE = 2;
	public static final int TEXT_BASELINE = 3;
	public static final int TEXT_BOTTOM = 4;


	private Component fCanvas = null ;
	
	private Graphics2D fCanvasGraphics2d = null ;
	
	private BufferedImage  fBackBuffer = null ;
	private Graphics2D fBackBufferGraphics2d = null ;

	private Graphics2D fGraphics2d = null;
	
	Font fOrigLastFont = null;
	Font fLastFont = null;
	boolean fFontSmoothing = false;
	
	private boolean fOffscreenRenderingMode = false;

	// current attribute values
	private Color fForegroundColor = new Color(0,0,0);
	private Color fBackgroundColor = new Color(0,0,0);
	private Color fDrawModeColor   = null;
	private Color fCurrentColor    = null;
	private int  fDrawMode = NORMAL_erase;

	private int  fCurrentLineType  = SOLID_LINE;
	private float  fCurrentLineWidth = 0.5F;
	private int fCurrentLineJoin = MiterLineJoin;
	private int fCurrentLineCap = ButtLineCap;
	
	private BasicStroke fStroke = null;

	private int	fCurrentTextHorizontalAlignment = TEXT_LEFT;
	private int	fCurrentTextVerticalAlignment = TEXT_BASELINE;
	private int	fCurrentTextRotation = 0;

	public 
	GraphicsContext( boolean offScreenRenderingMode ) {

		fOffscreenRenderingMode = offScreenRenderingMode;
		
	}

	/**
    * Set Graphics2D's hint properties for optimizing image rendering.
    *   
    * @param g 	graphics component 
    */
    private void setGraphicsHints(Graphics2D g) {
		g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		g.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		g.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		g.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
		g.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
		g.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
   }
	

	/**
	 * Sets the Graphics2D object which will be our primary canvas.
	 *
	 *	@param aGraphics2D the canvas graphics context.
	 */
	public void  setGraphics(Graphics2D aGraphics2D, FigurePeer figPeer) {
	
		// The canvas component is taken even in offscreen mode. createOffscreenBuffer sizes the
		// back buffer from it.
		fCanvas = figPeer.getAxisComponent();
	
		if (!fOffscreenRenderingMode) {
			fCanvasGraphics2d = aGraphics2D;
			fGraphics2d = fCanvasGraphics2d;
			graphicsChanged();
		}
		else {
			createOffscreenBuffer();
			setOffscreenDrawing(true);
		}
		

		// Hints are applied to the supplied context even when it is not stored, which happens in
		// offscreen mode.
		setGraphicsHints(aGraphics2D);

	} // setGraphics

	private void graphicsChanged() {
		fCurrentColor = null;
		fStroke = null;
		if (fGraphics2d != null && fLastFont != null)
			fGraphics2d.setFont(fLastFont);
	}

	private boolean
	isCanvasSizeValid() {

		if (fCanvas instanceof Component) {

			Component c = (Component)fCanvas;

			int width = c.getWidth();
			int height = c.getHeight();

			if (width <= 0 || height <= 0)
				return false;

		}
		else return false;

		return true;

	} // isCanvasSizeValid

	/**
	 * Returns true when the caller must render again and then blit, and false when an existing
	 * buffer of the same size can simply be repainted. With no canvas or a zero-sized canvas it
	 * returns true and leaves any old buffer in place.
	 */
	private boolean
	createOffscreenBuffer() {
		
		// without a canvas there is nothing to size the buffer from
		if (fCanvas == null)
			return true;

		int width = fCanvas.getWidth();
		int height = fCanvas.getHeight();

		if (width <= 0 || height <= 0)
			return true;
	
		// if the new back buffer and old back buffer dimensions match, then we can
		// just repaint
		if (fBackBuffer != null && 
				width == fBackBuffer.getWidth() &&
				height == fBackBuffer.getHeight())
			return false;

		// create a back buffer and its gc
		BufferedImage newBB = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D newGC = newBB.createGraphics();

		setGraphicsHints(newGC);
	
		// The new graphics context is created before the old one is disposed, so
		// fBackBufferGraphics2d is never left pointing at a disposed context while the buffer is
		// swapped.
		fBackBuffer = newBB;

		// first dispose of the old back buffer gc
		if (fBackBufferGraphics2d != null) {
			if (fBackBufferGraphics2d == newGC)
				System.err.println("disposing a gc we're using!!!");
			fBackBufferGraphics2d.dispose();
		}
		fBackBufferGraphics2d = newGC;
	
	
		// In offscreen mode every drawing call goes to the back buffer, so fGraphics2d must follow
		// the newly created context.
		if (fOffscreenRenderingMode)
			fGraphics2d = fBackBufferGraphics2d;

		// tell the renderer he can't just repaint, he's got to render and then blit
		return true;
	
	} // CreateOffscreenBuffer

	private void
	destroyOffscreenBuffer() {
		
		fBackBuffer = null ;
		if (fBackBufferGraphics2d != null)
			fBackBufferGraphics2d.dispose();
		fBackBufferGraphics2d = null ;
		
		
	} // DestroyOffscreenBuffer

	/**
	 * When offscreen rendering mode is on, the argument is ignored and drawing always targets the
	 * back buffer.
	 */
	public void
	setOffscreenDrawing(boolean useOffScreen) {

		if (!fOffscreenRenderingMode) {
			if (useOffScreen) {
				// If no back buffer has been created yet, drawing falls back to the canvas instead
				// of a null context.
				if (fBackBufferGraphics2d == null) {
					System.err.println("Set Offscreen Buffer: Backbuffer is bad!");
					fGraphics2d = fCanvasGraphics2d;
					graphicsChanged();
					return;
				}
				else
					fGraphics2d = fBackBufferGraphics2d;
			}
			else
				fGraphics2d = fCanvasGraphics2d;
		}
		else
			fGraphics2d = fBackBufferGraphics2d;
		graphicsChanged();

	} // setOffscreenDrawing


	public void
	blitOffscreenBuffer() {

		// Only blit when not rendering offscreen
		if (fOffscreenRenderingMode == false) {
			if (fBackBuffer != null) {
				fCanvasGraphics2d.drawImage(fBackBuffer, 0,0, null);
			}
		}

	} // BlitOffscreenBuffer

	public Image
	getOffscreenBuffer() {

		return fBackBuffer;

	} // GetOffscreenBuffer

	public void
	LineTo(int x1, int y1, int x2, int y2) {

		setStroke();
		
		setColorState(COLORSTATE_FOREGROUND);

		fGraphics2d.drawLine(x1, y1, x2, y2);

	} // LineTo


    /**
     * Colors are compared by reference, not by value. This works because the color setters replace
     * the Color object whenever the color changes. It also means fCurrentColor must track every
     * setColor made through this class.
     */
    private void setColorState(int state) {
    	if (state == COLORSTATE_BACKGROUND) {
    		if (fCurrentColor != fBackgroundColor) {
	    		fGraphics2d.setColor(fBackgroundColor);
    			fCurrentColor = fBackgroundColor;
	    	}
    		fGraphics2d.setPaintMode();
    		
    	} else if (state == COLORSTATE_FOREGROUND) {
	    	if (fCurrentColor != fForegroundColor) {
	    		fGraphics2d.setColor(fForegroundColor);
	    		fCurrentColor = fForegroundColor;
	    	}
	    	
	    	// In XOR mode pixels are XORed with the draw-mode color, or with the background color
	    	// when none is set. Background fills always use paint mode.
	    	if (fDrawMode == XOR_erase) {
	    		if (fDrawModeColor == null)
	    			fGraphics2d.setXORMode(fBackgroundColor);
	    		else
	    			fGraphics2d.setXORMode(fDrawModeColor);
	    	}
	    	else
	    		fGraphics2d.setPaintMode();

    	}
    } 

	public void
	SetFGColor(int aColor) {

		// When the packed value already matches getRGB, the old Color object is kept. Because of
		// the reference check in setColorState, the graphics color is then not reset.
		if (fForegroundColor.getRGB() != aColor)
			fForegroundColor = new Color(aColor) ;

	} // SetFGColor
	
	/**
	 * Sets the RGB background color of the currently active image.
	 *
	 *   @param aColor RGB values packed into an int.
	 */
	public void
	SetBGColor(int aColor) {
		
		if (fBackgroundColor.getRGB() != aColor)
			fBackgroundColor = new Color(aColor) ;

	} // SetBGColor
	
	/**
	 * Sets the RGB foreground color of the currently active image.  Differs
	 *   from SetFGColor in that the r, g, and b elements are passed separately.
	 *
	 *   @param red, green, blue 0.0 - 1.0
	 */
	public void
	SetFGColorPtr(float red, float green, float blue) {
		
		fForegroundColor = new Color(red, green, blue) ;

	} // SetFGColorPtr
	
	public void
	SetDrawModeColor(float red, float green, float blue) {

		fDrawModeColor = new Color(red, green, blue) ;

	} // SetDrawModeColor

	/**
	 * Clears the draw mode color, so XOR drawing falls back to the
	 *   background color.
	 */
	public void
	ClearDrawModeColor() {
		
		fDrawModeColor = null;
			 
	} // ClearDrawModeColor
			
	public void
	SetFGColormapIndex(int colorIndex) {
	
		// nothing to do here
	}

	
	/**
	 * Sets bg color using RGB values passed separately.
	 *
	 *   @param red, green, blue 0.0 - 1.0
	 */
	public void
	SetBGColorPtr(float red, float green, float blue) {
		
		fBackgroundColor = new Color(red, green, blue) ;
			 
	} // SetBGColorPtr

	public void
	SetDrawMode(int drawMode) {

		fDrawMode = drawMode;

	} // SetDrawMode

	/**
	 * Frames the current context's currently active image with specified rect
	 *   in foreground color.
	 */
	public void
	FrameRect(Rectangle aRect) {
		
	
		int x = aRect.x, y = aRect.y,
						w = aRect.width, h = aRect.height ;
		
		setColorState(COLORSTATE_FOREGROUND);
		setStroke();
		fGraphics2d.drawRect(x, y, w, h) ;
		
	} // FrameRect
	
	/**
	 * Frames the current context's currently active image with specified roundRect
	 *   in foreground color.
	 */
	public void
	FrameRoundRect(Rectangle aRect, int arcWidth, int arcHeight) {
	
	
		int x = aRect.x, y = aRect.y,
						w = aRect.width, h = aRect.height ;
		
		setColorState(COLORSTATE_FOREGROUND);
		setStroke();
		fGraphics2d.drawRoundRect(x, y, w, h, arcWidth, arcHeight) ;
		
	} // FrameRoundRect
	
	/**
	 * Fills the current context's currently active image with specified roundRect
	 *   in foreground color.
	 */
	public void
	PaintRoundRect(Rectangle aRect, int arcWidth, int arcHeight) {
		
		
		int x = aRect.x, y = aRect.y,
						w = aRect.width, h = aRect.height ;
		
		setColorState(COLORSTATE_FOREGROUND);
		fGraphics2d.fillRoundRect(x, y, w, h, arcWidth, arcHeight) ;
			
	} // PaintRoundRect
	
	/**
	 * Fills an arc within the specified rect of the current context's
	 *   currently active image in foreground color.
	 */
	public void
	PaintArc(Rectangle aRect, int startAngle, int arcAngle) {
	
	
		int x = aRect.x, y = aRect.y,
							w = aRect.width, h = aRect.height ;
			
		setColorState(COLORSTATE_FOREGROUND);
		fGraphics2d.fillArc(x, y, w, h, startAngle, arcAngle) ;
				
	} // PaintArc
		
	/**
	 * Frames an arc within the specified rect of the current context's
	 *   currently active image in foreground color.
	 */
	public void
	FrameArc(Rectangle aRect, int startAngle, int arcAngle) {
	
	
		int x = aRect.x, y = aRect.y,
							w = aRect.width, h = aRect.height ;
			
		setColorState(COLORSTATE_FOREGROUND);
		setStroke();
		fGraphics2d.drawArc(x, y, w, h, startAngle, arcAngle) ;
				
	} // FrameArc
			
	/**
	 * Paints the current context's currently active image with specified rect
	 *    in foreground color.
	 */
	public void
	PaintRect(Rectangle aRect) {
		
		int x = aRect.x, y = aRect.y,
						w = aRect.width, h = aRect.height ;
		
		setColorState(COLORSTATE_FOREGROUND);
		
		fGraphics2d.fillRect(x, y, w, h) ;
		
	} // PaintRect
	
	/**
	 * Pattern erase current context's currently active image within specified
	 *   rect with background color
	 */
	public void
	EraseRect(Rectangle aRect) {
		
		
		int x = aRect.x, y = aRect.y,
						w = aRect.width, h = aRect.height ;
		
		setColorState(COLORSTATE_BACKGROUND);
		fGraphics2d.fillRect(x, y, w, h) ;
		
	} // EraseRect
	
	
	public void
	FrameOval(Rectangle aRect) {
		
		// A full 360 degree arc inside the rectangle gives the ellipse outline.
		FrameArc(aRect, 0, 360);
		
	} // FrameOval
	
	public void
	PaintOval(Rectangle aRect) {
		
		PaintArc(aRect, 0, 360);
		
	} // PaintOval
	
	/**
	 * Dots are not drawn here; this does nothing.
	 */
	
	public void
	PaintDot(Rectangle aRect) {
		
 } // PaintDot
 
	/**
	 * Fills a polygon in the foreground color.
	 */
	public void
	PaintPoly(int[] xPoly, int[] yPoly, int[] an, int[] ao) {

		setColorState(COLORSTATE_FOREGROUND);

		int numpts = xPoly.length;
		
		fGraphics2d.fillPolygon(xPoly, yPoly, numpts) ;


	} // PaintPoly


	/**
	 * Draws a polygon outline in the foreground color.
	 */
	public void
	DrawPoly(int[] xPoly, int [] yPoly) {
	
		setColorState(COLORSTATE_FOREGROUND);
		setStroke();
		
		int numpts = xPoly.length;
		fGraphics2d.drawPolygon(xPoly, yPoly, numpts);
			
	} // DrawPoly

	/**
	 * Draws a polyline in the foreground color.
	 */
	public void
	PolyLine(int[] xPoly, int [] yPoly) {
	
		int lengthx = xPoly.length;
		if (xPoly.length != yPoly.length) {
		}

		setColorState(COLORSTATE_FOREGROUND);
		setStroke();
		
		fGraphics2d.drawPolyline(xPoly, yPoly, lengthx);
		
	} // PolyLine
	
	/**
	 * Captures a screen rect and returns its pixels as packed RGB ints,
	 *   or null on failure.
	 */
	public int[]
	GetImageTrueColor(Rectangle aRect) {
				
		int[] pixels = null;
		
		try {
			
			// A Robot reads real screen pixels, so anything covering the rectangle on screen is
			// captured too.
			Robot robot = new Robot() ;
			BufferedImage image = robot.createScreenCapture(aRect) ;
			
			int width = image.getWidth();
			int height = image.getHeight();
			
			try {
				// Packed ARGB values in row-major order with a scansize of width.
				pixels = image.getRGB(0, 0, width, height, (int[])null, 0, width);
			}
			catch (IllegalArgumentException e) {
				System.out.println("GetImageTrueColor: unknown data type in image");
			}
		}
		catch (AWTException e) {
			System.out.println("GetImageTrueColor: Configuration not set up for using java.awt.Robot");
		}
		catch (SecurityException e) {
			System.out.println("GetImageTrueColor: No permission to use java.awt.Robot");
		}
		catch (IllegalArgumentException e) {
			System.out.println("GetImageTrueColor: width or height is <= 0");
		}
		
		return pixels;

	} // GetImageTrueColor

	/**
	 * The data array is shared with the image, not copied. It must hold at least width*height ints
	 * laid out row by row, for example 12 ints for a 4x3 rectangle.
	 */
	private Image
	makeImage(int[] data, Rectangle aRect, boolean alpha) 
	{
		int[] maskArray;
		DirectColorModel cm;
		
		if (alpha) {
			
	    maskArray = new int[4];
	    
	    maskArray[0] = 0xFF0000;
	    maskArray[1] = 0xFF00;
	    maskArray[2] = 0xFF;
	    // The alpha mask sits in the top byte, so the packed layout is 0xAARRGGBB, the same as
	    // TYPE_INT_ARGB.
	    maskArray[3] = 0xFF000000;
	    
			cm     = new DirectColorModel(32, maskArray[0], maskArray[1], maskArray[2], maskArray[3]);
		}
		else {
			maskArray = new int[3];
	    
	    maskArray[0] = 0xFF0000;
	    maskArray[1] = 0xFF00;
	    maskArray[2] = 0xFF;
			cm     = new DirectColorModel(32, maskArray[0], maskArray[1], maskArray[2]);
		}
		
    DataBufferInt   db = new DataBufferInt(data, aRect.width * aRect.height);
		WritableRaster  raster = Raster.createWritableRaster( new SinglePixelPackedSampleModel (db.getDataType(), aRect.width, aRect.height, maskArray), db, new Point(0,0));
		
		// The image is marked as alpha-premultiplied, so in the alpha variant the color bytes are
		// read as already scaled by alpha.
		Image image = new BufferedImage(cm, raster, true, null);

		return image;
		
	} // makeImage


	/**
	 * Provides a mechanism for blitting an array of longwords onto
	 *   the current gc.
	 */
	public void
	BlitTrue32WithAlpha(int[] data, Rectangle aRect) 
 	{
 		
 		Image image = makeImage(data, aRect, true);
 		fGraphics2d.drawImage(image, aRect.x, aRect.y, null);
 		
 	} // BlitTrue32WithAlpha


	/**
	 * Provides a mechanism for blitting an array of longwords onto
	 *   the current gc.
	 */
	public void
	BlitTrue32(int[] data, Rectangle aRect) 
  	{
  		
  		Image image = makeImage(data, aRect, false);
  		fGraphics2d.drawImage(image, aRect.x, aRect.y, null);
  		
  	} // BlitTrue32


	public Image
	CreateWinSysBitData32(Rectangle aRect, int[] data) {
	
		return makeImage(data, aRect, false);
		
		
	}
	

	/**
	 * Provides a mechanism for blitting a previously created bitdata32
	 *   object onto the current gc.
	 */
	public void
	WinSysBitBlit(Rectangle aRect, Image pixelBuffer) {
		
		
		fGraphics2d.drawImage(pixelBuffer, aRect.x, aRect.y, null);
			
	} // WinSysBitBlit	

		
	private void
	setStroke() {
	
		// The stroke is rebuilt and installed only after a setter or a context switch has
		// cleared fStroke.
		if (fStroke == null) {

			float[] dash = null;
			float lineWidth = fCurrentLineWidth;
			if (lineWidth < 1.0F)
				lineWidth = 1.0F;

			// segment boundaries:
			float seg_on = 5.0F * lineWidth;	    //long dash
			float seg_off = 3.0F * lineWidth;		//long intra-dash
			float seg_short = 1.0F * lineWidth;	//short dash

			// An unknown line type leaves dash null, so it draws as a solid line.
			switch (fCurrentLineType) {
			case SOLID_LINE:
				dash = null;		
				break;

			case DASHED_LINE:
				dash = new float[2];
				dash[0] = seg_on;
				dash[1] = seg_off;
				break;

			case DOTTED_LINE:
				dash = new float[2];
				dash[0] = seg_short;
				dash[1] = seg_off;
				break;

			case DASHDOT_LINE:
				dash = new float[4];
				dash[0] = seg_on;
				dash[1] = seg_off;
				dash[2] = seg_short;
				dash[3] = seg_off;
				break;
			}


			int join = BasicStroke.JOIN_MITER;
			switch (fCurrentLineJoin) {
			// Unknown join or cap values fall through to the miter join and butt cap defaults.
			default:
			case MiterLineJoin:
				join = BasicStroke.JOIN_MITER;
				break;
			case RoundLineJoin:
				join = BasicStroke.JOIN_ROUND;
				break;
			case BevelLineJoin:
				join = BasicStroke.JOIN_BEVEL;
				break;
			}

			int cap = BasicStroke.CAP_BUTT;
			switch (fCurrentLineCap) {
			default:
			case ButtLineCap:
				cap = BasicStroke.CAP_BUTT;
				break;

			case RoundLineCap:
				cap = BasicStroke.CAP_ROUND;
				break;

			case ProjectLineCap:
				cap = BasicStroke.CAP_SQUARE;
				break;
			}

			// The dash pattern is scaled from the width clamped to at least 1, but the stroke
			// itself uses the unclamped width. With the default width of 0.5 the line is 0.5 wide
			// and a dash is 5 on, 3 off.
			fStroke = new BasicStroke(fCurrentLineWidth, cap, join, 10, dash, 0f);
		
			fGraphics2d.setStroke(fStroke);

		}

	} // setStroke
	
	/**
	 * Sets the line dash type. One of SOLID_LINE, DASHED_LINE, DOTTED_LINE
	 *   or DASHDOT_LINE.
	 */
	public void
	SetLineType(int lineType) {
	
		// A line attribute that actually changes clears the cached stroke, so the next drawing
		// call rebuilds it. Setting the same value again keeps the cache.
		if (fCurrentLineType != lineType) {
			fCurrentLineType = lineType;
			fStroke = null;
		}
		
	} // SetLineType


	/**
	 * Sets the line width
	 */
	public void
	SetLineWidth(float width) {
	
		if (fCurrentLineWidth != width) {
			fCurrentLineWidth = width;
			fStroke = null;
		}
	}

	public void
	SetLineJoin(int join) {

		if (fCurrentLineJoin != join) {
			fCurrentLineJoin = join;
			fStroke = null;
		}
	}

	public void
	SetLineCap(int cap) {

		if (fCurrentLineCap != cap  ) {
			fCurrentLineCap = cap;
			fStroke = null;
		}

	}


	public int
	GetBGColor() {
	
		// Always returns 0, whatever background color is set.
		return 0;
				 
	} // GetBGColor
	
	public void
	SetTextAlignment(int halign, int valign) {

		fCurrentTextHorizontalAlignment = halign;
		fCurrentTextVerticalAlignment = valign;	
	}

	public void
	SetTextRotation( int rot ) {
		fCurrentTextRotation = rot;
	}

	private Point get_text_offsets(String string) {
		int ascent = StringHeight();
		int descent = StringDescent();
		int height = ascent + descent;
		int width = StringWidth(string);
		int tx = 0, ty = 0;

		switch (fCurrentTextHorizontalAlignment) {
		case TEXT_LEFT:		tx = 0; break;
		// Centering moves the text left by half its width, rounded up. For a width of 7 the offset
		// is -4.
		case TEXT_CENTER:	tx = -(int)((width+1)/2.0);;  break;
		case TEXT_RIGHT:		tx = -width; break;
		}

		switch (fCurrentTextVerticalAlignment) {
		case TEXT_TOP:				ty = ascent;								break;
		case TEXT_CAP:				ty = ascent; 								break;
		// With ascent 12 and descent 3 this gives (int)(6/2.0) = 3.
		case TEXT_MIDDLE:			ty = (int)((ascent-(descent+descent))/2.0);	break;
		case TEXT_BASELINE:			ty = 0;										break;
		case TEXT_BOTTOM:			ty = -descent;								break;
		}

		// the effect that horizontal/vertical align has
		// will be retained even when the text is rotated
		// so we must take that into account when drawing
		// the rotation

		double angle = Math.PI * fCurrentTextRotation / 180.0; // rotate directions are weird.
 		double ca = Math.cos(angle);
		double sa = Math.sin(angle);

		// The alignment offset is rotated to match the text rotation so that alignment holds for
		// turned text.
		return new Point((int)(  ca * tx + sa * ty), (int)((sa * tx + ca * ty)));

	}
	
	// used for building the BufferedImage which Graphics2D uses for Font metrics query
	BufferedImage fTextQueryImage = new BufferedImage(1,1,BufferedImage.TYPE_INT_ARGB);
	Graphics2D fTextQueryG2D = fTextQueryImage.createGraphics();

	public Rectangle
	GetTextExtent(String aText) {

		Rectangle textRect = null;
		try {
			FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
			// Needs a font set by SetWindowFont first. While fLastFont is null the exception is
			// caught and null is returned.
			Rectangle2D r = fLastFont.getStringBounds(aText, frc);
			textRect = new Rectangle(0, 0, (int)r.getMaxX() - (int)r.getMinX(), (int)r.getMaxY() - (int)r.getMinY());
		} catch ( Throwable t ) {
			return null;
		}
		return textRect;
	} 

	public int
	StringHeight() {

		try {
	    	FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
	    	return (int)fLastFont.getLineMetrics("X", frc).getHeight();
		} catch ( Throwable t ) {
			return 0;
		}
	}

	public int
	StringDescent() {

		try {
			FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
			return (int)fLastFont.getLineMetrics("X",frc).getDescent();
		} catch ( Throwable t ) {
			return 0;
		}
	}

	public int
	LineSpacing() {
		return (StringDescent() + StringHeight());
	}

	private int StringWidth(String text) {
		Rectangle bb = GetTextExtent(text);
		if (bb == null)
			return 0;
		else
			return (int)bb.getWidth();
	}

   	public boolean
	DrawString(int x, int y, String aText) {

		try {
			Point offsets = get_text_offsets(aText);
			
			// The transform is saved before the rotation and restored after drawing, so the
			// rotation does not leak into later calls. If an exception is thrown, the catch
			// returns without restoring it.
			AffineTransform oldTrans = fGraphics2d.getTransform();
			fGraphics2d.rotate( -fCurrentTextRotation * Math.PI / 180.0, x, y);

			if (fFontSmoothing) {
				fGraphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				fGraphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
			} 
			else {
				fGraphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				fGraphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			}

			setColorState(COLORSTATE_FOREGROUND);

			// handle the unicode translations.
			String[] fASCIIStrings = new String[1];
			String[] fUnicodeStrings = new String[1];
			fASCIIStrings[0] = aText;
			fUnicodeStrings[0] = aText;

			// get the text translations.
			fUnicodeStrings = UnicodeTextTranslator.deriveUnicodeFromFont(fASCIIStrings, fOrigLastFont);

			fGraphics2d.drawString(fUnicodeStrings[0], x+offsets.x, y+offsets.y);

			// Text smoothing is turned back off after drawing, leaving the hints at the defaults
			// set in setGraphicsHints.
			if (fFontSmoothing) {
				fGraphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
				fGraphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
			}

			fGraphics2d.setTransform(oldTrans);
		} catch ( Throwable t ) {
			return false;
		}

		return true;

	} // DrawString

	private BufferedImage 
	drawStringIntoBufferedImage(String aText, int depth, int textWidth, int textHeight, int offX, int offY, Color foreground, Color background) {
		try {
			BufferedImage bufferedImage = new BufferedImage(textWidth, textHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics2D fBitmapG2D = bufferedImage.createGraphics();

			// hints
			fBitmapG2D.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
			fBitmapG2D.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
			fBitmapG2D.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);

			fBitmapG2D.setColor(background);
			fBitmapG2D.fillRect(0,0, textWidth, textHeight);

			fBitmapG2D.setColor(foreground);
			fBitmapG2D.setFont(fLastFont);
			// The rotation pivots about the drawing origin, with y measured offY pixels up from
			// the bottom row.
			fBitmapG2D.rotate( -fCurrentTextRotation * Math.PI / 180.0, offX, textHeight - offY - 1);

			String [] fASCIIStrings = new String[1];
			String [] fUnicodeStrings = new String[1];
			fASCIIStrings[0] = aText;
			fUnicodeStrings[0] = aText;

			// get the text translations.
			fUnicodeStrings = UnicodeTextTranslator.deriveUnicodeFromFont(fASCIIStrings, fOrigLastFont);

			fBitmapG2D.drawString(fUnicodeStrings[0], offX, textHeight - offY - 1 );
			
			return bufferedImage;

		} catch (Throwable t) {
			return null;
		}

	}


	/**
	 * Returns textWidth*textHeight packed RGB ints, row-major, with the alpha byte cleared;
	 * returns null if the image could not be built, for example when either size is zero or
	 * negative.
	 */
	public int[]
	DrawStringIntoBitmap(String aText, int depth, int textWidth, int textHeight, int offX, int offY) {

		// draw the text in a light color on a black background into a new image.
		BufferedImage bmp = drawStringIntoBufferedImage(aText, depth, textWidth, textHeight, offX, offY, new Color(0xFFFF0),new Color(0x0000));

		if ( bmp == null)
			return null;

		// read back the pixels and strip the alpha channel.
		int[] pixels = bmp.getRGB(0,0, textWidth, textHeight, (int[])null, 0, textWidth);
		for (int y = 0; y < textHeight; y++) {
			for (int x = 0; x < textWidth; x++) {
				// The index x + y*textWidth matches the scansize of textWidth passed to getRGB
				// above, so each row starts textWidth entries after the previous one.
				int pixel = pixels[x + y * textWidth];
				// Masking with 0xFFFFFF keeps only the red, green and blue bytes, so 0xFF123456
				// becomes 0x00123456.
				pixels[x + y * textWidth] = pixel & 0xFFFFFF;
			}
		}

		return pixels;

	} //DrawStringIntoBitmap


	public boolean
	SetWindowFont(String fontName, int fontSize, int fontWeight, int fontAngle, int decoration, boolean smoothing) {

		Font originalNewFont;
		Font newFont;
		try {
			// get the specified font
			originalNewFont = FontConverter.convertToJavaFont( fontName, fontSize, fontWeight, fontAngle, decoration );
			// Either conversion step can fail. In that case the previous font and smoothing
			// setting stay in effect and false is returned.
			if ( originalNewFont == null ) {
				return false;
			}

			newFont = UnicodeTextTranslator.deriveFont(originalNewFont);
			if ( newFont == null ) {
				return false;
			}

		  // save it
			fOrigLastFont = originalNewFont;
			fLastFont = newFont;
			fFontSmoothing = smoothing;

			// activate it in the graphics context
			if (fGraphics2d != null)
				fGraphics2d.setFont(fLastFont);

			// done
		  	return true;
		} catch ( Exception e ) {
			return false;
		}

	} // SetWindowFont

	public void
	SetClipRegion(Area clipRegion) {

		Area newRegion = null;

		if (clipRegion != null)
			newRegion = new Area(clipRegion);

		// The clip goes to the context chosen by the mode flag, not to fGraphics2d. In offscreen
		// mode this needs the back buffer context to exist already. The region is copied, so later
		// changes to the caller's Area do not move the clip.
		if (fOffscreenRenderingMode)
			fBackBufferGraphics2d.setClip(newRegion);
		else
			fCanvasGraphics2d.setClip(newRegion);

	}

	/**
	 * Changing this flag does not move fGraphics2d. That happens only on the next setGraphics,
	 * setOffscreenDrawing or buffer creation.
	 */
	public void
	setOffscreenRendering(boolean flag) {

		fOffscreenRenderingMode = flag;

	}


} // GraphicsContext
