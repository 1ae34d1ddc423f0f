/*
 * Base for vector output strategies that leaves job and page rendering to subclasses and supplies
 * a default that opens a file as the output stream.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Graphics;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class BaseVectorStrategy implements VectorStrategy {

	public abstract Graphics startJob(MPrintJob p, OutputStream out, FigurePanelContainer figure) throws OutputProcessingException;
	public abstract void startPage(MPrintJob p, Graphics g, OutputStream out) throws OutputProcessingException;
	public abstract void endPage(Graphics g, OutputStream out) throws OutputProcessingException;
	public abstract void endJob(Graphics g, OutputStream out) throws OutputProcessingException;

	//By default, output is written to a plain file.
	public OutputStream open(MPrintJob printJob, String fileName)  throws OutputProcessingException {
		FileOutputStream outputStream=null;
		try {
			// Creates or truncates the named file.
			outputStream = new FileOutputStream(fileName);	
		} catch (FileNotFoundException e) {
			// Only the message is kept, not the original exception as a cause.
			throw new OutputProcessingException(e.getMessage());
		}
		return(outputStream);
	}

}
