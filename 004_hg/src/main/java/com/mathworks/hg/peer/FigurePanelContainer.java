/*
 * Contract for a panel holder that prints its figure panel, reporting failure as a returned
 * Exception, exposes its target container and takes figure and component flags.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.print.HGOutputFlags;

import java.awt.Container;
import java.awt.Graphics;

public interface FigurePanelContainer
{
    public Exception printFigurePanel(Graphics graphics, HGOutputFlags printFlags);
    public Container getTargetContainer();
    public void setFigureContainer(boolean isFigure);
    public void setComponentContainer(boolean isComponent);
}
