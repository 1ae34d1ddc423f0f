package com.mathworks.hg.types.table.format;

/**
 * Contains the types of format options.  These represent the various tab presentations in
 * the format UI.
 *
 */
public enum FormatTypeEnum
{
    /**
     * Declaration order sets the page order in the full editor, so FORMAT comes first.
     */
    FORMAT      ("MATLAB format"),
    NUMBER      ("Number"),
    TEXT        ("Text"),
    CURRENCY    ("Currency"),
    PERCENTAGE  ("Percentage"),
    DATETIME    ("Date/Time"),
    LOGICAL     ("Logical");
    ;

    /**
     * Both descriptions are final and set only in the constructors.
     */
    private final String shortDesc;
    private final String longDesc;

    /**
     * Construct a format type enum where the short and long description are the same.
     * @param shortDesc The short description for the enum.
     */
    FormatTypeEnum(String shortDesc)
    {
        // With one argument both descriptions hold the same text, which every constant here uses.
        this.shortDesc = shortDesc;
        this.longDesc = shortDesc;
    }

    /**
     * Construct a format type enum with both a short and long description.
     * @param shortDesc The short description for the enum, for use by a tab title.
     * @param longDesc The long description for the enum, for use by a property hierarchy or inline help.
     */
    FormatTypeEnum(String shortDesc, String longDesc)
    {
        // Neither description is checked for null.
        this.shortDesc = shortDesc;
        this.longDesc = longDesc;
    }

    /**
     * Return the short description for the enum, suitable for use on a tab.
     * @return the short description
     */
    public String getShortDescription()
    {
        return shortDesc;
    }

    /**
     * Return the long description for the enum, suitable for use in a property hierarchy or inline help.
     * @return the long description
     */
    public String getLongDescription()
    {
        return longDesc;
    }

    /**
     * Scan the enum list and return the enum value that matches the specified short description.
     * @param shortDesc the short description text
     * @return the enum value that contains the short description, or null if not found.
     */
    public static FormatTypeEnum parseString(String shortDesc)
    {
        // A linear scan with an exact, case-sensitive match; a null argument returns null, since
        // equals(null) is false.
        for (FormatTypeEnum fte : FormatTypeEnum.values()) {
            if (fte.getShortDescription().equals(shortDesc)) return fte;
        }
        return null;
    }
}
