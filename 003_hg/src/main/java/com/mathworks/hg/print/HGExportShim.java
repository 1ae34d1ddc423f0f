/*
 * Runs an export through AWTUtilities.invokeAndWait with freshly defaulted output flags and
 * reports any failure from that call as a single checked OutputHelperProcessingException.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.jmi.AWTUtilities;

/**
 * A simple shim class for AWTUtilities.invokeAndWait.
 */
public class HGExportShim {
    public static void invokeExport(final Exportable exporter,
                                    final long draw2Dptr)
        throws OutputHelperProcessingException
    {
        // Catching Throwable means Errors and unchecked exceptions are also captured, then wrapped
        // after the call returns.
        Throwable eStored = null;
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                    @Override
                    public void run() {
                        // The output flags are bundled up into an
                        // HGOutputFlags object
                        HGOutputFlags outputFlags = new HGOutputFlags();
                        // The default constructor turns the print UI and clear background on and
                        // marks the call as not coming from MATLAB.
                        exporter.doExport(draw2Dptr, outputFlags);
                    }
                });
        } catch (Throwable e) {
            eStored = e;
        }
        
        if (eStored != null) {
            throw new OutputHelperProcessingException(eStored);
        }
    }
}
