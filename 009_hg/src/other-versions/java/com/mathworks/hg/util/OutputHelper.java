package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

public abstract class OutputHelper {
    
    /**
     * The base constructor ignores the job; subclasses must keep whatever fields they need from
     * it.
     */
    public OutputHelper(MPrintJob printJob)
    throws OutputHelperInstantiationException {
        
    }
    
    /**
     * Open() An output helper is opened once for each print operation.
     * @throws com.mathworks.hg.util.OutputHelperProcessingException
     */
    public abstract void open()
    throws OutputHelperProcessingException;
    
    /**
     * beginPage() Allows the output handler to initialize and perform any setup
     * necessary in order to create a page.
     * @throws com.mathworks.hg.util.OutputHelperProcessingException
     */
    public void beginPage()
    throws OutputHelperProcessingException {
        
    }
    
    /**
     * generateOutput() Performs the creation and stuffing of data to the
     *  underlying page. The data can be raster or vectored depending
     * on the type of page (image or graphic). This is the brains of the job.
     * @throws com.mathworks.hg.util.OutputHelperProcessingException
     */
    public abstract void generateOutput(final FigurePanelContainer container)
    throws OutputHelperProcessingException;
    
    /**
     * endPage() Allows the output handler to perform any final tasks to make
     * the page viable.
     * @throws com.mathworks.hg.util.OutputHelperProcessingException
     */
    public void endPage()
    throws OutputHelperProcessingException {
        
    }

    /**
     * close() finalize/terminate the use of the OutputHelper and release
     * any resources associated with the page's creation. This is an indicator to
     * the OutputHelper to cleanup while the container data is still available.
     * @throws com.mathworks.hg.util.OutputHelperProcessingException
     */
    public abstract void close()
    throws OutputHelperProcessingException;
    
    /**
     * supportsGettingCDataFromBufferedImage() Allows callers to determine if the
     * output helper can return image data using the getBufferedImage().
     * @return true if getting data is supported, otherwise false is returned.
     */
    public boolean supportsGettingCDataFromBufferedImage() {
        // This default and those below report no support and return null data, so a subclass must
        // override the support test and the matching getter together.
        return false;
    }
    
    /**
     * getBufferedImage() allows access to the output helper's image data rendered
     * to an BufferedImage. The user must support that the output helper supports
     * getting CData from a buffer image.
     * 
     * @return the buffer image or null depending on the state of the output helper.
     */
    public BufferedImage getBufferedImage()
    throws OutputHelperProcessingException {
        // Callers should check supportsGettingCDataFromBufferedImage first; the default returns
        // null, not an exception.
        return null;
    }
    
    /**
     * supportsMultiplePages() Allows callers to determine if the output helper
     * actually supports more than one page.
     * @return true if multiple pages are supported, otherwise false is returned.
     */
    public boolean supportsMultiplePages() {
        return false;
    }
    
    /**
     * supportsGettingDataForClipboard() Allows callers to determine if the output helper
     * actually supports placing data on the clipboard.
     * @return true if the data/image for a page can be pasted to the clipboard otherwise
     *  false is returned
     */
    public boolean supportsGettingDataForClipboard() {
        return false;
    }
    
    /**
     * getDataForClipboard returns data to be used on the clipboard
     * @return the clipboard data or null depending on the state of the OutputHelper
     */
    public ByteArrayOutputStream getDataForClipboard()
    throws OutputHelperProcessingException {
        return null;
    }
    
    /**
     * Release the resources held by the output helper
     */
    public void release()
    throws OutputHelperProcessingException {
        
    }
}
