package com.mathworks.hg.types;

import com.mathworks.util.InvalidValueException;

import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.math.DoubleRange;

/**
 * Class representing a value to an alpha property, which may be either continuous alpha value or one
 * of it's categorical representation. The first is represented as {@code double}, whereas the latter
 * is represented w/ an {@link AlphaEnum} enum instance.
 * <p/>
 * The class is immutable.
 */
public final class AlphaSpec {

    /**
     * The category of this alpha value.
     */
    private final AlphaCategory category;

    /**
     * Flag in order to keep track if this object holds categorical or continuous alpha
     * value.
     */
    private final boolean isCategorical;

    /**
     * Valid range for continuous alpha values.
     */
    private final static DoubleRange range = new DoubleRange(0, 1);

    /**
     * Holds a value if {@link #isCategorical} is {@code false}, i.e. the value is a
     * continuous alpha value. For categorical values it is 1.
     */
    private final double value;

    /**
     * Holds the categorical value if {@link #isCategorical} is {@code true}. For
     * continuous values it is {@link AlphaEnum#ALPHA}.
     */
    private final AlphaEnum alphaEnum;

    /**
     * Constructor for continuous value.
     *
     * @param value the continuous alpha value.
     */
    public AlphaSpec(final double value, final AlphaCategory category) {
        super();
        if (category == null) {
            throw new IllegalArgumentException("Argument category must not be null.");
        }
        // DoubleRange is inclusive, so 0 and 1 are accepted; NaN fails containsDouble and is
        // rejected.
        if (!range.containsDouble(value)) {
            throw new IllegalArgumentException("Argument value is out of bounds.");
        }
        this.isCategorical = false;
        this.alphaEnum = AlphaEnum.ALPHA;
        this.value = value;
        this.category = category;
    }

    /**
     * Constructor for categorical value.
     *
     * @param alphaEnum the categorical alpha value as defined by {@link AlphaEnum}.
     */
    public AlphaSpec(final AlphaEnum alphaEnum, final AlphaCategory category) {
        super();
        if (category == null)
            throw new IllegalArgumentException("Argument category must not be null.");
        // The membership check runs only with assertions enabled; otherwise any AlphaEnum,
        // including null, is stored.
        assert category.getElements().contains(alphaEnum) : "Invalid alphaEnum argument: " + alphaEnum;
        this.isCategorical = true;
        this.alphaEnum = alphaEnum;
        // Categorical values keep value at 1 so getContinuousValue still returns something in
        // range.
        this.value = 1;
        this.category = category;
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof AlphaSpec))
            return false;
        final AlphaSpec spec = (AlphaSpec) o;
        // Two specs differ when their categories differ, even with the same value.
        final boolean isEqual = this.isCategorical == spec.isCategorical && this.category == spec.category;
        if (!isEqual)
            return false;

        if (this.isCategorical)
            return this.alphaEnum == spec.alphaEnum;
        // Double.compare treats 0.0 and -0.0 as different and NaN as equal to itself, unlike ==.
        return Double.compare(this.value, spec.value) == 0;
    }

    @Override
    public int hashCode() {
        final int result = 31 * category.hashCode() + (isCategorical ? 1 : 0);
        if (isCategorical)
            return 31 * result + (alphaEnum == null ? 0 : alphaEnum.hashCode());
        return 31 * result + Double.valueOf(value).hashCode();
    }

    /**
     * @return true if {@code this} object contains one of the enum value as defined by
     * {@link AlphaEnum}.
     */
    public boolean isCategorical() {
        return isCategorical;
    }

    public AlphaCategory getCategory() {
        return category;
    }

    public DoubleRange getRange() {
        return range;
    }

    public AlphaEnum getCategoricalValue() {
        return alphaEnum;
    }

    public double getContinuousValue() {
        return value;
    }

    /**
     * Returns the representation, which Matlab strings as well as property editor may understand.
     *
     * @return either one of the enum strings defined by {@link AlphaEnum#getSpecification()} or
     *         explicitly for continuous value it's string representation.
     */
    public String toStringRepresentation() {
        if (isCategorical) {
            return alphaEnum.getSpecification();
        }

        return Double.toString(value);
    }

    /**
     * Returns the instance this class, which represents the input string dependent on
     * {@code category}.
     *
     * @param str must be one of the categorical defined by {@link AlphaEnum} or a
     *        double value representing the alpha value explicitly.
     * @param category category of the {@code AlphaSpec}.
     *
     * @throws InvalidValueException if {@code str} is neither one of the enum found in {@link
     *         AlphaEnum} nor a double value candidate.
     */
    public static AlphaSpec fromStringRepresentation(final String str, final AlphaCategory category) throws
            InvalidValueException {
        if (category == null) {
            throw new IllegalArgumentException("Argument category must not be null");
        }

        final String valueStr = StringUtils.stripToNull(str);
        if (valueStr == null) throw new InvalidValueException(str, "Invalid value");

        // Only the first whitespace-separated token counts, so "0.5 flat" parses as 0.5.
        String[] tokens = StringUtils.split(valueStr);
        if ((tokens == null) || (tokens.length == 0)) {
            throw new InvalidValueException(str, "Invalid value");
        }

        // Lower-casing and stripping one leading and one trailing quote lets "'Flat'" match the
        // "flat" spec.
        String current = tokens[0].toLowerCase();
        current = StringUtils.removeStart(current, "'");
        current = StringUtils.removeEnd(current, "'");

        try {
            final double value = Double.parseDouble(current);
            if (!range.containsDouble(value)) {
                throw new InvalidValueException(value, "Valid range is [" + range.getMinimumDouble() + "," + range
                        .getMaximumDouble() + "]");
            }
            return new AlphaSpec(value, category);
        } catch (NumberFormatException e) {
            // fall-back - try categorical
            Set<AlphaEnum> elements = category.getElements();
            for (final AlphaEnum alphaEnum : elements) {
                String spec = alphaEnum.getSpecification().toLowerCase();
                // Prefix matching accepts abbreviations: "i" selects INTERP; with an ambiguous
                // prefix the first element in EnumSet order wins.
                if (spec.startsWith(current)) return new AlphaSpec(alphaEnum, category);
            }
        }
        // input string is neither double nor enum string representation
        throw new InvalidValueException(current, "Invalid value");
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
