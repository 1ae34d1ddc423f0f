/*
 * Wraps another Graphics so that each outline-drawing call overridden here (lines, plain, 3D and
 * rounded rectangles, ovals, arcs, polylines and polygons) runs with a pen one unit wide, shifted
 * by half a unit. Each such method saves the transform and stroke in a PenState through
 * setPenForDrawing. It then delegates to the superclass draw and puts both settings back with
 * restorePenState, so callers find their own transform and stroke unchanged between calls. Fills
 * and other calls are not overridden here.
 */
package com.mathworks.hg.print;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

/**
 * Graphics2D类，以维护适当的"PEN"位置和大小。
 */
public class PenOffsetGraphics2D extends Graphics2DDecorator
{
    public PenOffsetGraphics2D(Graphics i_graphics)
    {
        super(i_graphics);
    }

    /**
     * Derived graphics get the same pen handling because the supplied Graphics is wrapped in a new
     * instance of this class.
     */
    protected Graphics doCreateNew(Graphics i_graphicsToUse)
    {
        return new PenOffsetGraphics2D(i_graphicsToUse);
    }

    public void draw3DRect(int i_x, int i_y, int i_width, int i_height, boolean i_raised)
    {
        PenState penState = setPenForDrawing();
        
        super.draw3DRect(i_x, i_y, i_width, i_height, i_raised);
        
        restorePenState(penState);
    }

    public void drawLine(int i_x1, int i_y1, int i_x2, int i_y2)
    {
        PenState penState = setPenForDrawing();
        
        super.drawLine(i_x1, i_y1, i_x2, i_y2);
        
        restorePenState(penState);
    }

    public void drawRect(int i_x, int i_y, int i_width, int i_height)
    {
        PenState penState = setPenForDrawing();
        
        super.drawRect(i_x, i_y, i_width, i_height);
        
        restorePenState(penState);
    }

    public void drawRoundRect(int i_x, int i_y, int i_width, int i_height,
                              int i_arcWidth, int i_arcHeight)
    {
        PenState penState = setPenForDrawing();
        
        super.drawRoundRect(i_x, i_y, i_width, i_height, i_arcWidth, i_arcHeight);
        
        restorePenState(penState);
    }

    public void drawOval(int i_x, int i_y, int i_width, int i_height)
    {
        PenState penState = setPenForDrawing();
        
        super.drawOval(i_x, i_y, i_width, i_height);
        
        restorePenState(penState);
    }

    public void drawArc(int i_x, int i_y, int i_width, int i_height, int i_startAngle, int i_arcAngle)
    {
        PenState penState = setPenForDrawing();
        
        super.drawArc(i_x, i_y, i_width, i_height, i_startAngle, i_arcAngle);
        
        restorePenState(penState);
    }

    public void drawPolyline(int[] i_xPoints, int[] i_yPoints, int i_nPoints)
    {
        PenState penState = setPenForDrawing();
        
        super.drawPolyline(i_xPoints, i_yPoints, i_nPoints);
        
        restorePenState(penState);
    }

    public void drawPolygon(int[] i_xPoints, int[] i_yPoints, int i_nPoints)
    {
        PenState penState = setPenForDrawing();
        
        super.drawPolygon(i_xPoints, i_yPoints, i_nPoints);
        
        restorePenState(penState);
    }

    public void drawPolygon(Polygon i_polygon)
    {
        PenState penState = setPenForDrawing();
        
        super.drawPolygon(i_polygon);
        
        restorePenState(penState);
    }

    /**
     * Holds the two settings that setPenForDrawing changes; restore writes both back onto the
     * given graphics.
     */
    private class PenState
    {
        private AffineTransform fTransform;
        private Stroke          fStroke;
        
        public PenState(Graphics2D i_graphics)
        {
            fTransform = i_graphics.getTransform();
            fStroke = i_graphics.getStroke();
        }
        
        public void restore(Graphics2D i_graphics)
        {
            i_graphics.setTransform(fTransform);
            i_graphics.setStroke(fStroke);
        }
    }
    
    /**
     * Returns the saved state for restorePenState to use after the draw call. For a horizontal
     * line at y=0, a 1-unit stroke would span y -0.5 to 0.5 and straddle two pixel rows. After the
     * half-unit shift it spans 0 to 1, one row at unit scale.
     */
    private PenState setPenForDrawing()
    {
        // The state must be captured before translate and setStroke run, or restoring would put
        // back the altered pen instead of the caller's.
        PenState result = new PenState(this);
        
        //  Offset by half a pixel so that one pixel wide lines are centred on pixels.
        translate(0.5, 0.5);
        
        //  Pen 应该总是1像素点宽
        setStroke(new BasicStroke(1.0f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_BEVEL));
        
        return result;
    }
    
    private void restorePenState(PenState i_penState)
    {
        i_penState.restore(this);
    }
}
