package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

/**
 * The FigureFactory is used to create figure clients.
 *
 */
public interface FigureFactory {

    /**
     * Creates a figure client.
     *
     * @param desktop the desktop container for the figure client
     * @param group Name of the desktop group to which the new figure should be added.
     * @param visible Is it appropriate to show the figure now?
     * @return the figure client
     */
    FigureHG1Client createFigure(Desktop desktop, String group, boolean dock, String title,
                                 UIComponentParent uicParent, boolean visible);
}
