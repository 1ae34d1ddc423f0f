package com.mathworks.hg.uij;

import java.awt.Color;

//------------------------------------------------------
// Super class for abstract colormap instances


public abstract class MapBuffer {

    /** The buffer of RGBA values */
    private byte[] fBuffer;

    /**
     * Create a new instance of the MapBuffer
     */
    protected MapBuffer(int numberOfEntries, byte[] bufferedImage) {
        // Each entry occupies four bytes in R, G, B, A order. bufferedImage must hold at least
        // numberOfEntries*4 bytes.
        fBuffer = new byte[numberOfEntries*4];
        int indx = 0;
        for (int i = 0; i < numberOfEntries; i++) {
            // The array index is evaluated before the increment, so each line copies byte indx and
            // then advances it.
            fBuffer[indx] = bufferedImage[indx++];
            fBuffer[indx] = bufferedImage[indx++];
            fBuffer[indx] = bufferedImage[indx++];
            fBuffer[indx] = bufferedImage[indx++];
        }
    }


    /**
     * Check the colormap for any transparent colors; returns true if
     *   every alpha value is fully opaque
     */
    public boolean isTransparent() {
        // Offset 3 is the alpha byte of the first entry. Each step of 4 moves to the next entry's
        // alpha.
        int indx = 3;
        int pxSize = fBuffer.length;
        while (indx < pxSize) {
            // A signed byte of -1 is 0xFF, which is full opacity. An empty buffer returns true.
            if (fBuffer[indx] != -1) {
                return false;
            }
            indx+=4;
        }
        return true;
    }


    /**
     * Return the RGBA color components at position indx in the
     *   colormap in the form of an array.
     */
    protected int[] getIntArrayColor(int indx) {
        // indx is an entry index. Multiplying by 4 gives the byte offset of its red component.
        indx *= 4;
        int[] cValue = new int[4];
        // Masking with 0xff turns a signed byte into a component from 0 to 255.
        int value = fBuffer[indx++] & 0xff;
        cValue[0] = value;
        value = fBuffer[indx++] & 0xff;
        cValue[1] = value;
        value = fBuffer[indx++] & 0xff;
        cValue[2] = value;
        value = fBuffer[indx] & 0xff;
        cValue[3] = value;
        return cValue;
    }


    /**
     * Return the color at position indx in the colormap
     */
    protected Color getColor(int indx) {
        // indx is an entry index. Multiplying by 4 gives the byte offset of its red component.
        indx *= 4;
        int value = fBuffer[indx++] & 0xff;
        int r = value;
        value = fBuffer[indx++] & 0xff;
        int g = value;
        value = fBuffer[indx++] & 0xff;
        int b = value;
        value = fBuffer[indx] & 0xff;
        int a = value;

        return new Color(r, g, b, a);
    }
}
