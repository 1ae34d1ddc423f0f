/*
 * Draws lines, shapes, images and text with Java2D, either straight into a component's Graphics2D
 * or into a back buffer sized to that component, and can also render a string into a grey byte
 * bitmap. setGraphics must run before any drawing call, because it picks the target that
 * fGraphics2d points to. setOffscreenDrawing and blitOffscreenBuffer later move drawing between
 * the canvas and the back buffer. Color and stroke setters only change fields, and each drawing
 * call applies them through setColorState and setStroke just before it draws. Text calls depend on
 * a font installed by SetWindowFont and measure strings on a private 1x1 image, so the results do
 * not depend on the current target.
 */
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
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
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

public class GraphicsContext
{
    /**
     * Picks which cached color setColorState applies: the foreground for drawing calls, the
     * background for EraseRect.
     */
    private final static int COLORSTATE_FOREGROUND = 1;
    private final static int COLORSTATE_BACKGROUND = 2;
    /* Draw Modes */
    private final static int NORMAL_erase = 0;
    /**
     * Stored by SetDrawMode; setColorState treats XOR_erase as XOR painting and every other value
     * as normal painting.
     */
    private final static int BACKGROUND_erase = 1;
    private final static int XOR_erase = 2;
    private final static int NONE_erase = 3;
    /* Line Types */
    public final static int SOLID_LINE = 0;
    /**
     * setStroke turns the line type, join and cap codes into BasicStroke settings; an unknown
     * value leaves a solid, mitered, butt-capped stroke.
     */
    public final static int DASHED_LINE = 1;
    public final static int DOTTED_LINE = 2;
    public final static int DASHDOT_LINE = 3;
    /* Line Joins */
    public final static int MiterLineJoin = 0;
    public final static int RoundLineJoin = 1;
    public final static int BevelLineJoin = 2;
    /* Line Caps */
    public final static int ButtLineCap = 0;
    public final static int RoundLineCap = 1;
    public final static int ProjectLineCap = 2;
    /* Horizontal Alignments */
    public final static int TEXT_LEFT = 0;
    /**
     * get_text_offsets reads these; an unknown horizontal value leaves the horizontal offset at 0,
     * the same as TEXT_LEFT.
     */
    public final static int TEXT_CENTER = 1;
    public final static int TEXT_RIGHT = 2;
    /* Vertical Alignments */
    public final static int TEXT_TOP = 0;
    /**
     * TEXT_TOP and TEXT_CAP get the same shift, a full StringHeight below the anchor.
     */
    public final static int TEXT_CAP = 1;
    public final static int TEXT_MIDDLE = 2;
    public final static int TEXT_BASELINE = 3;
    public final static int TEXT_BOTTOM = 4;

    /**
     * Text rotation is held in whole degrees and turned into radians by this factor before
     * rotating or computing offsets.
     */
    final static double DEG_TO_RAD = Math.PI/180;

    private Component fCanvas = null;
    private Graphics2D fCanvasGraphics2d = null;
    private BufferedImage fBackBuffer = null;
    private Graphics2D fBackBufferGraphics2d = null;
    private Graphics2D fGraphics2d = null;  // Pointer to either fCanvasGraphics2d or fBackBufferGraphics2d
    /**
     * Both fonts stay null until a call to SetWindowFont succeeds, and every text measuring or
     * drawing method reads fLastFont, so a font must be set first.
     */
    Font fOrigLastFont = null;
    Font fLastFont = null;
    /**
     * Antialiasing choice passed to SetWindowFont; text calls switch the text hints on only for
     * the duration of one call.
     */
    boolean fFontSmoothing = false;
    /**
     * Set by createOffscreenBuffer; PolyLine uses them as the clamp bounds for dashed lines when
     * there is no clip.
     */
    private int fDrawAreaWidth = 0;
    private int fDrawAreaHeight = 0;
    /**
     * When true, drawing goes to the back buffer and blitOffscreenBuffer does nothing.
     */
    private boolean fOffscreenRenderingMode = false;
    private Color fForegroundColor = new Color(      0,   0,   0);
    private Color fBackgroundColor = new Color(      0,   0,   0);
    /**
     * XOR partner color in XOR_erase mode; when null, the background color is used instead.
     */
    private Color fDrawModeColor = null;
    /**
     * The Color object last set on fGraphics2d, compared by reference, so any setter that builds a
     * new Color makes the next draw set it again.
     */
    private Color fCurrentColor = null;
    private int fDrawMode = NORMAL_erase;
    private int fCurrentLineType = SOLID_LINE;
    /**
     * Lines thinner than 1 keep this width, but setStroke computes their dash lengths as if they
     * were 1 wide.
     */
    private float fCurrentLineWidth = 0.5f;
    private int fCurrentLineJoin = MiterLineJoin;
    private int fCurrentLineCap = ProjectLineCap;
    /**
     * Null means the next line drawing rebuilds the stroke and sets it on the current target.
     */
    private BasicStroke fStroke = null;
    private int fCurrentTextHorizontalAlignment = TEXT_LEFT;
    private int fCurrentTextVerticalAlignment = TEXT_BASELINE;
    private int fCurrentTextRotation = 0;

    /**
     * Graphics of a 1x1 image that only supplies a FontRenderContext for measuring text, whatever
     * the drawing target is.
     */
    BufferedImage fTextQueryImage =  new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    Graphics2D fTextQueryG2D = fTextQueryImage.createGraphics();
    
    /**
     * Sets the same default hints on the measuring graphics as on drawing targets, so measured
     * widths match what is drawn.
     */
    public GraphicsContext(boolean offscreenRenderingMode)
    {
        fOffscreenRenderingMode = offscreenRenderingMode;
        setGraphicsHints(fTextQueryG2D);
    }

    /**
     * In on-screen mode g becomes the drawing target. In offscreen mode g is not stored; the back
     * buffer, sized to the peer's axis component, is made or reused and becomes the target. Either
     * way the cached color and stroke are cleared for the new target.
     */
    public void setGraphics(Graphics2D g, FigurePeer peer)
    {
        fCanvas = peer.getAxisComponent();
        if( !fOffscreenRenderingMode )
        {
            fCanvasGraphics2d = g;
            fGraphics2d = fCanvasGraphics2d;
        }
        else
        {
            createOffscreenBuffer();
        }
        graphicsChanged();
        setGraphicsHints(g);
    }

    /**
     * A new drawing target has none of the cached color, stroke or font: the font is set on it
     * now, the color and stroke on the next drawing call.
     */
    private void graphicsChanged()
    {
        fCurrentColor = null;
        fStroke = null;
        if( ( fGraphics2d != null ) && ( fLastFont != null ) )
            fGraphics2d.setFont(fLastFont);
    }

    /**
     * True only when a canvas is known and both of its dimensions are positive.
     */
    private boolean isCanvasSizeValid()
    {
        if( fCanvas == null )
            return false;

        int w = fCanvas.getWidth();
        int h = fCanvas.getHeight();

        return (( w > 0 ) && ( h > 0 ));
    }

    /**
     * Builds an image in the color model of g's device configuration, so copying it back onto g
     * needs no format change.
     */
    private BufferedImage makeCompatibleImage( int width, int height, Graphics2D g )
    {
        BufferedImage bi = g.getDeviceConfiguration().createCompatibleImage( width, height );
        return bi;
    }

    /**
     * Returns true when it made a new buffer, and also when it cannot make one because there is no
     * canvas or the canvas has zero size. Returns false when the buffer already matches, for
     * example a 400x300 canvas with a 400x300 buffer; after a resize to 500x300 a new buffer
     * replaces the old one.
     */
    private boolean createOffscreenBuffer()
    {
        if( fCanvas == null )
            return true;  // Assume valid

        int w = fCanvas.getWidth();
        int h = fCanvas.getHeight();
        BufferedImage bi = null;

        if( ( w <= 0 ) || ( h <= 0 ) )
            return true;  // Assume valid

        // The draw area size is recorded before the size check, so it is updated even when the
        // existing buffer is reused.
        fDrawAreaWidth = w;
        fDrawAreaHeight = h;

        if(( fBackBuffer != null ) &&
           ( w == fBackBuffer.getWidth() ) &&
           ( h == fBackBuffer.getHeight() ) )
            return false; // Acceptable, but didn't create a new one
        
        // In offscreen mode setGraphics never stores canvas graphics, so the buffer falls back to
        // a plain ARGB image.
        if( fCanvasGraphics2d == null )
        {
            // Make it up.
            bi = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
        }
        else
        {
            // Make it with compatible color model.
            bi = makeCompatibleImage( w, h, fCanvasGraphics2d );
        }
        
        Graphics2D gc = bi.createGraphics();
        setGraphicsHints(gc);

        fBackBuffer = bi;
        fDrawAreaWidth = fBackBuffer.getWidth();
        fDrawAreaHeight = fBackBuffer.getHeight();

        // The old buffer's graphics are disposed only after the new graphics exist, so
        // fBackBufferGraphics2d is never left pointing at disposed graphics once this method
        // returns.
        if( fBackBufferGraphics2d != null )
        {
            if( fBackBufferGraphics2d == gc )
                System.err.println("disposing a gc we're using!!!");
            fBackBufferGraphics2d.dispose();
            fBackBufferGraphics2d = null;
        }
        
        fBackBufferGraphics2d = gc;
        if( fOffscreenRenderingMode )
            fGraphics2d = fBackBufferGraphics2d;

        return true;  // Created one.
    }

    /**
     * Drops the buffer and disposes its graphics; fGraphics2d is not changed here.
     */
    private void destroyOffscreenBuffer()
    {
        fBackBuffer = null;
        if( fBackBufferGraphics2d != null )
            fBackBufferGraphics2d.dispose();
        fBackBufferGraphics2d = null;
    }

    /**
     * In on-screen mode this switches between the canvas and the back buffer, falling back to the
     * canvas with a message when no back buffer exists. In offscreen mode the back buffer is
     * always chosen. graphicsChanged then makes the next draw set color and stroke again on the
     * chosen target.
     */
    public void setOffscreenDrawing( boolean offscreen)
    {
        if( !fOffscreenRenderingMode )
        {
            if( offscreen )
            {
                if( fBackBufferGraphics2d == null )
                {
                    System.err.println("Set Offscreen Buffer: Backbuffer is bad!");
                    fGraphics2d = fCanvasGraphics2d;
                }
                else
                {
                    fGraphics2d = fBackBufferGraphics2d;
                }
            }
            else
            {
                fGraphics2d = fCanvasGraphics2d;
            }
        }
        else
        {
            fGraphics2d = fBackBufferGraphics2d;
        }
        graphicsChanged();
    }

    /**
     * Copies the whole back buffer onto the canvas at its origin. This happens only in on-screen
     * mode; in offscreen mode callers read the buffer through getOffscreenBuffer or
     * copyOffscreenBuffer instead.
     */
    public void blitOffscreenBuffer()
    {
        if( !fOffscreenRenderingMode )
        {
            if( fBackBuffer != null )
            {
                fCanvasGraphics2d.drawImage( fBackBuffer, 0, 0, null );
            }
        }
    }

    /**
     * Returns the live buffer, so later drawing changes the image the caller holds.
     */
    public Image getOffscreenBuffer()
    {
        return fBackBuffer;
    }

    /**
     * Returns a snapshot that later drawing does not change, or null when there is no buffer.
     */
    public Image copyOffscreenBuffer()
    {
        Graphics2D cg = null;
        BufferedImage bi = null;
        
        if(( fBackBuffer == null ) )
            return null;

        bi = makeCompatibleImage( fBackBuffer.getWidth(), fBackBuffer.getHeight(), fBackBufferGraphics2d );
        cg = bi.createGraphics();
        cg.drawImage( fBackBuffer, 0, 0, null );
        cg.dispose();

        return bi;
    }

    /**
     * Takes both endpoints on every call; no current pen position is tracked between calls.
     */
    public void LineTo( int x1, int y1, int x2, int y2 )
    {
        setStroke();
        setColorState( COLORSTATE_FOREGROUND );
        fGraphics2d.drawLine( x1, y1, x2, y2 );
    }

    /**
     * Colors are compared by reference, so only a new Color object causes setColor. The paint or
     * XOR mode is set again on every call, so a SetDrawMode change takes effect at the next draw.
     * The background path always paints normally, so EraseRect never XORs.
     */
    private void setColorState( int color_state )
    {
        if( (color_state == COLORSTATE_BACKGROUND) )
        {
            if( (fCurrentColor != fBackgroundColor) )
            {
                fGraphics2d.setColor( fBackgroundColor );
                fCurrentColor = fBackgroundColor;
            }
            fGraphics2d.setPaintMode();
        }
        else if( ( color_state == COLORSTATE_FOREGROUND ) )
        {
            if( (fCurrentColor != fForegroundColor) )
            {
                fGraphics2d.setColor( fForegroundColor );
                fCurrentColor = fForegroundColor;
            }
            
            if( fDrawMode == XOR_erase )
            {
                if( fDrawModeColor == null )
                    fGraphics2d.setXORMode( fBackgroundColor );
                else
                    fGraphics2d.setXORMode( fDrawModeColor );
            }
            else
            {
                fGraphics2d.setPaintMode();
            }
        }
    }

    /**
     * Color(int) drops the top byte, so the stored color is opaque and getRGB reports 0xFF there.
     * As a result, a c with a zero top byte never matches and builds a new Color each time.
     */
    public void SetFGColor( int c )
    {
        if( (fForegroundColor.getRGB() != c) )
        {
            fForegroundColor = new Color(c); 
        }
    }

    public void SetBGColor( int c )
    {
        if( (fBackgroundColor.getRGB() != c) ) 
        {
            fBackgroundColor = new Color(c);
        }
    }

    /**
     * Color(float, float, float) takes components from 0 to 1 and throws IllegalArgumentException
     * outside that range. A new object is made on every call, so the next draw sets it again.
     */
    public void SetFGColorPtr( float r, float g, float b )
    {
        fForegroundColor = new Color(r,g,b);
    }
    /**
     * Replaces the background as the XOR partner until ClearDrawModeColor is called.
     */
    public void SetDrawModeColor( float r, float g, float b )
    {
        fDrawModeColor = new Color(r,g,b);
    }

    public void ClearDrawModeColor()
    {
        fDrawModeColor = null;
    }

    public void SetFGColormapIndex(int idx)
    {
        return;
    }

    public void SetBGColorPtr( float r, float g, float b )
    {
        fBackgroundColor = new Color(r,g,b);
    }

    /**
     * The value is not checked; only XOR_erase changes how setColorState paints.
     */
    public void SetDrawMode( int drawMode )
    {
        fDrawMode = drawMode;
    }

    /**
     * Following Graphics.drawRect, the outline covers w+1 by h+1 pixels.
     */
    public void FrameRect( int x, int y, int w, int h )
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawRect(x, y, w, h);
    }

    public void FrameRoundRect( int x, int y, int w, int h, int roundPixelX, int roundPixelY )
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawRoundRect( x, y, w, h, roundPixelX, roundPixelY );
    }
   
    /**
     * Fills ignore the stroke, so fill methods skip setStroke.
     */
    public void PaintRoundRect( int x, int y, int w, int h, int roundPixelX, int roundPixelY )
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillRoundRect( x, y, w, h, roundPixelX, roundPixelY );
    }
   
    /**
     * Angles are in degrees, counterclockwise from the 3 o'clock direction, as in
     * Graphics.fillArc.
     */
    public void PaintArc( int x, int y, int w, int h, int startAngle, int arcAngle ) 
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillArc( x, y, w, h, startAngle, arcAngle );
    }

    public void FrameArc( int x, int y, int w, int h, int startAngle, int arcAngle )
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawArc( x, y, w, h, startAngle, arcAngle );
    }

    public void PaintRect( int x, int y, int w, int h )
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillRect( x, y, w, h );
    }

    /**
     * Fills with the background color in paint mode, whatever the draw mode is.
     */
    public void EraseRect( int x, int y, int w, int h )
    {
        setColorState(COLORSTATE_BACKGROUND);
        fGraphics2d.fillRect( x, y, w, h );
    }

    /**
     * A full 360-degree arc, so it uses the current stroke like FrameArc.
     */
    public void FrameOval( int x, int y, int w, int h )
    {
        FrameArc( x, y, w, h, 0, 360 );
    }

    public void PaintOval( int x, int y, int w, int h )
    {
        PaintArc( x, y, w, h, 0, 360 );
    }

    /**
     * The point count comes from xPoints, so yPoints must have at least as many entries.
     */
    public void PaintPoly( int[] xPoints, int[] yPoints, int[] xPl, int[] yPl )
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.fillPolygon( xPoints, yPoints, xPoints.length );
    }

    public void DrawPoly( int[] xPoints, int[] yPoints )
    {
        setColorState(COLORSTATE_FOREGROUND);
        setStroke();
        fGraphics2d.drawPolygon( xPoints, yPoints, xPoints.length  );
    }

    /**
     * Limits a to [min, max]; for example clamp(-5, 0, 100) is 0 and clamp(150, 0, 100) is 100.
     */
    private int clamp(int a, int min, int max)
    {
        return a < min ? min : (a > max ? max : a);
    }

    /**
     * Takes the point count from xPoints; yPoints must have at least that many entries.
     */
    public void PolyLine( int[] xPoints, int[] yPoints )
    {
        int pl = xPoints.length;

        if (xPoints.length != yPoints.length)
            pl = pl;

        setColorState(COLORSTATE_FOREGROUND);

        setStroke();

        // Dashed, dotted and dash-dot lines are drawn one segment at a time.
        if ( fCurrentLineType != SOLID_LINE) 
        {

            int clipX=0, clipY=0;
            int clipw=fDrawAreaWidth, cliph=fDrawAreaHeight;
            Shape clipShape;

            // The original clip is kept so it can be put back on diagonal segments and after the
            // loop.
            clipShape = fGraphics2d.getClip();

            if(clipShape!=null)
            {
                clipX = (int)clipShape.getBounds2D().getMinX();
                clipY = (int)clipShape.getBounds2D().getMinY();
                // clipw and cliph hold the clip's right and bottom edges, not its size. A clip
                // spanning x from 10 to 210 gives clipX 10 and clipw 210, and these serve directly
                // as clamp bounds.
                clipw = (int)clipShape.getBounds2D().getMaxX();
                cliph = (int)clipShape.getBounds2D().getMaxY();
            }

            /* 
               We break the polyLine into individual line segments, then turn on or off the clipping region
               based on whether the segment is vertical or horizontal. 

               Vertical or horizontal lines are drawn unclipped, with their endpoints clamped to the clip bounds.
            */
            
            for (int i=1;i<pl;i++)
            {  
                // Axis-aligned segments are drawn with no clip, their endpoints clamped instead.
                // With a clip from 0 to 200, a segment from (-20,50) to (300,50) is drawn from
                // (0,50) to (200,50).
                if ((xPoints[i-1] == xPoints[i]) ||
                    (yPoints[i-1] == yPoints[i]))
                /* One coordinate is the same - vertical or horizontal line */
                {
                    if( fGraphics2d.getClip() != null)
                    {
                        fGraphics2d.setClip(null);
                    }
                    int clippedx0, clippedy0, clippedx1, clippedy1;
                    clippedx0 = clamp( xPoints[i-1], clipX, clipw);
                    clippedy0 = clamp( yPoints[i-1], clipY, cliph);
                    clippedx1 = clamp( xPoints[i],   clipX, clipw);
                    clippedy1 = clamp( yPoints[i],   clipY, cliph);                    
                    fGraphics2d.drawLine(clippedx0, clippedy0,
                                         clippedx1, clippedy1);
                }
                else
                {
                    // Diagonal segments put the saved clip back before drawing, because clamping
                    // their endpoints separately would change their slope.
                    if( fGraphics2d.getClip() == null)
                       fGraphics2d.setClip(clipShape);

                    fGraphics2d.drawLine( xPoints[i-1], yPoints[i-1], xPoints[i], yPoints[i]);
                }
            }
            // Leaves the graphics with the same clip object it had on entry.
            if(fGraphics2d.getClip()!= clipShape)
                fGraphics2d.setClip(clipShape);
        }
        else 
        {
            /* SOLID LINE */
            fGraphics2d.drawPolyline( xPoints, yPoints, pl );
        }
    }

    public int[] GetImageTrueColor(Rectangle area) 
    {
        return HGGetFrame.GetFrame(area);
    }

    public int[] GetPixelsFromBufferedImage(BufferedImage bi)
    {
        return HGGetFrame.GetPixelsFromBufferedImage(bi);
    }

    /**
     * Wraps the packed ints in a DataBufferInt backed by the same array without copying, so the
     * array must hold at least width*height values in row-major order. Red, green and blue take
     * bits 23-16, 15-8 and 7-0, and with haveAlpha the top byte is alpha. For example, 0x80FF0000
     * becomes red at alpha 0x80.
     */
    private Image makeImage( int[] bytes, Rectangle scaledBound, boolean haveAlpha )
    {
        /* Takes in 32 bit packed pixels, wraps them in a data buffer and returns them as a BufferedImage. */

        DirectColorModel colorModel = null;
        int[] bitMasks = null;
        if( haveAlpha )
        {
            bitMasks = new int [] {0xff0000, 0xff00, 0xff, 0xff000000};
            colorModel = new DirectColorModel( 32, bitMasks[0], bitMasks[1], bitMasks[2], bitMasks[3] );
        }
        else
        {
            bitMasks = new int [] { 0xff0000, 0xff00, 0xff };
            colorModel = new DirectColorModel( 32, bitMasks[0], bitMasks[1], bitMasks[2] );
        }
     
        DataBufferInt db = new DataBufferInt(bytes, scaledBound.width*scaledBound.height);

        WritableRaster raster = Raster.createWritableRaster(
            new SinglePixelPackedSampleModel(
                db.getDataType(),
                scaledBound.width,
                scaledBound.height,
                bitMasks),
            db,
            new Point(0, 0) );
        
        return (new BufferedImage(colorModel, raster, true, null));
    }

    /**
     * The top byte of each int is used as alpha; the image is placed with its top-left corner at
     * scaledBound's x and y.
     */
    public void BlitTrue32WithAlpha( int[] bytes, Rectangle scaledBound )
    {
        /* 
           Assumed ARGB format.
        */

        Image bi = makeImage( bytes, scaledBound, true );

        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.drawImage(bi, scaledBound.x, scaledBound.y, null);
    }

    /**
     * The top byte of each int is ignored, so every pixel is drawn opaque.
     */
    public void BlitTrue32( int[] bytes, Rectangle scaledBound )
    {
        Image bi = makeImage( bytes, scaledBound, false );
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.drawImage(bi, scaledBound.x, scaledBound.y, null);
    }

    /**
     * Builds the opaque image without drawing it; WinSysBitBlit draws it later at any position.
     */
    public Image CreateWinSysBitData32(Rectangle scaledBound, int[] pixBuf)
    {
        /* 
           See makeImage for converting our packed integers into a image.   
        */

        return makeImage( pixBuf, scaledBound, false );
    }

    /**
     * Draws the image at its natural size; setColorState runs first so the draw mode is current.
     */
    public void WinSysBitBlit(Image bi, int x, int y)
    {
        setColorState(COLORSTATE_FOREGROUND);
        fGraphics2d.drawImage(bi, x, y, null);
    }

    /* Stroke Related */
    private void setStroke()
    {
        if(fStroke==null)
        {
            int join=BasicStroke.JOIN_MITER;
            int cap=BasicStroke.CAP_BUTT;
            float dash[]=null;
            float lineWidth = fCurrentLineWidth;
            if(lineWidth < 1)
                lineWidth = 1f;

            float dashLineDash = 5f*lineWidth;
            float dashLineGap = 3f*lineWidth;
            float dotLineDash = 1f*lineWidth;
        
            switch (fCurrentLineType)
            {
                case SOLID_LINE:
                    dash=null;
                    break;
                case DASHDOT_LINE:
                    dash = new float[4];
                    dash[0]=dashLineDash;
                    dash[1]=dashLineGap;
                    dash[2]=dotLineDash;
                    dash[3]=dashLineGap;
                    break;
                case DASHED_LINE:
                    dash= new float[2];
                    dash[0]=dashLineDash;
                    dash[1]=dashLineGap;
                    break;
                case DOTTED_LINE:
                    dash= new float[2];
                    dash[0]=dotLineDash;
                    dash[1]=dashLineGap;
                    break;
            }

            switch (fCurrentLineJoin)
            {
                case BevelLineJoin:
                    join=BasicStroke.JOIN_BEVEL;
                    break;
                case RoundLineJoin:
                    join=BasicStroke.JOIN_ROUND;
                    break;
                case MiterLineJoin:
                    join=BasicStroke.JOIN_MITER;
                    break;
            }

            switch (fCurrentLineCap)
            {
                case ButtLineCap:
                    cap=BasicStroke.CAP_BUTT;
                    break;
                case RoundLineCap:
                    cap=BasicStroke.CAP_ROUND;
                    break;
                case ProjectLineCap:
                    cap=BasicStroke.CAP_SQUARE;
                    break;
            }
            

            fStroke=new BasicStroke(fCurrentLineWidth, cap, join, 10.0f, dash, 0.0f);                  
            fGraphics2d.setStroke(fStroke);
        }
    }
 
    /**
     * Clears the cached stroke only when the type actually changes, so repeating the same type
     * costs nothing. The other three line setters below work the same way.
     */
    public void SetLineType(int type)
	{
        if(fCurrentLineType != type)
        {
            fCurrentLineType = type;  
            fStroke=null;
        }
	}

    public void SetLineWidth(float width)
  	{
        if(fCurrentLineWidth != width)
        {
            fCurrentLineWidth = width;
            fStroke=null;
        }
	}

    public void SetLineJoin(int join)
   	{
        if(fCurrentLineJoin != join)
        {
            fCurrentLineJoin = join;
            fStroke=null;
        }
	}

    public void SetLineCap(int cap)
   	{
        if(fCurrentLineCap != cap)
        {
            fCurrentLineCap = cap;
            fStroke=null;
        }
	}

   public int GetBGColor()
   {
       return 0; // BG color is not hooked up; always 0.
   }

   /**
    * The values are not checked; get_text_offsets treats unknown codes as a zero offset.
    */
   public void SetTextAlignment(int hAlign, int vAlign)
   {
       fCurrentTextHorizontalAlignment = hAlign;
       fCurrentTextVerticalAlignment = vAlign;
   }

   /**
    * DrawString rotates by the negated angle in y-down coordinates, so positive degrees turn text
    * counterclockwise on screen.
    */
   public void SetTextRotation(int degrees)
   {
       fCurrentTextRotation = degrees;
   }
    
    /**
     * Box width is the measured width rounded up plus 1; a width of 37.2 gives 39.
     */
    private Point get_text_offsets(String text)
    {
        FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
        double w= fLastFont.getStringBounds(text, frc).getWidth();

        int boxWidth = 1+(int)Math.ceil(w);
        return get_text_offsets(text, boxWidth);
    }
    
    /**
     * With box width 39, TEXT_CENTER gives -(int)(40/2.0) = -20 and TEXT_RIGHT gives -39. When the
     * rotation is not zero, the (horizontal, vertical) offset pair is rotated by the same angle
     * and each part is cut toward zero.
     */
    private Point get_text_offsets(String text, int boxWidth)
    {
        int stringHeight = StringHeight();
        int stringDescent = StringDescent();
        int boxHeight = stringHeight+stringDescent;

        int topOffset = 0;
        int rightOffset = 0;

        switch(fCurrentTextHorizontalAlignment)
        {
            case TEXT_LEFT:
                rightOffset = 0;
                break;
            case TEXT_CENTER:
                rightOffset = -(int)((boxWidth+1)/2.0);
                break;
            case TEXT_RIGHT:
                rightOffset = -boxWidth;
                break;
        }

        switch(fCurrentTextVerticalAlignment)
        {
            case TEXT_TOP:
            case TEXT_CAP:
                topOffset = stringHeight;
                break;
            case TEXT_MIDDLE:
                // Places the baseline so the text's vertical middle sits at y. With height 12 and
                // descent 3, the offset is 3.
                topOffset = (int)(((double)stringHeight-(stringDescent+stringDescent))/2.0);
                break;
            case TEXT_BASELINE:
                topOffset = 0;
                break;
            case TEXT_BOTTOM:
                topOffset = -stringDescent;
                break;
        }

        double radianAngle = fCurrentTextRotation*DEG_TO_RAD;
        double cosAngle=Math.cos(radianAngle);
        double sinAngle=Math.sin(radianAngle);

        /* Rotate the alignment offsets by the text rotation. */
        return (new Point((int)(cosAngle*rightOffset+ sinAngle*topOffset),
                          (int)(sinAngle*rightOffset + cosAngle*topOffset) ) );
    }
   
    /**
     * Turns on smoothing hints for the measuring graphics only while measuring, so widths match
     * antialiased drawing, and turns them off again. For TEXT_RIGHT text 37.2 wide, the box is 39
     * wide, the offset is -39 and the rectangle starts at x 39.
     */
    public Rectangle GetTextExtent(String text)
    {
        setTextHints(fTextQueryG2D, fFontSmoothing);

       FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
       Rectangle2D stringBounds = fLastFont.getStringBounds(text, frc);
       double w= stringBounds.getWidth();
       int boxWidth = 1+(int)Math.ceil(w);

       Point textTransform = get_text_offsets(text, boxWidth);
       Rectangle bounds=new Rectangle(-textTransform.x, 0, boxWidth, 
                                      1+(int)Math.ceil(stringBounds.getHeight()));
       if(fFontSmoothing)
           setTextHints(fTextQueryG2D,false);
       return bounds;
   }

   /* Returns the line height of the font (ascent + descent + leading) */
   public int StringHeight()
   {
       FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
       return (int)fLastFont.getLineMetrics("X", frc).getHeight();
   }

   /* Returns the descent of the font. */
   public int StringDescent()
   {
       FontRenderContext frc = fTextQueryG2D.getFontRenderContext();
       return (int)fLastFont.getLineMetrics("X", frc).getDescent();
   }

   /**
    * The same sum get_text_offsets uses as box height; with height 15 and descent 3 it returns 18.
    */
   public int LineSpacing()
   {
       return StringDescent()+StringHeight();
   }

   /**
    * Offsets are computed before rotating and added to the anchor in the rotated space. Rotated
    * text is always antialiased. Hints go back to off afterwards and the saved transform is
    * restored, so later shapes are not rotated. The result is always true.
    */
   public boolean DrawString( int x, int y, String s )
   {
       Point textTransform =  get_text_offsets(s);
       AffineTransform saveTransform = fGraphics2d.getTransform();
       if(fCurrentTextRotation!=0)
       {
           fGraphics2d.rotate(-fCurrentTextRotation*DEG_TO_RAD, x, y );
           setTextHints(fGraphics2d, true);
       }
       else
       {
           setTextHints(fGraphics2d, fFontSmoothing);
       }

       setColorState(COLORSTATE_FOREGROUND);
       String ts[]=new String[1];
       ts[0]=s;
       ts=UnicodeTextTranslator.deriveUnicodeFromFont(ts, fOrigLastFont);
       fGraphics2d.drawString( ts[0], x+textTransform.x, y+textTransform.y);

       if(fFontSmoothing||(fCurrentTextRotation!=0))
           setTextHints(fGraphics2d, false);
       fGraphics2d.setTransform(saveTransform);
       return true;
   }
   
   /**
    * Scratch grey image with its graphics and the transform it started with, so rotations left
    * over from one string can be undone before the next. The outer class reads its fields
    * directly.
    */
   class CachedImage
   {
       private BufferedImage fImage=null;
       private Graphics2D fGraphics=null;
       private AffineTransform fTransform=null;
       
       public CachedImage(int width, int height)
       {
           Create(width, height);
       }
       
       public boolean isEqualSize(int width, int height)
       {
           return(fImage.getWidth()==width && fImage.getHeight()==height);
       }

       /**
        * True when either dimension is smaller than requested, which makes the growable getter
        * reallocate.
        */
       public boolean isLessThanSize(int width, int height)
       {
           return(fImage.getWidth()<width || fImage.getHeight()<height);
       }

       /**
        * Disposes the old graphics and makes a fresh image, so earlier pixels are lost.
        */
       public void Resize(int width, int height)
       {
           fGraphics.dispose();
           fGraphics=null;
           Create(width, height);
       }

       private void ResetTransform()
       {
           fGraphics.setTransform(fTransform);
       }
       
       private void Create(int width, int height)
       {
           // TYPE_BYTE_GRAY stores one byte per pixel in a DataBufferByte with a row stride equal
           // to the width, which RotateImage_90_270 and DrawStringIntoBitmap index by hand.
           fImage=new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
           fGraphics=fImage.createGraphics();
           fTransform=fGraphics.getTransform();
       }        
   }

    /**
     * One cache is shared by both getters, so each call may resize or overwrite what an earlier
     * call returned.
     */
    private CachedImage fCache=null;
    /**
     * Reallocates whenever the size differs in either dimension, so the image always matches the
     * request exactly.
     */
    private CachedImage getSingleCachedImage(int width, int height)
    {
        if(fCache==null)
            fCache=new CachedImage(width,height);

        if(fCache.isEqualSize(width, height)==false)
            fCache.Resize(width, height);

        fCache.ResetTransform();

        return fCache;
    }

    /**
     * Reallocates only to grow, so the image may be larger than requested. A 100x20 cache asked
     * for 80x30 becomes 80x30; a later request for 60x10 keeps 80x30. Callers must therefore use
     * the requested size, not the image size.
     */
    private CachedImage getGrowableCachedImage(int width, int height)
    {
        if(fCache==null)
            fCache=new CachedImage(width, height);
        if(fCache.isLessThanSize(width, height))
            fCache.Resize(width, height);
        fCache.ResetTransform();
        return fCache;
    }
   
    /**
     * Clears the whole cached image to bgC and draws the string in fgC with its baseline at
     * newHeight-newDescent-1; height 20 and descent 4 put the baseline at row 15. A text rotation
     * is applied around that anchor except when rotation is 90 or 270. In those two cases the
     * string is drawn flat and then turned by copying bytes.
     */
    private BufferedImage drawStringIntoBufferedImage(String s, int rotation, int newWidth, int newHeight, int newX, int newDescent, Color fgC, Color bgC)
    {
        CachedImage ci=getGrowableCachedImage(newWidth, newHeight);
        BufferedImage img=ci.fImage;
        Graphics2D g2d=ci.fGraphics;

        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        
        if ((fCurrentTextRotation != 0)&&(rotation!=90)&&(rotation!=270))
            setTextHints( g2d, true);
        else
            setTextHints( g2d, fFontSmoothing);

        g2d.setColor(bgC);
        g2d.fillRect(0, 0, img.getWidth(), img.getHeight());
        g2d.setColor(fgC);
        g2d.setFont(fLastFont);

        if ((fCurrentTextRotation != 0)&&(rotation!=90)&&(rotation!=270))
            g2d.rotate(-fCurrentTextRotation*DEG_TO_RAD, newX, newHeight-newDescent-1); 

        String ts[]=new String[1];
        ts[0]=s;
        ts=UnicodeTextTranslator.deriveUnicodeFromFont(ts, fOrigLastFont);
        g2d.drawString(ts[0], newX, newHeight-newDescent-1);

        if(fFontSmoothing||(fCurrentTextRotation!=0)||(rotation!=90)||(rotation!=270))
            setTextHints(g2d, false);

        /* Currently this is uncached */
        if( (rotation==90) || (rotation==270) )
            return RotateImage_90_270(img, rotation, newWidth, newHeight);

        // This is the cached image itself, so the next call overwrites it.
        return img;
    }

    /**
     * Copies only the top-left newWidth x newHeight region of the possibly larger cached image,
     * using the cache width as the source stride. With rotation 90, source (row r, col c) goes to
     * destination row rotatedHeight-1-c, col r, a counterclockwise quarter turn. With 270 it goes
     * to row c, col rotatedWidth-1-r. The byte casts work because the source is the grey cache and
     * the result uses its type.
     */
    private BufferedImage RotateImage_90_270(BufferedImage img, int rotation, int newWidth, int newHeight)
    {
        int rotatedWidth=newHeight;
        int rotatedHeight=newWidth;
        BufferedImage rotImg = new BufferedImage(rotatedWidth, rotatedHeight, img.getType());

        Graphics2D rotG2d=rotImg.createGraphics();
        rotG2d.setColor(Color.BLACK);
        rotG2d.fillRect(0, 0, rotatedWidth, rotatedHeight);
        
        /* Rotate by working directly with the raster data. */
        int imgStride = img.getWidth();
        DataBuffer sourceDB = img.getRaster().getDataBuffer();
        DataBuffer destDB = rotImg.getRaster().getDataBuffer();

        DataBufferByte sourceDBByte = (DataBufferByte)sourceDB;
        DataBufferByte destDBByte = (DataBufferByte)destDB;

        byte[] sourceData = sourceDBByte.getData();
        byte[] destData = destDBByte.getData();

        for(int row = 0; row < newHeight; row++)
        {
            for(int col = 0; col < newWidth; col++)
            {
                if(rotation==90)
                    destData[((rotatedHeight-1)-col)*rotatedWidth +row]=sourceData[row*imgStride +col];
                else
                    destData[col*rotatedWidth+((rotatedWidth-1)-row)]=sourceData[row*imgStride +col];
            }
        }
        rotG2d.dispose();

        return rotImg;
    }
   
   /**
    * Returns one grey byte per pixel in row-major order, white text on black. For 90 and 270 the
    * rotated values size the drawing, and the result is the whole buffer of the freshly rotated
    * image. Null is returned when no byte image is produced.
    */
   public byte[] DrawStringIntoBitmap(String s, int rotation, int rotatedWidth, int rotatedHeight, int newWidth, int newHeight, int rotatedX, int rotatedDescent, int newX, int newDescent)
   {
       int targetWidth=newWidth;
       int targetHeight=newHeight;
       int targetX = newX;
       int targetDescent=newDescent;
       
       if(rotation==90||rotation==270)
       {
           targetWidth=rotatedWidth;
           targetHeight=rotatedHeight;
           targetX = rotatedX;
           targetDescent=rotatedDescent;
       }

       BufferedImage img=drawStringIntoBufferedImage(s, rotation, targetWidth, targetHeight, targetX, targetDescent, Color.WHITE, Color.BLACK);

       byte[] data = null;
       
       if(img==null)
           return data;

       DataBuffer db= img.getRaster().getDataBuffer();
       if ((db instanceof DataBufferByte) == false)
           return data;
       
       DataBufferByte dbb=(DataBufferByte)db;

       /* Take the Graphics bitData (stride = width) and create cell bitData ( with a stride= newWidth )  */
       if( (rotation!=90 && rotation!=270) )   
       {
           // The cache can be wider than the cell, so rows are repacked. With a 120-wide cache and
           // newWidth 80, row 1 starts at offset 120 in the source and at 80 in the result.
           int imgStride=img.getWidth();
           int cellStride=newWidth;
           byte[] destData=dbb.getData();
           data=new byte[newWidth*newHeight];
           int imgOffset=0;
           
           for(int row=0;row<newHeight; ++row)
           {
               for(int col=0;col<newWidth; ++col)
               {
                   data[row*cellStride+col]=destData[imgOffset+col];
               }
               imgOffset+=imgStride;
           }       
       }
       else
       {
           data=dbb.getData();
       }           

       return data;
   }

   /**
    * On a null font, a failed derivation or an exception, it returns false and leaves the previous
    * fonts and smoothing choice as they were. On success the derived font is set on the current
    * target at once, and graphicsChanged sets it again after a target switch.
    */
   public boolean SetWindowFont(String family, int style, int size, int width, int angle, boolean antialiasText )
   {
       try
       {
           Font tmpFont = null;
           Font frcFont = null;
           tmpFont = FontConverter.convertToJavaFont( family, style, size, width, angle );

           if (tmpFont == null )
               return false;

           frcFont = UnicodeTextTranslator.deriveFont(tmpFont);

           if( frcFont == null )
               return false;

           fOrigLastFont = tmpFont; // Unmolested Font
           fLastFont = frcFont;     // Derived font, possibly with translated chars.
           fFontSmoothing = antialiasText;
           if( fGraphics2d != null )
           {
               fGraphics2d.setFont(fLastFont);
           }
       }
       catch(Exception e)
       {
           return false;
       }
       return true;
   }
   
   /**
    * A null area removes the clip, and rectangularOnly clips to the area's bounding box. Otherwise
    * the area is copied, so later edits to it do not change the clip, and it is applied only when
    * the target is the canvas in on-screen mode or the back buffer. In any other case the current
    * clip stays.
    */
   public void SetClipRegion(Area area, boolean rectangularOnly)
   {
       if( fGraphics2d == null )
           return;
       
       if( area == null )
       {
           fGraphics2d.setClip( null );
       }
       else
       {
           if( rectangularOnly )
               fGraphics2d.setClip(area.getBounds());
           else
           {
               if( ( !fOffscreenRenderingMode ) ||
                   ( fGraphics2d == fBackBufferGraphics2d ) )
               {
                   fGraphics2d.setClip( new Area( area ) );
               }
           }
       }
   }

    /**
     * Changes only the flag; the target and the buffer follow it at the next setGraphics or
     * setOffscreenDrawing.
     */
    public void setOffscreenRendering(boolean offscreenRenderingMode)
    {
        fOffscreenRenderingMode = offscreenRenderingMode;
    }

    /**
     * Speed-oriented defaults with antialiasing, dithering and text smoothing off. STROKE_PURE
     * keeps lines at their exact coordinates instead of normalizing them.
     */
    private void setGraphicsHints(Graphics2D g2d)
    {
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

       setTextHints( g2d, false );

        g2d.setRenderingHint(RenderingHints.KEY_DITHERING,
                              RenderingHints.VALUE_DITHER_DISABLE);

        g2d.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL, 
                              RenderingHints.VALUE_STROKE_PURE );
        return;
    }
    
    /**
     * Text calls turn these hints on just for the call and back off afterwards, so off is the
     * resting state.
     */
    private void setTextHints( Graphics2D g2d, boolean antiAliasOn)
    {
        /* This turns Text Anti-Aliasing and Fractional Metrics on or off together. */
        if(antiAliasOn)
        {
            g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
                                  RenderingHints.VALUE_TEXT_ANTIALIAS_ON );
            g2d.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS,
                                  RenderingHints.VALUE_FRACTIONALMETRICS_ON );
        }
        else
        {
            g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING,
                                  RenderingHints.VALUE_TEXT_ANTIALIAS_OFF );
            g2d.setRenderingHint( RenderingHints.KEY_FRACTIONALMETRICS,
                                  RenderingHints.VALUE_FRACTIONALMETRICS_OFF );
        }
    }
}
