/*
 * Builds an HGRasterOutputHelper for the given print job and passes true, false, true to the base
 * definition's constructor flags.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.HGRasterOutputHelper;
import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputHelper;

public class RasterHelperDefinition extends OutputHelperDefinition
{
    public RasterHelperDefinition()
    {
        super(true, false, true);
    }

    public OutputHelper create(MPrintJob i_printJob)
    {
        return new HGRasterOutputHelper(i_printJob);
    }
}
