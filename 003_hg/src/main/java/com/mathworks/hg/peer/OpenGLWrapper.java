/*
 * Owns a native offscreen OpenGL context and reads each rendered frame back into a BufferedImage.
 * drawIntoImage creates the context if none exists and makes it current. It then calls the
 * listener's init once per context, reshape whenever setSurfaceSize has changed the size, and
 * display on every call, before copying the pixels into an image. disposeContext calls the
 * listener's dispose, frees the native context and resets the flags, so a later draw starts over.
 */
package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

// implements the basic management of OpenGL objects, actually does relatively
// little of the OpenGL interaction. The OpenGLEventListener class is
// responsible for canvas-specific initialization, etc.

public class OpenGLWrapper {

    public static interface OpenGLEventListener {

        void init();

        void reshape(int width, int height);

        void display();

        void dispose();
    }
    private int fWidth, fHeight;
    private OpenGLEventListener fOpenGLEventListener;
    /**
     * Set again whenever a context is created or disposed, so init runs once for each native
     * context.
     */
    private boolean fNeedsInit = true;
    private boolean fNeedsReshape = true;
    private long fContextHandle = 0;
    private boolean fAntialias;

    OpenGLWrapper(boolean lAntialias) {
        fAntialias = lAntialias;
    }

    void setOpenGLEventListener(OpenGLWrapper.OpenGLEventListener lOpenGLEventListener) {
        fOpenGLEventListener = lOpenGLEventListener;
    }

    public static void errorCallback(int errnum, String errstr) {
        System.err.println("OpenGL error: " + Integer.toHexString(errnum) + ": " + errstr);
    }

    private native long createContext(int imageWidth, int imageHeight, boolean antialias);

    private native void makeContextCurrent(long contextHandle);

    private native void getImageBuffer(long contextHandle, int imageWidth, int imageHeight, int[] imageData);

    private native void disposeContext(long contextHandle);
    
    private native void reshapeSurface(long contextHandle, int imageWidth, int imageHeight);

    /**
     * Shared by every wrapper instance and reallocated only when the requested size differs, so
     * callers get the same object back and its contents change on the next draw.
     */
    static private BufferedImage sImageBuffer;

    BufferedImage drawIntoImage() {
        if (fContextHandle == 0) {
            fContextHandle = createContext(fWidth, fHeight, fAntialias);
            fNeedsInit = true;
            // A zero handle means native creation failed; the handle stays zero, so the next call
            // tries again.
            if (fContextHandle == 0) {
                return null;
            }
        }
        makeContextCurrent(fContextHandle);
        if (fOpenGLEventListener != null) {
            if (fNeedsInit) {
                fOpenGLEventListener.init();
                fNeedsInit = false;
            }
            if (fNeedsReshape) {
                reshapeSurface(fContextHandle, fWidth, fHeight);
                fOpenGLEventListener.reshape(fWidth, fHeight);
                fNeedsReshape = false;
            }
            fOpenGLEventListener.display();
            if (sImageBuffer == null ||
                fWidth != sImageBuffer.getWidth() ||
                fHeight != sImageBuffer.getHeight()) {
                sImageBuffer = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_BGR);
            }

            // The array is the image's own backing storage, so the native read writes pixels
            // straight into the returned image without a copy.
            final int[] imageData = ((DataBufferInt) sImageBuffer.getRaster().getDataBuffer()).getData();
            getImageBuffer(fContextHandle, fWidth, fHeight, imageData);
            return sImageBuffer;
        } else {
            return null;
        }
    }

    void setSurfaceSize(int lWidth, int lHeight) {
        // Example: going from 400x300 to 400x301 sets fNeedsReshape, while setting 400x300 twice
        // leaves it as it was.
        if (lWidth != fWidth || lHeight != fHeight) {
            this.fNeedsReshape = true;
            this.fWidth = lWidth;
            this.fHeight = lHeight;
        }
    }

    public void disposeContext() {
        if (fContextHandle == 0) {
            return;
        }
        fOpenGLEventListener.dispose();
        disposeContext(fContextHandle);
        fContextHandle = 0;
        fNeedsInit = true;
    }
    
}
