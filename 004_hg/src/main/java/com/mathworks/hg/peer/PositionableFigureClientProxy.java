/*
 * Mirrors PositionableFigureClient without setPosition and without extending it: visibility,
 * docking and maximized state, docked insets, and live and cached client rectangles.
 */
package com.mathworks.hg.peer;

import java.awt.Insets;
import java.awt.Rectangle;

public interface PositionableFigureClientProxy extends FigureNotificationHandler {
    
    public boolean isShowing();
    
    public boolean isClientDocked();
    
    public Insets getDockedClientInsets();
    
    public Rectangle getCachedClientRectangle();
    
    public void setCachedClientRectangle(Rectangle rect);
    
    public Rectangle getClientRectangle();

    public void setClientRectangle(final Rectangle bounds);
    
    public boolean isClientMaximized();

}
