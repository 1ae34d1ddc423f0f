/*
 * Peer for a single tab that holds the tab's title, tooltip and colors and pushes each change to
 * the owning tab group as a figure notification. Setters queue work through HGUtils.invokeLater.
 * On the event dispatch thread the value is stored, and only while a notification successor is set
 * is a notification naming this tab's top-level component sent through handleNotification. The tab
 * group finds the tab by that component, which getTabComponent also returns for selection.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.FigureNotificationHandler;
import com.mathworks.hg.peer.TabBackgroundColorChangedNotification;
import com.mathworks.hg.peer.TabForegroundColorChangedNotification;
import com.mathworks.hg.peer.TabTitleChangedNotification;
import com.mathworks.hg.peer.TabTooltipChangedNotification;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;

import javax.swing.JComponent;

public class UITabPeer extends UIContainerPeer implements TabGroupChild
{
    // Methods
    private final static int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex();
    /**
     * Method numbers that tag queued runnables, continuing after UIContainerPeer's last index;
     * sLastBaseMethodIndex marks where subclasses may continue.
     */
    private static final int sSetTitle = sFirstMethodIndex+1;
    private static final int sSetTooltipString = sFirstMethodIndex+2;
    private static final int sPostUpdates = sFirstMethodIndex+3;
    protected static final int sLastBaseMethodIndex = sFirstMethodIndex+4;
    
    /**
     * Names for sSetTitle and sSetTooltipString, in that order.
     */
    private final static String[] sLogMessagesBase = new String[] { 
        "setTitle", "setTooltipString" };
    
    //Fields
    private String fTitleString = "";
    private String fTooltipString = "";
    /**
     * Initial colors come from the tab group's look-and-feel defaults.
     */
    private Color fForegroundColor = getDefaultTabForeground();
    private Color fBackgroundColor = getDefaultTabBackground();
    private boolean fEnable = true;
    /**
     * True while a notification successor is set. Every ...ThroughParent method checks it, so
     * changes made while detached are stored but not sent.
     */
    private boolean fHasParent = false;
    
    
    public UITabPeer() {
        super();
        fHasParent = false;
    }
    
    @Override
    public void setNotificationSuccessor(FigureNotificationHandler handler) {
        // Any non-null handler counts as a parent, and null clears it.
        fHasParent = handler != null;
        super.setNotificationSuccessor(handler);
    }


    public static Color getDefaultTabBackground() {
        return UITabGroupPeer.getDefaultTabBackground();
    }

    public static Color getDefaultTabForeground() {
       return UITabGroupPeer.getDefaultTabForeground();
    }

    public void addComponent(UIComponentParent parent, int componentIndex){
    	// The successor is set before the base add runs. The parent must be a UITabGroupPeer for
    	// the cast, and the tab copies the group's four-element position.
    	setNotificationSuccessor(parent);
        super.addComponent(parent, componentIndex);
        double[] position = ((UITabGroupPeer)parent).getPosition();
        assert(position.length == 4);
        setPosition(position[0], position[1], position[2], position[3]);
    }

    public void removeComponent(UIComponentParent parent){
    	setNotificationSuccessor(null);
        super.removeComponent(parent);
    }

    public void setTitle(final String iTitle){
        HGTabPeerRunnable runnableToSetTitle = new HGTabPeerRunnable(this, sSetTitle) {
            public void run() {
                doSetTitle(iTitle);
            }
        };
        // doPreSetTitle always returns true, so the runnable is always queued; the tooltip and
        // foreground setters behave the same way.
        if(doPreSetTitle(iTitle)) {
        		HGUtils.invokeLater(runnableToSetTitle);
        }
    }

    private boolean doPreSetTitle(String string) {
       return true;
    }

    protected void doSetTitle(final String title) {
    	assert EventQueue.isDispatchThread();
        fTitleString = title;
        setTitleThroughParent(fTitleString);
    }

    private void setTitleThroughParent(String string) {
    	assert EventQueue.isDispatchThread();
    	if( fHasParent ) {
    		// The notification carries getTopLevelComponent, the component the group holds as a
    		// tab, so the group's indexOfComponent can find it.
    		final TabTitleChangedNotification notification = 
    			new TabTitleChangedNotification(getTopLevelComponent(), string);
    		handleNotification(notification);
    	}
    }

    public void setTooltipString(final String iTooltipString){
        HGTabPeerRunnable runnableToSetTooltip = new HGTabPeerRunnable(this,sSetTooltipString) {
            public void run() {
                doSetTooltipString(iTooltipString);
            }
        };
        if(doPreSetTooltipString(iTooltipString)) {
        		HGUtils.invokeLater(runnableToSetTooltip);
        }
    }

    
    private boolean doPreSetTooltipString(String string) {
        return true;
    }

    protected void doSetTooltipString(final String tooltip) {
    	assert EventQueue.isDispatchThread();
        fTooltipString = tooltip;
        setTooltipThroughParent(fTooltipString);
    }
    
    private void setTooltipThroughParent(String string) {
    	assert EventQueue.isDispatchThread();
    	if( fHasParent ) {
    		final TabTooltipChangedNotification notification = 
    			new TabTooltipChangedNotification(getTopLevelComponent(), string);
    		handleNotification(notification);
    	}
    }
    
    protected boolean doPreSetBackgroundColor(Color color) {
        return true;
    }
    
    protected void doSetBackgroundColor(final Color newColor) {
       	assert EventQueue.isDispatchThread();
        fBackgroundColor = newColor;
        setBackgroundColorThroughParent(fBackgroundColor);
    }

    private void setBackgroundColorThroughParent(Color color) {
    	assert EventQueue.isDispatchThread();
        if( fHasParent ) {
        	final TabBackgroundColorChangedNotification notification = 
        		new TabBackgroundColorChangedNotification(getTopLevelComponent(), color);
        	handleNotification(notification);
        	// Besides notifying the group, the tab's own component is recolored, but only while
        	// attached.
        	getUIComponent().setBackground(fBackgroundColor);
        }
    }

    public void setForegroundColor(final Color newColor) {
        // Tagged with the literal method number 3 rather than a constant defined here.
        HGPeerRunnable runnableToSetForegroundColor = new HGTabPeerRunnable(this,3) {
            public void run() {
                doSetForegroundColor(newColor);
            }
        };
        if(doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(runnableToSetForegroundColor);
        }       
    }

    protected boolean doPreSetForegroundColor(Color newColor) {
        return true;
    }
    
    protected void doSetForegroundColor(final Color newColor) {
    	assert EventQueue.isDispatchThread();
        fForegroundColor = newColor;
        setForegroundColorThroughParent(fForegroundColor);
    }

    private void setForegroundColorThroughParent(Color color) {
        if( fHasParent ) {
        	final TabForegroundColorChangedNotification notification = 
        		new TabForegroundColorChangedNotification(getTopLevelComponent(), color);
        	handleNotification(notification);
        }
    }
    
    /**
     * Gets the content position.
     * @return The content position.
     */
    public HGRectangle getContentPosition(){
        return doPreGetContentPosition();
    }

    protected HGRectangle doPreGetContentPosition(){
        // The peer queue is flushed and echo is called first, so the bounds are read after work
        // queued before this call. For example, bounds (10, 20, 300, 200) yield x 10, y 20, width
        // 300 and height 200, overwriting all of the initial 0, 0, 4, 4 values.
        HGUtils.flushHGPeerQueue();
        SynchronousInvokeUtility.echo();
        final HGRectangle rectangle = new HGRectangle(0,0,4,4);
        JComponent comp = getUIComponent();
        Rectangle parentLocation = comp.getBounds();
        rectangle.setX(parentLocation.x);
        rectangle.setY(parentLocation.y);
        rectangle.setWidth(parentLocation.width);
        rectangle.setHeight(parentLocation.height);
        return rectangle;
    }
    
    
    /**
     * Runnable whose getHGPeer reports the tab's source peer, its figure child, rather than the
     * tab itself; the constructor passes 7 and true to HGPeerRunnable.
     */
    private abstract static class HGTabPeerRunnable extends HGPeerRunnable  {

        private UITabPeer fTabPeer;

        public HGTabPeerRunnable(UITabPeer peer, int methodNo) {
            super(peer, methodNo, 7, true);
            fTabPeer = peer;
        }
        
        public HGPeerQueueUser getHGPeer() {
            return fTabPeer.getSourceHGPeer();
        }
        
    }
    
    @Override
    protected HGPeerQueueUser getSourceHGPeer() {
        // The figure child must implement HGPeerQueueUser, or the cast throws ClassCastException.
        return (HGPeerQueueUser)getFigureChild(); 
    }
    
    /**
     * Used by UITabGroupPeer.doSetSelected to find this tab's index in the pane.
     */
    public Component getTabComponent() {
        return getTopLevelComponent();
    }
}
