package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Graphics;
import java.io.OutputStream;

/**
 * A rendering strategy for producing vector output.
 * @see VectorHelperDefinition
 */
public interface VectorStrategy {
    
    /**
     * Sets up the initial conditions for rendering the container.
     * @return The graphics object used to perform the rendering.
     */
    public Graphics startJob(MPrintJob job, OutputStream writer, FigurePanelContainer container) 
    throws OutputProcessingException;
    
    /** 
     * Sets up the rendering state for each page in the container. 
     */
    public void startPage(MPrintJob job, Graphics grahpics, OutputStream writer)
    throws OutputProcessingException;
    
    /** 
     * Restores the rendering state after each page in the container is
     * rendered. 
     */
    public void endPage(Graphics graphics, OutputStream writer) 
    throws OutputProcessingException;
    
    /**
     * Finishes the job.
     */
    public void endJob(Graphics graphics, OutputStream writer)
    throws OutputProcessingException;
    
}
