/*
 * Translates AWT colors, points, rectangles, images, paints, strokes and fonts into native objects
 * made through an EMFWriter, which every method takes as its factory. Brush and pen creation build
 * temporary native colors, gradients or brushes, hand them to the writer and dispose them right
 * after use. The object each method returns is not disposed here and stays with the caller.
 */
package com.mathworks.hg.print.metafile;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Paint;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

/**
 * Performs conversions from an AWT object into an equivalent native (EMF) 
 * object.
 */
public abstract class AWTToEMFConverter {
    
    public static EMFWriter.Color createColor(EMFWriter writer, Color color) {
        return writer.createColor(color.getAlpha(), color.getRed(), color.getGreen(), 
                color.getBlue());
    }
    
    public static EMFWriter.Point createPoint(EMFWriter writer, Point2D point) {
        return writer.createPoint((float) point.getX(), (float) point.getY());
    }
    
    public static EMFWriter.Rect createRect(EMFWriter writer, Rectangle2D rect) {
        // Passes the minimum and maximum corners rather than width and height; a rectangle at
        // x=10, y=20 sized 30 by 40 becomes left 10, top 20, right 40, bottom 60.
        return createRect(writer, (float) rect.getMinX(), (float) rect.getMinY(),
                (float) rect.getMaxX(), (float) rect.getMaxY());
    }
    
    public static EMFWriter.Rect createRect(EMFWriter writer, float left, 
            float top, float right, float bottom) {
        return writer.createRect(left, top, right, bottom);
    }
    
    public static EMFWriter.Image createImage(EMFWriter writer, BufferedImage image) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // Reads every pixel as a packed ARGB int in the default RGB model, row-major with a stride
        // of the image width, so pixel (x, y) sits at index y * width + x.
        int[] pixels = image.getRGB(0, 0, imageWidth, imageHeight, null, 0, imageWidth);
        EMFWriter.Image nativeImage = writer.createImage(pixels, imageWidth, imageHeight);
        return nativeImage;
    }
    
    public static EMFWriter.Brush createBrush(EMFWriter writer, Paint paint) {
        EMFWriter.Brush brush;
        // Only solid colors and two-color gradients are mapped; any other paint, null included
        // since instanceof fails on null, falls through to a black brush.
        if (paint instanceof Color) {
            brush = createBrush(writer, (Color) paint);
        } else if (paint instanceof GradientPaint) {
            brush = createBrush(writer, (GradientPaint) paint);
        } else {
            // We don't recognize the paint so silently use a default black.
            EMFWriter.Color color = writer.createColor(0, 0, 0);
            brush = writer.createBrush(color);
            // The temporary color is released once the brush has been made from it; the brush
            // itself is returned undisposed.
            color.dispose();
        }
        return brush;
    }
    private static EMFWriter.Brush createBrush(EMFWriter writer, Color color) {
        EMFWriter.Color nativeColor = createColor(writer, color);
        EMFWriter.Brush brush = writer.createBrush(nativeColor);
        nativeColor.dispose();
        return brush;
    }
    private static EMFWriter.Brush createBrush(EMFWriter writer, GradientPaint gradient) {
        EMFWriter.Gradient nativeGradient = writer.createGradient(
                createPoint(writer, gradient.getPoint1()), createPoint(writer, gradient.getPoint2()), 
                createColor(writer, gradient.getColor1()), createColor(writer, gradient.getColor2()));
        EMFWriter.Brush brush = writer.createBrush(nativeGradient);
        nativeGradient.dispose();
        return brush;
    }
    
    public static EMFWriter.Pen createPen(EMFWriter writer, BasicStroke stroke, Paint paint) {
        EMFWriter.Brush brush = createBrush(writer, paint);
        // The pen is built from a brush for the paint, so gradient fills reach stroked lines too,
        // and the stroke width is passed on unscaled.
        EMFWriter.Pen pen = writer.createPen(brush, stroke.getLineWidth());
        brush.dispose();
        pen.setEndCap(javaToEMFEndCap(stroke.getEndCap()));
        pen.setLineJoin(javaToEMFLineJoin(stroke.getLineJoin()));
        return pen;
    }
    /**
     * Maps the three BasicStroke cap constants one to one; any other value gives FLAT.
     */
    private static EMFWriter.Pen.EndCap javaToEMFEndCap(int endcap) {
        switch (endcap) {
            case BasicStroke.CAP_BUTT:
                return EMFWriter.Pen.EndCap.FLAT;
            case BasicStroke.CAP_ROUND:
                return EMFWriter.Pen.EndCap.ROUND;
            case BasicStroke.CAP_SQUARE:
                return EMFWriter.Pen.EndCap.SQUARE;
        }
        // we should never get here but just in case use a flat endcap.
        return EMFWriter.Pen.EndCap.FLAT;
    }
    /**
     * Maps the three BasicStroke join constants one to one; any other value gives MITER.
     */
    private static EMFWriter.Pen.LineJoin javaToEMFLineJoin(int joinType) {
        switch (joinType) {
            case BasicStroke.JOIN_BEVEL:
                return EMFWriter.Pen.LineJoin.BEVEL;
            case BasicStroke.JOIN_MITER:
                return EMFWriter.Pen.LineJoin.MITER;
            case BasicStroke.JOIN_ROUND:
                return EMFWriter.Pen.LineJoin.ROUND;
        }
        // we should never get here but just in case use a default miter.
        return EMFWriter.Pen.LineJoin.MITER;
    }
    
    public static EMFWriter.Font createFont(EMFWriter writer, Font font, 
            float imageResolution) {
        // convert from device to points.
        float sizeInPoints = font.getSize2D() * (72f / imageResolution);
        EMFWriter.Font nativeFont = writer.createFont(font.getFamily(), sizeInPoints);
        // The style is the PLAIN/BOLD/ITALIC bit set, so BOLD|ITALIC is matched as its own case
        // and any other value, PLAIN included, becomes REGULAR.
        switch (font.getStyle()) {
            case Font.BOLD:
                nativeFont.setTypeStyle(EMFWriter.Font.TypeStyle.BOLD);
                break;
            case Font.ITALIC:
                nativeFont.setTypeStyle(EMFWriter.Font.TypeStyle.ITALIC);
                break;
            case Font.BOLD | Font.ITALIC:
                nativeFont.setTypeStyle(EMFWriter.Font.TypeStyle.BOLD_ITALIC);
                break;
            default:
                nativeFont.setTypeStyle(EMFWriter.Font.TypeStyle.REGULAR);
                break;
        }
        return nativeFont;
    }
    
}
