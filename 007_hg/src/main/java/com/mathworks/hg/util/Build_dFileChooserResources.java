/*
 * A standalone builder that puts the file chooser's English titles and messages into a Properties
 * table and writes them to a properties file in the working directory. main calls buildProperties
 * first, because prop stays null until then. Any exception while writing is caught, and only the
 * error message is printed.
 */
package com.mathworks.hg.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class Build_dFileChooserResources {
static String fileName = "RES_dFileChooserResources.properties";
static String errorMsg = "ERROR building US English dFileChooserResources";
static String successMsg = "SUCCESS building US English FileChooserResources!";
static Properties prop = null;

   static void buildProperties()
   {
	prop = new Properties();
	// The embedded newlines stay in the value, and store writes them out as escaped \n sequences
	// so each entry stays on one line of the file.
	prop.put("message","\nFile not found.\nPlease verify the correct file name was given.");
	prop.put("uiputfileMsg", " File already exists.\nDo you want to replace it?");
	prop.put("okStr", "OK");
	prop.put("openTitle","Select File to Open");
	prop.put("writeTitle","Select File to Write");
	prop.put("defaultGetdirTitle","Browse For Folder");
	prop.put("defaultGetfileTitle",  "Select File to Open");
	prop.put("defaultPutfileTitle",  "Select File to Write");
   }

	public static void main(String[] args) {
            buildProperties();
            try {
    	        FileOutputStream fos = new FileOutputStream( new File(fileName) );
		prop.store(fos,fileName);
		System.out.println(successMsg);
            } 
            catch (Exception e) {
	        System.out.println(errorMsg);
            }
        }
}
