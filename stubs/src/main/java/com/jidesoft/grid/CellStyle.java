/* Stand-in for JIDE's closed grid library (not available): the colors of a cell; a null
   color leaves the renderer's own. Only the members the parts call. */
package com.jidesoft.grid;

import java.awt.Color;

public class CellStyle {

    private Color fBackground;
    private Color fForeground;

    public Color getBackground() {
        return fBackground;
    }

    public void setBackground(Color background) {
        fBackground = background;
    }

    public Color getForeground() {
        return fForeground;
    }

    public void setForeground(Color foreground) {
        fForeground = foreground;
    }
}
