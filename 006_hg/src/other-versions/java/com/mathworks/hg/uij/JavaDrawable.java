/*
 * Renders 2D plot primitives (points, lines, line strips, triangles, quads, polygons and markers)
 * onto a Java2D Graphics2D, taking colors, clip, stroke, colormap and texture from a shared
 * JavaDrawableState. The constructor derives three Graphics2D copies from one base: one for
 * strokes and points, one for area fills and one handed out for text. Every public draw call first
 * syncs lazily: the update helpers check the state's dirty flags, push the clip or stroke into the
 * graphics objects and mark the flag clean, so state changes take effect on the next draw.
 * Interpolated fills pick a flat SolidPaint when all vertices resolve to one color, otherwise a
 * gradient paint; quads use a QuadPaint of two triangle paints when their diagonals cross, else
 * two separate triangles. Vector output, read once from a rendering hint, turns off sectioned line
 * strips and turns on skipping of degenerate triangles.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.print.HGPrintRenderingHints;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class JavaDrawable {

    /**
     * Used for points, lines, line strips and marker edges; its antialiasing and vertex-centering
     * hints follow the state and are tracked by fIsAAEnabled and fAVCEnabled.
     */
    private Graphics2D fDrawGraphics2d  = null;
    /**
     * Used for triangles, quads, polygons, background clears and marker faces; antialiasing is off
     * here except while drawShape fills a marker face.
     */
    private Graphics2D fFillGraphics2d  = null;
    /**
     * Receives only the clip from this class; callers get it through getTextGraphics and set their
     * own text attributes.
     */
    private Graphics2D fTextGraphics2d  = null;
    
    /**
     * Shared with the caller; this class reads attributes and clears the Clip, Stroke and
     * PointSize dirty flags once it has applied them.
     */
    private JavaDrawableState fState = null;
    
    /**
     * Last antialiasing setting pushed into fDrawGraphics2d, kept so hints are reset only when the
     * requested setting differs; point drawing forces it to true even when line smoothing is off.
     */
    private boolean    fIsAAEnabled = false;      
    /**
     * Last vertex-centering setting pushed into fDrawGraphics2d, compared against the state in
     * updateLineAntiAliasing.
     */
    private boolean    fAVCEnabled  = false;  //align vertex centers
    
    /**
     * Set once in the constructor from the print hint on the draw graphics and never changed
     * later.
     */
    private boolean    fIsVectorOutput = false;
    
    
    
    public JavaDrawable(Graphics2D base_graphics, JavaDrawableState state) {
        fState = state;
        // create a graphic2 object for drawing solid lines
        // apply rendering parameters specified by fState (e.g. line smoothing)
        fDrawGraphics2d = (Graphics2D)base_graphics.create();
        // The draw graphics takes its antialiasing from the state's line smoothing, and the
        // recorded flags below start out matching what was applied.
        RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, state.getLineSmoothing());
        if (state.getLineSmoothing()) {
            fIsAAEnabled = true;
        }
        RenderingHintsHelper.setAVCRenderingHints(fDrawGraphics2d, state.getAlignVertexCenters(),
                							  state.getLineSmoothing());
        if (state.getAlignVertexCenters()) {
            fAVCEnabled = true;
        }
        // create a graphic2 object for filling solid surfaces
        // do not use any area anti-alising option
        fFillGraphics2d = (Graphics2D)base_graphics.create();
        // Fills never use area antialiasing, so adjacent triangles and quads meet without blended
        // seams.
        RenderingHintsHelper.setRenderingHints(fFillGraphics2d, false);
        RenderingHintsHelper.setAVCRenderingHints(fFillGraphics2d, false, false);
        
        // The text graphics is created without any hint changes, so it keeps whatever hints the
        // base graphics carries.
        fTextGraphics2d = (Graphics2D)base_graphics.create();

        // A clean clip is applied immediately; a dirty one is left for updateGraphicsClip on the
        // first draw, which applies it and clears the flag.
        if (!fState.isDirty(JavaDrawableState.DirtyFlag.Clip)) {
            fDrawGraphics2d.setClip(fState.getClip());
            fFillGraphics2d.setClip(fState.getClip());
            fTextGraphics2d.setClip(fState.getClip());
        }

        // Same rule for the stroke: a dirty stroke is built later by updateGraphicsStroke or
        // updateGraphicsStrokeModified, which also clear the flag.
        if (!fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
        	fDrawGraphics2d.setStroke(createStroke(fState.getLineWidth(), 
        										   fState.getLineStipple(),
        										   fState.getLineStippleFactor(),
        										   fState.getCapStyle(),
        										   fState.getJoinStyle()));
        }
        
        // An absent hint means raster output; a present hint must hold a Boolean, otherwise the
        // cast throws ClassCastException.
        fIsVectorOutput = null != fDrawGraphics2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY) ?
        	    		  ((Boolean)fDrawGraphics2d.getRenderingHint(HGPrintRenderingHints.VECTOR_OUTPUT_KEY)).booleanValue() :
        	    		  false;
    }

    /**
     * Re-applies both hint sets together when either line smoothing or vertex centering has
     * changed since the last call, then records the new values.
     */
    private void updateLineAntiAliasing() {
    	boolean newAVC = fState.getAlignVertexCenters();
    	boolean newAA  = fState.getLineSmoothing();

    	if ((newAA != fIsAAEnabled) || (newAVC != fAVCEnabled)) {
    		RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, newAA);
    		RenderingHintsHelper.setAVCRenderingHints(fDrawGraphics2d,
    									   		  newAVC,
    									   		  newAA);
    		fIsAAEnabled = newAA;
    		fAVCEnabled  = newAVC;
    		
        }
    }
 
    /**
     * Turns antialiasing on for points without touching the state; because fIsAAEnabled becomes
     * true, the next line draw with smoothing off sees a mismatch and switches it back off.
     */
    private void updatePointAntiAliasing() {
    	if (!fIsAAEnabled) {
            // must have AA turned on for point rendering quality
    	    RenderingHintsHelper.setRenderingHints(fDrawGraphics2d, true);
    	    fIsAAEnabled = true;
    	}
    }
    
    /**
     * Applies a dirty clip to all three graphics objects at once and clears the flag, so the first
     * caller of any draw method updates the clip for the others too.
     */
    private void updateGraphicsClip() {
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Clip)) {
            fDrawGraphics2d.setClip(fState.getClip());
            fFillGraphics2d.setClip(fState.getClip());
            fTextGraphics2d.setClip(fState.getClip());
          
            fState.markClean(JavaDrawableState.DirtyFlag.Clip);
        }
    }

    /**
     *  Converts an int-argb value to a <code>Color</code>.
     */
    private Color int2Color(int rgba) {
        // Top byte 0xFF means opaque, so the Color is built without alpha (for 0xFF336699, alpha
        // stays 255); any other top byte such as 0x80 is used as alpha, and 0x00 yields a fully
        // transparent color.
        boolean hasAlpha = (rgba & 0xFF000000) != 0xFF000000;
        return new Color(rgba, hasAlpha);
    }
    
    /**
     * Maps a scaled color index to a colormap entry through the colormap itself; callers compare
     * these entry numbers to detect flat-colored faces.
     */
    private int indexToColormapIndex(ColorMap colormap, float index) {
        return colormap.getIndexFromScaled(index);
    }
    
    /**
     * Without a colormap every indexed color falls back to white.
     */
    private Color getIndexedColor(float index) {
        ColorMap colormap = fState.getColormap();
        if (colormap != null) {
            return colormap.getColor(indexToColormapIndex(colormap, index));
        }
        return Color.WHITE;
    }
  
    /**
     * Syncs a pending clip before returning the shared text graphics, so attributes a caller sets
     * on it persist across later calls.
     */
    public Graphics2D getTextGraphics() {
        updateGraphicsClip();
        
        return fTextGraphics2d;
    }

    //--------------------------------------------------------------------------------------------
    private Shape  fCircleShape = null;
    
    /**
     * fCircleShape is a point disc centered on the origin, cached between calls and rebuilt only
     * when it is missing or the PointSize flag is dirty; a point size of 6 gives an ellipse
     * spanning -3 to 3 in both axes.
     */
    private void drawPoint(float x, float y, Color color) {
        updatePointAntiAliasing();
        updateGraphicsClip();
        
        if (fCircleShape == null || fState.isDirty(JavaDrawableState.DirtyFlag.PointSize)) {
            float pointSize = fState.getPointSize();
            float pointHalfSize = pointSize * 0.5f;
            fCircleShape = new Ellipse2D.Float(-pointHalfSize, -pointHalfSize,pointSize,pointSize);

            fState.markClean(JavaDrawableState.DirtyFlag.PointSize);
        }
        
        fDrawGraphics2d.setPaint(color);
 
        // The transform is saved and restored so the translate to (x, y) does not accumulate
        // across points.
        AffineTransform oldXform = fDrawGraphics2d.getTransform();
        fDrawGraphics2d.translate(x, y);
        fDrawGraphics2d.fill(fCircleShape);
        fDrawGraphics2d.setTransform(oldXform);
    }
    
    public void drawSolidPoint(float x, float y, int rgba) {     
        drawPoint(x, y, int2Color(rgba));
    }

    public void drawIndexPoint(float x, float y, float index) {
        drawPoint(x, y, getIndexedColor(index));
    }

    public void drawTexturedPoint(float x, float y, float u, float v) {
       Color point_color = Color.WHITE;
       TextureMap texture = fState.getTexture();
       if (texture != null) {
           // Texture coordinates are scaled by the texture size and truncated to a texel; u = 0.5
           // on a 64-wide texture picks column 32. Without a texture the point is white.
           point_color = texture.getColor((int)(u*texture.getWidth()),(int)(v*texture.getHeight())); 
       }
       drawPoint(x,y,point_color);
    }
   
    //--------------------------------------------------------------------------------------------
    // Line & line-shading
    //--------------------------------------------------------------------------------------------
    
    private Stroke createStroke(float lineWidth, int lineStipple, 
    							int lineStippleFactor, int capStyle, int joinStyle) {
    	// dashed line styles always use butt caps and bevel joins
    	int dashCap = BasicStroke.CAP_BUTT;
    	int dashJoin = BasicStroke.JOIN_BEVEL;
    	BasicStroke stroke;
    	// Each recognised stipple value maps to a fixed dash array, and some scale their dash
    	// lengths by the stipple factor, e.g. a factor of 2 in the 0x0F0F case gives dashes {8,
    	// 8}. Any other value, including 0xFFFF, falls to the default solid stroke with the
    	// caller's cap and join styles.
    	switch (lineStipple) {
    		case 0x03FF:
    			stroke = new BasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
    					new float[]{10.0f, 6.0f}, 0.0f);
    			break;
    		case 0x0F0F:
    			stroke = new BasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
    					new float[]{4 * lineStippleFactor, 4 * lineStippleFactor}, 0.0f);
    			break;
    		case 0x1111:
    			stroke = new BasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
    					new float[]{1.0f, 3.0f}, 0.0f);
    			break;
    		case 0x18FF:
    			stroke = new BasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
    					new float[]{8.0f, 3.0f, 2.0f, 3.0f}, 0.0f);
    			break;
    		case 0x5555:
    			stroke = new BasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
    					new float[]{1 * lineStippleFactor, 1 * lineStippleFactor}, 0.0f);
    			break;
    		case 0x6F6F:
    			stroke = new BasicStroke(lineWidth, dashCap, dashJoin, 1.0f,
    					new float[]{4 * lineStippleFactor, 1 * lineStippleFactor,
    							    2 * lineStippleFactor, 1 * lineStippleFactor}, 0.0f);
    			break;
    		default:
    			stroke = new BasicStroke(lineWidth, capStyle, joinStyle);
    			break;
    	}
    	return stroke;
    }
    
    /**
     * Only 0xFFFF counts as solid here, although createStroke also produces a solid stroke for any
     * other unrecognised stipple value.
     */
    private boolean isSolidStroke() {
    	return  fState.getLineStipple() == 0xFFFF;
    }
    
    private boolean isMiterJoin() {
    	return fState.getJoinStyle() == BasicStroke.JOIN_MITER;
    }
    
    /**
     * Builds the stipple-aware stroke only when the Stroke flag is dirty, so repeated draws with
     * unchanged state reuse the stroke already set.
     */
    private void updateGraphicsStroke() {
        
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {            
        	fDrawGraphics2d.setStroke(createStroke(fState.getLineWidth(), 
                    						   fState.getLineStipple(),
                    						   fState.getLineStippleFactor(),
                    						   fState.getCapStyle(),
                    						   fState.getJoinStyle()));
            fState.markClean(JavaDrawableState.DirtyFlag.Stroke);
        }
    }
    
    /**
      * Need to make sure that all JavaDrawableState DirtyFlag.Stroke are cleared.
     */
    private void updateGraphicsStrokeModified() {
        // Shares the Stroke flag with updateGraphicsStroke: whichever runs first after a change
        // clears it, and the stroke it set stays until the state is dirtied again. For the solid
        // stipple that calls it, the result matches createStroke's default branch.
        if (fState.isDirty(JavaDrawableState.DirtyFlag.Stroke)) {
            
            fDrawGraphics2d.setStroke(createSpecialSolidStroke(fState.getLineWidth(),
                    							   fState.getJoinStyle(),
                    							   fState.getCapStyle()));
            fState.markClean(JavaDrawableState.DirtyFlag.Stroke);
        }
        
    }
    
    /**
     * Strokes the segment with the current stroke and a single paint; used for flat-colored lines.
     */
    private void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
        updateLineAntiAliasing();
        updateGraphicsClip();
        updateGraphicsStroke();
        fDrawGraphics2d.setPaint(paint);
         
        Line2D.Float line_shape = new Line2D.Float(x1, y1, x2, y2);
        fDrawGraphics2d.draw(line_shape);
    }
    
    /**
     * Builds the outline of the stroked segment from the current stroke and fills it, so gradient
     * and texture paints are sampled over the line's full width.
     */
    private void fillLine(float x1, float y1, float x2, float y2, Paint paint) {
        updateLineAntiAliasing();
        updateGraphicsClip();
        updateGraphicsStroke();
        fDrawGraphics2d.setPaint(paint);

        Line2D.Float line_shape = new Line2D.Float(x1, y1, x2, y2);
        Shape stroked_shape = fDrawGraphics2d.getStroke().createStrokedShape(line_shape);
        fDrawGraphics2d.fill(stroked_shape);
    }
    
    /**
     * Flat-colored line that takes a ready Color.
     */
    public void drawSolidLine(float x1, float y1, float x2, float y2, Color rgb) {
       drawLine(x1, y1, x2, y2, rgb);
    }

    /**
     * Flat-colored line that takes a packed int color, converted through int2Color.
     */
    public void drawSolidLine(float x1, float y1, float x2, float y2, int rgb) {
       drawLine(x1, y1, x2, y2, int2Color(rgb));
    }

    // Plain solid stroke used for long solid line strips with miter joins
    private Stroke createSpecialSolidStroke(float lineWidth, int joinStyle, int capStyle) {
    	// Plain solid stroke with no dash pattern, built from the width, cap and join only.
    	return new BasicStroke(lineWidth, capStyle, joinStyle);
    }
  
    /**
     * Strips with miter joins, the solid stipple and more than
     * LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE (40) points take the plain solid stroke; all
     * others take the stipple-aware stroke.
     */
    public void drawSolidLineStrip(PointArray pts, int rgb, boolean closed) {
    	final long SECTION_SIZE = 50;                // break polygon into pieces of this size at renderging time
    	updateLineAntiAliasing();
        updateGraphicsClip();
        
        if (isMiterJoin() && isSolidStroke() && pts.size() > LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE) {
            // ONLY do this for solid-linestyle & miter-joins with many points.
            updateGraphicsStrokeModified();
        } else {
            updateGraphicsStroke();
        }
        
        Color color = int2Color(rgb);
        fDrawGraphics2d.setPaint(color);
        
        
        
        // Rendering each section with individual polygon calls is NOT acceptable if we are generating 
        // vector primitive output. So only use this technique for bitmap output with opaque colors.
        final boolean is_solid_nonclosed_stroke = isSolidStroke() && !closed && (color.getTransparency() == Color.OPAQUE);
        // Sectioning needs a solid, open, opaque strip on raster output; closed, dashed,
        // translucent or vector-output strips are drawn as one shape.
        final boolean do_line_strip_by_sections = is_solid_nonclosed_stroke && !fIsVectorOutput;  
                
        if (do_line_strip_by_sections) {
            // Going to render the line strip in overlapping sections.
            long indStart = 0;
            // Each section spans SECTION_SIZE indices and starts two indices before the previous
            // one ended. For 120 points (numPoints 119) the sections are 0-50, 48-100 and 98-150,
            // and the loop stops when indStart reaches 148. With zero or one point, numPoints is
            // -1 or 0 and nothing is drawn.
            long indEnd   = SECTION_SIZE;
            long numPoints = pts.size()-1;
            long prevPoints = 0;
            long prevBuffer;
            boolean first_section = true;
            int capStyle = fState.getCapStyle();
            while(indStart < numPoints) {
                // The last argument is false only for the first section and true for each later
                // one.
                PointArrayShape s = new PointArrayShape(pts, indStart, indEnd, 
                                                        closed,
                                                        !first_section);
                first_section = false;
    
                fDrawGraphics2d.draw(s);
    
                // Compute range for next section
                prevPoints = indEnd-indStart;                      // 1 section
                prevBuffer = 2;                              // overlap with the previous section
                indEnd   += SECTION_SIZE; 
                // The first step advances by 48 (50 - 2); later steps advance by 50, because
                // indEnd - indStart is 52 from the second section on.
                indStart += (prevPoints-prevBuffer);
            }
        }
        else {
            // Whole-strip path used for vector output and for any strip that does not qualify for
            // sectioning.
            PointArrayShape s = new PointArrayShape(pts, closed);

            fDrawGraphics2d.draw(s);
        }           
    }
    
    /**
     * Reports the vector-output flag fixed at construction.
     */
    public boolean isVectorOutPut() {
        return fIsVectorOutput;
    }
    
    /**
     * Equal colors take the stroked flat path; different colors fill the stroked outline with a
     * linear gradient running from the first endpoint's color to the second's.
     */
    public void drawInterpRGBLine(float x1, float y1, float x2, float y2, int rgb1, int rgb2) {

        if (rgb1 == rgb2) {
            drawSolidLine(x1,y1,x2,y2,rgb1);
        } else {
            // Draw line w/ gradient
            Color color1 = int2Color(rgb1);
            Color color2 = int2Color(rgb2);
            GradientPaint gradient = new GradientPaint(
                    new Point2D.Float(x1,y1), color1,
                    new Point2D.Float(x2,y2), color2);
            
            fillLine(x1, y1, x2, y2, gradient);
        }
    }
    
    /**
     * Equal indices draw a flat stroked line in the indexed color (white without a colormap);
     * different indices fill the line with a ColormapPaint, or with white when there is no
     * colormap.
     */
    public void drawInterpIndexLine(float x1, float y1, float x2, float y2,
    		                        float i1, float i2,
                                    float shade1, float shade2) {
        
        if (i1 == i2) {
            // No gradient
            drawLine(x1,y1,x2,y2,getIndexedColor(i1));
        } else {
            // Draw line w/ gradient
            Paint paint = Color.WHITE;
            ColorMap colormap = fState.getColormap();
            if (colormap != null) {               
               // Using paint to represent a texture-grid.
               paint = new ColormapPaint(
                       x1,y1,i1,shade1,
                       x2,y2,i2,shade2,
                       colormap);             
            }
            fillLine(x1, y1, x2, y2, paint);
        }
    }
    
    /**
     * Always fills through fillLine with a lit colormap paint, with no equal-index shortcut;
     * without a colormap the line is white.
     */
    public void drawLitInterpIndexLine(float x1, float y1, float x2, float y2,
            float i1, float i2,
            float shade1, float shade2,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2) { 
            
            Paint paint = Color.WHITE;
            ColorMap colormap = fState.getColormap();
            if (colormap != null) {               
                paint = new LitColormapPaint(
                        x1,y1,i1,shade1,
                        ar1, ag1, ab1,
                        sr1, sg1, sb1,                             
                        x2,y2,i2,shade2,
                        ar2, ag2, ab2,
                        sr2, sg2, sb2,
                        colormap);           
            }
            fillLine(x1, y1, x2, y2, paint);
    }
    
    /**
     * Fills the line with a texture paint interpolating u, v and shade between the endpoints, or
     * white when there is no texture.
     */
    public void drawTexturedLine(float x1, float y1, float x2, float y2,
    		                     float u1, float v1, float u2, float v2,
    		                     float shade1, float shade2) {
    	Paint paint = Color.WHITE;
    	TextureMap texture = fState.getTexture();
    	if (texture != null) {
            paint = new Texture2DPaint(
                    x1,y1,u1,v1,shade1,
                    x2,y2,u2,v2,shade2,
                    texture);
        }        
        fillLine(x1, y1, x2, y2, paint);
    }
    
    /**
     * Lit variant of drawTexturedLine, adding ambient and specular terms per endpoint; white when
     * there is no texture.
     */
    public void drawLitTexturedLine(float x1, float y1, float x2, float y2,
            float u1, float v1, float u2, float v2,
            float shade1, float shade2,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2) {
        
        Paint paint = Color.WHITE;
        TextureMap texture = fState.getTexture();
        if (texture != null) {
            paint = new LitTexture2DPaint(
                    x1,y1,u1,v1,
                    shade1,
                    ar1, ag1, ab1,
                    sr1, sg1, sb1,
                    x2,y2,u2,v2,
                    shade2,
                    ar2, ag2, ab2,
                    sr2, sg2, sb2,
                    texture);
        }
        fillLine(x1, y1, x2, y2, paint);
    }

    //--------------------------------------------------------------------------------------------
    
    private void fillTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
    		                         Paint paint) {
        // Fills use only the clip sync; antialiasing and stroke updates are skipped because the
        // fill graphics never strokes. The paint set here stays on fFillGraphics2d after the call.
        updateGraphicsClip();
        fFillGraphics2d.setPaint(paint);
        
        // use path to draw triangle shape
        GeneralPath triPath = new GeneralPath();
        triPath.moveTo(x1, y1);
        triPath.lineTo(x2, y2);
        triPath.lineTo(x3, y3);
        triPath.closePath();
        
        fFillGraphics2d.fill(triPath);
    }
    
    public void fillSolidTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                              Color rgb) {
    		// Flat triangle with a ready Color, with no degenerate-triangle check.
    		fillTriangle(x1, y1, x2, y2, x3, y3, rgb);
    }
    
    public void fillSolidTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                              int rgb) {
    	// Packed int color version of the flat triangle fill.
    	fillSolidTriangle(x1, y1, x2, y2, x3, y3, int2Color(rgb));

    }
    
    private MWPaint createGouraudPaint(float x1, float y1, 
			  						   float x2, float y2, 
			  						   float x3, float y3,
			  						   int argb1, int argb2, int argb3) {
    	// Gradient paint over the triangle from three packed colors, one per vertex.
    	return new GouraudPaint(
        		new Point2D.Float(x1, y1), argb1,
                new Point2D.Float(x2, y2), argb2,
                new Point2D.Float(x3, y3), argb3);

    }
        
    public void fillInterpRGBTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                      int rgb1, int rgb2, int rgb3) {
    	// Degenerate triangles are skipped only on vector output; see isZeroWidthOrHeightTriangle.
    	if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
    		return;
    	}

        // Three equal colors are filled with a SolidPaint instead of a Gouraud gradient.
        if (rgb1 == rgb2 && rgb2 == rgb3) {
            // no blending required
        	fillTriangle(x1, y1, x2, y2, x3, y3, new SolidPaint(int2Color(rgb1)));
        } else {
            // use a Gouraud paint to fill triangular gradient
        	MWPaint paint = createGouraudPaint(x1, y1, x2, y2, x3, y3, rgb1, rgb2, rgb3);
    		fillTriangle(x1, y1, x2, y2, x3, y3, paint);
        }    
    }
    
    private MWPaint createColorMapPaint(float x1, float y1,
    							  	    float x2, float y2, 
    							  	    float x3, float y3,
    							  	    float index1, float index2, float index3,
    							  	    float shade1, float shade2, float shade3) {
    	ColorMap map = fState.getColormap();
    	// The colormap may be null here only if a caller skips the solid-index test; both shown
    	// callers reach this only when a colormap exists.
    	return new ColormapPaint(
    	                x1,y1,index1,shade1,
    	                x2,y2,index2,shade2,
    	                x3,y3,index3,shade3,
    	                map);    	
    }
    
    public void fillInterpIndexTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                        float i1, float i2, float i3,
                                        float shade1, float shade2, float shade3) {
    	if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
    		return;
    	}
    	
        ColorMap colormap = fState.getColormap();
        
        // Flat unless the indices differ; a null colormap always counts as flat, which keeps
        // createColorMapPaint from ever being reached without a colormap. Indices that differ as
        // floats but scale to the same colormap entry also give a flat fill in that entry's color.
        boolean is_solid_index = (colormap == null) || ((i1 == i2) && (i1 == i3));
        if (!is_solid_index) {
           int ci1 =  indexToColormapIndex(colormap, i1);
           int ci2 =  indexToColormapIndex(colormap, i2);
           int ci3 =  indexToColormapIndex(colormap, i3);
           is_solid_index = (ci1 == ci2) && (ci1 == ci3);
        }
        
        if ((is_solid_index)) {
            Color flatColor = getIndexedColor(i1);
            fillTriangle(x1, y1, x2, y2, x3, y3, new SolidPaint(flatColor));
        } else {
        	MWPaint paint = createColorMapPaint(
        			x1, y1, x2, y2, x3, y3, 
        			i1, i2, i3, 
        			shade1, shade2, shade3);

            fillTriangle(x1, y1, x2, y2, x3, y3,  paint);
        }
    }
    
    private MWPaint createLitColormapPaint(
    		float x1, float y1, float x2, float y2, float x3, float y3,
    		float i1, float i2, float i3,
            float shade1, float shade2, float shade3,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float ar3, float ag3, float ab3,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2,
            float sr3, float sg3, float sb3) {        
    	
    	// Returns null when the state has no colormap; callers pass the result on unchanged.
    	MWPaint paint = null;
    	ColorMap colormap = fState.getColormap();
        if (colormap != null) {               
            // Using paint to represent a texture-grid.
            paint = new LitColormapPaint(
                    x1,y1,i1,shade1,
                    ar1, ag1, ab1,
                    sr1, sg1, sb1,
                    x2,y2,i2,shade2,
                    ar2, ag2, ab2,
                    sr2, sg2, sb2,
                    x3,y3,i3,shade3,
                    ar3, ag3, ab3,
                    sr3, sg3, sb3,
                    colormap);         
        }
        
        return paint;
    }
    
    public void fillLitInterpIndexTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
            float i1, float i2, float i3,
            float shade1, float shade2, float shade3,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float ar3, float ag3, float ab3,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2,
            float sr3, float sg3, float sb3) {
    	if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
    		return;
    	}
    	
        // No solid-color shortcut here: every non-degenerate triangle gets the lit colormap paint,
        // or null without a colormap.
        MWPaint paint = createLitColormapPaint(
                x1, y1, x2, y2, x3, y3, 
                i1, i2, i3,
                shade1, shade2, shade3,
                ar1, ag1, ab1,
                ar2, ag2, ab2,
                ar3, ag3, ab3,
                sr1, sg1, sb1,
                sr2, sg2, sb2,
                sr3, sg3, sb3);

    	fillTriangle(x1, y1, x2, y2, x3, y3,  paint);
    }
    
    private MWPaint createTexture2DPaint(
    		float x1, float y1, float x2, float y2, float x3, float y3, 
    		float u1, float v1, float u2, float v2, float u3, float v3, 
    		float shade1, float shade2, float shade3) {
    	// Returns null when there is no texture; fillTexturedTriangle passes it straight to
    	// fillTriangle.
    	MWPaint paint = null;
    	TextureMap texture = fState.getTexture();
        if (texture != null) {
            // Using paint to represent a texture
        	paint = new Texture2DPaint(
        	        x1,y1,u1,v1,shade1,
        	        x2,y2,u2,v2,shade2,
        	        x3,y3,u3,v3,shade3,
        	        texture);
           
        }    
        
        return paint;
    }
    
    public void fillTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
                                     float u1, float v1, float u2, float v2, float u3, float v3,
                                     float shade1, float shade2, float shade3) {
    	if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
    		return;
    	}    
    	
    	MWPaint paint = createTexture2DPaint(x1, y1, x2, y2, x3, y3, 
    				                         u1,v1,u2,v2,u3,v3,
    				                         shade1, shade2,shade3);
        fillTriangle(x1, y1, x2, y2, x3, y3,  paint);
    }
    
    private MWPaint createLitTexture2DPaint(
    		float x1, float y1, float x2, float y2, float x3, float y3, 
    		float u1, float v1, float u2, float v2, float u3, float v3,
    		float shade1, float shade2, float shade3,
    		float ar1, float ag1, float ab1,
    		float ar2, float ag2, float ab2,
    		float ar3, float ag3, float ab3,
    		float sr1, float sg1, float sb1,
    		float sr2, float sg2, float sb2,
    		float sr3, float sg3, float sb3) {
    	
    	// Returns null when there is no texture, like createTexture2DPaint.
    	MWPaint paint = null;
    	TextureMap texture = fState.getTexture();
        if (texture != null) {
        	paint = new LitTexture2DPaint(
        	        x1,y1,u1,v1,
        	        shade1,
        	        ar1, ag1, ab1,
        	        sr1, sg1, sb1,
        	        x2,y2,u2,v2,
        	        shade2,
        	        ar2, ag2, ab2,
        	        sr2, sg2, sb2,
        	        x3,y3,u3,v3,
        	        shade3,
        	        ar3, ag3, ab3,
                    sr3, sg3, sb3,
        	        texture);
        }
        
        return paint;
    }
    
    public void fillLitTexturedTriangle(float x1, float y1, float x2, float y2, float x3, float y3,
            float u1, float v1, float u2, float v2, float u3, float v3,
            float shade1, float shade2, float shade3,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float ar3, float ag3, float ab3,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2,
            float sr3, float sg3, float sb3) {
    	if (isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3)) {
    		return;
    	}    
    	
    	// Lit textured triangle with the same degenerate check as the other interpolated triangle
    	// fills.
    	MWPaint paint = createLitTexture2DPaint(
    			x1, y1, x2, y2, x3, y3,
                u1, v1, u2, v2, u3, v3,
                shade1, shade2, shade3,
                ar1, ag1, ab1,
                ar2, ag2, ab2,
                ar3, ag3, ab3,
                sr1, sg1, sb1,
                sr2, sg2, sb2,
                sr3, sg3, sb3);
                          
    	fillTriangle(x1, y1, x2, y2, x3, y3, paint);
    }
    
    /**
     * Vertices are in order 1-2-3-4, so the quad is convex exactly when diagonal 1-3 and diagonal
     * 2-4 cross. d is the 2D cross product of the diagonals, and zero means they are parallel. For
     * the unit square (0,0),(1,0),(1,1),(0,1): d = 2, bb = (1,0), p1 = 0.5, p2 = 0.5, so convex.
     */
    private boolean isConvex(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Used to 'check' if a specific 4-point configuration is convex or concave along the diagonal.
        // This is needed to determine if quad can be decomposed into 2 triangles or not.
        // Outputs: true if the vertices describe a 'convex' region, otherwise 'false' (e.g. self-intersecting)
        
        // Line 1 goes from node1-to-node3
        Point2D l1 = new Point2D.Float(x3-x1,y3-y1);
        // Line 2 goes from node2-to-node4
        Point2D l2 = new Point2D.Float(x4-x2,y4-y2);
        // Step 1:  Check if a solution exists (lines are not parallel)
        double d = (l1.getX()*l2.getY()) - (l1.getY()*l2.getX());
        if (d == 0) {
            // No intersection 
            return false;
        }
    
        // Step 2: 2D matrix inverse computation to check intersection of lines (0 <= P <=1)
        Point2D bb = new Point2D.Float(x2-x1, y2-y1);
        // By Cramer's rule p1 is the crossing point's parameter along diagonal 2-4 and p2 along
        // diagonal 1-3. For (0,0),(2,0),(0.5,0.5),(0,2): d = 2, p1 = 0.5, p2 = 2, so diagonal 1-3
        // ends before it reaches 2-4 and the quad counts as concave.
        double p1= ((bb.getX()*l1.getY()) - (bb.getY()*l1.getX()))/d;
        double p2= ((bb.getX()*l2.getY()) - (bb.getY()*l2.getX()))/d;
    
        // Bounds are strict, so a vertex lying exactly on the other diagonal (parameter 0 or 1)
        // counts as not convex and the quad is split.
        if ((p1 > 0) && (p1 < 1) &&
                (p2 > 0) && (p2 < 1)) {
            // Solution to P exists and the diagonals intersect -> convex.
            return true;
        }
        // Solution for P not found -> diagonals do not cross, thus not convex.
        return false;
    }
    
    /**
     * Fills the four-vertex outline as one path with the given paint; QuadPaint callers depend on
     * the outline matching the two triangles 1-2-3 and 3-4-1.
     */
    private void fillQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4, 
    		                     Paint paint) {
        updateGraphicsClip();
        fFillGraphics2d.setPaint(paint);

        // use path to draw quad shape
        GeneralPath triPath = new GeneralPath();
        triPath.moveTo(x1, y1);
        triPath.lineTo(x2, y2);
        triPath.lineTo(x3, y3);
        triPath.lineTo(x4, y4);
        triPath.closePath();
       
        fFillGraphics2d.fill(triPath);
    }

    
    public void fillSolidQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                              Color rgb) {
      // Flat quad with a ready Color; no convexity or degenerate check.
      fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, rgb);
    }
       
    public void fillSolidQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                              int rgb) {
      // Packed int color version of the flat quad fill.
      fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, int2Color(rgb));
    }
    
    public void fillInterpRGBQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                                  int rgb1, int rgb2, int rgb3, int rgb4) {
        // Three outcomes: all four colors equal fill flat; a convex quad fills once with a
        // QuadPaint built from Gouraud paints for triangles 1-2-3 and 3-4-1 sharing diagonal 1-3;
        // otherwise those two triangles are filled separately.
        if ((rgb1 == rgb2) && (rgb2 == rgb3) && (rgb3 == rgb4)) {
            // no blending required
        	fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, new SolidPaint(int2Color(rgb1)));
        } else if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4)) {
            MWPaint paint1 = createGouraudPaint(x1, y1, x2, y2, x3, y3, rgb1, rgb2, rgb3);
            MWPaint paint2 = createGouraudPaint(x3, y3, x4, y4, x1, y1, rgb3, rgb4, rgb1); 
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
        			new QuadPaint(
        					new Point2D.Float(x1, y1), 
        					new Point2D.Float(x2, y2), 
        					new Point2D.Float(x3, y3), 
        					new Point2D.Float(x4, y4), 
        					paint1, paint2));
        	
        } else {
        	// if the quad is concave, split up into 2 seperate regions and draw each triangle
        	fillInterpRGBTriangle(x1, y1, x2, y2, x3, y3, rgb1, rgb2, rgb3);
        	// Each triangle goes through fillInterpRGBTriangle, so it gets its own degenerate
        	// check and flat-color shortcut.
        	fillInterpRGBTriangle(x3, y3, x4, y4, x1, y1, rgb3, rgb4, rgb1);
        }
    }
    
    public void fillInterpIndexQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
                                    float i1, float i2, float i3, float i4,
                                    float shade1, float shade2, float shade3, float shade4) {
    	ColorMap colormap = fState.getColormap();
        
        // Same flat test as fillInterpIndexTriangle, extended to four vertices; a null colormap
        // always fills flat in white.
        boolean is_solid_index = (colormap == null) || ((i1 == i2) && (i1 == i3) && (i1 == i4));
        if (!is_solid_index) {
           int ci1 =  indexToColormapIndex(colormap, i1);
           int ci2 =  indexToColormapIndex(colormap, i2);
           int ci3 =  indexToColormapIndex(colormap, i3);
           int ci4 =  indexToColormapIndex(colormap, i4);
           is_solid_index = (ci1 == ci2) && (ci1 == ci3) && (ci1 == ci4);
        }
        
        if ((is_solid_index)) {
            Color flatColor = getIndexedColor(i1);            
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, new SolidPaint(flatColor));
        } else if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4)) {
            // The two colormap paints cover triangles 1-2-3 and 3-4-1, matching the split used in
            // the non-convex branch.
            MWPaint paint1 = createColorMapPaint(
            		x1, y1, x2, y2, x3, y3, 
            		i1, i2, i3,
            		shade1, shade2, shade3);
            MWPaint paint2 = createColorMapPaint(
            		x3, y3, x4, y4, x1, y1, 
            		i3, i4, i1,
            		shade3, shade4, shade1); 
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
					new QuadPaint(
							new Point2D.Float(x1, y1), 
							new Point2D.Float(x2, y2), 
							new Point2D.Float(x3, y3), 
							new Point2D.Float(x4, y4), 
							paint1, paint2));
        } else {
        	// This is likely a concave surface, split the target region into 2 triangles and draw each side
            fillInterpIndexTriangle(x1, y1, x2, y2, x3, y3, i1, i2, i3, shade1, shade2, shade3);
            // Split triangles reuse fillInterpIndexTriangle, which repeats the flat test per
            // triangle and skips degenerate ones on vector output.
            fillInterpIndexTriangle(x3, y3, x4, y4, x1, y1, i3, i4, i1, shade3, shade4, shade1);
        }
    }
    
    public void fillLitInterpIndexQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            float i1, float i2, float i3, float i4,
            float shade1, float shade2, float shade3, float shade4,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float ar3, float ag3, float ab3,
            float ar4, float ag4, float ab4,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2,
            float sr3, float sg3, float sb3,
            float sr4, float sg4, float sb4) {
    	
        // No flat-color shortcut; convex quads get one QuadPaint of two lit colormap paints, which
        // are null without a colormap.
        if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4)) {
        	MWPaint paint1 = createLitColormapPaint(
        			x1, y1, x2, y2, x3, y3, i1, i2, i3,
        			shade1, shade2, shade3,
        			ar1, ag1, ab1,
        			ar2, ag2, ab2,
        			ar3, ag3, ab3,
        			sr1, sg1, sb1,
        			sr2, sg2, sb2,
        			sr3, sg3, sb3);
            MWPaint paint2 = createLitColormapPaint(
            		x3, y3, x4, y4, x1, y1, i3, i4, i1,
            		shade3, shade4, shade1,
            		ar3, ag3, ab3,
            		ar4, ag4, ab4,
            		ar1, ag1, ab1,  
            		sr3, sg3, sb3,
            		sr4, sg4, sb4,
            		sr1, sg1, sb1);
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
					new QuadPaint(
							new Point2D.Float(x1, y1), 
							new Point2D.Float(x2, y2), 
							new Point2D.Float(x3, y3), 
							new Point2D.Float(x4, y4), 
							paint1, paint2));
        } else {
        	// This is likely a concave surface, split the target region into 2 triangles and draw each side
        	fillLitInterpIndexTriangle(x1, y1, x2, y2, x3, y3, i1, i2, i3,
        			shade1, shade2, shade3,
        			ar1, ag1, ab1,
        			ar2, ag2, ab2,
        			ar3, ag3, ab3,
        			sr1, sg1, sb1,
        			sr2, sg2, sb2,
        			sr3, sg3, sb3);
        	// The second triangle repeats vertex 1's lighting terms as its third vertex, matching
        	// the paint2 vertex order above.
        	fillLitInterpIndexTriangle(x3, y3, x4, y4, x1, y1, i3, i4, i1,
        			shade3, shade4, shade1,
        			ar3, ag3, ab3,
        			ar4, ag4, ab4,
        			ar1, ag1, ab1,  
        			sr3, sg3, sb3,
        			sr4, sg4, sb4,
        			sr1, sg1, sb1);
            
        }
    }
    
    public void fillTexturedQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
    		float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
    		float shade1, float shade2, float shade3, float shade4) {
    	
    	// Paints are built directly rather than through createTexture2DPaint, because
    	// isTextureGradientEqual needs the Texture2DPaint type.
    	Texture2DPaint paint1, paint2;
 
        TextureMap texture = fState.getTexture();
        paint1 = paint2 = null;
        if (texture != null) {
            // Make paint to represent 2 separate textured triangles
           paint1 = new Texture2DPaint(
        		   x1,y1,u1,v1,shade1,
        		   x2,y2,u2,v2,shade2,
        		   x3,y3,u3,v3,shade3,
        		   texture);
           paint2 = new Texture2DPaint(
        		   x3,y3,u3,v3,shade3,
        		   x4,y4,u4,v4,shade4, 
        		   x1,y1,u1,v1,shade1, 
        		   texture);              
        }
 
        // When the two triangles map texture the same way under the fill graphics' transform, the
        // whole quad is filled with paint1 alone. That branch is also taken when there is no
        // texture, and then paint1 is null.
        if ((paint1 != null) && (!paint1.isTextureGradientEqual(paint2,fFillGraphics2d.getTransform()))) {
            // Texture gradients are not the same, render the 2 triangles with separate paints
        	if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4)) {
        		fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
            				new QuadPaint(
            						new Point2D.Float(x1, y1), 
            						new Point2D.Float(x2, y2), 
            						new Point2D.Float(x3, y3), 
            						new Point2D.Float(x4, y4), 
            						paint1, paint2));    
        	} else {
                // Non-convex quads with differing texture gradients fill each triangle with its
                // own paint, skipping degenerate ones on vector output.
                if (!isZeroWidthOrHeightTriangle(x1, y1, x2, y2, x3, y3))fillTriangle(x1, y1, x2, y2, x3, y3, paint1);
                if (!isZeroWidthOrHeightTriangle(x3, y3, x4, y4, x1, y1))fillTriangle(x3, y3, x4, y4, x1, y1, paint2);	
        	}
            
        } else {     
            
        	fillQuad(x1, y1, x2, y2, x3, y3, x4, y4, paint1);
        }
    }
    
    public void fillLitTexturedQuad(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4,
            float u1, float v1, float u2, float v2, float u3, float v3, float u4, float v4,
            float shade1, float shade2, float shade3, float shade4,
            float ar1, float ag1, float ab1,
            float ar2, float ag2, float ab2,
            float ar3, float ag3, float ab3,
            float ar4, float ag4, float ab4,
            float sr1, float sg1, float sb1,
            float sr2, float sg2, float sb2,
            float sr3, float sg3, float sb3,
            float sr4, float sg4, float sb4) {
        // Same convex or split choice as fillLitInterpIndexQuad, with lit texture paints that are
        // null when there is no texture.
        if (isConvex(x1, y1, x2, y2, x3, y3, x4, y4)) {
            MWPaint paint1 = createLitTexture2DPaint(
        			x1, y1, x2, y2, x3, y3, 
        			u1, v1, u2, v2, u3, v3,
        			shade1, shade2, shade3,
        			ar1, ag1, ab1,
        			ar2, ag2, ab2,
        			ar3, ag3, ab3,
        			sr1, sg1, sb1,
        			sr2, sg2, sb2,
        			sr3, sg3, sb3);
        	MWPaint paint2 = createLitTexture2DPaint(
        			x3, y3, x4, y4, x1, y1, 
        			u3,v3,u4,v4,u1,v1,
        			shade3, shade4, shade1,
        			ar3, ag3, ab3,
        			ar4, ag4, ab4,
        			ar1, ag1, ab1,
        			sr3, sg3, sb3,
        			sr4, sg4, sb4,
        			sr1, sg1, sb1);
            fillQuad(x1, y1, x2, y2, x3, y3, x4, y4,
					new QuadPaint(
							new Point2D.Float(x1, y1), 
							new Point2D.Float(x2, y2), 
							new Point2D.Float(x3, y3), 
							new Point2D.Float(x4, y4), 
							paint1, paint2));
        } else {
        	// This is likely a concave surface, split the target region into 2 triangles and draw each side
        	fillLitTexturedTriangle(x1, y1, x2, y2, x3, y3,
                    u1,v1,u2,v2,u3,v3,
        			shade1, shade2, shade3,
        			ar1, ag1, ab1,
        			ar2, ag2, ab2,
        			ar3, ag3, ab3,
        			sr1, sg1, sb1,
        			sr2, sg2, sb2,
        			sr3, sg3, sb3
        			);
        	// Second triangle of the split, built in 3-4-1 order like paint2 in the convex branch.
        	fillLitTexturedTriangle(x3, y3, x4, y4, x1, y1, 
        			u3,v3,u4,v4,u1,v1,
        			shade3, shade4, shade1,
        			ar3, ag3, ab3,
        			ar4, ag4, ab4,
        			ar1, ag1, ab1,
        			sr3, sg3, sb3,
        			sr4, sg4, sb4,
        			sr1, sg1, sb1
        			);            
        }
    }
    
    //--------------------------------------------------------------------------------------------
    
    /**
     * Draw a solid filled polygon.  
     * 
     * @param pts draw one polygon
     * @param rgb
     */
    public void drawSolidPolygon(PointArray pts, int rgb) {
        // The polygon is closed back to its first point and filled once with the nonzero winding
        // rule that a default GeneralPath uses.
        updateGraphicsClip();
        fFillGraphics2d.setPaint(int2Color(rgb));
        
        GeneralPath polyPath = new GeneralPath();
        polyPath.moveTo((float)pts.getX(0), (float)pts.getY(0));
        for (int i = 1; i < pts.size(); i++) {
            polyPath.lineTo((float)pts.getX(i), (float)pts.getY(i));
        }
        polyPath.closePath();
        
        // render the polygon
        fFillGraphics2d.fill((Shape) polyPath);
    }
    
    /**
     * Draw a solid filled polygon.  
     * 
     * @param polys draw a set of polygons
     * @param rgb
     */
    public void drawSolidPolygons(PolygonArray polys, int rgb) {
        // All polygons go into one GeneralPath and one fill call; with its default nonzero winding
        // rule, overlapping polygons of the same orientation fill as their union, while an
        // opposite-oriented one inside another leaves a hole.
        updateGraphicsClip();
        fFillGraphics2d.setPaint(int2Color(rgb));
        
        GeneralPath polyPath = new GeneralPath();
        
        PointArray p;
        
        for (int i = 0; i < polys.size(); i++) {
            p = polys.getPolygon(i);
            
            polyPath.moveTo((float)p.getX(0), (float)p.getY(0));
            for (int j = 1; j < p.size(); j++) {
                polyPath.lineTo((float)p.getX(j), (float)p.getY(j));
            }
            polyPath.closePath();
        }
        
        // render the polygon
        fFillGraphics2d.fill((Shape) polyPath);
    }
    
    /**
     * Fills a region of this drawable already rendered with the passed in color.
     * 
     * @param w width of the area to clear
     * @param h height of the area to clear
     * @param r
     * @param g
     * @param b
     * @param a
     */
    public void clearBackground(int w, int h, float r, float g, float b, float a) {
        // The rectangle starts at (0, 0) in the fill graphics' current transform and is limited by
        // the synced clip. The color and paint are replaced by newColor, and only the color is put
        // back afterwards. The float components must lie in 0 to 1, or the Color constructor
        // throws IllegalArgumentException.
        if (fFillGraphics2d != null) {
            updateGraphicsClip();
            // clear the background with the passed in color
            Color newColor = new Color(r,g,b,a);
            // save the current filling color
            Color filler = fFillGraphics2d.getColor();
            fFillGraphics2d.setColor(newColor);
            // clear the backing buffer with the new color
            fFillGraphics2d.fillRect(0,0,w,h);
            // replace the filling color that was saved
            fFillGraphics2d.setColor(filler);
        }
    }
           
    /**
     * Only vector output skips degenerate triangles: all three x equal or all three y equal, e.g.
     * (1,0), (1,5), (1,9). Raster output always fills them.
     */
    private boolean isZeroWidthOrHeightTriangle(float x1, float y1, float x2, float y2, float x3, float y3) {
    	// Vector-Based publishing, check if this is a degenerate triangle (e.g. zero width/height)
    	if (fIsVectorOutput && 
    			(((x1 == x2) && (x1 == x3)) || ((y1 == y2) && (y1 == y3)))) {
    		return true;
    	} else {
    		return false;
    	}  	
    }

    //--------------------------------------------------------------------------------------------
    // Marker Methods
    //--------------------------------------------------------------------------------------------
    
    public static final int MARKER_STYLE_NONE      = 0;
    /**
     * Style codes accepted by getMarkerShape; none, point and any unlisted code all give an empty
     * path, so nothing visible is drawn for them.
     */
    public static final int MARKER_STYLE_POINT     = 1;
    public static final int MARKER_STYLE_CIRCLE    = 2;
    public static final int MARKER_STYLE_TRIANGLE  = 3;
    public static final int MARKER_STYLE_PYRAMID   = 4;
    public static final int MARKER_STYLE_LEFT      = 5;
    public static final int MARKER_STYLE_RIGHT     = 6;
    public static final int MARKER_STYLE_SQUARE    = 7;
    public static final int MARKER_STYLE_DIAMOND   = 8;
    public static final int MARKER_STYLE_PENTAGRAM = 9;
    public static final int MARKER_STYLE_HEXAGRAM  = 10;
    public static final int MARKER_STYLE_PLUS      = 11;
    public static final int MARKER_STYLE_X         = 12;
    public static final int MARKER_STYLE_ASTERISK  = 13;
    public static final int MARKER_STYLE_VBAR      = 14;
    public static final int MARKER_STYLE_HBAR      = 15;
    
    /**
     * Marker clipping modes read from the state by clipMarker; any other value takes the same path
     * as NONE.
     */
    public static final int MARKER_CLIPPING_TYPE_NONE = 1;
    public static final int MARKER_CLIPPING_TYPE_ANCHOR_POINT = 2;
    public static final int MARKER_CLIPPING_TYPE_GEOMETRY = 3;

   
       
    
    /**
     * Returns true to skip a marker. Geometry mode syncs the graphics clip and lets Java2D clip
     * each marker exactly. Anchor mode skips markers whose center lies outside the state's clip
     * rectangle and does not call updateGraphicsClip. NONE never skips.
     */
    private boolean clipMarker(double x, double y) {
    
        int markerClippingType = fState.getMarkerClippingType();
        
        if (markerClippingType == MARKER_CLIPPING_TYPE_GEOMETRY) {
            //this is the most expensive option, clipping will be performed as part of the java.awt.Graphics2D API
            //which takes longer but offers fine grained accuracy
            this.updateGraphicsClip();
            return false;
        }

        if (markerClippingType == MARKER_CLIPPING_TYPE_ANCHOR_POINT) {
            //we have to be in the clip with the anchor point
            final Rectangle2D clip = fState.getClip();
            if (clip != null && !clip.contains(x, y)) {
                return true;
            }
        }

        return false;
        
    }
    
    /**
     * markerSize here is half the marker's nominal size, because drawMarker divides by 2 before
     * calling.
     */
    private Shape getMarkerShape(int markerStyle, double markerSize) {
        switch (markerStyle) {
        	case MARKER_STYLE_NONE:
        		return new GeneralPath();
        	case MARKER_STYLE_POINT:
        		return new GeneralPath();
            case MARKER_STYLE_CIRCLE:    
                return getCircleShape(markerSize);
            case MARKER_STYLE_TRIANGLE:
                return getTriangleShape(markerSize);
            case MARKER_STYLE_PYRAMID:
                return getPyramidShape(markerSize);
            case MARKER_STYLE_LEFT:
                return getLeftShape(markerSize);
            case MARKER_STYLE_RIGHT:
                return getRightShape(markerSize);
            case MARKER_STYLE_SQUARE:
                return getSquareShape(markerSize);
            case MARKER_STYLE_DIAMOND:
                return getDiamondShape(markerSize);
            case MARKER_STYLE_PENTAGRAM:
                return getPentagramShape(markerSize);
            case MARKER_STYLE_HEXAGRAM:
                return getHexagramShape(markerSize);
            case MARKER_STYLE_PLUS:
                return getPlusShape(markerSize);
            case MARKER_STYLE_X:
                return getXShape(markerSize);
            case MARKER_STYLE_ASTERISK:
                return getAsteriskShape(markerSize);
            case MARKER_STYLE_VBAR:
                return getVBarShape(markerSize);
            case MARKER_STYLE_HBAR:
                return getHBarShape(markerSize);
            default:            
                return new GeneralPath();
        }
    }
    
    
    public void drawMarker(PointArray points, int markerStyle, FloatArray size, IntArray edgeRGBA, IntArray faceRGBA) {

        int lineIndex;
        int fillIndex;
        double x,y;
        
        Shape sourceShape = null;
        // A single size builds one shape shared by every point; more than one size builds a new
        // shape per point from size.getValue(i), so the size array must then have an entry for
        // every point.
        boolean usePerPointMarkerSize = (size.size() > 1) ? true : false;
        if (!usePerPointMarkerSize) {            
            sourceShape = getMarkerShape(markerStyle, size.getValue(0)/2.0);
        }
        
        for (int i = 0; i < points.size(); i++) {

            // Color arrays of length one apply to every marker; otherwise entry i goes with point
            // i. With 3 points, a one-entry edge array and a three-entry face array, every edge
            // uses entry 0 and each face uses its own entry.
            lineIndex = fillIndex = i;
            //either per-element color (sized to data) or uniform color (size == 1)
            if (edgeRGBA.size() == 1) {
                lineIndex = 0;
            }
            if (faceRGBA.size() == 1) {
                fillIndex = 0;
            }
            if (usePerPointMarkerSize) {
                sourceShape = getMarkerShape(markerStyle, size.getValue(i)/2.0);
            }
            
            x = points.getX(i);
            y = points.getY(i);
            
            if (this.clipMarker(x, y)) {
                //the anchor point is outside of the clipping rectangle
                continue;
            } 

            // Every marker passes through drawShape, which takes its colors as packed ints.
            this.drawShape((Shape)sourceShape, x, y, edgeRGBA.getValue(lineIndex), faceRGBA.getValue(fillIndex));

        }
        
    }
   
    /**
     * Protected so subclasses can replace how one marker is painted. A face or edge color of 0 is
     * skipped entirely rather than drawn transparent.
     */
    protected void drawShape(Shape markerShape, double x, double y, int edgeRGBA, int faceRGBA) {
       
        final Point2D point = new Point2D.Double(x,y);
        
        if (faceRGBA != 0) {
            //antialiasing for area
            RenderingHintsHelper.setRenderingHints(fFillGraphics2d, true);
            //fill the shape
            fFillGraphics2d.setPaint(int2Color(faceRGBA));
            // Translating and then translating back, instead of saving the transform, puts the
            // marker at (x, y); antialiasing on the fill graphics is switched on only for this
            // fill and turned off again after it.
            fFillGraphics2d.translate(point.getX(),point.getY());
            fFillGraphics2d.fill(markerShape);
            fFillGraphics2d.translate(-point.getX(),-point.getY());
            RenderingHintsHelper.setRenderingHints(fFillGraphics2d, false);
        }
            
        if (edgeRGBA != 0) {

            this.updateLineAntiAliasing();
            // Vertex centering and antialiasing hints are forced on for marker edges and left in
            // place afterwards; fIsAAEnabled and fAVCEnabled are not changed by this call.
            RenderingHintsHelper.setAVCRenderingHints(fDrawGraphics2d, true, true);
            Stroke oldStroke = fDrawGraphics2d.getStroke();
            // Edges always use a solid stroke of the current width, cap and join whatever the line
            // stipple; the previous stroke is restored after drawing so line drawing keeps its
            // dash pattern.
            fDrawGraphics2d.setStroke(new BasicStroke(fState.getLineWidth(), 
            		   fState.getCapStyle(), 
            		   fState.getJoinStyle()));

            fDrawGraphics2d.setPaint(int2Color(edgeRGBA));

            //translate origin to x,y
            fDrawGraphics2d.translate(point.getX(),point.getY());
            fDrawGraphics2d.draw(markerShape);
            fDrawGraphics2d.translate(-point.getX(),-point.getY());
            fDrawGraphics2d.setStroke(oldStroke);
            
        }
    }
    
    //--------------------------------------------------------------------------------------------
    // Convenience methods for generating Shapes
    //--------------------------------------------------------------------------------------------
    
    private Shape getCircleShape(double size) {
        // A full 360-degree arc closed as a chord is a circle of radius size centered on the
        // origin.
        return new Arc2D.Double(0-size,0-size,size*2,size*2,0,360,Arc2D.CHORD);
    }
    
    private Shape getTriangleShape(double size) {
        // Equilateral triangle with circumradius size * 1.333, apex on the +y axis; a size of 6
        // gives a radius of about 8.
        size = size*1.333;
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0, 0+size);
        shape.lineTo(0-0.866*size, 0-0.5*size);
        shape.lineTo(0+0.866*size, 0-0.5*size);
        shape.closePath();
        return(shape);
    }
    
    private Shape getPyramidShape(double size) {
        // Same triangle as getTriangleShape with the apex on the -y axis.
        size = size*1.333;
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0, 0-size);
        shape.lineTo(0-0.866*size, 0+0.5*size);
        shape.lineTo(0+0.866*size, 0+0.5*size);
        shape.closePath();
        return(shape);
    }
    
    private Shape getLeftShape(double size) {
        // Same triangle rotated so the apex lies on the -x axis.
        size = size*1.333;
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0-size, 0);
        shape.lineTo(0+0.5*size, 0-0.866*size);
        shape.lineTo(0+0.5*size, 0+0.866*size);
        shape.closePath();
        return(shape);
    }
    
    private Shape getRightShape(double size) {
        // Same triangle rotated so the apex lies on the +x axis.
        size = size*1.333;
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0+size, 0);
        shape.lineTo(0-0.5*size, 0-0.866*size);
        shape.lineTo(0-0.5*size, 0+0.866*size);
        shape.closePath();
        return(shape);
    }
    
    private Shape getSquareShape(double size) {
        
        // consistency with OpenGL appearance
        size = Math.round(size*0.78);
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0-size,0-size);
        shape.lineTo(0-size, 0+size);
        shape.lineTo(0+size,0+size);
        shape.lineTo(0+size,0-size);
        shape.closePath();
        return(shape);
    }
    
    private Shape getDiamondShape(double size) {
        // Diamond 2 * size wide and 2.66 * size tall, with its points on the axes.
        double height = 1.33 * size;
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0-(size), 0);
        shape.lineTo(0, 0+(height));
        shape.lineTo(0+(size), 0);
        shape.lineTo(0, 0-(height));
        shape.closePath();
        return(shape);
    }
    
    private Shape getPentagramShape(double size) {
        // Ten vertices alternate between outer points and inset points, starting at the left outer
        // point. The outer points lie on a circle of radius size, and rin pulls the points between
        // them toward the center.
        double[] cos2pi5 = {0.95106,0.58779};  // {sin(2pi/5), sin(pi/5)}
        double[] sin2pi5 = {0.30902,0.80902};  // {cos(2pi/5), cos(pi/5)}
        double rin = 0.4;                      // midpoint inset from outer circle
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0-cos2pi5[0]*size, 0-sin2pi5[0]*size);
        shape.lineTo(0-rin*cos2pi5[1]*size, 0-sin2pi5[0]*size);
        shape.lineTo(0, 0-size);
        shape.lineTo(0+rin*cos2pi5[1]*size, 0-sin2pi5[0]*size);
        shape.lineTo(0+cos2pi5[0]*size, 0-sin2pi5[0]*size);
        shape.lineTo(0+rin*cos2pi5[0]*size, 0+rin*sin2pi5[0]*size);
        shape.lineTo(0+cos2pi5[1]*size, 0+sin2pi5[1]*size);
        shape.lineTo(0, 0+rin*size);
        shape.lineTo(0-cos2pi5[1]*size, 0+sin2pi5[1]*size);
        shape.lineTo(0-rin*cos2pi5[0]*size, 0+rin*sin2pi5[0]*size);
        shape.closePath();
        return(shape);
    }
    
    private Shape getHexagramShape(double size) {
        // Twelve vertices: six outer points at radius size, at (0, ±size) and (±0.866 * size, ±0.5
        // * size), alternating with six inner points closer to the center.
        double cos2pi6 = 0.8660254
		, sin2pi6 = 0.5
		, sin2pi18 = 0.288675
		, one = 1;
      
        cos2pi6 *= (size);
        sin2pi6 *= (size);
        sin2pi18 *= (size);
        one *= (size);
        
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0-cos2pi6, 0-sin2pi6);
        shape.lineTo(0-sin2pi18, 0-sin2pi6);
        shape.lineTo(0, 0-one);
        shape.lineTo(0+sin2pi18, 0-sin2pi6);
        shape.lineTo(0+cos2pi6, 0-sin2pi6);
        shape.lineTo(0+sin2pi6, 0);
        shape.lineTo(0+cos2pi6, 0+sin2pi6);
        shape.lineTo(0+sin2pi18, 0+sin2pi6);
        shape.lineTo(0, 0+one);
        shape.lineTo(0 -sin2pi18, 0+sin2pi6);
        shape.lineTo(0-cos2pi6, 0+sin2pi6);
        shape.lineTo(0-sin2pi6, 0);
        shape.closePath();
        return(shape);
    }
    
    private Shape getPlusShape(double size) {
        // The vertical and horizontal bars are appended as separate subpaths, so no connecting
        // segment joins them; the cast holds because getVBarShape builds a GeneralPath.
        GeneralPath shape = (GeneralPath)getVBarShape(size);
        shape.append(getHBarShape(size),false);
        return(shape);
    }
    
    private Shape getXShape(double size) {
        double cos2pi8 = 0.7071068;  // cos(2pi/8)
        // Each arm end is offset by size * 0.7071 on both axes, so it sits size away from the
        // center; size 4 gives offsets of about 2.83.
        size = size*cos2pi8;
        GeneralPath shape = new GeneralPath();
        shape.moveTo(0-size,0-size);
        shape.lineTo(0+size, 0+size);
        shape.moveTo(0-size, 0+size);
        shape.lineTo(0+size,0-size);
        return(shape);
    }
    
    private Shape getAsteriskShape(double size) {
        // The asterisk combines the plus and the X as four separate line subpaths.
        GeneralPath shape = (GeneralPath)getPlusShape(size);
        shape.append(getXShape(size),false);
        return(shape);
    }
    
    private Shape getVBarShape(double size) {
        GeneralPath shape = new GeneralPath();
        // The half-length is rounded up to a whole unit, e.g. 2.5 becomes 3 for a bar from -3 to
        // 3; bars enclose no area, so only the edge color shows them.
        size = Math.ceil(size);
        shape.moveTo(0,0-size);
        shape.lineTo(0,0+size);
        return(shape);
    }
    
    private Shape getHBarShape(double size) {
        GeneralPath shape = new GeneralPath();
        // Same rounding as getVBarShape, for a horizontal bar.
        size = Math.ceil(size);
        shape.moveTo(0-size,0);
        shape.lineTo(0+size,0);
        return(shape);
    }
  
    //--------------------------------------------------------------------------------------------
    // Configuration attributes
    //--------------------------------------------------------------------------------------------
    
    // From drawSolidLineStrip algorithm
    private static final long LINE_STRIP_SECTION_SIZE = 50;
    /**
     * A strip needs more than 40 points (50 - 10) before drawSolidLineStrip switches to the plain
     * solid stroke; the sectioning loop uses its own local section size of the same value, 50.
     */
    private static final long LINE_STRIP_NUMPOINTS_THRESHOLD_ALTER_STROKE = LINE_STRIP_SECTION_SIZE-10;

}
