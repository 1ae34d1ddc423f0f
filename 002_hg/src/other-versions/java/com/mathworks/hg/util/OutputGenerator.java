package com.mathworks.hg.util;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.FileNotFoundException;
import java.io.OutputStream;

/**
 * OutputGenerator is the interface with the help of which
 * the helpers work with the different raster/vector drivers.
 * The driver-specific calls should go thru the implementation of this interface.
 */
public interface OutputGenerator {
    
    // ----------------------------------------------------------------------------
    
    public boolean CLIPBOARD = true;

    /**
     * These named booleans only make constructor arguments readable; each pair is just true and
     * false.
     */
    public boolean NOCLIPBOARD = false;

    public boolean MULTIPAGE = true;

    public boolean NOMULTIPAGE = false;

    public boolean GETCDATA = true;

    public boolean NOGETCDATA = false;
    
    // ----------------------------------------------------------------------------

    /**
     * @return returns a graphics associated specifically to the driver.
     */
    public Graphics open( String format, Rectangle bounds, String filename )
        throws OutputHelperProcessingException;
        
	/**
	 * Set the output format.
	 * 
	 * @param format java.lang.String giving the device name
	 */
	public void setFormat(String format);

	/**
	 * Sets the size of the output graphics .
	 * 
	 * @param width int
	 * @param height int
	 */
	public void setSize(int width, int height);

	/**
	 * Sets the destination to which the output is being written.
	 * 
	 * @param destination java.lang.String
	 */
	public OutputStream setDestination(String destination) throws FileNotFoundException;

    /***
     * @return the graphics associated specifically to the driver.
     */
    public Graphics createGraphicsForFormat();
    
    /** 
     * Called to start or end a page in the driver. The OutputHelper keeps track
     * whether the driver supports multiple pages. If true then it can call this method.  
     */
    public void doPage( boolean multiPageFlag );

    /**
     * Closes the driver.
     */
    public void close();

}
