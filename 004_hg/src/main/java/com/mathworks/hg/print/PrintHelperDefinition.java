/*
 * Builds an HGPrintOutputHelper for the given print job and passes false for all three of the base
 * definition's constructor flags.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.HGPrintOutputHelper;
import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputHelper;

public class PrintHelperDefinition extends OutputHelperDefinition
{
    public PrintHelperDefinition()
    {
        super(false, false, false);
    }
    
    public OutputHelper create(MPrintJob i_printJob)
    {
        return new HGPrintOutputHelper(i_printJob);
    }
}
