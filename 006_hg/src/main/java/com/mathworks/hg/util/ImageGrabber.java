/*
 * Runs one single-page export of a container through an output helper; subclasses supply the
 * helper and collect the result.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.print.FigureExportable;

import java.awt.Container;

public abstract class ImageGrabber {

    public void grab(Container container) throws OutputHelperProcessingException {
        OutputHelper helper = createOutputHelper(container);
        helper.open(new FigureExportable(null));
        helper.beginPage();
        generateOutput(helper);
        helper.endPage();
        helper.close();
        // captureResult comes after close and before release, so the output is finished while the
        // helper is still unreleased.
        captureResult();
        helper.release();
    }

    protected abstract OutputHelper createOutputHelper(Container c);

    protected void generateOutput(OutputHelper helper) throws OutputHelperProcessingException {
        helper.generateOutput(new FigureExportable(null));
    }

    protected abstract void captureResult();
    
}
