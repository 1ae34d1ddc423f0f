package com.mathworks.hg.uij;

import com.mathworks.hg.types.HGTriangle;

/**
 * This class is just a simple, spiffied up Struct pairing a triangle with its paint.
 */
public class TriangleMWPaintPair {
    /**
     * Holds references as given, with no copies or null checks.
     */
    private HGTriangle fTriangle;
    private MWPaint fPaint;

    public TriangleMWPaintPair(HGTriangle triangle, MWPaint paint) {
        fTriangle = triangle;
        fPaint = paint;
    }

    public HGTriangle getTriangle() {
        return fTriangle;
    }

    public MWPaint getPaint() {
        return fPaint;
    }
}
