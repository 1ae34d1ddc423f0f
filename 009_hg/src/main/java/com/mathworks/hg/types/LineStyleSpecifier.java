package com.mathworks.hg.types;

import java.util.ResourceBundle;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The enum LineStyleSpecifier represents the HG line spec line style
 * specifiers.
 *
 * All of the elements of this enum have a line style specifier, a label,
 * a description and an id.
 */
public enum LineStyleSpecifier
{
    /**
     * define solid line style
     */
    SOLID_LINE(
        "-",
        "-",
        getResourceString("linespec.linestyle.solidline.description"),
        0),

    /**
     * define dashed line style
     */
    DASHED_LINE(
        "--",
        "--",
        getResourceString("linespec.linestyle.dashedline.description"),
        1),

    /**
     * define dotted line style
     */
    DOTTED_LINE(
        ":",
        ":",
        getResourceString("linespec.linestyle.dottedline.description"),
        2),

    /**
     * define dash-dot line style
     */
    DASHDOT_LINE(
        "-.",
        "-.",
        getResourceString("linespec.linestyle.dashdotline.description"),
        3),

    /**
     * no line style given
     */
    NO_LINE(
        "",
        getResourceString("linespec.linestyle.noline.description"),
        getResourceString("linespec.linestyle.noline.description"),
        4);


    /*-----------------------*
     * member vars and const *
     *-----------------------*/
    private final String specifier;

    private final String label;

    private final String description;

    private final int id;

    /**
     * The bundle loads lazily from getResourceString while the constants are being built. Static
     * fields are not initialised yet at that point, so this one must have no initialiser.
     */
    private static ResourceBundle res;

    /*--------------------*
     * Accessor Functions *
     *--------------------*/
    /**
     * style specifier
     * @return the specifier string
     */
    public String getSpecifier()
    {
        return specifier;
    }
    
    /**
     * style label
     * @return the label string
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * description label
     * @return the enumeration descriptor string
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Getter function to get the default value of this enumeration
     * @see LineStyleSpecifier
     * @return the default value of type "LineStyleSpecifier"
     */
    static public LineStyleSpecifier getDefault()
    {
        return SOLID_LINE;
    }


    /*****************************
     * static Accessor Functions *
     *****************************/
    /**
     * Parse a given specifier to return the approperiate enumeration
     * @param specifier the specifier string to parse
     * @return The coresponding LineStyleSpecifier
     * @throws IllegalArgumentException when can't parse the specifier
     * @see LineStyleSpecifier#getSpecifier
     */
    static LineStyleSpecifier fromString(final String specifier)
        throws IllegalArgumentException
    {
        // A null argument fails with its own message, separate from an unknown specifier.
        if (specifier != null)
        {
            final LineStyleSpecifier arrayOfSpecs[] = values();
            assert (arrayOfSpecs != null);

            for (final LineStyleSpecifier element : arrayOfSpecs)
            {
                // The match is exact and case-sensitive. An empty string returns NO_LINE.
                if (element.specifier.equals(specifier))
                    return element;
            }
        }
        else
        {
            throw new IllegalArgumentException(
                "Input argument must not be null");
        }

        throw new IllegalArgumentException(
            "String does not contain a parsable line style: " + specifier);
    }

    /**
     * Getter for the id of this enumeration
     * @see LineStyleSpecifier#find
     * @return the id of type "int"
     */
    int getId()
    {
        return id;
    }

    /**
     * Retreive the enumeration when provided with the id
     * @param id the id to use when finding the enumeration
     * @return the specified enumeration or null
     * @see LineStyleSpecifier#getId
     */
    static LineStyleSpecifier find(int id)
    {
        final LineStyleSpecifier arrayOfSpecs[] = values();

        // values() never returns null, so this branch is never taken.
        if (arrayOfSpecs == null)
        {
            return null;
        }

        for (LineStyleSpecifier element : arrayOfSpecs)
        {
            // Ids run from 0 to 4. Any other id gives null, not an exception.
            if (element.id == id)
                return element;
        }

        return null;
    }


    /*
     * Constructors
     */
    /**
     * Constructor to initialize the enumeration values
     * @param specifier   The line specification character(s)
     * @param label       The name of the line style
     * @param description The description of the line style
     * @param id          The id of the line style
     */
    LineStyleSpecifier(String specifier,
                       String label,
                       String description,
                       int id)
    {
        this.specifier = specifier;
        this.label = label;
        this.description = description;
        this.id = id;
    }

    private static String getResourceString(String key)
    {
        // This is a lazy load with no lock. A missing bundle or key throws here, while the enum is
        // initialising, and that makes the whole enum unusable.
        if (res == null)
        {
            res = ResourceBundle.getBundle("com.mathworks.hg.types.resources.RES_Types");
        }
        return res.getString(key);
    }

    @Override
	public String toString()
    {
        // Output lists all fields through reflection. name() is unaffected, so valueOf still
        // works.
        return ToStringBuilder.reflectionToString(this);
    }
}
