package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;
import com.mathworks.jmi.NativeMatlab;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.nio.file.Paths;
import java.util.NoSuchElementException;
import java.util.Scanner;

import org.apache.fop.apps.FOPException;
import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.AbstractPSDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;
import org.apache.xmlgraphics.ps.PSGenerator;

/**
 * Top of the chain code to produce vector PostScript Graphics2D objects.
 * 
 * in a form that can be used with Apache FOP.
 * This is a very simple class that just sets up the right list of decorators
 * to render 2D graphics to a PostScript front end called MWPSGraphics2D
 */
public class FOPPSVectorStrategy extends BaseVectorStrategy {
    
    /** A class derived from PSDocumentGraphics2D which skips the file header
    and the procsets when appending to an existing PostScript file, and which
    installs our own PS generators in setupDocument.*/
    private class MWPSDocumentGraphics2D extends PSDocumentGraphics2D
    {
        private int fLanguageLevel = 3;
        private boolean fTightBBox = true;
        
        public MWPSDocumentGraphics2D(boolean textAsShapes, int languageLevel, boolean tightBBox) 
        {
            super(textAsShapes); 
            fLanguageLevel = languageLevel;
            fTightBBox = tightBBox;
        }
    
        /**
         * In append mode the target file already holds the procsets, so writing them again would
         * repeat them ahead of the appended pages.
         */
        protected void writeProcSets() throws IOException 
        {
            if ( ! fAppend ) {
                super.writeProcSets();
            }
        }
        
        /**
         * Fills in the fields the parent would normally set, but takes the starting page count
         * from fPageCount. For an appended job this continues the page numbering read from the
         * existing file instead of restarting at zero.
         */
        public void setupDocument(OutputStream outputStream, int width, int height) throws IOException 
        {
            this.width = width;
            this.height = height;
            pagecount = fPageCount;
            pagePending = false;
            // A tight bounding box needs the generator that reserves a BoundingBox line and later
            // overwrites it in place. Otherwise the plain generator that only rewrites the title
            // is used.
            if (fTightBBox) {
                setPSGenerator(new BBoxPSGenerator(outputStream));
            } else {
                setPSGenerator(new CustomPSGenerator(outputStream));
            }
            // The header is left out when appending, because the file already begins with one and
            // a second header in the middle would break the DSC structure.
            if ( ! fAppend ) {
                writeFileHeader();
            }
        }
    
        /**
         * Our version of this method makes sure that our language level is set 
         * before we go out an install the PSGenerator.
         * @param gen
         */
        public void setPSGenerator(PSGenerator gen) {
            // The level has to be set on the generator before the parent installs it, because the
            // parent may write level-dependent output as soon as it gets the generator.
            gen.setPSLevel(fLanguageLevel);
            super.setPSGenerator(gen);
        }
        
        public Graphics create() {
            Graphics gr = super.create();
            // Every graphics object handed out is wrapped in MWPSGraphics2D. endPage and endJob
            // depend on this, since they cast the undecorated graphics to that type.
            return MWPSGraphics2D.createFromGraphics(gr, this);
        }
    }
    
    // The PS Generator is the parent of two different classes. This is the
    // base class of the generator, which is overloaded to allow for the 
    // change in PS title
    protected class CustomPSGenerator extends PSGenerator
    {
        CustomPSGenerator(OutputStream output) {
            super(output);
        }
        
        public void writeDSCComment(String comment, Object[] values) throws IOException {
            // The title comment is emitted directly after Creator, using the job's filename with
            // backslashes turned into forward slashes. Any Title the parent writes on its own is
            // dropped below, so the title appears exactly once.
            if ( comment.equals("Creator") ) {
                super.writeDSCComment("Creator",
                        new Object[] { "MATLAB, The Mathworks, Inc. Version " +  
                                       NativeMatlab.GetMatlabVersion() + ". Operating System: " +
                                       System.getProperty("os.name")});
                super.writeDSCComment("Title", 
                        new Object[] {fFilename.replace("\\", "/")});
            }
            else if ( comment.equals("Title") ) {
                return;
            }
            else {
                super.writeDSCComment(comment, values);
            }
        }
        
        /** Writes a line of text followed by the platform line separator.
         */
        public void writeln(String txt) throws IOException {
            write(txt);
            write(System.lineSeparator());
        }
        
    }
    
    // This class is a derivative of the base class above. It is modified
    // to use the bounding information from the bboxCapture instance to write
    // the bounding information to the file
    protected class BBoxPSGenerator extends CustomPSGenerator
    {
        BBoxPSGenerator(OutputStream outputStream) {
            super(outputStream);
        }
        
        /**
         * When the Trailer comment is written, the captured bounds are written as well. Either the
         * placeholder reserved earlier is patched in place, or, with no channel or recorded
         * position, a BoundingBox comment is added to the trailer.
         */
        public void writeDSCComment(String comment) throws IOException 
        {
            super.writeDSCComment(comment);

            if ( comment.equals("Trailer") ) {
                
                Integer[] bboxArray = bboxCapture.getBBoxArray();
                if ( bboxArray != null )
                {
                    // An fBBoxPos of 0 counts as "no position recorded", so a BoundingBox on the
                    // very first line of a file would never be patched.
                    if ( fFileChannel != null && fBBoxPos > 0 ) {
                        // Flush to the end of the buffer so that all of the
                        // data is already in the file
                        flush();
                        long save = fFileChannel.position();

                        fFileChannel.position(fBBoxPos);
                        
                        // Make sure we have the last BBox we read to start
                        // clear as otherwise we will have garbage
                        writeln(String.format("%%%%BoundingBox: %5d %5d %5d %5d", bboxArray[0], bboxArray[1], bboxArray[2], bboxArray[3]));
                        flush();
                        
                        // Reseek to the right position for new data
                        fFileChannel.position(save);
                    }
                    else {
                        super.writeDSCComment("BoundingBox", bboxArray);
                    }
                }
            }            
        }

        /**
         * A BoundingBox from the header is never written as given. With a channel available, a
         * fixed-width all-zero line is reserved and its offset is kept for the trailer to
         * overwrite. Without a channel nothing is written here, and the box appears only in the
         * trailer.
         */
        public void writeDSCComment(String comment, Object[] values) throws IOException {
            if ( comment.equals("BoundingBox") ) {
                
                if ( fFileChannel != null ) 
                {
                    // Flushing first makes the channel position equal to the logical output
                    // position, so fBBoxPos points exactly at the placeholder.
                    flush();
                    fBBoxPos = fFileChannel.position();
                    
                    // Write a placeholder BoundingBox which is overwritten
                    // once the trailer is reached
                    writeln(String.format("%%%%BoundingBox: %5d %5d %5d %5d", 0, 0, 0, 0));
                    flush();
                }
            } else {
                super.writeDSCComment(comment, values);
            }
        }

    }
    
    // Configuration Variables
    private int fLanguageLevel = 3;
    protected boolean fIsGrayscale;
    
    // Captures the bounds of everything drawn when a tight bounding box
    // is requested.
    protected BoundingBoxCaptureGraphics bboxCapture = null;
    
    // Because of our funkiness with the PSDocumentGraphics object we have
    // to hang onto the filename so we can have it in the PS comment
    private String fFilename = null;
    
    // Because of our PSAppend operations we have to hang onto a filechannel
    // and the file so we can seek back within the file and do the append.
    private FileChannel fFileChannel;
    private RandomAccessFile fFile;
    
    public FOPPSVectorStrategy(int languageLevel, boolean isGrayscale) 
    {
        fLanguageLevel = languageLevel;
        fIsGrayscale = isGrayscale;
    }
    
    // Method which should be in every PS strategy to ask for the 
    // PS level for a printing strategy.
    public int getLanguageLevel() {
        return fLanguageLevel;
    }
    
    // Method which should be in every PS strategy to ask for the grayscale setting
    public boolean isGrayscale() {
        return fIsGrayscale;
    }
    
    
    // ==================================================================
    // Direct PS Append Support
    // ==================================================================
    
    protected int fPageCount = 0;
    protected Rectangle2D fAppendingBBox = null;
    /**
     * File offset of the BoundingBox line that the trailer overwrites. It is set either by the
     * placeholder writer or by the append scan.
     */
    long fBBoxPos;
    /**
     * Set from the print job in startJob. It must be set before setupDocument, which reads it to
     * decide whether to skip the header and procsets.
     */
    boolean fAppend;
    
    // ==================================================================
    
     
    // ==================================================================
    // Base Class ProtoTypes
    // ==================================================================
    
    /** This routine actually creates the right graphics 2D
     *  implementation.
     */
    protected AbstractPSDocumentGraphics2D createGraphics(boolean forceTextToShapes,
            int languageLevel, boolean tightBBox) 
    {
        return new MWPSDocumentGraphics2D(forceTextToShapes,languageLevel, tightBBox);
    }
    
    protected Dimension getDocumentSize(MPrintJob printJob) {
        return printJob.getRoundedPaperSizeInPoints();
    }
    
    /**
     * The paper position's x and y give the render origin, so the figure lands at its position on
     * a page of full document size.
     */
    protected java.awt.geom.Point2D getOutputOrigin(MPrintJob printJob) {
        // Since we can't mutate the printjob to allow us to 
        // Place the output where we want we will make use of
        // our knowledge of documentSize vs paperSize 
        // to allow us to change render location
        Rectangle2D paperPositionInPoints = printJob.getPaperPositionInPoints();
        return new Point2D.Double(paperPositionInPoints.getX(), paperPositionInPoints.getY());
    }
    
    // ==================================================================
   
    public Graphics startJob(MPrintJob printJob, OutputStream stream, 
                FigurePanelContainer fpc) 
        throws OutputProcessingException {
        /*
         * Check whether the TeX fonts can be loaded *before* creating the graphics.
         */
        boolean texFontsMissing = !FOPFontConfigurator.canLoadTexFonts();
        /*
         * Create the actual Graphics2D object for populating the PS file.
         */
        fFilename = printJob.getFilename();
        fAppend = printJob.getPostScriptAppend();
        boolean noImages = texFontsMissing || printJob.isOpenGLRenderer();
        
        AbstractPSDocumentGraphics2D psGraphics =
                createGraphics(noImages,fLanguageLevel, printJob.getPostScriptTightBBox()); 
        
        // Configure the PS fonts unless text is drawn as shapes
        if (!noImages) {
            try {
                FOPFontConfigurator.configurePSFonts(psGraphics, fpc);
            }
            catch (FOPException e) {
                throw new OutputProcessingException(e);
            }
        }
        
        // Now we need to wrap this with an interceptor which will enable us to get
        // rid of the character strings for HLE values
        StringReplaceOutputStream replaceStream =
                new StringReplaceOutputStream(stream);
        
        // Output passes through buffering and then string replacement. The replacement stream is
        // kept so that it can be handed to the MWPSGraphics2D as its CMYK fixer.
        BufferingOutputStream bufferStream = new BufferingOutputStream(replaceStream);
        Dimension size = getDocumentSize(printJob);
        try {
            // setupDocument writes the header at once, so the generator and the append state must
            // already be in place.
            psGraphics.setupDocument(bufferStream, size.width, size.height);
        } catch (java.io.IOException e) {
            throw new OutputProcessingException(e);
        }
        
        // Default Graphics
        psGraphics.setGraphicContext(new GraphicContext());
        

        // Calculate render location
        Point2D renderLocation = getOutputOrigin(printJob);
        Rectangle2D paperPositionInPoints = printJob.getPaperPositionInPoints();
        Rectangle2D pagePosition = new Rectangle2D.Double(renderLocation.getX(),
                                                          renderLocation.getY(),
                                                          paperPositionInPoints.getWidth(),
                                                          paperPositionInPoints.getHeight());  
        
        // Convert the page position to Java coordinates.
        Rectangle2D outputPosSizeInPoints = 
                PrintUtilities.pagePositionToJavaPosition(size, pagePosition); 
        PrintUtilities.setGraphicsPosition(psGraphics, printJob.getSourceSize(), 
                                           outputPosSizeInPoints);
        
        Graphics printedGraphics = ((Graphics) psGraphics).create();
        
        // Send in the CMYK Stream fixer since it has to be done
        // at the stream level.
        if (printedGraphics instanceof MWPSGraphics2D) 
        {
            ((MWPSGraphics2D) printedGraphics).setCMYKStreamFixer(replaceStream);
        }
        
        // The decorators wrap from the inside out. The last one created is the first to see a
        // drawing call, so the bounding box capture and the gray conversion see everything before
        // the other conversions.
        TextRenderingGraphics2D renderedTextGraphics = new TextRenderingGraphics2D(printedGraphics);
        RenderedImageDrawingGraphics2D renderedImageGraphics = new RenderedImageDrawingGraphics2D(renderedTextGraphics);
        ImageScalingGraphics2D psGraphicsImg = new ImageScalingGraphics2D(renderedImageGraphics);
        
        // @@TODO: Need a different pen offset for printing
        PenOffsetGraphics2D psGraphics2DOffset = new PenOffsetGraphics2D(psGraphicsImg);
        
        TextureLimitingGraphics2D texturedPenGraphics = null;
        if (printJob.getEnhanceTextures())
        {
            ImageUpsamplingGraphics2D psGraphics2DUpsample = new
                    ImageUpsamplingGraphics2D(psGraphics2DOffset);
            // The extra 0 argument applies only when textures are upsampled.
            texturedPenGraphics = new TextureLimitingGraphics2D( psGraphics2DUpsample,0);
        }
        else
        {
            texturedPenGraphics = new TextureLimitingGraphics2D(psGraphics2DOffset);
        }
        
        ColorConvertingGraphics2D hgColorConverter = new ColorConvertingGraphics2D(
                texturedPenGraphics, new AlphaCompositer());
        PaintConvertingGraphics2D paintConversion = new PaintConvertingGraphics2D(hgColorConverter);                                                    
        Graphics2DDecorator ps2DDecorator = new ZeroSizeFontGraphics2D(paintConversion);
        
        // The capture is kept in a field because BBoxPSGenerator reads it when the trailer is
        // written. Non-tight jobs clear it so that bounds from an earlier job do not carry over.
        if ( printJob.getPostScriptTightBBox() ) {
            ps2DDecorator = new BoundingBoxCaptureGraphics(ps2DDecorator, 
                                                           getDocumentSize(printJob),
                                                           ! printJob.getTransparent(),
                                                           printJob.getDesired_Width(),
                                                           printJob.getDesired_Height());
            bboxCapture =  (BoundingBoxCaptureGraphics) ps2DDecorator;
            
            // Make sure that if we are doing an append job that we have already
            // read the old value so that we can include it.
            if ( fAppendingBBox != null ) {
                bboxCapture.includeBounds(fAppendingBBox);
            }
        }
        else {
            bboxCapture = null; 
        }
        
        // Gray conversion is the outermost layer, so colours are converted before any inner
        // decorator sees them.
        if ( isGrayscale()){
            ps2DDecorator = new ColorConvertingGraphics2D(ps2DDecorator,
                                                          new PSGrayColorConverter());
        }    
        
        return ps2DDecorator;
    }
    
    public void startPage(MPrintJob printJob, Graphics graphics, OutputStream stream) 
            throws OutputProcessingException {
        // Do nothing as we have already started the document.
    }
    
    public void endPage(Graphics graphics, OutputStream stream) 
        throws OutputProcessingException {
        // The graphics must be the decorator returned by startJob, because the cast to
        // MWPSGraphics2D on its undecorated graphics assumes that chain.
        Graphics2DDecorator decorator = (Graphics2DDecorator) graphics;

        if ( decorator != null ) {
            try {
                ((MWPSGraphics2D) decorator.getUndecoratedGraphics()).getRootDocument().nextPage();
            } catch (java.io.IOException e) {
                throw new OutputProcessingException(e);
            }
        }
    }
    
    public void endJob(Graphics graphics, OutputStream stream) 
        throws OutputProcessingException {
        Graphics2DDecorator decorator = (Graphics2DDecorator) graphics;
        boolean exceptionOccured = false;
        
        try
        {
            if ( decorator != null ) {
                ((MWPSGraphics2D) decorator.getUndecoratedGraphics()).getRootDocument().finish();
            }
        } catch (java.io.IOException e) {
            exceptionOccured = true;
            throw new OutputProcessingException(e);
        }
    finally {
        // In append mode closing the RandomAccessFile also closes its channel. Otherwise the
        // channel of the FileOutputStream is closed.
        if ( fFile != null ) {
            try {
                fFile.close();
            } catch (IOException e) {
                if ( ! exceptionOccured )
                    throw new OutputProcessingException(e);                    
            }
        }
        else if ( fFileChannel != null ) {
            try {
                fFileChannel.close();
            } catch (IOException e) {
                if ( ! exceptionOccured )
                    throw new OutputProcessingException(e);
            }
        }
    }
    }
    
    public OutputStream open(MPrintJob printJob, String filename) 
        throws OutputProcessingException {
        OutputStream os = null;
        
        try
        {
            if ( printJob.getPostScriptAppend() ) {
                os = handlePSAppend(filename);
            }
            else {
                os = new FileOutputStream(filename);
                // The channel is kept so that BBoxPSGenerator can record and seek back to the
                // BoundingBox placeholder.
                fFileChannel = ((FileOutputStream)os).getChannel();
            }
        } catch ( IOException  e) {
            throw new OutputProcessingException(e.getMessage());
        }   
        return new BufferedOutputStream(os);
    }
    
    // ==========================================================================
    // Append Support
    // ==========================================================================
    
    private OutputStream handlePSAppend(String filename) throws OutputProcessingException, IOException {
        OutputStream os;
        boolean succeeded = false;
        
        // If we are in append mode, then we need to take special action
        // so that we structure the file so that the DSC sections are correct.
        // But first check and make sure that we can actually open the file
        // before we go any further.
        Paths.get(filename);
        // Opening for reading first separates "does not exist" from other failures before the
        // read-write open.
        try {
            (new RandomAccessFile(filename, "r")).close();
        } catch (FileNotFoundException e) {
            throw new OutputProcessingException("MATLAB:print:FileDoesNotExistOrIsNotWritable");
        }
        
        // The try is just to make sure that if we get an exception
        // the file is closed and not left open for an "append" routine.
        try {
            long pos = 0;
            long thisPos;
            int lineCount = 0;
            boolean postScriptCorrect = false;
            int pages = -1;
            int headerLevel = 0;
            
            // Create a file object for the output
            // The FOP Classes seem to read files as sequential streams and to do
            // append in a file, we will have to 
            // re-position ourselves, so take a deep breath and use the NIO
            // file classes, thru the random access file (which is a little
            // reminscent of Basic) get them to get us a file object that lets
            // us read and write and then once we have the header information,
            // re-position ourselves near the trailer and refire up the FOP Classes
            try {
                fFile = new RandomAccessFile(filename, "rw");
            } catch (FileNotFoundException e) {
                // The error message is here just in case the file is deleted between the check and now.
                throw new OutputProcessingException("MATLAB:print:FileDoesNotExistOrIsNotWritable"); 
            }
    
            // Only the first 20 lines, or the lines up to %%EndComments, are treated as the
            // header.
            for ( ; lineCount < 20; ++lineCount )
            {
                String line = fFile.readLine();
                if ( line == null || line.startsWith("%%EndComments") ) {
                    break;
                }
                
                // Check for the Opening PS
                if ( line.startsWith("%!PS-Adobe-") ) {
                    postScriptCorrect = true;
                    
                    // Check for EPSF strings
                    if ( line.contains("EPSF") ) {
                        throw new OutputProcessingException("MATLAB:print:UnableToAppendEncapsulatedPostscriptFile");
                    }
                }
                // Check for the Bounding Box
                else if ( line.startsWith("%%BoundingBox:") ) {
                    // The line is patched in place only if it has the length of the fixed-width
                    // form; otherwise the box is written in the trailer.
                    if ( handleBoundingBox(new Scanner(line))
                         && line.length() == String.format("%%%%BoundingBox: %5d %5d %5d %5d", 0, 0, 0, 0).length() ) {
                        // pos holds the offset of the start of the current line, because it is
                        // updated only after each line has been processed.
                        fBBoxPos = pos;                        
                    }
                }
                // Check for the Language Level
                else if ( line.startsWith("%%LanguageLevel:") ) {
                    Scanner s = new Scanner(line);
                    s.next();
                    if ( s.hasNextInt() ) {
                        headerLevel = s.nextInt();
                    }
                }
                // Check For the Pages
                else if ( line.startsWith("%%Pages:")) {
                    pages = handlePages(new Scanner(line));
                }
                thisPos = fFile.getFilePointer();
                pos = thisPos;
            } //@@TODO: what if line == null & lineCount < 3?
            
            // Now we have completed the scan of the file, 
            if ( ! postScriptCorrect ) {
                throw new OutputProcessingException("MATLAB:print:DoesNotStartWithPSAdobe");
            }
            // A level of 0 means no readable %%LanguageLevel was found in the header.
            if ( headerLevel == 0 ) {
                throw new OutputProcessingException("MATLAB:print:DoesNotContainAValidVersionNumber");
            }
            // PS must be same or greater than what we are about to write out so that
            // the file remains valid.
            if ( headerLevel < fLanguageLevel ) {
                throw new OutputProcessingException("MATLAB:print:IncompatibleAppendLevels");
            }
            
            // Now skip to a position near the end of the file where
            // the trailer section should be.
            long potentialPosition = fFile.length() - 200; 
            long trailerPos = -1;
            boolean found = false;
            
            // Traverse the file top to bottom until we find the trailer section.
            if ( potentialPosition < 0 ) {
                potentialPosition = 0;
            }
            fFile.seek(potentialPosition);
            pos = potentialPosition;
            String line;
            while ( ( line = fFile.readLine() ) != null ) {
                if ( line.startsWith("%%Trailer") ) {
                    trailerPos = pos;
                    found = true;
                    break;
                }
                thisPos = fFile.getFilePointer();
                pos = thisPos;
            }
            
            // Read to the end to see if we find a new Bounding Box and the new pages 
            if ( found ) {
                // After %%Trailer, the scan keeps reading until both the page count and the
                // bounding box are known, or the file ends. A deferred "(atend)" value in the
                // header leaves these unset.
                while ( ( pages == -1 || fAppendingBBox == null ) && ( line = fFile.readLine() ) != null ) {
                    if ( pages == -1 && line.startsWith("%%Pages:") ) {   
                        pages = handlePages(new Scanner(line));
                    }
                    // First look for a Processed BBox
                    else if ( fAppendingBBox == null 
                              && line.startsWith("%%BoundingBox:") ) {
                        if ( handleBoundingBox(new Scanner(line)) ) {
                            // The old trailer is overwritten by the appended output, so the box
                            // is written in the new trailer instead of being patched here.
                            fBBoxPos = 0;
                        }
                    }
                }
            }
            if ( pages == -1 ) {
                throw new OutputProcessingException("MATLAB:print:NoPages");
            }
            // We have the pages, record it and record the BBox
            fPageCount = pages;
            if ( found == false ) {
                throw new OutputProcessingException("MATLAB:print:NoValidPostscriptTrailer");
            }
            
            //@@TODO: we should put our bounding box back at the bbox position when we
            // re-fire up the job.
            
            
            // finally seek us to the beginning of the trailer position
            fFile.seek(trailerPos);
            
            fFileChannel = fFile.getChannel();
            os = Channels.newOutputStream(fFile.getChannel()); 
            succeeded = true;
            return os;
        }
        finally {
            // If any step fails, the file is closed and the channel cleared, so that endJob does
            // not close or use a half-prepared file.
            if ( succeeded == false && fFile != null ) {
                fFile.close();
                fFileChannel = null;
            }
        }
    }

    /**
     * Reads "%%BoundingBox: x1 y1 x2 y2" into fAppendingBBox, stored as x, y, width, height. For
     * example, 10 20 110 220 becomes (10, 20, 100, 200). It returns false when no integer follows
     * the keyword, as with "(atend)". If only some of the four numbers are present, it reports an
     * invalid bounding box.
     */
    private boolean handleBoundingBox(Scanner s) throws OutputProcessingException {
        try {
        s.next();
        // First check that a number follows
        if ( ! s.hasNextInt() ) {
            return false;
        }
        
        // If there was a Bounding Box, then set up 
        // the Bounding Box.
        int x1 = s.nextInt();
        int y1 = s.nextInt();
        int x2 = s.nextInt();
        int y2 = s.nextInt();
        
        fAppendingBBox = 
            new Rectangle2D.Double(x1, y1, (x2-x1), (y2-y1));
        return true;
        }
        catch(IllegalStateException e)
        {
            throw new OutputProcessingException("MATLAB:print:InvalidBoundingBox");
        }
        catch(NoSuchElementException e)
        {
            throw new OutputProcessingException("MATLAB:print:InvalidBoundingBox");
        }
    }

    /**
     * Returns the count after "%%Pages:", or -1 when a non-integer such as "(atend)" follows.
     */
    private int handlePages(Scanner s) {
        // Advance the parsing past the words %%Pages:
        s.next();

        // And Get the integer
        if ( s.hasNextInt() ) {
            return s.nextInt();
        }
        return -1;
    }
}
