/*
 * Stores a rectangle together with a unit code and converts it between inches, centimeters,
 * normalized, points, pixels and characters. Conversions pass through pixels: screen resolution
 * comes from the AWT toolkit, character size is measured from a platform-chosen default font, and
 * normalized units use the Dimension passed in as the reference area. It also maps 1-based pixel
 * positions with a bottom-left origin to AWT bounds with a top-left origin, using that Dimension's
 * height as the container height. setUnits(int, Dimension) converts the stored rectangle, while
 * setUnits(int) and setUnits(String) only change the unit label.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

/**
 * Class UnitPos
 * <p/>
 * Container for position of components.
 * 
 */
public class UnitPos {
    /**
     * These codes index into UNITS. UNKNOWN (7) equals UNITS.length, which is what unitsToInt
     * returns for an unmatched name.
     */
    public static final int INCHES = 0;
    public static final int CENTIMETERS = 1;
    public static final int NORMALIZED = 2;
    public static final int POINTS = 3;
    public static final int PIXELS = 4;
    public static final int CHARACTERS = 5;
    public static final int DATA = 6;
    public static final int UNKNOWN = 7;

    /**
     * our units.
     */
    public static final String[] UNITS = {"inches", "centimeters", "normalized",
            "points", "pixels", "characters", "data"};

    private static final int POINTS_PER_INCH = 72;
    private static final double CM_PER_INCH = 2.53807;

    /**
     * Units in which the position is given
     */
    private int fUnits;

    /**
     * Position, as defined by units.
     */
    private HGRectangle fPosition;

    // Default font used to measure character units
    private static String sDefaultFontName = "fixed";

    /**
     * These defaults are overwritten by the static block below before sDefaultFont is built,
     * because static initializers run in textual order.
     */
    private static double sDefaultFontSize = 10;

    static {
        // Platform 1 is Windows
        if (PlatformInfo.getPlatform() == 1) {
            sDefaultFontName = "MS Sans Serif";
            sDefaultFontSize = 11;
        } else {
            sDefaultFontName = "Helvetica";
            sDefaultFontSize = 10;
        }
    }

    /**
     * The size is truncated to an int, so sizes 11 and 10 are passed through unchanged.
     */
    private static final Font sDefaultFont = new Font(sDefaultFontName,
            Font.PLAIN, (int) sDefaultFontSize);

    /**
     * Default constructor
     */
    public UnitPos() {

    }

    /**
     * constructor with parameters.
     *
     * @param aUnits
     * @param aPosition
     */
    public UnitPos(final int aUnits, final HGRectangle aPosition) {
        // This stores the unit code and the rectangle reference without the unit check in setUnits
        // or the minimum-size rule in setPosition. The default constructor leaves fPosition null,
        // so toString and the getters fail until a position is set.
        fUnits = aUnits;
        fPosition = aPosition;
    }

    /**
     * Translate units in text into integer.
     *
     * @param sUnits
     * @return integer identifier for units
     */
    public static int unitsToInt(final String sUnits) {
        int i;

        // The loop stops at the first match, so "pixels" yields 4. With no match, i ends at
        // UNITS.length, which is UNKNOWN. A null name throws from equals.
        for (i = 0; i < UNITS.length && !sUnits.equals(UNITS[i]); i++) {
            ;
        }

        return i;
    }

    public static String unitsToString(int units) {
        String sUnits = "unknown";
        // Any code outside 0..6, such as UNKNOWN or a negative value, yields "unknown".
        if (units >= 0 && units < UNITS.length) {
            sUnits = UNITS[units];
        }
        return sUnits;
    }

    public String toString() {
        return "UnitPos (" + fUnits + unitsToString(fUnits) + ") l,t,w,h=" + fPosition.getX()
                + ", " + fPosition.getY() + ", " + fPosition.getWidth() + ", " + fPosition.getHeight();
    }

    /**
     * Sets the position
     *
     * @param left
     * @param top
     * @param width
     * @param height
     */
    public void setPosition(final double left, final double top, final double width,
                            final double height) {
        setPosition(new HGRectangle(left, top, width, height));
    }

    public void setPosition(final double[] pos) {
        // Only a length-4 array is accepted. Any other length prints the message and keeps the
        // previous position.
        if (pos.length == 4) {
            setPosition(pos[0], pos[1], pos[2], pos[3]);
        } else {
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
        }
    }

    public void setPosition(final double[][] pos) {
        // Only a single row of four is accepted. Any other shape prints the message and keeps the
        // previous position.
        if (pos.length == 1 && pos[0].length == 4) {
            setPosition(pos[0][0], pos[0][1], pos[0][2], pos[0][3]);
        } else {
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
        }
    }

    /**
     * Sets the position
     *
     * @param aPosition
     */
    public void setPosition(final HGRectangle aPosition) {
        // Non-positive sizes are raised to 1 on the caller's own rectangle before it is stored.
        // For example, (10, 20, 0, -5) becomes (10, 20, 1, 1).
        if (aPosition.getHeight() <= 0) {
            aPosition.setHeight(1);
        }
        if (aPosition.getWidth() <= 0) {
            aPosition.setWidth(1);
        }
        fPosition = aPosition;
    }

    /**
     * Get the position as a vector of double values
     *
     * @return pos
     */
    public double[] getDoublePosition() {
        // This returns a fresh array in x, y, width, height order, whereas getPosition returns the
        // stored rectangle itself.
        double[] pos = new double[4];
        pos[0] = fPosition.getX();
        pos[1] = fPosition.getY();
        pos[2] = fPosition.getWidth();
        pos[3] = fPosition.getHeight();
        return pos;
    }

    /**
     * Gets the position
     *
     * @return position
     */
    public HGRectangle getPosition() {
        return fPosition;
    }

    /**
     * Gets the position
     *
     * @return position
     */
    public HGRectangle getPosition(final int nUnits, final Dimension fontSize) {
        // The conversion yields a new rectangle and leaves fPosition and fUnits untouched.
        return convertPosition(fPosition, fUnits, nUnits, fontSize);
    }

    /**
     * Sets the units
     *
     * @param aUnits
     */
    public void setUnits(final int aUnits) {
        // Codes 0 through 6 are accepted, including DATA. UNKNOWN and negative codes throw Error.
        if (aUnits < 0 || aUnits >= UNKNOWN) {
            throw new Error("Invalid value for Units");
        }
        fUnits = aUnits;
    }

    /**
     * Sets the units if we know how big (in pixels) things are
     *
     * @param aUnits
     */
    public void setUnits(final int aUnits, final Dimension fontSize) {
        // With a null fontSize the label changes but the numbers are not converted. This overload
        // does not validate the code.
        if (null != fontSize) {
            fPosition = convertPosition(fPosition, fUnits, aUnits, fontSize);
        }
        fUnits = aUnits;
    }

    /**
     * Sets the units
     *
     * @param sUnits
     */
    public void setUnits(final String sUnits) {
        int units = unitsToInt(sUnits);
        // An unrecognized name comes back from unitsToInt as UNKNOWN and fails this check.
        if (units < 0 || units >= UNKNOWN) {
            throw new Error("Invalid value for Units: " + sUnits);
        }
        setUnits(units);
    }

    /**
     * Gets the units
     *
     * @return units
     */
    public int getUnits() {
        return fUnits;
    }

    public Rectangle getBounds(Dimension fontSize) {
        // Example: a PIXELS position (1, 1, 100, 50) with a fontSize height of 300 converts
        // unchanged to pixels, then becomes bounds (0, 250, 100, 50).
        HGRectangle pos = convertPosition(fPosition, fUnits, PIXELS, fontSize);

        return pixelPositionToBounds(pos, fontSize);
    }

    public void setBounds(Rectangle bounds, Dimension fontSize) {
        // This is the inverse of getBounds. Bounds (0, 250, 100, 50) with height 300 become the
        // pixel position (1, 1, 100, 50), which is then converted back to fUnits.
        HGRectangle pos = boundsToPixelPositionWithPixelOriginOffset(bounds, fontSize);

        fPosition = convertPosition(pos, PIXELS, fUnits, fontSize);
    }

    /**
     * Converts a pixel position (origin at the bottom left) into component bounds
     *
     * @return the bounds with origin at the top left
     */
    public static Rectangle pixelPositionToBounds(HGRectangle pos, Dimension fontSize) {
        Rectangle oldBounds = new Rectangle();
        // Subtracting 1 turns the 1-based pixel origin into the 0-based AWT origin.
        double leftTopX = pos.getX() - 1;
        double rightBottomY = pos.getY() - 1;
        oldBounds.x = (int) leftTopX;
        oldBounds.width = (int) pos.getWidth();
        oldBounds.height = (int) pos.getHeight();
        // This flips the y axis. The top edge is the container height minus the 0-based bottom and
        // the height: 300 - 0 - 50 = 250.
        oldBounds.y = (int) (fontSize.height - rightBottomY - pos.getHeight());
        return oldBounds;
    }

    public static HGRectangle boundsToPixelPosition(Rectangle bounds, Dimension fontSize) {
        // An offset of 0 gives 0-based pixel coordinates. The package-level variant below adds 1,
        // which matches the subtraction in pixelPositionToBounds.
        return boundsToPixelPositionWithOffset(bounds, fontSize, 0);
    }

    static HGRectangle boundsToPixelPositionWithPixelOriginOffset(Rectangle bounds, Dimension fontSize) {
        return boundsToPixelPositionWithOffset(bounds, fontSize, 1);
    }

    private static HGRectangle boundsToPixelPositionWithOffset(Rectangle bounds, Dimension fontSize, int pixelOffset) {
        HGRectangle pos = new HGRectangle();
        pos.setX(bounds.x + pixelOffset);
        pos.setWidth(bounds.width);
        // Bounds y 250 and height 50 in a 300-high area give a bottom edge of 0, plus the offset.
        pos.setY(fontSize.height - bounds.y - bounds.height + pixelOffset);
        pos.setHeight(bounds.height);
        return pos;
    }

    /**
     * Scale a single dimension
     *
     * @param dValue
     * @param oldUnits
     * @param newUnits
     * @param pPlotArea
     * @return the new scaled value
     */
    public static double scaleHeight(final double dValue, final int oldUnits,
                                     final int newUnits, final Dimension pPlotArea) {
        // The value is divided down to inches, then multiplied up to the new units. Inches have no
        // case because the value is already in inches. Example at 96 dpi: 72 points / 72 = 1 inch,
        // times 96 = 96 pixels.
        double dNewValue = dValue;

        if (oldUnits != newUnits) {
            double res = Toolkit.getDefaultToolkit().getScreenResolution();

            // Normalized 0.5 with a plot height of 400 gives 0.5 / (96 / 400) ≈ 2.083 inches,
            // which is 200 pixels.
            double currentResY = res / pPlotArea.height;
            double currentResChar = res / GetCharacterPixelWidthAndHeight().height;

            switch (oldUnits) {
                case CENTIMETERS:
                    dNewValue = dNewValue / CM_PER_INCH;
                    break;
                case NORMALIZED:
                    dNewValue = dNewValue / currentResY;
                    break;
                case POINTS:
                    dNewValue = dNewValue / POINTS_PER_INCH;
                    break;
                case PIXELS:
                    dNewValue = dNewValue / res;
                    break;
                case CHARACTERS:
                    dNewValue = dNewValue / currentResChar;
                    break;
            }

            switch (newUnits) {
                case CENTIMETERS:
                    dNewValue = dNewValue * CM_PER_INCH;
                    break;
                case NORMALIZED:
                    dNewValue = dNewValue * currentResY;
                    break;
                case POINTS:
                    dNewValue = dNewValue * POINTS_PER_INCH;
                    break;
                case PIXELS:
                    dNewValue = dNewValue * res;
                    break;
                case CHARACTERS:
                    dNewValue = dNewValue * currentResChar;
                    break;
            }
        }

        return dNewValue;
    }

    /**
     * @return the pixel size of a character in the default font
     */
    private static Dimension GetCharacterPixelWidthAndHeight() {
        HGRectangle pos;
        Dimension d;
        // The string "x" is measured in the default font, and the extent is truncated to integer
        // pixels. This is repeated on every conversion that needs it.
        pos = AbstractUicontrolPeer.getFontMetricExtent(sDefaultFont, false,
                new String[]{"x"});
        d = new Dimension((int) pos.getWidth(), (int) pos.getHeight());
        return d;
    }

    /**
     * Scale a 4 element position vector as it can be used in coordinates.
     *
     * @param pos
     * @param oldUnits
     * @param newUnits
     * @param pPlotArea
     * @return a new position vector scaled to the new units.
     */
    public static HGRectangle convertPosition(final HGRectangle pos, final int oldUnits, final int newUnits,
                                              final Dimension pPlotArea) {
        // Each factor is first set to pixels per old unit, then divided by pixels per new unit. X
        // and y differ only for normalized and characters. Example at 96 dpi, inches to points: 96
        // / (96 / 72) = 72, so 1.5 inches becomes 108 points.
        double yFactor = 1.0;
        double xFactor = 1.0;
        int oldCoordAdjustment = 0;
        int newCoordAdjustment = 0;
        HGRectangle newPos = new HGRectangle();
        double res = 0.0;
        // If invokeAndWait throws, the stack trace is printed and res stays 0.0. Conversions that
        // use inches, centimeters or points then produce zero or non-finite values.
        try {
            res = (Double) AWTUtilities.invokeAndWait(new AWTUtilities.InvocationRunnable() {
                public Object runWithOutput() {
                    return (double) Toolkit.getDefaultToolkit().getScreenResolution();
                }
            });
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        // DATA and any code without a case leave both factors at 1 and add no coordinate
        // adjustment.
        switch (oldUnits) {
            case INCHES:
                xFactor = yFactor = res;
                break;
            case CENTIMETERS:
                xFactor = yFactor = res / CM_PER_INCH;
                break;
            case NORMALIZED:
                yFactor = pPlotArea.height;
                xFactor = pPlotArea.width;
                break;
            case POINTS:
                xFactor = yFactor = res / POINTS_PER_INCH;
                break;
            case PIXELS:
                // Pixel origins are 1-based, so 1 is removed before scaling and added back after.
                // Example: normalized x 0.25 with a plot width of 400 gives 0.25 * 400 + 1 = 101
                // pixels, and 101 pixels converts back to (101 - 1) / 400 = 0.25.
                oldCoordAdjustment = -1;
                break;
            case CHARACTERS:
                Dimension fontSize = GetCharacterPixelWidthAndHeight();
                xFactor = fontSize.width;
                yFactor = fontSize.height;
                break;
        }

        switch (newUnits) {
            case INCHES:
                xFactor = xFactor / res;
                yFactor = yFactor / res;
                break;
            case CENTIMETERS:
                xFactor = xFactor / (res / CM_PER_INCH);
                yFactor = yFactor / (res / CM_PER_INCH);
                break;
            case NORMALIZED:
                xFactor = xFactor / pPlotArea.width;
                yFactor = yFactor / pPlotArea.height;
                break;
            case POINTS:
                xFactor = xFactor / (res / POINTS_PER_INCH);
                yFactor = yFactor / (res / POINTS_PER_INCH);
                break;
            case PIXELS:
                newCoordAdjustment = 1;
                break;
            case CHARACTERS:
                Dimension fontSize = GetCharacterPixelWidthAndHeight();
                xFactor = xFactor / fontSize.width;
                yFactor = yFactor / fontSize.height;
        }

        // Only the origin gets the pixel adjustments. Width and height are scaled by the factor
        // alone.
        newPos.setX((pos.getX() + oldCoordAdjustment) * xFactor + newCoordAdjustment);
        newPos.setWidth(pos.getWidth() * xFactor);
        newPos.setY((pos.getY() + oldCoordAdjustment) * yFactor + newCoordAdjustment);
        newPos.setHeight(pos.getHeight() * yFactor);

        return newPos;
    }

}
