package com.mathworks.hg.util;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.standard.PrinterName;

/**
 * <code>PrinterUtils</code> is a collection of helper methods dealing with printers.
 *
 */
public class PrinterUtils {
    
    // ----------------------------------------------------------------------------
    
    /** @return the string name of the default printer or empty-string
     * if there are no printers on the host PC.
     */
    public static String getDefaultPrinterName()
    {
        // May be null when no default printer is configured.
        PrintService printService =  PrintServiceLookup.lookupDefaultPrintService();
        if ( printService == null ) {
            // No default.  Query if there are printers on the host and get the first
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices( null, null );
            if ( printServices.length > 0 ) {
                // The first service is taken as the default, in lookup order.
                printService = printServices[0];
            }
        }
        // Empty string, never null, when there are no printers.
        return ( printService != null )?printService.getName(): "";
    }
    
    // ----------------------------------------------------------------------------
    
    /** @return the string names of all the printers.
     * 
     */
    public static String[] getAvailablePrinterNames()
    {
        PrintService[] printServices = PrintServiceLookup.lookupPrintServices( null, null );
        // A null or empty lookup both give an empty array, never null.
        if ( ( printServices != null) && ( printServices.length > 0 ) ) {
            String[] printerNames = new String[printServices.length];
            for(int i=0; i<printServices.length; ++i) {
                printerNames[i] = printServices[i].getName();
            }
            return printerNames;
        } else {
            return new String[0];
        }
    }
    
    // ----------------------------------------------------------------------------
    
    /** @return true for a valid printer, false otherwise.
     * 
     */
    public static boolean isPrinterValid( String printerName )
    {
        // A null or empty name yields null and so reports invalid.
        PrintService[] services = getRequestedPrinter( printerName );
        return ( ( services != null) && ( services.length > 0 ) );
    }
    
    // ----------------------------------------------------------------------------
    
    /** @return a PrintService array of the default printer, or null or empty if no printer was found.
     * 
     */
    public static PrintService[] getDefaultPrinter()
    {
        // With no printers the name is empty and this returns null.
        return getRequestedPrinter( getDefaultPrinterName() );
    }
    
    // ----------------------------------------------------------------------------
    
    /** @return a PrintService array of the requested printer, or null or empty if no printer was found
     * with that name.
     * 
     */
    public static PrintService[] getRequestedPrinter( String printerName )
    {
        PrintService[] printerService = null;
        
        // if printername is not NULL, then get the printer by that name.
        if ( ( printerName != null  ) && ( printerName.length() > 0 ) ) {
            PrinterName pname = new PrinterName( printerName, null );
            HashPrintServiceAttributeSet attset = new HashPrintServiceAttributeSet();
            attset.add( pname );
            // Exact-name lookup is tried first.
            printerService = PrintServiceLookup.lookupPrintServices( null, attset );
            if ( ( printerService == null ) || ( printerService.length == 0 ) ) {
                // Fall back to a case-insensitive match on the printer names
                PrintService[] services = PrintServiceLookup.lookupPrintServices( null, null );
                for (int i = 0 ; i < services.length; i++) {
                    // Only the first case-insensitive match is returned.
                    if (printerName.compareToIgnoreCase( services[i].getName() ) == 0) {
                        // found it.
                        printerService = new PrintService[1];
                        printerService[0] = services[i];
                        break;
                    }
                }
            }
        }
        // Null for a blank name, otherwise an exact-match array, a one-element case-insensitive
        // match or the empty array.
        return printerService;
    }
}
