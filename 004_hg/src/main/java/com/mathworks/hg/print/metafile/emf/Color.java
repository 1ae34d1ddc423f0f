package com.mathworks.hg.print.metafile.emf;

/**
 * Color
 */
public class Color extends EMFObject {
    /**
     * class Color for specifying color.
     *
     * @param r an int specifying red for new Color. Can be 0-255
     * @param g an int specifying green for new Color.  Can be 0-255
     * @param b an int specifying blue for new Color.  Can be 0-255
     */
    public Color(int r, int g, int b) {
        // The native object is created empty first; each setter then rejects values outside 0-255
        // with IllegalArgumentException.
        super();
        setRed(r);
        setGreen(g);
        setBlue(b);
    }
    /**
     * class Color for specifying color.
     *
     * @param a an int specifying alpha for new Color.  Can be 0-255
     * @param r an int specifying red for new Color.  Can be 0-255
     * @param g an int specifying green for new Color.  Can be 0-255
     * @param b an int specifying blue for new Color.  Can be 0-255
     */
    public Color(int a, int r, int g, int b) {
        // Alpha is set before the colour channels; an out-of-range argument throws after the
        // native object already exists, leaving it for finalize to release.
        super();
        setAlpha(a);
        setRed(r);
        setGreen(g);
        setBlue(b);
    }
    /**
     * class Color for specifying color
     *
     */
    public Color() {
        super();
    }

    /**
     * Wraps an existing native pointer without creating a new object, for instances returned from
     * native getters.
     */
    protected Color(long cppPointer) {
        super(cppPointer);
    }

    @Override
    native protected long newObject(Object[] parameters);

    @Override
    native protected void deleteObject(long nativeID);


    /**
     * getAlpha  returns the alpha of this color.  Can be 0-255
     * @return an int alpha of this color.  Can be 0-255
     */
    public native int getAlpha();

    /*
    * setAlpha sets the alpha of this color.
    * Can be 0-255
    */
    native private void doSetAlpha(int alpha);
    public void setAlpha(int alpha) {
        // Range is checked in Java so invalid values never reach native code.
        if (alpha >=0 && alpha <= 255) doSetAlpha(alpha);
        else throw new IllegalArgumentException("Alpha must be in the range 0-255");
    }


    /**
     * getRed  returns the red content of this color.  Can be 0-255
     * @return an int red content of this color.  Can be 0-255
     */
    public native int getRed();

    /*
    * setRed  sets the red content of this color.
    * Can be 0-255
    */
    native private void doSetRed(int red);
    public void setRed(int r) {
        // Same 0-255 bound as alpha, enforced before the native setter runs.
        if (r >=0 && r <= 255) doSetRed(r);
        else throw new IllegalArgumentException("Red must be in the range 0-255");
    }

    /**
     * getGreen returns the green content of this color.  Can be 0-255
     * @return an int for green content of this color.  Can be 0-255
     */
    public native int getGreen();

    /*
    * setGreen sets the green content of this color.
    * Can be 0-255
    */
    native private void doSetGreen(int green);
    public void setGreen(int g) {
        // Same 0-255 bound, enforced before the native setter runs.
        if (g >=0 && g <= 255) doSetGreen(g);
        else throw new IllegalArgumentException("Green must be in the range 0-255");
    }

    /**
     * getBlue returns the blue content of this color.  Can be 0-255
     * @return an int blue content of this color.  Can be 0-255
     */
    public native int getBlue();

    /*
    * setBlue  sets the blue content of this color.
    * Can be 0-255
    */
    native private void doSetBlue(int blue);
    public void setBlue(int b) {
        // Same 0-255 bound, enforced before the native setter runs.
        if (b >=0 && b <= 255) doSetBlue(b);
        else throw new IllegalArgumentException("Blue must be in the range 0-255");
    }
}
