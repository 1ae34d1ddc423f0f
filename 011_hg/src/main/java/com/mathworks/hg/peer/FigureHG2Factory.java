/*
 * Declares the single factory call that builds an HG2 figure from a desktop, caption, initial
 * visibility, tag, parent and backing-store flag, and returns its client.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

/**
 * Factory for creating HG2 figures.
 */
public interface FigureHG2Factory
{
    public FigureHG2Client createFigure(Desktop desktop, 
                                    String caption, 
                                    boolean startHidden, 
                                    String initialTag, 
                                    UIComponentParent parent,
                                    boolean backingStoreEnabled);
}
