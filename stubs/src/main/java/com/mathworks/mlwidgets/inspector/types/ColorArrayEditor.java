/* Stand-in for the maker's inspector color list editor (not available): a property editor that paints
   and lists the colors of its value. Only the members the parts call. */
package com.mathworks.mlwidgets.inspector.types;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyEditorSupport;
import java.util.List;

public class ColorArrayEditor extends PropertyEditorSupport {

    /** The value as a ColorArray, or null when it is none. */
    protected Object getColorArrayValue() {
        Object value = getValue();
        return value instanceof ColorArray ? value : null;
    }

    @Override
    public boolean isPaintable() {
        return true;
    }

    /** Paints one equal strip for each color. */
    @Override
    public void paintValue(Graphics g, Rectangle box) {
        Object value = getColorArrayValue();
        if (!(value instanceof ColorArray)) {
            return;
        }
        List colors = ((ColorArray) value).getColors();
        int n = colors.size();
        for (int i = 0; i < n; i++) {
            Color c = (Color) colors.get(i);
            if (c != null) {
                int x0 = box.x + box.width * i / n;
                int x1 = box.x + box.width * (i + 1) / n;
                g.setColor(c);
                g.fillRect(x0, box.y, x1 - x0, box.height);
            }
        }
    }

    /** Lists the colors as [r g b] triples from 0 to 1. */
    @Override
    public String getAsText() {
        Object value = getColorArrayValue();
        if (!(value instanceof ColorArray)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Object o : ((ColorArray) value).getColors()) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            if (o instanceof Color) {
                float[] rgb = ((Color) o).getRGBColorComponents(null);
                sb.append('[').append(rgb[0]).append(' ').append(rgb[1]).append(' ').append(rgb[2]).append(']');
            } else {
                sb.append("[]");
            }
        }
        return sb.toString();
    }
}
