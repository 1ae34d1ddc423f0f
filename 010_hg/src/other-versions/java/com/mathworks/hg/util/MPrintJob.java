/*
 * Holds the settings and outcome of one print or export job as plain mutable fields, each with a
 * getter and a setter. The fields cover the output target (driver, filename, printer, renderer,
 * orientation), the paper layout (type, units, position, size), the original pixel size, DPI and
 * display flags, plus an error flag with an exception id and message. The constructor fills every
 * field through its setter, so a fresh object has empty strings instead of null, zeros for all
 * sizes, 72 DPI, and every flag false except fShowUI. No setter validates or converts its
 * argument.
 */
package com.mathworks.hg.util;

/**
 * Used to communicate between MATLAB and JAVA
 */
public class MPrintJob
{
    private boolean fDebugMode;
    private boolean fDontDisplayFigureWindows;
    private String fDriver;
    /**
     * fError, fExceptionId and fExceptionMsg are independent: setting the flag does not fill the
     * id or message, and setting a message does not raise the flag.
     */
    private boolean fError;
    private String fExceptionId;
    private String fExceptionMsg;
    private String fFilename;
    /**
     * Free-form string. The ORIENT_* constants below are the named values, but the empty-string
     * default matches none of them and the setter accepts anything.
     */
    private String fOutputOrientation;
    private String fPrinterName;
    private String fRenderer;
    private boolean fShowDialog;

    //
    // Paper settings
    //

    private String fPaperType;

    private String fPaperUnits;

    /**
     * Paper position and size are plain floats with no unit of their own; fPaperUnits is stored
     * beside them as a string, and nothing here converts between units.
     */
    private float fPaperPosition_X;
    private float fPaperPosition_Y;
    private float fPaperPosition_Width;
    private float fPaperPosition_Height;

    private float fPaperSize_Width;
    private float fPaperSize_Height;

    /**
     * Original width and height are ints, unlike the float paper fields, and both default to 0, so
     * any caller dividing by them has to allow for zero.
     */
    private int fOriginal_Width;
    private int fOriginal_Height;

    private boolean fShowUI;

    /**
     * Defaults to 72 through the constructor; any int, including zero or a negative value, is
     * stored as given.
     */
    private int fDPI;
    
    private boolean fShowTextAsShapes;

    public final static String ORIENT_PORTRAIT  = "portrait";
    public final static String ORIENT_LANDSCAPE = "landscape";
    public final static String ORIENT_ROTATED  = "rotated";

    /**
     * The constructor sets default values for all settings
     */
    public MPrintJob() {
        // Each default goes through the public setter rather than a field initializer, so a
        // subclass that overrides a setter has its override run during this constructor, before
        // its own fields are initialized.
        setDebugMode(false);
        setDontDisplayFigureWindows(false);
        setDriver("");
        setError(false);
        setExceptionId("");
        setExceptionMsg("");
        setFilename("");
        setOutputOrientation("");
        setPrinterName("");
        setRenderer("");
        setShowDialog(false);
        setPaperType("");
        setPaperUnits("");
        setPaperPosition_X(0f);
        setPaperPosition_Y(0f);
        setPaperPosition_Width(0f);
        setPaperPosition_Height(0f);
        setPaperSize_Width(0f);
        setPaperSize_Height(0f);
        setOriginal_Width(0);
        setOriginal_Height(0);
        setShowUI(true);
        setDPI(72);
        setShowTextAsShapes(false);
    }
            
    public void setDPI(int dpi){
        fDPI = dpi;
    }
    
    public int getDPI(){
        return fDPI;
    }

    public boolean isDebugMode() {
        return fDebugMode;
    }

    public void setDebugMode(boolean debugMode) {
        this.fDebugMode = debugMode;
    }

    public String getDriver() {
        return fDriver;
    }

    public void setDriver(String driver) {
        this.fDriver = driver;
    }

    public boolean isError() {
        return fError;
    }

    public void setError(boolean error) {
        this.fError = error;
    }

    public boolean isShowUI() {
        return fShowUI;
    }

    public void setShowUI(boolean showUI) {
        this.fShowUI = showUI;
    }

    public String getExceptionId() {
        return fExceptionId;
    }

    public void setExceptionId(String exceptionId) {
        this.fExceptionId = exceptionId;
    }

    public String getExceptionMsg() {
        return fExceptionMsg;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.fExceptionMsg = exceptionMsg;
    }

    public String getFilename() {
        return fFilename;
    }

    public void setFilename(String filename) {
        this.fFilename = filename;
    }

    public String getOutputOrientation() {
        return fOutputOrientation;
    }

    public void setOutputOrientation(String outputOrientation) {
        this.fOutputOrientation = outputOrientation;
    }

    public String getPrinterName() {
        return fPrinterName;
    }

    public void setPrinterName(String printerName) {
        this.fPrinterName = printerName;
    }

    public String getRenderer() {
        return fRenderer;
    }

    public void setRenderer(String renderer) {
        this.fRenderer = renderer;
    }

    public boolean isShowDialog() {
        return fShowDialog;
    }

    public void setShowDialog(boolean showDialog) {
        this.fShowDialog = showDialog;
    }

    public boolean isDontDisplayFigureWindows() {
        return fDontDisplayFigureWindows;
    }

    /**
     * The parameter has the same name as the field, so the this. qualifier is what stores the
     * value; without it the assignment would change only the parameter.
     */
    public void setDontDisplayFigureWindows(boolean fDontDisplayFigureWindows) {
        this.fDontDisplayFigureWindows = fDontDisplayFigureWindows;
    }

    public String getPaperType() {
        return fPaperType;
    }

    public void setPaperType(String currentPaperType) {
        this.fPaperType = currentPaperType;
    }

    public String getPaperUnits() {
        return fPaperUnits;
    }

    public void setPaperUnits(String paperUnits) {
        this.fPaperUnits = paperUnits;
    }

    public float getPaperPosition_X() {
        return fPaperPosition_X;
    }

    public void setPaperPosition_X(float fposition_X) {
        this.fPaperPosition_X = fposition_X;
    }

    public float getPaperPosition_Y() {
        return fPaperPosition_Y;
    }

    public void setPaperPosition_Y(float fposition_Y) {
        this.fPaperPosition_Y = fposition_Y;
    }

    public float getPaperPosition_Width() {
        return fPaperPosition_Width;
    }

    public void setPaperPosition_Width(float fposition_Width) {
        this.fPaperPosition_Width = fposition_Width;
    }

    public float getPaperPosition_Height() {
        return fPaperPosition_Height;
    }

    public void setPaperPosition_Height(float fposition_Height) {
        this.fPaperPosition_Height = fposition_Height;
    }

    public float getPaperSize_Width() {
        return fPaperSize_Width;
    }

    public void setPaperSize_Width(float width) {
        this.fPaperSize_Width = width;
    }

    public float getPaperSize_Height() {
        return fPaperSize_Height;
    }

    public void setPaperSize_Height(float height) {
        this.fPaperSize_Height = height;
    }

    public int getOriginal_Width() {
        return fOriginal_Width;
    }

    public void setOriginal_Width(int loriginal_Width) {
        this.fOriginal_Width = loriginal_Width;
    }

    public int getOriginal_Height() {
        return fOriginal_Height;
    }

    public void setOriginal_Height(int loriginal_Height) {
        this.fOriginal_Height = loriginal_Height;
    }

    public boolean isShowTextAsShapes(){
        return fShowTextAsShapes;
    }

    public void setShowTextAsShapes(boolean showTextAsShapes){
        this.fShowTextAsShapes = showTextAsShapes;
    }
}
