package com.mathworks.hg.types.table.format;

/**
 * Currency symbols offered in CurrencyPanel.
 */
public enum CurrencyEnum {

    DOLLAR("$", "Dollar"),
    /**
     * Non-ASCII symbols are written as Unicode escapes, so the source does not depend on the file
     * encoding.
     */
    EURO("\u20ac", "Euro"),
    POUND("\u00a3", "Pound"),
    YEN("\u00a5", "Yen"),
    ;

    private final String symbol;
    private final String description;

    CurrencyEnum(String symbol, String description) {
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
