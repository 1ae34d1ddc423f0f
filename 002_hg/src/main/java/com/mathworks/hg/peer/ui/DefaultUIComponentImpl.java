package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.HeavyweightLightweightContainerFactory;
import com.mathworks.hg.peer.UIComponentParentWithLayout;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

/**
 * This implementation manage Java-based containers.
 */
public class DefaultUIComponentImpl extends DefaultFigureUIChildImpl {
    // ------------------------------------------------------------------------
    // Java-based data

    /**
     * Java-based UI components (each type of compatible Figure children has different
     * Java-based components).
     */
    protected JComponent fFigureComponent;
    /**
     * Wrapper holding fFigureComponent; it exists only between doAdd and doRemove.
     */
    private Container fFigureContainer;

    /**
     * Java-based UI listeners 
     */
    private FocusListener fCanvasFocusListener = null;
    /**
     * Tracks attachment separately because the listener object is reused across attaches.
     */
    private boolean fCanvasFocusListenerAttached = false;
    private FocusListener fComponentFocusListener = null;

    // ------------------------------------------------------------------------
    // constructors / init
    public DefaultUIComponentImpl(final JComponent fFigureComponent) {
        // The same component is stored as both fComponent and fFigureComponent.
        super(fFigureComponent);
        this.fFigureComponent = fFigureComponent;
    }

    // ------------------------------------------------------------------------
    // overload DefaultFigureUIChildImpl methods

    /**
     * Add the figure component wrapped in its own container.
     */
    @Override
    protected void doAdd(final UIComponentParentWithLayout compParent, final int stackIndex) {
        // cache variables
        fCompParent = compParent;

        // create container
        fFigureContainer = HeavyweightLightweightContainerFactory.getUIComponentContainer(compParent);
        // The wrapper never takes focus itself, so focus goes to the inner component.
        fFigureContainer.setFocusable(false);

        // update visibility
        fFigureContainer.setVisible(getFigureComponent().isVisible());

        // add figure component
        fFigureContainer.add(getFigureComponent());

        // add container
        compParent.addUIcontrol(fFigureContainer, stackIndex);
    }

    /**
     * Returns early if never added, so removing twice is harmless.
     */
    @Override
    protected void doRemove(final UIComponentParentWithLayout compParent) {
        // dereference uicomponent
        if (null == getFigureComponent() || null == fFigureContainer) {
            return;
        }
        fFigureContainer.remove(getFigureComponent());

        // remove container
        if (compParent != null) {
            compParent.removeUIcontrol(fFigureContainer);
        }

        // dereference uicontrol
        fFigureContainer = null;
        fCompParent = null;
    }

    /**
     * Return the figure component.
     */
    protected JComponent getFigureComponent() {
        if (fFigureComponent == null) {
            throw new Error("Figure component handle not set."); //$NON-NLS-1$
        }
        return fFigureComponent;
    }

    /**
     * Positions the wrapper, not the inner component, and only once it has a parent.
     */
    @Override
    public void doSetPosition(final double left, final double bottom, final double width, final double height) {
        // move uicontainer
        if (fFigureContainer != null) {
            Component parent = fFigureContainer.getParent();
            // Uses the same bottom-to-top conversion as the base class: y = bottom - height.
            if (parent != null) {
                // get parent height
                double containerHeight = parent.getBounds().getHeight();

                // update bounds
                fFigureContainer.setBounds((int) left, (int) (bottom - height), (int) width, (int) height);
            }
        }
    }

    /**
     * Visibility is applied to both the component and its wrapper so neither hides the other.
     */
    public void doSetVisible(final boolean value) {
        // update component
        super.doSetVisible(value);

        // update container
        if (null != fFigureContainer) {
            fFigureContainer.setVisible(value);
        }
    }

    /**
     * Safe to call repeatedly: the component listener is added once, and the canvas listener only
     * while unattached and not focused.
     */
    public void manageFocusRequest() {
        // Add figure component focus listeners if necessary
        if (null == fComponentFocusListener) {
            fComponentFocusListener = new FocusListener() {
                public void focusGained(final FocusEvent fe) {
                    addLogMessage(1024, "Component gained focus. Remove axes focus listener if necessary"); //$NON-NLS-1$
                    // The component has the focus, so the canvas focus listener is no longer needed
                    detachCanvasFocusListener();
                }

                public void focusLost(final FocusEvent fe) {
                    addLogMessage(1024, "Component lost focus."); //$NON-NLS-1$
                }
            };

            getFigureComponent().addFocusListener(fComponentFocusListener);
        }

        // Add canvas focus listener if necessary
        if (!fCanvasFocusListenerAttached && null != getComponentParent() && !getFigureComponent().isFocusOwner()) {
            // attach it
            attachCanvasFocusListener();
        }
    }

    // ------------------------------------------------------------------------
    // focus listeners management

    /**
     * Add the canvas FocusListener that transfers the focus to the figure component.
     */
    private void attachCanvasFocusListener() {
        // create focus listener if necessary
        if (null == fCanvasFocusListener) {
            fCanvasFocusListener = new FocusListener() {
                public void focusGained(final FocusEvent fe) {
                    addLogMessage(1024, "Axes gained focus. Transfer to Ui."); //$NON-NLS-1$

                    // transfer the focus to figure component
                    getFigureComponent().requestFocus();

                    // Remove listener
                    detachCanvasFocusListener();
                }

                public void focusLost(final FocusEvent fe) {
                }
            };
        }

        // now add it
        addLogMessage(1024, "Add FocusListener to Canvas to transfer forcus to Ui."); //$NON-NLS-1$
        // Flag set before adding so a repeated manageFocusRequest does not attach twice.
        fCanvasFocusListenerAttached = true;
        getComponentParent().addFocusListener(fCanvasFocusListener);
    }

    /**
     * Remove the canvas FocusListener that transfers the focus to the figure component.
     */
    private void detachCanvasFocusListener() {
        // nothing to do without a parent
        if (null != getComponentParent()) {
            // remove canvas focus listener
            addLogMessage(1024, "Remove focus listener from Canvas."); //$NON-NLS-1$
            // Without a parent the flag stays true.
            getComponentParent().removeFocusListener(fCanvasFocusListener);
            fCanvasFocusListenerAttached = false;
        }
    }
}
