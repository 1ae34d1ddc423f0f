package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.FigurePeer;

import java.awt.Container;

/**
 * An interface for a Figure child.
 */
public interface FigureUIChild {
    
    /** 
     * Add a component to the Figure specified by {@code anchor}.
     * 
     * @param anchor The FigurePeer that this component should be
     *               added to.
     * @param index The child index
     */
    public void addComponent(FigurePeer anchor, int index);

    /**
     * Remove a component from the Figure specified by {@code parent}.
     * 
     * @param parent The FigurePeer that this component should be
     *               removed from.
     * @param block  The handle of the component to be removed.
     */
    public void removeComponent(FigurePeer parent, Container block);
    
    /**
     * Set the Position of the underlying Java component.
     * @param x     The x position.
     * @param y     The y position.
     * @param width The width.
     * @param height The height.
     */
    public void setPosition(double x, double y, double width, double height);
    
    /**
     * Return a array of doubles containing the position of the underlying Java handle
     * with, respective to the array {x, y, width, height}.
     * @return The position.
     */
    public double[] getPosition();
   
    
    /**
     * Set the Visible property of the underlying components.
     */
    public void setVisible(boolean isVisible);
    
    
    /**
     * Return true if the UI component is visible
     * 
     * @return true if the UI component is visible
     */
    public boolean isVisible();
   
}
