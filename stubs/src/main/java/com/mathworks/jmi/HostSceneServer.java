/* Stand-in for the host's native scene server (the host engine is not here): the host hands its scene to
   the stand-in library nativehg (stubs/src/main/c/nativehg.c), which keeps it and draws it when the canvas
   asks (GraphicsPeer.doJavaPaint through JavaDrawable and TextRasterizer, doDisplay through OpenGL).
   The handle it returns is the scene server handle the host gives GraphicsPeer. */
package com.mathworks.jmi;

public class HostSceneServer {

    static {
        // the host's own library, already in the host's process
        System.loadLibrary("nativehg");
    }

    /** A new empty scene cleared to the ARGB background; returns its handle. */
    public static native long create(int background);

    /** A triangle: xy holds x1,y1,x2,y2,x3,y3; one ARGB colour a vertex (all equal: flat). */
    public static native void addTriangle(long scene, float[] xy, int[] argb);

    /** The scene's texture: w*h ARGB texels, rows top down. */
    public static native void setTexture(long scene, int w, int h, int[] argb);

    /** A textured triangle: xy as for addTriangle, st the texture coordinates (0..1) of each vertex. */
    public static native void addTexturedTriangle(long scene, float[] xy, float[] st);

    /** A line of the given width. */
    public static native void addLine(long scene, float x1, float y1, float x2, float y2, int argb, float width);

    /** A text string with its baseline start at (x, y). */
    public static native void addText(long scene, String text, float x, float y, int rgb, float size);
}
