package com.mathworks.hg.util;

import com.mathworks.hg.peer.utils.DialogUtilities;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Frame;
import java.awt.print.PrinterJob;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.DialogTypeSelection;

import sun.print.DialogOwner;

/**
 * Shows the print dialog for a PrinterJob, optionally using the native dialog
 * on Windows and Mac, with a mock mechanism for unit testing.
 */
public class PrintDialog {

    /**
     * flag indicating whether to use the native dialog if available
     */
    private static boolean sUseNativeDialog = true;

    /**
     * flag indicating whether to use a mock implementation
     */
    private static boolean sMockDialog = false;

    /**
     * return value for mock implementation
     */
    private static boolean sReturnValueForMock = false;

    /**
     * return the current native dialog flag
     * @return the flag
     */
    public static boolean isUseNativeDialog() {
        return sUseNativeDialog;
    }

    /**
     * set the native dialog state
     * @param state of the flag
     */
    public static void setUseNativeDialog(boolean state) {
        sUseNativeDialog = state;
    }

    /**
     * set the mock state for unit testing
     * @param mock indicutes whether to use the mock dialog
     * @param rc sets the return value for show()
     */
    public static void setMockDialogForTesting( boolean mock, boolean rc ) {
        // The mock flag is static, so it stays in effect for every later call until it is reset.
        sMockDialog = mock;
        sReturnValueForMock = rc;
    }

    /**
     * show the current print dialow
     *
     * @param pj print job
     * @param aset attribute set of print options
     * @return true (OK) false (cancel/dismiss)
     * @throws Throwable
     */
    public static boolean show( final PrinterJob pj, final PrintRequestAttributeSet aset ) throws Throwable {

        // add native window extensions
        if ( ( PlatformInfo.isWindows() || PlatformInfo.isMacintosh() ) && isUseNativeDialog() ) {
            // add native dialog selection
            aset.add( DialogTypeSelection.NATIVE );

            // set the window attribute for native dialogs
            final Frame parentFrame = DialogUtilities.createParentWindow();
            // Gives the native dialog an owner frame, so it is parented to a window.
            aset.add( new DialogOwner(parentFrame) );
        }

        // return value from printDialog()
        final boolean[] retOKCancel = new boolean[1];

        if ( sMockDialog ) {
            // use mock mechanism for unit testing
            retOKCancel[0] = sReturnValueForMock;

        } else {

            // run dialog on edt thread
            AWTUtilities.invokeAndWait(
                    new Runnable() {
                        @Override
                        public void run() {
                            // printDialog returns false on cancel or dismiss. invokeAndWait blocks
                            // until it returns, so the array is filled before it is read.
                            retOKCancel[0] = pj.printDialog(aset);
                        }
                    } );
        }

        return retOKCancel[0];
    }

}
