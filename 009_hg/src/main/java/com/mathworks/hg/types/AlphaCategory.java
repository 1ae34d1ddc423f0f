package com.mathworks.hg.types;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

import org.apache.commons.lang.builder.ToStringBuilder;

/**
 * Each constant pairs the AlphaEnum values it accepts with the HGAlpha style-set id, so
 * AlphaCategory.find(HGAlpha.NONE_FLAT_INTERP) yields NONE_FLAT_INTERP.
 */
public enum AlphaCategory {

    NONE_FLAT_INTERP_TEXTURE(EnumSet.of(AlphaEnum.FLAT, AlphaEnum.INTERP,
            AlphaEnum.TEXTUREMAP), HGAlpha.NONE_FLAT_INTERP_TEXTURE),
    NONE_FLAT_INTERP(EnumSet.of(AlphaEnum.FLAT, AlphaEnum.INTERP), HGAlpha.NONE_FLAT_INTERP);

    /**
     * Defines the categorical values which are valid in this category.
     */
    private final EnumSet<AlphaEnum> elements;

    /**
     * Find the enum item that has the specified integer id. If no enum can be
     * found with the specified id, an {@code null} is returned.
     *
     * @param id the integer ID of the enum constant to be returned.
     *
     * @return the enum constant with the specified id, or {@code null} if no
     *         such constant exist.
     */
    static AlphaCategory find(int id) {
        // A linear scan suffices for two constants; an id matching no constant, such as
        // HGAlpha.NONE_ONLY, returns null.
        final AlphaCategory[] entries = AlphaCategory.values();
        if (entries == null) return null;
        for (final AlphaCategory item : entries)
            if (item.id == id)
                return item;
        return null;
    }

    int getId() {
        return id;
    }

    /**
     * Collection (immutable set) of valid categorical {@link AlphaEnum}.
     */
    public Set<AlphaEnum> getElements() {
        // Callers get a read-only view, so the shared EnumSet of a constant can never be changed
        // through getElements.
        return Collections.unmodifiableSet(elements);
    }

    /**
     * Constructs an {@code AlphaCategory} object.
     *
     * @param elements a non-null {@link EnumSet}.
     */
    AlphaCategory(final EnumSet<AlphaEnum> elements, final int id) {
        this.elements = elements;
        this.id = id;
    }

    /**
     * Helper id in order to convert from and to the old representation.
     */
    private final int id;

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
