/*
 * Maps a print driver name to one of three helper kinds and builds the matching OutputHelper for
 * an MPrintJob. A static table, filled once at class load from three string arrays, supplies the
 * kind. create looks the kind up, then either constructs a printer or raster helper directly or
 * asks OutputHelperFactory for a vector one. Any name missing from the table resolves to INVALID
 * and makes create throw.
 */
package com.mathworks.hg.util;

import java.util.HashMap;

/** OutputHelperCreator is the class that is responsible for creation
 * of the appropriate OutputHelper based on the driver names.
 */
public class OutputHelperCreator {
    
    /**
     * INVALID has no case in create's switch; it is the fallback for names absent from sTypeMaps.
     */
    public enum OutputHelperType {
        INVALID,
        PRINTER, 
        RASTER,
        VECTOR
    };
    

    public void OutputHelperCreator() {
    }
    
    /** @return returns the OutputHelper created for the
     *  given driver.
     */
    public OutputHelper create( String driver, MPrintJob printjob ) throws OutputHelperInstantiationException {
        OutputHelper helper = null;
        // For example "epsc" resolves to VECTOR and goes to the factory along with the driver
        // name. "png" is absent from the table, so it becomes INVALID, matches no case and leaves
        // helper null.
        OutputHelperType type = lookupCreatorType(driver);
        switch (type) {
            
            case PRINTER:
                helper = new HGPrintOutputHelper( printjob );
                break;

            case RASTER:
                helper = new HGRasterOutputHelper( printjob );
                break;
                
            case VECTOR:
                helper = com.mathworks.hg.print.OutputHelperFactory.getInstance().createHelperFor( driver, printjob );
                break;
        }
        
        // Turns every null outcome into an exception, so callers never receive a null helper.
        if ( helper == null ) {
            throw new OutputHelperInstantiationException( "" );
        }
        return helper;
    }
    
    protected OutputHelperType lookupCreatorType( String driver ) {
        // The raw HashMap needs the cast. A driver that is null or not in the table yields null
        // here, which then maps to INVALID.
        OutputHelperType type =  (OutputHelperType)sTypeMaps.get( driver );
        if ( type == null) {
            type = OutputHelperType.INVALID;
        }
        return type;
    }
    
    
    // **************************************************************
    // Implementation
    // **************************************************************
    private static String[] sVectorTypes = new String[] {
        "meta",
        "eps", "eps2", "epsc", "eps2c",
        "ps", "ps2", "psc", "ps2c", "pdfwrite", "svg"
    };
    
    private static String[] sPrinterTypes = new String[] {
        "prn"
    };
    
    private static String[] sRasterTypes = new String[] {
        "raster@toolbox"
    };
    
    // Map of String -> OutputHelperType
    private static HashMap sTypeMaps = new HashMap();
    
    static {
        int i;
        // The table is filled in three passes. If one name appeared in two arrays, the later pass
        // would overwrite it, so raster wins over printer and printer over vector.
        for ( i = 0; i < sVectorTypes.length; i++ ) {
            sTypeMaps.put( sVectorTypes[i], OutputHelperType.VECTOR );
        }
        for ( i = 0; i < sPrinterTypes.length; i++ ) {
            sTypeMaps.put( sPrinterTypes[i], OutputHelperType.PRINTER );
        }
        for ( i = 0; i < sRasterTypes.length; i++ ) {
            sTypeMaps.put( sRasterTypes[i], OutputHelperType.RASTER );
        }
    }
}
