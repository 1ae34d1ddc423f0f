package com.mathworks.hg.peer;

/**
 * GLCanvasInterface
 *
 * Interface for a layer above GLCanvas
 *
 */
public interface GLCanvasInterface extends CDataGrabber.CDataGrabberProvider, HGCanvasPeer {
    // no functions in addition to HGCanvasPeer
}
