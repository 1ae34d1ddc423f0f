/*
 * Measures fonts through TextRasterizer and compares them with Java2D's TextLayout: the cap height
 * against the ink of an "X" in normal and bold weight, and the bounds of an empty string. A font
 * that cannot be loaded yields null.
 */
package com.mathworks.hg.uij;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;

import org.junit.jupiter.api.Test;

/** The text rasterizer's font measures as the drawing canvas asks for them. */
class TextRulesTest {

    @Test
    void capHeightIsTheInkHeightOfACapitalForEveryStyle() {
        for (int weight : new int[] {TextRasterizer.ML_FONT_WEIGHT_NORMAL, TextRasterizer.ML_FONT_WEIGHT_BOLD}) {
            TextRasterizer text = new TextRasterizer();
            text.setFont(TextRasterizer.createFont("Dialog", weight, TextRasterizer.ML_FONT_ANGLE_NORMAL, 40f));
            text.setupForLogicalBounds();
            // Ink height of a capital "X" measured with antialiasing and fractional metrics,
            // within one pixel of the cap height.
            double ink = new TextLayout("X", TextRasterizer.createFont("Dialog", weight,
                    TextRasterizer.ML_FONT_ANGLE_NORMAL, 40f), new FontRenderContext(null, true, true))
                    .getBounds().getHeight();
            double cap = text.getCapHeight();
            assertTrue(Math.abs(cap - ink) < 1.0, "cap height " + cap + " vs ink " + ink);
            assertTrue(cap < text.getHeight(), "a capital is lower than the whole line");
        }
    }

    @Test
    void emptyStringMeasuresAsAnEmptyBox() {
        TextRasterizer text = new TextRasterizer();
        text.setFont(TextRasterizer.createFont("Dialog", TextRasterizer.ML_FONT_WEIGHT_NORMAL,
                TextRasterizer.ML_FONT_ANGLE_NORMAL, 20f));
        text.setupForLogicalBounds();
        assertEquals(0.0, text.getLogicalBounds("").getWidth());
        text.setupForPixelBounds(0f);
        // An empty string gives a 2 × 2 box around the anchor: (10, 20) minus one is (9, 19).
        assertEquals(new java.awt.Rectangle(9, 19, 2, 2), text.getPixelBounds("", 10f, 20f));
    }

    @Test
    void aTexFontWhoseFileIsMissingGivesNoFont() {
        // An unknown font name yields null rather than a fallback font.
        assertNull(TextRasterizer.createFont("mwa_nosuchfont", TextRasterizer.ML_FONT_WEIGHT_NORMAL,
                TextRasterizer.ML_FONT_ANGLE_NORMAL, 12f));
    }
}
