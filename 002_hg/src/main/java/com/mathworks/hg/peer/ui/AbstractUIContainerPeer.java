package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.UIComponentMouseEvent;
import com.mathworks.hg.peer.UIComponentParentWithLayout;

import java.awt.Component;
import java.awt.event.MouseEvent;

/**
 * Container peer whose figure child disposes the whole peer once it is removed from its parent,
 * and which forwards mouse clicks to UicomponentButton listeners in parent coordinates.
 */
public abstract class AbstractUIContainerPeer extends AbstractUIBasePeer {
    // ------------------------------------------------------------------------
    // figure child implementation

    /**
	 * Factory for getting the right FigureUIChild instance.
	 */
    protected FigureUIChild createFigureChild() {
        // The child wraps the top-level component directly, without an extra container.
        return new DefaultFigureUIChildImpl(getTopLevelComponent()) {
            @Override
            @SuppressWarnings("static-access")
            public void doRemove(final UIComponentParentWithLayout compParent) {
                // Removal from the parent must finish before dispose runs, so the component is
                // detached while the peer is still intact.
                super.doRemove(compParent);

                // Dispose of the container peer once it has been removed
                dispose();
            }
        };
    }

    // ------------------------------------------------------------------------
    // events methods
    public synchronized void removeUicomponentButtonListener(final com.mathworks.hg.peer.event.UicomponentButtonListener listener) {
        fListenerList.remove(com.mathworks.hg.peer.event.UicomponentButtonListener.class, listener);
    }

    public synchronized void addUicomponentButtonListener(final com.mathworks.hg.peer.event.UicomponentButtonListener listener) {
        // Add uicontrol listener
        fListenerList.add(com.mathworks.hg.peer.event.UicomponentButtonListener.class, listener);
    }

    /**
     * Walks from the event source up to the top-level component, adding each component's offset so
     * the point ends up relative to the top-level component's parent's parent. Example: a click at
     * (5,5) in a child at (10,20) inside a top-level component at (100,50) becomes (115,75), plus
     * the parent's offset.
     */
    private void TranslateEventToScreenCoordinates(final MouseEvent e) {
        Component parent;
        Component comp = e.getComponent();

        while (comp != null) {
            // Map back to parent
            e.translatePoint(comp.getX(), comp.getY());

            // Check if we are about to process the fUIContainer
            if (comp == getTopLevelComponent()) {
                // We need its parent not itself (if not duplicated events)
                parent = comp.getParent();
                // A top-level component with no parent contributes only its own offset.
                if (parent != null) {
                    // Map back to parent's parent
                    e.translatePoint(parent.getX(), parent.getY());
                }

                // Stops the walk at the top-level component so ancestors above its parent are not
                // added twice.
                comp = null;
            } else {
                comp = comp.getParent();
            }
        }
    }

    protected void fireUicomponentButton(final MouseEvent event) {
        // Translate the click to screen coordinates
        final UIComponentMouseEvent mouseEvent = new UIComponentMouseEvent(event);
        // The copy is translated in place; the original AWT event keeps its coordinates.
        TranslateEventToScreenCoordinates(mouseEvent);

        // Process user callback
        final Object[] listeners = fListenerList.getListeners(com.mathworks.hg.peer.event.UicomponentButtonListener.class);
        // Each listener receives the same translated event object.
        for (Object element : listeners) {
            ((com.mathworks.hg.peer.event.UicomponentButtonListener) element).UicomponentButton(mouseEvent);
        }
    }
}
