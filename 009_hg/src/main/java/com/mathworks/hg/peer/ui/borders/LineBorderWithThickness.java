/*
 * Swing line border of one color; Swing's own LineBorder.getThickness fills in the interface
 * method by returning the width passed in.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;

import javax.swing.border.LineBorder;

public class LineBorderWithThickness extends LineBorder implements BorderWithThickness {
    public LineBorderWithThickness(Color color, int thickness) {
        super(color, thickness);
    }
}
