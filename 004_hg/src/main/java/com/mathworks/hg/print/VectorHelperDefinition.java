package com.mathworks.hg.print;

import com.mathworks.hg.util.HGVectorOutputHelper;
import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputHelper;

/**
 * An output helper definition for rendering vector output.
 * The HGVectorOutputHelper handles drawing to the graphics object
 * while the VectorStrategy supplied by the subclass manages the output.
 * @see VectorStrategy
 */
public abstract class VectorHelperDefinition extends OutputHelperDefinition {
    
    /**
     * Creates a new instance of the helper
     */
    public VectorHelperDefinition(boolean vector, boolean raster, boolean metafile) {
        // The three flags are passed through unchanged; this class fixes only how the helper is
        // built, not which output kinds it supports.
        super(vector, raster, metafile);
    }
    
    /**
     * Always creates an HGVectorOutputHelper using the strategy for the job.
     */
    public final OutputHelper create(MPrintJob job) {
        // A fresh strategy is made per call, so strategy state is never shared between jobs;
        // subclasses cannot override this because it is final.
        return new HGVectorOutputHelper(job, this, createStrategy(job));
    }
    
    /**
     * Called by {@link #create(MPrintJob)} and used to create a vector output 
     * strategy for the specified job.
     */
    public abstract VectorStrategy createStrategy(MPrintJob job);
    
}
