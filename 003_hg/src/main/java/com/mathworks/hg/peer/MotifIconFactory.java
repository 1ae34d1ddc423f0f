package com.mathworks.hg.peer;

import com.sun.java.swing.plaf.motif.MotifLookAndFeel;

import javax.swing.UIDefaults;

/**
 * Motif look-and-feel resources for controls drawn Motif-style under another look and feel.
 */
public class MotifIconFactory {

    /** The Motif look and feel's defaults (colours read by the control peers). */
    public static final UIDefaults MOTIF_DEFAULTS = new MotifLookAndFeel().getDefaults();
}
