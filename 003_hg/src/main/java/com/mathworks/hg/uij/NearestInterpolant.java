package com.mathworks.hg.uij;

import java.awt.Color;

/**     This class implements a nearest-neighbour interpolation: the texel
 *      nearest to (u, v) gives the color.
 *      @see Interpolant.
 *      @see BilinearInterpolant.
 */
public class NearestInterpolant extends Interpolant
{
    public NearestInterpolant( TextureMap texture )
    {
        super( texture );
    }

    /**     Returns an array of 4 integers representing the 4 RGBA components
     *      in the range [0,255].
     */
    @Override
    public int[] getIntArrayColor( double u, double v )
    {
        // Math.floor before the int cast picks the texel whose cell contains the point. For
        // example, u = 2.7 gives 2 and u = -0.5 gives -1, where a bare cast would give 0.
        return fTexture.getIntArrayColor( (int)Math.floor( u ), (int)Math.floor( v ) );
    }

    /**     Returns a java.awt.Color object.
     */
    @Override
    public Color getColor( double u, double v )
    {
        return fTexture.getColor( (int)Math.floor( u ), (int)Math.floor( v ) );
    }
}
