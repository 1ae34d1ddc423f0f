package com.mathworks.hg.print;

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
 * Used to process PostScript/eps printing commands and supports users who wish
 * to append to an existing PostScript file, as well as enable textures
 */
public class FOPPSVectorStrategy extends BaseVectorStrategy {
    private int fLanguageLevel = 3;
    protected BoundingBoxCaptureGraphics bboxCapture = null;
    private String fFilename = null;
    private FileChannel fFileChannel;
    private RandomAccessFile fFile;
    protected int fPageCount = 0;
    protected Rectangle2D fAppendingBBox = null;
    long fBBoxPos;
    long fClipPos;
    boolean fAppend;
    protected boolean fIsGrayscale;
    protected boolean fDoClipPath = false;
    
    public FOPPSVectorStrategy(int languageLevel, boolean isGrayscale){
        fLanguageLevel = languageLevel;  
        fIsGrayscale = isGrayscale;
    }
    
    public int getLanguageLevel(){
        return fLanguageLevel;
    }

    /**
     * @return true if this strategy is configured to generate a PostScript document that uses a
     * grayscale colour model, false if color model doesn't matter
     */
    public boolean isGrayscale() {
        return fIsGrayscale;
    }
    
    /**
     * Factory method for PSDocumentGraphics2D instances.
     * 
     * @param textAsShape
     *            if true, draw text as glyph outline shapes
     * @param psLevel
     *            the language level to target
     * @param tightBBox
     *            if true, write a tight bounding box
     * @return PSDocumentGraphics2D a new PSDocumentGraphics2D
     */
    protected AbstractPSDocumentGraphics2D createGraphics(boolean textAsShape, int psLevel, boolean tightBBox){
        return new MWPSDocumentGraphics2D(textAsShape, psLevel, tightBBox);          
    }

    protected Dimension getDocumentSize(MPrintJob job){
         return job.getRoundedPaperSizeInPoints();
    }
    
    protected Point2D getOutputOrigin(MPrintJob job){
         Rectangle2D pageRect = job.getPaperPositionInPoints();
         return new Point2D.Double(pageRect.getX(), pageRect.getY());    
    }
    
    @Override
    public Graphics startJob(MPrintJob job, OutputStream outputStream, Exportable exportable) throws OutputProcessingException {
        boolean noTexFonts = !FOPFontConfigurator.canLoadTexFonts();
        
        // Store the filename associated with this job, used for the Title comment
        fFilename = job.getFilename();
        // Is PS_Append selected in job parameters
        fAppend = job.getPostScriptAppend();
        
        boolean textAsShape = noTexFonts || job.isOpenGLRenderer();
        
        AbstractPSDocumentGraphics2D graphics = createGraphics(textAsShape, fLanguageLevel, job.getPostScriptTightBBox());
        
        if (!textAsShape) {
            try {
                FOPFontConfigurator.configurePSFonts(graphics, exportable);
            } catch (FOPException e){
                throw new OutputProcessingException(e);
            }
        }
        // Pipe Filter to Replace CMYK keywords with comments if using PS
        StringReplaceOutputStream fixedOutput = new StringReplaceOutputStream(outputStream);
        // Ensure Output goes through required filters        
        BufferingOutputStream outfix = new BufferingOutputStream(fixedOutput);
        // Works out which coordinate system is used to position the image on the page
        // Standardised to use print panel coordinates unlike image following option
        
         Dimension pageSize = getDocumentSize(job);
        
        try {
            graphics.setupDocument(outfix, pageSize.width, pageSize.height);
           } catch (IOException e) {
            throw new OutputProcessingException(e);
        }
        
        // Start with blank graphic context
        graphics.setGraphicContext(new GraphicContext());
        
        Point2D outputOrigin = getOutputOrigin(job);
      
        Rectangle2D pageRect = job.getPaperPositionInPoints();
        Rectangle2D pagePosition = new Rectangle2D.Double(outputOrigin.getX(), outputOrigin.getY(), pageRect.getWidth(), pageRect.getHeight());
        
        Rectangle2D outputRect = PrintUtilities.pagePositionToJavaPosition(pageSize,  pagePosition);
        PrintUtilities.setGraphicsPosition(graphics, job.getSourceSize(), outputRect);
        
        // Make a root graphics
        Graphics graphics2D = graphics.create();
        if (graphics2D instanceof MWPSGraphics2D) {
            // Set up the drawing to strip out bogus hardcoded 'cmyk' words for monochrome output
            ((MWPSGraphics2D) graphics2D).setCMYKStreamFixer(fixedOutput);
        }
        // Assign text rendering graphics
        TextRenderingGraphics2D textGraphics = new TextRenderingGraphics2D(graphics2D);
        RenderedImageDrawingGraphics2D imageDrawingGraphics = new RenderedImageDrawingGraphics2D(textGraphics);
        ImageScalingGraphics2D imageScalingGraphics = new ImageScalingGraphics2D(imageDrawingGraphics);
        PenOffsetGraphics2D penOffsetGraphics = new PenOffsetGraphics2D(imageScalingGraphics);
        TextureLimitingGraphics2D textureGraphics;
        if (job.getEnhanceTextures()){
            ImageUpsamplingGraphics2D upsamplingGraphics = new ImageUpsamplingGraphics2D(penOffsetGraphics);
            textureGraphics = new TextureLimitingGraphics2D(upsamplingGraphics, 0);
        } else {
            // Without enhanced textures no upsampling layer is added and the default texture limit
            // is used.
            textureGraphics = new TextureLimitingGraphics2D(penOffsetGraphics);
        }
        ColorConvertingGraphics2D alphaGraphics = new ColorConvertingGraphics2D(textureGraphics, new AlphaCompositer());
        PaintConvertingGraphics2D paintGraphics = new PaintConvertingGraphics2D(alphaGraphics);
        Graphics2DDecorator g = new ZeroSizeFontGraphics2D(paintGraphics);
        if (job.getPostScriptTightBBox()){
            // The capture layer sits outside the drawing chain so it sees all drawing; when
            // appending, the old file's box is folded in so the new box covers both.
            g = new BoundingBoxCaptureGraphics(g, getDocumentSize(job), !job.getTransparent(), job.getDesired_Width(), job.getDesired_Height());
            bboxCapture = (BoundingBoxCaptureGraphics) g;
            if (fAppendingBBox != null){
                bboxCapture.includeBounds(fAppendingBBox);
            }
        } else {
            bboxCapture = null;
        }
        if (isGrayscale()) {
            // Grayscale conversion wraps everything last, so colors are converted before any other
            // layer sees them.
            g = new ColorConvertingGraphics2D(g, new PSGrayColorConverter());
        }
        return g;  
    }

    @Override
    public void startPage(MPrintJob job, Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
        // Do nothing as for the moment header commands in FOP assume there is only one page in the file
    }

    @Override
    public void endPage(Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
        // Header will mark start of next page for Ghostscript
        Graphics2DDecorator g = (Graphics2DDecorator)graphics;
  
        if (g != null) {
            try {
                AbstractPSDocumentGraphics2D graphics2D = ((MWPSGraphics2D)g.getUndecoratedGraphics()).getRootDocument();
                    graphics2D.nextPage();
                } 
            catch (IOException e) {
                throw new OutputProcessingException(e);
            }
        }
    }

    @Override
    public void endJob(Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
        boolean isError = false;
        Graphics2DDecorator g = (Graphics2DDecorator)graphics;
        try {
            if (g != null) {
                AbstractPSDocumentGraphics2D graphics2D = ((MWPSGraphics2D)g.getUndecoratedGraphics()).getRootDocument();
                // Finishes writing of PS comments in correct order for Ghostscript
                graphics2D.finish();
            }
        } catch (IOException ioe) {
            isError = true;
            throw new OutputProcessingException(ioe);
        } finally {
            // fFile is only set in append mode and owns the channel; closing it also closes
            // fFileChannel. A close failure is only reported when finish() did not already fail,
            // so the first error is kept.
            if (fFile != null) {
                try {
                    fFile.close();
                } catch (IOException ioe) {
                    if (!isError) {
                        throw new OutputProcessingException(ioe);
                    }
                }
            } else if (fFileChannel != null) {
                try {
                    fFileChannel.close();
                } catch (IOException ioe) {
                    if (!isError) {
                        throw new OutputProcessingException(ioe);
                    }
                }
            }
        }
    }
    
    @Override
    public OutputStream open(MPrintJob job, String filename) throws OutputProcessingException {
        OutputStream outputStream;
        try {
           
            if (job.getPostScriptAppend()) {
                outputStream = handlePSAppend(filename);
            } else {
                outputStream = new FileOutputStream(filename);
                fFileChannel = ((FileOutputStream)outputStream).getChannel();
            }
        } catch (IOException ioe) {
            throw new OutputProcessingException(ioe.getMessage());
        }

        return new BufferedOutputStream(outputStream);
    }

    private OutputStream handlePSAppend(String filename) throws OutputProcessingException, IOException {
        boolean isError = true;
        // Parsing the path first makes an invalid file name raise InvalidPathException before any
        // file is opened.
        Paths.get(filename);
        try {
            // Opening read-only first reports a missing file with its own message, before any
            // read-write open could create it.
            new RandomAccessFile(filename,"r").close();
        } catch (FileNotFoundException fnfe) {
            throw new OutputProcessingException("MATLAB:print:FileDoesNotExistOrIsNotWritable");
        }

        int levelIn = 0;
        int pagesIn = -1;
        boolean foundIdentifier = false;
        try {
            try {
                fFile = new RandomAccessFile(filename, "rw");
            } catch (FileNotFoundException fnfe) {
                throw new OutputProcessingException("MATLAB:print:FileDoesNotExistOrIsNotWritable");
            }


            int linesRead = 0;
            // The version number and the bounding box and Pages comments are looked for within the first 20 lines of the file.
            long slotPos=0;  // position of step in text file, start with position of first line (zero offset)
            // Header scan stops at %%EndComments or after 20 lines; slotPos always holds the
            // offset where the line just read began, so a matched %%BoundingBox records where it
            // can later be overwritten in place.
            for (String inLine;
                 linesRead < 20 && (inLine = fFile.readLine()) != null && !inLine.startsWith("%%EndComments");
                 linesRead++, slotPos = fFile.getFilePointer()) {

                if (inLine.startsWith("%!PS-Adobe-")) {
                    foundIdentifier = true;
                    // An EPS file describes a single picture, so appending pages to one is refused
                    // outright rather than written.
                    if (inLine.contains("EPSF")) {
                        throw new OutputProcessingException("MATLAB:print:UnableToAppendEncapsulatedPostscriptFile");
                    }
                }  else if (inLine.startsWith("%%BoundingBox:")) {
                    // fBBoxPos is only recorded when numbers were parsed on a line as long as the
                    // fixed-width box line that overwrites it; a deferred "(atend)" box or a line of
                    // another length leaves it at its old value, and the box is written in the new
                    // trailer.
                    if (handleBoundingBox(new Scanner(inLine))
                            && inLine.length() == String.format("%%%%BoundingBox: %5d %5d %5d %5d", 0, 0, 0, 0).length()){
                        fBBoxPos = slotPos;
                    }
                } else if (inLine.startsWith("%%LanguageLevel:")) {
                    Scanner sc2 = new Scanner(inLine);
                    sc2.next();
                    if (sc2.hasNextInt()) {
                        levelIn = sc2.nextInt();
                    }
                } else if (inLine.startsWith("%%Pages:")) {
                   pagesIn = handlePages(new Scanner(inLine));
                }
            }

            if (!foundIdentifier) {
                throw new OutputProcessingException("MATLAB:print:DoesNotStartWithPSAdobe");
            }

            if (levelIn == 0) {
                throw new OutputProcessingException("MATLAB:print:DoesNotContainAValidVersionNumber");
            }

            // The file being appended to must declare a language level at least as high as the one
            // this strategy writes, e.g. level 2 file with level 3 output is rejected.
            if (levelIn < fLanguageLevel) {
                throw new OutputProcessingException("MATLAB:print:IncompatibleAppendLevels");
            }


            // Move to end of file to find the BBOX and Trailer in case not found before.
            // The %%Trailer, then %%Pages (if not already seen in the header), then %%BoundingBox comments
            // are looked for within the last 200 bytes of the file.
            long seekPos = fFile.length() - 200;
            // Files shorter than 200 bytes are searched from the start.
            if (seekPos < 0) {
                seekPos = 0;
            }
            fFile.seek(seekPos);
            long trailerPos = -1;

            slotPos = fFile.getFilePointer();

            String inner;
            while ((inner = fFile.readLine()) != null) {
               if (inner.startsWith("%%Trailer")) {
                    trailerPos = slotPos;
                    break;
                }
                slotPos = fFile.getFilePointer();
            }

            if (trailerPos != -1) {
                // After %%Trailer, reading goes on only until both a page count and a bounding box
                // are known, or end of file.
                while (pagesIn == -1 || fAppendingBBox == null) {
                    String extra = fFile.readLine();
                    if (extra == null) {
                        break;
                    }
                    if (pagesIn == -1 && extra.startsWith("%%Pages:")){
                        pagesIn = handlePages(new Scanner(extra));
                    } else if (fAppendingBBox == null && extra.startsWith("%%BoundingBox:")) {
                       if (handleBoundingBox(new Scanner(extra))){
                               // The old trailer is overwritten by new output, so the box is
                               // written again in the new trailer instead of in place.
                               fBBoxPos = 0;
                       }
                    }
                }
            } // else No valid trailer found
            if (pagesIn == -1) {
                throw new OutputProcessingException("MATLAB:print:NoPages");
            }
            // The existing page count seeds MWPSDocumentGraphics2D.setupDocument, so new pages are
            // numbered after the old ones.
            fPageCount = pagesIn;
            if (trailerPos == -1){
                throw new OutputProcessingException("MATLAB:print:NoValidPostscriptTrailer");
            }

            // Output restarts at the old %%Trailer, so new pages overwrite it and a fresh trailer
            // is written by finish().
            fFile.seek(trailerPos);
            fFileChannel = fFile.getChannel();

            OutputStream os = Channels.newOutputStream(fFile.getChannel());
            // Cleared only on the success path; any exception above closes fFile in the finally
            // block so no handle leaks.
            isError = false;
            return os;
        } finally {
            if (isError) {
                if (fFile != null) {
                    fFile.close();
                    fFileChannel = null;
                }
            }
        }
    }
    
    private boolean handleBoundingBox(Scanner bboxLineScanner) throws OutputProcessingException {
        boolean isSuccess = false;
        try {
            bboxLineScanner.next();
            if (bboxLineScanner.hasNextInt()) {
                // Reads the bounding box values from the file
                int llx = bboxLineScanner.nextInt();
                int lly = bboxLineScanner.nextInt();
                int urx = bboxLineScanner.nextInt();
                int ury = bboxLineScanner.nextInt();
                // PostScript gives corners; converted to x, y, width, height, e.g. "10 20 110 220"
                // gives a 100 by 200 rectangle at (10, 20).
                fAppendingBBox = new Rectangle2D.Double(llx, lly, urx - llx, ury - lly);
                isSuccess = true;
            }
        } catch (IllegalStateException | NoSuchElementException exc) {
            // Fewer than four numbers, or a later non-integer, raises NoSuchElementException
            // (InputMismatchException is a subclass) and is reported as an invalid box.
            throw new OutputProcessingException("MATLAB:print:InvalidBoundingBox");
        }
        return isSuccess;
    }
    
    private int handlePages(Scanner pagesLineScanner){
        int pagesIn = -1;
        // Skips the "%%Pages:" token; a non-integer such as "(atend)" leaves -1 so the trailer is
        // searched instead.
        pagesLineScanner.next();
        if (pagesLineScanner.hasNextInt()) {
                pagesIn = pagesLineScanner.nextInt();
        }
        return pagesIn;
    }
    
    private class MWPSDocumentGraphics2D extends PSDocumentGraphics2D {
        private int fLanguageLevel = 3;
        private boolean fTightBBox = true;        
        
        public MWPSDocumentGraphics2D(boolean textAsShapes, int languageLevel, boolean tightBBox) {
            super(textAsShapes);
            fLanguageLevel = languageLevel;
            fTightBBox = tightBBox;
        }
        
        
        @Override
        protected void writeProcSets() throws IOException{
            // When appending, the procedure sets already exist in the file being extended, so they
            // are not written again.
            if (!fAppend){
                super.writeProcSets();
            }
        }    
        
        @Override
        public void setupDocument(OutputStream outputStream, int width,
                int height) throws IOException {
            this.width = width;
            this.height = height;
            // Page numbering continues from fPageCount, which is 0 unless handlePSAppend read a
            // count from an existing file.
            this.pagecount = fPageCount;
            this.pagePending = false;
            if (fTightBBox){
                setPSGenerator(new BBoxPSGenerator(outputStream));
            } else {
                setPSGenerator(new CustomPSGenerator(outputStream));
            }
            // The file header is skipped when appending, because output is written at the old
            // trailer position, after the existing header.
            if (!fAppend){
                writeFileHeader();
            }
        }
        
        @Override
        public void setPSGenerator(PSGenerator gen){
            // The level is set before the generator is handed to the superclass so everything it
            // writes targets that level.
            gen.setPSLevel(fLanguageLevel);
            super.setPSGenerator(gen);
        }
        
        @Override
        public Graphics create() {
            Graphics oldGraphics = super.create();
            // Every root graphics is an MWPSGraphics2D, which endPage and endJob rely on when
            // unwrapping the decorator chain.
            Graphics graphics = MWPSGraphics2D.createFromGraphics(oldGraphics, this);
            return graphics;
        }
    }
    
    protected class CustomPSGenerator extends PSGenerator {
        
        CustomPSGenerator(OutputStream out){
            super(out);
        }

        @Override
        public void writeDSCComment(String name, Object[] content) throws IOException {
            // The Title comment is written right after Creator, carrying the job filename with
            // backslashes turned into forward slashes; the superclass's own Title is dropped
            // below.
            if (name.equals("Creator")) {
                String nativeVersionString = NativeMatlab.GetMatlabVersion();
                super.writeDSCComment("Creator", new Object[]{"MATLAB, The Mathworks, Inc. Version " + nativeVersionString + ". Operating System: " + System.getProperty("os.name")});
                super.writeDSCComment("Title", new Object[] {fFilename.replace("\\", "/")});
            }   
            // write our own bbox, in our own format
            else if (name.equals("BoundingBox")){
                Integer[] integers = new Integer[content.length];
                for (int i = 0; i < content.length; i++){
                    if (content[i] instanceof Integer){
                        integers[i] = (Integer)content[i];
                    } else {
                        // Content values are assumed to be Integer or Long; anything else fails
                        // the cast.
                        integers[i] = ((Long)content[i]).intValue();
                    }
                }              
                writeln(formatBBoxString(integers));
            }    
            // omit (change) Title, so we can put it elsewhere (so we can put filename there instead, which we have to do from Creator section)                
            else if (!name.equals("Title")){
                super.writeDSCComment(name, content);
            }
        }
        public void writeln(String str) throws IOException {
            write(str);
            write(System.lineSeparator());
        }
        protected String formatBBoxString(Integer[] bboxarray){
            // Each number is padded to width 5 so a placeholder line and the final box line have
            // the same length as long as values fit in five characters, letting the later one
            // overwrite the first in place.
            return String.format("%%%%BoundingBox: %5d %5d %5d %5d", bboxarray[0], bboxarray[1], bboxarray[2], bboxarray[3]);  
        }
    }
    
    // calling super, but saving out some extra file position stuff, and writing out some extra info
    protected class BBoxPSGenerator extends CustomPSGenerator {
        
        BBoxPSGenerator(OutputStream out){
            super(out);
        }
        
        @Override
        public void writeDSCComment(String name) throws IOException {
            super.writeDSCComment(name);
            if (name.equals("Trailer")){
                // bboxCapture is set in startJob whenever tight bounding box is on, which is the
                // only case this generator is created.
                Integer[] bboxarray = bboxCapture.getBBoxArray();
                if (bboxarray != null){
                    // Go back and fill in the bounding box and clip path placeholders
                    if (fFileChannel != null) {
                        // Buffered text must reach the channel before its position is read or
                        // moved, otherwise offsets and rewrites would land in the wrong place.
                        flush();                    
                        long resumePos = fFileChannel.position();
                        // A position of 0 means no placeholder was recorded, since a bounding box
                        // line can never be the first line after %!PS-Adobe.
                        if (fBBoxPos > 0) {
                            fFileChannel.position(fBBoxPos);
                            writeln(formatBBoxString(bboxarray));                    
                            
                            flush();
                        } else {
                            // With no placeholder, the box is written here in the trailer.
                            writeln(formatBBoxString(bboxarray));
                            flush();
                            resumePos = fFileChannel.position();
                        }
                        if (fDoClipPath && fClipPos > 0){
                            fFileChannel.position(fClipPos);
                            // bboxarray holds the corners: x1, y1, x2, y2.
                            writeClipPath(bboxarray[0], bboxarray[1], bboxarray[2], bboxarray[3]);
                            flush();
                        }
                        // Writing resumes after the trailer so later output continues at the end.
                        fFileChannel.position(resumePos);
                    } else {
                        writeln(formatBBoxString(bboxarray));      
                    }
                }
            } else if (name.equals("BeginPageSetup") && fDoClipPath && fFileChannel != null){
                flush();  
                fClipPos = fFileChannel.position();
                // A zero-size clip path is written as a placeholder of fixed-width fields, later
                // overwritten by the real rectangle at fClipPos.
                writeClipPath(0, 0, 0, 0);
            }
        }
        protected void writeClipPath (int x1, int y1, int x2, int y2) throws IOException {
            writeln("N");
            writeln(String.format("%5d %5d M", x1, y1));
            writeln(String.format("%5d %5d L", x2, y1));
            writeln(String.format("%5d %5d L", x2, y2));
            writeln(String.format("%5d %5d L", x1, y2));
            writeln("cp");
            writeln("clip");
        }
        
        @Override
        public void writeDSCComment(String name, Object[] content) throws IOException {
            if (name.equals("BoundingBox")){
                if (fFileChannel != null){
                    flush();
                    fBBoxPos = fFileChannel.position();
                    // An all-zero box of the same fixed width is reserved now; the real values are
                    // written here at the trailer once drawing has been measured.
                    writeln(formatBBoxString(new Integer[]{0,0,0,0}));  
                    flush();
                }
            } else {
                super.writeDSCComment(name, content);
            }
        }
    }
}
