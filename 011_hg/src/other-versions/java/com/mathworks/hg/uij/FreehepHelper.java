/*
 * Produces a FreeHEP vector-graphics writer for PostScript, EPS, PDF, SVG or EMF output. Callers
 * set the size, a format string and the filename, then call getGraphics to open the file and start
 * the export, draw on the returned Graphics, and finish with write. All of these share the
 * instance fields, so the setters must run before the first getGraphics. That call builds the
 * writer only once and returns the same object afterwards.
 */
package com.mathworks.hg.uij;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.freehep.graphics2d.VectorGraphics;
import org.freehep.graphicsio.emf.EMFGraphics2D;
import org.freehep.graphicsio.pdf.PDFGraphics2D;
import org.freehep.graphicsio.ps.PSGraphics2D;
import org.freehep.graphicsio.svg.SVGGraphics2D;

public class FreehepHelper {
  private enum FileFormats { PS_FORMAT, EPS_FORMAT, PDF_FORMAT, SVG_FORMAT, EMF_FORMAT };

  private Color fBackgroundColor = null;
  private int fWidth = 0;
  private int fHeight = 0;
  private String fFilename = null;
  private FileOutputStream fFout = null;
  private FileFormats fFormat = null;
  private Properties fProps = null;
  private VectorGraphics fGraphics = null;

  public FreehepHelper() {
    fProps = new Properties();
  }

  public void setSize(int width, int height) {
    fWidth = width;
    fHeight = height;
  }

  /**
   * The format is chosen by the first of the substrings .ps, .eps, .pdf, .emf and .svg, in that
   * order, found in the argument; if none matches, fFormat keeps its previous value. Each branch
   * adds exporter properties to fProps, which this class never clears, so entries from an earlier
   * call stay.
   */
  public void setFormat(String format) {
    if (format.indexOf(".ps") >= 0) {
      fFormat = FileFormats.PS_FORMAT;
      fProps.setProperty(PSGraphics2D.EMBED_FONTS,"false");
      fProps.setProperty(PSGraphics2D.EMBED_FONTS_AS, "Type3");
      fProps.setProperty(PSGraphics2D.TEXT_AS_SHAPES, "false");
      fProps.setProperty(PSGraphics2D.FOR, "MATLAB");
      fProps.setProperty(PSGraphics2D.FIT_TO_PAGE, "false");
    } else if (format.indexOf(".eps") >= 0) {
      fFormat = FileFormats.EPS_FORMAT;
      fProps.setProperty(PSGraphics2D.EMBED_FONTS,"false");
      fProps.setProperty(PSGraphics2D.EMBED_FONTS_AS, "Type3");
      fProps.setProperty(PSGraphics2D.TEXT_AS_SHAPES, "false");
      fProps.setProperty(PSGraphics2D.FOR, "MATLAB");
      fProps.setProperty(PSGraphics2D.FIT_TO_PAGE, "false");
    } else if (format.indexOf(".pdf") >= 0) {
      fFormat = FileFormats.PDF_FORMAT;
      fProps.setProperty(PDFGraphics2D.EMBED_FONTS,"false");
      fProps.setProperty(PDFGraphics2D.TEXT_AS_SHAPES, "false");
      fProps.setProperty(PDFGraphics2D.FIT_TO_PAGE, "false");
    } else if (format.indexOf(".emf") >= 0) {
      fFormat = FileFormats.EMF_FORMAT;
      fProps.setProperty(EMFGraphics2D.TEXT_AS_SHAPES, "false");
      fProps.setProperty(EMFGraphics2D.BACKGROUND, "true");
    } else if (format.indexOf(".svg") >= 0) {
      fFormat = FileFormats.SVG_FORMAT;
      fProps.setProperty(SVGGraphics2D.EMBED_FONTS,"false");
      fProps.setProperty(SVGGraphics2D.TEXT_AS_SHAPES, "false");
    }
  }

  public void setFilename(String filename) {
    fFilename = filename;
  }

  public void setBackgroundColor(float r, float g, float b, float a) {
    fBackgroundColor = new Color(r,g,b,a);
  }

  public Graphics getGraphics() {
    // If opening the file throws, the exception is swallowed, fGraphics stays null and null is
    // returned, and the next call tries again.
    if (fGraphics == null) {
      PSGraphics2D psGraphics = null;
      Dimension dimension = new Dimension(fWidth, fHeight);

      try {
        fFout = new FileOutputStream(fFilename);
        switch (fFormat) {
          case PS_FORMAT:
            psGraphics = new PSGraphics2D(fFout, dimension);
            // PS output is multi-page, so a page is opened after startExport and write closes it.
            // EPS is single-page and needs neither.
            psGraphics.setMultiPage(true);
            fGraphics = psGraphics;
            break;

          case EPS_FORMAT:
            psGraphics = new PSGraphics2D(fFout, dimension);
            psGraphics.setMultiPage(false);
            fGraphics = psGraphics;
            break;

          case PDF_FORMAT:
            fGraphics = new PDFGraphics2D(fFout, dimension);
            break;

          case SVG_FORMAT:
            fGraphics = new SVGGraphics2D(fFout, dimension);
            break;

          case EMF_FORMAT:
            fGraphics = new EMFGraphics2D(fFout, dimension);
            break;

          default:
            return null;
        }

        // Properties are applied before startExport so the export starts with them.
        fGraphics.setProperties(fProps);
        fGraphics.setCreator("Sample Graphics Vendor");
        fGraphics.startExport();

        // psGraphics is non-null only on the PS and EPS paths, and this guard limits the page to
        // PS.
        if (fFormat == FileFormats.PS_FORMAT) {
          psGraphics.openPage(dimension, "Page");
        }

      } catch (FileNotFoundException e) {
      } catch (IOException e) {
      }
    }

    return fGraphics;
  }

  /**
   * Closes the PS page, ends the export and closes the stream, in that order. A failure reaches the
   * caller as an unchecked exception.
   */
  public void write() {
    try {
      // write needs an earlier getGraphics that returned a writer, since it uses fGraphics and
      // fFout directly.
      if (fFormat == FileFormats.PS_FORMAT) {
        ((PSGraphics2D)fGraphics).closePage();
      }
      fGraphics.endExport();

      try {
        fFout.close();
      }
      catch (FileNotFoundException e) {
        throw new java.io.UncheckedIOException(e);
      }
      catch (IOException e) {
        throw new java.io.UncheckedIOException(e);
      }
    }
    catch (Exception ex) {
      throw ex;
    }
  }
}
