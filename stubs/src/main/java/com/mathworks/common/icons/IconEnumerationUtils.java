/* Stand-in for the maker's common icon library (not available): loads icons from the class path and makes blank placeholder icons. Only the members the parts call. */
package com.mathworks.common.icons;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

public final class IconEnumerationUtils {

    private static final Map<Enum<?>, ImageIcon> sBlankIcons = new HashMap<Enum<?>, ImageIcon>();

    private IconEnumerationUtils() {
    }

    /** The icon at path + name on the class path, or null if there is none. */
    public static ImageIcon getIcon(String path, String name) {
        URL url = IconEnumerationUtils.class.getResource(path + name);
        return url == null ? null : new ImageIcon(url);
    }

    /** The blank icon of an icon constant, made on first use. */
    static synchronized ImageIcon getBlankIcon(Enum<?> icon) {
        return sBlankIcons.computeIfAbsent(icon, k -> createBlankIcon(k.name()));
    }

    /** A blank (transparent) icon; the size is taken from a trailing "_WxH" of the name, else 16 by 16. */
    private static ImageIcon createBlankIcon(String name) {
        int width = 16;
        int height = 16;
        int underscore = name.lastIndexOf('_');
        int x = name.lastIndexOf('x');
        if (underscore >= 0 && x > underscore) {
            try {
                width = Integer.parseInt(name.substring(underscore + 1, x));
                height = Integer.parseInt(name.substring(x + 1));
            } catch (NumberFormatException e) {
                width = 16;
                height = 16;
            }
        }
        return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
    }
}
