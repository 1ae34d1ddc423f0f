package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;

/**
 * GraphicsImageListener is an interface that MATLAB uses to receive
 * image frames captured from the graphics layer.
 */
public interface GraphicsImageListener {

    /**
     * May be called from the GL rendering callback, not necessarily on the event thread.
     */
    public void acceptImage(BufferedImage image);
}
