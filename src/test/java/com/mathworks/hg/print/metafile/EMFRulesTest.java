/*
 * Drives an EMF document through a logging writer and reads back the recorded calls: text drawn as
 * shapes leaves the caller's rendering hints as they were, and an arc is stroked open while a
 * filled arc is closed through the centre.
 */
package com.mathworks.hg.print.metafile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The records the EMF document writes for Graphics2D calls, read from the logging writer. */
public class EMFRulesTest {

    /**
     * Returns the records from the last occurrence of the given record to the end; if the record
     * never occurs, lastIndexOf gives −1 and subList throws IndexOutOfBoundsException.
     */
    private static List<String> recordsAfterLast(List<String> actions, String record) {
        return actions.subList(actions.lastIndexOf(record), actions.size());
    }

    @Test
    public void textAsShapesKeepsTheCallersRenderingHints() {
        LogEMFWriter writer = new LogEMFWriter();
        EMFDocument doc = new EMFDocument(writer);
        assertTrue(doc.open("hints.emf", 96, 200, 100));
        // Text is written as filled outlines rather than as text records.
        doc.setTextAsShapes(true);
        Graphics2D g = doc.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.setFont(new Font("Dialog", Font.PLAIN, 12));

        g.drawString("Hi", 10, 20);
        // Drawing the text must not leave its own hints on the Graphics2D.
        assertEquals(RenderingHints.VALUE_ANTIALIAS_ON, g.getRenderingHint(RenderingHints.KEY_ANTIALIASING));
        assertEquals(RenderingHints.VALUE_INTERPOLATION_BILINEAR, g.getRenderingHint(RenderingHints.KEY_INTERPOLATION));

        // the text was filled with the text smoothing; the next fill goes back to antialiasing
        g.fillRect(0, 0, 5, 5);
        List<String> actions = writer.getActions();
        assertTrue(actions.contains("setSmoothingMode(DEFAULT)"));
        assertTrue(actions.lastIndexOf("setSmoothingMode(ANTIALIAS)") > actions.lastIndexOf("setSmoothingMode(DEFAULT)"));
        doc.close();
    }

    @Test
    public void drawArcStrokesTheArcAloneAndFillArcTheWedge() {
        LogEMFWriter writer = new LogEMFWriter();
        EMFDocument doc = new EMFDocument(writer);
        assertTrue(doc.open("arc.emf", 96, 200, 100));
        Graphics2D g = doc.createGraphics();

        // The arc runs from 0 to 90 degrees inside a 100 × 100 box whose centre is 50, 50.
        g.drawArc(0, 0, 100, 100, 0, 90);
        List<String> arc = recordsAfterLast(writer.getActions(), "beginPath()");
        assertTrue(arc.contains("strokePath()"));
        assertFalse(arc.stream().anyMatch(a -> a.startsWith("lineTo(")), "no line to the centre: " + arc);
        assertFalse(arc.contains("closeFigure()"), "an open arc: " + arc);

        g.fillArc(0, 0, 100, 100, 0, 90);
        List<String> wedge = recordsAfterLast(writer.getActions(), "beginPath()");
        assertTrue(wedge.contains("fillPath()"));
        // 0 + 100 / 2 = 50 on each axis, so this line runs to the centre of the box.
        assertTrue(wedge.contains("lineTo(50.0,50.0)"), "the wedge reaches the centre: " + wedge);
        doc.close();
    }
}
