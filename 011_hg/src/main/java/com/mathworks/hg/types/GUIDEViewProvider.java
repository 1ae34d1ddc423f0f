package com.mathworks.hg.types;

import java.util.EventListener;

import javax.swing.JComponent;

/**
 * A interface for a class that provides a component to be used to embed a
 * GUIDE view somewhere, such as an inspector.
 */
public interface GUIDEViewProvider {

    /**
     * Returns the GUIDE view component to show in the property editor for the
     * figure.
     */
    public JComponent getGUIDEView();

    /**
     * Add the given listeners to the GUIDE view component to show in the
     * property editor for the figure.
     *
     * @param listeners array of Swing/AWT listeners to add to the GUIDE view.
     */
    public void addGUIDEViewListeners(EventListener[] listeners);
    
}
