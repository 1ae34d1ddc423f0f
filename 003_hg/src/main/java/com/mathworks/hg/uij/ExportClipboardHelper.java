package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;
import com.mathworks.util.PlatformInfo;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.SystemFlavorMap;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Transferable carrying one export format: EMF or PDF bytes from a stream, or an Image. Each
 * instance offers exactly one flavor, chosen by the format string given to its constructor.
 */
public class ExportClipboardHelper implements Transferable {
    /*
     * This Class is used as a Transferable for Metafile, PDF and image data so that these flavours
     * can be registered with the system flavor map
     */

    // defines an EMF flavor that can be used to send data to
    // the system clipboard or to receive data from the clipboard
    public static final String EMF_FORMAT = "emf";
    public static final DataFlavor EMF_FLAVOR = new DataFlavor("image/emf", "Enhanced Metafile");

    public static final String PDF_FORMAT = "pdf";
    public static final DataFlavor PDF_FLAVOR = new DataFlavor("application/pdf", "Portable Document Format");

    public static final String IMAGE_FORMAT = "image";
    public static final DataFlavor IMAGE_FLAVOR = DataFlavor.imageFlavor;

    /**
     * This declaration must stay above the static block. Field initializers and static blocks run
     * in text order, so a later "= null" would wipe the entries the block adds.
     */
    private static HashMap sFlavorMap = null; // initialized by addToFlavorMap

    static {
        // Register MetafileFlavor/"ENHMETAFILE" with the SystemFlavorMap.

        SystemFlavorMap tempFlavorMap = (SystemFlavorMap) SystemFlavorMap.getDefaultFlavorMap();
        tempFlavorMap.addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE");

        // register a native for the PDF flavor
        tempFlavorMap.addUnencodedNativeForFlavor(PDF_FLAVOR, "Portable Document Format");

        // Appends "PDF" to the natives already mapped to PDF_FLAVOR rather than replacing them. It
        // also maps the lowercase "pdf" native back to PDF_FLAVOR, so pastes in that form are read
        // as PDF.
        if (PlatformInfo.isMacintosh() && PlatformInfo.getVersion() > 7) {
            // Also map the PDF flavor to the "PDF" native and back
            List Quartz_natives = tempFlavorMap.getNativesForFlavor(PDF_FLAVOR);

            Quartz_natives.add("PDF");

            String[] Qnatives = new String[Quartz_natives.size()];
            Qnatives = (String[]) Quartz_natives.toArray(Qnatives);

            tempFlavorMap.setNativesForFlavor(PDF_FLAVOR, Qnatives);

            DataFlavor[] qFlavors = {PDF_FLAVOR};
            tempFlavorMap.setFlavorsForNative("pdf", qFlavors);
        }

        // add flavors to flavor map
        addToFlavorMap(EMF_FORMAT, EMF_FLAVOR);
        addToFlavorMap(PDF_FORMAT, PDF_FLAVOR);
        addToFlavorMap(IMAGE_FORMAT, IMAGE_FLAVOR);
    }

    /**
     * Associates an export format with the flavor used to transfer it.
     *
     * @param aExportFormat
     * @param aDataFlavor
     */
    static void addToFlavorMap(String aExportFormat, DataFlavor aDataFlavor) {
        if (null == sFlavorMap) {
            sFlavorMap = new HashMap();
        }

        DataFlavor[] dataFlavorArray = new DataFlavor[1];
        dataFlavorArray[0] = aDataFlavor;
        // Each format maps to a one-element array. The same array is later handed out by
        // getTransferDataFlavors to every instance of that format.
        sFlavorMap.put(aExportFormat, dataFlavorArray);
    }

    private DataFlavor[] fSupportedFlavors = null;
    private ByteArrayOutputStream fStreamData;
    private Image fImageData;

    /**
     * True when the java.vendor property, lowercased, lacks the vendor name. The image constructor
     * then redraws images into an RGB buffer.
     */
    private static boolean sConvertImageToRGB = !System.getProperty("java.vendor").toLowerCase().contains("oracle");

    public Object getTransferData(DataFlavor aFlavor) throws UnsupportedFlavorException, IOException {

        if (aFlavor.equals(EMF_FLAVOR) ||
                aFlavor.equals(PDF_FLAVOR)) {
            // Each call wraps a fresh copy of the bytes, so every reader starts at offset 0 and
            // none can disturb another.
            return new ByteArrayInputStream(fStreamData.toByteArray());
        } else if (aFlavor.equals(IMAGE_FLAVOR)) {
            return fImageData;
        }

        throw new UnsupportedFlavorException(aFlavor);
    }

    public DataFlavor[] getTransferDataFlavors() {
        return fSupportedFlavors;
    }

    private void setTransferDataFlavors(DataFlavor[] aFlavors) {
        fSupportedFlavors = aFlavors;
    }

    public boolean isDataFlavorSupported(DataFlavor aFlavor) {
        DataFlavor[] flavors = getTransferDataFlavors();
        for (DataFlavor flavor : flavors) {
            if (flavor.equals(aFlavor)) return true;
        }
        return false;
    }

    public void copyToClipboard() throws java.io.IOException {
        Toolkit tk = Toolkit.getDefaultToolkit();
        Clipboard clipboard = tk.getSystemClipboard();
        clipboard.setContents(this, null); // No owner

        // For large metafiles on Windows, verify natively that the copy succeeded.
        if(PlatformInfo.isWindows() && 
           fSupportedFlavors[0] == ExportClipboardHelper.EMF_FLAVOR &&
           (fStreamData.size() > 40000000) &&
           (!NativeClipboardChecker.isMetafileOnClipboard())) {
            throw new IOException("MATLAB:print:clipboardCopyFailed");
        } 
    }


    /**
     * Kept as a nested class so NativeHG.init runs on first use only, not when
     * ExportClipboardHelper loads.
     */
    private static class NativeClipboardChecker {
        static {
            NativeHG.init();
        }
        
        public static boolean isMetafileOnClipboard() {
            // Reports false when the native library is not loaded, so a large EMF copy is then
            // reported as failed.
            if (NativeHG.isNativeHGLoaded()) return doIsMetafileOnClipboard();
            return false;
        }
        private static native boolean doIsMetafileOnClipboard();
    }
    

    public ExportClipboardHelper(String aExportFormat, ByteArrayOutputStream aOutputStream) throws UnsupportedFlavorException {

        // The stream is kept, not copied. Bytes written to it after construction appear in later
        // getTransferData calls.
        fStreamData = aOutputStream;

        // ensure that hashmap contains requested format
        if (sFlavorMap.get(aExportFormat) == null) {
            // An unknown format is rejected with a null flavor in the exception.
            throw new UnsupportedFlavorException(null);
        } else {
            setTransferDataFlavors((DataFlavor[]) sFlavorMap.get(aExportFormat));
        }
    }

    public ExportClipboardHelper(String aExportFormat, Image aImage) throws UnsupportedFlavorException {

        // ensure that hashmap contains requested format
        if (sFlavorMap.get(aExportFormat) == null) {
            throw new UnsupportedFlavorException(null);
        } else {
            // for java vendors other than Oracle, redraw the image into an RGB buffered image
            if (sConvertImageToRGB) {
                // create a buffered image
                BufferedImage bImage = new BufferedImage(aImage.getWidth(null), aImage.getHeight(null), BufferedImage.TYPE_INT_RGB);
                Graphics g = bImage.getGraphics();
                g.drawImage(aImage, 0, 0, null);
                fImageData = bImage;
                g.dispose();
            } else {
                fImageData = aImage;
            }

            // continue on as if the image passed in was the image we want to export
            setTransferDataFlavors((DataFlavor[]) sFlavorMap.get(aExportFormat));
        }
    }
}
