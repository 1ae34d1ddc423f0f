/* Stand-in for the maker's spreadsheet library class (not available): the numeric display formats, each with its name and formatter. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet.format;

public enum FormatIdentifier {
    SHORT("short"),
    LONG("long"),
    SHORT_E("short e"),
    LONG_E("long e"),
    SHORT_G("short g"),
    LONG_G("long g"),
    BANK("bank"),
    RAT("rat"),
    HEX("hex"),
    PLUS("+");

    private final String fName;
    private Formatter fFormatter;

    FormatIdentifier(String name) {
        fName = name;
    }

    public String getName() {
        return fName;
    }

    public synchronized Formatter getFormatter() {
        if (fFormatter == null) {
            fFormatter = new Formatter(this);
        }
        return fFormatter;
    }

    /** The format used when none is chosen: short. */
    public static FormatIdentifier getDefaultInstance() {
        return SHORT;
    }
}
