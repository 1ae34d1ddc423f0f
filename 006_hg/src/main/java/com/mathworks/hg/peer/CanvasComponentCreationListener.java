/*
 * Callback that receives a FigureComponent once a canvas component is created.
 */
package com.mathworks.hg.peer;

public interface CanvasComponentCreationListener {

    public void canvasComponentCreated(FigureComponent comp);
}
