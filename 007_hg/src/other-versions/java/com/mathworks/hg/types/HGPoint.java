package com.mathworks.hg.types;

/** This is a HGPoint data type. It is used to get values from the property
 *  editor
 */

public class HGPoint
{
  private double fX;
  private double fY;

  public HGPoint(double x, double y)
  {
    fX = x;
    fY = y;
  }

  public HGPoint()
  {
    this( 0.0,0.0);
  }

  public double getX()
  {
    return fX;
  }

  public void setX(double x)
  {
    fX = x;
  }

  public double getY()
  {
    return fY;
  }

  public void setY( double y )
  {
    fY = y;
  }

  /**
   * Points are equal only when both coordinates match exactly under ==, so the NaN coordinate
   * never equals anything. hashCode is not overridden.
   */
  public boolean equals( Object obj )
  {
    boolean equal = false;

    if( obj instanceof HGPoint )
    {
      HGPoint point = (HGPoint) obj;

      if((point.getX() == getX()) &&
         (point.getY() == getY()))
        equal = true;
    }
    return equal;
  }
}
