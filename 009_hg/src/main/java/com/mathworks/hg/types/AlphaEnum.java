package com.mathworks.hg.types;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * The id of each constant must equal the HGAlpha style constant, because AlphaEnum.find and
 * HGAlpha.valueOf convert between the two by id.
 */
public enum AlphaEnum {

    FLAT(HGAlpha.FLAT_STRING, "flat", "", HGAlpha.FLAT), // HGAlpha.FLAT = 0
    INTERP(HGAlpha.INTERP_STRING, "interpolation", "", HGAlpha.INTERP), // HGAlpha.INTERP = 1
    TEXTUREMAP(HGAlpha.TEXTUREMAP_STRING, "texturemap", "", HGAlpha.TEXTUREMAP), // HGAlpha.TEXTUREMAP = 2.
    AUTO(HGAlpha.AUTO_STRING, "auto", "", HGAlpha.AUTO),  // HGAlpha.AUTO = 3.

    /**
     * ALPHA marks a continuous value and has empty strings, so no categorical parse in AlphaSpec
     * can select it while its spec is empty and the category excludes it.
     */
    ALPHA("", "", "", HGAlpha.ALPHA); //HGAlpha.ALPHA = -1.

    /**
     * Find the enum item that has the specified integer id. If no enum can be
     * found with the specified id, an {@code null} is returned.
     *
     * @param id the integer ID of the enum constant to be returned.
     *
     * @return the enum constant with the specified id, or {@code null} if no
     *         such constant exist.
     */
    static AlphaEnum find(int id) {
        // Returns null for any id with no constant, for example 4; callers assert against that.
        final AlphaEnum[] entries = AlphaEnum.values();
        if (entries == null) {
            return null;
        }
        for (final AlphaEnum item : entries) {
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    /**
     * The Matlab specification string.
     */
    private final String spec;

    /**
     * @return the Matlab specification string
     */
    public String getSpecification() {
        return spec;
    }

    /**
     * A human readable label for the enum entry.
     */
    private final String label;

    public String getLabel() {
        return label;
    }

    /**
     * Description which may be used for tooltip etc.
     */
    private final String description;

    public String getDescription() {
        return description;
    }

    /**
     * Enum Id in the system.
     */
    private final int id;

    int getId() {
        return id;
    }

    /**
     * Constructor.
     */
    AlphaEnum(final String spec, final String label, final String description, final int id) {
        this.spec = spec;
        this.label = label;
        this.description = description;
        this.id = id;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
