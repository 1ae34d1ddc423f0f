/*
 * Mouse presses, releases, drags and moves each get their on-screen Y corrected by EventUtilities
 * and are then handed to a single FigureNotificationHandlerImpl as Java event notifications. The
 * FigureNotificationHandler methods delegate to that same instance. So the successor given to
 * setNotificationSuccessor belongs to the object that sends the mouse notifications. Clicks,
 * enters and exits keep MouseAdapter's empty handlers and are not forwarded.
 */
package com.mathworks.hg.peer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

/**
 * Adaptor for mouse events that fixes the on-screen Y value of the event, then passes the
 * event on as a notification to the successor.
 */
public class FigureMouseListener extends MouseAdapter implements MouseMotionListener, FigureNotificationHandler
{
    /**
     * Created with the listener, so the event methods and the successor accessors never see it
     * null.
     */
    private FigureNotificationHandlerImpl fNotificationHandler = new FigureNotificationHandlerImpl();
    
    /*************************************************************
     *                      Mouse Distributor                    *
     *************************************************************/
    @Override
    public void mousePressed(MouseEvent me)
    {
        // Y is corrected before sending, so the notification is built from the event after
        // fixYOnScreenValue has run on it.
        EventUtilities.fixYOnScreenValue(me); 
        fNotificationHandler.sendJavaEventNotification(me);
    }
    
    @Override
    public void mouseReleased(MouseEvent me)
    {
        EventUtilities.fixYOnScreenValue(me);
        fNotificationHandler.sendJavaEventNotification(me);
    }

    @Override
    public void mouseDragged(MouseEvent me)
    {
        EventUtilities.fixYOnScreenValue(me);
        fNotificationHandler.sendJavaEventNotification(me);  
    }
    
    
    /*************************************************************
     *                      Mouse Motioner                       *
     *************************************************************/  
    @Override
    public void mouseMoved(MouseEvent me)
    {
        EventUtilities.fixYOnScreenValue(me);
        fNotificationHandler.sendJavaEventNotification(me);
    }
    

    /**************************************************************
     *                FigureNotication Methods                    *
     **************************************************************/
    @Override
    public void handleNotification(FigureNotification fn)
    {
        // Notifications arriving from other handlers go through the same delegate that sends the
        // mouse events.
        fNotificationHandler.handleNotification(fn);
    }

    @Override
    public FigureNotificationHandler getNotificationSuccessor()
    {
        return fNotificationHandler.getNotificationSuccessor();
    }

    @Override
    public void setNotificationSuccessor(FigureNotificationHandler fnSuccessor)
    {
        fNotificationHandler.setNotificationSuccessor(fnSuccessor);
    }

}
