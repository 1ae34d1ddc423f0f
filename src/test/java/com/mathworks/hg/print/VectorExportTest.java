/*
 * Writes a small painted component, and a full figure, to vector files the way the host prints. An
 * MPrintJob carries the driver, file name, colour space and paper geometry. OutputHelperFactory
 * picks the helper for that driver, and write drives it through open, beginPage, generateOutput,
 * endPage and close, in that order. The files are read back: PDF page text with its compressed
 * streams inflated, SVG parsed as XML, and EMF records read with FreeHEP. Two further tests check
 * that the font-caching pass does not count as real output and that a failed FreeHEP write reaches
 * the caller as an exception.
 */
package com.mathworks.hg.print;

import static com.mathworks.hg.TestHelpers.await;
import static com.mathworks.hg.TestHelpers.close;
import static com.mathworks.hg.TestHelpers.showFigure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.ui.UIJavaContainerPeer;
import com.mathworks.hg.uij.FreehepHelper;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.MPrintJob;
import com.mathworks.hg.util.OutputHelper;
import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.InflaterInputStream;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.xml.parsers.DocumentBuilderFactory;

import org.freehep.graphicsio.emf.EMFInputStream;
import org.freehep.graphicsio.emf.gdi.ExtTextOutW;
import org.freehep.graphicsio.emf.gdi.FillPath;
import org.freehep.util.io.Tag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** Exports a small component to PDF, SVG and EMF through the host's calls: a print job, the driver's output helper. */
public class VectorExportTest {

    /**
     * JUnit creates a fresh temporary directory for each test and deletes it afterwards.
     */
    @TempDir
    Path fDir;

    /** A 200x100 pixel component: a red box and a line of text. */
    static JPanel smallFigure() {
        JPanel panel = new JPanel() {
            @Override
            protected void paintComponent(Graphics g) {
                // A white background over the full 200x100 area, then a red 60x40 box at (20, 10),
                // then black text.
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 200, 100);
                g.setColor(new Color(255, 0, 0));
                g.fillRect(20, 10, 60, 40);
                g.setColor(Color.BLACK);
                g.setFont(new Font("Arial", Font.PLAIN, 12));
                g.drawString("Hello", 100, 80);
            }
        };
        // The panel is sized by hand because it is never laid out in a window; the painting
        // assumes the 200x100 area.
        panel.setSize(200, 100);
        return panel;
    }

    /** Writes the component with the host's calls for one driver; returns the file. */
    static File export(Path dir, String driver, String file, String colorspace, boolean tight) throws Exception {
        MPrintJob job = new MPrintJob();
        job.setDriver(driver);
        job.setFilename(dir.resolve(file).toString());
        job.setColorspace(colorspace);
        job.setPostScriptTightBBox(tight);
        job.setDesired_Width(200);
        job.setDesired_Height(100);
        // A 4 x 3 inch paper gives 288 x 216 points at 72 points per inch, which the PDF test
        // expects as its MediaBox.
        job.setPaperSize_Width(4f);
        job.setPaperSize_Height(3f);
        job.setPaperPosition_X(0.5f);
        job.setPaperPosition_Y(0.5f);
        // 200/96 is about 2.083 and 100/96 is about 1.042, which keeps the 2:1 shape of the
        // 200x100 component on the paper.
        job.setPaperPosition_Width(200 / 96f);
        job.setPaperPosition_Height(100 / 96f);
        return write(job, new ComponentExporter(smallFigure()));
    }

    /** Writes one page through the output helper the factory gives the job's driver; returns the file. */
    static File write(MPrintJob job, Exportable exportable) throws Exception {
        OutputHelper helper = OutputHelperFactory.getInstance().createHelperFor(job);
        // The calls follow the order the helper expects: open the file, write one page of output,
        // end the page and close the file.
        helper.open(exportable);
        helper.beginPage();
        helper.generateOutput(exportable);
        helper.endPage();
        helper.close();
        // The helper wrote to the job's file name, so that path names the result.
        return new File(job.getFilename());
    }

    /** The page contents of a PDF, its streams inflated. */
    static String pdfContent(File pdf) throws Exception {
        // ISO-8859-1 maps each byte to one character and back, so binary stream bytes survive the
        // round trip to String and back.
        String raw = new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1");
        StringBuilder content = new StringBuilder(raw);
        // The non-greedy DOTALL match takes each stream body only up to its own endstream, even
        // when the body spans lines.
        Matcher m = Pattern.compile("stream\r?\n(.*?)endstream", Pattern.DOTALL).matcher(raw);
        while (m.find()) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // A stream that inflates has its text appended to the raw file content.
                new InflaterInputStream(new java.io.ByteArrayInputStream(m.group(1).getBytes("ISO-8859-1"))).transferTo(out);
                content.append(out.toString("ISO-8859-1"));
            } catch (java.io.IOException e) {
                // not a compressed stream
            }
        }
        // The raw file plus every inflated stream, so a search finds page text whether it was
        // compressed or not.
        return content.toString();
    }

    @Test
    public void writesPdfAndSvgOfAFigure() throws Exception {
        File pdf = export(fDir, "pdfwrite", "figure.pdf", "rgb", false);
        String content = pdfContent(pdf);
        assertTrue(content.startsWith("%PDF-"), "a PDF file");
        // the page is the job's paper: 4 x 3 inches
        assertTrue(content.contains("/MediaBox [0 0 288 216]"), "page size of the paper");
        // The PDF operator rg sets the RGB fill colour; pure red (255, 0, 0) is written as 1 0 0.
        assertTrue(content.contains("1 0 0 rg"), "the red box");
        assertTrue(content.contains("(Hello)"), "the text");
        assertTrue(content.contains("/BaseFont /Helvetica"), "Arial written as Helvetica");

        File svg = export(fDir, "svg", "figure.svg", "rgb", false);
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Stops the parser from fetching the external DTD the SVG may reference, so parsing needs
        // no network access.
        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        Document doc = factory.newDocumentBuilder().parse(svg);
        assertEquals("svg", doc.getDocumentElement().getTagName());
        // The SVG width is the component's 200 pixels, not the paper size.
        assertEquals("200", doc.getDocumentElement().getAttribute("width"));
        String text = new String(Files.readAllBytes(svg.toPath()), "UTF-8");
        // Either way of writing pure red is accepted.
        assertTrue(text.contains("fill:red") || text.contains("fill:rgb(255,0,0)"), "the red box");
        assertEquals("Hello", doc.getElementsByTagName("text").item(0).getTextContent());
    }

    @Test
    public void writesEmfOfAFigureThroughTheProjectsWriter() throws Exception {
        // the meta driver: the project's EMF writer on the metafile of the nativeemf library
        File emf = export(fDir, "meta", "figure.emf", "rgb", false);
        try (EMFInputStream in = new EMFInputStream(new FileInputStream(emf))) {
            // The EMF header bounds match the component's 200x100 size.
            assertEquals(new Rectangle(0, 0, 200, 100), in.readHeader().getBounds());
            List<Tag> records = new ArrayList<Tag>();
            // readTag returns null at the end of the file, which ends the loop.
            for (Tag record = in.readTag(); record != null; record = in.readTag()) {
                records.add(record);
            }
            assertTrue(records.stream().anyMatch(r -> r instanceof FillPath), "the boxes filled");
            assertTrue(records.stream().anyMatch(r -> r instanceof ExtTextOutW
                    && ((ExtTextOutW) r).getText().getString().equals("Hello")), "the text");
        }
    }

    @Test
    public void theFontCachingPassIsNoRealOutput() {
        // the PDF font set-up draws the figure once into a FontCachingGraphics2D to learn its fonts;
        // the figure must not take that pass for real output (and resize itself to the pass's 0x0)
        List<Boolean> real = new ArrayList<Boolean>();
        Exportable figure = new Exportable() {
            public void export(Graphics2D g, HGOutputFlags flags) {
                real.add(PrintUtilities.isGeneratingRealOutput(g));
                Graphics2D child = (Graphics2D) g.create();
                real.add(PrintUtilities.isGeneratingRealOutput(child));
                child.dispose();
            }
            public void doExport(long handle, HGOutputFlags flags) {
            }
        };
        // The constructor runs the caching pass itself, which calls export once; the object is not
        // needed afterwards.
        new FontCachingGraphics2D(figure, false);
        assertEquals(2, real.size());
        assertFalse(real.get(0), "the caching pass");
        // A graphics derived with create() from the caching graphics is not real output either.
        assertFalse(real.get(1), "a graphics made from it");
    }

    @Test
    public void writesPdfOfAFigureWithCanvasAndButton() throws Throwable {
        // the PDF font set-up prints the figure into a FontCachingGraphics2D too: its OpenGL canvas must
        // print there at a finite scale, else it leaves the graphics scaled for the Metal button after it
        FigurePeer figure = showFigure("PDF test", new Rectangle(50, 50, 560, 420), Color.WHITE);
        try {
            UIJavaContainerPeer container = new UIJavaContainerPeer();
            container.addComponent((UIComponentParentWithLayout) figure, 0);
            container.setPosition(10, 410, 120, 30);
            container.setVisible(true);
            container.addChild(new JButton("Push"));
            Component canvas = HostStart.addCanvas(figure, false).getJavaSceneServerPeer().getComponent();
            HGUtils.flushHGPeerQueue();
            Container panel = figure.getFigurePanelContainer();
            // Waits until the canvas has been laid out with a width, so the printed figure
            // includes it at a real size.
            await(() -> canvas.getWidth() > 0);
            MPrintJob job = new MPrintJob();
            job.setDriver("pdfwrite");
            job.setFilename(fDir.resolve("figure.pdf").toString());
            job.setColorspace("rgb");
            // The desired size is the panel's pixel size, placed on letter paper with its inch
            // size found by the same division by 96.
            job.setDesired_Width(panel.getWidth());
            job.setDesired_Height(panel.getHeight());
            job.setPaperSize_Width(8.5f);
            job.setPaperSize_Height(11f);
            job.setPaperPosition_Width(panel.getWidth() / 96f);
            job.setPaperPosition_Height(panel.getHeight() / 96f);
            File pdf = write(job, new FigureExportable((FigurePanelContainer) panel));
            // The button's label appears in the page text, so the button was printed along with
            // the canvas.
            assertTrue(pdfContent(pdf).contains("(Push)"), "a PDF with the button's text");
        } finally {
            // The figure window is closed even when an assertion fails.
            close(figure);
        }
    }

    @Test
    public void freehepWriteThatFailsReachesTheCaller() throws Exception {
        // /dev/full takes the file open but no byte written to it, as a full disk
        FreehepHelper freehep = new FreehepHelper();
        // Opens an EMF graphics of 200x100 pixels that writes to the given path.
        Graphics g = freehep.open(".emf", new Dimension(200, 100), "/dev/full");
        smallFigure().paint(g);
        // The failure is expected to surface as a RuntimeException from write.
        assertThrows(RuntimeException.class, freehep::write);
    }
}
