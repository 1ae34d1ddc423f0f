/*
 * Declares the factory call that builds a figure on the given desktop from a caption, initial
 * visibility, tag, parent and backing-store flag, and returns its HG1 client.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.Desktop;

/**
 * Factory for creating figures.
 */
public interface FigureFactory
{
    public FigureHG1Client createFigure(Desktop desktop, 
                                    String caption, 
                                    boolean startHidden, 
                                    String initialTag, 
                                    UIComponentParent parent,
                                    boolean backingStoreEnabled);
}
