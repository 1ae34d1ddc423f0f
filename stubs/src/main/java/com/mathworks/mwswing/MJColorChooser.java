/* Stand-in for the maker's Swing library class (not available): a JColorChooser. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Color;

import javax.swing.JColorChooser;

public class MJColorChooser extends JColorChooser {

    public MJColorChooser() {
        super();
    }

    public MJColorChooser(Color initialColor) {
        super(initialColor);
    }
}
