package com.mathworks.hg.types.table.format;

/**
 * Enumeration of the available standard MATLAB date/time formats.  For use by the table's
 * date/time formatter.
 *
 */
public enum DateTimeFormatEnum
{
    /**
     * The number after F is the format index, so constants must keep their names; the example
     * strings all render one sample moment.
     */
    F0  ("dd-mmm-yyyy HH:MM:SS",      "01-Mar-2000 15:45:17"),
    F1  ("dd-mmm-yyyy",               "01-Mar-2000"),
    F2  ("mm/dd/yy",                  "03/01/00"),
    F3  ("mmm",                       "Mar"),
    F4  ("m",                         "M"),
    F5  ("mm",                        "03"),
    F6  ("mm/dd",                     "03/01"),
    F7  ("dd",                        "01"),
    F8  ("ddd",                       "Wed"),
    F9  ("d",                         "W"),
    F10 ("yyyy",                      "2000"),
    F11 ("yy",                        "00"),
    F12 ("mmmyy",                     "Mar00"),
    F13 ("HH:MM:SS",                  "15:45:17"),
    F14 ("HH:MM:SS PM",               "3:45:17 PM"),
    F15 ("HH:MM",                     "15:45"),
    F16 ("HH:MM PM",                  "3:45 PM"),
    F17 ("QQ-YY",                     "Q1-96"),
    F18 ("QQ",                        "Q1"),
    F19 ("dd/mm",                     "01/03"),
    F20 ("dd/mm/yy",                  "01/03/00"),
    F21 ("mmm.dd,yyyy HH:MM:SS",      "Mar.01,2000 15:45:17"),
    F22 ("mmm.dd,yyyy",               "Mar.01,2000"),
    F23 ("mm/dd/yyyy",                "03/01/2000"),
    F24 ("dd/mm/yyyy",                "01/03/2000"),
    F25 ("yy/mm/dd",                  "00/03/01"),
    F26 ("yyyy/mm/dd",                "2000/03/01"),
    F27 ("QQ-YYYY",                   "Q1-1996"),
    F28 ("mmmyyyy",                   "Mar2000"),
    F29 ("yyyy-mm-dd",                "2000-03-01"),
    F30 ("yyyymmddTHHMMSS",           "20000301T154517"),
    F31 ("yyyy-mm-dd HH:MM:SS",       "2000-03-01 15:45:17")
    ;

    /**
     * The format string goes into the column definition; the description is only for display.
     */
    private final String format;
    private final String description;

    /**
     * Constructor for a MATLAB format.
     * @param format The format string that will be placed in the column definition.
     * @param description The description of the format which is used by the listbox.
     */
    DateTimeFormatEnum(String format, String description)
    {
        this.format = format;
        this.description = description;
    }

    /**
     * Return the MATLAB format index which can be parsed into the column definition.
     * @return the format index
     */
    public String getFormatIndex()
    {
        // Drops the leading letter of the name, e.g. F13 gives "13"; this relies on every name
        // starting with one letter.
        return this.name().substring(1);
    }

    /**
     * Return the actual MATLAB-specific format string.
     * @return the format string
     */
    public String getFormat()
    {
        return format;
    }

    /**
     * Return the description of this MATLAB format, for use by hover-overs.
     * @return the description
     */
    public String getDescription()
    {
        return description;
    }

    public String toString()
    {
        // Format and sample are tab-separated so the list renderer shows them in two columns, e.g.
        // "HH:MM\t15:45".
        return getFormat() + "\t" + getDescription();
    }

}
