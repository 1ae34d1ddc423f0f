package com.mathworks.hg.util;

/**
 * Used to create an OutputGenerator, function to created is defined by sub-class
 * that overrides the abstract create() function.
 *
 */
public abstract class OutputGeneratorCreator {
    
    /**
     * Each call is expected to return a generator for a single use; OutputGeneratorCreatorInfo
     * calls this on every createGenerator.
     */
    public abstract OutputGenerator create();
}
