/*
 * Places a component inside a container obtained from HeavyweightLightweightContainerFactory and
 * keeps that wrapper in step with the component. A ComponentAdapter on the component re-validates
 * the wrapper when the component is resized and copies show/hide onto it. Once a nonzero handle
 * has been given through setUIContainer, show/hide also sets the MATLAB "Visible" property of that
 * handle through Matlab.mtFeval. addTo puts the wrapper into a figure container, and removeFrom
 * detaches the listener, the component and the wrapper again.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.SwingUtilities;

class UIPanel {

    private Container fPanel;
    private Component fComponent;
    private double fUIContainer;
    private ComponentListener fListener;

    /**
     * Listeners are attached during construction, so events can arrive before addTo; until the
     * wrapper has a parent, updatePosition and updateVisible do nothing visible.
     */
    UIPanel(final UIComponentParent parent, final Component component, final FigureChild fig) {
        fPanel = HeavyweightLightweightContainerFactory.getUIComponentContainer();
        fComponent = component;
        fUIContainer = 0;
        addListeners();
    }

    void addListeners() {
        // An existing adapter is removed and then registered again below, so repeated calls leave
        // one registration instead of stacking copies.
        if (fListener != null) {
            // to avoid duplicates
            removeListeners();
        } else {
            fListener = new ComponentAdapter() {
                @Override
                public void componentResized(final ComponentEvent evt) {
                    updatePosition();
                }

                @Override
                public void componentShown(final ComponentEvent evt) {
                    updateVisible();
                }

                @Override
                public void componentHidden(final ComponentEvent evt) {
                    updateVisible();
                }
            };
        }
        fComponent.addComponentListener(fListener);
    }

    void removeListeners() {
        fComponent.removeComponentListener(fListener);
    }

    void addTo(final Container figureContainer) {
        fPanel.add(fComponent);
        // The wrapper takes the component's current visibility here, because later changes only
        // arrive through componentShown and componentHidden.
        fPanel.setVisible(fComponent.isVisible());
        // Index 0 puts the wrapper first in the child order, which in AWT is the top of the
        // z-order.
        figureContainer.add(fPanel, null, 0);
    }

    void removeFrom(final Container figureContainer) {
        removeListeners();
        // Clearing the reference makes a later addListeners build a fresh adapter rather than take
        // the remove-and-re-add path.
        fListener = null;
        removeFrom(figureContainer, fPanel, fComponent);
    }

    static void removeFrom(final Container figureContainer, final Container uiPanel, final Component comp) {
        // The component always leaves the wrapper; the wrapper itself is removed below only when
        // it is a direct child of figureContainer.
        uiPanel.remove(comp);

        if (uiPanel.getParent() != figureContainer) {
            // ui panel is out of figure client
            return;
        }

        figureContainer.remove(uiPanel);
        // Invalidating the figure container and validating its parent makes the layout recompute
        // without the removed wrapper.
        figureContainer.invalidate();
        Container parent = figureContainer.getParent();
        if (parent != null) {
            parent.validate();
        }
    }

    void updatePosition() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // This runs later on the event dispatch thread, so it checks again whether the
                // wrapper is still attached at that time.
                if (fPanel.getParent() != null) {
                    fPanel.validate();
                }
            }
        });
    }

    void updateVisible() {
        if (fPanel.getParent() != null) {
            // A handle of 0 means none has been set, so only the Swing side is updated.
            if (fUIContainer != 0) {
                Matlab.whenMatlabReady(new Runnable() {
                    public void run() {
                        try {
                            String vis = fComponent.isVisible() ? "on" : "off";
                            Matlab.mtFeval("set", new Object[]{fUIContainer, "Visible", vis}, 0);
                        } catch (Exception ex) {
                            throw new Error(ex);
                        }
                    }
                });
            }

            // The component's visibility is read when the Runnable runs on the event dispatch
            // thread, not when the event fired.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    fPanel.setVisible(fComponent.isVisible());
                }
            });
        }
    }

    public void setUIContainer(final double uiContainer) {
        fUIContainer = uiContainer;
    }

}
