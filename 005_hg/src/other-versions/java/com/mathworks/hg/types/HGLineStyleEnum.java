/*
 * Supplies a table cell value whose choices are a fixed list of five line styles, each display
 * label paired with an integer code from 0 to 4. A cell starts at a given code, or at 0 (the solid
 * line) when none is given.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwt.table.StaticEnumWithState;

public class HGLineStyleEnum extends StaticEnumWithState {
    public static final EnumPair[] TYPES = {
        new EnumPair("(-)  solid line", 0), //$NON-NLS-1$
        new EnumPair("(--) dashed line", 1), //$NON-NLS-1$
        new EnumPair("(:)  dotted line", 2), //$NON-NLS-1$
        new EnumPair("(-.) dash-dot", 3), //$NON-NLS-1$
        new EnumPair("none (marker only)", 4)}; //$NON-NLS-1$

    public  HGLineStyleEnum() { this (0); }      //default initial value

    public  HGLineStyleEnum(int initialValue) {
        setCurrentValue(initialValue);
    }

    public EnumPair[] getEnumPairs() {
        return TYPES;
    }

    /**
     * Always throws, so callers cannot supply their own pairs in place of TYPES.
     */
    public  HGLineStyleEnum(EnumPair[] defPairs) {
        throw new IllegalArgumentException(
            "The list of LineStyle Enums is predetermined and cannot be arbitrarily specified."); //$NON-NLS-1$
    }
}
