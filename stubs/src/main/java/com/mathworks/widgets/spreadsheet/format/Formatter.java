/* Stand-in for the maker's spreadsheet library class (not available): formats numbers (and complex numbers) for display in one of the numeric display formats; other values show as their text. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet.format;

import java.util.Locale;

import com.mathworks.widgets.spreadsheet.data.ComplexScalar;

public class Formatter {

    private final FormatIdentifier fFormat;

    public Formatter(FormatIdentifier format) {
        fFormat = format;
    }

    /** The display text of a value; null for null. */
    public CharSequence format(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof ComplexScalar) {
            ComplexScalar c = (ComplexScalar) value;
            double imag = c.getImag();
            String sign = (imag < 0 || (imag == 0 && 1 / imag < 0)) ? " - " : " + ";
            return format(c.getReal()) + sign + format(Math.abs(imag)).trim() + "i";
        }
        if (value instanceof Double || value instanceof Float) {
            return format(((Number) value).doubleValue());
        }
        if (value instanceof Number) {
            return fFormat == FormatIdentifier.HEX ? Long.toHexString(((Number) value).longValue()).toUpperCase(Locale.US)
                : fFormat == FormatIdentifier.PLUS ? plus(((Number) value).doubleValue())
                : fFormat == FormatIdentifier.BANK ? String.format(Locale.US, "%.2f", ((Number) value).doubleValue())
                : value.toString();
        }
        return value.toString();
    }

    private String format(double d) {
        if (Double.isNaN(d)) {
            return "NaN";
        }
        if (Double.isInfinite(d)) {
            return d > 0 ? "Inf" : "-Inf";
        }
        switch (fFormat) {
        case SHORT:
            return fixedOrExponent(d, 4);
        case LONG:
            return fixedOrExponent(d, 15);
        case SHORT_E:
            return String.format(Locale.US, "%.4e", d);
        case LONG_E:
            return String.format(Locale.US, "%.15e", d);
        case SHORT_G:
            return general(d, 5);
        case LONG_G:
            return general(d, 15);
        case BANK:
            return String.format(Locale.US, "%.2f", d);
        case RAT:
            return rational(d);
        case HEX:
            return String.format("%016X", Double.doubleToLongBits(d));
        case PLUS:
            return plus(d);
        default:
            return Double.toString(d);
        }
    }

    /** Whole numbers as integers, others with the given decimals, or in exponent form when very large or small. */
    private static String fixedOrExponent(double d, int decimals) {
        double abs = Math.abs(d);
        if (d == Math.rint(d) && abs < 1e9) {
            return Long.toString((long) d);
        }
        if (abs >= 1e5 || abs < 1e-3) {
            return String.format(Locale.US, "%." + decimals + "e", d);
        }
        return String.format(Locale.US, "%." + decimals + "f", d);
    }

    /** The shorter of fixed and exponent form with the given significant digits. */
    private static String general(double d, int digits) {
        if (d == Math.rint(d) && Math.abs(d) < 1e9) {
            return Long.toString((long) d);
        }
        String text = String.format(Locale.US, "%." + digits + "g", d);
        if (text.contains("e")) {
            String mantissa = text.substring(0, text.indexOf('e'));
            String exponent = text.substring(text.indexOf('e'));
            return stripZeros(mantissa) + exponent;
        }
        return stripZeros(text);
    }

    private static String stripZeros(String text) {
        if (!text.contains(".")) {
            return text;
        }
        text = text.replaceAll("0+$", "");
        return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
    }

    /** The closest fraction found by continued fractions to a tolerance relative to the value. */
    private static String rational(double d) {
        if (d == Math.rint(d)) {
            return Long.toString((long) d);
        }
        double tolerance = 1e-6 * Math.abs(d);
        long h0 = 1, h1 = 0, k0 = 0, k1 = 1;
        double x = d;
        for (int i = 0; i < 20; i++) {
            long a = (long) Math.floor(x);
            long h = a * h0 + h1;
            long k = a * k0 + k1;
            h1 = h0;
            h0 = h;
            k1 = k0;
            k0 = k;
            if (Math.abs(d - (double) h / k) <= tolerance || x == a) {
                break;
            }
            x = 1 / (x - a);
        }
        return k0 == 1 ? Long.toString(h0) : h0 + "/" + k0;
    }

    private static String plus(double d) {
        return d > 0 ? "+" : d < 0 ? "-" : " ";
    }
}
