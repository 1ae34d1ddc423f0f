/*
 * Border that takes no space: zero insets on every side and a reported thickness of zero.
 */
package com.mathworks.hg.peer.ui.borders;

import javax.swing.border.EmptyBorder;

public class EmptyBorderWithThickness extends EmptyBorder implements BorderWithThickness {
    public EmptyBorderWithThickness() {
        super(0, 0, 0, 0);
    }

    public int getThickness() {
        return 0;
    }
}
