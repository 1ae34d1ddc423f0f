/*
 * Produces vector output (.eps, .ps, .pdf, .emf, .svg) for a print job by driving an
 * OutputGenerator chosen from a static driver-name table. The constructor resolves the job's
 * driver to an OutputGeneratorCreatorInfo, which also answers the multi-page, clipboard and
 * image-data capability queries. open creates the generator and a Graphics sized from the paper
 * position. beginPage and endPage bracket pages only for multi-page formats, and generateOutput
 * paints the figure panel into that Graphics on the AWT event thread. open must come before the
 * page, output and close calls, since it sets the generator and Graphics they use.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.GraphicsDeviceUtilities;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

//--------------------------------------------------------------------------

/**
 * <code>HGVectorOutputHelper</code> implementation of OutputHelper for Vector graphics drivers (such
 * as eps, eps2c, pdfwrite, meta, etc).
 *
 */
public class HGVectorOutputHelper extends OutputHelper
{
    public String                   fDebugStatus;
    /**
     * Kept here because the superclass constructor does not store the job.
     */
    protected MPrintJob             fPrintJob;
    private OutputGenerator         fOutputGenerator;
    private java.awt.Graphics       fGraphics;
    /**
     * Set once in the constructor and never null after it returns; every capability query
     * delegates to it.
     */
    private OutputGeneratorCreatorInfo  fCreatorInfo;
    private boolean                 fSupportsCDataFromBufferedImage;
    private boolean                 fSupportsMultiplePages;
    private java.awt.image.BufferedImage    fBufImg;
    
    // ----------------------------------------------------------------------------
    
    public HGVectorOutputHelper( MPrintJob printJob )
        throws OutputHelperInstantiationException
    {
        super( printJob );
        fPrintJob = printJob;
        // The lookup runs at construction, so an unsupported driver fails before any output is
        // opened. For example "prn" has no entry here and is rejected with the bundle's
        // unknown-driver text followed by the name.
        fCreatorInfo = lookupCreatorInfoForDriver( fPrintJob.getDriver() );
        if ( fCreatorInfo == null ) {
            throw new OutputHelperInstantiationException(
                        sVectorHelperInfo.getString("vector.unknownDriver") + " " + fPrintJob.getDriver() );
        }
    }
    
    // ----------------------------------------------------------------------------
    
    public void open()
        throws OutputHelperProcessingException
    {
        // A new generator comes from the driver's info on each open. The paper position is then
        // multiplied by the Java2D dpi and truncated by the int casts: at 72 dpi an X of 0.25
        // gives 18.0, and a Width of 1.3 gives 93.6, which becomes 93.
        fOutputGenerator = fCreatorInfo.createGenerator();
        // get print area in Java dpi
        double x = fPrintJob.getPaperPosition_X() * getJAVA2D_DPI();
        double y = fPrintJob.getPaperPosition_Y() * getJAVA2D_DPI();
        double w = fPrintJob.getPaperPosition_Width() * getJAVA2D_DPI();
        double h = fPrintJob.getPaperPosition_Height() * getJAVA2D_DPI();
        
        // The returned Graphics is kept for generateOutput, which casts it to Graphics2D.
        fGraphics = fOutputGenerator.open( fPrintJob.getDriver(),
                new java.awt.Rectangle( (int)x, (int)y, (int)w, (int)h ),
                fPrintJob.getFilename() );
    }
    
    // ----------------------------------------------------------------------------
    
    public void beginPage()
        throws OutputHelperProcessingException
    {
        // Only the pdfwrite and ps drivers map to multi-page infos, so for eps, meta and svg this
        // does nothing.
        if (supportsMultiplePages()) {
            fOutputGenerator.doPage( OutputGenerator.MULTIPAGE );
        }
    }
    
    // ----------------------------------------------------------------------------
    
    public void generateOutput( final FigurePanelContainer container )
        throws OutputHelperProcessingException
    {
        // Throws before any drawing if the target container is not displayable.
        validateContainerState( container.getTargetContainer() );

        final Graphics2D g2d = (Graphics2D)fGraphics;
        // scale the g2d from the Java dpi to the screen dpi
        double jdpi = getJAVA2D_DPI();
        double ddpi = GraphicsDeviceUtilities.getDefaultScreenResolution();
        // With a Java2D dpi of 72 and a screen resolution of 96, the factor is 0.75; scale
        // composes it onto the Graphics' current transform.
        double scale = jdpi / ddpi;
        g2d.scale( scale, scale );
        
        // The one-element array lets the anonymous Runnable hand back the exception returned by
        // printFigurePanel, since the Runnable cannot assign a local of the enclosing method.
        final Exception[] exception = new Exception[]{null};
        Throwable throwable = null;
        try {
        	// Painting runs on the AWT event thread, and this call blocks until it finishes;
        	// anything thrown by the wait itself is captured in throwable.
        	AWTUtilities.invokeAndWait( new Runnable() {
                // The assert only fires when assertions are enabled; validateContainerState has
                // already checked displayability on the calling thread.
                public void run() {
                    /*
                    * The destination container must be displayable for vector output
                    * to be generated.
                    */
                    assert container.getTargetContainer().isDisplayable() :
                        "Expected the container to be displayable before generating output.";
                    
                    exception[0] = container.printFigurePanel( g2d, fPrintJob.isShowUI(), fPrintJob.isDebugMode() );
                }
            } );
        } catch ( final Throwable t ) {
        	throwable = t;
        }
        
        // An exception returned by printFigurePanel is reported ahead of one thrown by
        // invokeAndWait; both are wrapped in OutputHelperProcessingException.
        if ( exception[0] != null ) {
            throw new OutputHelperProcessingException( exception[0] );
        }
        if ( throwable != null ) {
            throw new OutputHelperProcessingException( throwable );
        }
    }
    
    // ----------------------------------------------------------------------------
    
    public void endPage()
        throws OutputHelperProcessingException
    {
        // Uses the same multi-page condition as beginPage, so begin and end calls stay paired.
        if ( supportsMultiplePages() ) {
            fOutputGenerator.doPage( OutputGenerator.NOMULTIPAGE );
        }
    }
    
    // ----------------------------------------------------------------------------
    
    public void close()
        throws OutputHelperProcessingException
    {
        // Once the generator is cleared, a later close or page call needs another open first.
        fOutputGenerator.close();
        fOutputGenerator = null;
    }
    
    // ----------------------------------------------------------------------------
    
    public boolean supportsGettingCDataFromBufferedImage()
    {
        // All five creator infos carry NOGETCDATA, so this returns false for every supported
        // driver.
        return fCreatorInfo.isCDataFromBufferedImageSupported();
    }
    
    // ----------------------------------------------------------------------------
    
    public BufferedImage getBufferedImage()
        throws OutputHelperProcessingException
    {
        return null;
    }
    
    // ----------------------------------------------------------------------------
    
    public boolean supportsMultiplePages()
    {
        return fCreatorInfo.isMultiplePagesSupported();
    }
    
    // ----------------------------------------------------------------------------
    
    public boolean supportsGettingDataForClipboard()
    {
        // True for meta, pdfwrite and svg; false for the eps and ps families.
        return fCreatorInfo.isClipboardSupported();
    }
    
    // ----------------------------------------------------------------------------
    
    public ByteArrayOutputStream getDataForClipboard()
        throws OutputHelperProcessingException
    {
        return null;
    }
    
    // ----------------------------------------------------------------------------
    
    public void release()
        throws OutputHelperProcessingException
    {
    }
    
    // ----------------------------------------------------------------------------
    
    private static OutputGeneratorCreatorInfo lookupCreatorInfoForDriver( String driver )
    {
        // Returns null for a name with no entry. That includes null itself, which HashMap accepts
        // as a key.
        return sDriverToCreatorMap.get( driver );
    }
    
    // ----------------------------------------------------------------------------
    
    private static java.util.ResourceBundle sVectorHelperInfo =
        java.util.ResourceBundle.getBundle( "com.mathworks.hg.util.resources.RES_vectorhelper" );
    
    // Contains mapping from Driver-name --> OutputGeneratorCreatorInfo.  This
    // is the extendability point of this class.  One creates a helper
    // implementation, adds the driver info to the GeneratorCreatorInfo, and adds
    // that to the map here.
    private static final Map<String, OutputGeneratorCreatorInfo> sDriverToCreatorMap;
    
    // Known attributes for creating generators
    private static final FreehepCreator         freehepCreator          = new FreehepCreator();
    /**
     * The file extension comes first, and the three trailing arguments are the clipboard,
     * multi-page and image-data flags from OutputGenerator. All five infos share one
     * FreehepCreator instance.
     */
    private static final OutputGeneratorCreatorInfo  sEMFCreatorInfo 
        = new OutputGeneratorCreatorInfo(
                ".emf", freehepCreator, OutputGenerator.CLIPBOARD, OutputGenerator.NOMULTIPAGE, OutputGenerator.NOGETCDATA );
    
    private static final OutputGeneratorCreatorInfo  sEPSCreatorInfo 
        = new OutputGeneratorCreatorInfo(
                ".eps", freehepCreator, OutputGenerator.NOCLIPBOARD, OutputGenerator.NOMULTIPAGE, OutputGenerator.NOGETCDATA );
    
    private static final OutputGeneratorCreatorInfo  sPDFCreatorInfo 
        = new OutputGeneratorCreatorInfo(
                ".pdf", freehepCreator, OutputGenerator.CLIPBOARD, OutputGenerator.MULTIPAGE, OutputGenerator.NOGETCDATA );
    
    private static final OutputGeneratorCreatorInfo  sPSCreatorInfo 
        = new OutputGeneratorCreatorInfo(
                ".ps", freehepCreator, OutputGenerator.NOCLIPBOARD, OutputGenerator.MULTIPAGE, OutputGenerator.NOGETCDATA );
    
    private static final OutputGeneratorCreatorInfo  sSVGCreatorInfo 
        = new OutputGeneratorCreatorInfo(
                ".svg", freehepCreator, OutputGenerator.CLIPBOARD, OutputGenerator.NOMULTIPAGE, OutputGenerator.NOGETCDATA );
    
    
    static {
        // This block must stay after the creator-info fields. Static initializers run in source
        // order, so placing it earlier would fill the map with nulls.
        sDriverToCreatorMap = new HashMap<String, OutputGeneratorCreatorInfo>();
        sDriverToCreatorMap.put( "meta",    sEMFCreatorInfo );
        sDriverToCreatorMap.put( "eps",     sEPSCreatorInfo );
        // Several driver names share one info object: all four eps variants use sEPSCreatorInfo,
        // and the four ps variants below use sPSCreatorInfo.
        sDriverToCreatorMap.put( "eps2",    sEPSCreatorInfo );
        sDriverToCreatorMap.put( "epsc",    sEPSCreatorInfo );
        sDriverToCreatorMap.put( "eps2c",   sEPSCreatorInfo );
        sDriverToCreatorMap.put( "pdfwrite",sPDFCreatorInfo );
        sDriverToCreatorMap.put( "ps",      sPSCreatorInfo );
        sDriverToCreatorMap.put( "ps2",     sPSCreatorInfo );
        sDriverToCreatorMap.put( "psc",     sPSCreatorInfo );
        sDriverToCreatorMap.put( "ps2c",    sPSCreatorInfo );
        sDriverToCreatorMap.put( "svg",     sSVGCreatorInfo );
    }
}
