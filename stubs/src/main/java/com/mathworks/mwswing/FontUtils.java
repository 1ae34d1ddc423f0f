/* Stand-in for the maker's Swing library class (not available): font helpers. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.swing.UIManager;

public final class FontUtils {

    private static List<String> sFontNames;

    private FontUtils() {
    }

    /** The font the look and feel uses for labels. */
    public static Font getSystemUIFont() {
        Font font = UIManager.getFont("Label.font");
        return font != null ? font : new Font(Font.DIALOG, Font.PLAIN, 12);
    }

    /** The font family names of this machine, read once. */
    public static synchronized List<String> getFontNames() {
        if (sFontNames == null) {
            sFontNames = Collections.unmodifiableList(Arrays.asList(
                    GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        }
        return sFontNames;
    }
}
