package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.DTLocation;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;

import javax.swing.SwingUtilities;

/**
 * HG1FigureClientProxy handles the HG1-specific behavior of docked
 * figure containers on top of FigureClientProxy.
 */
@SuppressWarnings("serial")
public class HG1FigureClientProxy extends FigureClientProxy {

    /**
     * During the processing of a DTClientPositionEvent, the width and height of
     * this DTLocation is compared with the new location's.
     */
    private DTLocation fLastReachedUndockedLocation = DTLocation.createExternal(
                                                    0, 0, 0, 0);

    public HG1FigureClientProxy(Desktop desktop, String clientName,
                                                  boolean isFigureDocked,
                                                  String existingClientToGroupWith) {
        super(desktop, clientName, isFigureDocked,
                                   existingClientToGroupWith);
    }

    /**
     * In HG1, if a DTClientPositionEvent is reporting a move whose frame
     * size differs from the last reached undocked location, the move event
     * is treated as a resize.  The new location is remembered in any case.
     */
    @Override
    protected boolean correctDTClientPositionEventType(boolean swapMove,
                                                       DTLocation newLocation) {
        if (swapMove) {
            /*
             * If the reported frame dimensions differ from the last
             * reached ones, the event is not treated as a move.
             */
            DTLocation lastReachedLocation = getLastReachedUndockedLocation();
            // Only frame width and height are compared; a change in position alone keeps the event
            // a move.
            if (lastReachedLocation.getFrameWidth()  != newLocation.getFrameWidth()
             || lastReachedLocation.getFrameHeight() != newLocation.getFrameHeight()) {
                swapMove = false;
            }
        }   
        // Updated even when the event is kept as a move, so each event is compared with the one
        // before it.
        setLastReachedUndockedLocation(newLocation);
        return swapMove;
    }

    /**
     * Returns a clone of the last reached undocked location.
     */
    private DTLocation getLastReachedUndockedLocation() {
        assert(SwingUtilities.isEventDispatchThread());        
        // A clone is returned so callers cannot change the stored location.
        DTLocation result = DTLocation.clone(fLastReachedUndockedLocation);
        assert(result != null);        
        return result;
    }

    /**
     * Stores a clone of the given location.
     */    
    private void setLastReachedUndockedLocation(DTLocation location) {
        assert(SwingUtilities.isEventDispatchThread());
        assert(location != null);
        // Stores a clone so later changes to the caller's object do not affect the stored one.
        fLastReachedUndockedLocation = DTLocation.clone(location);
    }

    /**
     * When the client is tiled, convert the point to the old parent
     * container and subtract the top docked client inset.  See also
     * getDockedClientInsets().
     */
    @Override
    protected Point adjustLastGroupContainerLocationIfTiled(Component component,
                                                            Container oldParentContainer,
                                                            Point p) {
        boolean tiled = false;
        DTLocation lastClientLocation = getClientLocation();
        if (lastClientLocation != null) {
            // A tile value of -1 means not tiled; with no client location the point is returned
            // unchanged.
            tiled = (lastClientLocation.getTile() != -1);
        }
        if (tiled) {
            // Translate the point to the parent container
            p = SwingUtilities.convertPoint(component, p, oldParentContainer);
            // Adjust for the vertical tiled position offset
            p.y -= getDockedClientInsets().top;
        }
        return p;
    }
}
