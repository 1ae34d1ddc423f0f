/* Stand-in for the maker's Swing library class (not available): a JTextPane. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.JTextPane;

public class MJTextPane extends JTextPane {

    private boolean fWrapping = true;

    public MJTextPane() {
        super();
    }

    /** Off: lines are not wrapped at the width of a scroll pane's view; they run on. */
    public void setWrapping(boolean wrapping) {
        fWrapping = wrapping;
        revalidate();
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        if (fWrapping) {
            return super.getScrollableTracksViewportWidth();
        }
        return getParent() == null || getUI().getPreferredSize(this).width <= getParent().getWidth();
    }

    /** Drops the field's context menu. */
    public void removeContextMenu() {
        setComponentPopupMenu(null);
    }
}
