/*
 * Abstract description of one output format. Three capability flags fixed at construction tell
 * callers whether the format supports clipboard output, multiple pages and CData, and subclasses
 * implement create to build an OutputHelper for a given print job.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputHelper;

public abstract class OutputHelperDefinition {
    private boolean fSupportsClipboard;
    private boolean fSupportsMultipage;
    private boolean fSupportsCData;
    
    public OutputHelperDefinition(boolean supportsClipboard,
                                  boolean supportsMultipage,
                                  boolean supportsCData) {
        fSupportsClipboard = supportsClipboard;
        fSupportsMultipage = supportsMultipage;
        fSupportsCData = supportsCData;
    }
    
    public abstract OutputHelper create(MPrintJob job);
    public boolean supportsClipboard() {return fSupportsClipboard;}
    public boolean supportsMultipage() {return fSupportsMultipage;}
    public boolean supportsCData() {return fSupportsCData;}
}
