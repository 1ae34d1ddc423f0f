package com.mathworks.hg.types.table.panel;

/** 
 * Enum type for determining whether row header mode is none, 
 *  numbered or named.
 */
public enum RowHeaderMode {
    /**
     * Only the constants are defined here.
     */
    NONE, NUMBERED, NAMED;
}
