package com.mathworks.hg.uij;

import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGGetFrame;
import com.mathworks.hg.util.UnicodeTextTranslator;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Raster;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;

/** Renders axes graphics through Java2D.
  */
public class GraphicsContext
{
    private static final int COLORSTATE_FOREGROUND = 1;

    private static final int COLORSTATE_BACKGROUND = 2;

    private static final int NORMAL_erase = 0;

    private static final int BACKGROUND_erase = 1;

    private static final int XOR_erase = 2;

    private static final int NONE_erase = 3;

    /** Identifies a line type.
      */
    public static final int SOLID_LINE = 0;

    /** Identifies a line type.
      */
    public static final int DASHED_LINE = 1;

    /** Identifies a line type.
      */
    public static final int DOTTED_LINE = 2;

    /** Identifies a line type.
      */
    public static final int DASHDOT_LINE = 3;

    /** Identifies a line join type.
      */
    public static final int MiterLineJoin = 0;

    /** Identifies a line join type.
      */
    public static final int RoundLineJoin = 1;

    /** Identifies a line join type.
      */
    public static final int BevelLineJoin = 2;

    /** Identifies a line cap type.
      */
    public static final int ButtLineCap = 0;

    /** Identifies a line cap type.
      */
    public static final int RoundLineCap = 1;

    /** Identifies a line cap type.
      */
    public static final int ProjectLineCap = 2;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_LEFT = 0;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_CENTER = 1;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_RIGHT = 2;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_TOP = 0;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_CAP = 1;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_MIDDLE = 2;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_BASELINE = 3;

    /** Identifies a text alignment type.
      */
    public static final int TEXT_BOTTOM = 4;

    /** Conversion factor from degrees to radians.
      */
    static final double DEG_TO_RAD = Math.PI / 180;

    private Component fCanvas = null;

    private Graphics2D fCanvasGraphics2d = null;

    private BufferedImage fBackBuffer = null;

    private Graphics2D fBackBufferGraphics2d = null;

    private Graphics2D fGraphics2d = null;

    Font fOrigLastFont = null; // non-unicode-derived font

    Font fLastFont = null;

    boolean fFontSmoothing = false;

    private boolean fOffscreenRenderingMode = false;

    private Color fForegroundColor = new Color(0, 0, 0);

    private Color fBackgroundColor = new Color(0, 0, 0);

    private Color fDrawModeColor = null;

    private Color fCurrentColor = null;

    private int fDrawMode = 0;

    private int fCurrentLineType = SOLID_LINE;

    private float fCurrentLineWidth = 0.5f;

    private int fCurrentLineJoin = MiterLineJoin;

    private int fCurrentLineCap = ProjectLineCap;

    private BasicStroke fStroke = null;

    private int fCurrentTextHorizontalAlignment = TEXT_LEFT;

    private int fCurrentTextVerticalAlignment = TEXT_BASELINE;

    private int fCurrentTextRotation = 0;

    /** This image is necessary because we compute text extent from its
      * associated graphics object before we actually render anything
      * into anything real.
      */
    BufferedImage fTextQueryImage = new BufferedImage(1, 1,
            BufferedImage.TYPE_INT_ARGB);

    /** Graphics object associated with fTextQueryImage. We use it to compute
      * text extent before rendering the actual text.
      */
    Graphics2D fTextQueryG2D = fTextQueryImage.createGraphics();

    /** Creates an object able to handle axes graphics.
      * @param offscreenRenderingMode true if all rendering goes to the back buffer.
      */
    public GraphicsContext(boolean offscreenRenderingMode)
    {
        fOffscreenRenderingMode = offscreenRenderingMode;
        setGraphicsHints(fTextQueryG2D);
    }

    /** The canvas used and graphics object to render on it.
      * @param canvasGraphics2d The graphics object associated with the
      * displayed canvas.
      * @param fp The peer object which instantiated this object.
      * It provides the canvas component.
      */
    public void setGraphics(Graphics2D canvasGraphics2d, FigurePeer fp)
    {
        fCanvas = fp.getAxisComponent();

        if (!fOffscreenRenderingMode) {
            fCanvasGraphics2d = canvasGraphics2d;
            fGraphics2d = canvasGraphics2d;
        } else {
            createOffscreenBuffer();
        }

        setGraphicsHints(canvasGraphics2d);
    }

    private boolean isCanvasSizeValid()
    {
        if (fCanvas == null) {
            return false;
        }
        int w = fCanvas.getWidth();
        int h = fCanvas.getHeight();
        return (w > 0 && h > 0) ? true : false;
    }

    private BufferedImage makeCompatibleImage(int w, int h, Graphics2D g2d)
    {
        GraphicsConfiguration gc = g2d.getDeviceConfiguration();
        return gc.createCompatibleImage(w, h);
    }

    private boolean createOffscreenBuffer()
    {
        if (fCanvas == null) {
            return true;
        }
        int w = fCanvas.getWidth();
        int h = fCanvas.getHeight();
        if ((w <= 0) || (h <= 0)) {
            return true;
        }
        // Returns false only when a back buffer of exactly the canvas size already exists; every
        // other path returns true, including a null canvas or a zero or negative size, where no
        // buffer is made.
        if ((fBackBuffer != null) && (w == fBackBuffer.getWidth()) && (h == fBackBuffer.getHeight())) {
            return false; // nothing to do...
        }
        BufferedImage backBufferNew = null;
        // Without canvas graphics the buffer falls back to a plain ARGB image; otherwise it
        // matches the canvas device configuration so a later blit needs no format conversion.
        if (fCanvasGraphics2d == null) {
            backBufferNew = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        } else {
            backBufferNew = makeCompatibleImage(w, h, fCanvasGraphics2d);
        }
        Graphics2D gr2d = backBufferNew.createGraphics();
        setGraphicsHints(gr2d);

        // The new buffer and its graphics are installed before the old graphics are disposed, so
        // the fields never point at a disposed context.
        fBackBuffer = backBufferNew;
        if (fBackBufferGraphics2d != null) {
            if (fBackBufferGraphics2d == gr2d) {
                System.err.println("disposing a gc we're using!!!");
            }
            fBackBufferGraphics2d.dispose();
        }
        fBackBufferGraphics2d = gr2d;
        // In offscreen mode every drawing call goes through the back buffer, so the active
        // graphics must follow each reallocation.
        if (fOffscreenRenderingMode) {
            fGraphics2d = fBackBufferGraphics2d;
        }
        return true;
    }

    private void destroyOffscreenBuffer()
    {
        fBackBuffer = null;
        if (fBackBufferGraphics2d != null) {
            fBackBufferGraphics2d.dispose();
        }
        fBackBufferGraphics2d = null;
    }

    /** @param is_offscreen_p true if the rendering should be in the back buffer.
      */
    public void setOffscreenDrawing(boolean is_offscreen_p)
    {
        // In offscreen mode the argument is ignored and drawing always targets the back buffer,
        // which may still be null if no buffer has been created yet.
        if (fOffscreenRenderingMode) {
            fGraphics2d = fBackBufferGraphics2d;
            return;
        }
        if (is_offscreen_p) {
            // set to draw into offscreen buffer
            if (fBackBufferGraphics2d == null) {
                System.err.println("Set Offscreen Buffer: Backbuffer is bad!");
                fGraphics2d = fCanvasGraphics2d;
            } else {
                fGraphics2d = fBackBufferGraphics2d;
            }
        } else {
            fGraphics2d = fCanvasGraphics2d;
        }
    }

    /** copies back buffer to front buffer
      */
    public void blitOffscreenBuffer()
    {
        // In offscreen mode everything is already in the back buffer, so there is nothing to copy
        // to the canvas.
        if (fOffscreenRenderingMode) {
            // do nothing: already rendered directly
        } else if (fBackBuffer != null) {
            fCanvasGraphics2d.drawImage(fBackBuffer, 0, 0, null);
        }
    }

    /** @return the backbuffer image
      */
    public Image getOffscreenBuffer()
    {
        return fBackBuffer;
    }

    /** @return a copy of the backbuffer image.
      */
    public Image copyOffscreenBuffer()
    {
        if (fBackBuffer == null) {
            return null;
        }
        // The copy is made through the back buffer's own device configuration, so it keeps the
        // back buffer's format and size.
        BufferedImage copy = makeCompatibleImage(fBackBuffer.getWidth(), fBackBuffer.getHeight(), fBackBufferGraphics2d);
        Graphics2D gr2d = copy.createGraphics();
        gr2d.drawImage(fBackBuffer, 0, 0, null);
        gr2d.dispose();
        return copy;
    }

    public void LineTo(int x1, int y1, int x2, int y2)
    {
        setStroke();
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.drawLine(x1, y1, x2, y2);
    }

    private void setColorState(int colorState)
    {
        if (colorState == COLORSTATE_BACKGROUND) {
            // Colors are compared by reference, not value, so setColor is skipped only when the
            // same Color object is still current; the setters create a new object whenever a color
            // changes.
            if (fCurrentColor != fBackgroundColor) {
                fGraphics2d.setColor(fBackgroundColor);
                fCurrentColor = fBackgroundColor;
            }
            // Background fills always use paint mode, even when draw mode 2 is active, so erasing
            // never XORs.
            fGraphics2d.setPaintMode();
        } else if (colorState == COLORSTATE_FOREGROUND) {
            if (fCurrentColor != fForegroundColor) {
                fGraphics2d.setColor(fForegroundColor);
                fCurrentColor = fForegroundColor;
            }
            // Draw mode 2 is XOR: pixels are flipped against the draw-mode color if one is set,
            // otherwise against the background color.
            if (fDrawMode == 2) {
                if (fDrawModeColor == null)
                    fGraphics2d.setXORMode(fBackgroundColor);
                else // use color set by SetDrawModeColor()
                    fGraphics2d.setXORMode(fDrawModeColor);
            } else {
                fGraphics2d.setPaintMode();
            }
        } else {
            // other states leave the graphics unchanged
        }
    }

    public void SetFGColor(int rgb)
    {
        // A new Color object is created only when the packed RGB value actually changes, so
        // setColorState can skip setColor for repeated identical colors.
        if (fForegroundColor.getRGB() != rgb) {
            fForegroundColor = new Color(rgb);
        }
    }

    public void SetBGColor(int rgb)
    {
        if (fBackgroundColor.getRGB() != rgb) {
            fBackgroundColor = new Color(rgb);
        }
    }

    /**
     * This always creates a new object, so the next foreground draw calls setColor even when the
     * components are unchanged.
     */
    public void SetFGColorPtr(float r, float g, float b)
    {
        fForegroundColor = new Color(r, g, b);
    }

    public void SetDrawModeColor(float r, float g, float b)
    {
        fDrawModeColor = new Color(r, g, b);
    }

    public void ClearDrawModeColor()
    {
        fDrawModeColor = null;
    }

    // intentionally does nothing
    public void SetFGColormapIndex(int index)
    {}

    public void SetBGColorPtr(float r, float g, float b)
    {
        fBackgroundColor = new Color(r, g, b);
    }

    public void SetDrawMode(int mode)
    {
        fDrawMode = mode;
    }

    /* Rectangle */
    public void FrameRect(int x, int y, int width, int height)
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();

        fGraphics2d.drawRect(x, y, width, height);
    }

    /* RoundRectangle */
    public void FrameRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        setColorState(COLORSTATE_FOREGROUND);

        setStroke();

        fGraphics2d.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /* Round Rectangle */
    public void PaintRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
    }

    /* Arc */
    public void PaintArc(int x, int y, int width, int height, int startAngle, int endAngle)
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillArc(x, y, width, height, startAngle, endAngle);
    }

    public void FrameArc(int x, int y, int width, int height, int startAngle, int endAngle)
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawArc(x, y, width, height, startAngle, endAngle);
    }

    /* Rectangle */
    public void PaintRect(int x, int y, int width, int height)
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillRect(x, y, width, height);
    }

    /* Rectangle */
    public void EraseRect(int x, int y, int width, int height)
    {
        setColorState(COLORSTATE_BACKGROUND);
        fGraphics2d.fillRect(x, y, width, height);
    }

    /* Oval */
    public void FrameOval(int x, int y, int width, int height)
    {
        // A 0 to 360 degree arc traces a full ellipse inside the given bounds.
        FrameArc(x, y, width, height, 0, 360);
    }

    /* Oval */
    public void PaintOval(int x, int y, int width, int height)
    {
        PaintArc(x, y, width, height, 0, 360);
    }

    /* Polygon */
    public void PaintPoly(int[] xColl, int[] yColl , int[] zColl, int[] cdata)
    {
        setColorState(COLORSTATE_FOREGROUND);
        // The point count is taken from xColl alone, so yColl must hold at least as many entries.
        fGraphics2d.fillPolygon(xColl, yColl, xColl.length);
    }

    /* MultipleLineSegments */
    /** Draw a polygon. */
    public void DrawPoly(int[] xColl, int[] yColl)
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawPolygon(xColl, yColl, xColl.length);
    }

    /* PolyLine */
    /** Draw a polyline defined by the pairs of x and y coordinates. */
    public void PolyLine(int[] xColl, int[] yColl)
    {
        int size;
        // The point count is taken from xColl; yColl must be at least as long.
        size = xColl.length;
        if (xColl.length != yColl.length) {
        }
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawPolyline(xColl, yColl, size);
    }

    /** Obtain an image from a rectangle.
      * @param rect The rectangle to read.
      * @return The corresponding collection of pixels.
      */
    public int[] GetImageTrueColor(Rectangle rect)
    {
        return HGGetFrame.GetFrame(rect);
    }

    /** Construct a collection of pixels from an image.
      * @param bi The image to read.
      * @return The collection of pixels from the given image.
      */
    public int[] GetPixelsFromBufferedImage(BufferedImage bi)
    {
        return HGGetFrame.GetPixelsFromBufferedImage(bi);
    }

    /** Construct an image from a collection of pixels.
      * @param buf The pixels to use.
      * @param rect The rectangle to use.
      * @param alpha true if alpha channel is used in the pixels.
      * @return The image corresponding to the provided data.
      */
    private Image makeImage(int[] buf, Rectangle rect, boolean alpha)
    {
        int mask[];
        DirectColorModel model;

        if (alpha) {
            // The masks describe pixels packed as 0xAARRGGBB, with alpha in the top byte only when
            // alpha is true.
            mask = new int[] { 0xFF0000, 0xFF00, 0xFF, 0xFF000000 };
            model = new DirectColorModel(32, mask[0], mask[1], mask[2], mask[3]);
        } else {
            mask = new int[] { 0xFF0000, 0xFF00, 0xFF };
            model = new DirectColorModel(32, mask[0], mask[1], mask[2]);
        }

        // The buffer must hold at least rect.width * rect.height ints, stored row by row with no
        // padding; for example, a 4 by 3 rectangle needs 12 ints.
        DataBuffer dbuf = new DataBufferInt(buf, rect.width * rect.height);

        WritableRaster raster = null;

        raster = Raster.createWritableRaster(new SinglePixelPackedSampleModel(dbuf.getDataType(), rect.width, rect.height, mask), dbuf, new Point(0,0));

        // The image wraps buf directly with premultiplied alpha set to true, so later writes to
        // buf show up in the image.
        BufferedImage image = new BufferedImage(model, raster, true, null);

        return image;
    }

    public void BlitTrue32WithAlpha(int[] buf, Rectangle subrect)
    {
        Image anImage = makeImage( buf, subrect, true);

        setColorState(COLORSTATE_FOREGROUND);
        // The image is placed at the rectangle's origin, while only its width and height size the
        // pixel data.
        fGraphics2d.drawImage(anImage, subrect.x, subrect.y, null);
    }

    public void BlitTrue32(int[] buf, Rectangle subrect)
    {
        Image image = makeImage(buf, subrect, false);

        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.drawImage(image, subrect.x, subrect.y, null);
    }

    public Image CreateWinSysBitData32(Rectangle rect, int[] buf)
    {
        return makeImage(buf, rect, false);
    }

    public void WinSysBitBlit(Image image, int x, int y)
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.drawImage(image, x, y, null);
    }

    private void setStroke()
    {
        // The stroke is rebuilt only after a line setter clears fStroke, and only then is it
        // applied to the active graphics. After the active graphics or back buffer changes, the
        // new context keeps its own stroke until one of those setters runs.
        if (fStroke == null) {

            float dashPattern[] = null;
            float width = fCurrentLineWidth;

            // Calculate proportions for stroke patterns
            if (width < 1.0) {
                width = 1.0f;
            }
            float dashSize = width * 5;
            float gapSize = width * 3;
            float dotSize = width * 1;

            switch (fCurrentLineType) {
                case DASHED_LINE:
                    dashPattern = new float[]{dashSize, gapSize};
                    break;
                case DOTTED_LINE:
                    dashPattern = new float[]{dotSize, gapSize};
                    break;
                case DASHDOT_LINE:
                    dashPattern = new float[]{dashSize, gapSize, dotSize, gapSize};
                    break;
                case SOLID_LINE:
                default:
                    dashPattern = null;
            }

            int joinStyle = BasicStroke.JOIN_MITER;
            switch (fCurrentLineJoin) {
                case RoundLineJoin:
                    joinStyle = BasicStroke.JOIN_ROUND;
                    break;
                case BevelLineJoin:
                    joinStyle = BasicStroke.JOIN_BEVEL;
                    break;
                case MiterLineJoin:
                default:
                    joinStyle = BasicStroke.JOIN_MITER;
            }

            int capStyle = BasicStroke.CAP_BUTT;
            switch (fCurrentLineCap) {
                case RoundLineCap:
                    capStyle = BasicStroke.CAP_ROUND;
                    break;
                case ProjectLineCap:
                    capStyle = BasicStroke.CAP_SQUARE;
                    break;
                case ButtLineCap:
                default:
                    capStyle = BasicStroke.CAP_BUTT;
                    break;
            }

            // The miter limit of 10 bounds how far a miter join may extend before it is drawn as a
            // bevel.
            fStroke = new BasicStroke(fCurrentLineWidth,
                    	capStyle, // Cap style
            			joinStyle, // Join type
            			10,   // Miter limit
                    	dashPattern, // dash pattern
                    	0);  //dash phase

            fGraphics2d.setStroke(fStroke);
        }
    }

    public void SetLineType(int type)
    {
        // Setting the same value again keeps the cached stroke, avoiding a rebuild.
        if (fCurrentLineType != type) {
            fCurrentLineType = type;
            fStroke = null;
        }
    }

    public void SetLineWidth(float width)
    {
        if (fCurrentLineWidth != width) {
            fCurrentLineWidth = width;
            fStroke = null;
        }
    }

    public void SetLineJoin(int join)
    {
        if (fCurrentLineJoin != join) {
            fCurrentLineJoin = join;
            fStroke = null;
        }
    }

    public void SetLineCap(int cap)
    {
        if (fCurrentLineCap != cap) {
            fCurrentLineCap = cap;
            fStroke = null;
        }
    }

    public int GetBGColor()
    {
        return(0);
    }

    /** @param align Horizontal alignment parameter.
      * @param valign Vertical alignment parameter.
      */
    public void SetTextAlignment(int align, int valign)
    {
        fCurrentTextHorizontalAlignment = align;
        fCurrentTextVerticalAlignment = valign;
    }

    /** @param angle Rotation angle in degrees.
      */
    public void SetTextRotation(int angle)
    {
        fCurrentTextRotation = angle;
    }

    private Point get_text_offsets(String s)
    {
        FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
        // The width is the font's string bounds rounded up plus one pixel, the same rule
        // GetTextExtent uses, so drawn and measured text line up.
        return get_text_offsets(s, (int) Math.ceil(fLastFont.getStringBounds(s, frc).getWidth()) + 1);
    }

    private Point get_text_offsets(String s, int w)
    {        
        int h = StringHeight();
        int d = StringDescent();

        int xAlign = 0, yAlign = 0;

        switch (fCurrentTextHorizontalAlignment) {
            case TEXT_LEFT:
                xAlign = 0;
                break;

            case TEXT_RIGHT:
                xAlign = -w;
                break;

            case TEXT_CENTER:
                // Centering shifts left by half of w + 1, truncated toward zero; for example, a
                // width of 10 gives -5.
                xAlign = (int) -((w + 1) / 2.0);
                break;
        }

        switch (fCurrentTextVerticalAlignment) {
            case TEXT_BASELINE:
                yAlign = 0;
                break;

            case TEXT_BOTTOM:
                yAlign = -d;
                break;

            case TEXT_CAP:
                // Cap and top alignment both shift the baseline down by the full line height.
                yAlign = h;
                break;

            case TEXT_TOP:
                yAlign = h;
                break;

            case TEXT_MIDDLE:
                // Middle alignment works out to (h - 2d) / 2; for example, a height of 12 and
                // descent of 3 gives 3.
                yAlign = (int) ((h - (d + d)) / 2.0);
                break;
        }

        double r = DEG_TO_RAD * fCurrentTextRotation;

        double cos = Math.cos(r);
        double sin = Math.sin(r);

        // The alignment offset is rotated by the text angle so the anchor stays at (x, y) after
        // DrawString rotates around that point.
        int xOffset = (int) (sin * yAlign + cos * xAlign);
        int yOffset = (int) (sin * xAlign + cos * yAlign);

        return new Point(xOffset, yOffset);
    }

    /** @param s The string to measure.
      * @return The extent of the given string.
      */
    public Rectangle GetTextExtent(String s)
    {
        // The text is measured with the same antialiasing and fractional-metrics hints that
        // drawing will use, so widths agree, and the hints are restored afterwards.
        setTextHints(fTextQueryG2D, this.fFontSmoothing);
        FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
        Rectangle2D bounds = fLastFont.getStringBounds(s, frc);
        int width = (int) Math.ceil(bounds.getWidth()) + 1;
        Point offset = get_text_offsets(s, width);
        // The rectangle's x is the negated rotated horizontal offset, and its y is always 0.
        Rectangle rect = new Rectangle(-offset.x, 0, width, (int)Math.ceil(bounds.getHeight()) + 1);
        // unhint
        if (this.fFontSmoothing) setTextHints(fTextQueryG2D, false);

        return rect;
    }

    /** @return The height of the current font.
      */
    public int StringHeight()
    {
        FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
        // The height and descent come from the line metrics of "X" in the current font; fLastFont
        // must be set by SetWindowFont before any text call.
        return (int) fLastFont.getLineMetrics("X", frc).getHeight();
    }

    /** @return The descent of the current font.
      */
    public int StringDescent()
    {
        FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
        return (int) fLastFont.getLineMetrics("X", frc).getDescent();
    }

    /** @return The optimal inter line spacing.
      */
    public int LineSpacing()
    {
        return StringDescent() + StringHeight();
    }

    /** @param x X position.
      * @param y Y position.
      * @param s The string to write.
      * @return true.
      */
    public boolean DrawString(int x, int y, String s)
    {
        Point offset = get_text_offsets(s);
        // The transform is saved because rotation is applied to the shared graphics and has to be
        // undone after the string is drawn.
        AffineTransform old_trans = fGraphics2d.getTransform();

        if (fCurrentTextRotation != 0) {
            // The rotation is negated because Java2D's y axis points down, so positive angles turn
            // text counterclockwise on screen.
            fGraphics2d.rotate(-fCurrentTextRotation * DEG_TO_RAD, x, y);
        }
        setTextHints(fGraphics2d, fFontSmoothing);
        setColorState(COLORSTATE_FOREGROUND);
        String names[] = new String[] { s };
        // The string is measured with its original characters but drawn after translation against
        // the original font.
        names = UnicodeTextTranslator.deriveUnicodeFromFont(names, fOrigLastFont);
        s = names[0];
        fGraphics2d.drawString(s, x + offset.x, y + offset.y);
        // unhint
        if (this.fFontSmoothing) setTextHints(fGraphics2d, false);
        fGraphics2d.setTransform(old_trans);

        return true;
    }
    class CachedImage{
        private BufferedImage fImage = null;
        private Graphics2D    fGraphics = null;
        private AffineTransform  fTransform = null;
        public CachedImage(int width, int height){
            Create(width,height);
        }
        public boolean isEqualSize(int width, int height){
            return fImage.getWidth() == width && fImage.getHeight() == height;
        }
        public boolean isLessThanSize(int width, int height){
            return fImage.getWidth() < width || fImage.getHeight() < height;
        }
        public void Resize(int width, int height){
            // The old graphics is disposed before its image is replaced, so each image owns
            // exactly one context.
            fGraphics.dispose();
            fGraphics = null;
            Create(width, height);
        }
        private void ResetTransform(){
            // This restores the identity transform captured at creation, undoing any rotation left
            // over from the previous string.
            fGraphics.setTransform(fTransform);
        }
        private void Create(int width, int height){
            fImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
            fGraphics  = fImage.createGraphics();
            fTransform = fGraphics.getTransform();
        }
    }
    private CachedImage fCache = null;
    private CachedImage getSingleCachedImage(int width, int height){
        if (fCache == null){ // create
            fCache = new CachedImage(width, height);
        } else { //reuse
            if (!fCache.isEqualSize(width,height)){
                fCache.Resize(width, height);
            }
        }
        // fCache is shared with the growable variant, so either one may resize the other's image.
        fCache.ResetTransform();
        return fCache;
    }
    private CachedImage getGrowableCachedImage(int width, int height){
        if (fCache == null){
            fCache = new CachedImage(width, height);
        } else {
            // The cache only grows, so the returned image can be larger than w by h; callers must
            // use only its top-left w by h region.
            if(fCache.isLessThanSize(width, height)){
                fCache.Resize(width, height);
            }
        }
        fCache.ResetTransform();
        return fCache;
    }
    private BufferedImage drawStringIntoBufferedImage(String string, int id, int w, int h, int x, int d, Color fg, Color bg) {
        CachedImage    temp = getGrowableCachedImage(w,h);
        BufferedImage image = temp.fImage;
        Graphics2D     g2d  = temp.fGraphics;

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        setTextHints(g2d, this.fFontSmoothing);
        g2d.setColor(bg);
        // The whole cached image is cleared, not just w by h, so stale pixels from an earlier
        // larger string never remain.
        g2d.fillRect(0, 0, image.getWidth(), image.getHeight());
        g2d.setColor(fg);
        g2d.setFont(fLastFont);
        if (fCurrentTextRotation != 0) {
            // The rotation pivots on the baseline origin, which sits d + 1 pixels above the bottom
            // row.
            g2d.rotate(-fCurrentTextRotation * DEG_TO_RAD, x, h - d - 1);
        }
        String names[] = new String[] { string };
        names = UnicodeTextTranslator.deriveUnicodeFromFont(names, fOrigLastFont);
        String unicode = names[0];
        g2d.drawString(unicode, x, h - d - 1);
        return image;
    }
    
    /** @param string The string to write.
      * @param id Font identifier (unused).
      * @param w Width.
      * @param h Height.
      * @param x X position.
      * @param d Descent below the baseline.
      * @return The bitmap representing the provided string.
      */
    public byte[] DrawStringIntoBitmap(String string, int id, int w, int h, int x, int d)
    {
        BufferedImage image = drawStringIntoBufferedImage(string, id, w, h, x, d, Color.WHITE, Color.BLACK);
        if (image == null)
            return null;

        DataBuffer dBuf = image.getRaster().getDataBuffer();
        // Only the byte-gray buffer created by CachedImage is supported; any other buffer type
        // yields null.
        if ( (dBuf instanceof DataBufferByte) == false )
            return null;
        byte[] frameBuf = ((DataBufferByte)dBuf).getData();
        byte[] data = new byte[w * h];
        int src = 0;
        // The source row stride is the cached image width, which can exceed w, so rows are copied
        // one by one into a tightly packed w by h array; for example, w = 3 in a 5-wide image
        // reads offsets 0 to 2, then 5 to 7.
        int srcStep = image.getWidth();
        for (int i = 0; i < h; i++, src += srcStep)
            for (int j = 0; j < w; j++)
                data[ i * w + j ] = frameBuf[ src + j];
        return data;
    }

    /** @param font The name of the font to use.
      * @param size The size of the font.
      * @param id Font identifier.
      * @param attr A collection of flags for definition of the font.
      * @param ps The size of the font in printer points.
      * @param javaSmoothing If true, enable text antialiasing.
      * @return true if font was set.
      */
    public boolean SetWindowFont(String font, int size, int id, int attr, int ps, boolean javaSmoothing)
    {
        try {
        Font aFont = FontConverter.convertToJavaFont(font, size, id, attr, ps);
        Font unicodeFont;
        // On any failure, including an exception from the conversion, the previous fonts and
        // smoothing setting stay unchanged.
        if (aFont == null)
        {
            return false;
        }
        else
        {
            // derive unicode-capable version of this font
            unicodeFont = UnicodeTextTranslator.deriveFont(aFont);
            if (unicodeFont == null)
            {
                return false;
            }
        }
        // The original font is kept for character translation, while the derived font is used for
        // measuring and drawing.
        fOrigLastFont = aFont;
        fLastFont = unicodeFont;
        this.fFontSmoothing = javaSmoothing;
        if (fGraphics2d != null) {
            fGraphics2d.setFont(fLastFont);
        }
        return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Sets a clipping region.
      * @param theRegion The zone of interest.
      * @param bb Specifies if only bounding box should be used, or specific contour.
      */
    public void SetClipRegion(Area theRegion, boolean bb)
    {
    	if (fGraphics2d == null)
    		return;
        if (theRegion == null) {
            fGraphics2d.setClip(null);
        } else {
            // When bb is true, the clip is the region's integer bounding box.
            if (bb) {
                fGraphics2d.setClip(theRegion.getBounds());
            } else {
                if (fOffscreenRenderingMode) {
                    // In offscreen mode an exact-shape clip is applied only while drawing targets
                    // the back buffer; otherwise the previous clip stays.
                    if (fGraphics2d == fBackBufferGraphics2d) {
                        // The region is copied, so later changes by the caller do not alter the
                        // clip.
                        fGraphics2d.setClip(new Area(theRegion));
                    } else {
                        // do nothing
                    }
                } else {
                    fGraphics2d.setClip(new Area(theRegion));
                }
             }
        }
    }

    /** @param offScreen Specifies if all the graphic will be rendered directly
      * on the offscreen buffer, without post processing on that buffer.
      */
    public void setOffscreenRendering(boolean offScreen)
    {
        fOffscreenRenderingMode = offScreen;
    }
    private void setGraphicsHints(Graphics2D g2d){
         // Every context gets the same speed-first, non-antialiased hints, so the canvas, the back
         // buffer and the measuring image render alike.
         g2d.setRenderingHint(RenderingHints.KEY_RENDERING, 
                             RenderingHints.VALUE_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, 
                             RenderingHints.VALUE_COLOR_RENDER_SPEED);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, 
                             RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                             RenderingHints.VALUE_ANTIALIAS_OFF);
        g2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, 
                             RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        // Text hints start off; DrawString and GetTextExtent turn smoothing on only for the
        // duration of one call.
        setTextHints(g2d, false);
        g2d.setRenderingHint(RenderingHints.KEY_DITHERING, 
                             RenderingHints.VALUE_DITHER_DISABLE);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, 
                             RenderingHints.VALUE_STROKE_PURE);
    }
    private void setTextHints(Graphics2D g2d, boolean fontSmoothing){
        if (fontSmoothing){
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        } else {
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
        }
    }
}
