package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.Desktop;

import java.awt.Component;

/**
 * Interface used to create the top-level FigureClient objects.
 */
public interface FigureFactory {
    
    /**
     * Creates an object of class FigureClient.
     * @param inDesktop The desktop to put the FigureClient on
     * @param inTitle the title of the FigureClient
     * @param inWithMenuBar true if it contains a menubar
     * @param inTag the figure Tag property
     * @param inMainComponent the main component of the figure
     * @param inMDIChild true if the figure should be an MDI child
     * @return figureClient the newly created FigureClient
     */
    public FigureClient createFigure(Desktop inDesktop, String inTitle, boolean inWithMenuBar,
                                     String inTag, Component inMainComponent, boolean inMDIChild);
}
