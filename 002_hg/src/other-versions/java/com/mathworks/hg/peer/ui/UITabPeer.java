/*
 * Represents one tab: a container peer whose title, tooltip and colors are kept in fields and,
 * while the tab has a parent, sent to the parent tab group as tab notifications naming this tab's
 * top-level component. Setters queue their work through HGUtils.invokeLater with
 * HGTabPeerRunnable, and the do methods then run on the event dispatch thread. addComponent sets
 * fHasParent and removeComponent clears it, so changes made while the tab has no parent are only
 * stored in the fields. getContentPosition flushes queued work before it reads the component's
 * bounds.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.FigureNotification;
import com.mathworks.hg.peer.TabBackgroundColorChangedNotification;
import com.mathworks.hg.peer.TabForegroundColorChangedNotification;
import com.mathworks.hg.peer.TabTitleChangedNotification;
import com.mathworks.hg.peer.TabTooltipChangedNotification;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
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

public class UITabPeer extends UIContainerPeer implements TabGroupChild {

    /**
     * Method numbers follow UIContainerPeer's last index; for example, a base of 10 gives
     * sSetTitle 11, sSetTooltipString 12, sPostUpdates 13 and sLastBaseMethodIndex 14.
     */
    private static final int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex();

    // Methods for UITab
    private static final int sSetTitle = sFirstMethodIndex + 1;

    private static final int sSetTooltipString = sFirstMethodIndex + 2;

    private static final int sPostUpdates = sFirstMethodIndex + 3;

    protected static final int sLastBaseMethodIndex = sFirstMethodIndex + 4;

    private static final String[] sLogMessagesBase = { "setTitle", // 1
            "setTooltipString", // 2
    };

    // true if this instance has a parent
    private boolean fHasParent;

    private Color fBackgroundColor;

    private Color fForegroundColor;

    private boolean fEnable;

    private String fTitleString;

    private String fTooltipString;

    /**
     * Starts with an empty title and tooltip, the default tab colors from the look and feel,
     * enabled, and with no parent.
     */
    public UITabPeer() {
        super();
        fTitleString = "";
        fTooltipString = "";
        fForegroundColor = getDefaultTabForeground();
        fBackgroundColor = getDefaultTabBackground();
        fEnable = true;
        fHasParent = false;
    }

    /**
     * After the base class adds it, a non-null component marks the tab as having a parent; the
     * assert checks that the base class has made that component the notification successor.
     */
    public void addComponent(UIComponentParentWithLayout component, int iIndex) {
        super.addComponent(component, iIndex);
        // this peer has a parent if a component has been passed
        // else there is no parent
        fHasParent = (component != null) ? true : false;
        assert (component == getNotificationSuccessor());
    }

    public void removeComponent(UIComponentParentWithLayout component) {
        super.removeComponent(component);
        fHasParent = false;
        assert (null == getNotificationSuccessor());
    }

    public static Color getDefaultTabBackground() {
        return UITabGroupPeer.getDefaultTabBackground();
    }

    public static Color getDefaultTabForeground() {
        return UITabGroupPeer.getDefaultTabForeground();
    }

    /**
     * doPreSetTitle always returns true, so the title is always queued; doSetTitle then stores it
     * and notifies the parent on the event dispatch thread.
     */
    public void setTitle(final String iTitle) {
        final HGPeerRunnable worker = new HGTabPeerRunnable(this, sSetTitle) {
            public void run() {
                doSetTitle(iTitle);
            }
        };
        if (doPreSetTitle(iTitle)) {
            HGUtils.invokeLater(worker);
        }
    }

    // Return true to proceed with the setTitle operation.
    private boolean doPreSetTitle(final String iTitle) {
        return true;
    }

    protected void doSetTitle(final String iTitle) {
        assert EventQueue.isDispatchThread();

        this.fTitleString = iTitle;
        setTitleThroughParent(this.fTitleString);
    }

    // the title is passed on to the parent only if
    // this tab has one
    private void setTitleThroughParent(final String iTitle) {
        assert EventQueue.isDispatchThread();

        if (fHasParent) {
            // The notification carries the top-level component, which the tab group uses to find
            // this tab's index in its pane.
            FigureNotification notification = new TabTitleChangedNotification(
                    getTopLevelComponent(), iTitle);
            handleNotification(notification);
        }
    }

    public void setTooltipString(final String iTooltipString) {
        final HGPeerRunnable worker = new HGTabPeerRunnable(this, sSetTooltipString) {
            public void run() {
                doSetTooltipString(iTooltipString);
            }
        };
        if (doPreSetTooltipString(iTooltipString)) {
            HGUtils.invokeLater(worker);
        }
    }

    private boolean doPreSetTooltipString(final String iTooltipString) {
        return true;
    }

    /**
     * Stores the tooltip first, so the field keeps the value even when there is no parent to
     * notify.
     */
    protected void doSetTooltipString(final String iTooltipString) {
        assert EventQueue.isDispatchThread();

        fTooltipString = iTooltipString;
        setTooltipThroughParent(fTooltipString);
    }

    private void setTooltipThroughParent(final String iTooltipString) {
        assert EventQueue.isDispatchThread();

        if (fHasParent) {
            FigureNotification notification = new TabTooltipChangedNotification(
                    getTopLevelComponent(), iTooltipString);
            handleNotification(notification);
        }
    }

    protected boolean doPreSetBackgroundColor(Color iBgColor) {
        return true;
    }

    /**
     * Stores the color and, when there is a parent, both notifies the group so it colors this
     * tab's header and sets the background of this peer's own component.
     */
    protected void doSetBackgroundColor(Color iBgColor) {
        assert EventQueue.isDispatchThread();

        fBackgroundColor = iBgColor;
        setBackgroundColorThroughParent(fBackgroundColor);
    }

    private void setBackgroundColorThroughParent(final Color iBgColor) {
        assert EventQueue.isDispatchThread();

        if (fHasParent) {
            FigureNotification notification = new TabBackgroundColorChangedNotification(
                    getTopLevelComponent(), iBgColor);
            handleNotification(notification);
            JComponent peer = getUIComponent();
            peer.setBackground(fBackgroundColor);
        }
    }

    /**
     * The change is queued through HGTabPeerRunnable with method number 3.
     */
    public void setForegroundColor(final Color newColor) {
        final HGPeerRunnable worker = new HGTabPeerRunnable(this, 3) {
            public void run() {
                doSetForegroundColor(newColor);
            }
        };
        if (doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(worker);
        }
    }

    protected boolean doPreSetForegroundColor(Color iFgColor) {
        return true;
    }

    protected void doSetForegroundColor(Color iFgColor) {
        assert EventQueue.isDispatchThread();

        fForegroundColor = iFgColor;
        setForegroundColorThroughParent(fForegroundColor);
    }

    private void setForegroundColorThroughParent(final Color iFgColor) {

        if (fHasParent) {
            FigureNotification notification = new TabForegroundColorChangedNotification(
                    getTopLevelComponent(), iFgColor);
            handleNotification(notification);
        }
    }

    public HGRectangle getContentPosition() {
        return doPreGetContentPosition();
    }

    /**
     * The HG peer queue is flushed and an echo call made before the bounds are read. The 4 by 4
     * starting values are all replaced, so the result is the component's bounds relative to its
     * parent.
     */
    protected HGRectangle doPreGetContentPosition() {
        HGUtils.flushHGPeerQueue();
        SynchronousInvokeUtility.echo();

        HGRectangle temp = new HGRectangle(0.0, 0.0, 4.0, 4.0);

        JComponent peer = getUIComponent();
        Rectangle posRect = peer.getBounds();
        temp.setX(posRect.x);
        temp.setY(posRect.y);
        temp.setWidth(posRect.width);
        temp.setHeight(posRect.height);

        return temp;
    }

    /**
     * The figure child is cast to HGPeerQueueUser; HGTabPeerRunnable reports it as the peer that
     * owns each queued call.
     */
    protected HGPeerQueueUser getSourceHGPeer() {
        return (HGPeerQueueUser) getFigureChild();
    }

    /**
     * Every tab runnable passes 7 and true to the base constructor, and getHGPeer returns
     * getSourceHGPeer instead of the tab peer itself.
     */
    private static abstract class HGTabPeerRunnable extends HGPeerRunnable {

        private UITabPeer fTabPeer;

        public HGTabPeerRunnable(UITabPeer iPeer, int iMethodNumber) {
            super(iPeer, iMethodNumber, 7, true);

            fTabPeer = iPeer;
        }

        // Return the HGPeer associated with this method.
        public HGPeerQueueUser getHGPeer() {
            return fTabPeer.getSourceHGPeer();
        }
    }

    /**
     * Returns the component that tab notifications name, which UITabGroupPeer.doSetSelected looks
     * up in its pane to find the tab's index.
     */
    public Component getTabComponent() {
        return getTopLevelComponent();
    }

}
