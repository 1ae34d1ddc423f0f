package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * Implements the unitPos
 * TBD Need better way to coordinate with figure - large potential for improvement
 */
public class UnitPos
{  // Pass by value structure
    // Semantics
    public static final int INCHES = 0;
    /**
     * These values index UNITS, except UNKNOWN, which equals UNITS.length and is what unitsToInt
     * returns for an unmatched string.
     */
    public static final int CENTIMETERS = 1;
    public static final int NORMALIZED = 2;
    public static final int POINTS = 3;
    public static final int PIXELS = 4;
    public static final int CHARACTERS = 5;
    public static final int DATA = 6;
    public static final int UNKNOWN = 7;

    // String representation of each unit
    public static final String[] UNITS =
            {
            "inches",
            "centimeters",
            "normalized",
            "points",
            "pixels",
            "characters",
            "data",
            };

    private final static int POINTS_PER_INCH = 72;
    /**
     * One inch is 2.54 cm, so conversions through this constant are slightly off.
     */
    private final static double CM_PER_INCH = 2.53807; // not exact


    // Actual data
    private int fUnits;  // The defined units
    private HGRectangle fPosition; // The position

    private static String sDefaultFontName = "fixed";
    private static double sDefaultFontSize = 10.0;
    /**
     * Used only to measure character units; the name and size are set in the static block below.
     */
    private static final Font sDefaultFont;
    /**
     * Constructor
     */
    public UnitPos()
    {
        super();
    }

    /**
     * Constructor
     * @param units integer representation of the units
     * @param pos position
     */
    public UnitPos(int units, HGRectangle pos)
    {
        fUnits = units;
        fPosition = pos;
    }

    // force these to load immediately
    static
    {
        // Platform 1 uses the Windows default font
        if(PlatformInfo.getPlatform() == 1) {
            sDefaultFontName = "MS Sans Serif";
            sDefaultFontSize = 11.0;
        } else {
            sDefaultFontName = "Helvetica";
            sDefaultFontSize = 10.0;
        }

        sDefaultFont = new Font(sDefaultFontName,
                Font.PLAIN,
                (int)sDefaultFontSize);
    }


    /**
     * Return the integer representing the units described by the string
     * @param units string representing the units
     * @return integer representing the units
     */
    public static int unitsToInt(String units)
    {
        int i =0;
        // Matching is exact and case-sensitive; a null argument throws NullPointerException.
        while(i < UNITS.length && !units.equals(UNITS[i]))
        {
            i++;
        }
        return i;
    }

    /**
     * Return the string representing the the integer units
     * @param i integer representation of the units
     * @return the string representation
     */
    public static String unitsToString(int i)
    {
        String ret = "unknown";
        if(i >= 0 && i < UNITS.length)
        {
            ret = UNITS[i];
        }

        return ret;
    }

    /**
     * Returns a user readable string for this distance
     * @return string with units, left, top,width, height
     */
    public String toString()
    {
        // Unit number and name are printed back to back, for example "(4pixels)".
        String ret = "UnitPos (" + fUnits + unitsToString(fUnits) + ")" +
                " l,t,w,h=" +
                fPosition.getX() + ", " +
                fPosition.getY() + ", " +
                fPosition.getWidth() + ", " +
                fPosition.getHeight();
        return ret;
    }


    /**
     * Set the position in the current units
     * @param left position
     * @param top position
     * @param width position that must be positive
     * @param height position that must be positive
     */
    public void setPosition(double left, double top, double width, double height)
    {
        setPosition(new HGRectangle(left, top, width, height));
    }


    /**
     * Set the position in the current units
     * @param pos 1x4 or 4x1 vector representing the position
     */
    public void setPosition(double[] pos)
    {
        if(pos.length == 4)
        {
            setPosition(pos[0], pos[1], pos[2], pos[3]);
        }
        else
        {
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
        }
    }

    /**
     * Set the position in the current units
     * @param pos 1x4 or 4x1 vector representing the position
     */
    public void setPosition(double[][] pos)
    {
        // Only a single 1x4 row is accepted; a 4x1 column fails this test despite the message.
        if(pos.length == 1 && pos[0].length == 4)
        {
            setPosition(pos[0][0], pos[0][1], pos[0][2], pos[0][3]);
        }
        else
        {
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
        }
    }


    /**
     * Set the position
     * @param pos position
     */
    public void setPosition(HGRectangle pos)
    {
        // Force position h & v to sane values.
        if(pos.getHeight() <= 0)
        {
            pos.setHeight(1.0);
        }

        if(pos.getWidth() <= 0)
        {
            pos.setWidth(1.0);
        }

        fPosition = pos;
    }


    public double[] getDoublePosition()
    {
        double[] ret = new double[4];
        ret[0] = fPosition.getX();
        ret[1] = fPosition.getY();
        ret[2] = fPosition.getWidth();
        ret[3] = fPosition.getHeight();
        return ret;
    }

    /**
     * Get the position in the current units
     * @return the position
     */
    public HGRectangle getPosition()
    {
        // Returns the stored rectangle itself; changes the caller makes to it reach this object.
        HGRectangle ret = fPosition;
        return ret;
    }

    /**
     * Get the position converted to the given units
     * @param toUnits The desired units of the return value
     * @param frameSize size of the parent container
     * @return the position
     */
    public HGRectangle getPosition(int toUnits, Dimension frameSize)
    {
        HGRectangle ret = convertPosition(fPosition, fUnits, toUnits, frameSize);
        return ret;
    }

    /**
     * Set the units.  Does not convert the position
     * @param units The new units
     */
    public void setUnits(int units)
    {
        if (units >= INCHES && units < UNKNOWN) {
            fUnits = units;
        } else {
            // UNKNOWN and out-of-range values throw Error, not an exception.
            throw new Error("Invalid value for Units");
        }
    }

    /**
     * Set the units and update the positions to the new values with respect to
     * the specified frame size.
     */
    public void setUnits(int units, Dimension frameSize)
    {
        // Update the position to the new coordinates.  Without a frame size
        // only the units are changed.
        if (frameSize != null)
            fPosition = convertPosition(fPosition, fUnits, units, frameSize);

        // With a null frame size, only the unit code changes and the numbers stay as they were.
        fUnits = units;
    }


    /**
     * Set the units.  Does not convert the position
     * @param units The new units
     */
    public void setUnits(String units)
    {
        int iUnit = unitsToInt(units);
        if (iUnit >= INCHES && iUnit < UNKNOWN) {
            setUnits(iUnit);
        } else {
            throw new Error("Invalid value for Units: " + units);
        }
    }

    /**
     * Get the current units
     * @return integer representing the units
     */
    public int getUnits()
    {
        return fUnits;
    }

    /**
     * Return the position in the bounds format of the Java.awt.Component class
     */
    public Rectangle getBounds(Dimension frameSize) {

        // Convert to pixel units.
        HGRectangle pixelPos = convertPosition(fPosition, fUnits, PIXELS, frameSize);

        // Convert to bounds
        return pixelPositionToBounds(pixelPos, frameSize);
    }

    /**
     * Set the position from component bounds, keeping the current units
     */
    public void setBounds(Rectangle bounds, Dimension frameSize) {

        // Need to convert from top-down pixels to normative representation here
        HGRectangle pixelPos = boundsToPixelPositionWithPixelOriginOffset(bounds, frameSize);

        // Convert from pixel units to current units.
        fPosition = convertPosition(pixelPos, PIXELS, fUnits, frameSize);
    }


    /**
     * The position/size is in pixels but the origin is in the lower-left on
     * screen and in the top-left on a Java Component.
     *
     * We shift both the x- and y-origin by one pixel, then convert to pixel units
     *
     * @param position the position in pixels
     * @param hostFrameSize size of the host frame
     * @return the component bounds
     */
    public static Rectangle pixelPositionToBounds(HGRectangle position, Dimension hostFrameSize)
    {
        // Pixel positions are 1-based and measured from the bottom. Example: frame height 400,
        // position (1,1,100,50) gives bounds x=0, y=400-1+1-50=350.
        Rectangle bounds = new Rectangle();

        // Convert to bounds.
        bounds.x      = (int) (position.getX() - 1.0);
        bounds.width  = (int) position.getWidth();
        bounds.height = (int) position.getHeight();
        // Fractions are dropped by the int casts, not rounded.
        bounds.y =      (int) (hostFrameSize.height - position.getY() + 1 - position.getHeight());

        return bounds;
    }

    /**
     * Convert the value of the "Bounds" object to the proper origin.
     * The Java component origin is in the top-left, MATLAB is in the
     * bottom-left.
     * @param bounds The results of Component.getBounds()
     * @return MATLAB's "position"
     */
    public static HGRectangle boundsToPixelPosition(Rectangle bounds, Dimension hostFrameSize)
    {
        return boundsToPixelPositionWithOffset(bounds, hostFrameSize, 0);
    }

    static HGRectangle boundsToPixelPositionWithPixelOriginOffset(Rectangle bounds, Dimension hostFrameSize)
    {
        // An offset of 1 gives the 1-based pixel origin used by convertPosition;
        // boundsToPixelPosition uses 0.
        return boundsToPixelPositionWithOffset(bounds, hostFrameSize, 1);
    }

    private static HGRectangle boundsToPixelPositionWithOffset(Rectangle bounds,
                                                               Dimension hostFrameSize,
                                                               int originOffset)
    {
        HGRectangle ret = new HGRectangle();
        ret.setX(bounds.x + originOffset);
        ret.setWidth(bounds.width);
        ret.setY(hostFrameSize.height - bounds.y - bounds.height + originOffset);
        ret.setHeight(bounds.height);

        return ret;
    }

    /**
     * Scale the given value by the ratio of fromUnits/toUnits.
     * @param value The value to convert
     * @param fromUnits original units
     * @param toUnits  new units
     * @return  The converted value
     */
    public static double scaleHeight(double value,
                                     int fromUnits,
                                     int toUnits,
                                     Dimension frameSize)
    {
        double ret = value;
        if(fromUnits != toUnits)
        {
            // Units are converted through inches; DATA and UNKNOWN leave the value unchanged in
            // whichever switch meets them.
            double dpi = PlatformInfo.getVirtualScreenDPI();

            //Computed values
            double scaleI = dpi/ frameSize.height;
            // Example: dpi 96 with a 16-pixel-high character gives 6 characters per inch.
            double scaleCh = dpi /GetCharacterPixelWidthAndHeight().height;

            switch(fromUnits)
            {
            case INCHES:
                break;
            case CENTIMETERS:
                ret = ret/CM_PER_INCH;
                break;
            case NORMALIZED:
                ret = ret/scaleI;
                break;
            case POINTS:
                ret = ret/POINTS_PER_INCH;
                break;
            case PIXELS:
                ret = ret/dpi;
                break;
            case CHARACTERS:
                ret = ret/scaleCh;
                break;
            }


            switch(toUnits)
            {
            case INCHES:
                break;
            case CENTIMETERS:
                ret = ret*CM_PER_INCH;
                break;
            case NORMALIZED:
                ret = ret*scaleI;
                break;
            case POINTS:
                ret = ret*POINTS_PER_INCH;
                break;
            case PIXELS:
                ret = ret*dpi;
                break;
            case CHARACTERS:
                ret = ret*scaleCh;
                break;
            }
        }

        return ret;
    }

    private static Dimension GetCharacterPixelWidthAndHeight(){
        // The character cell is the pixel extent of "x" in the default font, cut to whole pixels.
        HGRectangle bbox = AbstractUicontrolPeer.getFontMetricExtent(sDefaultFont,false, new String[]{"x"});
        return new Dimension((int)bbox.getWidth(), (int)bbox.getHeight());
    }

    /**
     * Convert the value from one units to another.  Do not convert from or to
     * data units.
     * @param pos The position to convert
     * @param fromUnits original units
     * @param toUnits  new units
     * @return  The converted value
     */
    public static HGRectangle convertPosition(HGRectangle pos,
                                              int fromUnits,
                                              int toUnits,
                                              Dimension frameSize)
    {
        double scaleX = 1.0;
        double scaleY = 1.0;
        double preOrigin = 0.0;
        double postOrigin = 0.0;
        HGRectangle ret = new HGRectangle();

        // Stays 0 if the DPI cannot be read
        double dpi = 0.0;

        try
        {
            // Grab the value of the DPI on the EDT
            final Double dpiObj = (Double) AWTUtilities.invokeAndWait(new AWTUtilities.InvocationRunnable()
            {
                public Object runWithOutput()
                {
                    return (double) PlatformInfo.getVirtualScreenDPI();
                }
            });
            dpi = dpiObj;
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        // The first switch scales to pixels and the second scales from pixels; DATA and UNKNOWN
        // add no factor.
        switch(fromUnits)
        {
        case INCHES:
            scaleX = dpi;
            scaleY = dpi;
            break;
        case CENTIMETERS:
            scaleX = dpi/CM_PER_INCH;
            scaleY = dpi/CM_PER_INCH;
            break;
        case NORMALIZED:
            scaleX = frameSize.width;
            scaleY = frameSize.height;
            break;
        case POINTS:
            scaleX = dpi/POINTS_PER_INCH;
            scaleY = dpi/POINTS_PER_INCH;
            break;
        case PIXELS:
            // Pixel positions are 1-based: shift down by 1 before scaling and back by 1 after.
            // Example: pixels to inches at 96 dpi, x=97 gives (97-1)/96 = 1.0.
            preOrigin = -1; // The peer is always floored in pixels
            break;
        case CHARACTERS:
            Dimension charDim = GetCharacterPixelWidthAndHeight();
            scaleX = charDim.width;
            scaleY = charDim.height;
            break;
        }

        switch(toUnits)
        {
        case INCHES:
            scaleX = scaleX/dpi;
            scaleY = scaleY/dpi;
            break;
        case CENTIMETERS:
            scaleX = scaleX/(dpi/CM_PER_INCH);
            scaleY = scaleY/(dpi/CM_PER_INCH);
            break;
        case NORMALIZED:
            scaleX = scaleX/frameSize.width;
            scaleY = scaleY/frameSize.height;
            break;
        case POINTS:
            scaleX = scaleX/(dpi/POINTS_PER_INCH);
            scaleY = scaleY/(dpi/POINTS_PER_INCH);
            break;
        case PIXELS:
            postOrigin = 1; // The peer is always floored in pixels
            break;
        case CHARACTERS:
            Dimension charDim = GetCharacterPixelWidthAndHeight();

            scaleX = scaleX / charDim.width;
            scaleY = scaleY / charDim.height;

            break;
        }

        // Only x and y get the origin shift; width and height are scaled alone.
        ret.setX(((pos.getX() + preOrigin) * scaleX) + postOrigin);
        ret.setWidth(pos.getWidth()*scaleX);

        ret.setY(((pos.getY() + preOrigin) * scaleY) + postOrigin);
        ret.setHeight(pos.getHeight()*scaleY);

        return ret;
    }
}
