/*
 * Writes a figure as a vector document (PostScript, EPS, PDF, SVG or EMF) through FreeHEP
 * graphics, to a file or, for PDF and EMF, to the clipboard. Callers must call setFormat before
 * setDestination, because the format decides whether an empty filename selects clipboard output,
 * and must set the size before createGraphicsForFormat, which reads the bounding box. open
 * performs these steps in order and returns the graphics to draw on. write then closes the page
 * and calls close, which ends the export, closes the stream and, in clipboard mode, copies the
 * buffered bytes to the clipboard. All of these steps share one set of instance fields, so each
 * instance handles one export at a time.
 */
package com.mathworks.hg.uij;

import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputGenerator;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.jmi.NativeMatlab;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ResourceBundle;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.MultiPageDocument;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.freehep.util.UserProperties;

public class FreehepHelper implements OutputGenerator {
    
    /**
     * The PS_2 and EPS_2 values pick the PostScript level 2 constructors in
     * createGraphicsForFormat.
     */
    private enum FileFormats {
        INVALID_FORMAT,  PS_FORMAT,      EPS_FORMAT,       PS_2_FORMAT,     EPS_2_FORMAT, PDF_FORMAT,
        SVG_FORMAT,      EMF_FORMAT
    }

    /**
     * fX and fY are set only by setSize(Rectangle); the other overloads change just the width and
     * height.
     */
    private Color fBackgroundColor = null;
    private int fWidth = 0;
    private int fHeight = 0;
    private int fX = 0;
    private int fY = 0;
    private String fFilename = null;
    private OutputStream fDestination = null;
    /**
     * Holds the buffered output in clipboard mode and is null when writing to a file.
     */
    private ByteArrayOutputStream  fDestinationByteArray = null;
    private FileFormats fFormat = FileFormats.INVALID_FORMAT;
    /**
     * Collects the format options from setFormat and is applied to the graphics in setProperties.
     */
    private UserProperties fProps = null;  // Settings from freehep.
    private VectorGraphics fGraphics = null;
    private boolean fToClipboard = false;
    /**
     * Set only for PDF ("pdf") and EMF ("emf"); while it stays null, an empty filename cannot
     * switch to clipboard output.
     */
    private String fClipboardFormat = null;
    
    /**
     * Loaded once for the class; the creator strings and the page title come from this bundle.
     */
    static ResourceBundle sMLInfo = ResourceBundle.getBundle("com.mathworks.hg.uij.resources.RES_freehep");
    
    /** Creates a new instance of FreehepHelper */
    public FreehepHelper() {
        fProps = new UserProperties();
    }
    
    @Override
    public void setSize(int width, int height)
    {
        fWidth = width;
        fHeight = height;
    }
    
    public void setSize(Dimension d)
    {
        fWidth = (int)d.getWidth();
        fHeight = (int)d.getHeight();
    }
    
    /**
     * The casts truncate toward zero, so a width of 100.7 becomes 100.
     */
    public void setSize(Rectangle rect)
    {
        fX = (int)rect.getX();
        fY = (int)rect.getY();
        fWidth = (int)rect.getWidth();
        fHeight = (int)rect.getHeight();
    }
    
    public Rectangle getBoundingBox()
    {
        return new Rectangle(fX, fY, fWidth, fHeight);
    }
    
    public Dimension getSize()
    {
        return new Dimension(fWidth,fHeight);
    }
    
    /**
     * Picks the format from the start of the format string and fills fProps with that format's
     * options; a null format leaves both unchanged.
     */
    @Override
    public void setFormat(String format, MPrintJob printJob) 
    {
        if (format == null)
            return;
        String creator = sMLInfo.getString("creator.program");
        String pageSize = "Letter";
        String multiPage = "false";
        String fontType = "Type3";
        
        // A string starting with "eps" also contains "eps", so EPS_FORMAT is chosen; any other
        // "ps…" string stays PS_FORMAT.
        if (format.startsWith("ps")
        || format.startsWith("eps"))
        {
            fFormat = FileFormats.PS_FORMAT;
            if (format.contains("eps"))
                fFormat = FileFormats.EPS_FORMAT;
            fProps.setProperty(PSGraphics2D.EMBED_FONTS, multiPage);
            fProps.setProperty(PSGraphics2D.EMBED_FONTS_AS, fontType);
            fProps.setProperty(PSGraphics2D.TEXT_AS_SHAPES, printJob.isShowTextAsShapes());
            fProps.setProperty(PSGraphics2D.FOR, creator);
            fProps.setProperty(PSGraphics2D.FIT_TO_PAGE, "false");
            fProps.setProperty(PSGraphics2D.PAGE_SIZE, pageSize);
            if (format.indexOf('c') >= 2) {
                // Don't do color yet.
            }
        } else if (format.startsWith("pdfwrite"))
        {
            fFormat = FileFormats.PDF_FORMAT;
            fProps.setProperty(PDFGraphics2D.EMBED_FONTS, false);
            fProps.setProperty(PDFGraphics2D.EMBED_FONTS_AS, fontType);
            fProps.setProperty(PDFGraphics2D.TEXT_AS_SHAPES, printJob.isShowTextAsShapes());
            fProps.setProperty(PDFGraphics2D.FIT_TO_PAGE, "false");
            // Naming a clipboard format is what lets an empty filename send PDF or EMF output to
            // the clipboard.
            fClipboardFormat = "pdf";
            fProps.setProperty(PDFGraphics2D.PAGE_SIZE, pageSize);
        } else if (format.startsWith("meta"))
        {
            fFormat = FileFormats.EMF_FORMAT;
            fProps.setProperty(EMFGraphics2D.TEXT_AS_SHAPES, printJob.isShowTextAsShapes());
            fProps.setProperty(EMFGraphics2D.CLIP, "false");
            fProps.setProperty(EMFGraphics2D.BACKGROUND, "true");
            fClipboardFormat = "emf";
        } else if (format.startsWith("svg"))
        {
            fFormat = FileFormats.SVG_FORMAT;
            fProps.setProperty(SVGGraphics2D.EMBED_FONTS, multiPage);
            fProps.setProperty(SVGGraphics2D.TEXT_AS_SHAPES, printJob.isShowTextAsShapes());
        }
    }

    /**
     * Must follow setFormat: with an empty name, clipboard mode turns on only if a clipboard
     * format was already chosen.
     */
    public void setFilename(String filename)
    {
        fFilename = filename;
        if (fFilename.length() == 0) {
            if (fClipboardFormat != null) {
                fToClipboard = true;
            }
        }
    }
    
    public void setBackgroundColor(float redPart, float greenPart, float bluePart, float alphaPart)
    {        
        fBackgroundColor = new Color(redPart, greenPart, bluePart, alphaPart);
    }
    
    public OutputStream setDestination() throws FileNotFoundException
    {
        return setDestination(fFilename);
    }

    @Override
    public OutputStream setDestination(String filename) throws FileNotFoundException
    {
         // The destination is reset first, so a failure in FileOutputStream leaves it null rather
         // than pointing at an earlier stream.
         fDestination = null;
         setFilename(filename);
         if (!fToClipboard) {
            fDestination = new FileOutputStream(filename);
            fDestinationByteArray = null;
        }
        else {
            // In clipboard mode the bytes stay in memory until close hands them to the clipboard
            // helper.
            fDestinationByteArray =  new ByteArrayOutputStream() ;
            fDestination = fDestinationByteArray;
        }
        return fDestination;
    }
    
    public OutputStream getDestination()
    {
        return fDestination;
    }
    
    @Override
    public Graphics createGraphicsForFormat()
    {
        Dimension d = getSize();
                
        // PostScript, EPS and PDF get the full bounding box with its origin, while SVG and EMF get
        // only the width and height.
        switch (fFormat) {
            case PS_FORMAT:
                PSGraphics2D gP = new PSGraphics2D(fDestination, getBoundingBox());
                gP.setMultiPage(true);
                gP.setCenterOnPage(false);
                fGraphics = gP;
                break;
            case PS_2_FORMAT:
                // PostScript level 2
                PSGraphics2D gP2 = new PSGraphics2D(fDestination, getBoundingBox(), 2);
                gP2.setCenterOnPage(false);
                fGraphics = gP2;
                break;
            case EPS_FORMAT:
                EPSGraphics2D gE = new EPSGraphics2D(fDestination, getBoundingBox());
                gE.setCenterOnPage(false);
                fGraphics = gE;
                break;
            case EPS_2_FORMAT:
                // PostScript level 2
                EPSGraphics2D gE2 = new EPSGraphics2D(fDestination, getBoundingBox(), 2);
                gE2.setCenterOnPage(false);
                fGraphics = gE2;
                break;
            case PDF_FORMAT:
                fGraphics = new PDFGraphics2D(fDestination, getBoundingBox());
                break;
            case SVG_FORMAT:
                fGraphics = new SVGGraphics2D(fDestination, d);
                break;
            case EMF_FORMAT:
                fGraphics = new EMFGraphics2D(fDestination, d);
                break;
            case INVALID_FORMAT:
                fGraphics = null;
                break;
        }
        // The properties are applied before startExport, so the options from setFormat apply to
        // the whole export.
        setProperties();
        fGraphics.startExport();
        return fGraphics;
    }
    
    private void setProperties() {
        fGraphics.setProperties(fProps);
        // The creator text joins the bundle's program, company, version and operating-system
        // strings with the version from NativeMatlab.GetMatlabVersion and the os.name system
        // property.
        String creator = sMLInfo.getString("creator.program") + ", " + sMLInfo.getString("creator.company");
        StringBuffer creatorVersion = new StringBuffer(NativeMatlab.GetMatlabVersion());
        String osName = System.getProperty("os.name");
        fGraphics.setCreator(creator + " " + sMLInfo.getString("creator.version") + " " + creatorVersion +  ". " + sMLInfo.getString("creator.operatingSystem") + " " + osName + ".");
    }

    /**
     * Creates the graphics on first call from the stored filename and format, then opens the first
     * page; if the file cannot be opened, it returns null.
     */
    public Graphics getGraphics()
    {
        if (fGraphics == null) {
            try {
                fDestination = setDestination();
                fGraphics = (VectorGraphics)createGraphicsForFormat();
                if (fGraphics == null) {
                    return null;
                }
                // Only the first, lazy creation opens a page here; later calls return the existing
                // graphics unchanged.
                doPage(true);
            } catch (FileNotFoundException ex) {
            }
        }
        return fGraphics;
    }
    
    /**
     * Only PS, PS_2 and PDF are multi-page documents; for EPS, SVG and EMF this does nothing, and
     * an IOException from opening or closing a page is dropped without reaching the caller.
     */
    @Override
    public void doPage(boolean start)
    {
        String title = sMLInfo.getString("page.title");
        try {
            switch (fFormat) {
                case PS_FORMAT:
                case PS_2_FORMAT:
                case PDF_FORMAT:
                    if (start) {
                        ((MultiPageDocument)fGraphics).openPage(getSize(), title);
                    }
                    else {
                        ((MultiPageDocument)fGraphics).closePage();
                    }
                    break;
            }
        } catch (IOException ex) {
        }
    }
    
    @Override
    public Graphics open(String format, Rectangle boundingBox, String filename, MPrintJob printJob) throws OutputHelperProcessingException
    {
        // Sets the format first so that setDestination, through setFilename, knows whether an
        // empty filename means the clipboard.
        setFormat(format, printJob);
        setSize(boundingBox);
        try {
            setDestination(filename);
        } catch (FileNotFoundException ex) {
            // The file error is passed on as the helper's own exception type, keeping the message.
            throw new OutputHelperProcessingException(ex.getMessage());
        }
        return createGraphicsForFormat();
    }
    
    @Override
    public void close()
    {
        try {
            // A failure of endExport, of closing the stream or of the clipboard copy reaches the
            // caller as an unchecked exception, as close declares none.
            fGraphics.endExport();
                try {
                    fDestination.close();
                    // The clipboard copy comes after the stream is closed, so the buffer holds the
                    // complete document.
                    if (fToClipboard && fDestinationByteArray != null) {
                        ExportClipboardHelper cb = new ExportClipboardHelper(fClipboardFormat, fDestinationByteArray);
                        cb.copyToClipboard();
                    }
                } catch (FileNotFoundException ex) {
                    throw new java.io.UncheckedIOException(ex);
                } catch (IOException ex) {
                    throw new java.io.UncheckedIOException(ex);
                }
        } catch (Exception ex) {
            throw ex;
        }
    }
    
    /**
     * Closes the current page before close ends the export.
     */
    public void write() {
        try {
            doPage(false);
            close();
        }
        catch (Exception ex) {
            throw ex;
        }
    }
}
