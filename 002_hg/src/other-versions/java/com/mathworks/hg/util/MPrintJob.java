/*
 * Holds the settings and result state of one output job as plain fields with getters and setters.
 * These cover driver, file name, printer, renderer, paper geometry, dialog and debug flags, and
 * error details. The constructor gives every field a default, so no string starts as null, and
 * each setter stores its value as given with no checks. Output helpers read from it; for example
 * HGVectorOutputHelper uses the driver, file name, paper position, show-UI and debug flags.
 */
package com.mathworks.hg.util;

//----------------------------------------------------------
/**
 * Contains properties for an output job.
 */
public class MPrintJob {
    
    /**
     * The fields have package access, so classes in com.mathworks.hg.util can read and write them
     * directly, bypassing the accessors.
     */
    boolean     fDebugMode;             // caused debug mode to be enabled.
    boolean     fDontDisplayFigureWindows;  //false ==> use off-screen drawing if possible
    /**
     * This is the lookup key in OutputHelperCreator and HGVectorOutputHelper and must match a
     * table entry exactly, case included; "EPS" would resolve to INVALID.
     */
    String      fDriver;                //'ddd' driver name
    /**
     * Together with fExceptionId and fExceptionMsg this records a failure. The three are set
     * independently, and nothing here keeps them consistent.
     */
    boolean     fError;                 //was there an error?
    String      fExceptionId;           //error id
    String      fExceptionMsg;          //error msg
    /**
     * Passed unchanged as the destination argument to OutputGenerator.open by the vector helper.
     */
    String      fFilename;              //'cmd'
    String      fOutputOrientation;     //'lll'
    String      fPrinterName;           //'ppp'
    String      fRenderer;              //'renderer'
    boolean     fShowDialog;            //'UseUI' 
    String      fPaperType;             //'paperType'
    String      fPaperUnits;            //'paperUnits' normalized, points(72 per inch), inches, centimeters
    /**
     * HGVectorOutputHelper.open multiplies this field and the three below it by the Java2D dpi and
     * truncates to int; a Y of 1.5 at 72 dpi becomes 108.
     */
    float       fPaperPosition_X;       //position on paper (in paperUnits)
    float       fPaperPosition_Y;       //position on paper (in paperUnits)
    float       fPaperPosition_Width;   //width  of position on paper (in paperUnits)
    float       fPaperPosition_Height;  //height of position on paper (in paperUnits)
    /**
     * The paper size is stored independently of the position; nothing in this class checks that
     * the position fits inside it.
     */
    float       fPaperSize_Width;       //size of paper (in paperUnits)
    float       fPaperSize_Height;      //size of paper (in paperUnits)
    /**
     * Held as int, unlike the float paper values above.
     */
    int         fOriginal_Width;        //original figure 'paperposition'
    int         fOriginal_Height;       //original figure 'paperposition'
    /**
     * This is the only flag that defaults to true; HGVectorOutputHelper passes it to
     * printFigurePanel.
     */
    boolean     fShowUI;                //when the peer Viewer was created, was the option "showUI" set?

    /** Screen DPI is required for certain operations. */
    int fDPI;
    
    /** Sets the DPI. */
    public void setDPI(int dpi) {
        // Stored without a range check, so zero or negative values are kept as given.
        fDPI = dpi;
    }
    
    /** Returns the DPI. */
    public int getDPI() {
        // Separate from OutputHelper.getJAVA2D_DPI, which HGVectorOutputHelper uses for its
        // conversions.
        return fDPI;
    }

    // ----------------------------------------------------------------------------
    
    public MPrintJob()
    {
        // Strings default to empty rather than null, so their getters return non-null values until
        // a setter is passed null.
        setDebugMode( false );
        setDontDisplayFigureWindows( false );
        // An empty driver matches no entry in either driver table, so OutputHelperCreator.create
        // throws until a listed driver is set.
        setDriver( "" );
        setError( false );
        setExceptionId( "" );
        setExceptionMsg( "" );
        setFilename( "" );
        setOutputOrientation( "" );
        setPrinterName( "" );
        setRenderer( "" );
        setShowDialog( false );
        setPaperType( "" );
        setPaperUnits( "" );
        // All paper geometry starts at zero, so a job left this way gives
        // HGVectorOutputHelper.open a zero-sized rectangle.
        setPaperPosition_X( 0.0f );
        setPaperPosition_Y( 0.0f );
        setPaperPosition_Width( 0.0f );
        setPaperPosition_Height( 0.0f );
        setPaperSize_Width( 0.0f );
        setPaperSize_Height( 0.0f );
        setOriginal_Width( 0 );
        setOriginal_Height( 0 );
        setShowUI( true );
        // 72 is also the value OutputHelper keeps for its Java2D dpi when no print job is
        // available.
        setDPI( 72 );
    }
    
    // ----------------------------------------------------------------------------
    
    public boolean isDebugMode() {
        // The vector helper passes this as the debug argument to printFigurePanel.
        return fDebugMode;
    }
    
    // ----------------------------------------------------------------------------
    
    public void setDebugMode( boolean debugMode ) {
        fDebugMode = debugMode;
    }

    // ----------------------------------------------------------------------------
    
    public String getDriver() {
        return fDriver;
    }

    // ----------------------------------------------------------------------------
    
    public void setDriver( String driver ) {
        // No trimming or case folding is applied, so the name must be stored exactly as the tables
        // list it, for example "pdfwrite".
        fDriver = driver;
    }

    // ----------------------------------------------------------------------------
    
    public boolean isError() {
        return fError;
    }

    // ----------------------------------------------------------------------------
    
    public void setError( boolean error ) {
        fError = error;
    }

    // ----------------------------------------------------------------------------
    
    public boolean isShowUI() {
        return fShowUI;
    }
    
    // ----------------------------------------------------------------------------
    
    public void setShowUI( boolean showUI ) {
        fShowUI = showUI;
    }
    
    // ----------------------------------------------------------------------------
    
    public String getExceptionId() {
        return fExceptionId;
    }

    // ----------------------------------------------------------------------------
    
    public void setExceptionId( String exceptionId ) {
        fExceptionId = exceptionId;
    }

    // ----------------------------------------------------------------------------
    
    public String getExceptionMsg() {
        return fExceptionMsg;
    }

    // ----------------------------------------------------------------------------
    
    public void setExceptionMsg( String exceptionMsg ) {
        fExceptionMsg = exceptionMsg;
    }

    // ----------------------------------------------------------------------------
    
    public String getFilename() {
        return fFilename;
    }

    // ----------------------------------------------------------------------------
    
    public void setFilename( String filename ) {
        fFilename = filename;
    }

    // ----------------------------------------------------------------------------
    
    public String getOutputOrientation() {
        return fOutputOrientation;
    }

    // ----------------------------------------------------------------------------
    
    public void setOutputOrientation( String outputOrientation ) {
        // Any string is accepted. The ORIENT_ constants below are the named values, and the empty
        // default equals none of them.
        fOutputOrientation = outputOrientation;
    }

    // ----------------------------------------------------------------------------
    
    public String getPrinterName() {
        return fPrinterName;
    }

    // ----------------------------------------------------------------------------
    
    public void setPrinterName( String printerName ) {
        fPrinterName = printerName;
    }

    // ----------------------------------------------------------------------------
    
    public String getRenderer() {
        return fRenderer;
    }

    // ----------------------------------------------------------------------------
    
    public void setRenderer( String renderer ) {
        fRenderer = renderer;
    }

    // ----------------------------------------------------------------------------
    
    public boolean isShowDialog() {
        return fShowDialog;
    }

    // ----------------------------------------------------------------------------
    
    public void setShowDialog( boolean showDialog ) {
        fShowDialog = showDialog;
    }

    // ----------------------------------------------------------------------------
    
    public boolean isDontDisplayFigureWindows() {
        return fDontDisplayFigureWindows;
    }

    // ----------------------------------------------------------------------------
    
    public void setDontDisplayFigureWindows(boolean dontDisplayFigureWindows) {
        fDontDisplayFigureWindows = dontDisplayFigureWindows;
    }

    // ----------------------------------------------------------------------------
    
    public String getPaperType() {
        return fPaperType;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperType(String paperType) {
        fPaperType = paperType;
    }

    // ----------------------------------------------------------------------------
    
    public String getPaperUnits() {
        // Stored as text only; no getter or setter here converts the paper values between units.
        return fPaperUnits;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperUnits(String paperUnits) {
        fPaperUnits = paperUnits;
    }

    // ----------------------------------------------------------------------------
    
    public float getPaperPosition_X() {
        return fPaperPosition_X;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperPosition_X(float paperPosition_X) {
        fPaperPosition_X = paperPosition_X;
    }

    // ----------------------------------------------------------------------------
    
    public float getPaperPosition_Y() {
        return fPaperPosition_Y;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperPosition_Y(float paperPosition_Y) {
        fPaperPosition_Y = paperPosition_Y;
    }

    // ----------------------------------------------------------------------------
    
    public float getPaperPosition_Width() {
        return fPaperPosition_Width;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperPosition_Width(float paperPosition_Width) {
        // Zero or negative widths are accepted, and the vector helper truncates width times dpi to
        // int when it builds its rectangle.
        fPaperPosition_Width = paperPosition_Width;
    }

    // ----------------------------------------------------------------------------
    
    public float getPaperPosition_Height() {
        return fPaperPosition_Height;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperPosition_Height(float paperPosition_Height) {
        fPaperPosition_Height = paperPosition_Height;
    }

    // ----------------------------------------------------------------------------
    
    public float getPaperSize_Width() {
        return fPaperSize_Width;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperSize_Width(float paperSize_Width) {
        fPaperSize_Width = paperSize_Width;
    }

    // ----------------------------------------------------------------------------
    
    public float getPaperSize_Height() {
        return fPaperSize_Height;
    }

    // ----------------------------------------------------------------------------
    
    public void setPaperSize_Height(float paperSize_Height) {
        fPaperSize_Height = paperSize_Height;
    }

    // ----------------------------------------------------------------------------
    
    public int getOriginal_Width() {
        return fOriginal_Width;
    }

    // ----------------------------------------------------------------------------
    
    public void setOriginal_Width(int original_Width) {
        fOriginal_Width = original_Width;
    }

    // ----------------------------------------------------------------------------
    
    public int getOriginal_Height() {
        return fOriginal_Height;
    }

    // ----------------------------------------------------------------------------
    
    public void setOriginal_Height(int original_Height) {
        fOriginal_Height = original_Height;
    }

    // ----------------------------------------------------------------------------
    
    public static final String ORIENT_PORTRAIT      = "portrait";
    /**
     * Test getOutputOrientation against these with equals rather than ==, since the stored string
     * may be a different instance.
     */
    public static final String ORIENT_LANDSCAPE     = "landscape";
    public static final String ORIENT_ROTATED       = "rotated";
}
