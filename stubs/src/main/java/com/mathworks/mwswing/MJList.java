/* Stand-in for the maker's Swing library class (not available): a JList. Only the members the parts call. */
package com.mathworks.mwswing;

import java.util.Vector;

import javax.swing.JList;
import javax.swing.ListModel;

public class MJList extends JList {

    public MJList() {
        super();
    }

    public MJList(Object[] items) {
        super(items);
    }

    public MJList(Vector<?> items) {
        super(items);
    }

    public MJList(ListModel model) {
        super(model);
    }

    /** On: a mouse drag extends the selection (rather than starting a drag-and-drop transfer). */
    public void setDragSelectionEnabled(boolean enabled) {
        setDragEnabled(!enabled);
    }
}
