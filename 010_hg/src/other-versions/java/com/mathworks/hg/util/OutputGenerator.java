package com.mathworks.hg.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * Wrapper around a means of generating output into a graphics context.
 */
public interface OutputGenerator
{
    // Indicate on behalf of the creator whether or not this instance can generate output for the clipboard
    boolean CLIPBOARD = true; boolean NOCLIPBOARD = false;
    // Indicate on behalf of the creator whether or not this instance can generate output for multiple pages
    boolean MULTIPAGE = true; boolean NOMULTIPAGE = false;
    // Indicate on behalf of the creator whether or not this instance can generate CDATA from a buffered image
    boolean GETCDATA = true; boolean NOGETCDATA = false;

    /**
     * Open the output-generator and return a graphics context that renders to the output.
     *
     * @param aDriver            The driver name
     * @param aComponentBounds   The computed bounds for the output
     * @param aoutputFilename    The output-filename to output to
     * @param theJob             The MPrintJob object
     * @return Graphics The graphics context that renders to the output-medium
     */
    Graphics open(String aDriver, Rectangle aComponentBounds, String aoutputFilename, MPrintJob theJob) throws OutputHelperProcessingException;

    /**
     * Set the required output format for output instances of this object.
     *
     * @param extension The desired output format
     * @param theJob    The MPrintJob object
     */
    void setFormat(String extension, MPrintJob theJob);

    /**
     * Set the size of the output and hence graphics context which is used for rendering.
     * The size is in pixels.
     *
     * @param width The width in pixels the output is to be
     * @param height The height in pixels the output is to be
     */
    void setSize(int width, int height);
    
    /**
     * Set the object where the output would go
     *
     * @param theLiquidFilename The filename that the output will be directed to
     */
    OutputStream setDestination(String theLiquidFilename) throws FileNotFoundException;


    /**
     * Create a new graphics context for the format set on this instance.
     *
     * @return Graphics A new graphics context to write to after parameters have been set
     */
    Graphics createGraphicsForFormat();

    /**
     * Begin or end a page of the output
     *
     * @param beginPage If false we are calling 'endPage' - Otherwise we are calling 'beginPage'
     */
    void doPage(boolean beginPage);

    /**
     * Close this stream doing any cleanup necessary
     */
    void close();
}
