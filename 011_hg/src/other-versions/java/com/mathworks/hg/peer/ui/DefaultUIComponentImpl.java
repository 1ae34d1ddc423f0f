/*
 * Wraps a JComponent in an intermediate container and adds that container, not the component, to
 * the figure parent. The container is built on the peer thread in doAdd. It is a non-opaque
 * MJPanel when the parent asks for lightweight containers, otherwise an AWT Panel. Position and
 * visibility then go to the container, using the position recorded on the caller thread by the
 * inherited doPreSetPosition. manageFocusRequest listens on the parent so that focus the parent
 * gains is handed back to the wrapped component.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JComponent;

public class DefaultUIComponentImpl extends DefaultFigureUIChildImpl {

    /**
     * Same object as the inherited fComponent, kept with its JComponent type so getFigureComponent
     * can return a JComponent.
     */
    protected JComponent fFigureComponent;
    /**
     * Set in doAdd and cleared in doRemove; while it is null, doSetPosition and doRemove do
     * nothing and doSetVisible only changes the component.
     */
    private Container fFigureContainer;
    /**
     * Created once, on the first attachCanvasFocusListener call, and reused on every later attach.
     */
    private FocusListener fCanvasFocusListener = null;
    /**
     * Keeps manageFocusRequest from adding the canvas listener to the parent a second time while
     * it is still attached.
     */
    private boolean fCanvasFocusListenerAttached = false;
    private FocusListener fComponentFocusListener = null;

    public DefaultUIComponentImpl(JComponent componentToAdd) {
        super(componentToAdd);
        fFigureComponent = componentToAdd;
    }

    @Override
    protected void doAdd(UIComponentParent fc, int index) {

        // Recorded first so that getComponentParent and the focus code see the new parent.
        fCompParent = fc;

        // Create Figure container
        if (fc.useLightWeightContainer()){
            // Non-opaque so the parent shows through any part of the panel the component does not
            // paint.
            fFigureContainer = new MJPanel(new BorderLayout());
            ((JComponent) fFigureContainer).setOpaque(false);
        }
        else{
            fFigureContainer = new Panel(new BorderLayout());
        }

        // Don't need to receive focus.
        fFigureContainer.setFocusable(false);

        // Initial visible setting.
        fFigureContainer.setVisible(getFigureComponent().isVisible());
		
        // Add javaComponent to FigureContainer
        fFigureContainer.add(getFigureComponent());

        // The parent holds the wrapper, so doRemove must remove fFigureContainer from the parent
        // rather than the component.
        fc.addUIcontrol(fFigureContainer, index);

        // Applies the last recorded position. A setPosition run before the container existed found
        // fFigureContainer null and set no bounds.
        doSetPosition(fX, fY, fW, fH);
	}

    /**
     * remove the wrapped Component from the FigureContainer
     */
    @Override
    protected void doRemove(UIComponentParent fc) {
        // If the component was never added, fFigureContainer is null and fCompParent is left
        // unchanged.
        if ((null != getFigureComponent()) && (null != fFigureContainer)) {
            fFigureContainer.remove(getFigureComponent());
    
            if (fc != null) {
                fc.removeUIcontrol(fFigureContainer);
            }
    
            fFigureContainer = null;
            fCompParent = null;
        }
    }

    /**
     * Returns a JComponent rather than a Component, and throws an Error if no component was given.
     */
    protected JComponent getFigureComponent() {
        if (fFigureComponent != null) {
            return fFigureComponent;
        } else {
            throw new Error("Figure component handle not set.");
        }
    }

    /**
    * Set the bounds of the figure container; Y is the bottom edge
    */
    public void doSetPosition(double X, double Y, double Width, double Height) {
        if (fFigureContainer != null) {
            Component parent = fFigureContainer.getParent();
            if (parent != null) {
                parent.getBounds().getHeight();
                // Y is the bottom edge, so the top is Y minus Height: X=10, Y=200, W=80, H=30
                // gives bounds (10, 170, 80, 30). The int casts drop fractions.
                fFigureContainer.setBounds((int) X, (int)(Y - Height),
                                    (int) Width, (int) Height);
            }
        }
    }

    /**
     * Both are changed so that hiding also hides the wrapper region, and showing needs the
     * component visible as well as the container.
     */
    public void doSetVisible(boolean isVisible) {
        super.doSetVisible(isVisible);
        if ((null != fFigureContainer) ) {
            fFigureContainer.setVisible(isVisible);
    
        }
    }
    
    /**
     * The component listener is added only once. The canvas listener is attached only when none is
     * attached, a parent exists and the component does not already own focus.
     */
    public void manageFocusRequest() {
        if (null == fComponentFocusListener) {

            // Add focus listener. When the component gains focus the canvas listener is removed.
            fComponentFocusListener = new FocusListener() {
                public void focusGained(FocusEvent e) {
                    addLogMessage(1024, "Component gained focus. Remove axes focus listener if necessary");
                    detachCanvasFocusListener();
                }

                public void focusLost(FocusEvent e) {
                    addLogMessage(1024, "Component lost focus.");
                }
            };
            getFigureComponent().addFocusListener(fComponentFocusListener);
        }

        if (!fCanvasFocusListenerAttached && (null != getComponentParent() && !getFigureComponent().isFocusOwner())) {
            attachCanvasFocusListener();
        }
    }

    private void attachCanvasFocusListener() {
        if (null == fCanvasFocusListener) {
            // Add focus listener. If the axes gains focus it transfers focus back to the uicontrol.
            fCanvasFocusListener = new FocusListener() {
                // Focus gained by the parent goes back to the wrapped component, and the listener
                // is removed, so each attach transfers focus at most once.
                public void focusGained(FocusEvent e) {
                    addLogMessage(1024, "Axes gained focus. Transfer to Ui.");
                    getFigureComponent().requestFocus();
                    detachCanvasFocusListener();
                }

                public void focusLost(FocusEvent e) {
                }
            };
        }
        addLogMessage(1024, "Add FocusListener to Canvas to transfer forcus to Ui.");
        fCanvasFocusListenerAttached = true;
        getComponentParent().addFocusListener(fCanvasFocusListener);
    }

    private void detachCanvasFocusListener() {
        // Without a parent nothing is removed and fCanvasFocusListenerAttached stays true.
        if (null != getComponentParent()) {
            addLogMessage(1024,"Remove focus listener from Canvas.");
            getComponentParent().removeFocusListener(fCanvasFocusListener);
            fCanvasFocusListenerAttached = false;
        }
    }

}
