/*
 * Mutable holder for border settings (type code, width, highlight and shadow colors) that
 * DefaultTitledBorderOwner.createBorder reads. A new object starts as a one-pixel border of type 1
 * in white and gray. The static clone returns a separate object whose color references are shared
 * with the original.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;

public class BorderStateObject implements Cloneable {

    public Color fHighlightColor;
    public Color fShadowColor;
    public int fBorderType;
    public int fBorderWidth;

    public BorderStateObject() {
        // set default values
        initializeDefaults();
    }

    private void initializeDefaults() {
        fBorderType = 1;// Etch Border by default
        fBorderWidth = 1;
        fHighlightColor = Color.WHITE;
        fShadowColor = Color.GRAY;
    }

    protected Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    // Field-by-field copy used when cloning is not supported
    private static BorderStateObject shallowCopy(BorderStateObject obj) {
        BorderStateObject result = new BorderStateObject();
        result.fShadowColor = obj.fShadowColor;
        result.fHighlightColor = obj.fHighlightColor;
        result.fBorderWidth = obj.fBorderWidth;
        result.fBorderType = obj.fBorderType;
        return result;
    }

    /**
     * The class implements Cloneable, so Object.clone normally succeeds; shallowCopy copies the
     * same four fields if the catch path is ever taken. A null argument throws
     * NullPointerException.
     */
    public static BorderStateObject clone(BorderStateObject obj) {
        try {
            return (BorderStateObject) obj.clone();
        }
        catch (CloneNotSupportedException e) {
            return shallowCopy(obj);
        }
    }
}
