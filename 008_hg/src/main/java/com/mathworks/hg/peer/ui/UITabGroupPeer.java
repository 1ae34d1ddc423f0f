package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigureEditableComponentManager;
import com.mathworks.hg.peer.FigureNotification;
import com.mathworks.hg.peer.FigureNotificationHandler;
import com.mathworks.hg.peer.FigureNotificationHandlerImpl;
import com.mathworks.hg.peer.HeavyweightLightweightContainerFactory;
import com.mathworks.hg.peer.JavaSceneServerPeer;
import com.mathworks.hg.peer.TabBackgroundColorChangedNotification;
import com.mathworks.hg.peer.TabEnableChangedNotification;
import com.mathworks.hg.peer.TabForegroundColorChangedNotification;
import com.mathworks.hg.peer.TabTitleChangedNotification;
import com.mathworks.hg.peer.TabTooltipChangedNotification;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.ui.event.UITabGroupSelectionChangeEvent;
import com.mathworks.hg.peer.ui.event.UITabGroupSelectionChangeListener;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UISettings;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.util.Log;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.EventListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * UITabGroupPeer
 * 
 * The Tabgroup implementation is a Java implementation of tab group. The
 * tabgroup panel must be a lw container (hg panel for instance) The parent a
 * Jtabpane the parent of each panel must be another lw container (hg panel for
 * instace).
 * 
 */
public class UITabGroupPeer extends AbstractUIContainerPeer implements UIComponentParentWithLayout {

    // ========== data =========
    private static final int sFirstMethodIndex = AbstractUIGroupPeer.getLastMethodIndex();
    private static final int sSetTabLocation = sFirstMethodIndex + 1;
    private static final int sSetSelected = sFirstMethodIndex + 2;

    private JTabbedPane fTabgroup = null;
    private FigureNotificationHandlerImpl fNotificationHandler;
    private boolean fSuppressStateChangeEventsEDT;
    private Container fParentContainer; // container added to the a uicomponentlist
    private MJPanel fLightPanel; // lightweight panel installed on the uicomponent
                                 // panel
    private boolean fDisposed = false;

    // the default tabbed background color for uicontrol, cached in a static
    // so it is only queried once.
    private static Color sUITabGroupBackgroundColor = null;

    public UITabGroupPeer() {
        super();
        if (fTabgroup == null) {
            try {
                // The pane is built synchronously on the EDT so fTabgroup is set before the
                // constructor returns; getUIComponent and getTopLevelComponent assert it is not
                // null.
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        createTabbedPane();
                    }
                });
            } catch (Throwable ex) {
                // If creation fails the error is only logged and fTabgroup may stay null, so later
                // calls will fail their assertions.
                Log.logThrowable(ex);
            }
        }
    }

    /**
     * dispose
     */
    public void dispose() {
        super.dispose();
        fDisposed = true;
    }

    /**
     * isDisposed: check that peer is disposed
     */
    @Override
    public boolean isDisposed() {
        return fDisposed;
    }

    @Override
    protected Component getTopLevelComponent() {
        assert fTabgroup != null;
        // The container is created lazily on first request, which fills fLightPanel and
        // fParentContainer on the EDT.
        if (fParentContainer == null) {
            createPeerComponent();
        }
        return fParentContainer;
    }

    /**
     * createPeerComponentImpl initializes the tab group container on the EDT. The JTabbedPane object itself
     * is created in the createTabbedPane method, so this function only performs minimal set up.
     */
    @Override
    protected void createPeerComponentImpl() {
        try {
            AWTUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    doInitializeTabgroup();
                }
            });
        } catch (Throwable ex) {
            Log.logThrowable(ex);
        }

        // Reset so a peer whose component is created again after dispose reports itself as not
        // disposed.
        fDisposed = false;
    }

    /**
     * doInitializeTabgroup This does all the work to turn the JTabbedPane object created in createTabbedPane into the parent container added to the fig.
     */
    private void doInitializeTabgroup() {
        assert SwingUtilities.isEventDispatchThread() : "Must call doInitializeTabgroup on the EDT.";
        // The light panel is built only once; calling this a second time would trip this
        // assertion.
        assert fLightPanel == null;

        // Where we add the swing component to a lightweight panel.
        fLightPanel = new MJPanel();
        fLightPanel.setLayout(new BorderLayout());
        fLightPanel.add(getUIComponent());

        // Where we add the lightweight panel to the HW panel
        fParentContainer = HeavyweightLightweightContainerFactory.getUIComponentContainer();
        fParentContainer.setLayout(new BorderLayout());
        fParentContainer.add(fLightPanel);

        // The color setting is read once and kept in a static field shared by all tab groups.
        if (sUITabGroupBackgroundColor == null) {
            sUITabGroupBackgroundColor = UISettings.getGraphicsColorSetting("view", "uitabgroup", "BackgroundColor");
        }
        fLightPanel.setBackground(sUITabGroupBackgroundColor);
    }

    /**
     * getUIComponent
     * 
     * @return
     */
    @Override
    protected JComponent getUIComponent() {
        assert fTabgroup != null;
        return fTabgroup;
    }

    public void addComponent(UIComponentParentWithLayout parentFigure, int pos) {
        // The parent the group is added to becomes its notification successor; removing the group
        // from it clears the link.
        setNotificationSuccessor(parentFigure);
        super.addComponent(parentFigure, pos);
    }

    public void removeComponent(UIComponentParentWithLayout parentFigure) {
        setNotificationSuccessor(null);
        super.removeComponent(parentFigure);

    }

    private void addTab(String title, Icon icon, Component component, String toolTip) {
        assert EventQueue.isDispatchThread();
        assert fTabgroup != null;
        JTabbedPane tab = (JTabbedPane) getUIComponent();
        tab.addTab(title, icon, component, toolTip);
    }

    private void removeTab(Component component) {
        assert EventQueue.isDispatchThread();
        assert getUIComponent() != null;
        JComponent tab = getUIComponent();
        tab.remove(component);
    }

    /**
     * We need to invalidate the component and its parent or it does not get
     * resized
     */
    public void updateUI() {
        // Both fields may still be null before the peer component is created, so each is checked
        // first.
        if (fTabgroup != null) {
            fTabgroup.invalidate();
        }

        if (fParentContainer != null) {
            fParentContainer.repaint();
        }
    }

    /**
     * setTabLocation
     * 
     * @param iTabPlacement
     */
    public void setTabLocation(final int iTabPlacement) {
        // The placement is applied on the EDT and the pane is then invalidated so its size follows
        // the new tab location.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTabLocation) {
            public void run() {
                doSetTabLocation(iTabPlacement);
                updateUI();
            }
        });

    }

    /**
     * doSetTabLocation
     * 
     * @param iTabPlacement
     */
    protected void doSetTabLocation(int iTabPlacement) {
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        fTabgroup.setTabPlacement(iTabPlacement);
    }

    /**
     * setSelected
     * 
     * @param tabChild
     */
    public void setSelected(final TabGroupChild tabChild) {
        // Scheduled on the EDT because doSetSelected and the suppression flag must only be touched
        // there.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetSelected, 7, false) {
            public void run() {
                doSetSelected(tabChild);
            }
        });
    }

    /**
     * doSetSelected
     * 
     * @param tabChild
     */
    private void doSetSelected(TabGroupChild tabChild) {
        assert tabChild != null;
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        // The suppression flag is reset in finally so an exception in indexOfComponent or
        // setSelectedIndex cannot leave user selection events switched off.
        try {
            // The selection is set programmatically here, so no selection change event is fired.
            setSuppressStateChangeEventsEDT(true);
            // The index is -1 when the component is not a tab of this group; selecting it would throw.
            int index = fTabgroup.indexOfComponent(tabChild.getTabComponent());
            // A tab child not found in this group is ignored and the selection is left unchanged.
            if (index != -1) {
                fTabgroup.setSelectedIndex(index);
            }
        } finally {
            // Before returning, make sure we turn the suppressing of selection change events off.
            setSuppressStateChangeEventsEDT(false);
        }
        // invalidate so the tab group gets resized.
        updateUI();
    }

    // ============ Property for suppression of ChangeListener Java events
    // ===========

    /**
     * setSuppressStateChangeEventsEDT
     * 
     * @param b
     */
    private void setSuppressStateChangeEventsEDT(boolean b) {
        assert EventQueue.isDispatchThread();
        fSuppressStateChangeEventsEDT = b;
    }

    /**
     * isStateChangeSuppressed
     * 
     * @return
     */
    private boolean isStateChangeSuppressed() {
        // Read without an EDT assertion, but the only caller is the selection model listener,
        // which Swing calls on the EDT.
        return fSuppressStateChangeEventsEDT;
    }

    public void doSetVisible(boolean b) {
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        fTabgroup.setVisible(b);
        updateUI();
    }

    /**
     * createTabbedPane
     */
    private void createTabbedPane() {
        if (fTabgroup == null) {
            fNotificationHandler = new FigureNotificationHandlerImpl();            
            // Create tabbed pane
            fTabgroup = new MJTabbedPane(); // tabgroup J TabbedPane
            fTabgroup.setTabPlacement(JTabbedPane.TOP);
            // With scroll layout the tabs stay in one row with scroll arrows instead of wrapping
            // into several rows.
            fTabgroup.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
            addJavaEventListeners();
            UITabGroupChangeListener dummyChangeListener = new UITabGroupChangeListener();
            // This listener is what turns selection model changes into selection change events.
            fTabgroup.getModel().addChangeListener(dummyChangeListener);
        }
    }

    /**
     * addJavaEventListeners
     */
    private void addJavaEventListeners() {
        assert fTabgroup != null;
        TabGroupMouseEventHandler mouseEventHander = new TabGroupMouseEventHandler();
        fTabgroup.addMouseListener(mouseEventHander);
        fTabgroup.addMouseMotionListener(mouseEventHander);
    }

    /**
     * TabGroupMouseEventHandler: passes mouse and mouse motion events of the
     * tab group on to handleAndDispatchMouseEvents.
     */
    private class TabGroupMouseEventHandler extends MouseAdapter implements MouseMotionListener {
        public void mousePressed(MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }

        public void mouseReleased(MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }

        public void mouseDragged(MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }

        public void mouseMoved(MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }
    }

    /**
     * handleAndDispatchMouseEvents: events over a tab are dispatched to the
     * first child of that tab's panel, all others fire the uicomponent button
     * event.
     * 
     * @param evt
     */
    private void handleAndDispatchMouseEvents(MouseEvent evt) {
        // First check if the user is pressing a tab
        int index = fTabgroup.getUI().tabForCoordinate(fTabgroup, evt.getX(), evt.getY());
        // tabForCoordinate returns -1 when the point is over no tab, so only events over the panel
        // area or a uicontrol fire the uicomponent button event.
        if (index == -1) {
            // we're not starting with a tab, but with either a panel or a uicontrol
            fireUicomponentButton(evt);
        } else {
            Container panel = (Container)fTabgroup.getComponentAt(index);
            // Only the first child of the tab's panel receives the event, so each tab panel must
            // hold at least one component or getComponent(0) throws.
            panel.getComponent(0).dispatchEvent(evt);
        }
    }

    /*---------------------------------------------------------
	 * Uicontrols selection events
     *---------------------------------------------------------*/
    /**
     * UITabGroupChangeListener class: Listener bound to the selection model of
     * the underlying Java UI Component (ie fTabGroup)
     */
    public class UITabGroupChangeListener implements ChangeListener {
        public void stateChanged(final ChangeEvent e) {
            SingleSelectionModel source = (SingleSelectionModel) e.getSource();
            // The flag is set around programmatic selection and around add and remove, so only
            // selections made by the user reach the GUI layer listeners.
            if (!isStateChangeSuppressed()) {
                // The tabgroups change listeners are only enabled when this is a user selected change. it is
                // not enabled when it is a non UI selection change.
                fireSelectionChange(new UITabGroupSelectionChangeEvent(source.getSelectedIndex(), fTabgroup));
            }
        }
    }

    /**
     * removeSelectionChangeListener
     * 
     * @param listener
     */
    synchronized public void removeSelectionChangeListener(UITabGroupSelectionChangeListener listener) {
        fListenerList.remove(UITabGroupSelectionChangeListener.class, listener);
    }

    /**
     * addSelectionChangeListener
     * 
     * @param listener
     */
    synchronized public void addSelectionChangeListener(UITabGroupSelectionChangeListener listener) {
        fListenerList.add(UITabGroupSelectionChangeListener.class, listener);
    }

    /**
     * fireSelectionChange fire the event to GUI layer
     */
    protected void fireSelectionChange(UITabGroupSelectionChangeEvent event) {
        // Any pending edit is committed before listeners see the new selection.
        FigureEditableComponentManager.commitCurrentEditableComponent();
        EventListener[] listeners = fListenerList.getListeners(UITabGroupSelectionChangeListener.class);
        for (EventListener listener : listeners) {
            ((UITabGroupSelectionChangeListener) listener).selectionChanged(event);
        }
    }

    @Override
    public JComponent getPrintableComponent() {
        return getUIComponent();
    }

    @Override
    public JComponent getGUIDEView() {
        return getUIComponent();
    }

    @Override
    public boolean useLightWeightContainer() {
        // Returns false, so this container is never treated as a lightweight container.
        return false;
    }

    // ======================= Scheduling ==================================

    @Override
    public void doAddPreOperation() {
        // Adding a tab can move the selection (the first tab added to an empty pane becomes
        // selected), so events are suppressed until doAddPostOperation turns them back on.
        setSuppressStateChangeEventsEDT(true);
        updateUI();
    }

    @Override
    public void doAddPostOperation() {
        setSuppressStateChangeEventsEDT(false);
        updateUI();
    }

    @Override
    public void doRemovePreOperation() {
        // Removing the selected tab moves the selection to another index; suppressing here keeps
        // that from reaching listeners as a user change.
        setSuppressStateChangeEventsEDT(true);
        updateUI();
    }

    @Override
    public void doRemovePostOperation() {
        setSuppressStateChangeEventsEDT(false);
        updateUI();
    }

    @Override
    public void addUIcontrol(Component component, int index) {
        assert EventQueue.isDispatchThread();
        // Each tab panel takes the background of the tab group.
        component.setBackground(fTabgroup.getBackground());
        // Added the components in order, so ignore index for now
        addTab("", null, component, null);
    }

    @Override
    public void removeUIcontrol(Component component) {
        assert EventQueue.isDispatchThread();
        removeTab(component);
    }

    @Override
    public void postProcessAddUIcontrol(AbstractUicontrolPeer peer) {
        assert false;
    }

    @Override
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer peer) {
        assert false;
    }

    @Override
    public void replaceUIcontrol(AbstractUicontrolPeer oldPeer, AbstractUicontrolPeer newPeer) {
        // never called
        assert false;
    }

    @Override
    public void addSceneServerPeer(JavaSceneServerPeer peer) {
        assert false;
    }

    @Override
    public void addFocusListener(FocusListener listener) {
        assert false;
    }

    @Override
    public void removeFocusListener(FocusListener listener) {
        assert false;
    }

    @Override
    public Dimension getClientAreaSize() {
        return getPositionHandler().getClientAreaSize();
    }

    /**
     * handleNotification - handle notifications
     * 
     * @param figureNotification
     */
    @Override
    public void handleNotification(FigureNotification figureNotification) {
        if (figureNotification instanceof TabTitleChangedNotification) {
            handleTitleChangedNotification((TabTitleChangedNotification) figureNotification);
        } else if (figureNotification instanceof TabTooltipChangedNotification) {
            handleTooltipChangedNotification((TabTooltipChangedNotification) figureNotification);
        } else if (figureNotification instanceof TabEnableChangedNotification) {
            handleEnableChangedNotification((TabEnableChangedNotification) figureNotification);
        } else if (figureNotification instanceof TabBackgroundColorChangedNotification) {
            handleBackgroundColorChangedNotification((TabBackgroundColorChangedNotification) figureNotification);
        } else if (figureNotification instanceof TabForegroundColorChangedNotification) {
            handleForegroundColorChangedNotification((TabForegroundColorChangedNotification) figureNotification);
        } else {
            // Notifications that are not tab-specific go to the handler, which may pass them on to
            // the successor set in addComponent.
            fNotificationHandler.handleNotification(figureNotification);
        }
        // Runs after every notification, including the forwarded ones, so the pane is invalidated
        // and the parent repainted each time.
        updateUI();
    }

    /**
     * handleBackgroundColorChangedNotification - only looks up the tab index; the tab color is not changed.
     * 
     * @param notification
     */
    private void handleBackgroundColorChangedNotification(TabBackgroundColorChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        Component component = notification.getTab();
        // The index is computed but not used, so this handler changes nothing on the tab.
        fTabgroup.indexOfComponent(component);
    }

    /**
     * Sets the foreground color of the notified tab.
     * @param notification
     */
    private void handleForegroundColorChangedNotification(TabForegroundColorChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        Component component = notification.getTab();
        int index = fTabgroup.indexOfComponent(component);
        // indexOfComponent returns -1 for a component that is not (or no longer) a tab here; such a
        // notification changes no tab.
        if (index != -1) {
            fTabgroup.setForegroundAt(index, notification.getForegroundColor());
        }
    }

    /**
     * handleEnableChangedNotification.
     * 
     * @param notification
     */
    private void handleEnableChangedNotification(TabEnableChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        Component component = notification.getTab();
        int index = fTabgroup.indexOfComponent(component);
        // As with the other tab handlers, the notified tab must be a tab of this group or the -1
        // index makes setEnabledAt throw.
        fTabgroup.setEnabledAt(index, notification.getEnable());
    }

    /**
     * handleTooltipChangedNotification.
     * 
     * @param notification
     */
    private void handleTooltipChangedNotification(TabTooltipChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        Component component = notification.getTab();
        int index = fTabgroup.indexOfComponent(component);
        // An empty tooltip string is mapped to null so the tab shows no tooltip instead of an
        // empty one.
        fTabgroup.setToolTipTextAt(index, notification.getTooltipString().isEmpty() ? null : notification.getTooltipString());
    }

    /**
     * handleTitleChangedNotification
     * 
     * @param notification
     */
    private void handleTitleChangedNotification(TabTitleChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        Component component = notification.getTab();
        int index = fTabgroup.indexOfComponent(component);
        // The notified tab must be a tab of this group; a -1 index makes setTitleAt throw.
        fTabgroup.setTitleAt(index, notification.getTitle());
    }

    @Override
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    @Override
    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    @Override
    public void validateFigure() {
    }
}
