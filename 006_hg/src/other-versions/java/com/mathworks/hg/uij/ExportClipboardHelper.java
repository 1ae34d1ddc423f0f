package com.mathworks.hg.uij;

import com.mathworks.hg.util.NativeHG;
import com.mathworks.util.PlatformInfo;

import java.awt.Image;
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
 * <p> This class represents the contents to be copied to clipboard in  a number of available data formats. Depending on the data format chosen
 * for the content to be copied to clipboard, it will return the data via the corresponding MIME type. </p>
 */
public class ExportClipboardHelper implements Transferable
{

    /**
    * Human-readable name of EMF flavor
    */
   public static final String EMF_FORMAT  = "emf"; //$NON-NLS-1$

   /**
    * Human-readable name of PDF flavor
    */
   public static final String PDF_FORMAT  = "pdf"; //$NON-NLS-1$
   
   /**
    * Human-readable name of IMAGE flavor
    */
   public static final String IMAGE_FORMAT = "image"; //$NON-NLS-1$

   
   /**
    * Data flavor for EMF clipboard contents
    */
   public static final DataFlavor EMF_FLAVOR
           = new DataFlavor("image/emf", "Enhanced Metafile"); //$NON-NLS-1$ //$NON-NLS-2$

   /**
    * Data flavor for PDF clipboard contents
    */
   public static final DataFlavor PDF_FLAVOR
           = new DataFlavor("application/pdf", "Portable Document Format"); //$NON-NLS-1$ //$NON-NLS-2$
   
   /**
    * Data flavor for displayable RGB image contents (bitmap)
    */
   public static final DataFlavor IMAGE_FLAVOR 
           = DataFlavor.imageFlavor;
   
   /**
    * Maps human-readable names to data flavors.
    */
   private static HashMap sFlavorMap = null;
   
   /**
    * Initializes the flavor map.
    * We set the supported native formats here. We also set the mapping from "emf" to
    * the EMF_FORMAT.
    */
   static
   {
      
      // Flavor natives are registered once, before any instance exists, so the system clipboard
      // can translate these flavors when contents are set.
      SystemFlavorMap systemMap = (SystemFlavorMap)SystemFlavorMap.getDefaultFlavorMap();
      
      // Unencoded means the EMF flavor is tied to the native format name "ENHMETAFILE" as is,
      // rather than to an encoded MIME string.
      systemMap.addUnencodedNativeForFlavor(EMF_FLAVOR, "ENHMETAFILE"); //$NON-NLS-1$
      
      systemMap.addUnencodedNativeForFlavor(PDF_FLAVOR, "Portable Document Format");
      
      // On Macintosh we do not use the default locale format but instead utilize the "PDF" format.
      if (PlatformInfo.isMacintosh() && (PlatformInfo.getVersion() > 7)) {
    	  // The existing natives are fetched and extended because setNativesForFlavor replaces the
    	  // whole list rather than adding to it.
    	  List natives = systemMap.getNativesForFlavor(PDF_FLAVOR);
    	  natives.add("PDF");
    	  String[] nativeArray = (String[]) natives.toArray(new String[natives.size()]);
		  systemMap.setNativesForFlavor(PDF_FLAVOR, nativeArray);
		  // Also maps the native name "pdf" back to PDF_FLAVOR, so the native-to-flavor lookup
		  // holds only this flavor.
		  systemMap.setFlavorsForNative(ExportClipboardHelper.PDF_FORMAT, new DataFlavor[]{PDF_FLAVOR});
      }
      
      // The constructors dereference sFlavorMap, so it must be filled here, before any instance is
      // built.
      ExportClipboardHelper.addToFlavorMap(EMF_FORMAT,EMF_FLAVOR);
      ExportClipboardHelper.addToFlavorMap(PDF_FORMAT, PDF_FLAVOR);
      ExportClipboardHelper.addToFlavorMap(IMAGE_FORMAT, IMAGE_FLAVOR);
      
   }
   
   /**
    * Uses native code to indicate whether the clipboard contents 
    * are an enhanced metafile image format (EMF) or of some other image 
    * format (BMP)
    */
   private static class NativeClipboardChecker {
       // In the static initialization block, we load the nativeHG library.
       static {
           // Loads the native library before doIsMetafileOnClipboard can be called.
           NativeHG.init();
       }
    
       public static boolean isMetafileOnClipboard() {
           // When the library did not load, this reports no metafile, so the size check in
           // copyToClipboard treats a large EMF as not copied.
           return NativeHG.isNativeHGLoaded() ?
                   doIsMetafileOnClipboard() :
                   false;
       }

       private static native boolean doIsMetafileOnClipboard();
    }
   
   /**
    * The stream data as a byte array output stream
    */
   private ByteArrayOutputStream   fStreamData;

   /**
    * The image data as an Image class
    */
   private Image fImageData;
   
   /**
    * The supported flavors
    */
   private DataFlavor[]   fSupportedFlavors = null;

   /**
    * Returns the data for the requested flavor: a byte array input stream for EMF and PDF,
    * or the image for the image flavor.
    *
    * @param flavor The requested dataflavor
    *
    * @exception UnsupportedFlavorException Thrown if the requested format is not supported
    * @exception IOException Thrown if the input stream cannot be read correctly
    */
   public Object getTransferData( DataFlavor flavor )
           throws UnsupportedFlavorException, IOException
   {
      if (flavor.equals(EMF_FLAVOR) || flavor.equals(PDF_FLAVOR))
      {
         // Each call wraps a new copy of the bytes, so every request reads from the start.
         return new ByteArrayInputStream(fStreamData.toByteArray());
      } else if (flavor.equals(IMAGE_FLAVOR)) {
          return fImageData;
      }
      throw new UnsupportedFlavorException(flavor);

   }

   /**
    * Returns the supported flavors.
    */
   public DataFlavor[] getTransferDataFlavors()
   {
      // The shared array from sFlavorMap is returned itself, not a copy.
      return fSupportedFlavors;
   }

   /**
    * Sets the supported flavors.
    */
   private void setTransferDataFlavors(DataFlavor[] flavors)
   {
      fSupportedFlavors = flavors;
   }

   /**
    * Returns true if the specified flavor is supported, false otherwise.
    */
   public boolean isDataFlavorSupported( DataFlavor flavor )
   {
      DataFlavor[] flavors = getTransferDataFlavors();
      // The flavors are always set by a constructor, which throws first if the format is unknown.
      for( int i=0; i<flavors.length; ++i )
      {
        if( flavors[i].equals(flavor) )
          return true;
      }
      return false;
   }

   /**
    * Puts the contents on the clipboard.
    * @throws IOException if there is a problem getting the metafile into the clipboard
    */
   public void copyToClipboard() throws IOException
   {
      
      java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
      java.awt.datatransfer.Clipboard cb = tk.getSystemClipboard();
      
      // With a null owner, no lost-ownership notice is sent when other contents replace these.
      cb.setContents(ExportClipboardHelper.this, null);
      
      // When copying to the Windows clipboard, if the metafile size is greater than 40MB,
      // and there is no #ENHMETAFILE data format on the clipboard, we notify the user that
      // the metafile is too large and has most likely failed to copy.
      if (PlatformInfo.isWindows()
              && (fSupportedFlavors[0] == EMF_FLAVOR)
              && fStreamData.size() > 40000000
              && !NativeClipboardChecker.isMetafileOnClipboard()) {
          // The message is a message identifier rather than display text.
          throw new IOException("MATLAB:print:clipboardCopyFailed");
      }
        
   } // copyToClipboard

   /*
  *  Adds a new flavor mapping.
  */
   static void addToFlavorMap(String format, DataFlavor flavor)
   {
      if (sFlavorMap == null)
                  sFlavorMap = new HashMap();

      // Each format maps to a one-element flavor array. Adding the same format again replaces the
      // earlier entry.
      sFlavorMap.put(format, new DataFlavor[] {flavor});

   }


  /**
   * Constructs a new clipboard formatter for the given format and contents. 
   */
  public ExportClipboardHelper(String format, ByteArrayOutputStream data)
         throws UnsupportedFlavorException  
  {
     fStreamData = data;

     // An unregistered format name such as "png" ends here. The exception carries a null flavor.
     if (sFlavorMap.get(format) == null)
        throw new UnsupportedFlavorException(null);

     // The flavor array is shared by every instance with the same format.
     setTransferDataFlavors((DataFlavor[])sFlavorMap.get(format));
  }

  /**
   * Constructs a new clipboard formatter for the given format and contents. 
   */
  public ExportClipboardHelper(String format, Image data)
         throws UnsupportedFlavorException  
  {
     fImageData = data;

     if (sFlavorMap.get(format) == null)
        throw new UnsupportedFlavorException(null);
     
     setTransferDataFlavors((DataFlavor[])sFlavorMap.get(format));
  }
}
