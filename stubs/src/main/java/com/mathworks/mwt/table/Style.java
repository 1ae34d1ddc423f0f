/* Stand-in for the maker's AWT widget library class (not available): display attributes of a
   table cell, row or column. The mask names the attributes this style sets; a cell takes each
   attribute from its cell style, else its row style, else its column style.
   Only the members the parts call. */
package com.mathworks.mwt.table;

import java.awt.Color;

public class Style {

    /** Attribute bits of the mask. */
    public static final int FOREGROUND = 2;
    public static final int H_ALIGNMENT = 256;
    public static final int EDITABLE = 1024;

    /** Horizontal alignments. */
    public static final int ALIGN_LEFT = 1;
    public static final int ALIGN_CENTER = 2;
    public static final int ALIGN_RIGHT = 3;

    private int fMask;
    private Color fForeground;
    private int fHAlignment = ALIGN_LEFT;
    private boolean fEditable;

    public Style(int mask) {
        fMask = mask;
    }

    public boolean isSet(int attribute) {
        return (fMask & attribute) != 0;
    }

    public void setForeground(Color color) {
        fForeground = color;
        fMask |= FOREGROUND;
    }

    public Color getForeground() {
        return fForeground;
    }

    public void setHAlignment(int alignment) {
        fHAlignment = alignment;
        fMask |= H_ALIGNMENT;
    }

    public int getHAlignment() {
        return fHAlignment;
    }

    public void setEditable(boolean editable) {
        fEditable = editable;
        fMask |= EDITABLE;
    }

    public boolean isEditable() {
        return fEditable;
    }
}
