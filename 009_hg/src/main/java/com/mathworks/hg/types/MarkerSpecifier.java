package com.mathworks.hg.types;

import java.util.ResourceBundle;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The enum MarkerSpecifier represents the HG line spec marker style
 * specifiers.
 *
 * All of the elements of this enum have a marker style specifier,
 * a label, a description and an id.
 */
public enum MarkerSpecifier
{
    /**
     * Define plus marker style
     */
    PLUS(
        "+",
        "+",
        getResourceString("linespec.marker.plussign.description"),
        0),

    /**
     * Define circle marker style
     */
    CIRCLE(
        "o",
        "o",
        getResourceString("linespec.marker.circle.description"),
        1),

    /**
     * Define asterisk marker style
     */
    ASTERISK(
        "*",
        "*",
        getResourceString("linespec.marker.asterisk.description"),
        2),

    /**
     * Define point marker style
     */
    POINT(
        ".",
        ".",
        getResourceString("linespec.marker.point.description"),
        3),

    /**
     * Define cross marker style
     */
    CROSS(
        "x",
        "x",
        getResourceString("linespec.marker.cross.description"),
        4),

    /**
     * Define square marker style
     */
    SQUARE(
        "s",
        "s",
        getResourceString("linespec.marker.square.description"),
        5),

    /**
     * Define diamond marker style
     */
    DIAMOND(
        "d",
        "d",
        getResourceString("linespec.marker.diamond.description"),
        6),

    /**
     * Define up triangle marker style
     */
    UP_TRIANGLE(
        "^",
        "^",
        getResourceString("linespec.marker.uptriangle.description"),
        8),

    /**
     * Define down triangle marker style
     */
    DOWN_TRIANGLE(
        "v",
        "v",
        getResourceString("linespec.marker.downtriangle.description"),
        7),

    /**
     * Define right triangle marker style
     */
    RIGHT_TRIANGLE(
        ">",
        ">",
        getResourceString("linespec.marker.righttriangle.description"),
        9),

    /**
     * Define left triangle marker style
     */
    LEFT_TRIANGLE(
        "<",
        "<",
        getResourceString("linespec.marker.lefttriangle.description"),
        10),

    /**
     * Define pentagram marker style
     */
    PENTAGRAM(
        "p",
        "p",
        getResourceString("linespec.marker.pentagram.description"),
        11),

    /**
     * Define hexagram marker style
     */
    HEXAGRAM(
        "h",
        "h",
        getResourceString("linespec.marker.hexagram.description"),
        12),

    /**
     * Default no marker style
     */
    NO_MARKER(
        "",
        getResourceString("linespec.marker.nomarker.description"),
        getResourceString("linespec.marker.nomarker.description"),
        13);


    /*-----------------------*
     * Member vars and const *
     *-----------------------*/
    private final String specifier;
    private final String description;
    private final String label;
    private final int id;
    /**
     * The bundle is loaded lazily during constant construction, so it must have no initialiser.
     * Any initialiser would run after the constants and overwrite the value.
     */
    private static ResourceBundle res;

    public String getSpecifier()
    {
        return specifier;
    }

    public String getDescription()
    {
        return description;
    }
    
    /**
     * style name label
     * @return the name string
     */
    public String getLabel()
    {
        return label;
    }

    /**
     * Returns default marker specifier
     * @see MarkerSpecifier
     * @return the default value
     */
    public static MarkerSpecifier getDefault()
    {
        return NO_MARKER;
    }

    /**
     * Returns the specifier ID
     * @see MarkerSpecifier#find
     * @return The id
     */
    int getId()
    {
        return id;
    }

    /*****************************
     * Static Accessor Functions *
     *****************************/
    /**
     * Parse a given specifier to return the approperiate enumeration
     * @param specifier the specifier string to parse
     * @return The coresponding markerSpecifier
     * @throws IllegalArgumentException when can't parse the specifier
     * @see MarkerSpecifier#getSpecifier
     */
    static MarkerSpecifier fromString(final String specifier)
        throws IllegalArgumentException
    {
        if (specifier != null)
        {
            final MarkerSpecifier arrayOfSpecs[] = values();
            assert (arrayOfSpecs != null);

            for (MarkerSpecifier element : arrayOfSpecs)
            {
                // The match is exact and case-sensitive. An empty string returns NO_MARKER.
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
           "String does not contain a parsable marker style: " + specifier);
    }


    /**
     * Retreive the enumeration when provided with the id
     * @param id the specified id
     * @return the enumeration or null
     * @see MarkerSpecifier#getId
     */
    static MarkerSpecifier find(int id)
    {
        final MarkerSpecifier arrayOfSpecs[] = values();

        // values() never returns null, so this branch is never taken.
        if (arrayOfSpecs == null)
        {
            return null;
        }

        for (MarkerSpecifier element : arrayOfSpecs)
        {
            // Ids are not in declaration order: UP_TRIANGLE is 8 and DOWN_TRIANGLE is 7. find must
            // search by id, not by ordinal.
            if (element.id == id)
                return element;
        }

        return null;
    }

    /**
     * Constructor for enumeration element
     * @param specifier the string specifier
     * @param label the name string
     * @param description the descriptor string
     * @param id The int id for this enumeration
     */
    MarkerSpecifier(String specifier,
                    String label,
                    String description,
                    int id)
    {
        this.specifier = specifier;
        // The constructor's parameters are label then description, but the fields are assigned in
        // a different order. The mapping by name is still correct.
        this.description = description;
        this.label = label;
        this.id = id;
    }

    private static String getResourceString(String key)
    {
        if (res == null)
        {
            res = ResourceBundle.getBundle("com.mathworks.hg.types.resources.RES_Types");
        }
        // A missing key throws MissingResourceException while the enum is initialising.
        return res.getString(key);
    }

    @Override
	public String toString()
    {
        return ToStringBuilder.reflectionToString(this);
    }
}
