/*
 * Supplies a table cell value whose choices are a fixed list of fourteen marker styles, each with
 * a code from 0 to 13. The labels are listed in a different order from their codes, so an entry's
 * array index is not its code: "(*) asterisk" is at index 0 but has code 2.
 */
package com.mathworks.hg.types;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwt.table.StaticEnumWithState;

public class HGMarkerStyleEnum extends StaticEnumWithState {
    public static final EnumPair[] TYPES = {
        new EnumPair("(*) asterisk", 2), //$NON-NLS-1$
        new EnumPair("(o) circle", 1), //$NON-NLS-1$
        new EnumPair("(x) cris-cross", 4), //$NON-NLS-1$
        new EnumPair("(d) diamond", 6), //$NON-NLS-1$
        new EnumPair("(+) plus", 0), //$NON-NLS-1$
        new EnumPair("(.) point", 3), //$NON-NLS-1$
        new EnumPair("(s) square", 5), //$NON-NLS-1$
        new EnumPair("(^) triangle up", 8), //$NON-NLS-1$
        new EnumPair("(v) triangle down", 7), //$NON-NLS-1$
        new EnumPair("(<) triangle left ", 10), //$NON-NLS-1$
        new EnumPair("(>) triangle right", 9), //$NON-NLS-1$
        new EnumPair("(p) 5-pt star", 11), //$NON-NLS-1$
        new EnumPair("(h) 6-pt star", 12), //$NON-NLS-1$
        new EnumPair("(none)", 13)}; //$NON-NLS-1$

    /**
     * Code 13 is the "(none)" entry, so a new cell shows no marker; HGLineStylesEditPanel pads its
     * marker buffer with this value.
     */
    public  HGMarkerStyleEnum() { this(13); }      //default initial value

    public  HGMarkerStyleEnum(int initialValue) {
        setCurrentValue(initialValue);
    }

    public  HGMarkerStyleEnum(EnumPair[] defPairs) {
        throw new IllegalArgumentException(
            "The list of MarkerStyle Enums is predetermined and cannot be arbitrarily specified."); //$NON-NLS-1$
    }

    public EnumPair[] getEnumPairs() {
        return TYPES;
    }
}
