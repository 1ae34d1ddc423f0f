/*
 * Checks panel borders as the host sets them: a TitledBorder wraps an inner border whose kind
 * follows the border type. The first test walks through border types 2, 3, 5 and 0 and checks the
 * inner class, the etch or bevel kind, the line colour and width, and that the title survives
 * until cleared. The second test paints etched and bevelled borders, in and out, on a red image
 * and checks which side gets the shadow and which the highlight, and that the inside is left
 * untouched.
 */
package com.mathworks.hg.peer.ui;

import static com.mathworks.hg.TestHelpers.flush;
import static com.mathworks.hg.TestHelpers.inFigure;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.ui.borders.BevelBorderWithThickness;
import com.mathworks.hg.peer.ui.borders.BorderWithThickness;
import com.mathworks.hg.peer.ui.borders.EmptyBorderWithThickness;
import com.mathworks.hg.peer.ui.borders.EtchedBorderWithThickness;
import com.mathworks.hg.peer.ui.borders.LineBorderWithThickness;
import com.mathworks.hg.peer.ui.borders.TitledBorder;
import com.mathworks.util.ResolutionUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.border.Border;
import javax.swing.border.LineBorder;

import org.junit.jupiter.api.Test;

/** A panel's border as the host sets it: type, width, colours, and a title that survives border changes. */
class BorderRulesTest {

    /**
     * The panel's border is always a TitledBorder, so the inner border and title are read through
     * it.
     */
    private static TitledBorder border(UIPanelPeer panel) {
        return (TitledBorder) panel.getUIComponent().getBorder();
    }

    @Test
    void borderTypeWidthAndColoursFollowTheHostAndKeepTheTitle() throws Throwable {
        // Places the panel in a figure at 200 by 150 so that it has a real component.
        UIPanelPeer panel = inFigure(new UIPanelPeer(), 200, 150);
        panel.setTitle(new String[] {"Options"});
        panel.setTitlePosition(5);
        // Type 2 maps to an etched border with etch type 0, out.
        panel.setBorderType(2);
        flush();
        Border inner = border(panel).getBorder();
        assertTrue(inner instanceof EtchedBorderWithThickness, "type 2 is etched out");
        assertEquals(0, ((EtchedBorderWithThickness) inner).getfEtchType());
        assertEquals("Options", border(panel).getTitle());
        assertEquals(TitledBorder.BOTTOM, border(panel).getTitlePosition(), "position 5: right bottom");
        assertEquals(TitledBorder.RIGHT, border(panel).getTitleJustification());

        // Type 3 maps to a bevelled border with bevel type 1, in.
        panel.setBorderType(3);
        flush();
        assertTrue(border(panel).getBorder() instanceof BevelBorderWithThickness, "type 3 is bevelled in");
        assertEquals(1, ((BevelBorderWithThickness) border(panel).getBorder()).getfBevelType());

        // Type 5 is a line border; its colour comes from the highlight colour and its width from
        // the border width.
        panel.setBorderType(5);
        panel.setBorderWidth(3);
        panel.setHighlightColor(Color.BLUE);
        flush();
        LineBorder line = (LineBorder) border(panel).getBorder();
        assertTrue(line instanceof LineBorderWithThickness);
        assertEquals(Color.BLUE, line.getLineColor(), "a line border takes the highlight colour");
        // The width of 3 is scaled for screen resolution before it becomes the line thickness.
        assertEquals(ResolutionUtils.scaleSize(3), line.getThickness());
        assertEquals("Options", border(panel).getTitle(), "the title stays through border changes");
        assertEquals(TitledBorder.RIGHT, border(panel).getTitleJustification());

        // Type 0 gives an empty border of thickness 0, and a null title clears the title.
        panel.setBorderType(0);
        panel.setTitle(null);
        flush();
        assertTrue(border(panel).getBorder() instanceof EmptyBorderWithThickness);
        assertEquals(0, ((BorderWithThickness) border(panel).getBorder()).getThickness());
        assertNull(border(panel).getTitle());
    }

    @Test
    void inBordersDrawTheShadowTopLeftAndOutBordersTheHighlight() {
        Color light = Color.WHITE;
        Color dark = Color.BLACK;
        // The first argument picks in (1) or out (0), matching the types checked above; every
        // border is 4 pixels thick.
        Border[] borders = {
            new EtchedBorderWithThickness(1, light, dark, 4), new EtchedBorderWithThickness(0, light, dark, 4),
            new BevelBorderWithThickness(1, light, dark, 4), new BevelBorderWithThickness(0, light, dark, 4) };
        // Column 0 is the outer left edge, column 3 the innermost left column, and column 39 the
        // outer right edge.
        int[][] expected = { // outer left, inner left, outer right
            {0x000000, 0xFFFFFF, 0xFFFFFF}, {0xFFFFFF, 0x000000, 0x000000},
            {0x000000, 0x000000, 0xFFFFFF}, {0xFFFFFF, 0xFFFFFF, 0x000000} };
        for (int i = 0; i < borders.length; i++) {
            BufferedImage image = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.RED);
            // The red fill shows which pixels the border leaves unpainted.
            g.fillRect(0, 0, 40, 40);
            // The border is painted with no component, over the full 40 by 40 area.
            borders[i].paintBorder(null, g, 0, 0, 40, 40);
            g.dispose();
            // The inset equals the thickness of 4, so columns 0 to 3 belong to the border.
            assertEquals(4, borders[i].getBorderInsets(null).left);
            assertEquals(expected[i][0], image.getRGB(0, 20) & 0xFFFFFF, "border " + i + " outer left");
            assertEquals(expected[i][1], image.getRGB(3, 20) & 0xFFFFFF, "border " + i + " inner left");
            assertEquals(expected[i][2], image.getRGB(39, 20) & 0xFFFFFF, "border " + i + " outer right");
            // The centre stays red because a border paints only its edges.
            assertEquals(0xFF0000, image.getRGB(20, 20) & 0xFFFFFF, "border " + i + " leaves the inside");
        }
    }
}
