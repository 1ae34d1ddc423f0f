package com.mathworks.hg.types.table.format;

/**
 * Enumeration of the available date/time format specifiers.  For use by the table's
 * date/time formatter.
 *
 */
public enum DateTimeElementEnum
{

    // ==== Define the enums' name and description:
    yyyy  ("full year, e.g. 1990, 2000, 2002"),
    /**
     * Declaration order sets the order of the custom element list in DateTimePanel.
     */
    yy    ("partial year, e.g. 90, 00, 02"),
    mmmm  ("full name of the month"),
    mmm   ("first three letters of the month"),
    mm    ("numeric month of year, padded with leading zeros"),
    m     ("capitalized first letter of the month"),
    dddd  ("full name of the weekday"),
    ddd   ("first three letters of the weekday"),
    dd    ("numeric day of the month, padded with leading zeros"),
    d     ("capitalised first letter of the weekday"),
    HH    ("hour of the day"),
    MM    ("minutes of the hour, padded with leading zeros"),
    SS    ("seconds of the minute, padded with leading zeros"),
    FFF   ("milliseconds, padded with leading zeros"),
    PM    ("use the AM/PM time format");
    ;
    
    private final String symbol;
    private final String description;

    /**
     * Constructor for an individual format element.
     * @param description The description of the element which is used by the tooltip.
     */
    DateTimeElementEnum(String description)
    {
        // The symbol is the constant's own name, so renaming a constant changes the text inserted
        // into format strings.
        this.symbol = this.name();
        this.description = description;
    }
    
    /**
     * Return the symbol which is inserted into the format string for this element.
     * @return the symbol string
     */
    public String getSymbol()
    {
        return symbol;
    }

    /**
     * Return the hover-over description of this element.
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    public String toString()
    {
        // The tab separates symbol and description for the multi-column list renderer, e.g.
        // "yyyy\tfull year, e.g. 1990, 2000, 2002".
        return getSymbol() + "\t" + getDescription();
    }
}
