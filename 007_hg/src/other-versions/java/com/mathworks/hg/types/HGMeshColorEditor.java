/*
 * Extends the color editor to HGMeshColor values, which may be an RGB color or a named style.
 * Named styles give text from getAsText, which the inherited glyph shows with a gray cross, while
 * COLOR values give no text and a filled swatch. The picker runs uisetcolor in MATLAB
 * asynchronously, and its callback stores the chosen color as a COLOR-style value.
 */
package com.mathworks.hg.types;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 *
 * A Property Editor for HGMeshColor Properties<P>
 * This class is used for handling HGMeshColor Property Values.<P>
 */
public class HGMeshColorEditor extends HGColorEditor
{
  /**
   * Hides the parent's field of the same name. The methods below read and write only this one.
   */
  private HGMeshColor fColorValue; // value of the editor

  public void updateComponentState()
  {
    Object value = getValue();
    if( value instanceof HGMeshColor )
      fColorValue = (HGMeshColor) value;
  }

  protected Color getCurrentColor()
  {
    // getColor returns null unless the style is COLOR. The inherited glyph fills its swatch only
    // when this is non-null and no text is shown.
    return HGMeshColor.getColor(fColorValue);
  }

  protected String getCurrentText()
  {
    return getAsText();
  }

  public boolean isPaintable()
  {
    // Depends on the value last cached in fColorValue, so it reports false until
    // updateComponentState, paintValue or getAsText has stored a COLOR value.
    if( fColorValue != null && fColorValue.getStyle() == HGMeshColor.COLOR )
      return true;
    else
      return false;
  }

  /**
   * paint the color value represented by the color editor
   * 
   */
  public void paintValue(Graphics g, Rectangle bounds)
  {
    Rectangle cb = new Rectangle(bounds);
    fColorValue = (HGMeshColor)getValue();

    cb.grow(-3, -2);
    if (cb.width > 60) cb.width = 60;

    if( fColorValue != null )
    {
      int r,gr,b;
      r = (int)(fColorValue.getRed()*255);
      gr = (int)(fColorValue.getGreen()*255);
      b = (int)(fColorValue.getBlue()*255);
      if( r < 0) r = 0; else if( r > 255 ) r = 255;
      if( gr < 0) gr = 0; else if( gr > 255 ) gr = 255;
      if( b < 0) b = 0; else if( b > 255 ) b = 255;

      // For any named style, nothing is drawn in the cell.
      if( fColorValue.getStyle() == HGMeshColor.COLOR )
      {
        g.setColor(new Color(r,gr,b));
        g.fillRect(cb.x + 1,cb.y + 1, cb.width - 2, cb.height - 2);
        g.setColor(Color.black);
        g.drawRect(cb.x,cb.y, cb.width - 1, cb.height - 1);
        g.setColor(Color.darkGray);
        g.drawLine(cb.x+1,cb.y+cb.height, cb.x + cb.width, cb.y + cb.height);
        g.drawLine(cb.x+cb.width,cb.y+cb.height, cb.x + cb.width, cb.y + 1);
      }
    }
  }

  public String getAsText()
  {
    String ret = null;
    // Also refreshes the cached fColorValue. A COLOR value, or a style outside the five names,
    // returns null.
    fColorValue = (HGMeshColor) getValue();

    if( fColorValue != null )
    {
      int style = fColorValue.getStyle();
      if( style == HGMeshColor.NONE )
      {
        ret = "none";
      }
      else if( style == HGMeshColor.FLAT )
      {
        ret = "flat";
      }
      else if( style == HGMeshColor.INTERP )
      {
        ret = "interp";
      }
      else if( style == HGMeshColor.TEXTUREMAP )
      {
        ret = "texturemap";
      }
      else if( style == HGMeshColor.AUTO )
      {
        ret = "auto";
      }
    }
    return ret;
  }

  public void apply()
  {
    // Stores whatever fColorValue holds, including null, as the property value.
    setValue(fColorValue);
  }

  public void launchColorPicker()
  {
    Matlab riMatlab = new Matlab();
    double rgb[] = null;

    // For a named style no starting color is passed, so uisetcolor is called without arguments.
    if( fColorValue != null && fColorValue.getStyle() == HGMeshColor.COLOR)
    {
      rgb = new double[]{fColorValue.getRed(),fColorValue.getGreen(), fColorValue.getBlue()};
    }

    try
    {
      if( rgb == null)
        riMatlab.feval("uisetcolor",null,1, new UISetColorComplete());
      else
        riMatlab.feval("uisetcolor",new Object[]{rgb},1, new UISetColorComplete());
    } catch(Exception e)
    {
    }
  }

  public class UISetColorComplete implements CompletionObserver
  {
    public void completed(final int nargout, final Object answer)
    {
      double rgb[] = (double[]) (double[]) answer;
      if( rgb != null && rgb.length > 1 )
      {
        fColorValue = new HGMeshColor(rgb[0],rgb[1],rgb[2], HGMeshColor.COLOR);
        setValue(new HGMeshColor(rgb[0], rgb[1], rgb[2], HGMeshColor.COLOR));
      }
    }
  }
}
