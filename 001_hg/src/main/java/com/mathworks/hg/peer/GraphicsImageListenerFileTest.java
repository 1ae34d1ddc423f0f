package com.mathworks.hg.peer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * This class is a GraphicsImageLister that writes the image to a numbered
 * png file in a given output directory.
 */
public class GraphicsImageListenerFileTest implements GraphicsImageListener {
    private int fCount = 1;
    private String fDirectory;      // output directory

    public GraphicsImageListenerFileTest(String directory){
        fDirectory = directory; //directory in which to write images
    }

    public void acceptImage(BufferedImage image) {
        try {
            // The number is padded to at least two digits: Pic01.png, Pic02.png, and Pic100.png
            // once past 99.
            String filename = String.format("Pic%02d.png", fCount);
            ImageIO.write(image, "png", new File(fDirectory, filename));
        }catch(IOException e) {
            System.err.println("stuff");
        }
        // Counted even when writing failed, so file numbers stay in step with the images received.
        fCount++;
    }
}
