package com.mathworks.hg.uij;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

//*****************************************************************************
//Class used to provide extra clipboard data
//*****************************************************************************
public class ExportClipboardHelper implements Transferable
{

    // Some extra flavors
    public static final String EMF_FORMAT = "emf";
    public static final DataFlavor EMF_FLAVOR = new DataFlavor("image/emf",
            "Enhanced Metafile");
    public static final String PDF_FORMAT = "pdf";
    public static final DataFlavor PDF_FLAVOR = new DataFlavor(
            "application/pdf", "Portable Document Format");
    public static final String IMAGE_FORMAT = "image";
    public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;

    private static HashMap sFlavorMap = null; // Data flavors

    // Static block to register all of the flavor mappings
    static {
        SystemFlavorMap fm = (SystemFlavorMap) SystemFlavorMap
                .getDefaultFlavorMap();
        fm.addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE");
        fm.addUnencodedNativeForFlavor(PDF_FLAVOR, "Portable Document Format");
        // Maps each format string to a one-element flavor array; the constructors reject any
        // format not added here.
        addToFlavorMap(EMF_FORMAT, EMF_FLAVOR);
        addToFlavorMap(PDF_FORMAT, PDF_FLAVOR);
        addToFlavorMap(IMAGE_FORMAT, IMAGE_FLAVOR);

    }

    private DataFlavor[] fSupportedFlavors = null;
    private ByteArrayOutputStream fStreamData;
    private Image fImageData;

    // Build a mapping between the incoming flavor string and the given
    // actual flavor
    static void addToFlavorMap(String format, DataFlavor flavor)
    {
        // Lazily created because the static block calls this method during class initialization.
        if (sFlavorMap == null) {
            sFlavorMap = new HashMap();
        }

        DataFlavor[] flavors = new DataFlavor[1];
        flavors[0] = flavor;
        sFlavorMap.put(format, flavors);
    }

    // Returns an object which represents the data to be transferred.
    public Object getTransferData(DataFlavor flavor)
            throws UnsupportedFlavorException, IOException
    {

        // Both vector flavors hand out a fresh stream over the same buffered bytes, so each
        // request reads from the start.
        if (flavor.equals(EMF_FLAVOR) || flavor.equals(PDF_FLAVOR)) {
            ByteArrayInputStream bais = new ByteArrayInputStream(fStreamData
                    .toByteArray());
            return bais;
        } else if (flavor.equals(IMAGE_FLAVOR)) {
            return fImageData;
        } else {
            throw new UnsupportedFlavorException(flavor);
        }
    }

    // Returns an array of DataFlavor objects indicating the flavors the
    // data can be provided in.
    public DataFlavor[] getTransferDataFlavors()
    {
        return fSupportedFlavors;
    }

    // Sets the supported data flavors for this transferable
    private void setTransferDataFlavors(DataFlavor[] flavors)
    {
        fSupportedFlavors = flavors;
    }

    // Returns an indication whether flavor is supported
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // Get the array
        DataFlavor flavors[] = getTransferDataFlavors();

        // Throws NullPointerException if no flavors were ever set; the constructors always set
        // them or throw.
        for (DataFlavor f : flavors) {
            if (f.equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    // Does the actual work of putting the data on the clipboard
    public void copyToClipboard()
    {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this,
                null);
    }

    // Setup this transferable
    public ExportClipboardHelper(String format, ByteArrayOutputStream streamData)
            throws UnsupportedFlavorException
    {
        fStreamData = streamData;

        // Ensure we have this flavor
        HashMap flavorMap = sFlavorMap;
        if (flavorMap.get(format) == null) {
            // The exception has no flavor because only a format string, not a DataFlavor, was
            // given.
            throw new UnsupportedFlavorException(null);
        } else {
            setTransferDataFlavors((DataFlavor[]) flavorMap.get(format));
        }
    }

    // Setup this transferable
    // This one will handle 'image' flavor request
    public ExportClipboardHelper(String format, Image imageData)
            throws UnsupportedFlavorException
    {
        fImageData = imageData;

        // Ensure we have this flavor
        HashMap flavorMap = sFlavorMap;
        if (flavorMap.get(format) == null) {
            throw new UnsupportedFlavorException(null);
        } else {
            setTransferDataFlavors((DataFlavor[]) flavorMap.get(format));
        }
    }

}
