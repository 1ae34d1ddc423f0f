/*
 * A contract for vector output: open gives the stream for a file name, and startJob gives the
 * Graphics an exportable is drawn on. startPage and endPage bracket each page, endJob finishes the
 * job, and each step may throw OutputProcessingException.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

import java.awt.Graphics;
import java.io.OutputStream;

public interface VectorStrategy {
    OutputStream open(MPrintJob printJob, String fileName) throws OutputProcessingException;
    Graphics startJob(MPrintJob printJob, OutputStream out,
                        Exportable exportable) throws OutputProcessingException;
    void startPage(MPrintJob printJob, Graphics gr, OutputStream out) throws OutputProcessingException;
    void endPage(Graphics gr, OutputStream out) throws OutputProcessingException;
    void endJob(Graphics gr, OutputStream out)  throws OutputProcessingException;
}
