/*
 * A standalone builder that fills a Properties table with the font chooser's English labels and
 * writes it to a properties file in the working directory. main calls buildProperties first,
 * because prop stays null until then. Any failure to open or store the file prints the error
 * message and no stack trace.
 */
package com.mathworks.hg.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class Build_FontChooserResources {
static String fileName = "RES_FontChooserResources.properties";
static String errorMsg = "ERROR building US English FontChooserResources";
static String successMsg = "SUCCESS building US English FontChooserResources!";
static Properties prop = null;

   static void buildProperties()
   {
	prop = new Properties();
	prop.put("previewText","Here's a sample of this font");
	prop.put("previewBorderText", "Sample");    
	prop.put("fontLabelString","Font");    
	prop.put("sizeLabelString","Size");    
	prop.put("styleLabelString","Style");  
	prop.put("defaultTitle","Font");
   }

	public static void main(String[] args) {
            buildProperties();
            try {
    	        FileOutputStream fos = new FileOutputStream( new File(fileName) );
		// The file name is also passed as the header comment that store writes at the top of the
		// file.
		prop.store(fos,fileName);
		System.out.println(successMsg);
            } 
            catch (Exception e) {
	        System.out.println(errorMsg);
            }
        }
}
