package com.mathworks.hg.util;

import com.mathworks.hg.peer.utils.DialogUtilities;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.print.attribute.Attribute;
import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;

import javax.print.attribute.standard.DialogOwner;

/*
 * This class handles showing the print dialog and checking for whether or not to use a 
 * native dialog.
 */
public class PrintDialog {

    /**
     * Static and shared by every caller in the JVM, so changing it affects all later dialogs.
     */
    private static boolean sUseNativeDialog = true;

    private static boolean sMockDialog = false;
    private static boolean sReturnValueForMock = false;

    public static boolean isUseNativeDialog() {
        return sUseNativeDialog;
    }

    public static void setUseNativeDialog(boolean newUseNativeDialog) {
        sUseNativeDialog = newUseNativeDialog;
    }
    
    /**
     * (Only for testing)
     */
    public static void setMockDialogForTesting(boolean newMockDialog, boolean returnValue) {
        sMockDialog = newMockDialog;
        sReturnValueForMock = returnValue;
    }
    
    public static boolean show(final PrinterJob pj, final PrintRequestAttributeSet aset) throws Throwable {
        
        // The native dialog is requested only on Windows and macOS, and only when the setting
        // allows it. Other platforms get the default dialog.
        if ((PlatformInfo.isWindows() || PlatformInfo.isMacintosh()) && isUseNativeDialog()) {
            
            // Setting DialogTypeSelection to NATIVE indicates that we want a native dialog, even if 
            // the rest of our swing UI is a Swing/Java UI
            aset.add(DialogTypeSelection.NATIVE);           
           
            final Frame parentWindow = DialogUtilities.createParentWindow();
            
            
            // Setting DialogOwner indicates that we want the parent frame for the modal dialog 
            if (PlatformInfo.isVersion9AndAbove()) {
                // On Java 9 and later, DialogOwner is loaded reflectively and built with its
                // no-argument constructor, so parentWindow is not passed along on this path.
                final Class<?> dialOwn = Class.forName("javax.print.attribute.standard.DialogOwner", true, ClassLoader.getSystemClassLoader());  //$NON-NLS-1$                
                final Attribute att = (Attribute) dialOwn.newInstance();
                aset.add(att);
            } else {
              // Older JVMs use the sun.print DialogOwner
              aset.add(new DialogOwner(parentWindow));
            }
        } 
        // A one-element array lets the anonymous Runnable write back its result across the
        // invokeAndWait boundary.
        final boolean [] retOKCancel = new boolean [1];
        
        if (sMockDialog) {
            retOKCancel[0] = sReturnValueForMock;
        } else {
            // The dialog runs on the AWT event thread, and this call blocks until the user closes
            // it.
            AWTUtilities.invokeAndWait(new Runnable() {
                
                public void run() {
                    retOKCancel[0] = pj.printDialog(aset);
                }
            });
        }
        
        return retOKCancel[0];
    }
}
