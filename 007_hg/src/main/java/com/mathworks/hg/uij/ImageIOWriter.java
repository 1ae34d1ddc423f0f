/*
 * Holds an off-screen RGB image that callers draw into through getGraphics, then encodes it to a
 * file with an ImageIO writer chosen by MIME type. The image is created on the first getGraphics
 * call from the size and background colour set at that moment, so setSize and setBackgroundColor
 * must come first. Changing them afterwards does not affect the existing image. write encodes
 * whatever has been drawn so far.
 */
package com.mathworks.hg.uij;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;

public class ImageIOWriter {
    
    private BufferedImage fImage = null;
    private int fWidth = 0;
    private int fHeight = 0;
    private Color fBackgroundColor = null;

    public void setSize(int width, int height) {
        fWidth = width;
        fHeight = height;
    }

    public Graphics getGraphics() {
        if (fImage == null)
            createImage();
        return fImage.getGraphics();
    }

    private void writeToIIOFile(String aPath, String fMIMEType) {
        File file = new File(aPath);
        // Only the first writer registered for the MIME type is used. If there is none, the method
        // returns without writing anything or reporting it.
        Iterator iter = ImageIO.getImageWritersByMIMEType(fMIMEType);
        if (iter.hasNext()) {
            ImageWriter writer = (ImageWriter)iter.next();
            FileImageOutputStream outputStream = null;
            IOException failure = null;
            try {
                outputStream = new FileImageOutputStream(file);
                writer.setOutput(outputStream);
                writer.write(fImage);

            } catch (FileNotFoundException ex) {
                failure = ex;
            } catch (IOException ex) {
                failure = ex;
            }
            // The stream is closed before any failure is rethrown, so the file handle is released
            // on both paths. A failed close is not reported.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException ex) {
                }
            } 
            if (failure != null)
                throw new RuntimeException(failure);
        }
    }

    public void setBackgroundColor(float fR, float fG, float fB, float fA) {
        fBackgroundColor = new Color(fR, fG, fB, fA);
    }

    void write(String aPath, String fMIMEType) {
        writeToIIOFile(aPath, fMIMEType);
    }

    private void createImage() {
        // TYPE_INT_RGB stores no alpha, so a translucent background colour is blended onto the
        // image's black starting pixels.
        fImage = new BufferedImage(fWidth, fHeight, BufferedImage.TYPE_INT_RGB);
        if (fBackgroundColor!=null) {
            Graphics g = fImage.getGraphics();
            g.setColor(fBackgroundColor);
            g.fillRect(0, 0, fWidth, fHeight);
        }
    }
}
