package com.mathworks.hg.types;

import com.mathworks.hg.util.DefaultUISetColorWorker;
import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A PropertyEditor for mesh color data.
 */
public class HGMeshColorEditor extends HGColorEditor {
    // needed in order to draw the patch in the table
    private HGMeshColor fColorValue;
    /**
     * A second worker, also hiding the parent's one, so setValue receives an HGMeshColor rather
     * than an HGColor.
     */
    private UISetColorWorker fUISetColorWorker = new UISetColorWorker();

    public void updateComponentState()
    {
        Object value = getValue();
        if (value instanceof HGMeshColor)
            fColorValue = (HGMeshColor)value;
    }

    /**
     * render (glyph) colored HGMeshColor
     */
    protected Color getCurrentColor() {
        return HGMeshColor.getColor(fColorValue);
    }

    /**
     * render (glyph) text description for HGMeshColor
     */
    protected String getCurrentText() {
        // The parent glyph fills a swatch only when this returns null, which happens only for the
        // color style or a null value.
        return getAsText();
    }

    public boolean isPaintable() {
        // Only solid colors have RGB to paint; the named styles are shown as text.
        if (fColorValue != null && fColorValue.getStyleEnum() == HGMeshColor.Style.COLOR) {
            return true;
        }
        return false;
    }

    public void paintValue(Graphics g, Rectangle r)
    {
        Rectangle r1 = new Rectangle(r);

        // only copy the value when it is being used (i.e. the <<inspector>>)
        fColorValue = (HGMeshColor)getValue();

        // move (so that we don't clobber the top and bottom rings
        // (we don't erase the selection, since we want that to show through)
        r1.grow(-3, -2);
        // help keep the color box from being too long
        if (r1.width > 60)
            r1.width = 60;

        if (fColorValue != null) {
            int red, green, blue;
            // (NOTE: We have to make sanity checks since sometimes the values are out of [0,1] range.)
            red = (int) (fColorValue.getRed() * 255);
            if (red < 0)
                red = 0;
            else if (red > 255)
                red = 255;
            green = (int) (fColorValue.getGreen() * 255);
            if (green < 0)
                green = 0;
            else if (green > 255)
                green = 255;
            blue = (int) (fColorValue.getBlue() * 255);
            if (blue < 0)
                blue = 0;
            else if (blue > 255)
                blue = 255;
            if (fColorValue.getStyleEnum() == HGMeshColor.Style.COLOR) {
                // fill
                g.setColor(new Color(red, green, blue));
                g.fillRect(r1.x + 1, r1.y + 1, r1.width - 2, r1.height - 2);
                // outline in black
                g.setColor(Color.black);
                g.drawRect(r1.x, r1.y, r1.width - 1, r1.height - 1);

                // shadow along the bottom and right edges
                g.setColor(Color.darkGray);
                g.drawLine(r1.x + 1, r1.y + r1.height, r1.x + r1.width, r1.y + r1.height);
                g.drawLine(r1.x + r1.width, r1.y + r1.height, r1.x + r1.width, r1.y + 1);
            }
        }
    }

    public String getAsText() {
        String text = null;

        // Reads the live value, so getCurrentText and the glyph also refresh fColorValue here.
        fColorValue = (HGMeshColor)getValue();
        if (fColorValue != null) {

            // Use the styles enum
            final HGMeshColor.Style style = fColorValue.getStyleEnum();
            if (style == HGMeshColor.Style.NONE) {
                text = "none";

            } else if (style == HGMeshColor.Style.FLAT) {
                text = "flat";

            } else if (style == HGMeshColor.Style.INTERP) {
                text = "interp";

            } else if (style == HGMeshColor.Style.TEXTUREMAP) {
                text = "texturemap";

            } else if (style == HGMeshColor.Style.AUTO) {
                text = "auto";

            }
        }
        return text;
    }

    public void apply() {
        // Unlike the parent, this commits the working object itself, including null.
        setValue(fColorValue);
    }

    public void launchColorPicker()
    {
        new Matlab();
        double[] initialRGB = null;

        // Only the color style has meaningful RGB to seed the picker; the other styles open it
        // without a preset.
        if (fColorValue != null && fColorValue.getStyleEnum() == HGMeshColor.Style.COLOR)
            initialRGB = new double[] {
                fColorValue.getRed(),
                fColorValue.getGreen(),
                fColorValue.getBlue() };

        try {
            fUISetColorWorker.open(initialRGB);
        } catch (Exception e) {
            // ignored
        }
    }

    private class UISetColorWorker extends DefaultUISetColorWorker {

        public double[] runOnMatlabThread() throws Exception {
            double[] color = super.runOnMatlabThread();
            if (color != null && color.length > 1) {
                // The fourth argument -1 is passed as given, and separate objects are stored in
                // the field and in the value.
                HGMeshColorEditor.this.fColorValue = new HGMeshColor(color[0], color[1], color[2], -1);
                HGMeshColorEditor.this.setValue(new HGMeshColor(color[0], color[1], color[2], -1));
            }
            return color;
        }

    }

}
