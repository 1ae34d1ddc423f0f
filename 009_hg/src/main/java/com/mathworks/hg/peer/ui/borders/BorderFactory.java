/*
 * Static factory that builds this package's border types from type codes, colors and a thickness,
 * and wraps any border in a TitledBorder. The private constructor leaves these static methods as
 * the only way to use it.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;

import javax.swing.border.Border;

public class BorderFactory {
    private BorderFactory() {
    }

    /**
     * An etchType of 1 gives an etched-in border and any other value gives an etched-out one, as
     * EtchedBorderWithThickness paints it.
     */
    public static Border createEtchedBorderWithThickness(int etchType, Color highlightColor,
                                                         Color shadowColor, int thickness) {
        return new EtchedBorderWithThickness(etchType, highlightColor, shadowColor, thickness);
    }

    public static Border createBevelBorderWithThickness(int bevelType, Color highlightColor,
                                                        Color shadowColor, int thickness) {
        return new BevelBorderWithThickness(bevelType, highlightColor, shadowColor, thickness);
    }

    public static Border createLineBorderWithThickness(Color color, int thickness) {
        return new LineBorderWithThickness(color, thickness);
    }

    public static Border createEmptyBorder() {
        return new EmptyBorderWithThickness();
    }

    public static TitledBorder createTitledBorder(Border border) {
        return new TitledBorder(border);
    }
}
