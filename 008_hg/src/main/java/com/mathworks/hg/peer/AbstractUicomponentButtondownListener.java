package com.mathworks.hg.peer;

import com.mathworks.hg.peer.ui.FigureUIChild;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener of a ui component: passes presses, releases, drags and moves either to the
 * component's direct button listeners or, when there are none, to the parent figure.
 */
public abstract class AbstractUicomponentButtondownListener extends MouseAdapter {

    private FigureUIChild fParentFigure = null;
    private boolean fUsingDirectButtonListeners = false;

    public void setParentFigure(FigureUIChild parentFigure) {
        fParentFigure = parentFigure;
    }

    public void setUsingDirectButtonListeners(boolean usingDirectButtonListeners) {
        fUsingDirectButtonListeners = usingDirectButtonListeners;
    }

    /**
     * Whether the figure's ButtonDownFcn fires for this event.
     */
    protected abstract boolean shouldButtonDownFcnFired(MouseEvent e);

    /**
     * Hands the event to the direct button listeners.
     */
    protected abstract void fireUicomponentButtonEvent(MouseEvent e);

    public void mousePressed(MouseEvent e) {
        forwardEvent(e);
    }

    public void mouseReleased(MouseEvent e) {
        forwardEvent(e);
    }

    public void mouseDragged(MouseEvent e) {
        forwardEvent(e);
    }

    public void mouseMoved(MouseEvent e) {
        forwardEvent(e);
    }

    /**
     * Direct button listeners take precedence, so the parent figure never sees the event while
     * they are in use. With no direct listeners and no parent figure set, the event is dropped.
     */
    private void forwardEvent(MouseEvent e) {
        if (fUsingDirectButtonListeners) {
            fireUicomponentButtonEvent(e);
        } else if (fParentFigure != null) {
            // shouldButtonDownFcnFired is asked only on this figure path, never when direct
            // listeners handle the event.
            fParentFigure.handleMouseEvent(e, shouldButtonDownFcnFired(e));
        }
    }
}
