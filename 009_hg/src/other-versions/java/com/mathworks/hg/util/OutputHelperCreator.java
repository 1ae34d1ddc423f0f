package com.mathworks.hg.util;

import java.util.HashMap;

public class OutputHelperCreator {
    
    /**
     * This has a void return type, so it is an ordinary method, not a constructor; the implicit
     * no-argument constructor is used instead.
     */
    public void OutputHelperCreator()
    {
    }
            
    public OutputHelper create(String format, MPrintJob printJob)
    throws OutputHelperInstantiationException {
        OutputHelper helper= null;
        
        // An unknown or null format becomes INVALID rather than failing here, so every bad format
        // reaches the single throw below.
        OutputHelperType helperType= lookupCreatorType(format);
        
        switch (helperType) {
            case VECTOR:
                helper= new HGVectorOutputHelper(printJob);
                break;
            case RASTER:
                helper= new HGRasterOutputHelper(printJob);
                break;
            case PRINTER:
                helper= new HGPrintOutputHelper(printJob);
                break;
            case INVALID:
            default:
                break;
        }
        
        // Find and return the requested OutputHandler.
        if (null == helper) {
            // The message is empty, so the text comes only from the exception's fixed prefix.
            throw new OutputHelperInstantiationException("");
        }
        
        return helper;
    }
    
    public enum OutputHelperType {
       INVALID, PRINTER, RASTER, VECTOR
    }
        
    // lookupCreatorType uses the static s<format>Types lists to obtain the correct
    // type of output helper creator. To use it, add items to the type lists.
    protected OutputHelperType lookupCreatorType(String formatType) {
        // The keys are case-sensitive; "PNG" is not found and maps to INVALID.
        OutputHelperType trueFormatType= (OutputHelperType)sTypeMaps.get(formatType);
        
        if (null == trueFormatType) {
            trueFormatType= OutputHelperType.INVALID;
        }
        return trueFormatType;
    }
    
    // the following sets of strings and map are used to lookup the 
    // matching OutputHelperType without hard coding a lot of strings
    private static String[] sVectorTypes= { "emf", "eps", "ps", "pdf", "svg" };
    private static String[] sPrinterTypes= { "prn" };
    private static String[] sRasterTypes= { "bmp", "hdf", "jpg", "pbm", "pcx", "pgm", "png", "ppm", "tif" };
    /**
     * The map is filled once when the class loads; a name listed in two arrays would keep the type
     * of the last loop that adds it.
     */
    private static HashMap sTypeMaps= new HashMap();
    static {
        int i;
        for (i= 0; i < sVectorTypes.length; ++i)
            sTypeMaps.put(sVectorTypes[i], OutputHelperType.VECTOR);
        for (i= 0; i < sPrinterTypes.length; ++i)
            sTypeMaps.put(sPrinterTypes[i], OutputHelperType.PRINTER);
        for (i= 0; i < sRasterTypes.length; ++i)
            sTypeMaps.put(sRasterTypes[i], OutputHelperType.RASTER);

    }
}
