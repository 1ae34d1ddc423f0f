package com.mathworks.hg.print;

import com.mathworks.hg.peer.FigurePanelContainer;
import com.mathworks.hg.util.MPrintJob;

import java.awt.Graphics;
import java.io.OutputStream;

/** Interface class for Vector processing strategies */
public interface VectorStrategy {
    /**
     * Called first to open the output stream with the given name.
     */
    OutputStream open(MPrintJob action, String streamName) throws OutputProcessingException;

    /** Called when the PrintJob is started */
    Graphics startJob(MPrintJob action, OutputStream stream, FigurePanelContainer node)
        throws OutputProcessingException;

    /** Called to start a new page */
    void startPage(MPrintJob action, Graphics g, OutputStream stream)
        throws OutputProcessingException;

    /** Called to finish the current page (started with startPage) */
    void endPage(Graphics g, OutputStream stream) throws OutputProcessingException;

    /** Called to finish the job */
    void endJob(Graphics g, OutputStream stream) throws OutputProcessingException;
}
