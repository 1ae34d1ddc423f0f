/*
 * Shows a print dialog for a PrinterJob on the event dispatch thread and returns whether the user
 * accepted it. On Windows and Mac, when the static flag is on, show adds attributes to the
 * caller's set asking for the native dialog and for a parent window from DialogUtilities. The flag
 * is static, so every later call in the process sees the change.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.utils.DialogUtilities;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;

import sun.print.DialogOwner;

public class PrintDialog {
	//
	// Whether to show a native print dialog instead of AWT / Swing dialog (Windows and Mac only)
	//
    private static boolean sUseNativeDialog = true;

    public static boolean isUseNativeDialog() {
        return sUseNativeDialog;
    }
    
    public static void setUseNativeDialog(boolean useNativeDialog) {
        sUseNativeDialog = useNativeDialog;
    }
    
    /**
     * Changes the caller's attribute set by adding the dialog type and owner. It returns the
     * result of printDialog, which is true when the user accepts.
     */
    public static boolean show(final PrinterJob pj, PrintRequestAttributeSet aset) throws Throwable {
        if ((PlatformInfo.isWindows() || PlatformInfo.isMacintosh()) &&
                isUseNativeDialog()) {
            aset.add(DialogTypeSelection.NATIVE);
            
            // set our own parent window for the native dialog
            Frame parentWindow = DialogUtilities.createParentWindow();
            aset.add(new DialogOwner(parentWindow));
        }
        // One-element array that lets the Runnable pass the dialog result back to this thread.
        final boolean[] retOKCancel = new boolean[1];
        // Blocks the caller until the dialog closes.
        AWTUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                retOKCancel[0] = pj.printDialog(aset);
            }
        });
        
        return retOKCancel[0];
    }
}
