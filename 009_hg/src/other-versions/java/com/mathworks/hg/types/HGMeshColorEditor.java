/*
 * A property editor for HGMeshColor values built on HGColorEditor. It keeps the current value in
 * fColorValue, which updateComponentState, paintValue and getAsText refresh from getValue. It uses
 * that value to draw a colour swatch when the style is COLOR and to give text for the named
 * styles. launchColorPicker runs uisetcolor through feval, seeding it with the current RGB when
 * there is one. The UISetColorComplete callback later stores the picked colour and pushes it with
 * setValue.
 */
package com.mathworks.hg.types;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

public class HGMeshColorEditor extends HGColorEditor {
    /**
     * Holds the last value read from getValue or built from the picker; apply writes it back.
     */
    private HGMeshColor fColorValue;

    public HGMeshColorEditor()
    {
        super();
    }

    /**
     * A value of any other type leaves the stored colour as it was.
     */
    public void updateComponentState()
    {
        Object value = getValue();

        if(value instanceof HGMeshColor)
        {
            fColorValue = (HGMeshColor)value;
        }
    }

    protected Color getCurrentColor()
    {
        return HGMeshColor.getColor(fColorValue);
    }

    protected String getCurrentText()
    {
        return getAsText();
    }

    /**
     * Only RGB colours get a painted swatch; named styles and null are reported as not paintable.
     */
    public boolean isPaintable()
    {
        if(fColorValue != null && fColorValue.getStyle() == HGMeshColor.COLOR) return true;

        return false;
    }

    /**
     * Paints a swatch inset 3 px on each side horizontally and 2 px vertically, at most 60 px
     * wide. For example, a 100×20 box becomes a 60×16 area starting 3 px right and 2 px down.
     */
    public void paintValue(Graphics gfx, Rectangle box)
    {
        Rectangle r = new Rectangle(box);
        // Rereads the value here rather than trusting the stored one, so the swatch shows the
        // current value.
        fColorValue = (HGMeshColor)getValue();

        r.grow(-3, -2);

        if (r.width > 60) r.width = 60;

        if (fColorValue != null)
        {
            // Scales to 0–255 and clamps, as HGMeshColor.getColor does, but alpha is ignored, so
            // the swatch is opaque.
            int red = (int)(fColorValue.getRed() * 255);
            int green = (int)(fColorValue.getGreen() * 255);
            int blue = (int)(fColorValue.getBlue() * 255);

            if (red < 0)
            {
                red = 0;
            }
            else if (red > 255)
            {
                red = 255;
            }

            if (green < 0)
            {
                green = 0;
            }
            else if (green > 255)
            {
                green = 255;
            }

            if (blue < 0)
            {
                blue = 0;
            }
            else if (blue > 255)
            {
                blue = 255;
            }

            if (fColorValue.getStyle() == HGMeshColor.COLOR)
            {
                // Fills inside a one-pixel black border, then draws dark-gray lines along the
                // bottom and right edges, one pixel outside the border, as a shadow.
                gfx.setColor(new Color(red, green, blue));
                gfx.fillRect(r.x + 1, r.y + 1, r.width - 2, r.height - 2);

                gfx.setColor(Color.black);
                gfx.drawRect(r.x, r.y, r.width - 1, r.height - 1);

                gfx.setColor(Color.darkGray);
                gfx.drawLine(r.x + 1, r.y + r.height, r.x + r.width, r.y + r.height);
                gfx.drawLine(r.x + r.width, r.y + r.height, r.x + r.width, r.y + 1);
            }
        }
    }

    /**
     * Returns the lower-case name for the five named styles, and null for COLOR, for unknown codes
     * or for a null value.
     */
    public String getAsText()
    {
        String text = null;
        fColorValue = (HGMeshColor)getValue();

        if(fColorValue != null)
        {

            int style = fColorValue.getStyle();

            if(style == HGMeshColor.NONE)
            {
                text = "none";
            }
            else if(style == HGMeshColor.FLAT)
            {
                text = "flat";
            }
            else if(style == HGMeshColor.INTERP)
            {
                text = "interp";
            }
            else if(style == HGMeshColor.TEXTUREMAP)
            {
                text = "texturemap";
            }
            else if(style == HGMeshColor.AUTO)
            {
                text = "auto";
            }
        }
        return text;
    }


    /**
     * Pushes the stored value, which may be one chosen in the picker, to the property.
     */
    public void apply()
    {
        setValue(fColorValue);
    }

    /**
     * The picked colour arrives later through UISetColorComplete rather than as a return value of
     * this call.
     */
    public void launchColorPicker()
    {
        Matlab matlab = new Matlab();
        double[] rgb = null;

        // Only an RGB value seeds the picker; a named style or null opens it without a starting
        // colour.
        if(fColorValue != null && fColorValue.getStyle() == HGMeshColor.COLOR)
        {
            rgb = new double[] { fColorValue.getRed(), fColorValue.getGreen(), fColorValue.getBlue() };
        }

        try
        {
            if(rgb == null)
            {
                matlab.feval("uisetcolor", null, 1, new UISetColorComplete());
            }
            else
            {
                matlab.feval("uisetcolor", new Object[]{rgb}, 1, new UISetColorComplete());
            }
        }
        catch (Exception e)
        {
            // failures launching the picker are ignored
        }
    }

    /**
     * An inner class, so it can update the enclosing editor's stored value and call its setValue.
     */
    public class UISetColorComplete implements CompletionObserver
    {
        public void completed(int nargout, Object result)
        {
            // A null result, or an array with fewer than two elements, is ignored.
            double rgb[] = (double[])result;

            if (rgb != null && rgb.length > 1)
            {
                // The stored value and the one passed to setValue are separate but equal
                // instances.
                fColorValue = new HGMeshColor(rgb[0], rgb[1], rgb[2], HGMeshColor.COLOR);

                setValue(new HGMeshColor(rgb[0], rgb[1], rgb[2], HGMeshColor.COLOR));
            }
        }
    }
}
