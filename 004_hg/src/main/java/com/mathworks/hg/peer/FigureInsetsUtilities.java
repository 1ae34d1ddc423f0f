package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJFrame;
import com.mathworks.util.PlatformInfo;

import java.awt.Insets;
import java.awt.Window;

/**
 * Utility class that defines the default insets for each platform and caches
 * the real frame insets.
 * <br>
 */
public class FigureInsetsUtilities {

    // The cached insets for resizable frames.
    private static Insets sRealInsets = null;
    // The cached insets for non resizable frames.
    private static Insets sRealInsetsNonRes = null;
    // Default insets used when no real insets are available.
    private static Insets sDefaultInsets = new Insets(0, 0, 0, 0);

    //Static block to initialize default margins
    static {
        setupDefaultMargins();
    }

    /**
     * Set the default insets for the current platform.
     */
    private static void setupDefaultMargins() {
        // Order is top, left, bottom, right; for example, on Windows with XP appearance the result
        // stays 30, 4, 4, 4.
        sDefaultInsets = new Insets (30, 4, 4, 4);
        if ( PlatformInfo.isWindows2000() || (PlatformInfo.isWindowsXP() && !PlatformInfo.useWindowsXPAppearance()) ){
            sDefaultInsets.top = 23;
        } else if ( PlatformInfo.isUnix() ){
            sDefaultInsets.top = 23;
        } else if (PlatformInfo.isMacintosh()) {
            // On the Mac, the insets are 22 at top and bottom with no side insets.
            sDefaultInsets = new Insets (22, 0, 22, 0);
        }
        }

    /**
     * Access to the cached resizable insets.
     *
     * @return the resizable insets
     */
    public static Insets getCachedResizableFrameInsets() {
      // The first call caches whatever MJFrame gives back; a null result is fetched again on the
      // next call. Callers get a clone, so changing it does not touch the cache.
      Insets ret = null;
      if (sRealInsets == null){
          // Fetch the real insets.
          sRealInsets = MJFrame.getCachedInsets(true);
        }
      if (sRealInsets != null){
          ret = (Insets)sRealInsets.clone();
      }
      return ret;
    }    /**
     * Access to the cached not resizable insets.
     *
     * @return the not resizable insets
     */
    static Insets getCachedNonResizableFrameInsets() {
      Insets ret = null;
      if (sRealInsetsNonRes == null){
          // Fetch the real insets.
          sRealInsetsNonRes = MJFrame.getCachedInsets(false);
      }
      if (sRealInsetsNonRes != null){
          ret = (Insets)sRealInsetsNonRes.clone();
      }
      return ret;
    }

    /**
     * Set the cached not resizable insets shared amongst figures
     * @param insets
     */
    static void updateCachedNonResizableFrameInsets(Insets insets) {
        // The reference is stored without copying, so the caller must not change it afterwards;
        // getters return clones of it.
        FigureInsetsUtilities.sRealInsetsNonRes = insets;
    }

    /**
     * Set the cached resizable insets shared amongst figures
     * @param insets
     */
    static void updateCachedResizableFrameInsets(Insets insets) {
        FigureInsetsUtilities.sRealInsets = insets;
    }

    /**
     * Return a copy of the insets, or of the platform defaults when they are missing.
     * @param insets frame insets, or null.
     * @param resizeable - Boolean actual property.
     * @return the validated insets.
     */
    static Insets validateInsets(Insets insets, boolean resizeable){
        Insets result;
        
        if (insets != null) {
            assert MJFrame.areInsetsPositive(insets);
            // Reject totally zero insets as invalid on windows
            if (PlatformInfo.isWindows() && insets.top == 0 && insets.bottom ==0 && insets.left == 0 && insets.right == 0){
                insets = null;
            }
        }
        
        if (insets == null){
            result = (Insets) sDefaultInsets.clone();
            if (PlatformInfo.isWindows() && !resizeable){
                // Non resizable frames get one pixel less on each side.
                result.top--;
                result.bottom--;
                result.left--;
                result.right--;
            }
        } else {
            result = (Insets)insets.clone();
        }
        return result;
    }

    /**
     * Encapsulate the logic of requesting the insets from a Window and checking if they are acceptable.
     * @param frame frame from which to retrieve insets
     * @return insets when available, {@code null} otherwise.
     */
    static Insets getWindowInsets(Window frame) {
        Insets ret = null;
        Insets insets = frame.getInsets();
        // Insets that fail the positivity check give null, so callers fall back to the defaults
        // through validateInsets.
        if (insets != null && MJFrame.areInsetsPositive(insets)){
            ret = insets;
        }
        return ret;
    }

}
