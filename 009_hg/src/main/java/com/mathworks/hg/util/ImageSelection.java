package com.mathworks.hg.util;

import java.awt.Image;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * This class supports data transfers to a clipboard for an image as a java.awt.Image.
 */
public class ImageSelection implements Transferable {

    /**
     * The java.awt.Image type for the data flavor. This data flavor
     * is supported by this class.
     */
    public static final DataFlavor imageFlavor = DataFlavor.imageFlavor;

    /**
     * All of the data flavors supported by this class.
     * The supported data flavors are:
     * <CODE>imageFlavor</CODE>
     */
    private static DataFlavor[] flavors = { imageFlavor };

    /**
     * The image that should be transferred.
     */
    private Image theImage;

    /**
     * Constructs an ImageSelection for a given image.
     */
    public ImageSelection(Image image) {
        theImage = image;
    }

    /**
     * Returns the array of DataFlavors in which this ImageSelection can provide its data.
     * These are currently imageFlavor.
     */
    public DataFlavor[] getTransferDataFlavors() {
        // Returns the shared static array itself, so a caller that changes it changes it for every
        // instance.
        return flavors;
    }

    /**
     * Returns whether the requested flavor is supported by this object.
     *
     * @param   flavor the requested flavor for the image data
     */
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // A null flavor throws NullPointerException here, because equals is called on the
        // argument.
        return flavor.equals(imageFlavor);
    }

    /**
     * If the data flavor is imageFlavor, then the java.awt.Image
     * representing this image is returned. Otherwise, an
     * <CODE>UnsupportedFlavorException</CODE> is thrown.
     *
     * @param   flavor the requested flavor for the image data
     * @exception UnsupportedFlavorException if the requested data flavor is
     *              not imageFlavor.
     */
    public synchronized Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException
    {
        // The image is returned as given, with no copy, and may be null if it was built with null.
        if (flavor.equals(imageFlavor)) {
            return theImage;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }
}
