package com.mathworks.hg.types.table.format;

/**
 * Text sprintf conversions offered in TextPanel; each symbol is '%' followed by a single
 * conversion letter, which the format-building code relies on.
 */
public enum TextTypeEnum {

    CHARACTER("%c", "single character"),
    TEXT("%s", "string of characters"),
    /**
     * The lone semicolon ends the constant list, so a new constant can be added above it without
     * touching the line before.
     */
    ;

    private final String symbol;
    private final String description;

    TextTypeEnum(String symbol, String description) {
        this.symbol = symbol;
        this.description = description;
    }

    public String getSymbol() {
        return this.symbol;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * The tab separates symbol and description for the multi-column list renderer.
     */
    public String toString() {
        return getSymbol() + "\t" + getDescription();
    }
}
