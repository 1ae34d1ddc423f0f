/*
 * Defines the vector output lifecycle used by print strategies: subclasses supply startJob,
 * startPage, endPage and endJob, and this base supplies only open. open creates a file output
 * stream for the given name, and that stream is the output later handed to the lifecycle methods.
 */
package com.mathworks.hg.print;

import com.mathworks.hg.util.MPrintJob;

import java.awt.Graphics;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;

public abstract class BaseVectorStrategy implements VectorStrategy
{
    @Override
    public abstract Graphics startJob(MPrintJob printJob, OutputStream output, Exportable exportable)
        throws OutputProcessingException;

    @Override
    public abstract void startPage(MPrintJob job, Graphics g, OutputStream output)
        throws OutputProcessingException;

    @Override
    public abstract void endPage(Graphics g, OutputStream output)
        throws OutputProcessingException;

    @Override
    public abstract void endJob(Graphics g, OutputStream output)
        throws OutputProcessingException;

    @Override
    public OutputStream open(MPrintJob printJob, String filename)
         throws OutputProcessingException
    {
        OutputStream output = null;
        try {
            output = new FileOutputStream(filename);
        } catch (FileNotFoundException ex) {
            // A missing or unwritable file is reported as OutputProcessingException built from the
            // message text alone, and the output stream is never returned in that case.
            throw new OutputProcessingException(ex.getMessage());
        }
        return output;
    }
}
