package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

// Stores a collection of flags used by various parts of the
// hardcopy() pipeline, grouped so they can be easily passed
// throughout the pipeline.
public class HGOutputFlags {
    // Indicates whether existing print UIs should be displayed
    // before the output operation commences.
    protected boolean fPrintUI;

    // Debug mode should print information useful for debugging print()
    // output.
    protected boolean fDebugMode;

    // Indicates whether final output will have a transparent
    // background, or will have a solid background.
    protected boolean fClearBackground;

    // indicates whether or not we were called from MATLAB
    protected boolean fCalledFromMATLAB;

    // The desired width, in screen pixels, of output.
    protected int fDesiredWidth;

    // The desired height, in screen pixels, of output.
    protected int fDesiredHeight;

    // Full width of figure's lower level renderable, in screen
    // pixels.
    protected int fFullWidth;

    // Full height of figure's lower level renderable, in screen
    // pixels.
    protected int fFullHeight;

    // The desired destination DPI.
    protected double fTargetDPI;

    // The source width, in inches.
    protected double fSourceWidth;

    // The source height, in inches.
    protected double fSourceHeight;
    
    // --------------------------------------------------------------
    // Accessors
    // --------------------------------------------------------------
    public boolean getPrintUI() { return fPrintUI; }
    public void setPrintUI(boolean printUI) { fPrintUI = printUI; }

    public boolean getDebugMode() { return fDebugMode; }
    public void setDebugMode(boolean debugMode) { fDebugMode = debugMode; }

    public boolean getClearBackground() { return fClearBackground; }
    public void setClearBackground(boolean clearBackground) { fClearBackground = clearBackground; }

    public boolean getCalledFromMATLAB() { return fCalledFromMATLAB; }
    public void setCalledFromMATLAB(boolean calledFromMATLAB) { fCalledFromMATLAB = calledFromMATLAB; }

    public int getDesiredWidth() { return fDesiredWidth; }
    public void setDesiredWidth(int desiredWidth) { fDesiredWidth = desiredWidth; }

    public int getDesiredHeight() { return fDesiredHeight; }
    public void setDesiredHeight(int desiredHeight) { fDesiredHeight = desiredHeight; }

    public int getFullWidth() { return fFullWidth; }
    public void setFullWidth(int fullWidth) { fFullWidth = fullWidth; }
    
    public int getFullHeight() { return fFullHeight; }
    public void setFullHeight(int fullHeight) { fFullHeight = fullHeight; }

    public double getTargetDPI() { return fTargetDPI; }
    public void setTargetDPI(double targetDPI) { fTargetDPI = targetDPI; }

    public double getSourceWidth() { return fSourceWidth; }
    public void setSourceWidth(double sourceWidth) { fSourceWidth = sourceWidth; }

    public double getSourceHeight() { return fSourceHeight; }
    public void setSourceHeight(double sourceHeight) { fSourceHeight = sourceHeight; }

    // --------------------------------------------------------------
    // Copy constructor
    // --------------------------------------------------------------
    public HGOutputFlags(HGOutputFlags flags) {
        // Copies every field one by one; a field added to this class must also be added here or
        // the copy will drop it.
        fPrintUI = flags.fPrintUI;
        fDebugMode = flags.fDebugMode;
        fClearBackground = flags.fClearBackground;
        fCalledFromMATLAB = flags.fCalledFromMATLAB;
        fDesiredWidth = flags.fDesiredWidth;
        fDesiredHeight = flags.fDesiredHeight;
        fFullWidth = flags.fFullWidth;
        fFullHeight = flags.fFullHeight;
        fTargetDPI = flags.fTargetDPI;
        fSourceWidth = flags.fSourceWidth;
        fSourceHeight = flags.fSourceHeight;
    }

    // --------------------------------------------------------------
    // Default constructor
    // --------------------------------------------------------------
    public HGOutputFlags() {
        // Width, height and DPI fields are left at zero here; only the flags get explicit values.
        fPrintUI = true;
        fDebugMode = false;
        fClearBackground = true;
        fCalledFromMATLAB = false;
    }

    // --------------------------------------------------------------
    // Convenience construction from a MPrintJob
    // --------------------------------------------------------------
    public HGOutputFlags(MPrintJob printJob) {
        fPrintUI = printJob.isShowUI();
        fDebugMode = printJob.isDebugMode();
        // Force a background if printjob is opaque
        fClearBackground = (printJob.getTransparent() ? false : true);
        // This constructor always sets the MATLAB flag, unlike the default one.
        fCalledFromMATLAB = true;
        final MPrintJob j = printJob;
        // Width and height in pixels that we actually want
        fDesiredWidth = j.getDesired_Width();
        fDesiredHeight = j.getDesired_Height();
        // Desired target ppi
        fTargetDPI = j.getDPI();
        // Bounding box size, in inches
        fSourceWidth = j.getPaperPosition_Width();
        // Source size comes from the paper position, so it is in inches while the desired size is
        // in pixels.
        fSourceHeight = j.getPaperPosition_Height();
    }
}
