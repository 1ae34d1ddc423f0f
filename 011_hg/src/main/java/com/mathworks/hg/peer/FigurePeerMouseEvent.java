/*
 * Mouse event that carries its own button number and a flag for whether the button-down callback
 * should fire, and lets back-to-back drag or move events merge. Every constructor funnels into one
 * of two that call different MouseEvent constructors, with or without screen coordinates.
 * Constructors without a buttonDownFcnFired argument set it to true.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.HGSendPollable;
import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseEvent;

public class FigurePeerMouseEvent extends MouseEvent implements Coalesceable, HGSendPollable
{
    private int fButton;
    private boolean fButtonDownFcnFired;

    
    /**
     * The point is unpacked here, so it must not be null.
     */
    public FigurePeerMouseEvent (Component source, int button, int id, long when, Point location, int modifiers, int clickCount, boolean popupTrigger) {
        this(source, button, true , id, when, location.x, location.y, modifiers, clickCount, popupTrigger);
    }
    
    public FigurePeerMouseEvent (Component source, int button, int id, long when, int x, int y, int modifiers, int clickCount, boolean popupTrigger) {
        this(source, button, true, id, when, x, y, modifiers, clickCount, popupTrigger);
    }
    
    public FigurePeerMouseEvent (Component source, int button, boolean buttonDownFcnFired, int id, long when, int x, int y, int modifiers, int clickCount, boolean popupTrigger) 
    {
        super(source, id, when, modifiers, x, y, clickCount, popupTrigger);
        fButton = button;
        fButtonDownFcnFired = buttonDownFcnFired;
    }
    
    /** The id comes before the button here, as FigureEventSimulator passes them. */
    public FigurePeerMouseEvent (Component source, int id, int button, long when, int x, int y, int xAbs, int yAbs, int modifiers, int clickCount, boolean popupTrigger) {
        // Swaps id and button back into the order the full constructor expects.
        this(source, button, true, id, when, x, y, xAbs, yAbs, modifiers, clickCount, popupTrigger);
    }

    /** With the point on the screen as well. */
    public FigurePeerMouseEvent (Component source, int button, boolean buttonDownFcnFired, int id, long when, int x, int y, int xAbs, int yAbs, int modifiers, int clickCount, boolean popupTrigger)
    {
        // The superclass gets NOBUTTON, but getButton below is overridden to return fButton, so
        // callers still see the button passed in.
        super(source, id, when, modifiers, x, y, xAbs, yAbs, clickCount, popupTrigger, NOBUTTON);
        fButton = button;
        fButtonDownFcnFired = buttonDownFcnFired;
    }

    public int getButton()
    {
        return fButton;
    }

    public boolean shouldButtonDownFcnFired()
    {
        return fButtonDownFcnFired;
    }
    
    /**
     * Only a drag or move event merges, and only with a FigurePeerMouseEvent of the same id,
     * button and modifiers; then the newer event replaces this one. For example, two drags with
     * the same button and modifiers keep just the later one, while a drag followed by a move
     * returns null and both stay queued.
     */
    public Object coalesce(Object _newEvent)
    {
        if (id == MouseEvent.MOUSE_DRAGGED || id == MouseEvent.MOUSE_MOVED)
        {
            if (_newEvent instanceof FigurePeerMouseEvent)
            {
                FigurePeerMouseEvent newEvent = (FigurePeerMouseEvent)_newEvent;

                // ID must match and the button must match modifiers must match.
                if (newEvent.getID() == getID() &&
                    newEvent.getButton() == getButton() &&
                    newEvent.getModifiers() == getModifiers())
                {
                    return _newEvent;
                }

                return null;
            }

            return null;
        }
        else
        {
            return null;
        }
    }
    
    /**
     * Starts false and changes only through setFinished.
     */
    private boolean finished = false;
    public boolean isFinished() {
        return finished;
    }
    
    public void setFinished(boolean val) {
        finished = val;
    }
}
