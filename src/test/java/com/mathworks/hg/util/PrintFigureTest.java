/*
 * Prints a shared white figure through HGPrintOutputHelper and through the host's "print" command.
 * The job method builds a "prn" job with a printer, a paper type and size, an orientation, a fixed
 * paper position of (1, 2) with size 4 × 3 inches, and a desired size equal to the panel. One test
 * needs a printer named "PDF" and checks the MediaBox of the newest PDF it writes to ~/PDF. The
 * other tests call setupPrintRequestAttributeSet and check orientation, media and printable area,
 * or expect generateOutput to fail for a printer that does not exist.
 */
package com.mathworks.hg.util;

import static com.mathworks.hg.TestHelpers.close;
import static com.mathworks.hg.TestHelpers.showFigure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.print.FigureExportable;
import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Container;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.Media;
import javax.print.attribute.standard.MediaPrintableArea;
import javax.print.attribute.standard.MediaSize;
import javax.print.attribute.standard.MediaSizeName;
import javax.print.attribute.standard.OrientationRequested;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Printing a figure as the host asks for it, to the served virtual PDF printer "PDF" (CUPS with cups-pdf,
 * which writes each job to ~/PDF).
 */
class PrintFigureTest {

    static FigurePeer sFigure;
    static Container sPanel;

    @BeforeAll
    static void openFigure() throws Throwable {
        sFigure = showFigure("Figure 1", new Rectangle(100, 100, 240, 180), Color.WHITE);
        sPanel = sFigure.getFigurePanelContainer();
    }

    @AfterAll
    static void closeFigure() throws Exception {
        close(sFigure);
    }

    static MPrintJob job(String printer, String paper, float width, float height, String orientation) {
        MPrintJob job = new MPrintJob();
        job.setDriver("prn");
        job.setPrinterName(printer);
        job.setPaperType(paper);
        job.setPaperSize_Width(width);
        job.setPaperSize_Height(height);
        job.setOutputOrientation(orientation);
        job.setPaperPosition_X(1);
        job.setPaperPosition_Y(2);
        job.setPaperPosition_Width(4);
        job.setPaperPosition_Height(3);
        job.setDesired_Width(sPanel.getWidth());
        job.setDesired_Height(sPanel.getHeight());
        return job;
    }

    @Test
    void figurePrintsToThePdfPrinterOnA4() throws Throwable {
        // Without a printer named "PDF" the test is skipped, not failed.
        assumeTrue(Arrays.asList(PrinterUtils.getAvailablePrinterNames()).contains("PDF"),
                   "needs the CUPS printer PDF (cups, cups-bsd, printer-driver-cups-pdf)");
        File out = new File(System.getProperty("user.home"), "PDF");
        // Files modified from one second before the print call onward count as output of this job.
        long start = System.currentTimeMillis() - 1000;
        HostStart.output(sFigure, new String[] {"print", "PDF", "a4", "portrait"});

        File printed = null;
        // Polls up to 200 times at 100 ms, about 20 seconds, and stops once a file is found. Among
        // non-empty PDFs modified since start, it keeps the newest.
        for (int i = 0; i < 200 && printed == null; i++) {
            Thread.sleep(100);
            File[] files = out.listFiles((dir, name) -> name.endsWith(".pdf"));
            // listFiles returns null when the folder is missing or cannot be read, so that case is
            // treated as an empty folder.
            for (File f : files == null ? new File[0] : files) {
                if (f.lastModified() >= start && f.length() > 0 && (printed == null || f.lastModified() > printed.lastModified())) {
                    printed = f;
                }
            }
        }
        assertNotNull(printed, "no PDF written to " + out);
        // After the file first appears non-empty, the writer is given a further 300 ms before the
        // file is read.
        Thread.sleep(300);
        // ISO-8859-1 maps every byte to one character, so binary streams in the PDF cannot break
        // decoding before the text search.
        String pdf = new String(Files.readAllBytes(printed.toPath()), StandardCharsets.ISO_8859_1);
        // Captures the page width and height in points from a MediaBox of the form [0 0 w h].
        Matcher box = Pattern.compile("/MediaBox\\s*\\[\\s*0 0 ([\\d.]+) ([\\d.]+)\\s*\\]").matcher(pdf);
        assertEquals(true, box.find(), "no page size in " + printed);
        // A4 is 210 × 297 mm; at 72 points per inch that is 595.3 × 841.9, which rounds to 595 and
        // 842.
        assertEquals(595, Math.round(Double.parseDouble(box.group(1))), "A4 width in points");
        assertEquals(842, Math.round(Double.parseDouble(box.group(2))), "A4 height in points");
    }

    @Test
    void paperShapeSetsOrientationAndPlacesTheFigure() {
        // The paper is 11 wide and 8.5 tall; the requested "portrait" is overridden by the paper's
        // shape.
        HGPrintOutputHelper helper = new HGPrintOutputHelper(job("", "", 11, 8.5f, "portrait"));
        PrintRequestAttributeSet wide = helper.setupPrintRequestAttributeSet();
        assertEquals(OrientationRequested.LANDSCAPE, wide.get(OrientationRequested.class), "wider than tall is landscape");
        MediaSize media = MediaSize.getMediaSizeForName((MediaSizeName) wide.get(Media.class));
        // The media size is named with its sides in portrait order, 8.5 × 11, even though the
        // paper is wider than tall.
        assertEquals(Arrays.toString(new float[] {8.5f, 11}), Arrays.toString(media.getSize(MediaSize.INCH)),
                     "media of the paper's size, named in portrait");

        MPrintJob tall = job("", "a4", 8.5f, 11, "landscape");
        tall.setShowDialog(true);
        PrintRequestAttributeSet portrait = new HGPrintOutputHelper(tall).setupPrintRequestAttributeSet();
        assertEquals(OrientationRequested.PORTRAIT, portrait.get(OrientationRequested.class), "taller than wide is portrait");
        // Setup also writes the orientation it chose back into the job, replacing "landscape".
        assertEquals("portrait", tall.getOutputOrientation());
        // The paper type "a4" selects ISO A4 media, even though the size was given as 8.5 × 11.
        assertEquals(MediaSizeName.ISO_A4, portrait.get(Media.class));
        // paper position (1, 2, 4 x 3) counts from the bottom, the printable area from the top: 11 - 2 - 3 = 6
        MediaPrintableArea area = (MediaPrintableArea) portrait.get(MediaPrintableArea.class);
        float[] inches = area.getPrintableArea(MediaPrintableArea.INCH);
        // The x of 1 and the 4 × 3 size carry over as they stand; only y is flipped.
        assertEquals(Arrays.toString(new float[] {1, 6, 4, 3}), Arrays.toString(inches));
    }

    @Test
    void unknownPrinterGivesTheHelpersError() throws Exception {
        HGPrintOutputHelper helper = new HGPrintOutputHelper(job("NoSuchPrinter", "usletter", 8.5f, 11, "portrait"));
        FigureExportable source = new FigureExportable((FigurePanelContainer) sPanel);
        helper.open(source);
        // Opening with an unknown printer succeeds; the error comes only when the output is
        // generated.
        assertThrows(OutputHelperProcessingException.class, () -> helper.generateOutput(source));
    }
}
