/*
 * Template for capturing rendered output: grab gets an OutputHelper from the subclass and runs
 * open, beginPage, output generation, endPage and close in that order. It then calls captureResult
 * before release, so the subclass can read the result while the helper is still alive.
 */
package com.mathworks.hg.util;

import java.awt.Container;

abstract public class ImageGrabber {

    public void grab (final Container container) throws OutputHelperProcessingException {

        final OutputHelper scriptOutputHelper = createOutputHelper(container);
		scriptOutputHelper.open(null);
        scriptOutputHelper.beginPage();

        generateOutput(scriptOutputHelper);

        scriptOutputHelper.endPage();
        scriptOutputHelper.close();

        captureResult();
        scriptOutputHelper.release();
    }

    abstract protected OutputHelper createOutputHelper(final Container container);

    protected void generateOutput(OutputHelper scriptOutputHelper) throws OutputHelperProcessingException {
        scriptOutputHelper.generateOutput(null);
    }

    abstract protected void captureResult();
}
