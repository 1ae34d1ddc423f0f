/*
 * Holds the settings of one print or export job as mutable fields, together with a few derived
 * views for colour handling, renderer checks and paper geometry. The no-argument constructor seeds
 * defaults: empty strings, zero sizes, a DPI of 72 and the RGB colourspace. The copy constructor
 * reads each value back through the source job's getters and passes it to this job's setters. Most
 * accessors read or write one field. isUseCMYKColorspace, isGrayscale and isOpenGLRenderer combine
 * stored strings and flags. The paper methods build fresh geometry objects, either as stored or
 * multiplied by 72 to give points, and FloatDimension backs the paper-size results with float
 * storage.
 */
package com.mathworks.hg.util;

import java.awt.Dimension;
import java.awt.geom.Dimension2D;
import java.awt.geom.Rectangle2D;

public class MPrintJob {

    /**
     * Matched case-insensitively by isOpenGLRenderer, so a renderer of "OpenGL" or "OPENGL" also
     * counts.
     */
    public static final String   OPENGL                 = "opengl"; //$NON-NLS-1$

    /**
     * Starts at POINTS_PER_INCH (72); getDPI asserts that it is positive.
     */
    private double fDPI;
    /**
     * Seeded from getDPI in the default constructor, so a new job has equal DPI and scaled DPI
     * until one of them is set.
     */
    private double fScaledDPI;
    
    private boolean fDebugMode;
    private boolean fDontDisplayFigureWindows; 
    /**
     * isGrayscale calls equalsIgnoreCase on this field, so it must be non-null when that method
     * runs; the default is "".
     */
    private String  fDriver;
    private boolean fError;
    private String  fExceptionId;
    private String  fExceptionMsg;
    private String  fFilename;
    private String  fOutputOrientation;
    private String  fPrinterName;
    private boolean fPrinterBW;
    /**
     * isOpenGLRenderer calls equalsIgnoreCase on this field, so it must be non-null when that
     * method runs.
     */
    private String  fRenderer;
    private boolean fShowDialog;

    private String  fPaperType;
    private String  fPaperUnits;
    /**
     * The paper position and size fields are multiplied by 72 in the points methods, and
     * fPaperUnits is not consulted there.
     */
    private float   fPaperPosition_X;
    private float   fPaperPosition_Y;
    private float   fPaperPosition_Width;
    private float   fPaperPosition_Height;
    private float   fPaperSize_Width;
    private float   fPaperSize_Height;

    /**
     * Only stored and copied in this class; getSourceSize reports the desired size, not this one.
     */
    private int     fOriginal_Width;
    private int     fOriginal_Height;
    private boolean fShowUI;
    
    private boolean fContainsTex;
    private boolean fTransparent;
    /**
     * The desired width and height default to 0 and become the Dimension returned by
     * getSourceSize.
     */
    private int fDesired_Width;
    private int fDesired_Height;
    /**
     * Only one of two routes to CMYK output: isUseCMYKColorspace also returns true when
     * fColorspace is "cmyk", even if this flag is false.
     */
    private boolean fUseCMYKColorspace;
    private boolean fPostScriptTightBBox;
    private boolean fPostScriptAppend;
    
    private String fHeader_String;
    private String fHeader_DateString;
    private String fHeader_Font_Name;
    /**
     * Header font size and margin are not set by the default constructor, so a new job leaves them
     * at 0. A copied job takes the source's values.
     */
    private int    fHeader_Font_Size;
    /**
     * Header font weight and angle are also left out of the default constructor, so they stay null
     * on a new job.
     */
    private String fHeader_Font_Weight;
    private String fHeader_Font_Angle;
    private int fHeader_Margin;
    
    private boolean fEnhanceTextures;
    private boolean fEmbedFonts;

    /**
     * Defaults to COLORSPACE_RGB. isUseCMYKColorspace and isGrayscale call equals on it, so it
     * must not be null when they run.
     */
    private String fColorspace;
    
    public static final String ORIENT_PORTRAIT  = "portrait";   //$NON-NLS-1$
    public static final String ORIENT_LANDSCAPE = "landscape";  //$NON-NLS-1$
    public static final String ORIENT_ROTATED   = "rotated";    //$NON-NLS-1$

    /**
     * COLORSPACE_CMYK is tested in isUseCMYKColorspace, COLORSPACE_GRAY in isGrayscale, and
     * COLORSPACE_RGB is the default.
     */
    public static final String COLORSPACE_RGB  = "rgb"; //$NON-NLS-1$
    public static final String COLORSPACE_CMYK = "cmyk"; //$NON-NLS-1$
    public static final String COLORSPACE_GRAY = "gray"; //$NON-NLS-1$

    /**
     * Serves both as the default DPI and as the inch-to-point factor in the points methods.
     */
    private static int    POINTS_PER_INCH = 72;
    
    /**
     * Create a new MPrintJob with core state initialized to default values 
     *
     */
    public MPrintJob() {
        // Header font size, weight, angle and margin are not set here, so they keep the Java
        // defaults for their types.
        setDebugMode(false);
        setDontDisplayFigureWindows(false); 
        setDriver("");                      //$NON-NLS-1$
        setPrinterBW(false); 
        setError(false);            
        setExceptionId("");                 //$NON-NLS-1$
        setExceptionMsg("");                //$NON-NLS-1$
        setFilename("");                    //$NON-NLS-1$
        setOutputOrientation("");           //$NON-NLS-1$
        setPrinterName("");                 //$NON-NLS-1$
        setRenderer("");                   
        setShowDialog(false); 
        setPaperType("");                   //$NON-NLS-1$
        setPaperUnits("");                  //$NON-NLS-1$
        setPaperPosition_X(0);
        setPaperPosition_Y(0);
        setPaperPosition_Width(0);
        setPaperPosition_Height(0);     
        setPaperSize_Width(0);
        setPaperSize_Height(0);
        setOriginal_Width(0);
        setOriginal_Height(0);
        // showUI and PostScript tight bounding box are the only flags that start true; every other
        // boolean starts false.
        setShowUI(true);
        setDPI(POINTS_PER_INCH);
        // Must follow setDPI: with assertions enabled, getDPI on the still-zero field would fail
        // its assert.
        setScaledDPI(getDPI());
        setContainsTex(false);
        setTransparent(false);
        setDesired_Height(0);
        setDesired_Width(0);
        setUseCMYKColorspace(false);
        setPostScriptTightBBox(true);
        setPostScriptAppend(false);
        setHeader_String(""); //$NON-NLS-1$
        setHeader_DateString(""); //$NON-NLS-1$
        setHeader_Font_Name(""); //$NON-NLS-1$
        setEnhanceTextures(false);
        setEmbedFonts(false);
        // Set last. Calling isUseCMYKColorspace or isGrayscale before this point would hit a null
        // fColorspace.
        setColorspace(COLORSPACE_RGB);
    }

    /**
     * A "Copy" Constructor
     * 
     * @param other what we want to copy
     */
    public MPrintJob(MPrintJob other) {
        // Strings are copied as references. The geometry fields are primitives, so later changes
        // to either job do not affect the other.
        setDebugMode(other.isDebugMode());
        setDontDisplayFigureWindows(other.isDontDisplayFigureWindows()); 
        setDriver(other.getDriver());
        setPrinterBW(other.getPrinterBW());
        setError(other.isError());
        setExceptionId(other.getExceptionId());
        setExceptionMsg(other.getExceptionMsg());
        setFilename(other.getFilename()); 
        setOutputOrientation(other.getOutputOrientation());
        setPrinterName(other.getPrinterName());
        setRenderer(other.getRenderer());
        setShowDialog(other.isShowDialog());
        setPaperType(other.getPaperType());
        setPaperUnits(other.getPaperUnits());
        setPaperPosition_X(other.getPaperPosition_X());
        setPaperPosition_Y(other.getPaperPosition_Y());
        setPaperPosition_Width(other.getPaperPosition_Width());
        setPaperPosition_Height(other.getPaperPosition_Height());   
        setPaperSize_Width(other.getPaperSize_Width());
        setPaperSize_Height(other.getPaperSize_Height());
        setOriginal_Width(other.getOriginal_Width());
        setOriginal_Height(other.getOriginal_Height());
        setShowUI(other.isShowUI());
        setDPI(other.getDPI());
        setScaledDPI(other.getScaledDPI());
        setContainsTex(other.getContainsTex());
        setTransparent(other.getTransparent());
        setDesired_Height(other.getDesired_Height());
        setDesired_Width(other.getDesired_Width());
        // Copies the derived result, not the raw flag: a source with the flag false but colorspace
        // "cmyk" yields a copy whose flag is true.
        setUseCMYKColorspace(other.isUseCMYKColorspace());
        setPostScriptTightBBox(other.getPostScriptTightBBox());
        setPostScriptAppend(other.getPostScriptAppend());
        setHeader_String(other.getHeader_String());
        setHeader_DateString(other.getHeader_DateString());
        setHeader_Font_Name(other.getHeader_Font_Name());
        setHeader_Font_Size(other.getHeader_Font_Size());
        setHeader_Font_Weight(other.getHeader_Font_Weight());
        setHeader_Font_Angle(other.getHeader_Font_Angle());
        setHeader_Margin(other.getHeader_Margin());
        setEnhanceTextures(other.getEnhanceTextures());
        // Fonts are read through isFontEmbeddingEnabled, the getter paired with setEmbedFonts.
        setEmbedFonts(other.isFontEmbeddingEnabled());
        setColorspace(other.getColorspace());
    }

    /**
     * @param newDPI new dpi to use for the printjob
     */
    public void setDPI(double newDPI) {
        fDPI = newDPI;
    }

    public double getDPI() {
        // Checked only when the JVM runs with assertions enabled. Otherwise a zero or negative
        // value is returned as is.
        assert (fDPI>0);
        return fDPI;
    }


    /**
     * @param newScaledDPI new scaled dpi to use for the printjob
     */
    public void setScaledDPI(double newScaledDPI) {
        fScaledDPI = newScaledDPI;
    }

    public double getScaledDPI() {
        // Same rule as getDPI: the assert is skipped unless assertions are enabled.
        assert (fScaledDPI>0);
        return fScaledDPI;
    }    
    
    public boolean isDebugMode() {
        return fDebugMode;
    }

    public void setDebugMode(boolean newDebugMode) {
        fDebugMode = newDebugMode;
    }



    /**
     * @return the printerBW
     */
    public boolean getPrinterBW() {
        return fPrinterBW;
    }



    /** 
     * @param newPrinterBW the printerBW to set
     */
    public void setPrinterBW(boolean newPrinterBW) {
        fPrinterBW = newPrinterBW;
    }

    public String getDriver() {
        return fDriver;
    }

    public void setDriver(String newDriver) {
        fDriver = newDriver;
    }

    public boolean isError() {
        return fError;
    }

    public void setError(boolean newError) {
        fError = newError;
    }
    
    public boolean isShowUI() {
        return fShowUI;
    }

    public void setShowUI(boolean newShowUI) {
        fShowUI = newShowUI;
    }
    
    public String getExceptionId() {
        return fExceptionId;
    }
    public void setExceptionId(String exceptionId) {
        fExceptionId = exceptionId;
    }
    public String getExceptionMsg() {
        return fExceptionMsg;
    }
    public void setExceptionMsg(String exceptionMsg) {
        fExceptionMsg = exceptionMsg;
    }
    public String getFilename() {
        return fFilename;
    }
    public void setFilename(String filename) {
        fFilename = filename;
    }
    public String getOutputOrientation() {
        return fOutputOrientation;
    }
    public void setOutputOrientation(String outputOrientation) {
        fOutputOrientation = outputOrientation;
    }
    public String getPrinterName() {
        return fPrinterName;
    }


    /**
     * @param printerName name of the target printer
     * 
     */
    public void setPrinterName(String printerName) {
        fPrinterName = printerName;
    }
    public String getRenderer() {
        return fRenderer;
    }
    public void setRenderer(String renderer) {
        fRenderer = renderer;
    }
    public boolean isShowDialog() {
        return fShowDialog;
    }
    public void setShowDialog(boolean showDialog) {
        fShowDialog = showDialog;
    }
    public boolean isDontDisplayFigureWindows() {
        return fDontDisplayFigureWindows;
    }
    public void setDontDisplayFigureWindows(boolean newDontDisplayFigureWindows) {
        fDontDisplayFigureWindows = newDontDisplayFigureWindows;
    }
    public String getPaperType() {
        return fPaperType;
    }
    public void setPaperType(String paperType) {
        fPaperType = paperType;
    }
    public String getPaperUnits() {
        return fPaperUnits;
    }
    public void setPaperUnits(String paperUnits) {
        fPaperUnits = paperUnits;
    }
    public float getPaperPosition_X() {
        return fPaperPosition_X;
    }
    public void setPaperPosition_X(float paperPosition_X) {
        fPaperPosition_X = paperPosition_X;
    }
    public float getPaperPosition_Y() {
        return fPaperPosition_Y;
    }
    public void setPaperPosition_Y(float paperPosition_Y) {
        fPaperPosition_Y = paperPosition_Y;
    }
    public float getPaperPosition_Width() {
        return fPaperPosition_Width;
    }
    public void setPaperPosition_Width(float paperPosition_Width) {
        fPaperPosition_Width = paperPosition_Width;
    }
    public float getPaperPosition_Height() {
        return fPaperPosition_Height;
    }
    public void setPaperPosition_Height(float paperPosition_Height) {
        fPaperPosition_Height = paperPosition_Height;
    }
    public float getPaperSize_Width() {
        return fPaperSize_Width;
    }
    public void setPaperSize_Width(float paperSize_Width) {
        fPaperSize_Width = paperSize_Width;
    }
    public float getPaperSize_Height() {
        return fPaperSize_Height;
    }
    public void setPaperSize_Height(float paperSize_Height) {
        fPaperSize_Height = paperSize_Height;
    }
    public int getOriginal_Width() {
        return fOriginal_Width;
    }
    public void setOriginal_Width(int original_Width) {
        fOriginal_Width = original_Width;
    }
    public int getOriginal_Height() {
        return fOriginal_Height;
    }
    public void setOriginal_Height(int original_Height) {
        fOriginal_Height = original_Height;
    }
    public boolean getContainsTex() {
        return fContainsTex;
    }
    public void setContainsTex(boolean containsTex) {
        fContainsTex = containsTex;
    }
    public boolean getTransparent() {
        return fTransparent;
    }
    public void setTransparent(boolean transparent) {
        fTransparent = transparent;
    }
    public int getDesired_Width() {
        return fDesired_Width;
    }
    public void setDesired_Width(int desired_Width) {
        fDesired_Width = desired_Width;
    }
    public int getDesired_Height() {
        return fDesired_Height;
    }
    public void setDesired_Height(int desired_Height) {
        fDesired_Height = desired_Height;
    }
    public boolean isUseCMYKColorspace() {
        // equals is case-sensitive. With the flag false, colorspace "cmyk" gives true, while
        // "CMYK" gives false.
        return (fUseCMYKColorspace || fColorspace.equals(COLORSPACE_CMYK.toString()));
    }
    public void setUseCMYKColorspace(boolean useCMYKColorspace) {
        fUseCMYKColorspace = useCMYKColorspace;
    }
    public boolean getPostScriptTightBBox() {
        return fPostScriptTightBBox;
    }
    public void setPostScriptTightBBox(boolean postScriptTightBBox){
        fPostScriptTightBBox = postScriptTightBBox;
    }
    public boolean getPostScriptAppend() {
        return fPostScriptAppend;
    }
    public void setPostScriptAppend(boolean postScriptAppend) {
        fPostScriptAppend = postScriptAppend;
    }
    
    public boolean isGrayscale()
    {
        // Driver names are compared ignoring case, but colourspace is not. For example, driver
        // "EPS2" gives true, and driver "png" with colorspace "gray" also gives true. Driver "psc"
        // with colorspace "rgb" gives false.
        return (fDriver.equalsIgnoreCase("ps") || fDriver.equalsIgnoreCase("eps") || //$NON-NLS-1$ //$NON-NLS-2$
                fDriver.equalsIgnoreCase("ps2") || fDriver.equalsIgnoreCase("eps2") || //$NON-NLS-1$ //$NON-NLS-2$
                (fColorspace.equals(COLORSPACE_GRAY.toString())));
    }
    public String getHeader_String() {
        return fHeader_String;
    }
    public void setHeader_String(String header_String) {
        fHeader_String = header_String;
    }
    
    public String getHeader_DateString() {
        return fHeader_DateString;
    }
    public void setHeader_DateString(String header_DateString) {
        fHeader_DateString = header_DateString;
    }
    
    public String getHeader_Font_Name() {
        return fHeader_Font_Name;
    }
    public void setHeader_Font_Name(String header_Font_Name) {
        fHeader_Font_Name = header_Font_Name;
    }
    
    public int getHeader_Font_Size() {
        return fHeader_Font_Size;
    }
    public void setHeader_Font_Size(int headerFontSize) {
        fHeader_Font_Size = headerFontSize;
    }
    
    public String getHeader_Font_Weight() {
        return fHeader_Font_Weight;
    }
    public void setHeader_Font_Weight(String header_Font_Weight) {
        fHeader_Font_Weight = header_Font_Weight;
    }
    
    public String getHeader_Font_Angle() {
        return fHeader_Font_Angle;
    }
    public void setHeader_Font_Angle(String header_Font_Angle) {
        fHeader_Font_Angle = header_Font_Angle;
    }
    
    public int getHeader_Margin() {
        return fHeader_Margin;
    }
    public void setHeader_Margin(int header_Margin) {
        fHeader_Margin = header_Margin;
    }
    
    public void setEmbedFonts(boolean embedFonts){
        fEmbedFonts = embedFonts;
    }
    public boolean isFontEmbeddingEnabled(){
        return fEmbedFonts;
    }
    
    public void setEnhanceTextures(boolean enhanceTextures){
        fEnhanceTextures = enhanceTextures;
    }
    public boolean getEnhanceTextures(){
        return fEnhanceTextures;
    }
    
    
    public void setColorspace(String newColorspace)
    {
        fColorspace = newColorspace;
    }
    
    public String getColorspace()
    {
        return fColorspace;
    }
    
    /**
     * Gets the paper size data in inches. 
     */
    public Dimension2D getPaperSize() {
        // A new object is built on each call, so resizing the result leaves the job's fields
        // unchanged.
        return new FloatDimension(fPaperSize_Width, fPaperSize_Height);
    }

    /**
     * Convert the paper size data into points.
     */
    public Dimension2D getPaperSizeInPoints() {
        // Multiplies each side by 72, so 8.5 x 11 becomes 612 x 792 points.
        return new FloatDimension(fPaperSize_Width * POINTS_PER_INCH, fPaperSize_Height * POINTS_PER_INCH);
    }
    
    
    /**
     * Paper size in points, rounded rather than just casted 
     */
    public Dimension getRoundedPaperSizeInPoints() {
        final Dimension2D pointDim = getPaperSizeInPoints();
        // Math.round returns a long, which is narrowed to int. A height of 11.69 gives 841.68
        // points, which rounds to 842 where a plain cast would give 841.
        return new Dimension((int)Math.round(pointDim.getWidth()), (int)Math.round(pointDim.getHeight()));
    }
    
    /**
     * Returns paper position data, data set is in inches. 
     */
    public Rectangle2D getPaperPosition() {
        // Built fresh from the four stored floats, with no unit conversion.
        return new Rectangle2D.Float(fPaperPosition_X, fPaperPosition_Y, fPaperPosition_Width, fPaperPosition_Height);
    }
    
    /**
     * Converts paper position data into points
     */
    public Rectangle2D getPaperPositionInPoints() {
        // Scales every component by 72, including the origin. An X of 0.25 becomes 18 points, and
        // a width of 8 becomes 576 points.
        return new Rectangle2D.Float(fPaperPosition_X * POINTS_PER_INCH, fPaperPosition_Y * POINTS_PER_INCH, fPaperPosition_Width * POINTS_PER_INCH, fPaperPosition_Height * POINTS_PER_INCH);
    }
    
    /**
     * Is the renderer OpenGL?
     */
    public boolean isOpenGLRenderer() {
        // Requires a non-null renderer; the default "" returns false.
        return fRenderer.equalsIgnoreCase(OPENGL);
    }
    
    
    /**
     * Returns the size of the source from the MPrintJob
     * 
     * @return size of the source being rendered
     */
    public Dimension getSourceSize(){
        // Reports the desired size, not the original size. Both are 0 by default, so a new job
        // reports 0 x 0.
        return new Dimension(fDesired_Width, fDesired_Height);
    }
    
    /**
     * The java.awt.geom.Dimension2D requires doubles, but we want to use floats, and as such we have this
     * utility class to bridge the gap.  Mainly for the getPaperSize(...) methods.
     * 
     */
    private static class FloatDimension extends Dimension2D {
        /**
         * Values are held at float precision, so a double passed to setSize may read back slightly
         * different through getWidth and getHeight.
         */
        private float fWidth;
        private float fHeight;
        
        public FloatDimension(float width, float height) {
            super();
            // Routes construction through setSize, so the float narrowing happens in one place.
            setSize(width, height);
        }
        
        public double getWidth() {
            return fWidth;
        }

        public double getHeight() {
            return fHeight;
        }

        public void setSize(double width, double height) {
            fWidth = (float)width;
            fHeight = (float)height;
        }
        
        public Object clone() {
            // Builds a new instance from the stored floats instead of calling super.clone, giving
            // an independent copy.
            return new FloatDimension(fWidth, fHeight);
        }
    }
}
