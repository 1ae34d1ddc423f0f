package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Font;

/**
 * This class is a java class that mirrors the native TEXTMETRIC class in a Windows environment.
 * Consequently, the class will be a NOP when run on anything but Windows
 */

public class WindowsTextMetric
{

    private int fHeight;
    private int fAscent;
    private int fDescent;
    private int fInternalLeading;
    private int fExternalLeading;
    private int fAveCharWidth;
    private int fMaxCharWidth;
    private int fWeight;
    private int fOverhang;
    private int fDigitizedAspectX;
    private int fDigitizedAspectY;
    private int fFirstChar;
    private int fLastChar;
    private int fDefaultChar;
    private int fBreakChar;
    private int fItalic;
    private int fUnderlined;
    private int fStruckOut;
    private int fPitchAndFamily;
    private int fCharSet;

    /**
     * Constructor. This constructs a WindowsTextMetric. This class mirrors aspects of the
     * TEXTMETRIC class used for fonts on a Windows system. We use the Java font description as the
     * mechanism for finding out what the metrics are on the native system.
     */
    public WindowsTextMetric(long hDC, Font fontToUse)
    {
        // The face name sent to native code is the OS font name and encoding joined by a comma.
        String faceName = MJUtilities.getOSFontName(fontToUse.getName())+","+MJUtilities.getOSFontEncoding(fontToUse.getName());
        // The Java style constant is passed as the weight argument, and the point size as the
        // height.
        int requestedFontWeight = fontToUse.getStyle();
        int requestedFontHeight = fontToUse.getSize();
        // Off Windows, or without the native library, every field keeps its default of 0.
        if(NativeJava.nativeLibraryExists() && PlatformInfo.isWindows())
        {
            // The native call fills this object's fields directly, so renaming or retyping them
            // would break it.
            NativeJava.getWindowsTextMetric(hDC, faceName, requestedFontWeight, requestedFontHeight, this);
        }
    }

    /* Public Access Methods  */

    public int tmHeight()
    {
        return fHeight;
    }

    public int tmAscent()
    {
        return fAscent;
    }

    public int tmDescent()
    {
        return fDescent;
    }

    public int tmInternalLeading()
    {
        return fInternalLeading;
    }

    public int tmExternalLeading()
    {
        return fExternalLeading;
    }

    public int tmAveCharWidth()
    {
        return fAveCharWidth;
    }

    public int tmMaxCharWidth()
    {
        return fMaxCharWidth;
    }

    public int tmWeight()
    {
        return fWeight;
    }

    public int tmOverhang()
    {
        return fOverhang;
    }

    public int tmDigitizedAspectX()
    {
        return fDigitizedAspectX;
    }

    public int tmDigitizedAspectY()
    {
        return fDigitizedAspectY;
    }

    public char tmFirstChar()
    {
        // Stored as int and cast on return, so only the low 16 bits reach the caller.
        return (char)fFirstChar;
    }

    public char tmLastChar()
    {
        return (char)fLastChar;
    }

    public char tmDefaultChar()
    {
        return (char)fDefaultChar;
    }

    public char tmBreakChar()
    {
        return (char)fBreakChar;
    }

    public int tmItalic()
    {
        return fItalic;
    }

    public int tmUnderlined()
    {
        return fUnderlined;
    }

    public int tmStruckOut()
    {
        return fStruckOut;
    }

    public int tmPitchAndFamily()
    {
        return fPitchAndFamily;
    }

    public int tmCharSet()
    {
        return fCharSet;
    }

}
