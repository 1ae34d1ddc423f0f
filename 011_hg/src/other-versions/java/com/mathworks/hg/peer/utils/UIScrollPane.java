/*
 * A scroll pane whose two scroll bars never take keyboard focus. It also passes its enabled state
 * and its mouse, mouse-motion and adjustment listeners on to both bars, so the bars respond like
 * the rest of the pane. The forwarding goes to whatever bars getHorizontalScrollBar and
 * getVerticalScrollBar return at call time, so a listener should be removed while the same bars
 * are installed as when it was added.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.mwswing.MJScrollPane;

import java.awt.Component;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

public class UIScrollPane extends MJScrollPane {

    public UIScrollPane() {
        super();
    }

    public UIScrollPane(Component view) {
        super(view);
    }

    public UIScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
    }

    public UIScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
    }

    /**
     * JScrollPane's constructors call this to make their bar, so each constructor above ends up
     * with a bar that returns false from isFocusable and is skipped during focus traversal.
     */
    @Override
    public JScrollBar createVerticalScrollBar() {
        JScrollBar vsb = new JScrollPane.ScrollBar(JScrollBar.VERTICAL) {
            @Override
            public boolean isFocusable() {
                return false;
            }
        };
        return vsb;
    }

    @Override
    public JScrollBar createHorizontalScrollBar() {
        JScrollBar hsb = new JScrollPane.ScrollBar(JScrollBar.HORIZONTAL) {
            @Override
            public boolean isFocusable() {
                return false;
            }
        };
        return hsb;
    }

    /**
     * The bars are separate child components, so without these calls a disabled pane would still
     * have working bars.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getHorizontalScrollBar().setEnabled(enabled);
        getVerticalScrollBar().setEnabled(enabled);
    }

    @Override
    public void addMouseListener (MouseListener l) {
        super.addMouseListener(l);
        getHorizontalScrollBar().addMouseListener(l);
        getVerticalScrollBar().addMouseListener(l);
    }

    @Override
    public void removeMouseListener (MouseListener l) {
        super.removeMouseListener(l);
        getHorizontalScrollBar().removeMouseListener(l);
        getVerticalScrollBar().removeMouseListener(l);
    }

    @Override
    public void addMouseMotionListener(MouseMotionListener listener) {
        super.addMouseMotionListener(listener);
        getHorizontalScrollBar().addMouseMotionListener(listener);
        getVerticalScrollBar().addMouseMotionListener(listener);
    }

    @Override
    public void removeMouseMotionListener(MouseMotionListener listener) {
        super.removeMouseMotionListener(listener);
        getHorizontalScrollBar().removeMouseMotionListener(listener);
        getVerticalScrollBar().removeMouseMotionListener(listener);
    }

    /**
     * No listener is kept on the pane itself; one listener added here gets events from both bars,
     * and the event source tells them apart.
     */
    public void addAdjustmentListener(AdjustmentListener listener) {
        getHorizontalScrollBar().addAdjustmentListener(listener);
        getVerticalScrollBar().addAdjustmentListener(listener);
    }

    public void removeAdjustmentListener(AdjustmentListener listener) {
        getHorizontalScrollBar().removeAdjustmentListener(listener);
        getVerticalScrollBar().removeAdjustmentListener(listener);
    }
}
