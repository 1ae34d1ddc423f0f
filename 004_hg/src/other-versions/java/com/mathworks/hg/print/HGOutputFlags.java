package com.mathworks.hg.print;

/**
 * This class is a data bean holding information pertinent to the method
 * of output generation.
 */
public class HGOutputFlags {

    /**
     * Flag indicating whether or not the printing UI such as
     * axes handles, figure toolbars, etc are to be treated as
     * printable objects.
     */
    protected boolean fPrintUI;
    
    /**
     * Flag indicating whether or not the current print output mode is
     * in debug mode.
     */
    protected boolean fDebugMode;
    
    /**
     * Flag indicating whether or not to first draw a white background
     * in the output.
     */
    protected boolean fClearBackground;

    /**
     * Flag indicating whether or not printing was called from MATLAB
     */
    protected boolean fCalledFromMATLAB;
    
    /**
     * Defaults set by the no-argument constructor: print UI true, debug false, clear background
     * true, called from MATLAB false.
     */
    public boolean getPrintUI()
    {
        return fPrintUI;
    }
    
    public void setPrintUI(boolean aPrintUI)
    {
        fPrintUI = aPrintUI;
    }
    
    public boolean getDebugMode()
    {
        return fDebugMode;
    }
    
    public void setDebugMode(boolean aDebugMode)
    {
        fDebugMode = aDebugMode;
    }
    
    public boolean getClearBackground()
    {
        return fClearBackground;
    }
    
    public void setClearBackground(boolean aClearBackground)
    {
        fClearBackground = aClearBackground;
    }

    public boolean getCalledFromMATLAB()
    {
        return fCalledFromMATLAB;
    }

    public void setCalledFromMATLAB(boolean aCalledFromMATLAB)
    {
        fCalledFromMATLAB = aCalledFromMATLAB;
    }

    /**
     * Copy constructor; aFlagSource must not be null.
     */
    public HGOutputFlags(HGOutputFlags aFlagSource)
    {
        fPrintUI = aFlagSource.fPrintUI;
        fDebugMode = aFlagSource.fDebugMode;
        fClearBackground = aFlagSource.fClearBackground;
        fCalledFromMATLAB = aFlagSource.fCalledFromMATLAB;
    }

    /**
     * Defaults that any flag not set explicitly will keep.
     */
    public HGOutputFlags() 
    {
        fPrintUI = true;
        fDebugMode = false;
        fClearBackground = true;
        fCalledFromMATLAB = false;
    }
}
