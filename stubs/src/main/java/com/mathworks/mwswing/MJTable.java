/* Stand-in for the maker's Swing library class (not available): a JTable. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTable;
import javax.swing.table.TableModel;

public class MJTable extends JTable {

    private boolean fHorizontalAutoScroll = false;

    public MJTable(TableModel model) {
        super(model);
    }

    /** On: the table is as wide as a wider viewport, and a narrower one scrolls it sideways. */
    public void setHorizontalAutoScrollEnabled(boolean enabled) {
        fHorizontalAutoScroll = enabled;
        revalidate();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        if (fHorizontalAutoScroll) {
            return getParent() == null || getPreferredSize().width < getParent().getWidth();
        }
        return super.getScrollableTracksViewportWidth();
    }
}
