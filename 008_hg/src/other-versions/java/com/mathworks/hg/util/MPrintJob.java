/*
 * Holds the settings of one print or export job as mutable fields set and read through accessors;
 * the constructor gives starting values to all but the header font size, weight, angle and margin.
 * A few getters derive values: paper size and position as geometry objects, optionally multiplied
 * by 72 points per inch, grayscale from the driver name, and OpenGL use from the renderer name.
 * The output helper reads the desired size to resize the figure container, the scaled resolution
 * to scale rendering, and the transparency, UI and debug flags to build its output flags.
 */
package com.mathworks.hg.util;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class MPrintJob {

    /**
     * renderer name for OpenGL rendering
     */
    public static final String OPENGL = "opengl"; //$NON-NLS-1$

    // Orientation settings
    public static final String ORIENT_PORTRAIT = "portrait"; //$NON-NLS-1$
    public static final String ORIENT_LANDSCAPE = "landscape"; //$NON-NLS-1$
    public static final String ORIENT_ROTATED = "rotated"; //$NON-NLS-1$

    private boolean fDebugMode;
    private boolean fDontDisplayFigureWindows;
    /**
     * Must stay non-null for isGrayscale, which calls equalsIgnoreCase on it; the constructor
     * starts it at the empty string.
     */
    private String fDriver;
    private boolean fError;
    private String fExceptionId;
    private String fExceptionMsg;
    private String fFilename;
    private String fOutputOrientation;
    private String fPrinterName;
    /**
     * Must stay non-null for isOpenGLRenderer, which calls equalsIgnoreCase on it; the constructor
     * starts it at the empty string.
     */
    private String fRenderer;
    private boolean fShowDialog;
    private String fPaperType;
    private String fPaperUnits;
    /**
     * Position on paper; the in-points getters multiply each value by 72 without consulting
     * fPaperUnits, so there the values are treated as inches.
     */
    private float fPaperPosition_X, fPaperPosition_Y;
    private float fPaperPosition_Width, fPaperPosition_Height;

    private float fPaperSize_Width, fPaperSize_Height;

    /**
     * Only stored and returned; no method here derives anything from them.
     */
    private int fOriginal_Width, fOriginal_Height;
    /**
     * Starts true and is copied into the print UI setting of the output flags built by the output
     * helper.
     */
    private boolean fShowUI;
    private double fDPI; // resolution of the file
    /**
     * Starts equal to fDPI; OutputHelper.prePrint divides the default screen resolution by it, so
     * a 96 dpi screen and a scaled DPI of 192 give a rendering scale of 0.5.
     */
    private double fScaledDPI;
    private boolean fContainsTex;
    /**
     * Inverted when the output flags are built: true here means the figure background is not
     * cleared.
     */
    private boolean fTransparent;

    /**
     * Returned together by getSourceSize; OutputHelper.validateContainerSize resizes the container
     * to them and validateContainerState asserts both are nonzero, so the default 0 has to be
     * replaced before output.
     */
    private int fDesired_Height, fDesired_Width;
    private boolean fUseCMYKColorspace;
    private boolean fPostScriptTightBBox;
    private boolean fPostScriptAppend;

    // Header settings
    private String fHeader_String;
    private String fHeader_DateString;
    private String fHeader_Font_Name;
    /**
     * Not set by the constructor, so size and margin read 0 and weight and angle read null until
     * their setters run.
     */
    private int fHeader_Font_Size;
    private String fHeader_Font_Weight;
    private String fHeader_Font_Angle;
    private int fHeader_Margin;

    /**
     * Serves both as the default DPI and as the inches-to-points factor; multiplied with the float
     * paper fields, the products are computed in float.
     */
    private static int POINTS_PER_INCH = 72;		/* 72 dots (points) per inch */

    public MPrintJob() {
        setDebugMode(false);
        setDontDisplayFigureWindows(false);
        setDriver(""); //$NON-NLS-1$
        setError(false);
        setExceptionId(""); //$NON-NLS-1$
        setExceptionMsg(""); //$NON-NLS-1$
        setFilename(""); //$NON-NLS-1$
        setOutputOrientation(""); //$NON-NLS-1$
        setPrinterName(""); //$NON-NLS-1$
        setRenderer(""); //$NON-NLS-1$
        setShowDialog(false);
        setPaperType(""); //$NON-NLS-1$
        setPaperUnits(""); //$NON-NLS-1$
        setPaperPosition_X(0);
        setPaperPosition_Y(0);
        setPaperPosition_Width(0);
        setPaperPosition_Height(0);
        setPaperSize_Width(0);
        setPaperSize_Height(0);
        setOriginal_Width(0);
        setOriginal_Height(0);
        setShowUI(true);
        setDPI(POINTS_PER_INCH);
        // Must follow setDPI: fDPI starts at 0.0, and with assertions enabled getDPI would fail
        // its check if read first.
        setScaledDPI(getDPI());
        setContainsTex(false);
        setTransparent(false);
        setDesired_Height(0);
        setDesired_Width(0);
        setUseCMYKColorspace(false);
        // Tight bounding box starts on and append starts off; both are only stored and returned
        // here.
        setPostScriptTightBBox(true);
        setPostScriptAppend(false);
        setHeader_String(""); //$NON-NLS-1$
        setHeader_DateString(""); //$NON-NLS-1$
        setHeader_Font_Name(""); //$NON-NLS-1$
    }

    public void setDPI(final double DPI) {
        this.fDPI = DPI;
    }

    public double getDPI() {
        // The check runs only when assertions are enabled; otherwise a zero or negative DPI is
        // returned as is.
        assert fDPI > 0.0;
        return fDPI;
    }

    public void setScaledDPI(final double scaledDPI) {
        this.fScaledDPI = scaledDPI;
    }

    public double getScaledDPI() {
        // Without assertions a zero value is returned, and prePrint then leaves the resolution
        // scale at 1.0 because it only divides when the target is above zero.
        assert fScaledDPI > 0.0;
        return fScaledDPI;
    }

    public boolean isDebugMode() {
        return fDebugMode;
    }

    public void setDebugMode(final boolean debugMode) {
        this.fDebugMode = debugMode;
    }

    public String getDriver() {
        return fDriver;
    }

    public void setDriver(final String driver) {
        this.fDriver = driver;
    }

    public boolean isError() {
        return fError;
    }

    public void setError(final boolean error) {
        this.fError = error;
    }

    public boolean isShowUI() {
        return fShowUI;
    }

    public void setShowUI(final boolean showUI) {
        this.fShowUI = showUI;
    }

    public String getExceptionId() {
        return fExceptionId;
    }

    public void setExceptionId(final String exceptionId) {
        this.fExceptionId = exceptionId;
    }

    public String getExceptionMsg() {
        return fExceptionMsg;
    }

    public void setExceptionMsg(final String exceptionMsg) {
        this.fExceptionMsg = exceptionMsg;
    }

    public String getFilename() {
        return fFilename;
    }

    public void setFilename(final String filename) {
        this.fFilename = filename;
    }

    public String getOutputOrientation() {
        return this.fOutputOrientation;
    }

    public void setOutputOrientation(final String outputOrientation) {
        this.fOutputOrientation = outputOrientation;
    }

    public String getPrinterName() {
        return fPrinterName;
    }

    public void setPrinterName(final String printerName) {
        this.fPrinterName = printerName;
    }

    public String getRenderer() {
        return fRenderer;
    }

    public void setRenderer(final String renderer) {
        this.fRenderer = renderer;
    }

    public boolean isShowDialog() {
        return fShowDialog;
    }

    public void setShowDialog(final boolean showDialog) {
        this.fShowDialog = showDialog;
    }

    public boolean isDontDisplayFigureWindows() {
        return fDontDisplayFigureWindows;
    }

    public void setDontDisplayFigureWindows(final boolean dontDisplayFigureWindows) {
        this.fDontDisplayFigureWindows = dontDisplayFigureWindows;
    }

    public String getPaperType() {
        return fPaperType;
    }

    public void setPaperType(final String paperType) {
        this.fPaperType = paperType;
    }

    public String getPaperUnits() {
        return this.fPaperUnits;
    }

    public void setPaperUnits(final String paperUnits) {
        this.fPaperUnits = paperUnits;
    }

    public float getPaperPosition_X() {
        return this.fPaperPosition_X;
    }

    public void setPaperPosition_X(final float paperPositionX) {
        this.fPaperPosition_X = paperPositionX;
    }

    public float getPaperPosition_Y() {
        return this.fPaperPosition_Y;
    }

    public void setPaperPosition_Y(final float paperPositionY) {
        this.fPaperPosition_Y = paperPositionY;
    }

    public float getPaperPosition_Width() {
        return this.fPaperPosition_Width;
    }

    public void setPaperPosition_Width(final float paperPositionWidth) {
        this.fPaperPosition_Width = paperPositionWidth;
    }

    public float getPaperPosition_Height() {
        return this.fPaperPosition_Height;
    }

    public void setPaperPosition_Height(final float paperPositionHeight) {
        this.fPaperPosition_Height = paperPositionHeight;
    }

    public float getPaperSize_Width() {
        return this.fPaperSize_Width;
    }

    public void setPaperSize_Width(final float paperSizeWidth) {
        this.fPaperSize_Width = paperSizeWidth;
    }

    public float getPaperSize_Height() {
        return this.fPaperSize_Height;
    }

    public void setPaperSize_Height(final float paperSizeHeight) {
        this.fPaperSize_Height = paperSizeHeight;
    }

    public int getOriginal_Width() {
        return this.fOriginal_Width;
    }

    public void setOriginal_Width(final int originalWidth) {
        this.fOriginal_Width = originalWidth;
    }

    public int getOriginal_Height() {
        return this.fOriginal_Height;
    }

    public void setOriginal_Height(final int originalHeight) {
        this.fOriginal_Height = originalHeight;
    }

    public boolean getContainsTex() {
        return this.fContainsTex;
    }

    public void setContainsTex(final boolean containsTex) {
        this.fContainsTex = containsTex;
    }

    public boolean getTransparent() {
        return this.fTransparent;
    }

    public void setTransparent(final boolean transparent) {
        this.fTransparent = transparent;
    }

    public int getDesired_Width() {
        return this.fDesired_Width;
    }

    public void setDesired_Width(final int desiredWidth) {
        this.fDesired_Width = desiredWidth;
    }

    public int getDesired_Height() {
        return fDesired_Height;
    }

    public void setDesired_Height(final int desiredHeight) {
        this.fDesired_Height = desiredHeight;
    }

    public boolean isGrayscale() {
        // Case-insensitive exact match against four names, so "EPS2" gives true while "epsc" or
        // the default empty driver gives false.
        return ( this.fDriver.equalsIgnoreCase("ps") || //$NON-NLS-1$
                this.fDriver.equalsIgnoreCase("eps") || //$NON-NLS-1$
                this.fDriver.equalsIgnoreCase("ps2") || //$NON-NLS-1$
                this.fDriver.equalsIgnoreCase("eps2") ); //$NON-NLS-1$
    }

    public boolean isUseCMYKColorspace() {
        return this.fUseCMYKColorspace;
    }

    public void setUseCMYKColorspace(final boolean useCMYKColorspace) {
        this.fUseCMYKColorspace = useCMYKColorspace;
    }

    public boolean getPostScriptTightBBox() {
        return fPostScriptTightBBox;
    }

    public void setPostScriptTightBBox(final boolean postScriptTightBBox) {
        this.fPostScriptTightBBox = postScriptTightBBox;
    }

    public boolean getPostScriptAppend() {
        return fPostScriptAppend;
    }

    public void setPostScriptAppend(final boolean postScriptAppend) {
        this.fPostScriptAppend = postScriptAppend;
    }

    public String getHeader_String() {
        return fHeader_String;
    }

    public void setHeader_String(final String headerString) {
        this.fHeader_String = headerString;
    }

    public String getHeader_DateString() {
        return fHeader_DateString;
    }

    public void setHeader_DateString(final String headerDateString) {
        this.fHeader_DateString = headerDateString;
    }

    public String getHeader_Font_Name() {
        return fHeader_Font_Name;
    }

    public void setHeader_Font_Name(final String headerFontName) {
        this.fHeader_Font_Name = headerFontName;
    }

    public int getHeader_Font_Size() {
        return fHeader_Font_Size;
    }

    public void setHeader_Font_Size(final int headerFontSize) {
        this.fHeader_Font_Size = headerFontSize;
    }

    public String getHeader_Font_Weight() {
        return fHeader_Font_Weight;
    }

    public void setHeader_Font_Weight(final String headerFontWeight) {
        this.fHeader_Font_Weight = headerFontWeight;
    }

    public String getHeader_Font_Angle() {
        return fHeader_Font_Angle;
    }

    public void setHeader_Font_Angle(final String headerFontAngle) {
        this.fHeader_Font_Angle = headerFontAngle;
    }

    public int getHeader_Margin() {
        return fHeader_Margin;
    }

    public void setHeader_Margin(final int headerMargin) {
        this.fHeader_Margin = headerMargin;
    }

    public Dimension2D getPaperSize() {
        // Returns the fields in whatever units they hold, with no conversion, as a new object on
        // each call.
        return new FloatDimension(fPaperSize_Width, fPaperSize_Height);
    }

    public Dimension2D getPaperSizeInPoints() {
        // Multiplies by 72 with no rounding: a paper of 8.5 by 11 gives 612 by 792 points.
        return new FloatDimension(
                fPaperSize_Width * POINTS_PER_INCH,
                fPaperSize_Height * POINTS_PER_INCH);
    }

    public Dimension getRoundedPaperSizeInPoints() {
        final Dimension2D unrounded = getPaperSizeInPoints();
        // Math.round rounds half up, so a width of 8.27 gives 595.44 points and then 595.
        return new Dimension((int)Math.round(unrounded.getWidth()),
                (int)Math.round(unrounded.getHeight()));
    }

    public Rectangle2D getPaperPosition() {
        // A fresh Rectangle2D.Float on each call, so changing it leaves the job's fields
        // untouched.
        return new java.awt.geom.Rectangle2D.Float(
                this.fPaperPosition_X, this.fPaperPosition_Y,
                this.fPaperPosition_Width, this.fPaperPosition_Height);
    }

    public Rectangle2D getPaperPositionInPoints() {
        // Scales the origin as well as the size: an x of 0.25 becomes 18 points.
        return new java.awt.geom.Rectangle2D.Float(
                this.fPaperPosition_X * POINTS_PER_INCH, this.fPaperPosition_Y * POINTS_PER_INCH,
                this.fPaperPosition_Width * POINTS_PER_INCH, this.fPaperPosition_Height * POINTS_PER_INCH);
    }

    public boolean isOpenGLRenderer() {
        // Matches the constant in any letter case; the default empty renderer gives false.
        return this.fRenderer.equalsIgnoreCase(OPENGL);
    }

    public Dimension getSourceSize() {
        // Built from the desired width and height, not from the original size fields.
        return new Dimension(fDesired_Width, fDesired_Height);
    }

    /**
     * Float-backed Dimension2D, since java.awt.Dimension holds ints and would drop the fractions
     * of paper sizes in inches or points.
     */
    private static class FloatDimension extends Dimension2D {

        private float fWidth;
        private float fHeight;

        public FloatDimension(final float width, final float height) {
            // Goes through setSize so construction applies the same narrowing to float as later
            // resizing.
            this.setSize(width, height);
        }

        @Override
        public double getWidth() {
            return fWidth;
        }

        @Override
        public double getHeight() {
            return fHeight;
        }

        //
        // Mutators
        //
        @Override
        public void setSize(final double width, final double height) {
            // Narrowing cast: doubles beyond float precision lose digits, and the getters widen
            // the stored float back to double.
            this.fWidth = (float) width;
            this.fHeight = (float) height;
        }

        @Override
        public Object clone()
        {
            // Builds a new instance directly rather than calling super.clone, copying both stored
            // values.
            return new FloatDimension(fWidth, fHeight);
        }

    }

}
