/*
 * Holds prebuilt RenderingHints sets and merges them into a Graphics2D on request, one pair for
 * smooth versus fast drawing and one for stroke control. All five sets are built once in the
 * static initializer and shared by every caller, so they must not be modified after setup. Because
 * addRenderingHints merges keys, only the keys in the chosen set change and any other hints
 * already on the Graphics2D stay as they were.
 */
package com.mathworks.hg.uij;

import java.awt.Graphics2D;
import java.awt.RenderingHints;

public class RenderingHintsHelper {
	
	private static RenderingHints fRenderingHintAlignVertexCenterOff = null;
    private static RenderingHints fRenderingHintAlignVertexCenterOn = null;
	private static RenderingHints fRenderingHintAlignVertexCenterDefault = null;

	/**
	 * Smooth turns text and shape antialiasing and fractional metrics on and favours quality;
	 * unsmooth sets the same four keys off and favours speed.
	 */
	private static RenderingHints fSmoothHints = null;
	private static RenderingHints fUnsmoothHints = null;

	static {
	    fSmoothHints = new RenderingHints(null);
	    fSmoothHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	    fSmoothHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
 	    fSmoothHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        fSmoothHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        // Pure stroke control leaves stroke geometry unadjusted, normalize lets Java2D shift
        // strokes for consistent pixel placement, and default leaves the choice to the platform.
        fRenderingHintAlignVertexCenterOff = new RenderingHints(null);
        fRenderingHintAlignVertexCenterOff.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE );

        fRenderingHintAlignVertexCenterOn = new RenderingHints(null);
        fRenderingHintAlignVertexCenterOn.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE );

        fRenderingHintAlignVertexCenterDefault = new RenderingHints(null);
        fRenderingHintAlignVertexCenterDefault.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT );

	    fUnsmoothHints = new RenderingHints(null);
	    fUnsmoothHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
	    fUnsmoothHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
 	    fUnsmoothHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        fUnsmoothHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
	}

	/**
	 * Private constructor: the class only offers static methods.
	 */
	private RenderingHintsHelper() {
	}

    /**
     * Sets all four smoothing keys in one call, so switching between smooth and unsmooth always
     * overwrites the previous choice.
     */
    public static void setRenderingHints(final Graphics2D g2d, final boolean smooth) {
        if (smooth) {
            g2d.addRenderingHints(fSmoothHints);
        } else {
            g2d.addRenderingHints(fUnsmoothHints);
        }
	}

    /**
     * When uimodeActive is false, alignOn is ignored and stroke control goes back to the platform
     * default; only in UI mode does alignOn pick normalize (true) or pure (false).
     */
    public static void setAVCRenderingHints(final Graphics2D g2d, final boolean alignOn, final boolean uimodeActive) {
        if (uimodeActive) {
            if (alignOn) {
                g2d.addRenderingHints(fRenderingHintAlignVertexCenterOn);
            } else {
                g2d.addRenderingHints(fRenderingHintAlignVertexCenterOff);
            }
        } else {
            g2d.addRenderingHints(fRenderingHintAlignVertexCenterDefault);
        }
    }
}
