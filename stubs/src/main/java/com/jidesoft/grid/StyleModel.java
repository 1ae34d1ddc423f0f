/* Stand-in for JIDE's closed grid library (not available): a model that gives a CellStyle
   for each cell. Only the members the parts call. */
package com.jidesoft.grid;

public interface StyleModel {

    CellStyle getCellStyleAt(int row, int column);

    /** False turns the styles off. */
    boolean isCellStyleOn();
}
