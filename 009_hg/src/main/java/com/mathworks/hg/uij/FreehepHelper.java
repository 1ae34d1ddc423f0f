package com.mathworks.hg.uij;

import com.mathworks.hg.util.OutputGenerator;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.jmi.NativeMatlab;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ResourceBundle;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.freehep.graphicsbase.util.UserProperties;

//*****************************************************************************
//Class which is used to wrap all of the pieces necessary to export using
//the Freehep library.
//*****************************************************************************
public class FreehepHelper implements OutputGenerator
{
    // Constructor - does basic setup of UserProperties
    public FreehepHelper()
    {
        fProps = new UserProperties();
    }

    // Setup the size of the drawable area
    public void setSize(int w, int h)
    {
        fWidth = w;
        fHeight = h;
    }

    // Setup the size of the drawable area
    public void setSize(Dimension newSize)
    {
        fWidth = (int) newSize.getWidth();
        fHeight = (int) newSize.getHeight();
    }

    // Return the current size
    public Dimension getSize()
    {
        return new Dimension(fWidth, fHeight);
    }

    public void setFormat(String desiredFormat)
    {
        // setup some default to use for booleans
        String booleanFalse = "false";
        String booleanTrue = "true";

        String theProgram = sMLInfo.getString("creator.program");
        String font = "Type3"; // Embedded fonts as either Type3 or Type1

        String pageSize = "Letter";

        // Matching is by substring, first match wins: "a.eps" holds no ".ps" and selects EPS; a
        // name holding both, such as "a.ps.eps", selects PS.
        if (desiredFormat.indexOf(".ps") >= 0) {
            fFormat = FileFormats.PS_FORMAT;
            fProps.setProperty(PSGraphics2D.EMBED_FONTS, booleanFalse);
            fProps.setProperty(PSGraphics2D.EMBED_FONTS_AS, font);
            fProps.setProperty(PSGraphics2D.TEXT_AS_SHAPES, booleanFalse);
            fProps.setProperty(PSGraphics2D.FOR, theProgram);
            fProps.setProperty(PSGraphics2D.FIT_TO_PAGE, booleanFalse);
            fProps.setProperty(PSGraphics2D.PAGE_SIZE, pageSize);
        } else if (desiredFormat.indexOf(".eps") >= 0) {
            fFormat = FileFormats.EPS_FORMAT;
            fProps.setProperty(PSGraphics2D.EMBED_FONTS, booleanFalse);
            fProps.setProperty(PSGraphics2D.EMBED_FONTS_AS, font);
            fProps.setProperty(PSGraphics2D.TEXT_AS_SHAPES, booleanFalse);
            fProps.setProperty(PSGraphics2D.FOR, theProgram);
            fProps.setProperty(PSGraphics2D.PAGE_SIZE, pageSize);
            fProps.setProperty(PSGraphics2D.FIT_TO_PAGE, booleanFalse);
        } else if (desiredFormat.indexOf(".pdf") >= 0) {
            fFormat = FileFormats.PDF_FORMAT;
            fProps.setProperty(PDFGraphics2D.EMBED_FONTS, booleanFalse);
            fProps.setProperty(PDFGraphics2D.EMBED_FONTS_AS, font);
            fProps.setProperty(PDFGraphics2D.TEXT_AS_SHAPES, booleanFalse);
            fProps.setProperty(PDFGraphics2D.FIT_TO_PAGE, booleanFalse);
            // Only PDF and EMF set a clipboard format; other formats can never go to the
            // clipboard.
            fClipboardFormat = "pdf";
            fProps.setProperty(PDFGraphics2D.PAGE_SIZE, pageSize);
        } else if (desiredFormat.indexOf(".emf") >= 0) {
            fFormat = FileFormats.EMF_FORMAT;
            fProps.setProperty(EMFGraphics2D.TEXT_AS_SHAPES, booleanFalse);
            fProps.setProperty(EMFGraphics2D.BACKGROUND, booleanTrue);
            fClipboardFormat = "emf";
        } else if (desiredFormat.indexOf(".svg") >= 0) {
            fFormat = FileFormats.SVG_FORMAT;
            fProps.setProperty(SVGGraphics2D.EMBED_FONTS, booleanFalse);
            fProps.setProperty(SVGGraphics2D.TEXT_AS_SHAPES, booleanFalse);
        }

    }

    // Setup the filename for output
    public void setFilename(String filename)
    {
        fFilename = filename;
        // An empty filename means clipboard output, but only when the format already set
        // fClipboardFormat; so setFormat must be called first. Otherwise an empty name is opened
        // as a file.
        if (fFilename.length() == 0) {
            if (fClipboardFormat != null) {
                fToClipboard = true;
            }
        }
    }

    // Setup the Background color
    public void setBackgroundColor(float red, float green, float blue,
            float alpha)
    {
        fBackgroundColor = new Color(red, green, blue, alpha);
    }

    // Setup the destination
    public OutputStream setDestination() throws java.io.FileNotFoundException
    {
      setDestination(fFilename);

      return fDestination;
    }

    public OutputStream setDestination(String filename)
    	throws java.io.FileNotFoundException
    {
        fDestination = null;
        setFilename(filename);
        // Clipboard output buffers into memory so close() can pass the bytes to
        // ExportClipboardHelper.
        if (fToClipboard == false) {
            fDestination = new FileOutputStream(fFilename);
            fDestinationByteArray = null;
        } else {
            fDestinationByteArray = new ByteArrayOutputStream();
            fDestination = fDestinationByteArray;
        }
        return fDestination;
    }

    public OutputStream getDestination()
    {
        return fDestination;
    }

    // Returns the file format for a give filename
    FileFormats getFormatForExtension(String filename)
    {
        FileFormats tmpFormat = FileFormats.INVALID_FORMAT;

        // Use this to a poor-man's version of recognizing the generators
        if (filename.indexOf(".ps") >= 0) {
            tmpFormat = FileFormats.PS_FORMAT;
        } else if (filename.indexOf(".eps") >= 0) {
            tmpFormat = FileFormats.EPS_FORMAT;
        } else if (filename.indexOf(".pdf") >= 0) {
            tmpFormat = FileFormats.PDF_FORMAT;
        } else if (filename.indexOf(".emf") >= 0) {
            tmpFormat = FileFormats.EMF_FORMAT;
        } else if (filename.indexOf(".svg") >= 0) {
            tmpFormat = FileFormats.SVG_FORMAT;
        }

        return tmpFormat;
    }

    // Sets up the desired backend for exporting the graphics
    public Graphics createGraphicsForFormat()
    {
        Dimension size = getSize();
        VectorGraphics tmp = null;

        // Create the generator object
        switch (fFormat) {
        case PS_FORMAT:
            PSGraphics2D ps = new PSGraphics2D(fDestination, size);
            // PS is multi-page, which is why doPage opens and closes pages for it; EPS is one
            // page.
            ps.setMultiPage(true);
            tmp = ps;
            break;

        case EPS_FORMAT:
            PSGraphics2D eps = new PSGraphics2D(fDestination, size);
            eps.setMultiPage(false);
            tmp = eps;
            break;

        case PDF_FORMAT:
            tmp = new PDFGraphics2D(fDestination, size);
            break;

        case SVG_FORMAT:
            tmp = new SVGGraphics2D(fDestination, size);
            break;

        case EMF_FORMAT:
            tmp = new EMFGraphics2D(fDestination, size);
            break;

        default:
            tmp = null; // Don't know what to create
            break;
        }

        // Return the graphics object created
        fGraphics = tmp;
        if (tmp == null) {
            return null;
        }
        // Properties must be applied before startExport so the backend writes its header with
        // them.
        setProperties(); // setup the appropriate properties
        tmp.startExport();
        return fGraphics;
    }

    // Sub-function to push data to the graphics object
    private void setProperties()
    {
        fGraphics.setProperties(fProps);

        // make the 'creator' string
        String creator = sMLInfo.getString("creator.program") + ", "
                + sMLInfo.getString("creator.company");
        StringBuffer matlabVersion = new StringBuffer(NativeMatlab.GetMatlabVersion());
        String osInfo = System.getProperty("os.name");
        fGraphics.setCreator(creator + " "
                + sMLInfo.getString("creator.version") + " " + matlabVersion
                + ". " + sMLInfo.getString("creator.operatingSystem") + " "
                + osInfo + ".");
    }

    // Return the graphics object
    public Graphics getGraphics()
    {
        // Ensure we have been setup
        if (fGraphics == null) {
            getSize();

            // Open the file and reset our Graphics object
            try {
                fDestination = setDestination();
                // Null means fFormat matched no known format; nothing is opened as a page then.
                fGraphics = (VectorGraphics) createGraphicsForFormat();
                if (fGraphics == null) {
                    // Unknown file format
                    return null;
                }
                // Pairs with doPage(false) in write(); only PS and PDF react to it.
                doPage(true); // insert the new page stuff
            } catch (java.io.FileNotFoundException e) {
            } catch (java.io.IOException e) {
            }
        }

        return fGraphics;
    }

    // Use this when we need to insert a new-page setup
    // Note: Don't execute this prior to setDestination
    public void doPage(boolean openMode)
    {
        String theTitle = sMLInfo.getString("page.title");
        try {
            // These cases allow control over the insterting page setup
            switch (fFormat) {
            case PS_FORMAT:
                if (openMode) {
                    PSGraphics2D ps = (PSGraphics2D) fGraphics;
                    ps.openPage(getSize(), theTitle);
                } else {
                    PSGraphics2D ps = (PSGraphics2D) fGraphics;
                    ps.closePage();
                }
                break;

            case PDF_FORMAT:
                if (openMode) {
                    PDFGraphics2D pdf = (PDFGraphics2D) fGraphics;
                    pdf.openPage(getSize(), theTitle);
                } else {
                    PDFGraphics2D pdf = (PDFGraphics2D) fGraphics;
                    pdf.closePage();
                }
                break;
            }
        } catch (java.io.IOException e) {
        }

    }

    // Setup the Graphics object
    public Graphics open(String outputFormat, Dimension size,
            String dest) throws OutputHelperProcessingException
    {
        // Setup
        setFormat(outputFormat);
        setSize(size);
        try {
            setDestination(dest);
        } catch (java.io.FileNotFoundException e) {
            // File not found
            throw new OutputHelperProcessingException(e.getMessage());
        }

        return createGraphicsForFormat();
    }

    public void close()
    {
        try {

            // A failure of endExport, of closing the stream or of the clipboard copy reaches the
            // caller as an unchecked exception, as close declares none.
            fGraphics.endExport();

            try {
                // Close the file destination
                fDestination.close();

                // If flushing to the clipboard - transfer the buffer
                // We discard the selection
                if (fToClipboard && fDestinationByteArray != null) {
                    ExportClipboardHelper cp = new ExportClipboardHelper(
                            fClipboardFormat, fDestinationByteArray);
                    cp.copyToClipboard();
                }
            } catch (java.io.FileNotFoundException e) {
                throw new java.io.UncheckedIOException(e);
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        } catch (java.awt.datatransfer.UnsupportedFlavorException e) {
            throw new RuntimeException(e);
        }
    }

    // Write all data to output so that we can be closed
    // Must be called
    public void write()
    {
        try {
            // Closes the page we opened in getGraphics()
            doPage(false);

            close();
        } catch (Exception e) {
            throw e;
        }
    }

    // Private enumeration representing different file formats
    // Used internally only
    private static enum FileFormats
    {
        INVALID_FORMAT,
        PS_FORMAT,
        EPS_FORMAT,
        PDF_FORMAT,
        SVG_FORMAT,
        EMF_FORMAT
    };

    // File Info
    private Color fBackgroundColor = null;
    private int fWidth = 0; // Drawable area width (in points)
    private int fHeight = 0; // Drawable area height (in points)
    private String fFilename = null;
    private OutputStream fDestination = null;
    private ByteArrayOutputStream fDestinationByteArray = null;
    private FileFormats fFormat = FileFormats.INVALID_FORMAT;
    private UserProperties fProps = null;
    private VectorGraphics fGraphics = null;
    private boolean fToClipboard = false; // Enabled if should flush to clipboard
    private String fClipboardFormat = null;

    // Resource bundle with creator and page info
    static ResourceBundle sMLInfo = ResourceBundle
            .getBundle("com.mathworks.hg.uij.resources.RES_freehep");

}
