package com.mathworks.hg.types;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.text.StrBuilder;

/**
 * Encapsulates instances of {@link LineStyleSpecifier} and
 * {@link MarkerSpecifier} and exposes getter methods for them.
 * <p>
 * This is a simple value object class.
 * </p>
 */
public final class LineSpec {

    private final LineStyleSpecifier lineStyle;
    private final MarkerSpecifier marker;

    /**
     * Constructs instance with the given strategy objects.
     * @param aLineStyleSpecifier line style strategy object.
     * @param aMarkerSpecifier marker (symbol) strategy object.
     */
    public LineSpec(final LineStyleSpecifier aLineStyleSpecifier,
                final MarkerSpecifier aMarkerSpecifier) {
        // Both parts are required, so getSpecifier's null checks never skip a part for instances
        // built here.
        if (aLineStyleSpecifier == null) {
            throw new IllegalArgumentException(
                    "lineStyle argument must not be null.");
        }
        if (aMarkerSpecifier == null) {
            throw new IllegalArgumentException(
                    "marker argument must not be null.");
        }
        this.lineStyle = aLineStyleSpecifier;
        this.marker = aMarkerSpecifier;
    }

    /**
     * Creates and returns an instance built out of the default instances
     * of each of the {@link LineStyleSpecifier} and {@link MarkerSpecifier}.
     */
    public LineSpec() {
        this(LineStyleSpecifier.getDefault(), MarkerSpecifier.getDefault());
    }

    /** {@inheritDoc}. */
    @Override
    public boolean equals(final Object aOther) {
        if (aOther == this) {
            return true;
        }
        if (!(aOther instanceof LineSpec)) {
            return false;
        }
        LineSpec other = (LineSpec) aOther;
        // Identity comparison is correct because both parts are enum constants. hashCode is
        // built from the same two parts, so equal instances hash alike.
        return (lineStyle == other.lineStyle) && (marker == other.marker);
    }

    /** {@inheritDoc}. */
    @Override
    public int hashCode() {
        return 31 * lineStyle.hashCode() + marker.hashCode();
    }

    /**
     * Null-safe equality check for objects of this class.
     * @param aLineSpec1 line spec object 1 (can be null).
     * @param aLineSpec2 line spec object 2 (can be null).
     *
     * @return true iff both line-spec1 and line-spec2 are non-null
     *         and equal or if both are null.
     */
    public static boolean equals(final LineSpec aLineSpec1,
                                           final LineSpec aLineSpec2) {
        if (aLineSpec1 != null) {
            return aLineSpec1.equals(aLineSpec2);
        }
        // Reached only when the first argument is null, so this is true only when both are null.
        return aLineSpec1 == aLineSpec2;
    }

    /**
     * Returns String concatenation of line style spec string
     * and the marker spec string.
     * Null parts are appended as the empty string.
     * @return Never returns null.
     */
    public String getSpecifier() {
        StrBuilder spec = new StrBuilder();
        // Null specifier strings become empty rather than the text "null".
        spec.setNullText("");
        if (lineStyle != null) {
            spec.append(lineStyle.getSpecifier());
        }
        if (marker != null) {
            spec.append(marker.getSpecifier());
        }
        return spec.toString();
    }

    //------------------------------------------------------------
    //--------------------- GETTERS ------------------------------
    //------------------------------------------------------------
    public LineStyleSpecifier getLineStyleSpecifier() {
        return lineStyle;
    }

    public MarkerSpecifier getMarkerSpecifier() {
        return marker;
    }

    /**
     * Removes boiler plate code around the toString call
     * on a list of line styles.
     * @param aLineStyles line styles.
     * @return The list of line styles as a String, or without
     *         any line styles "{}" as a string is returned.
     */
    public static String toString(final List<LineSpec> aLineStyles) {
        if ((aLineStyles == null) || aLineStyles.isEmpty()) {
            // Null and empty lists give the same result.
            return "{}"; //with braces!
        }
        StrBuilder sb = new StrBuilder();
        sb.append("{");
        for (int ii = 0; ii < aLineStyles.size(); ii++) {
            LineSpec lspec = aLineStyles.get(ii);
            // Null or blank entries are skipped. For example, with NO_LINE and a marker whose
            // specifier is empty, the entry is left out.
            if ((lspec != null) && (!StringUtils.isBlank(lspec.getSpecifier()))) {
                sb.append("'");
                sb.append(lspec.getSpecifier());
                sb.append("'");
                // The comma is keyed to the list position, not to the last printed entry, so a
                // skipped final entry leaves a trailing comma, as in {'-',}.
                if (ii < aLineStyles.size() - 1) {
                    sb.append(",");
                }
            }
        }
        sb.append("}");
        return sb.toString();
    }
    @Override
    public String toString() {
        return new ToStringBuilder(this)
        .append("lineStyle", lineStyle)
        .append("marker", marker)
        .toString();
    }


}
