/*
 * Holds a mesh color that is either an explicit RGB triple, marked by the COLOR style, or one of
 * the named styles NONE, FLAT, INTERP, TEXTUREMAP or AUTO. Each value also carries an
 * allowed-styles code, which equals ignores. getColor turns only COLOR values into an AWT color.
 */
package com.mathworks.hg.types;

import java.awt.Color;

public class HGMeshColor
{
  private double fRed, fGreen, fBlue;
  public static final int COLOR = -1;
  public static final int NONE = 0;
  public static final int FLAT = 1;
  public static final int INTERP = 2;
  public static final int TEXTUREMAP = 3;
  public static final int AUTO = 4;

  private int fStyle;

  /**
   * Codes for allowedStyles that name which style choices apply. The class stores and returns the
   * code but never checks fStyle against it.
   */
  public static final int NONE_FLAT_INTERP_TEXTURE = 0; // None, Flat, Interp, TextureMap
  public static final int NONE_AUTO                = 1; // None, Auto
  public static final int NONE_AUTO_FLAT           = 2; // None, Auto, Flat
  public static final int NONE_FLAT_INTERP         = 3; // None, Flat, Interp
  public static final int NONE_ONLY                = 4; // None only

  private int fAllowedStyles;


  public HGMeshColor( double red, double green, double blue, int allowedStyles )
  {
    fRed = red;
    fGreen = green;
    fBlue = blue;
    fStyle = COLOR;
    fAllowedStyles = allowedStyles;
  }

  /**
   * Leaves the RGB fields at their default of 0.0. equals and getColor read them only while the
   * style is COLOR.
   */
  public HGMeshColor( int style, int allowedStyles)
  {
    fStyle = style;
    fAllowedStyles = allowedStyles;
  }

  public double getRed()
  {
    return fRed;
  }

  public void setRed( double red )
  {
    fRed = red;
  }

  public double getGreen()
  {
    return fGreen;
  }

  public void setGreen( double green )
  {
    fGreen = green;
  }

  public double getBlue()
  {
    return fBlue;
  }

  public void setBlue( double blue )
  {
    fBlue = blue;
  }

  public int getStyle()
  {
    return fStyle;
  }

  public void setStyle( int style )
  {
    fStyle = style;
  }

  public int getAllowedStyles()
  {
    return fAllowedStyles;
  }

  public boolean equals( Object obj )
  {
    boolean equal = false;

    if( obj instanceof HGMeshColor)
    {
      HGMeshColor meshcolor = (HGMeshColor) obj;

      // Styles must match, and RGB components are compared exactly only for COLOR. Two FLAT values
      // with different stored components are therefore equal.
      if((meshcolor.getStyle() == getStyle()) &&
         ((getStyle() != COLOR) ||
          ((meshcolor.getRed() == getRed()) &&
           (meshcolor.getGreen() == getGreen()) &&
           (meshcolor.getBlue() == getBlue()))))
        equal = true;
    }
    return equal;
  }

  public static final Color getColor(HGMeshColor meshcolor)
  {
    Color c = null;
    if ((meshcolor != null) && (meshcolor.getStyle() == COLOR))
    {
      int r, gr, b;
      // Scales each 0..1 component to 0..255, truncates it, then clamps it. 0.5 gives 127, and 1.2
      // gives 306, which is clamped to 255.
      r = (int) (meshcolor.getRed() * 255);
      gr = (int) (meshcolor.getGreen() * 255);
      b = (int) (meshcolor.getBlue() * 255);
      if (r < 0) r = 0; else if (r > 255) r = 255;
      if (gr < 0) gr = 0; else if (gr > 255) gr = 255;
      if (b < 0) b = 0; else if (b > 255) b = 255;

      c = new Color(r, gr, b);
    }
    return c;
  }
}
