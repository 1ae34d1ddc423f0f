/*
 * A Swing file-chooser filter that accepts every file under a fixed "All Files" description, and
 * carries an identifier string that is empty until set.
 */
package com.mathworks.hg.util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class AllFileFilter extends FileFilter
{

	String  identifier = "";
        final String description = "All Files {*.*}";
    	
	public void setIdentifier(String identifier){
		this.identifier = identifier;
	}
	
	public String getIdentifier(){
		return this.identifier;
	}	
	
    	public String getDescription(){
    		// give a brief description of the file types
        	return this.description;
    	}
		
    	/**
    	 * Directories are accepted too, so this filter never hides anything.
    	 */
    	public boolean accept(File file){
        	return true;
    	}

}
