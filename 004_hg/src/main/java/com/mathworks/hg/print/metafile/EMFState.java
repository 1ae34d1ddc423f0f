/*
 * Holds drawing attributes: transform, clip, font, fill paint, pen stroke and pen paint, text
 * color, two smoothing hints and a clip transform, each behind a plain getter and setter. Every
 * field starts as null and stays null until its setter runs, so any getter can return null.
 * Setters store the given reference without copying, and getters hand back that same reference. A
 * caller that later mutates a stored AffineTransform or Shape therefore changes what this object
 * reports.
 */
package com.mathworks.hg.print.metafile;

import java.awt.Color;
import java.awt.Font;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;

public class EMFState {

    private AffineTransform fTransform = null;
    private Shape           fClip = null;
    private Font            fFont = null;
    /**
     * Fill paint, held apart from fPenPaint so that fill and stroke can differ.
     */
    private Paint           fPaint = null;
    private Stroke          fPenStroke = null;
    private Paint           fPenPaint = null;
    private Color           fTextColor = null;
    /**
     * Typed as Object, so any hint value is accepted and nothing here checks its kind.
     */
    private Object          fSmoothingHint = null;
    private Object          fImageSmoothingHint = null;
    /**
     * The transform in force when the clip was last written.
     */
    private AffineTransform fClipTransform = null;
    
    public AffineTransform getTransform()
    {
        return fTransform;
    }
    
    public void setTransform(AffineTransform tForm)
    {
        fTransform = tForm;
    }
    
    public Shape getClip()
    {
        return fClip;
    }
    
    public void setClip(Shape newClip)
    {
        fClip = newClip;
    }
    
    public Paint getPaint()
    {
        return fPaint;
    }
    
    public void setPaint(Paint paint)
    {
        fPaint = paint;
    }
    
    public Stroke getPenStroke()
    {
        return fPenStroke;
    }
    
    public void setPenStroke(Stroke penStroke)
    {
        fPenStroke = penStroke;
    }
    
    public Paint getPenPaint()
    {
        return fPenPaint;
    }
    
    public void setPenPaint(Paint penPaint)
    {
        fPenPaint = penPaint;
    }
    
    public Font getFont()
    {
        return fFont;
    }
    
    public void setFont(Font f)
    {
        fFont = f;
    }

    public Color getTextColor()
    {
        return fTextColor;
    }
    
    public void setTextColor(Color c)
    {
        fTextColor = c;
    }

    public Object getSmoothingHint()
    {
        return fSmoothingHint;
    }

    public void setSmoothingHint(Object hint)
    {
        fSmoothingHint = hint;
    }

    public Object getImageSmoothingHint()
    {
        return fImageSmoothingHint;
    }

    public void setImageSmoothingHint(Object hint)
    {
        fImageSmoothingHint = hint;
    }

    public AffineTransform getClipTransform()
    {
        return fClipTransform;
    }

    public void setClipTransform(AffineTransform tForm)
    {
        // Stored independently of fTransform; setting either one never updates the other.
        fClipTransform = tForm;
    }
}
