package com.mathworks.hg.types;

import com.mathworks.mlwidgets.inspector.types.ColorArray;
import com.mathworks.mlwidgets.inspector.types.ColorArrayEditor;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * This ColorArrayEditor knows how to work with our HGColor class.
 */
public final class HGColorArrayEditor extends ColorArrayEditor {

    /**
     * Converts our HGColor[] class into java.awt.Color varients for
     * our superclass to munge with.
     * 
     * @return The contained color value. This can be null.
     */
    protected Object getColorArrayValue() {

        Object theValue = super.getValue();
        if (theValue == null) {
            return null;
        }

        // Only checked when assertions are enabled; otherwise a wrong type fails at the cast
        // below.
        assert (theValue instanceof HGColor[]) : theValue.getClass().getName();

        List list = new ArrayList();
        HGColor[] colorArray = (HGColor[]) theValue;
        for (HGColor color : colorArray) {
            // A null entry in the array becomes a null Color in the list.
            list.add(HGColor.getColor(color));
        }

        ColorArray colorArrayValue = new ColorArray(list);
        return colorArrayValue;
    }

    /**
     * This setter permits the superclass to set color values, whenever there is
     * a mimic color being set. We use this hack to convert those colors into
     * HGColor instances.
     * 
     * @param newValue
     *            The new value for the ColorArray.
     */
    public void setValue(Object newValue) {
        if (newValue instanceof ColorArray) {
            ColorArray ca = (ColorArray) newValue;
            HGColor[] hgColorArray = new HGColor[ca.getColors().size()];
            for (int i = 0; i < hgColorArray.length; i++) {
                Color color = (Color) ca.getColors().get(i);
                // Only RGB is copied; the alpha of the incoming Color is dropped and the result is
                // opaque.
                float[] components = color.getRGBColorComponents(null);
                hgColorArray[i] = new HGColor(components[0], components[1],
                        components[2]);
            }
            super.setValue(hgColorArray);
        } else {
            super.setValue(newValue);
        }
    }
}
