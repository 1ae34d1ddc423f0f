package com.mathworks.hg.peer;

import com.mathworks.jmi.bean.Coalesceable;

import java.awt.Component;
import java.awt.event.MouseWheelEvent;

public class FigurePeerScrollWheelEvent extends MouseWheelEvent implements Coalesceable {
    
    public FigurePeerScrollWheelEvent( Component source, int id, long when,
                                        int modifiers, int x, int y, 
                                        int clickCount, boolean popupTrigger, int scrollType,
                                        int scrollAmount, int wheelRotation ) {
        super(source, id, when, modifiers, x, y, 
              clickCount, popupTrigger, scrollType,
              scrollAmount, wheelRotation);
    }
    
    public Object coalesce(Object o) {
        Object x = null;
        if (o instanceof FigurePeerScrollWheelEvent) {
            final FigurePeerScrollWheelEvent fScrollEv = (FigurePeerScrollWheelEvent) o;
            
            int rotation1 = this.getWheelRotation();
            int rotation2 = fScrollEv.getWheelRotation();
            /*
                 since the 2 rotations have the same sign there is no reversal
                 in the wheel direction. We coalesce those events and return
                 a FigurePeerScrollWheelEvent with the same info as 'this',
                 but with wheelRotation = rotation1+rotation2
            */
            if ((rotation1 > 0 && rotation2 > 0) || 
                (rotation1 < 0 && rotation2 < 0)) {
                x = new FigurePeerScrollWheelEvent( this.getComponent(),
                                this.getID(),
                                this.getWhen(),
                                this.getModifiers(),
                                this.getX(),
                                this.getY(),
                                this.getClickCount(),
                                this.isPopupTrigger(),
                                this.getScrollType(),
                                this.getScrollAmount(),
                                rotation1+rotation2 );
            }
        }
        // Return null in every case where the 2 events cannot be coalesced
        return x;
    }
}
