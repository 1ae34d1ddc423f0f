/*
 * Checks the numbers of the CMYK and grey colour spaces, that the two converters carry colours and
 * images into those spaces with alpha kept, and that exporting the same red box with the rgb, cmyk
 * and gray settings writes different colour operators.
 */
package com.mathworks.hg.print;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The CMYK and grey colour rules, and that the job's colour space changes the colours written. */
public class ColorConverterTest {

    @TempDir
    Path fDir;

    @Test
    public void cmykAndGrayConversionRules() {
        CMYKColorSpace cmyk = new CMYKColorSpace();
        // The expected values fit K = 1 − max(R,G,B) and C = 1 − R − K: for 0.2, 0.5, 0.8, K is
        // 0.2, C is 1 − 0.2 − 0.2 = 0.6, M is 0.3 and Y is 0, and the next line turns them back
        // into the same RGB.
        assertArrayEquals(new float[] {0.6f, 0.3f, 0f, 0.2f}, cmyk.fromRGB(new float[] {0.2f, 0.5f, 0.8f}), 1e-5f);
        assertArrayEquals(new float[] {0.2f, 0.5f, 0.8f}, cmyk.toRGB(new float[] {0.6f, 0.3f, 0f, 0.2f}), 1e-5f);
        // Black is all key, with no C, M or Y.
        assertArrayEquals(new float[] {0f, 0f, 0f, 1f}, cmyk.fromRGB(new float[] {0f, 0f, 0f}), 1e-5f);

        GrayColorSpace gray = new GrayColorSpace();
        // Grey weights red by 0.3, green by 0.59 and blue by 0.11, so white adds up to 1.
        assertEquals(0.3f, gray.fromRGB(new float[] {1f, 0f, 0f})[0], 1e-5f);
        assertEquals(1f, gray.fromRGB(new float[] {1f, 1f, 1f})[0], 1e-5f);

        // a converted colour lives in the target space and keeps its alpha
        Color c = new CMYKColorConverter().convert(null, new Color(255, 0, 0, 128));
        assertEquals(ColorSpace.TYPE_CMYK, c.getColorSpace().getType());
        assertArrayEquals(new float[] {0f, 1f, 1f, 0f}, c.getColorComponents(null), 1e-5f);
        assertEquals(128, c.getAlpha());
        Color g = new GrayColorConverter().convert(null, new Color(0, 255, 0));
        assertEquals(0.59f, g.getColorComponents(null)[0], 1e-5f);

        // images: every pixel converted, alpha kept
        BufferedImage img = new BufferedImage(2, 1, BufferedImage.TYPE_INT_ARGB);
        img.setRGB(0, 0, 0xFF0000FF);
        img.setRGB(1, 0, 0x80FFFFFF);
        BufferedImage grayImg = new GrayColorConverter().convertImage(null, img);
        assertEquals(ColorSpace.TYPE_GRAY, grayImg.getColorModel().getColorSpace().getType());
        // Pixel 0 is opaque blue, so its grey is 0.11 × 255 ≈ 28; the tolerance of 1 covers
        // rounding.
        assertEquals(Math.round(0.11f * 255), grayImg.getRaster().getSample(0, 0, 0), 1);
        assertEquals(255, grayImg.getRaster().getSample(1, 0, 0), 1);
        // Pixel 1 is white at alpha 0x80: band 0 holds its grey and band 1 its alpha.
        assertEquals(0x80, grayImg.getRaster().getSample(1, 0, 1), 1);

        // an indexed image is converted through its palette: black and white stay black and white
        BufferedImage binary = new BufferedImage(2, 1, BufferedImage.TYPE_BYTE_BINARY);
        binary.setRGB(1, 0, 0xFFFFFFFF);
        BufferedImage grayBinary = new GrayColorConverter().convertImage(null, binary);
        // Pixel 0 was never set and keeps palette index 0, which is black in a TYPE_BYTE_BINARY
        // image.
        assertEquals(0, grayBinary.getRaster().getSample(0, 0, 0), 1);
        assertEquals(255, grayBinary.getRaster().getSample(1, 0, 0), 1);
    }

    @Test
    public void colorspaceOfTheJobChangesTheColoursWritten() throws Exception {
        // red box: RGB 1 0 0, CMYK 0 1 1 0, grey 0.3
        String rgb = VectorExportTest.pdfContent(VectorExportTest.export(fDir, "pdfwrite", "rgb.pdf", "rgb", false));
        String cmyk = VectorExportTest.pdfContent(VectorExportTest.export(fDir, "pdfwrite", "cmyk.pdf", "cmyk", false));
        String gray = VectorExportTest.pdfContent(VectorExportTest.export(fDir, "pdfwrite", "gray.pdf", "gray", false));
        // "rg", "k" and "g" are the PDF fill-colour operators for RGB, CMYK and grey; the grey 0.3
        // is red's weight from the rules above.
        assertTrue(rgb.contains("1 0 0 rg"));
        assertTrue(cmyk.contains("0 1 1 0 k"), "CMYK colours written as CMYK");
        assertTrue(gray.contains("0.3 g"), "grey colours written as grey");

        String eps = new String(java.nio.file.Files.readAllBytes(
                VectorExportTest.export(fDir, "epsc", "cmyk.eps", "cmyk", false).toPath()), "ISO-8859-1");
        assertTrue(eps.contains("0 1 1 0 CC"), "CMYK colours in EPS");
        String bw = new String(java.nio.file.Files.readAllBytes(
                VectorExportTest.export(fDir, "eps", "bw.eps", "rgb", false).toPath()), "ISO-8859-1");
        // Although this export asks for rgb, the eps driver must write red as its grey value and
        // no line ending in " RC".
        assertTrue(bw.contains("0.3 GC") && !bw.contains(" RC\n"), "the eps driver writes grey only");
    }
}
