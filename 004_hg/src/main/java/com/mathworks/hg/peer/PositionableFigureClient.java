/*
 * Contract for a positionable figure client: besides figure notifications, it reports visibility,
 * docking and maximized state, reads or writes live and cached client rectangles, and accepts a
 * position.
 */
package com.mathworks.hg.peer;

import java.awt.Insets;
import java.awt.Rectangle;

public interface PositionableFigureClient extends FigureNotificationHandler {
    
    public boolean isShowing();
    
    public boolean isClientDocked();
    
    public Insets getDockedClientInsets();
    
    public Rectangle getCachedClientRectangle();
    
    public void setCachedClientRectangle(Rectangle rect);
    
    public Rectangle getClientRectangle();

    public void setClientRectangle(final Rectangle bounds);
    
    public boolean isClientMaximized();

    void setPosition(Rectangle position);

}
