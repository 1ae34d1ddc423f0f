package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

/**
 * This class handles the HG2-specific behavior of docked figure
 * containers on top of FigureClientProxy.
 */
@SuppressWarnings("serial")
public class HG2FigureClientProxy extends FigureClientProxy {

    public HG2FigureClientProxy( Desktop desktop, String clientName,
                                                  boolean isFigureDocked,
                                                  String existingClientToGroupWith) {
        super(desktop, clientName, isFigureDocked,
                                   existingClientToGroupWith);
        /*
         * Receive the group listener's notifications.
         */
        fGroupListener.setNotificationSuccessor(this);
    }
    
    /**
     * The figure group listener is used to update the last group container
     * location on group events.
     */
    private FiguresGroupListener fGroupListener = new FiguresGroupListener();
    
    /**
     * The name of the group this client is a part of 
     */
    private String fClientGroupName;
    
    /**
     * Handle notifications relevant to HG2 docking. 
     */
    public void handleNotification(FigureNotification notification) {
        if (notification instanceof FiguresGroupEventNotification) {
          handleFiguresGroupEventNotification((FiguresGroupEventNotification) notification);
        } else {
          super.handleNotification(notification);
        }
    }
    
    /**
     * Updates the cached last group container location on a group event.
     */
    private void handleFiguresGroupEventNotification(FiguresGroupEventNotification notification){
        updateLastGroupContainerLocation();
    }
    
    private void removeGroupListener(){
        if(fClientGroupName!=null){
            // Only called with the stored group name, so a client with no group has nothing to
            // remove.
            removeGroupListener(fClientGroupName, fGroupListener);
        }        
    }
    
    @Override
    public void dispose() {
    	/*
    	 * Stop listening to the group before disposing.
    	 */
        removeGroupListener();
        super.dispose();
    }

    /**
     * In HG2, clients move from group to group, so update our parent
     * listening services.
     */
    @Override
    public void setClientGroup(String groupName){
         /*
          * Remove the listener from the old group, if any, and add
          * it to the new group, if any.
          */
        removeGroupListener();
        fClientGroupName = groupName;
        super.setClientGroup(groupName);
        if(fClientGroupName!=null){
            // A null group leaves the proxy listening to no group.
            addGroupListener(fClientGroupName, fGroupListener);
        }
    }
}
