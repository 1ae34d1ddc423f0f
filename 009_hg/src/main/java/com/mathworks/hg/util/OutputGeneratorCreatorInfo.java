package com.mathworks.hg.util;

/**
 * The OutputGeneratorCreatorInfo contains the information needed to create an
 * OutputGenerator. This information includes: Format type, Clipboard support
 * multiple page support.
 *
 */
public class OutputGeneratorCreatorInfo {

    /**
     *
     * @param format
     * @param creator
     */
    public OutputGeneratorCreatorInfo(String format, OutputGeneratorCreator creator) {
        fFormatExtension= format;
        fCreator= creator;
        
        // The two-argument form disables clipboard, multipage and CData support; use the
        // five-argument form to enable any of them.
        fClipboardSupport= false;
        fMultipageSupport= false;
        fCDataSupport= false;
    }

    /**
     *
     * @param format
     * @param creator
     * @param clipboard
     * @param multiple_pages
     * @param cdatasupport
     */
    public OutputGeneratorCreatorInfo(String format, OutputGeneratorCreator creator,
            boolean clipboard,
            boolean multiple_pages,
            boolean cdatasupport) {
        fFormatExtension= format;
        fCreator= creator;
        fClipboardSupport= clipboard;
        fMultipageSupport= multiple_pages;
        fCDataSupport= cdatasupport;
    }
    
    /**
     * Format Identifier associated with this helper.  The format is the
     * extension associated with the format. Example: Postscript Color has an
     * extension of "ps", PDF has an extension of "pdf"
     * 
     */
    public String getFormatExtension() {
        return fFormatExtension;
    }
    
    /**
     * Identifies if this OutputHandler supports the copy operation to
     * the Windows system clipboard.
     */
    public boolean isClipboardSupported() {
        return fClipboardSupport;
    }
    
    /**
     * if the format type (identified by getFormatExtension) supports
     * more than one page then this function will return TRUE
     */
    public boolean isMultiplePagesSupported() {
        return fMultipageSupport;
    }
    
    /**
     * isCDataFromBufferedImageSupported returns state of support for getting
     * CData from a BufferedImage.
     */
    public boolean isCDataFromBufferedImageSupported() {
        return fCDataSupport;
    }
    
    public OutputGenerator createGenerator() {
        // A null creator makes this throw NullPointerException, since neither constructor checks
        // it.
        return fCreator.create();
    }
        
    // Class Members
    private String fFormatExtension;
    private boolean fClipboardSupport;
    private boolean fMultipageSupport; // false means single page only supported.
    private boolean fCDataSupport;
    private OutputGeneratorCreator fCreator;
}
