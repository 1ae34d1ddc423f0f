/*
 * Wraps the Java Print Service lookup API to find printers by name, list them, and test whether a
 * printer can take Printable and Pageable jobs or print in color. Every name-based check goes
 * through getRequestedPrinter, which tries an exact PrinterName attribute match and then a
 * case-insensitive scan of all services. The callers use only the first service it returns. A null
 * result means no match, and callers treat that as an invalid or colorless printer. The
 * default-printer helpers feed the default name back into the same lookup.
 */
package com.mathworks.hg.util;

import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.attribute.HashPrintServiceAttributeSet;
import javax.print.attribute.PrintServiceAttributeSet;
import javax.print.attribute.standard.ColorSupported;
import javax.print.attribute.standard.PrinterName;

public class PrinterUtils {

    public PrinterUtils () {}

    /**
     * When the platform reports no default service, the first of all installed services is used
     * instead. With no services at all the result is an empty string, never null.
     */
    public static String        getDefaultPrinterName() {
        String              printerName;
        PrintService        defaultService = PrintServiceLookup.lookupDefaultPrintService();

        if (defaultService == null) {
            PrintService[] printServices = PrintServiceLookup.lookupPrintServices(null, null);
            if (printServices.length > 0) {
                defaultService = printServices[0];
            }
        }

        if (defaultService != null) {
            printerName = defaultService.getName();
        } else {
            printerName = "";
        }

        return printerName;
    }

    /**
     * Returns an empty array rather than null when no services are found, so callers can iterate
     * without a null check.
     */
    public static String[]      getAvailablePrinterNames() {

        PrintService printServices[] = PrintServiceLookup.lookupPrintServices(null, null);

        if ((printServices != null) && (printServices.length > 0)) {
            String printerNameList[] = new String[printServices.length];
            for (int i = 0; i < printServices.length; i++) {
                printerNameList[i] = printServices[i].getName();
            }
            return printerNameList;
        }
        else {
            return new String[0];
        }
    }

    /**
     * A printer counts as valid only if it matches by name, supports both flavors, and can be
     * assigned to a fresh PrinterJob. A PrinterException from setPrintService turns the result
     * into false instead of propagating.
     */
    public static boolean       isPrinterValid(String printerName) {
        PrintService[]  service = getRequestedPrinter(printerName);
        PrinterJob      printJob = java.awt.print.PrinterJob.getPrinterJob();
        boolean         bValid = false;

        try {
            if ((service != null) && (service.length > 0) && PrinterUtils.isPrinterValid(service[0])) {
                printJob.setPrintService(service[0]);
                bValid = true;
            }
        } catch (PrinterException printerException) {
            bValid = false;
        }

        return bValid;
    }

    /**
     * Both service-formatted flavors are required, so a service that accepts Printable but not
     * Pageable is rejected.
     */
    public static boolean       isPrinterValid(PrintService service) {
        return (service != null) &&
                service.isDocFlavorSupported(DocFlavor.SERVICE_FORMATTED.PRINTABLE) &&
                service.isDocFlavorSupported(DocFlavor.SERVICE_FORMATTED.PAGEABLE);
    }

    /**
     * An empty default name from getDefaultPrinterName makes getRequestedPrinter return null, so
     * the result is null when no printers exist.
     */
    public static PrintService[]getDefaultPrinter() {
        return getRequestedPrinter(getDefaultPrinterName());
    }

    /**
     * Returns null for a null or empty name and also when neither pass finds a match. The fallback
     * returns a one-element array holding the first service whose name differs only in case, for
     * example "hp laser" matching "HP Laser".
     */
    public static PrintService[]getRequestedPrinter(String printerName) {
        PrintService[]      retVal = null;

        if ((printerName != null) && (printerName.length() > 0)) {
            PrinterName                 attrPrinterName = new PrinterName(printerName, null);
            HashPrintServiceAttributeSet attrList       = new HashPrintServiceAttributeSet();
            attrList.add(attrPrinterName);
            retVal = PrintServiceLookup.lookupPrintServices(null, attrList);
            if ((retVal == null) || (retVal.length == 0)) {
                // Fall back to a case-insensitive match on the printer name
                PrintService[]  printServices = PrintServiceLookup.lookupPrintServices(null, null);
                for (int i=0; i<printServices.length; i++) {
                    if (printerName.compareToIgnoreCase(printServices[i].getName()) == 0) {
                        retVal = new PrintService[1];
                        retVal[0] = printServices[i];
                        break;
                    }
                }
            }
        }
        return retVal;
    }

    /**
     * Only the first matching service is checked. A service whose attribute set has no
     * ColorSupported entry is reported as not supporting color.
     */
    public static boolean supportsColor(String printerName) {
        PrintService[] services = PrinterUtils.getRequestedPrinter(printerName);
        boolean bColorSupported = false;

        if ((services != null) && (services.length > 0)) {
            PrintServiceAttributeSet    attrSet = services[0].getAttributes();
            if (attrSet.containsKey(ColorSupported.class)) {
                if (attrSet.get(ColorSupported.class).equals(ColorSupported.SUPPORTED)) {
                    bColorSupported = true;
                }
            }
        }

        return bColorSupported;
    }
}
