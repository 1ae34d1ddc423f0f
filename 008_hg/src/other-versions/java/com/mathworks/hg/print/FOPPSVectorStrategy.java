/*
 * Writes a print job as PostScript through the XML Graphics PS document graphics, either into a
 * new file or appended to an existing PostScript file. When appending, open calls handlePSAppend,
 * which checks the old header, reads its page count, bounding box and language level, and
 * positions the file at its %%Trailer line. startJob then builds the document graphics, continuing
 * the old page count, and returns a stack of Graphics2D decorators. endPage moves to the next
 * page, and endJob finishes the document and closes the file. startJob reads fPageCount and
 * fAppendingBBox, which open records, so open is expected to run first.
 */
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

public class FOPPSVectorStrategy extends BaseVectorStrategy {
    /**
     * The PostScript language level given to every generator. An appended file must declare at
     * least this level.
     */
    private int fLanguageLevel = 3;
    /**
     * Set only for tight bounding boxes, and then reset to null in every other job.
     * BBoxPSGenerator reads the final box from it when the trailer is written.
     */
    protected BoundingBoxCaptureGraphics bboxCapture = null;
    private String fFilename = null;
    /**
     * Channel of the output file, used to seek back and overwrite the bounding box placeholder. In
     * append mode it is the channel of fFile.
     */
    private FileChannel fFileChannel;
    private RandomAccessFile fFile;
    /**
     * Number of pages already in an appended file, and zero for a new file. setupDocument uses it
     * to seed the document's page count.
     */
    protected int fPageCount = 0;
    /**
     * Bounding box read from an appended file. startJob adds it to the captured bounds so the
     * final box also covers the old pages.
     */
    protected Rectangle2D fAppendingBBox = null;
    /**
     * Byte offset of a bounding box line that can be overwritten in place. Zero means no such line
     * is known, and the box then goes into the trailer.
     */
    long fBBoxPos;
    boolean fAppend;

    public FOPPSVectorStrategy(int languageLevel) {
        fLanguageLevel = languageLevel;
    }

    public int getLanguageLevel() {
        return fLanguageLevel;
    }

    /**
     * Hook that lets subclasses supply their own document graphics; startJob calls it once per
     * job.
     */
    protected AbstractPSDocumentGraphics2D createGraphics(boolean renderTextAsShapes, int languageLevel, boolean tightBbox) {
        return new FOPPSVectorStrategy.MWPSDocumentGraphics2D(renderTextAsShapes, languageLevel, tightBbox);
    }

    protected Dimension getDocumentSize(MPrintJob job) {
        return job.getRoundedPaperSizeInPoints();
    }

    /**
     * Origin of the figure on the page, taken from the x and y of the job's paper position.
     * startJob pairs it with the paper position's width and height.
     */
    protected Point2D getOutputOrigin(MPrintJob job) {
        Rectangle2D paperPositionInPoints = job.getPaperPositionInPoints();
        return new Point2D.Double(paperPositionInPoints.getX(), paperPositionInPoints.getY());
    }

    public Graphics startJob(MPrintJob job, OutputStream outputStream, FigurePanelContainer figureContainer) throws OutputProcessingException {
        // Text is drawn as outlines when the TeX fonts cannot be loaded or the OpenGL renderer is
        // used. Fonts are configured only for real text.
        boolean renderAllTextAsShapes = !FOPFontConfigurator.canLoadTexFonts();
        fFilename = job.getFilename();
        fAppend = job.getPostScriptAppend();
        boolean textAsShapes = renderAllTextAsShapes || job.isOpenGLRenderer();

        AbstractPSDocumentGraphics2D documentGraphics2D = createGraphics(
                textAsShapes,
                fLanguageLevel,
                job.getPostScriptTightBBox());

        if (!textAsShapes) {
            try {
                FOPFontConfigurator.configurePSFonts(documentGraphics2D, figureContainer);
            } catch (FOPException ex) {
                throw new OutputProcessingException(ex);
            }
        }

        // The replacing stream is kept in a variable because it is also handed to MWPSGraphics2D
        // as its CMYK stream fixer below.
        StringReplaceOutputStream writablePrintStream = new StringReplaceOutputStream(outputStream);
        BufferingOutputStream bufferingOutputStream = new BufferingOutputStream(writablePrintStream);


        Dimension pageDimension = this.getDocumentSize(job);
        try {
            // setupDocument picks the PS generator, seeds the page count and, unless appending,
            // writes the file header.
            documentGraphics2D.setupDocument(bufferingOutputStream, pageDimension.width, pageDimension.height);
        } catch (IOException ex) {
            throw new OutputProcessingException(ex);
        }

        GraphicContext graphicContext = new GraphicContext();
        documentGraphics2D.setGraphicContext(graphicContext);
        Point2D outputOrigin = this.getOutputOrigin(job);
        Rectangle2D paperPositionInPoints1 = job.getPaperPositionInPoints();
        // The rectangle takes its origin from getOutputOrigin and its size from the paper
        // position, and is then converted into Java page coordinates.
        Rectangle2D printPosition = (new Rectangle2D.Double(outputOrigin.getX(), outputOrigin.getY(), paperPositionInPoints1.getWidth(), paperPositionInPoints1.getHeight())) ;
        Rectangle2D javaPosition = PrintUtilities.pagePositionToJavaPosition(pageDimension, printPosition);
        PrintUtilities.setGraphicsPosition(documentGraphics2D, job.getSourceSize(), javaPosition);

        // MWPSDocumentGraphics2D.create returns the result of MWPSGraphics2D.createFromGraphics,
        // which the instanceof test and the casts in endPage and endJob depend on.
        Graphics g2d = ((Graphics)documentGraphics2D).create();
        if (g2d instanceof MWPSGraphics2D) {
            ((MWPSGraphics2D)g2d).setCMYKStreamFixer(writablePrintStream);
        }

        // Each decorator wraps the one built before it, so the last one built is the outermost
        // object returned to the caller, and the document graphics stays innermost.
        TextRenderingGraphics2D textRenderingGraphics2D = new TextRenderingGraphics2D(g2d);
        RenderedImageDrawingGraphics2D renderedImageDrawingGraphics2D = new RenderedImageDrawingGraphics2D(textRenderingGraphics2D);
        ImageScalingGraphics2D imageScalingGraphics2D = new ImageScalingGraphics2D(renderedImageDrawingGraphics2D);
        PenOffsetGraphics2D penOffsetGraphics2D = new PenOffsetGraphics2D(imageScalingGraphics2D);
        TextureLimitingGraphics2D textureLimitingGraphics2D = new TextureLimitingGraphics2D(penOffsetGraphics2D);
        ColorConvertingGraphics2D colorConvertingGraphics2D = new ColorConvertingGraphics2D(textureLimitingGraphics2D, new AlphaCompositer());
        PaintConvertingGraphics2D paintConvertingGraphics2D = new PaintConvertingGraphics2D(colorConvertingGraphics2D);
        Graphics2DDecorator zeroFontSizeGraphics2D = new ZeroSizeFontGraphics2D(paintConvertingGraphics2D);

        // With a tight box, the capture layer is added outermost. The opaque flag is the inverse
        // of the job's transparency setting.
        if (job.getPostScriptTightBBox()) {
            zeroFontSizeGraphics2D = new BoundingBoxCaptureGraphics(zeroFontSizeGraphics2D, this.getDocumentSize(job), !job.getTransparent(), job.getDesired_Width(), job.getDesired_Height());
            bboxCapture = (BoundingBoxCaptureGraphics)zeroFontSizeGraphics2D;
            if (fAppendingBBox != null) {
                this.bboxCapture.includeBounds(fAppendingBBox);
            }
        }
        else {
            bboxCapture = null;
        }

        return zeroFontSizeGraphics2D;
    }

    public void startPage(MPrintJob job, Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
    }

    /**
     * The cast happens before the null check, so a null graphics skips the page break without an
     * error.
     */
    public void endPage(Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
        Graphics2DDecorator imageGraphics = (Graphics2DDecorator)graphics;
        if (imageGraphics != null) {
            try {
                ((MWPSGraphics2D)imageGraphics.getUndecoratedGraphics()).getRootDocument().nextPage();
            } catch (IOException ex) {
                throw new OutputProcessingException(ex);
            }
        }
    }

    /**
     * The document is finished first, which writes the trailer and, with a tight box, triggers the
     * bounding box patch. The file is closed afterwards in finally.
     */
    public void endJob(Graphics graphics, OutputStream outputStream) throws OutputProcessingException {
        boolean exceptionThrown = false;

        Graphics2DDecorator imageGraphics = (Graphics2DDecorator)graphics;
        try {
            if (imageGraphics != null) {
                ((MWPSGraphics2D)imageGraphics.getUndecoratedGraphics()).getRootDocument().finish();
            }
        } catch (IOException ex) {
            // The flag lets the finally block drop a close failure, so the original IOException is
            // the one reported.
            exceptionThrown = true;
            throw new OutputProcessingException(ex);
        } finally {
            // Closing the RandomAccessFile also closes its channel, so the channel is closed
            // separately only for non-append output.
            if (fFile != null) {
                try {
                    fFile.close();
                }
                catch(IOException e) {
                    if (!exceptionThrown)
                        throw new OutputProcessingException(e);
                }
            }
            else if (fFileChannel != null) {
                try {
                    fFileChannel.close();
                }
                catch(IOException e) {
                    if (!exceptionThrown)
                        throw new OutputProcessingException(e);
                }
            }
        }
    }

    public OutputStream open(MPrintJob job, String filename) throws OutputProcessingException {
        OutputStream fOutputStream = null;
        try {
            // For a new file, the channel is recorded so BBoxPSGenerator can seek back to its
            // placeholder. Both paths return the stream wrapped in a BufferedOutputStream.
            if (job.getPostScriptAppend()) {
                fOutputStream = handlePSAppend(filename);
            }
            else {
                fOutputStream = new FileOutputStream(filename);
                fFileChannel = ((FileOutputStream)fOutputStream).getChannel();
            }
        }
        catch (IOException ex) {
            throw new OutputProcessingException(ex.getMessage());
        }

        return new BufferedOutputStream(fOutputStream);
    }

    private OutputStream handlePSAppend(String filename) throws OutputProcessingException, IOException {
        // Paths.get throws InvalidPathException for a path string the file system cannot parse,
        // before any file is opened.
        Paths.get(filename);
        // Stays true until the stream is about to be returned, so the finally block closes fFile
        // on every failure path.
        boolean throwOnException = true; //the file is closed in finally{} unless the stream was returned

        try {
            // Opening in "r" mode first makes a missing file fail here, because the "rw" open
            // below would create it instead.
            RandomAccessFile tempFile = new RandomAccessFile(filename, "r");
            tempFile.close();
        }
        catch(FileNotFoundException e) {
            throw new OutputProcessingException("MATLAB:print:FileDoesNotExistOrIsNotWritable");
        }

        try {
            try {
                fFile = new RandomAccessFile(filename, "rw");
            }
            catch(FileNotFoundException e) {
                throw new OutputProcessingException("MATLAB:print:FileDoesNotExistOrIsNotWritable");
            }

            // The markers -1 for trailerPos and pageNum, and 0 for languageLevel, mean not found
            // yet.
            long trailerPos = -1;
            int headerLine = 0;
            boolean psHeaderFound = false;
            int languageLevel = 0;
            int pageNum = -1;

            long pos = 0;
            // Only the first 20 lines are scanned, or fewer if %%EndComments comes earlier.
            final int HEADER_LINES_MAX = 20;
            while (headerLine < HEADER_LINES_MAX) {
                String line = fFile.readLine();
                if (line == null)
                    break; //The handling of this is done further down.

                if (line.startsWith("%%EndComments")) {
                    break; //We're done reading the header
                }

                if (line.startsWith("%!PS-Adobe-")) {
                    psHeaderFound = true;

                    if (line.contains("EPSF")) {
                        throw new OutputProcessingException("MATLAB:print:UnableToAppendEncapsulatedPostscriptFile");
                    }

                }
                else if (line.startsWith("%%BoundingBox:")) {
                    // Only a line as long as the padded placeholder can be overwritten in place.
                    if (handleBoundingBox(new Scanner(line))
                            && line.length() == String.format("%%%%BoundingBox: %5d %5d %5d %5d", 0, 0, 0, 0).length()) {
                        // pos still holds the start of this line, because it is updated only after
                        // the previous line. The placeholder is "%%BoundingBox:" plus four
                        // five-wide fields, 38 characters in all, and readLine strips the line
                        // end.
                        fBBoxPos = pos;
                    }
                }
                else if (line.startsWith("%%LanguageLevel:")) {
                    //Read up some number if it exists and save.
                    Scanner s = new Scanner(line);
                    s.next(); //skip %%Languagelevel:
                    if (s.hasNextInt()) {
                        languageLevel = s.nextInt();
                    }
                }
                else if (line.startsWith("%%Pages:")) {
                    // A value such as "(atend)" gives -1, which the trailer scan below then
                    // resolves.
                    pageNum = handlePages(new Scanner(line));
                }

                // After readLine, the file pointer is at the start of the next line, which becomes
                // that line's offset.
                pos = fFile.getFilePointer();
                headerLine++;
            }

            if (!psHeaderFound) {
                throw new OutputProcessingException("MATLAB:print:DoesNotStartWithPSAdobe");
            }
            if (languageLevel == 0) {
                throw new OutputProcessingException("MATLAB:print:DoesNotContainAValidVersionNumber");
            }
            // For example, an existing level 2 file cannot take level 3 output.
            if (languageLevel < fLanguageLevel) {
                throw new OutputProcessingException("MATLAB:print:IncompatibleAppendLevels");
            }

            // The trailer is searched only in the last 200 bytes. For a 10000-byte file the scan
            // starts at offset 9800, possibly mid-line.
            long trailerPosMax = (fFile.length() - 200);
            if (trailerPosMax < 0)
                trailerPosMax = 0;
            fFile.seek(trailerPosMax);

            String trailerLine;
            // The offset is taken before each read, so trailerPos is the start of the %%Trailer
            // line.
            long position = fFile.getFilePointer();
            while ((trailerLine = fFile.readLine()) != null) {
                if (trailerLine.startsWith("%%Trailer")) {
                    trailerPos = position;
                    break;
                }
                position = fFile.getFilePointer();
            }

            if (trailerPos != -1) {
                String line;
                // After the trailer, lines are read until both the page count and the box are
                // known, or the file ends.
                while (pageNum == -1 || fAppendingBBox == null) {

                    if ((line = fFile.readLine()) == null)
                        break;

                    if (pageNum == -1 && line.startsWith("%%Pages:")) {
                        pageNum = handlePages(new Scanner(line));
                    }
                    else if (fAppendingBBox == null && line.startsWith("%%BoundingBox:")) {
                        // New pages overwrite the old trailer, so no offset is recorded here and
                        // the combined box is written into the new trailer.
                        handleBoundingBox(new Scanner(line));
                    }
                }
            }

            if (pageNum == -1) {
                throw new OutputProcessingException("MATLAB:print:NoPages");
            }

            fPageCount = pageNum;

            if (trailerPos == -1) {
                throw new OutputProcessingException("MATLAB:print:NoValidPostscriptTrailer");
            }

            // Channels.newOutputStream writes at the channel position, which is the same as the
            // RandomAccessFile pointer, so new output starts at the old %%Trailer line.
            fFile.seek(trailerPos);
            fFileChannel = fFile.getChannel();
            OutputStream fOutputStream = Channels.newOutputStream(fFile.getChannel());
            throwOnException = false;

            return fOutputStream;
        }
        finally {
            // fFileChannel is cleared so endJob does not use a channel that has been closed.
            if (throwOnException && fFile != null) {
                fFile.close();
                fFileChannel = null;
            }

        }
    }

    /**
     * Returns false when the first value is not an integer, such as "(atend)". Otherwise it reads
     * x1 y1 x2 y2: for "10 20 110 220" the rectangle is at (10,20) with size 100x200. Fewer than
     * four integers throws NoSuchElementException, which is reported as an invalid box.
     */
    private boolean handleBoundingBox(Scanner s) throws OutputProcessingException {
        try {
            s.next(); //skip %%BoundingBox
            if (!s.hasNextInt()) {
                return false;
            }
            int x1 = s.nextInt();
            int y1 = s.nextInt();
            int x2 = s.nextInt();
            int y2 = s.nextInt();
            fAppendingBBox = new Rectangle2D.Double(x1, y1, (x2-x1), (y2-y1));
            return true;
        }
        catch (IllegalStateException|NoSuchElementException e) {
            throw new OutputProcessingException("MATLAB:print:InvalidBoundingBox");
        }
    }

    /**
     * Returns -1 unless an integer follows the keyword.
     */
    private int handlePages(Scanner s) {
        int pageNum = -1;

        s.next(); //skip %%Pages:
        if (s.hasNextInt()) {
            pageNum = s.nextInt();
        }

        return pageNum;
    }

    /**
     * An inner (non-static) class, so it reads the outer strategy's fAppend and fPageCount.
     */
    private class MWPSDocumentGraphics2D extends PSDocumentGraphics2D {
        private int fLanguageLevel = 3;
        private boolean fTightBBox = true;

        public MWPSDocumentGraphics2D(boolean stroked, int languageLevel, boolean tightBBox) {
            super(stroked);
            fLanguageLevel = languageLevel;
            fTightBBox = tightBBox;
        }

        protected void writeProcSets() throws IOException {
            if (!FOPPSVectorStrategy.this.fAppend) {
                //NO OP when appending to an existing postscript file
                super.writeProcSets();
            }
        }

        public void setupDocument(OutputStream stream, int width, int height) throws IOException {
            this.width = width;
            this.height = height;
            if (fTightBBox) {
                // A tight box uses BBoxPSGenerator, which defers the real box until the trailer.
                setPSGenerator(new BBoxPSGenerator(stream));
            }
            else {
                setPSGenerator(new CustomPSGenerator(stream));
            }

            // Seeding the count from fPageCount makes the page count continue after the pages
            // already in an appended file.
            pagecount = FOPPSVectorStrategy.this.fPageCount;
            pagePending = false;

            if (!FOPPSVectorStrategy.this.fAppend) {
                //NO OP when appending to an existing postscript file
                this.writeFileHeader();
            }
        }

        public void setPSGenerator(PSGenerator gen) {
            // The level is set before the superclass stores the generator, so every generator gets
            // it.
            gen.setPSLevel(fLanguageLevel);
            super.setPSGenerator(gen);
        }

        public Graphics create() {
            return MWPSGraphics2D.createFromGraphics(super.create(), this);
        }
    }

    /**
     * The Creator comment is replaced by a version and operating system line, followed directly by
     * a Title made from fFilename with backslashes turned into slashes. Any separate Title call is
     * dropped, so the title is written once.
     */
    protected class CustomPSGenerator extends PSGenerator {
        CustomPSGenerator(OutputStream stream) {
            super(stream);
        }

        //override this to customize for MATLAB
        public void writeDSCComment(String comment, Object[] params) throws IOException {
            if (comment.equals("Creator")) {
                super.writeDSCComment("Creator", new Object[]{"MATLAB, The Mathworks, Inc. Version " +
                        NativeMatlab.GetMatlabVersion() +
                        ". Operating System: " +
                        System.getProperty("os.name")});

                super.writeDSCComment("Title", new Object[]{fFilename.replace("\\", "/")});
            }
            else if (comment.equals("Title")) {
                //this is handled in Creator
            }
            else {
                super.writeDSCComment(comment, params);
            }
        }

        /**
         * Each line ends with System.lineSeparator(), so the line ending follows the platform, for
         * example \r\n on Windows.
         */
        public void writeln(String s) throws IOException {
            super.write(s);
            super.write(System.lineSeparator());
        }
    }

    /**
     * Writes a zero BoundingBox placeholder in place of the real one, records its offset, and
     * fills in the captured box when the trailer comment is written.
     */
    protected class BBoxPSGenerator extends FOPPSVectorStrategy.CustomPSGenerator {
        BBoxPSGenerator(OutputStream stream) {
            super(stream);
        }

        public void writeDSCComment(String comment) throws IOException {
            super.writeDSCComment(comment);
            if (comment.equals("Trailer")) {
                // bboxCapture is set whenever this generator is used, because both depend on
                // job.getPostScriptTightBBox().
                Integer[] bboxArray = bboxCapture.getBBoxArray();
                if (bboxArray != null) {
                    if (fFileChannel != null && fBBoxPos > 0) {
                        // Pending bytes are flushed before the position is saved, and the position
                        // is restored after the overwrite, so trailer output continues at the end
                        // of the file.
                        flush();
                        long pos = fFileChannel.position();

                        fFileChannel.position(fBBoxPos);
                        // The same %5d format as the placeholder keeps the line length equal, as
                        // long as each value fits in five characters.
                        this.writeln(String.format("%%%%BoundingBox: %5d %5d %5d %5d", bboxArray[0], bboxArray[1], bboxArray[2], bboxArray[3]));

                        flush();
                        fFileChannel.position(pos);
                    } else {
                        super.writeDSCComment("BoundingBox", bboxArray);
                    }
                }
            }
        }

        public void writeDSCComment(String comment, Object[] params) throws IOException {
            if (comment.equals("BoundingBox")) {
                // Without a channel, the BoundingBox comment is not written at all.
                if (fFileChannel != null) {
                    flush();
                    fBBoxPos = fFileChannel.position();
                    this.writeln(String.format("%%%%BoundingBox: %5d %5d %5d %5d", 0, 0, 0, 0));
                    flush();
                }
            }
            else {
                super.writeDSCComment(comment, params);
            }
        }
    }
}
