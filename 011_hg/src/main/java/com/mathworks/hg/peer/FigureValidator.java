/*
 * Callback interface whose single method takes and returns nothing.
 */
package com.mathworks.hg.peer;

public interface FigureValidator {

    void validateFigure();

}
