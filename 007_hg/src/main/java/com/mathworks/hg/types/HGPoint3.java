package com.mathworks.hg.types;

/** This is a HGPoint3 data type. It is used to get values from the property
 *  editor
 */

public class HGPoint3
{
  private double fX;
  private double fY;
  private double fZ;

  public HGPoint3(double x, double y, double z)
  {
    fX = x;
    fY = y;
    fZ = z;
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

  public double getZ()
  {
    return fZ;
  }

  public void setZ( double z )
  {
    fZ = z;
  }

  /**
   * Points are equal only when all three coordinates match under exact == comparison, and
   * hashCode matches that.
   */
  public boolean equals( Object obj )
  {
    boolean equal = false;

    if( obj instanceof HGPoint3 )
    {
      HGPoint3 point3 = (HGPoint3) obj;

      if((point3.getX() == getX()) &&
         (point3.getY() == getY()) &&
         (point3.getZ() == getZ()))
        equal = true;
    }
    return equal;
  }

  public int hashCode()
  {
    // Adding 0.0 turns -0.0 into 0.0, which == treats as equal.
    return java.util.Arrays.hashCode(new double[] { fX + 0.0, fY + 0.0, fZ + 0.0 });
  }
}
