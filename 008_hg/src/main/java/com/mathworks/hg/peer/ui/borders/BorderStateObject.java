package com.mathworks.hg.peer.ui.borders;

import com.mathworks.util.ResolutionUtils;

import java.awt.Color;

/**
 * Mutable paint state for a border; fields are public and copied as a unit, so new fields must
 * also be added to shallowCopy.
 */
public class BorderStateObject implements Cloneable {
    // Fields for border painting
    public int fBorderType;
    public int fBorderWidth;
    public Color fHighlightColor;
    public Color fShadowColor;

    public BorderStateObject()
    {
        initializeDefaults();
    }

    /**
     * Resets the border to default settings: default border type, default
     * width and default coloring.
     */
    private void initializeDefaults()
    {
        fBorderType = 1;
        // Width is scaled for screen resolution, so it may be larger than one pixel on
        // high-density displays.
        fBorderWidth = ResolutionUtils.scaleSize(1);
        fHighlightColor = Color.white;
        fShadowColor = Color.gray;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies field references, so both copies share the same Color instances.
        return super.clone();
    }

    /**
     * Performs a shallow copy of the provided state object. Used as a fallback
     * when cloning is not supported.
     */
    private static BorderStateObject shallowCopy(BorderStateObject source) {
        BorderStateObject clone = new BorderStateObject();
        clone.fShadowColor = source.fShadowColor;
        clone.fHighlightColor = source.fHighlightColor;
        clone.fBorderWidth = source.fBorderWidth;
        clone.fBorderType = source.fBorderType;
        return clone;
    }

    /**
     * A null source throws NullPointerException here rather than returning null.
     */
    public static BorderStateObject clone(BorderStateObject source) {
        BorderStateObject border = null;
    	try {
    		border = (BorderStateObject)source.clone();
    	} catch (CloneNotSupportedException e) {
    		// Since this class implements Cloneable, this branch only runs if a subclass refuses
    		// cloning; the copy is then a plain BorderStateObject.
    		border = BorderStateObject.shallowCopy(source);
    	}
    	return border;
    }

}
