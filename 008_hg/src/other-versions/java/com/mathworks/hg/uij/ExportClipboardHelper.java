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

/**
 * Transferable that places one export payload on the system clipboard: a byte stream for EMF or
 * PDF, or an AWT image. Each instance offers exactly one flavor, chosen by format name.
 */
public class ExportClipboardHelper implements Transferable
{
    public static final String EMF_FORMAT = "emf";
    public static final DataFlavor EMF_FLAVOR = new DataFlavor("image/emf", "Enhanced Metafile");

    public static final String PDF_FORMAT = "pdf";
    public static final DataFlavor PDF_FLAVOR = new DataFlavor("application/pdf", "Portable Document Format");

    // Image data is transferred through the standard java.awt.Image flavor.
    public static final String IMAGE_FORMAT = "image";
    public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;

    // Associates a format name with the corresponding DataFlavor
    private static HashMap sFlavorMap = null;

    static {
        // Registers native clipboard names on the shared default map, so the mappings affect every
        // Transferable in the JVM, not only this class.
        SystemFlavorMap map = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();

        // Associates "ENHMETAFILE" (Windows metafiles with enhancements) clipboard format
        // with the MIME data flavor.
        map.addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE");
        // Associates application own MIME data flavor to
        // corresponding native formats.
        map.addUnencodedNativeForFlavor(PDF_FLAVOR, "Portable Document Format");

        // On Macintosh, the PDF clipboard type is called "PDF". Add that here.
        if (PlatformInfo.isMacintosh() && PlatformInfo.getVersion() > 7) {
            // Appends the Mac name to the natives already registered for PDF, so the "Portable
            // Document Format" mapping added above is kept rather than replaced.
            List macPdfNativeList = map.getNativesForFlavor(PDF_FLAVOR);
            macPdfNativeList.add("PDF");

            String[] macPdfNativeArray = (String[])macPdfNativeList.toArray(new String[macPdfNativeList.size()]);
            map.setNativesForFlavor(PDF_FLAVOR, macPdfNativeArray);

            // Maps the native "pdf" format back to the PDF flavor
            map.setFlavorsForNative(PDF_FORMAT, new DataFlavor[] { PDF_FLAVOR });
        }

        // Builds the flavor map
        addToFlavorMap(EMF_FORMAT, EMF_FLAVOR);
        // Keys are the lowercase format names "emf", "pdf" and "image"; any other name makes both
        // constructors throw.
        addToFlavorMap(PDF_FORMAT, PDF_FLAVOR);
        addToFlavorMap(IMAGE_FORMAT, IMAGE_FLAVOR);
    };

    // Builds a static map of formats named as EMF_FORMAT, ... to corresponding Dataflavors
    static void addToFlavorMap(String picFormat, DataFlavor dataFlavor)
    {
        // Lazy creation keeps this method usable from the static initializer, where it is first
        // called.
        if (sFlavorMap == null)
            sFlavorMap = new HashMap();
        // Stored as a one-element array because getTransferDataFlavors returns the array directly.
        DataFlavor[] flavor = new DataFlavor[1];
        flavor[0] = dataFlavor;
        sFlavorMap.put(picFormat, flavor);
    }

    private DataFlavor[] fSupportedFlavors = null;
    private Image fImageData = null;
    private ByteArrayOutputStream fStreamData = null;

    /**
     * Holder class, so the native library is loaded on first use in copyToClipboard, not when the
     * outer class loads.
     */
    private static class NativeClipboardChecker {
        private static boolean sIsNativeLibraryLoaded;

        /**
         * Determines if there is a valid metafile buffer on the clipboard
         */
        public static boolean isMetafileOnClipboard() {
            // Without the library this reports false, which copyToClipboard treats as a failed
            // copy for large metafiles.
            if (sIsNativeLibraryLoaded) {
                return doIsMetafileOnClipboard();
            }
            return false;
        }

        private static native boolean doIsMetafileOnClipboard();

        static {
            sIsNativeLibraryLoaded = false;
            try {
                System.loadLibrary("nativehg");
                sIsNativeLibraryLoaded = true;
            } catch (UnsatisfiedLinkError e) {
                // fall through
            }
        }
    }

    public Object getTransferData(DataFlavor flavor)
        throws UnsupportedFlavorException, IOException
    {
        // Each call wraps a fresh copy of the bytes, so repeated reads by the clipboard start from
        // the beginning. Throws NullPointerException if the instance was built with an image.
        if (flavor.equals(EMF_FLAVOR) || flavor.equals(PDF_FLAVOR)) {
            return new ByteArrayInputStream(fStreamData.toByteArray());
        } else if (flavor.equals(IMAGE_FLAVOR)) {
            return fImageData;
        }
        // Also reached for flavors this instance never advertised, so the check depends only on
        // the flavor, not on the format chosen.
        throw new UnsupportedFlavorException(flavor);
    }

    public DataFlavor[] getTransferDataFlavors()
    {
        return fSupportedFlavors;
    }

    private void setTransferDataFlavors(DataFlavor[] flavors)
    {
        fSupportedFlavors = flavors;
    }

    public boolean isDataFlavorSupported(DataFlavor flavor)
    {
        DataFlavor[] dataflavors = getTransferDataFlavors();

        for (int j=0; j < dataflavors.length; j++) {
            if (dataflavors[j].equals(flavor)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The stream is stored before the format check; on an unknown format the constructor throws
     * and the object is never returned.
     */
    public ExportClipboardHelper(String format, ByteArrayOutputStream streamData)
        throws UnsupportedFlavorException
    {
        fStreamData = streamData;
        if (sFlavorMap.get(format) == null)
            throw new UnsupportedFlavorException(null);

        setTransferDataFlavors((DataFlavor[])sFlavorMap.get(format));
    }

    public ExportClipboardHelper(String format, Image imageData)
        throws UnsupportedFlavorException
    {
        fImageData = imageData;
        if (sFlavorMap.get(format) == null)
            throw new UnsupportedFlavorException(null);

        setTransferDataFlavors((DataFlavor[])sFlavorMap.get(format));
    }

    public void copyToClipboard() throws IOException {
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(this, null);

        // Identity comparison works because the array holds the same EMF_FLAVOR constant that was
        // put into the map.
        if (PlatformInfo.isWindows() && fSupportedFlavors[0] == EMF_FLAVOR) {
            // Large metafiles may silently fail to reach the clipboard; verify natively
            if (fStreamData.size() > 40000000 && !NativeClipboardChecker.isMetafileOnClipboard()) {
                // Throw an exception so it will be displayed correctly in the command window
                throw new IOException("MATLAB:print:clipboardCopyFailed");
            }
        }
    }
}
