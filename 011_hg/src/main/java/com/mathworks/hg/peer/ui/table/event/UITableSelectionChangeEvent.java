/*
 * Carries a vector of selected cell points along with the event source, and exposes them as the
 * vector itself, as a count, or as one flattened int array.
 */
package com.mathworks.hg.peer.ui.table.event;

import java.awt.Point;
import java.util.EventObject;
import java.util.Vector;

public class UITableSelectionChangeEvent extends EventObject {

    private Vector<Point> fSelectedIndices;

    public UITableSelectionChangeEvent(Vector<Point> selectedIndices, Object source) {
        super(source);
        fSelectedIndices = selectedIndices;
    }

    public Vector<Point> getSelectedIndices() {
        return fSelectedIndices;
    }

    /**
     * For points (1,2) and (3,4) this returns {1,3,2,4}; an empty vector gives a zero-length
     * array.
     */
    public int[] getSelectedIndicesArray() {
        // Flattened array: all x values first, followed by all y values
        int[] indices = new int[2 * fSelectedIndices.size()];
        for (int i = 0; i < getSelectedIndicesCount(); i++) {
            Point p = fSelectedIndices.elementAt(i);
            indices[i] = p.x;
            indices[getSelectedIndicesCount() + i] = p.y;
        }
        return indices;
    }

    public int getSelectedIndicesCount() {
        return fSelectedIndices.size();
    }
}
