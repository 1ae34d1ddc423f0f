package com.mathworks.hg.print.metafile.emf;

import com.mathworks.util.DebugUtils;

/**
 * Initialization class for Native EMF components
 *
 */
public class NativeEMF
{
    private static boolean sIsNativeEMFLoaded = false;
    private static boolean sHasInitBeenCalled = false;

    /**
     * Initializes {@link NativeEMF} and loads in the native library
     * This function can be called as often as you like, but it will only try and load once.
     */
    public static void init()
    {
        // A failed load also sets the flag, so a missing library is tried only once and init never
        // throws.
        if (!sHasInitBeenCalled)
        {
            String libName = "nativeemf";
            try
            {
                System.loadLibrary(libName);
                sIsNativeEMFLoaded = true;
            }
            catch (UnsatisfiedLinkError e)
            {
                // The warning sits inside an assert, so it is only issued when assertions are
                // enabled.
                assert DebugUtils.warning("Cannot find native library " + System.mapLibraryName(libName));
            }
            NativeEMF.sHasInitBeenCalled = true;
        }
    }

    /**
     * @return true if we were successful in loading the native library
     */
    public static boolean isNativeEMFLoaded()
    {
        return NativeEMF.sIsNativeEMFLoaded;
    }

    /*
     * This is called by the JNI code if an error happens
     */
    private static void reportError(String source, String message)
    {
        // The source argument is ignored; only the message is printed.
        System.out.println("Error: " + message);
    }
}
