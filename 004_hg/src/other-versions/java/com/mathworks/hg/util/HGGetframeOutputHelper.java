package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.print.PrintUtilities;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.desk.DTTitleBar;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

/**
 * The portion of the Raster helper which generates data in a memory buffer
 *
 */
public class HGGetframeOutputHelper extends OutputHelper {

    private Exception fException;
    private Container fContainer;
    private BufferedImage fBufferedImage;

    /**
     * Creates a helper that renders the given container at screen resolution.
     * @param container the container to print
     */
    public HGGetframeOutputHelper(final Container container) {
        super(new MPrintJob());
        
        // Screen DPI is used so the output matches what is shown on screen pixel for pixel.
        fPrintJob.setDPI(GraphicsDeviceUtilities.getDefaultScreenResolution());

        fPrintJob.setDesired_Width(container.getWidth());
        fPrintJob.setDesired_Height(container.getHeight());
        fPrintJob.setTransparent(false); // snapshots are opaque
        fContainer = container;
     }
    
    public static BufferedImage getFrameImage(Component figComponent, boolean bFullWindow) throws OutputHelperProcessingException{
        
        if (figComponent == null) {
            return null;
        }
        
        // Must run on the EDT; generateOutput then calls invokeAndWait from here.
        assert SwingUtilities.isEventDispatchThread();
        
        Window figWindow = (Window) SwingUtilities.getWindowAncestor(figComponent);
        if (figWindow == null) {
            return null;
        }
        
        Container containerToUse; 
        if( bFullWindow ){
            containerToUse = figWindow;
        }else{
            // Only the direct parent of the figure component is captured when the full window is
            // not wanted.
            containerToUse = figComponent.getParent();
        }
        
        if (containerToUse == null) {
            return null;
        }

        HGGetframeOutputHelper grOutHelper = new HGGetframeOutputHelper(containerToUse);
        grOutHelper.open(null);
        grOutHelper.generateOutput(null);
        grOutHelper.close();
        BufferedImage figImage = grOutHelper.getBufferedImage();
        // Release only nulls the helper's field, so figImage stays valid.
        grOutHelper.release();
        
        if( bFullWindow && PlatformInfo.isMacintosh() ){
            // On the Mac, paint a generic title bar onto the top of the image.

            DTTitleBar titleBar = new DTTitleBar(false,false,false,"GetFrame");
            // 23 pixels is the title bar height painted over the top of the snapshot; it draws
            // over content rather than adding space.
            titleBar.setSize(figImage.getWidth(), 23);
            titleBar.setLocation(0,0);
            if( figWindow instanceof Frame ){
                Frame tempFrame = (Frame) figWindow;
                titleBar.setTitle(tempFrame.getTitle());
            }
            titleBar.doLayout();
            Graphics g = figImage.getGraphics();
            titleBar.paint(g);
            g.dispose();
        }
        
        return figImage;
    }

    /**
     * No-op; the container is given in the constructor.
     */
    @Override
    public void open(FigurePanelContainer figurePanelContainer) throws OutputHelperProcessingException {
    }

    @Override
    public void generateOutput(FigurePanelContainer figurePanelContainer) throws OutputHelperProcessingException {
    	
    	assert(figurePanelContainer == null); //The container is passed in the constructor instead
    	
    	// Checked before the EDT runnable; validateContainerSize runs inside it.
    	validateContainerState(fContainer);

        double resolutionToUse = fPrintJob.getDPI();
        assert( resolutionToUse > 0 );
        
        fException = null;        
        
        try{
        	AWTUtilities.invokeAndWait( new Runnable(){
	            @Override
	            public void run() {
	            	assert(GraphicsEnvironment.isHeadless() || fContainer.isDisplayable()) : "Expected the container to be displayable before generating output.";
	            	validateContainerSize(fContainer);
	            	
	                int desiredWidth = fContainer.getWidth();
	                int desiredHeight = fContainer.getHeight();
	                
	                if (!GraphicsEnvironment.isHeadless()) {
	                	// A displayable container gives an image compatible with the screen; the
	                	// cast assumes createImage returns a BufferedImage.
	                	fBufferedImage = (BufferedImage) fContainer.createImage(desiredWidth, desiredHeight);
	                } else {
	                	fBufferedImage = new BufferedImage(desiredWidth, desiredHeight, BufferedImage.TYPE_INT_RGB);
	                }  
	                
	                assert(fBufferedImage != null) : "Unable to create a buffered image of size " + desiredWidth +" x " + desiredHeight;
	                
	                Graphics2D g2d = fBufferedImage.createGraphics();
	                Dimension containerSize = fContainer.getSize();
	                Rectangle printAreaRect = new Rectangle(0, 0, desiredWidth, desiredHeight);
	                PrintUtilities.setGraphicsPosition(g2d, containerSize, printAreaRect);
	                
                	prePrint(fContainer);
                	try {
                		fContainer.printAll(g2d);
                	} catch (Exception e) {
                		// Failures inside printAll are kept in a field and thrown again on the
                		// calling thread after invokeAndWait returns.
                		fException = e;
                	} finally {
                		// postPrint always runs so the changes made by prePrint are undone even
                		// when printing fails.
                		postPrint();
                	}
	               
	                g2d.dispose();
	            }
        	});
        	
        	if (fException != null) {
                // Throw exception derived from error in the EDT.
        	    throw fException;
        	}
	        
        } catch (OutOfMemoryError e) {

            // Report running out of memory as a raster size problem.
            throw new OutputHelperProcessingException(new RasterSizeException(e));
        } catch (Throwable e) {
        	 // Every other failure, including the one thrown again from the EDT, is wrapped into
        	 // the helper's exception type.
        	 throw new OutputHelperProcessingException(e);
        }
    }

    /**
     *  No-op.
     */
    @Override
    public void close() throws OutputHelperProcessingException {
    }

    /**
     * GetFrame does support being able to obtain c data from the buffered image like this.
     */
    @Override
    public boolean supportsGettingCDataFromBufferedImage() {
        return true;
    }

    /**
     * The final buffered image is returned as-is so the caller can decide when and how to convert it. Support returning
     * the data for clipboard directly as well.
     */
    @Override
    public BufferedImage getBufferedImage() throws OutputHelperProcessingException {
        return fBufferedImage;
    }

    /**
     * GetFrame can support getting clipboard data in a generic ByteArrayOutputStream.
     * This is the same as supportsGettingCDataFromBufferedImage => true
     */
    @Override
    public boolean supportsGettingDataForClipboard(){
        return supportsGettingCDataFromBufferedImage();
    }
    
    /**
     * The BufferedImage is converted to a generic ByteArrayOutputStream representation
     *
     * @throws OutputHelperProcessingException if an error occurs
     */
    @Override
    public ByteArrayOutputStream getDataForClipboard() throws OutputHelperProcessingException {
        ByteArrayOutputStream bos = null;
        if( (fBufferedImage != null) && (fBufferedImage.getWidth() > 0) && (fBufferedImage.getHeight() > 0)){
            bos = new ByteArrayOutputStream();
            try{
                Iterator iter = null;
                String[] imageWriterFormatTypes = new String[]{"png", "jpg", "gif", "bmp"};
                String formatToUse = "";
                int count = 0;
                // Stops at the first format that has any writer, but PNG is always what gets
                // written.
                do{
                    String formatType = imageWriterFormatTypes[count];
                    iter = ImageIO.getImageWritersByFormatName(formatType);
                    if( iter.hasNext()){
                        formatToUse = imageWriterFormatTypes[count];
                    }
                    count++;
                }while( (formatToUse.isEmpty()) && (count < imageWriterFormatTypes.length));
                
                if( !formatToUse.isEmpty() ){
                    ImageIO.write( fBufferedImage, "png", bos);
                    bos.flush();
                } else {
                    throw new OutputHelperProcessingException( sRasterHelperInfo.getString("raster.insufficientImageSupportForClipboard"));
                }
            }catch(IOException ioe){
                // An IO failure becomes null and is reported by the generic error below.
                bos = null;
            }
        }
       
        if( bos == null ){
            throw new OutputHelperProcessingException( sRasterHelperInfo.getString("raster.errorRetrievingRasterDataForClipboard") );
        }
        
        return bos;
    }

    
    /**
     * Release any resources held by this object
     */
    @Override
    public void release() throws OutputHelperProcessingException {
        // After release, getBufferedImage returns null and getDataForClipboard throws.
        this.fBufferedImage = null;
   }
    
    private static ResourceBundle sRasterHelperInfo = ResourceBundle.getBundle("com.mathworks.hg.util.resources.RES_rasterhelper");
    
    /**
     * An exception to indicate that the raster attempted to pass the limit on its allotted size.
     */
    public static class RasterSizeException extends Exception {

        public RasterSizeException(Throwable cause) {
            super(cause);
        }

    }

}
