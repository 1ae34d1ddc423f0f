package com.mathworks.hg.types;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwt.table.StaticEnumWithState;

/**
 * This class represents an enumeration of line styles that can be used in
 * a line-style ordering.
 */

public class HGLineStyleEnum extends StaticEnumWithState {
    /**
     * The display strings pair with the integer codes 0..4, and the code is the value that is
     * stored.
     */
    public static final EnumPair[] TYPES = { 
	new EnumPair("(-)  solid line",     0),
	new EnumPair("(--) dashed line",    1),
	new EnumPair("(:)  dotted line",    2),
	new EnumPair("(-.) dash-dot",       3),
	new EnumPair("none (marker only)",  4),
    }; 

    /**
     * Construct a new empty enumeration with value 0.
     */
    public HGLineStyleEnum() {
	// Defaults to 0, the solid line.
	this(0);
    }

    /**
     * Construct a new empty enumeration with a specific value.
     */
    public HGLineStyleEnum(int i) {
	setCurrentValue(i);
    }

    /**
     * We throw an exception if this is used.
     */
    public HGLineStyleEnum(EnumPair[] p) {
	// The set of pairs is fixed, so passing a custom list is rejected.
	throw new IllegalArgumentException("The list of LineStyle "
		+ "Enums is predetermined and cannot be arbitrarily "
		+ "specified.");
    }

    /**
     * Return a set of strings that describe the enumerated values.
     */
    public EnumPair[] getEnumPairs() {
	return TYPES; 
    }
}
