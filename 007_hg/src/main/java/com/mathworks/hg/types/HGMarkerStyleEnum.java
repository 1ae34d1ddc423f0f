package com.mathworks.hg.types;

import com.mathworks.beans.EnumPair;
import com.mathworks.mwt.table.StaticEnumWithState;

/**
 * This class represents an enumeration of marker styles that can be used in
 * a marker-style ordering.
 */

public class HGMarkerStyleEnum extends StaticEnumWithState {
    /**
     * Sorted by label, not by code; the codes 0..13 are stored and 13 means no marker.
     */
    public static final EnumPair[] TYPES = { 
	new EnumPair("(*) asterisk",           2),
	new EnumPair("(o) circle",             1),
	new EnumPair("(x) cris-cross",         4),
        new EnumPair("(d) diamond",            6),
	new EnumPair("(+) plus",               0),
	new EnumPair("(.) point",              3),
	new EnumPair("(s) square",             5),
	new EnumPair("(^) triangle up",        8),
	new EnumPair("(v) triangle down",      7),
	new EnumPair("(<) triangle left ",     10),
	new EnumPair("(>) triangle right",     9),
	new EnumPair("(p) 5-pt star",          11),
	new EnumPair("(h) 6-pt star",          12),
	new EnumPair("(none)",                 13),
    }; 

    /**
     * Construct a new empty enumeration with value 13 (none).
     */
    public HGMarkerStyleEnum() {
	// Defaults to 13, no marker.
	this(13);
    }

    /**
     * Construct a new empty enumeration with a specific value.
     */
    public HGMarkerStyleEnum(int i) {
	setCurrentValue(i);
    }

    /**
     * We throw an exception if this is used.
     */
    public HGMarkerStyleEnum(EnumPair[] p) {
	// The set of pairs is fixed, so passing a custom list is rejected.
	throw new IllegalArgumentException("The list of MarkerStyle "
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
