/*
 * Routes Java-side painting to the scene server's doJavaPaint. It either paints onto a Graphics
 * that is wrapped to clamp line widths and given a quality rendering hint, or it paints by ACT id
 * for export.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.uij.ClampedLineWidthGraphics2D;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

class Painter{
    
    static void doPaint(Graphics g, int scaleFactor, 
            boolean clearBackground, SceneServerInterface ssi) {
        // Example: a scaleFactor of 2 passes 0.5f to the wrapper; the callers shown all pass 1,
        // which gives 1.0f.
        Graphics2D g2 = new ClampedLineWidthGraphics2D(g, 1.0f/scaleFactor);
        setHints(g2);
        ssi.doJavaPaint(g2, clearBackground);
        g2.dispose();
    }

    static void doPaint(long lActID, int scaleFactor, 
            boolean clearBackground, SceneServerInterface ssi) {
        // scaleFactor is not used in this overload.
        ssi.doJavaPaint(lActID, clearBackground);
    }

    private static void setHints(Graphics2D g2) {
        // Request quality rendering
        g2.addRenderingHints(new RenderingHints(RenderingHints.KEY_RENDERING,
            RenderingHints.VALUE_RENDER_QUALITY));
    }
}
