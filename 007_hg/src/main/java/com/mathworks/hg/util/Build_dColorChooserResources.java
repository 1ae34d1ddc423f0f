/*
 * A standalone builder that loads the color chooser's English labels into a Properties table and
 * saves it as a properties file in the working directory. buildProperties must run before the
 * store call, or prop is still null. Any exception while writing prints only the error message.
 */
package com.mathworks.hg.util;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Properties;

public class Build_dColorChooserResources {
static String fileName = "RES_dColorChooserResources.properties";
static String errorMsg = "ERROR building US English dColorChooserResources";
static String successMsg = "SUCCESS building US English dColorChooserResources!";
static Properties prop = null;

   static void buildProperties()
   {
	prop = new Properties();
	prop.put("none","None");
	prop.put("title", "Color");
	prop.put("borderTitle", "Select Color Property");
	prop.put("okCmd","OK");    
	prop.put("cancelCmd","Cancel");   
	prop.put("moreCmd","More ...");
	prop.put("defaultTitle","Color");
   }

	public static void main(String[] args) {
            buildProperties();
            try {
    	        FileOutputStream fos = new FileOutputStream( new File(fileName) );
		// The output file name also becomes the header comment line written by store.
		prop.store(fos,fileName);
		System.out.println(successMsg);
            } 
            catch (Exception e) {
	        System.out.println(errorMsg);
            }
        }
}
