/* Stand-in for the maker's Swing library class (not available): which look and feel is on. Only the members the parts call. */
package com.mathworks.mwswing.plaf;

import javax.swing.LookAndFeel;
import javax.swing.UIManager;

public final class PlafUtils {

    private PlafUtils() {
    }

    private static String lafId() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        return laf == null ? "" : laf.getID();
    }

    public static boolean isWindowsLookAndFeel() {
        return lafId().equals("Windows");
    }

    public static boolean isMotifLookAndFeel() {
        return lafId().equals("Motif");
    }

    public static boolean isMetalLookAndFeel() {
        return lafId().equals("Metal");
    }

    public static boolean isAquaLookAndFeel() {
        return lafId().equals("Aqua");
    }

    /** JGoodies Plastic and its subclasses (Plastic3D, PlasticXP). */
    public static boolean isPlasticLookAndFeel() {
        LookAndFeel laf = UIManager.getLookAndFeel();
        for (Class<?> c = laf == null ? null : laf.getClass(); c != null; c = c.getSuperclass()) {
            if (c.getName().equals("com.jgoodies.looks.plastic.PlasticLookAndFeel")) {
                return true;
            }
        }
        return false;
    }
}
