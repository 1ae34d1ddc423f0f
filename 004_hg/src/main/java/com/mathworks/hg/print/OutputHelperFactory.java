/*
 * Process-wide registry that maps driver names to OutputHelperDefinition objects. When the class
 * loads, its static initializer fills the registry with printer, raster, metafile, FOP
 * PDF/PostScript/EPS and SVG definitions. Callers look up a definition by driver name or ask for a
 * helper for a job. The job's driver is used as the key, and an unknown name yields null.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputHelper;

import java.util.HashMap;

// Factory class that keeps track of all available OutputHelperDefinition instances by driver name
public class OutputHelperFactory {
    private final static OutputHelperFactory sInstance =  new OutputHelperFactory();
    static {
        sInstance.registerDefinition("prn", new PrintHelperDefinition());
        sInstance.registerDefinition("raster@toolbox", new RasterHelperDefinition());
        sInstance.registerDefinition("meta", new MWEMFDefinition());
        sInstance.registerFOPBatik();
    }

    private HashMap<String, OutputHelperDefinition> fDefinitionMap = new HashMap<String, OutputHelperDefinition>();
    
    public static OutputHelperFactory getInstance() { return sInstance; }
    
    /**
     * Registering a key that already exists replaces its definition.
     */
    public void registerDefinition(String key, OutputHelperDefinition definition) { fDefinitionMap.put(key, definition);}
    public void removeDefinition(String key)   { fDefinitionMap.remove(key); }
    public boolean hasDefinitionFor(String k) { return fDefinitionMap.containsKey(k);  }

    public OutputHelperDefinition getDefinitionFor(String key) {return fDefinitionMap.get(key);}
    
    public OutputHelper createHelperFor(String key, MPrintJob job) {
        OutputHelperDefinition definition = getDefinitionFor(key);
        if (definition != null) {
            return definition.create(job);
        }else{
            return null;
        }
    }

    public OutputHelper createHelperFor(MPrintJob job) {
        // The job's driver string must match a registered key exactly, or null is returned.
        return createHelperFor(job.getDriver(), job);
    }
    
    public void registerFOPBatik() {
        // register all the FOP 
        registerDefinition("pdfwrite", FOPDefinitions.PDF());
        registerDefinition("ps", FOPDefinitions.PS3());
        registerDefinition("ps2", FOPDefinitions.PS2());
        // The color variants psc, ps2c, epsc and eps2c use the same factory methods as their plain
        // counterparts.
        registerDefinition("psc", FOPDefinitions.PS3());
        registerDefinition("ps2c", FOPDefinitions.PS2());
        registerDefinition("eps", FOPDefinitions.EPS3());
        registerDefinition("eps2", FOPDefinitions.EPS2());
        registerDefinition("epsc", FOPDefinitions.EPS3());
        registerDefinition("eps2c", FOPDefinitions.EPS2());
        // register batik
        registerDefinition("svg", new BatikHelperDefinition());
    }
}
