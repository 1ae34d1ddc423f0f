package com.mathworks.hg.print.metafile.emf;

/**
 * Image
 */
public class Image extends EMFObject {

    /**
     * Creates an image from pixel data.
     *
     * @param pixelData the pixels of the new Image.
     * @param w an int specifying width of new Image.
     * @param h an int specifying height of new Image.
     */
    public Image(int[] pixelData, int w, int h) {
        // pixelData, w and h go straight to the native constructor in this order; pixelData is
        // expected to hold w*h values.
        super(pixelData, w, h);
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);

    public native int getPixel(int x, int y);
}
