package com.mathworks.hg.uij;

import java.awt.geom.Rectangle2D;

/**
 * Interface to MATLAB drawable objects
 */
public interface JavaDrawableState {
    /**
     * Each flag marks one piece of drawable state that changed; readers check it with isDirty and
     * reset it with markClean after applying the change.
     */
    public enum DirtyFlag {
        PointSize, Stroke, Colormap, Texture, Clip
    };
    
    /**
     * Queries the state of the DirtyFlag
     */
    public boolean isDirty(DirtyFlag dirtyFlag);
    
    /**
     * Resets the state of the DirtyFlag to false.
     */
    public void markClean(DirtyFlag dirtyFlag);

    /**
     * Returns the point size for the MWDrawable object.
     */
    public float getPointSize();

    /**
     * Returns the line width for the MWDrawable object.
     */
    public float getLineWidth();

    /**
     * Returns the line stipple pattern in this MWDrawable object.
     */
    public int getLineStipple();

    /**
     * Returns the integer factor that is used to scale each bit in the line stipple.
     */
    public int getLineStippleFactor();

    /**
     * Returns whether or not line smoothing is enabled for this drawable object.
     */
    public boolean getLineSmoothing();

    /**
     * Returns the current colormap of this MWDrawable object.
     */
    public ColorMap getColormap();

    /**
     * Returns the current texture of this MWDrawable object.
     */
    public TextureMap getTexture();

    /**
     * Returns the current clipping rectangle for this MWDrawable object.
     */
    public Rectangle2D getClip();

    /**
     * Returns the capping style to use when terminating line strips. @see
     * java.awt.BasicStroke.CAP_*
     */
    public int getCapStyle();

    /**
     * Returns the join style to use when joining line segments. @see
     * java.awt.BasicStroke.JOIN_*
     */
    public int getJoinStyle();

    /**
     * Returns whether or not vertex alignment is enabled for this drawable object.
     */
    public boolean getAlignVertexCenters();

    public int getMarkerClippingType();
}
