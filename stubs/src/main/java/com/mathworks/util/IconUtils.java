/* Stand-in for the maker's utility library class (not available): scales icons for the screen
   resolution. Only the members the parts call. */
package com.mathworks.util;

import java.awt.Image;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public final class IconUtils {

    private IconUtils() {
    }

    public static Icon scaleForDPI(Icon icon) {
        if (!ResolutionUtils.scalingEnabled() || !(icon instanceof ImageIcon)) {
            return icon;
        }
        ImageIcon imageIcon = (ImageIcon) icon;
        int w = ResolutionUtils.scaleSize(icon.getIconWidth());
        int h = ResolutionUtils.scaleSize(icon.getIconHeight());
        return new ImageIcon(imageIcon.getImage().getScaledInstance(w, h, Image.SCALE_SMOOTH));
    }
}
