package com.mathworks.hg.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.util.MPrintJob;

import java.awt.BasicStroke;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.GlyphVector;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The tight bounding box: what is captured, how it is put on the page, and the EPS that carries it. */
public class BoundingBoxTest {

    @TempDir
    Path fDir;

    /**
     * The 300-pixel height is the page height that page coordinates are flipped against.
     */
    static BoundingBoxCaptureGraphics capture() {
        Graphics2D g = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB).createGraphics();
        return new BoundingBoxCaptureGraphics(g, new Dimension(400, 300), false, 400, 300);
    }

    @Test
    public void capturesWhatIsDrawn() {
        BoundingBoxCaptureGraphics g = capture();
        // Nothing drawn gives an all-zero box.
        assertArrayEquals(new Integer[] {0, 0, 0, 0}, g.getBBoxArray());
        // This rectangle covers x 10..40 and y 20..60.
        g.fillRect(10, 20, 30, 40);
        g.translate(100, 0);
        // After the translate, this rectangle covers 100..110 both ways. The union runs from 10,20
        // to 110,110, plus one on the upper side: 111. On the page, y 190 = 300 - 110 and y 281 =
        // 300 - 20 + 1.
        g.fillRect(0, 100, 10, 10);
        // java coordinates: lower x, lower y, upper x + 1, upper y + 1
        assertArrayEquals(new Double[] {10.0, 20.0, 111.0, 111.0}, g.getJavaCoordBBoxArray());
        // page coordinates: y measured up from the bottom of the 300 high page
        assertArrayEquals(new Integer[] {10, 190, 111, 281}, g.getBBoxArray());

        // text drawn from part of an array is measured from that part only
        BoundingBoxCaptureGraphics chars = capture();
        chars.setFont(new Font("Dialog", Font.PLAIN, 20));
        // Offset 10 with length 1 draws only "i". The ten W before it must not widen the box, and
        // one 20-point character from x 50 ends well before 70.
        chars.drawChars("WWWWWWWWWWi".toCharArray(), 10, 1, 50, 50);
        assertTrue(chars.getJavaCoordBBoxArray()[2] < 70, "box of the one character drawn");

        // a glyph vector is measured where it is drawn
        BoundingBoxCaptureGraphics glyphs = capture();
        GlyphVector gv = new Font("Dialog", Font.PLAIN, 20).createGlyphVector(glyphs.getFontRenderContext(), "Hi");
        // The reference outline is taken at the same 100,100 as the drawing.
        Rectangle2D at = gv.getOutline(100, 100).getBounds2D();
        glyphs.drawGlyphVector(gv, 100, 100);
        assertEquals(at.getMinX(), glyphs.getJavaCoordBBoxArray()[0], 1e-6);
        assertEquals(at.getMinY(), glyphs.getJavaCoordBBoxArray()[1], 1e-6);
    }

    @Test
    public void capturesFlippedImagesAndLinesOfAnyStroke() {
        // an image mirrored by reversed destination corners covers the same area
        BoundingBoxCaptureGraphics flipped = capture();
        // The destination corners run from 150,60 back to 50,20. The box is the minimum to the
        // maximum plus one: 50,20 to 151,61.
        flipped.drawImage(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB), 150, 60, 50, 20, 0, 0, 10, 10, null);
        assertArrayEquals(new Double[] {50.0, 20.0, 151.0, 61.0}, flipped.getJavaCoordBBoxArray());

        // a line drawn with a stroke other than BasicStroke is measured by its outline
        BoundingBoxCaptureGraphics stroked = capture();
        // A lambda Stroke is not a BasicStroke, yet its outline is 4 wide. A line at y 50
        // therefore reaches up to y 48.
        stroked.setStroke(s -> new BasicStroke(4).createStrokedShape(s));
        stroked.drawLine(10, 50, 110, 50);
        assertEquals(48.0, stroked.getJavaCoordBBoxArray()[1], 1e-6);
    }

    @Test
    public void tightEpsFitsTheDrawing() throws Exception {
        // the box drawn at 20,10 60x40 px and text at 100,80 px, at 0.75 pt a pixel, on a 150x75 pt page
        String eps = new String(Files.readAllBytes(
                VectorExportTest.export(fDir, "epsc", "tight.eps", "rgb", true).toPath()), "ISO-8859-1");
        // The four groups capture lower x, lower y, upper x and upper y in points.
        Matcher m = Pattern.compile("%%BoundingBox:\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)").matcher(eps);
        assertTrue(m.find());
        int llx = Integer.parseInt(m.group(1)), lly = Integer.parseInt(m.group(2));
        int urx = Integer.parseInt(m.group(3)), ury = Integer.parseInt(m.group(4));
        // The box's left edge is 20 pixels, and 20 × 0.75 = 15 points.
        assertEquals(15, llx, 1);
        assertTrue(lly > 0 && lly < 20, "bottom at the text's baseline: " + lly);
        assertTrue(urx > 90 && urx < 110, "right at the text's end: " + urx);
        // The box's top is 10 pixels, which is 7.5 points below the 75-point page top, so about
        // 68.
        assertEquals(75 - 7, ury, 1);
        // the page is clipped to the same box
        assertTrue(eps.contains(String.format("%5d %5d M%n%5d %5d L%n%5d %5d L", llx, lly, urx, lly, urx, ury)),
                "clip path is the bounding box");

        // a tight PDF page is the size of the drawing
        String pdf = VectorExportTest.pdfContent(VectorExportTest.export(fDir, "pdfwrite", "tight.pdf", "rgb", true));
        Matcher box = Pattern.compile("/MediaBox \\[0 0 (\\d+) (\\d+)\\]").matcher(pdf);
        assertTrue(box.find());
        // A tolerance of 2 absorbs rounding between the EPS box and the PDF page size.
        assertEquals(urx - llx, Integer.parseInt(box.group(1)), 2);
        assertEquals(ury - lly, Integer.parseInt(box.group(2)), 2);
    }

    @Test
    public void appendingToAPsFileWithItsBoxInTheTrailerKeepsTheNewPage() throws Exception {
        // a tight PostScript file whose header defers the box to the trailer
        File ps = VectorExportTest.export(fDir, "psc", "append.ps", "rgb", true);
        String first = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
        Matcher box = Pattern.compile("%%BoundingBox:[ 0-9]+").matcher(first);
        assertTrue(box.find());
        // The header now defers the box to (atend), and the box line moves to just after
        // %%Trailer. Appending must cope with this layout.
        first = first.replace(box.group(), "%%BoundingBox: (atend)")
                     .replace("%%Trailer\n", "%%Trailer\n" + box.group() + "\n");
        // ISO-8859-1 maps each byte to one character and back, so every other byte of the file is
        // written unchanged.
        Files.write(ps.toPath(), first.getBytes("ISO-8859-1"));

        MPrintJob job = new MPrintJob();
        job.setDriver("psc");
        job.setFilename(ps.getPath());
        // Append mode adds a page to the existing file instead of replacing it.
        job.setPostScriptAppend(true);
        job.setDesired_Width(200);
        job.setDesired_Height(100);
        job.setPaperSize_Width(4f);
        job.setPaperSize_Height(3f);
        job.setPaperPosition_Width(200 / 96f);
        job.setPaperPosition_Height(100 / 96f);
        VectorExportTest.write(job, new ComponentExporter(VectorExportTest.smallFigure()));

        String appended = new String(Files.readAllBytes(ps.toPath()), "ISO-8859-1");
        assertTrue(appended.contains("showpage\n%%Page: 2 2\n"), "the second page starts where the old trailer was");
        assertTrue(appended.contains("%%Trailer\n%%BoundingBox:"), "the box is written in the new trailer");
    }
}
