/*
 * Wraps either an encoded metafile or PDF byte stream, or an AWT image, as a clipboard
 * Transferable and places it on the system clipboard. The static initializer registers native
 * names for the EMF and PDF flavors and fills sFlavorMap, which maps each format name to a
 * one-element flavor array. Each constructor looks up its format there and throws
 * UnsupportedFlavorException for an unknown name. getTransferData returns the bytes as a new
 * stream or returns the image, depending on the requested flavor.
 */
package com.mathworks.hg.uij;

import com.mathworks.util.PlatformInfo;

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
import java.util.List;

public class ExportClipboardHelper implements Transferable
{
    public static final String EMF_FORMAT = "emf";
    public static final DataFlavor EMF_FLAVOR = new DataFlavor("image/emf", "Enhanced Metafile");
    public static final String PDF_FORMAT = "pdf";
    public static final DataFlavor PDF_FLAVOR = new DataFlavor("application/pdf", "Portable Document Format");
    public static final String IMAGE_FORMAT = "image";
    public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;

    /**
     * Keyed by the format strings above. Each value is a one-element DataFlavor array, so an
     * instance supports exactly one flavor.
     */
    private static HashMap sFlavorMap = null;

    static
    {
         // Register the EMF and PDF flavors on the system flavor map.
        SystemFlavorMap systemFlavorMap = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();

        systemFlavorMap.addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE");
        systemFlavorMap.addUnencodedNativeForFlavor(PDF_FLAVOR, "Portable Document Format");

        // On newer Mac versions, also map the PDF flavor to the "PDF" native and back.
        if (PlatformInfo.isMacintosh() && PlatformInfo.getVersion() > 7)
        {
            // The list of existing natives is extended with "PDF" rather than replaced, so the
            // earlier registration is kept.
            List pdfNativesList = systemFlavorMap.getNativesForFlavor(PDF_FLAVOR);
            
            pdfNativesList.add("PDF");

            String[] pdfNatives = new String[pdfNativesList.size()];

            pdfNatives = (String[])pdfNativesList.toArray(pdfNatives);
            systemFlavorMap.setNativesForFlavor(PDF_FLAVOR, pdfNatives);

            // Maps the native name given by PDF_FORMAT back to the PDF flavor so incoming data is
            // recognised in both directions.
            systemFlavorMap.setFlavorsForNative(PDF_FORMAT, new DataFlavor[] { PDF_FLAVOR });
        }

        // Fill a map where img format names are mapped to flavors
        addToFlavorMap(EMF_FORMAT, EMF_FLAVOR);
        addToFlavorMap(PDF_FORMAT, PDF_FLAVOR);
        addToFlavorMap(IMAGE_FORMAT, IMAGE_FLAVOR);
    }

    // method for setting/filling new tuples in a map.
    static void addToFlavorMap(String format, DataFlavor flavor)
    {
        if (sFlavorMap == null)
        { sFlavorMap = new HashMap(); }

        // A repeated format name replaces the earlier entry.
        sFlavorMap.put(format, (new DataFlavor[] { flavor }));
    }


    /**
     * Only one of the two data fields is set, depending on which constructor was used.
     */
    private ByteArrayOutputStream fStreamData;
    private Image fImageData;
    private DataFlavor[] fSupportedFlavors = null;
    
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException, IOException
    {
        if (flavor.equals(EMF_FLAVOR) || flavor.equals(PDF_FLAVOR))
        { return new ByteArrayInputStream(fStreamData.toByteArray()); }
        else if (flavor.equals(IMAGE_FLAVOR))
        { return fImageData; }
        else
        { throw new UnsupportedFlavorException(flavor); }
    }

    public DataFlavor[] getTransferDataFlavors()
    { return fSupportedFlavors; }

    private void setTransferDataFlavors(DataFlavor[] supportedFlavors)
    { fSupportedFlavors = supportedFlavors; }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        DataFlavor[] supportedFlavors = getTransferDataFlavors();

        for (int i = 0; i < supportedFlavors.length; i++)
        {
            if (supportedFlavors[i].equals(flavor))
            { return true; }
        }

        return false;
    }

    public void copyToClipboard() throws IOException
    {
        // A null owner means no notice is received when another program replaces the contents.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this, null);

        // On Windows, check natively that a large metafile actually reached the clipboard.
        if (PlatformInfo.isWindows() && (fSupportedFlavors[0] == EMF_FLAVOR) &&
            (fStreamData.size() > 40000000) && !NativeClipboardChecker.isMetafileOnClipboard())
        { throw new IOException("Clipboard copy failed."); }
    }

    /**
     * The static initializer runs only when isMetafileOnClipboard is first called. Because of
     * short-circuit evaluation, that happens only for a Windows EMF copy larger than 40000000
     * bytes.
     */
    private static class NativeClipboardChecker
    {
        private static boolean sIsNativeLibraryLoaded = false;

        static
        {
            try
            {
                System.loadLibrary("nativehg");
                sIsNativeLibraryLoaded = true;
            }
            catch (UnsatisfiedLinkError e)
            { }
        }

        private static native boolean doIsMetafileOnClipboard();

        public static boolean isMetafileOnClipboard()
        {
            if (sIsNativeLibraryLoaded)
            { return doIsMetafileOnClipboard(); }
            else
            { return false; }
        }
    }

    public ExportClipboardHelper(String format, ByteArrayOutputStream streamData) throws UnsupportedFlavorException
    {
        // The stream is stored as given. Its size is read at copy time and its bytes each time
        // data is requested.
        fStreamData = streamData;

        if(sFlavorMap.get(format) != null)
        { setTransferDataFlavors((DataFlavor[])sFlavorMap.get(format)); }
        else
        { throw new UnsupportedFlavorException(null); }
    }

    public ExportClipboardHelper(String format, Image imageData) throws UnsupportedFlavorException
    {
        fImageData = imageData;

        if(sFlavorMap.get(format) != null)
        { setTransferDataFlavors((DataFlavor[])sFlavorMap.get(format)); }
        else
        { throw new UnsupportedFlavorException(null); }
    }
}
