/*
 * Bilinear sampling of the inherited fTexture at fractional (u, v). Both methods split each
 * coordinate into an integer corner and a fractional weight, fetch the four surrounding texels,
 * blend each channel along u on the two rows, then blend between the rows along v;
 * getIntArrayColor rounds integer channels, getColor works on float components and builds a Color.
 */
package com.mathworks.hg.uij;

import java.awt.Color;

/**     This class implements a bilinear interpolation
 *      (or bi linear interpolation).
 *      @see Interpolant.
 *      @see LinearInterpolant.
 */
public class BilinearInterpolant extends Interpolant
{

    /**     Constructor
     *
     */
    public BilinearInterpolant( TextureMap texture  )
    {
        super( texture );
    }

    /**     Returns an array of 4 integers representing the 4 RGBA components
     *      in the range [0,255].
     */
    @Override
    public int[] getIntArrayColor( double u, double v )
    {
	int il = (int)Math.floor( u );
	int jb = (int)Math.floor( v );

        // c and d are weights in [0,1) because floor is used, even for negative input; u = 2.25, v
        // = 5.5 gives il 2, ir 3, jb 5, jt 6, c 0.25, d 0.5.
        double    c = (double) (u - il);
        double    d = (double) (v - jb);
	
	int	ir = il + 1;
	int	jt = jb + 1;

	int[] C_TR = fTexture.getIntArrayColor( ir , jt );
	int[] C_TL = fTexture.getIntArrayColor( il , jt );
	int[] C_BR = fTexture.getIntArrayColor( ir , jb );
	int[] C_BL = fTexture.getIntArrayColor( il , jb );
        int[] C = new int[4];


        for( int l=0; l<4; l++ )
        {
          // up blends the jt row and vertical the jb row by c; the last step moves from the jb row
          // toward the jt row by d, so d = 0 returns the jb row value exactly.
          double up = C_TL[l] + c * ( C_TR[l] - C_TL[l] );
          double vertical = C_BL[l] + c * ( C_BR[l] - C_BL[l] );
          C[l] = (int) Math.round( vertical + d * ( up - vertical ) );
        }
        return C;
    }

    /**     Returns a java.awt.Color object.
     */
    @Override
    public Color getColor( double u, double v )
    {
	int il = (int)Math.floor( u );
	int jb = (int)Math.floor( v );

	double    c = (double) (u - il);
  	double    d = (double) (v - jb);
	
	int	ir = il + 1;
	int	jt = jb + 1;

  	float[] C_TR = new float[4];
	float[] C_TL = new float[4];
	float[] C_BR = new float[4];
	float[] C_BL = new float[4];
	
	fTexture.getColor( ir , jt ).getComponents( C_TR );
	fTexture.getColor( il , jt ).getComponents( C_TL );
	fTexture.getColor( ir , jb ).getComponents( C_BR );
	fTexture.getColor( il , jb ).getComponents( C_BL );
		
	double up, vertical;
	float[] C = new float[4];
        for( int l=0; l<4; l++ )
	{
		up = C_TL[l] + c * ( C_TR[l] - C_TL[l] );
		vertical = C_BL[l] + c * ( C_BR[l] - C_BL[l] );
		// Each result lies between the four corner components, so the float Color constructor gets
		// no value outside the texture's own range.
		C[l] = (float) ( vertical + d * ( up - vertical ) );
	}
	return new Color( C[0] , C[1] , C[2] , C[3] );
    }

}
