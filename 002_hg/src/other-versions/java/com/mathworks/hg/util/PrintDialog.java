package com.mathworks.hg.util;

import com.mathworks.hg.peer.utils.DialogUtilities;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;

import sun.print.DialogOwner;
import sun.print.DialogTypeSelection;

/**
 * <code>PrintDialog</code> is wrapper abstraction to a java print dialog. On Windows
 * it can request the native print dialog.
 * 
 *
 */
public class PrintDialog {
    
    private static boolean sUseNativeDialog = true;
    
    // ----------------------------------------------------------------------------
    
    public PrintDialog() {
        
    }
    
    // ----------------------------------------------------------------------------
    
    public static boolean isUseNativeDialog() {
        return sUseNativeDialog;
    }
    
    // ----------------------------------------------------------------------------
    
    public static void setUseNativeDialog( boolean useNativeDialog ) {
        sUseNativeDialog = useNativeDialog;
    }
    
    // ----------------------------------------------------------------------------
    
    /** Displays a print dialog, native on Windows when enabled.
     *  It is up to the caller to set the PrintJob attributes back on
     *  the PrintJob.
     *  
     * @param pj A PrinterJob 
     * @param aset AttributeSet
     * @return true if print dialog completed with OK.
     * @throws Throwable when any unrecoverable exception occurs.
     */
    public static boolean show( final PrinterJob pj, PrintRequestAttributeSet aset ) 
        throws Throwable
    {
        // Native dialog attributes are added only on Windows; other platforms get the Java dialog.
        if ( PlatformInfo.isWindows() ) {
            if ( isUseNativeDialog() ) {
                // Request the native dialog.
                aset.add( DialogTypeSelection.NATIVE );
        
                // Create the dialog's parent frame.
                Frame frame = DialogUtilities.createParentWindow();
                // The owner frame parents the native dialog.
                aset.add( new DialogOwner( frame ) );
            }
        }
        
        // A one-element array carries the dialog result out of the Runnable.
        final boolean retOKCancel[] = new boolean[ 1 ];
        
        // The dialog is shown on the AWT event thread and this call blocks until it closes.
        AWTUtilities.invokeAndWait( new Runnable() {
            public void run() {
                // False means the user cancelled.
                retOKCancel[0] = pj.printDialog( aset );
            }
        } );
        
        return retOKCancel[0];
    }
}
