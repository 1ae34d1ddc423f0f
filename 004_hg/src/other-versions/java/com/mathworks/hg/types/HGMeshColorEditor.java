/*
 * Property editor for HGMeshColor values that draws a swatch for explicit colors, shows the
 * keyword for styled ones, and opens a color picker. Several methods first refresh the cached
 * fColorValue from the editor's current value, and apply writes that cache back. The picker is
 * started through feval with a completion observer, whose callback replaces both the cache and the
 * edited value with a new color built from the picked components.
 */
package com.mathworks.hg.types;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class HGMeshColorEditor extends HGColorEditor {

    /**
     * Cache shared by painting, text, the swatch color and the picker; it reflects the current
     * value only after a refreshing method runs.
     */
    private HGMeshColor fColorValue;

    @Override
    public void updateComponentState() {
       Object value = getValue();
       // A value of another type leaves the previous cache in place.
       if (value instanceof HGMeshColor)
          fColorValue = (HGMeshColor) value;
    }
    
   @Override
   protected Color getCurrentColor () {
      return HGMeshColor.getColor(fColorValue);
   }

   @Override
   protected String getCurrentText()
   {
      // The text is the style keyword, or null for an explicit color.
      return getAsText();
   }

   @Override
   public boolean isPaintable()
   {
      if ( fColorValue != null && fColorValue.getStyleEnum() == HGMeshColor.Style.COLOR)
         return true;

      return false;
   }

   @Override
   public void paintValue (Graphics graph, Rectangle rect) {
      // Works on a copy so the caller's rectangle is untouched; the swatch is inset 3 pixels left
      // and right and 2 top and bottom, and is at most 60 pixels wide.
      Rectangle r = new Rectangle(rect);
      fColorValue = (HGMeshColor) getValue();
      r.grow(-3, -2);
      if (r.width > 60)
         r.width = 60;
      if (fColorValue != null) {
         // Channels are scaled and clamped as in HGMeshColor.getColor, but alpha is dropped, so
         // the swatch is opaque.
         int red = (int) (fColorValue.getRed() * 255);
         int green = (int) (fColorValue.getGreen() * 255);
         int blue = (int) (fColorValue.getBlue() * 255);
         if (red < 0) {
            red = 0;
         } else if (red > 255) {
            red = 255;
         }

         if (green < 0) {
            green = 0;
         } else if (green > 255) {
            green = 255;
         }

         if (blue < 0) {
            blue = 0;
         } else if (blue > 255) {
            blue = 255;
         }
         if (fColorValue.getStyleEnum() == HGMeshColor.Style.COLOR) {
            graph.setColor(new Color(red, green, blue));
            // Fills inside a black outline, then draws dark gray lines along the bottom and right
            // edges as a shadow.
            graph.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);
            graph.setColor(Color.black);
            graph.drawRect(r.x, r.y, r.width - 1, r.height - 1);
            graph.setColor(Color.darkGray);
            graph.drawLine(r.x + 1, r.y + r.height, r.x + r.width, r.y + r.height);
            graph.drawLine(r.x + r.width, r.y + r.height, r.x + r.width, r.y + 1);
         }
      }
   }

   @Override
   public String getAsText () {
      String retval = null;
      fColorValue = (HGMeshColor) getValue();
      if (fColorValue != null) {
         // COLOR falls through every branch, leaving the result null.
         HGMeshColor.Style style = fColorValue.getStyleEnum();
         if (style == HGMeshColor.Style.NONE) {
            retval = "none";
         } else if (style == HGMeshColor.Style.FLAT) {
            retval = "flat";
         } else if (style == HGMeshColor.Style.INTERP) {
            retval = "interp";
         } else if (style == HGMeshColor.Style.TEXTUREMAP) {
            retval = "texturemap";
         } else if (style == HGMeshColor.Style.AUTO) {
            retval = "auto";
         }
      }
      return retval;
   }

   @Override
   public void apply() {
      setValue(fColorValue);
   }

   @Override
   public void launchColorPicker() {
      Matlab matlab = new Matlab();
      double[] col = null;
      // An explicit color's RGB is passed as the picker's starting color; otherwise the picker is
      // called with no arguments.
      if (fColorValue != null && fColorValue.getStyleEnum() == HGMeshColor.Style.COLOR)
         col = new double[]{fColorValue.getRed(), fColorValue.getGreen(), fColorValue.getBlue()};
      try {
         if (col == null)
            matlab.feval("uisetcolor", null, 1, new UISetColorComplete());
         else
            matlab.feval("uisetcolor", new Object[]{col}, 1, new UISetColorComplete());
      } catch (Exception e) {
         //Ignore
      }
   }

   public class UISetColorComplete implements CompletionObserver {

      public void completed(int i, Object o) {
         // The result is cast to a double array read as red, green and blue; the cache and the
         // edited value get two separate instances, both with alpha 1 and allowed index -1.
         double[] col = (double[]) o;
         if (col != null && col.length > 1)
         {
            fColorValue = new HGMeshColor(col[0],col[1],col[2],-1);
            setValue(new HGMeshColor(col[0],col[1],col[2],-1));
         }
      }
   }
}
