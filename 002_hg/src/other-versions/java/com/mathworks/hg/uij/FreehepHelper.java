package com.mathworks.hg.uij;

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
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.EPSGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;
import org.freehep.util.UserProperties;

/** Writes vector output (PS, EPS, PDF, SVG, EMF) through FreeHEP, either to a
 * file or to the clipboard.
 */
public class FreehepHelper implements OutputGenerator {
	private Color fBackgroundColor = null;
	
	private int fWidth = 0; 
	private int fHeight = 0;
	private int fX = 0;
	private int fY = 0;
	private String fFilename = null;
	private OutputStream fDestination = null;
	private ByteArrayOutputStream fDestinationByteArray = null; // used when printing to the clipboard

	private FileFormats fFormat = FileFormats.INVALID_FORMAT; // From enum FileFormats (see bottom)
	private UserProperties fProps = null;
	private VectorGraphics fGraphics = null;
	private boolean fToClipboard = false;
	private String fClipboardFormat = null;
	static ResourceBundle sMLInfo;
	static {
		sMLInfo = ResourceBundle
				.getBundle("com.mathworks.hg.uij.resources.RES_freehep");
	}

	/** Constructor - just set up the property list */
	public FreehepHelper() {
		fProps = new UserProperties();
	}

	@Override
	public void setSize(int width, int height) {
		fWidth = width;
		fHeight = height;
	}

	/** Convenience function to set width and height using a Dimension object */
	public void setSize(Dimension size) {
		fWidth = (int) size.getWidth();
		fHeight = (int) size.getHeight();
	}

	/** Convenience function to set x, y, width and height using a Rectangle */
	public void setSize(Rectangle size) {
		fX = (int) size.getX();
		fY = (int) size.getY();
		fWidth = (int) size.getWidth();
		fHeight = (int) size.getHeight();
	}

	/** Return the bounding box specified by setSize */
	public Rectangle getBoundingBox() {
		return new Rectangle(fX, fY, fWidth, fHeight);
	}

	/** Returns a Dimension object containing only the size specified by the
	 * setSize methods */
	public Dimension getSize() {
		return new Dimension(fWidth, fHeight);
	}

	@Override
	public void setFormat(String printFormat) {
		String name = sMLInfo.getString("creator.program");
		String pageSize = "Letter";
		String fontEmbedded = "false";
		String fontEmbeddedAs = "Type3";

		// an unrecognised format leaves the current one unchanged
		FileFormats convertedFormat = fFormat;

		// check for ps or eps
		if ((printFormat.indexOf("ps") == 0) || (printFormat.indexOf("eps") == 0)) {
			convertedFormat = FileFormats.PS_FORMAT;
			// Any later "eps" also turns a "ps"-prefixed string into EPS, since this check is not
			// anchored to the start.
			if (printFormat.indexOf("eps") >= 0)
				convertedFormat = FileFormats.EPS_FORMAT;

			fProps.setProperty(PSGraphics2D.EMBED_FONTS, fontEmbedded);
			fProps.setProperty(PSGraphics2D.EMBED_FONTS_AS, fontEmbeddedAs);
			fProps.setProperty(PSGraphics2D.TEXT_AS_SHAPES, "false");
			fProps.setProperty(PSGraphics2D.FOR, name);
			fProps.setProperty(PSGraphics2D.FIT_TO_PAGE, "false");
			fProps.setProperty(PSGraphics2D.PAGE_SIZE, pageSize);
			// The "2" and "c" suffixes are looked for from index 2 on, past the leading "ps"/"eps"
			// letters; "eps2" and "psc2" both reach level 2.
			if (printFormat.indexOf("2") >= 2) {
				if (convertedFormat == FileFormats.PS_FORMAT) {
					convertedFormat = FileFormats.PS_2_FORMAT;
				} else if (convertedFormat == FileFormats.EPS_FORMAT)
					convertedFormat = FileFormats.EPS_2_FORMAT;
			}
			if (printFormat.indexOf("c") >= 2) {
				// TODO: set monochrome
			}
		} else {
			// check for pdf
			if (printFormat.indexOf("pdfwrite") == 0) {
				convertedFormat = FileFormats.PDF_FORMAT;

				fProps.setProperty(PDFGraphics2D.EMBED_FONTS, fontEmbedded);
				fProps.setProperty(PDFGraphics2D.EMBED_FONTS_AS, fontEmbeddedAs);
				fProps.setProperty(PDFGraphics2D.TEXT_AS_SHAPES, "false");
				fProps.setProperty(PDFGraphics2D.FIT_TO_PAGE, "false");

				// Setting a clipboard format is what lets an empty filename later switch output to
				// a memory buffer in setFilename.
				fClipboardFormat = "pdf";
				fProps.setProperty(PDFGraphics2D.PAGE_SIZE, pageSize);
			} else {
				// check for svg,meta
				if (printFormat.indexOf("meta") == 0) {
					convertedFormat = FileFormats.EMF_FORMAT;

					fProps.setProperty(EMFGraphics2D.TEXT_AS_SHAPES, "false");
					fProps.setProperty(EMFGraphics2D.BACKGROUND, "true");

					fClipboardFormat = "emf";
				} else {
					// Unlike the other branches, "svg" may appear anywhere in the string. No
					// clipboard format is set, so SVG output always goes to a file.
					if (printFormat.indexOf("svg") >= 0) {
						convertedFormat = FileFormats.SVG_FORMAT;
						fProps.setProperty(SVGGraphics2D.EMBED_FONTS, fontEmbedded);
						fProps.setProperty(SVGGraphics2D.TEXT_AS_SHAPES, "false");
					}
				}
			}

		}
		fFormat = convertedFormat;
	}

	public void setFilename(String filename) {
		fFilename = filename;
		// test if the filename is empty and a clipboard format was set for
		// setFormat
		// if so... we need a memory buffer (instead of a file) to write to and
		// then copy to
		// the clipboard
		if ((fFilename.length() == 0) && (fClipboardFormat != null)) {
			fToClipboard = true;
		}
	}

	public void setBackgroundColor(float r, float g, float b, float a) {
		fBackgroundColor = new Color(r, g, b, a);
	}

	/** Sets the destination from a filename specified earlier */
	public OutputStream setDestination() throws FileNotFoundException {
		return setDestination(fFilename);
	}

	@Override
	/** Sets the destination from a new filename (or creates a memory buffer if copying to the clipboard is specified) */
	public OutputStream setDestination(String filename) throws FileNotFoundException {
		// The destination is cleared first so that a failed FileOutputStream leaves it null rather
		// than pointing at the previous stream.
		fDestination = null;

		setFilename(filename);
		if (!fToClipboard) {
			fDestination = new FileOutputStream(fFilename);
			fDestinationByteArray = null;
		} else {
			fDestinationByteArray = new ByteArrayOutputStream();
			fDestination = fDestinationByteArray;
		}
		return fDestination;
	}

	public OutputStream getDestination() {
		return fDestination;
	}

	@Override
	/** Create a Graphics2D object with the correct properties for the requested file format. */
	public Graphics createGraphicsForFormat() {
        // SVG and EMF take only width and height; the paged formats take the full bounding box,
        // offset included.
        Dimension size = getSize();
        PSGraphics2D psGraphics2D = null;
        EPSGraphics2D epsGraphics2D = null;

        switch (fFormat) {
            case PS_2_FORMAT:
                // The PS writers are made with centring off so the picture keeps the offset given
                // by setSize instead of being moved to the page centre.
                psGraphics2D = new PSGraphics2D(fDestination, getBoundingBox(), 2);
                psGraphics2D.setCenterOnPage(false);
                fGraphics = psGraphics2D;
                break;
            case PS_FORMAT:
                psGraphics2D = new PSGraphics2D(fDestination, getBoundingBox());
                // Only plain PS is set to multi-page; the level 2 PS writer keeps its default.
                psGraphics2D.setMultiPage(true);
                psGraphics2D.setCenterOnPage(false);
                fGraphics = psGraphics2D;
                break;
            case EPS_2_FORMAT:
                epsGraphics2D = new EPSGraphics2D(fDestination, getBoundingBox(), 2);
                epsGraphics2D.setCenterOnPage(false);
                fGraphics = epsGraphics2D;
                break;
            case EPS_FORMAT:
                epsGraphics2D = new EPSGraphics2D(fDestination, getBoundingBox());
                epsGraphics2D.setCenterOnPage(false);
                fGraphics = epsGraphics2D;
                break;
            case PDF_FORMAT:
                fGraphics = new PDFGraphics2D(fDestination, getBoundingBox());
                break;
            case SVG_FORMAT:
                fGraphics = new SVGGraphics2D(fDestination, size);
                break;
            case EMF_FORMAT:
                fGraphics = new EMFGraphics2D(fDestination, size);
                break;
            default:
                fGraphics = null;
                break;
        }

        if (fGraphics == null) {
            return null;
        }

        // Properties must be applied before startExport, because the header written there reads
        // them.
        setProperties();

        // startExport writes the file header; close must later call endExport on the same object
        // to finish the stream.
        fGraphics.startExport();
        return fGraphics;
	}

	private void setProperties() {
		fGraphics.setProperties(fProps); // apply the property settings
		String creator = sMLInfo.getString("creator.program") + ", "
				+ sMLInfo.getString("creator.company");
		StringBuffer version = new StringBuffer(NativeMatlab.GetMatlabVersion());
		String operatingSystem = System.getProperty("os.name");

		// Example of the result: the creator names, the version label and number, then the
		// operating system label and name, e.g. "..., ... Version 9.x. OS Linux.".
		fGraphics.setCreator(creator + " " + sMLInfo.getString("creator.version") + " "
				+ version + ". " + sMLInfo.getString("creator.operatingSystem") + " "
				+ operatingSystem + ".");
	}

	/**
	 * Lazily builds the graphics on first use from the filename, format and size set earlier, and
	 * opens the first page. Later calls return the same object.
	 */
	public Graphics getGraphics() {
		if (fGraphics == null) {
			getSize();
			try {
				setDestination();
				fGraphics = (VectorGraphics) createGraphicsForFormat();
				if (fGraphics == null) { // quit early if we've been given a
											// format we haven't anticipated
					return null;
				}
				// Only PS and PDF have pages; for other formats doPage does nothing.
				doPage(true);
			} catch (FileNotFoundException e) {
				; // XXX - need exception handler
			} catch (IOException e) {
				; // Need an exception Handler!
			}
		}
		return fGraphics;
	}

	@Override
	public void doPage(boolean opening) {
		String title = sMLInfo.getString("page.title");
		try {
            // The cast matches the format chosen in createGraphicsForFormat, so fFormat must not
            // change between creating the graphics and opening or closing a page.
            switch (fFormat) {
                case PDF_FORMAT: {
                    PDFGraphics2D pdfGraphics2D = (PDFGraphics2D) fGraphics;
                    if (opening) {
                        pdfGraphics2D.openPage(getSize(), title);
                    } else {
                        pdfGraphics2D.closePage();
                    }
                    break;
                }
                case PS_2_FORMAT:
                case PS_FORMAT:
                    PSGraphics2D psGraphics2D = (PSGraphics2D) fGraphics;
                    if (opening) {
                        psGraphics2D.openPage(getSize(), title);
                    } else {
                        psGraphics2D.closePage();
                    }
                    break;
                default:
            }
		} catch (IOException e) {
			; // XXX - need exception handler
		}
	}

	@Override
	/** Open the graphics destination */
	public Graphics open(String filetype, Rectangle paintRectangle, String filename)
			throws OutputHelperProcessingException {
		// Format must be set before the destination, because setDestination decides file versus
		// clipboard from the clipboard format that setFormat sets.
		setFormat(filetype);
		setSize(paintRectangle);
		try {
			setDestination(filename);
		} catch (FileNotFoundException e) {
			throw new OutputHelperProcessingException(e.getMessage());
		}
		// Returns null for a format that was not recognised; no page is opened here, unlike
		// getGraphics.
		return createGraphicsForFormat();
	}

	@Override
	/** Close the Graphics object, flush the file (or clipboard buffer) and copy the buffer to the clipboard if requested */
	public void close() {
		try {
			// endExport must run before the stream is closed so the trailer is written; the buffer
			// is only complete for the clipboard after both.
			fGraphics.endExport();
			try {
				fDestination.close();
				// Only a buffered destination is copied; file output is finished once the stream
				// is closed.
				if (fToClipboard && (fDestinationByteArray != null)) {
					ExportClipboardHelper clip = new ExportClipboardHelper(fClipboardFormat,
							fDestinationByteArray); // copy buffer to clipboard
					clip.copyToClipboard();
				}
			} catch (FileNotFoundException e) {
				throw new java.io.UncheckedIOException(e);
			} catch (IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		} catch (Exception e) {
			throw e;
		}
	}

	/*
	 * Writes the image to the destination by closing the page and the graphics
	 * (but not the pageless image such as emf or svg)
	 */
	public void write() {
		try {
			// The page is closed before the export ends, matching the openPage in getGraphics; for
			// SVG and EMF this step does nothing.
			doPage(false);
			close();
		} catch (Exception e) {
			throw e;
		}
	}

	private enum FileFormats {
		INVALID_FORMAT, PS_FORMAT, EPS_FORMAT, PS_2_FORMAT, EPS_2_FORMAT, PDF_FORMAT, SVG_FORMAT, EMF_FORMAT
	};

}
