/*
 * Mouse event that carries its own button number and a flag saying whether the button-down
 * callback should fire. It can also merge with a later move or drag of the same kind. The shorter
 * constructor passes true for the flag to the full one.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.event.MouseEvent;

public class FigurePeerMouseEvent extends MouseEvent implements Coalesceable {
    
    private int fButton;
    private boolean fButtonDownFcnFired;
    
    /**
     * shouldButtonDownFcnFired defaults to true here.
     */
    public FigurePeerMouseEvent( Component component, int button, int id, long when, int x, int y,
                                 int modifiers, int clickCount, boolean popupTrigger ) {
        this(component, button, true, id, when, x, y, modifiers, clickCount, popupTrigger);
    }

    public FigurePeerMouseEvent( Component component, int button, boolean shouldButtonDownFcnFired,
                                 int id, long when, int x, int y, int modifiers, int clickCount,
                                 boolean popupTrigger ) {
        super(component, id, when, modifiers, x, y, clickCount, popupTrigger);        
        fButton = button;
        fButtonDownFcnFired = shouldButtonDownFcnFired;
    }

    /**
     * Overrides MouseEvent.getButton and reports the button given to this class, since the
     * superclass constructor used here is given no button.
     */
    public int getButton() {
        return fButton;
    }
    
    public boolean shouldButtonDownFcnFired() {
        return fButtonDownFcnFired;
    }
    
    /**
     * Only moves and drags with the same id, button and modifiers merge, and the newer event o
     * replaces this one; null means keep both.
     */
    public Object coalesce(Object o) {
        // Reads the id field inherited from AWTEvent, the same value getID returns; presses,
        // releases and clicks never merge.
        if (id==MouseEvent.MOUSE_MOVED || id==MouseEvent.MOUSE_DRAGGED) {
            if (o instanceof FigurePeerMouseEvent) {
                final FigurePeerMouseEvent fme = (FigurePeerMouseEvent) o;
                // Example: two MOUSE_DRAGGED events with button 1 and equal modifiers merge to o,
                // but holding Shift on only one gives null.
                if (fme.getID()==this.getID() && 
                    fme.getButton()==this.getButton() && 
                    fme.getModifiers()==this.getModifiers()) {
                    return o;
                } else {
                    return null;
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }
}
