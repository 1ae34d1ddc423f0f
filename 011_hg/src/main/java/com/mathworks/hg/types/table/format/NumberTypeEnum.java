/*
 * Lists the sprintf number conversions offered by the number format panel. Each has its format
 * symbol, a readable description, and whether a precision may be given. Every symbol is two
 * characters, a percent sign and a letter, which NumberPanel relies on when it splices at index 1
 * and reads charAt(1).
 */
package com.mathworks.hg.types.table.format;

public enum NumberTypeEnum {
    
    DEC_SIGNED("%d", "decimal (signed)", false),
    EXP_LOWER("%e", "exponential (lowercase e)", true),
    EXP_UPPER("%E", "exponential (uppercase E)", true),
    FIXED("%f", "fixed point", true),
    COMPACT_LOWER("%g", "more compact of %e and %f (lowercase)", true),
    COMPACT_UPPER("%G", "more compact of %E and %f (uppercase)", true),
    OCTAL("%o", "octal (unsigned)", false),
    DEC_UNSIGNED("%u", "decimal (unsigned)", false),
    HEX_LOWER("%x", "hexadecimal (lowercase x)", false),
    HEX_UPPER("%X", "hexadecimal (uppercase X)", false),
    ;
    
    private final String symbol;
    private final String description;
    private final boolean allowsPrecision;
    
    NumberTypeEnum(String symbol, String description, boolean allowsPrecision) {
        this.symbol = symbol;
        this.description = description;
        this.allowsPrecision = allowsPrecision;
    }
    
    public String getSymbol() {
        return this.symbol;
    }
    
    public String getDescription() {
        return this.description;
    }
    
    public boolean allowsPrecision() {
        return this.allowsPrecision;
    }
    
    /**
     * Joins symbol and description with a tab, for example %d, a tab, then decimal (signed).
     */
    public String toString() {
        return getSymbol() + "\t" + getDescription();
    }
    
    
}
