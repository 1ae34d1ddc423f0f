package com.mathworks.hg.peer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.util.Vector;

/**
 * This class is useful in unit testing. It grabs the 'pixel' in the center of the image
 * and provides access to the color of this pixel
 * and counts the number of images it has received
 */
public class GraphicsImageListenerTest implements GraphicsImageListener {

    private int fCount = 0;
    private Vector<Color> fColorVector = new Vector<Color>();

    public GraphicsImageListenerTest(){
    }

    /**
     * Implementation of GraphicsImageListener
     */
    public void acceptImage(BufferedImage image) {
        int w = image.getWidth();
        int h = image.getHeight();

        // Integer division picks the center, e.g. a 5x4 image samples (2, 2).
        int rgb = image.getRGB(w / 2, h / 2);

        fColorVector.add(new Color(rgb));

        fCount += 1;
    }

    public int getNumberOfImagesSent(){
        return fCount;
    }

    public Color getColor(int i){
        // Index i is the order in which images arrived, starting at 0.
        return fColorVector.elementAt(i);
    }
}
