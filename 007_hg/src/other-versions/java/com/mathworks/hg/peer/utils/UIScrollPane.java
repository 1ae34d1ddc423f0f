package com.mathworks.hg.peer.utils;

import com.mathworks.mwswing.MJScrollPane;

import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * A ScrollPane that does things Swing Style.
 */
public class UIScrollPane extends MJScrollPane {

    public UIScrollPane() { }

    public UIScrollPane(Component contents) {
        super(contents);
    }

    public UIScrollPane(int verticalPolicy, int horizontalPolicy) {
        super(verticalPolicy, horizontalPolicy);
    }

    public UIScrollPane(Component contents,
                        int verticalPolicy, int horizontalPolicy) {
        super(contents, verticalPolicy, horizontalPolicy);
    }

    @Override
    public JScrollBar createVerticalScrollBar() {
        // Scrollbars never take keyboard focus, so tabbing skips them and key events stay with the
        // viewport contents.
        return new JScrollPane.ScrollBar(JScrollBar.VERTICAL) {
            @Override
            public boolean isFocusable() {
                return false;
            }
        };
    }

    @Override
    public JScrollBar createHorizontalScrollBar() {
        // Same as the vertical bar: the horizontal bar is never focusable.
        return new JScrollPane.ScrollBar(JScrollBar.HORIZONTAL) {
            @Override
            public boolean isFocusable() {
                return false;
            }
        };
    }

    /**
     * Make sure both scrollbar are enabled or disabled together
     * @param enabled Enabled state for both scrollbar
     */
    @Override
    public void setEnabled(boolean enabled) {
        // The pane's own enabled state is set first; both bars then follow it, so no bar stays
        // usable while the pane is disabled.
        super.setEnabled(enabled);
        getHorizontalScrollBar().setEnabled(enabled);
        getVerticalScrollBar().setEnabled(enabled);
    }

    /**
     * We need to allow external clients to add a mouse listener on the
     * scrollpane and get notified when the scrollbars are scrolled.
     */
    @Override
    public void addMouseListener(MouseListener ml) {
        // The listener goes on the pane and on both bars, because clicks on a scrollbar reach the
        // bar, not the pane.
        super.addMouseListener(ml);
        getHorizontalScrollBar().addMouseListener(ml);
        getVerticalScrollBar().addMouseListener(ml);
    }

    @Override
    public void removeMouseListener(MouseListener ml) {
        // Must mirror addMouseListener exactly, or a removed listener would still hear clicks on a
        // bar.
        super.removeMouseListener(ml);
        getHorizontalScrollBar().removeMouseListener(ml);
        getVerticalScrollBar().removeMouseListener(ml);
    }

    /**
     * Rebroadcast the adjustment listeners.
     */
    public void addAdjustmentListener(AdjustmentListener l){
        // The pane itself keeps no adjustment listeners; each listener is registered on both bars,
        // so it fires for either direction.
        getHorizontalScrollBar().addAdjustmentListener(l);
        getVerticalScrollBar().addAdjustmentListener(l);
    }

    /**
     * Remove rebroadcasted adjustment listeners.
     */
    public void removeAdjustmentListener(AdjustmentListener l){
        getHorizontalScrollBar().removeAdjustmentListener(l);
        getVerticalScrollBar().removeAdjustmentListener(l);
    }
}
