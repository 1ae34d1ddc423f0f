package com.mathworks.hg.print;

import java.awt.Dimension;

/**
 * An interface for Paint or other object to provide the definitive best texture pattern
 * size for it's texture.
 */
public interface TextureInfo
{
    /**
     * @return The best texture dimensions that can be associated with
     * the fill region of the filling object.
     */
    public Dimension getBestTextureSize();
}
