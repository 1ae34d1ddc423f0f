/*
 * Holds a sequence of line-style and marker pairs as two parallel int arrays of ids, and converts
 * between those arrays and LineSpec lists. The list constructor and newInstance both pass through
 * setLineSpecs, which writes each pair's specifier ids into the arrays. getLineSpecs goes the
 * other way, looking up each id with LineStyleSpecifier.find and MarkerSpecifier.find. Element i
 * of fLineStyles and element i of fMarkers describe the same pair, so the two arrays are expected
 * to have equal lengths. equals, hashCode and toString all work from the array contents.
 */
package com.mathworks.hg.types;

import com.mathworks.util.DebugUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A class to hold marker and line style information used in a HG property.
 */
public class HGLineStyles {

    public final static int SOLID_LINE = 0;
    public final static int DASHED_LINE = 1;
    public final static int DOTTED_LINE = 2;
    public final static int DASHDOT_LINE = 3;
    public final static int NO_LINE = 4;

    /**
     * Marker codes run from 0 to 13, with NO_MARKER last.
     */
    public final static int PLUS_MARKER = 0;
    public final static int CIRCLE_MARKER = 1;
    public final static int ASTERISK_MARKER = 2;
    public final static int POINT_MARKER = 3;
    public final static int X_MARK_MARKER = 4;
    public final static int SQUARE_MARKER = 5;
    public final static int DIAMOND_MARKER = 6;
    public final static int TRIANGLE_MARKER = 7;
    public final static int PYRAMID_MARKER = 8;
    public final static int RIGHT_MARKER = 9;
    public final static int LEFT_MARKER = 10;
    public final static int PENTOID_MARKER = 11;
    public final static int HEXOID_MARKER = 12;
    public final static int NO_MARKER = 13;

    /**
     * Line-style ids, parallel to fMarkers. Volatile makes each reassignment of the array
     * reference visible to other threads; it does not cover writes to single elements.
     */
    private volatile int[] fLineStyles;
    private volatile int[] fMarkers;

    /**
     * Stores the given arrays as they are, without copying or checking them, so later changes by
     * the caller show through. If either array is null, getLineSpecs returns an empty list.
     */
    public HGLineStyles(int[] lineStyles, int[] markers) {
        fLineStyles = lineStyles;
        fMarkers = markers;
    }

    /**
     * A null or empty list gives two zero-length arrays.
     */
    public HGLineStyles(final List<LineSpec> specs) {
        setLineSpecs(specs);
    }

    /**
     * Parses two parallel arrays of names into pairs. It returns null rather than throwing when
     * either array is null, when the lengths differ (for example 2 style names and 1 marker name),
     * or when any name fails to parse.
     */
    public static HGLineStyles newInstance(String[] styleNames, String[] markerStyleNames)
    {
        if(styleNames == null || markerStyleNames == null)
        {
            // The warning runs only when assertions are enabled; the null return happens either
            // way.
            assert DebugUtils.warning("lineStyles and markerStyles argument must not be null");
            return null;
        }

        if(styleNames.length != markerStyleNames.length)
        {
            assert DebugUtils.warning("Number of elements in lineStyles and markerStyles arrays must be equal");
            return null;
        }

        final List<LineSpec> specs = new ArrayList<LineSpec>(styleNames.length);

        for(int i = 0; i < styleNames.length; i++)
        {
            LineStyleSpecifier styleSpec = null;
            MarkerSpecifier markerSpec = null;

            // An IllegalArgumentException from either parser abandons the whole conversion, so one
            // bad name at any index fails every entry.
            try
            {
                styleSpec = LineStyleSpecifier.fromString(styleNames[i]);
                markerSpec = MarkerSpecifier.fromString(markerStyleNames[i]);
            }
            catch(IllegalArgumentException e)
            {
                return null;
            }

            specs.add(new LineSpec(styleSpec, markerSpec));
        }

        return new HGLineStyles(specs);
    }

    /**
     * Concatenate each [line spec, marker] pair into a single string composed of the short names.
     * @return An array of Strings corresponding to the styles.
     *
     */
    private String[] getConcatenatedStyles() {
        // Each entry joins the line-style specifier and the marker specifier with one space,
        // keeping the list order.
        final List<LineSpec> styles = getLineSpecs();
        final List<String> concatStyles = new ArrayList<String>();
        for (LineSpec style : styles) {
            StringBuilder sb = new StringBuilder(style.getLineStyleSpecifier().getSpecifier());
            sb.append(" ").append(style.getMarkerSpecifier().getSpecifier());
            concatStyles.add(sb.toString());
        }
        return concatStyles.toArray(new String[concatStyles.size()]);
    }

    /**
     * Builds a fresh list on each call, so changes to the returned list do not reach the arrays.
     * Ids that fail lookup are caught only by the asserts; with assertions off, a null specifier
     * goes into the LineSpec.
     */
    public final List<LineSpec> getLineSpecs()
    {
        // Either array being null is treated as having no styles at all.
        if(fLineStyles == null || fMarkers == null)
        {
            return Collections.emptyList();
        }

        // The loop runs over fMarkers' length and indexes fLineStyles at the same positions, which
        // relies on the equal lengths asserted here.
        assert fLineStyles.length == fMarkers.length : fLineStyles.length + " " + fMarkers.length;

        final int length = fMarkers.length;

        LineStyleSpecifier styleSpec = null;
        MarkerSpecifier markerSpec = null;

        final List<LineSpec> specs = new ArrayList<LineSpec>();

        for(int i = 0 ; i < length ; i++)
        {
            final int lineStyleID = fLineStyles[i];
            styleSpec = LineStyleSpecifier.find(lineStyleID);

            assert styleSpec != null : "Invalid line style: " + lineStyleID;

            final int markerID = fMarkers[i];

            markerSpec = MarkerSpecifier.find(markerID);

			assert markerSpec != null : "Invalid marker: " + markerID;

            specs.add(new LineSpec(styleSpec, markerSpec));
        }

        return specs;
    }

    /**
     * Allocates new arrays sized to the list rather than writing into the existing ones, then
     * fills index i of each array from the getId values of the i-th spec.
     */
    private void setLineSpecs(final List<LineSpec> specs)
    {
        if(specs == null || specs.isEmpty())
        {
            fLineStyles = new int[0];
            fMarkers = new int[0];

            return;
        }

        fLineStyles = new int[specs.size()];
        fMarkers = new int[specs.size()];

        for(int i = 0; i < specs.size(); i++)
        {
            LineSpec spec = specs.get(i);

            // A null spec is reported only under assertions; otherwise the next getId call fails
            // with NullPointerException.
            assert spec != null;

            LineStyleSpecifier styleSpec = spec.getLineStyleSpecifier();

            fLineStyles[i] = styleSpec.getId();

            MarkerSpecifier markerSpec = spec.getMarkerSpecifier();

            fMarkers[i] = markerSpec.getId();
        }
    }

    /**
     * Unlike the constructor, which turns a null list into empty arrays, valueOf returns null for
     * a null list.
     */
    public static HGLineStyles valueOf(final List<LineSpec> spec) {
        if (spec == null) {
            return null;
        }

        return new HGLineStyles(spec);
    }

    public int[] getLineStyles() {
        return fLineStyles;
    }

    /**
     * Replaces the reference without comparing its length to fMarkers; callers that change both
     * arrays must keep their lengths equal.
     */
    public void setLineStyles(int[] lineStyles) {
        fLineStyles = lineStyles;
    }

    public int[] getMarkers() {
        return fMarkers;
    }

    public void setMarkers(int[] markers) {
        fMarkers = markers;
    }

    /**
     * Compares array contents with Arrays.equals, so separately built instances holding the same
     * pairs are equal, and two null arrays also compare equal.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HGLineStyles)) {
            return false;
        }
        final HGLineStyles lineStyles = (HGLineStyles) obj;

        return Arrays.equals(fLineStyles, lineStyles.fLineStyles) &&
                Arrays.equals(fMarkers, lineStyles.fMarkers);
    }

    /**
     * Combines both array hashes so the result agrees with equals. For example, line styles {0}
     * and markers {1} give 31 * 31 + 32 = 993.
     */
    public int hashCode() {
        return 31 * Arrays.hashCode(fLineStyles) + Arrays.hashCode(fMarkers);
    }

    /**
     * Formats through getLineSpecs, so null arrays print the same way as an empty list.
     */
    public String toString() {
        return LineSpec.toString(getLineSpecs());
    }
}
