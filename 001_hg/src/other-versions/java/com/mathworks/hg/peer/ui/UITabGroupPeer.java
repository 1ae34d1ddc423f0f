/*
 * Presents a tab group as a Swing JTabbedPane. The constructor builds the pane on the event
 * thread, and the first getTopLevelComponent call wraps it in a panel and a factory-made
 * container. Tabs come in through addUIcontrol as untitled entries. Tab peers then send title,
 * tooltip, enable and colour notifications, which handleNotification matches to a tab index by
 * component, while other notifications go to a FigureNotificationHandlerImpl. User selection
 * changes go from the model's change listener to the registered selection listeners. A flag mutes
 * that path during programmatic selection and during tab add or remove. Mouse events over a tab
 * header are sent on to that tab's content, and other mouse events go to fireUicomponentButton.
 */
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

public class UITabGroupPeer extends AbstractUIContainerPeer implements UIComponentParentWithLayout {

    /**
     * Method indexes start after AbstractUIGroupPeer's last index so the two runnables below get
     * their own indexes.
     */
    private final static int sFirstMethodIndex = AbstractUIGroupPeer.getLastMethodIndex();

    // keep this counting up
    private final static int sSetTabLocation = sFirstMethodIndex + 1;
    private final static int sSetSelected    = sFirstMethodIndex + 2;

    /**
     * The flag is only written through setSuppressStateChangeEventsEDT, which asserts the event
     * thread, and it is read by the change listener.
     */
    private boolean fSuppressStateChangeEventsEDT;

    /**
     * The value is shared by all tab groups and read from UISettings once, on the first
     * doInitializeTabgroup call.
     */
    private static Color sUITabGroupBackgroundColor = null;

    // this is the swing component (tab item)
    private JTabbedPane fTabgroup = null;

    /**
     * The handler is created with the pane in createTabbedPane; it gets every notification that is
     * not a tab notification and holds the notification successor.
     */
    private FigureNotificationHandlerImpl fNotificationHandler;

    public UITabGroupPeer() {
        if (fTabgroup == null) {
            try {
                // invokeAndWait means the pane exists when the constructor returns; if it throws,
                // the error is only logged and fTabgroup stays null, so later assertions on it
                // fail.
                AWTUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        createTabbedPane();
                    }
                });
            } catch (Throwable t) {
                Log.logThrowable(t);
            }
        }
    }


    
    // marks the peer as disposed
    private boolean fDisposed = false;
    public void dispose() {
        super.dispose();
        // The flag is set after super.dispose(); createPeerComponentImpl sets it back to false.
        fDisposed = true;
    }
    public boolean isDisposed() {
        return fDisposed;
    }

    private Container fParentContainer;
    
    @Override
	protected Component getTopLevelComponent() {
    	assert fTabgroup != null;
        // fParentContainer is only set by doInitializeTabgroup, so the first call builds the
        // wrapper and later calls return the cached container.
        if (fParentContainer == null) createPeerComponent(); // create the peer component (only once)
    	return fParentContainer;
    }
    
    // borderless panel around the tabgroup
    private MJPanel fLightPanel;

    // builds the panel and parent container around the tabgroup on the EDT
    @Override
    protected void createPeerComponentImpl() {
        try {
            // The call blocks until the wrapper is built on the event thread; exceptions are
            // logged and not rethrown.
            AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                doInitializeTabgroup();
            }
            });
        } catch (Throwable t) {
           Log.logThrowable(t);
        }
        fDisposed = false;        
    }
    
    
    private void doInitializeTabgroup() {
        assert SwingUtilities.isEventDispatchThread() : "Must call doInitializeTabgroup on the EDT.";
        
        // The assertion rejects a second initialization of the same peer.
        assert fLightPanel == null;
        fLightPanel = new MJPanel();
        fLightPanel.setLayout(new BorderLayout());
        // The nesting is parent container, then light panel, then tabbed pane, each in
        // BorderLayout's centre, so each fills its parent.
        fLightPanel.add( getUIComponent() );
        
        fParentContainer = HeavyweightLightweightContainerFactory.getUIComponentContainer();
        fParentContainer.setLayout( new BorderLayout() );
        fParentContainer.add( fLightPanel );
        
        if ( sUITabGroupBackgroundColor == null ) {
            sUITabGroupBackgroundColor = UISettings.getGraphics2ColorSetting( "view", "uitabgroup",
                    "BackgroundColor");
        }
        
        fLightPanel.setBackground(sUITabGroupBackgroundColor);
    }

    @Override
    protected JComponent getUIComponent() {
        assert fTabgroup != null;
        return fTabgroup;
    }

    @Override
    public void addComponent(UIComponentParentWithLayout child, int position) {
        // The handler holds one successor, so each add replaces the previous one, and any remove
        // clears it before the tab is taken out.
        setNotificationSuccessor(child);
        super.addComponent(child, position); // add the tab
    }

    @Override
    public void removeComponent(UIComponentParentWithLayout child) {
        setNotificationSuccessor(null);
        super.removeComponent(child); // remove the tab
    }

    private void addTab(String title,
                          Icon icon,
                          Component component,
                          String tip) {
        assert EventQueue.isDispatchThread();
        assert fTabgroup != null;
        // Add the tab at the end of the existing tabs
        ((JTabbedPane)getUIComponent()).addTab(title, icon, component, tip);
    }
    
    private void removeTab(Component component) {
        assert EventQueue.isDispatchThread();
        assert getUIComponent() != null;
        getUIComponent().remove(component);
    }


    /**
     * Either field may be null before creation, and that step is then skipped.
     */
    public void updateUI() {
        if (fTabgroup != null) fTabgroup.invalidate();
        if (fParentContainer != null) fParentContainer.repaint();
    }

    public void setTabLocation(final int iTabPlacement) {
        // The runnable runs later on the event thread: it changes the placement and then
        // refreshes.
        HGPeerRunnable hgRunnable =
            new HGPeerRunnable(this, sSetTabLocation) {
            public void run() {
                doSetTabLocation(iTabPlacement);
                updateUI();
            }
        };
        HGUtils.invokeLater(hgRunnable);
    }
    
    // set the selected component
    public void setSelected(final TabGroupChild iTabComponent) {
        HGPeerRunnable hgRunnable =
            new HGPeerRunnable(this, sSetSelected, 7, false) {
            public void run() {
                doSetSelected(iTabComponent);
            }
        };
        HGUtils.invokeLater(hgRunnable);
    }

    /**
     * Selecting programmatically would make the model's change listener fire a selection event, so
     * suppression is on around setSelectedIndex.
     */
    private void doSetSelected(final TabGroupChild iTabComponent) {
        assert iTabComponent != null;
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        try {
            // prevent the stateChanged callback from firing a selection
            // change, we're the sender...
            setSuppressStateChangeEventsEDT(true);

            int index =
                fTabgroup.indexOfComponent(iTabComponent.getTabComponent());
            // indexOfComponent gives -1 when the component is not one of this pane's tabs, and
            // then the selection is left unchanged.
            if (index != -1) {
                fTabgroup.setSelectedIndex(index);
            }
        } finally {
            // The finally block turns suppression off even if selection throws, so user selections
            // are reported again afterwards.
            setSuppressStateChangeEventsEDT(false);
        }
        updateUI();
    }

    private void setSuppressStateChangeEventsEDT(final boolean iOnOff) {
        assert EventQueue.isDispatchThread();
        fSuppressStateChangeEventsEDT = iOnOff;
    }
    
    private boolean isStateChangeSuppressed() {
        return fSuppressStateChangeEventsEDT;
    }

    protected void doSetTabLocation(final int iTabPlacement) {
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        fTabgroup.setTabPlacement(iTabPlacement);
    }

    public void doSetVisible(final boolean iOnOff) {
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        fTabgroup.setVisible(iOnOff);
        updateUI();
    }

    /**
     * Creates the tabbed pane and its listeners. It does no out-calls to
     * Figure.
     */
    private void createTabbedPane() {
        // Don't tolerate duplicate calls.
        if (fTabgroup == null) {
            fNotificationHandler = new FigureNotificationHandlerImpl();

            fTabgroup = new MJTabbedPane();
            fTabgroup.setTabPlacement(JTabbedPane.TOP);
            // Scroll the tab list instead of wrapping the tabs.
            fTabgroup.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);

            addJavaEventListeners();
            
            final UITabGroupChangeListener listener = new UITabGroupChangeListener();
            // The listener goes on the selection model, not the pane, so the ChangeEvent source is
            // a SingleSelectionModel.
            fTabgroup.getModel().addChangeListener(listener);        
        }
    }



    private void addJavaEventListeners() {
        assert fTabgroup != null;

        // One handler object gets both button and motion events.
        TabGroupMouseEventHandler handler = new TabGroupMouseEventHandler();
        fTabgroup.addMouseListener(handler);
        fTabgroup.addMouseMotionListener(handler);

    }

    //
    // Selection change listeners
    //

    public synchronized void removeSelectionChangeListener(UITabGroupSelectionChangeListener iListener) {
        fListenerList.remove(UITabGroupSelectionChangeListener.class, iListener);
    }

    public synchronized void addSelectionChangeListener(UITabGroupSelectionChangeListener iListener) {
        // Listeners are stored by type in fListenerList; both add and remove lock on this peer.
        fListenerList.add(UITabGroupSelectionChangeListener.class, iListener);
    }

    protected void fireSelectionChange(UITabGroupSelectionChangeEvent iEvent) {
        // commit the current edit before a different tab is selected
        FigureEditableComponentManager.commitCurrentEditableComponent();
        // Listeners are called in the order getListeners returns them, after the edit commit
        // above.
        EventListener[] listeners = fListenerList.getListeners(UITabGroupSelectionChangeListener.class);
        for (EventListener listener : listeners) {
            ((UITabGroupSelectionChangeListener)listener).selectionChanged(iEvent);
        }
    }

    //
    // MouseEvent handling
    //

    private class TabGroupMouseEventHandler extends MouseAdapter
                                            implements MouseMotionListener {

        public void mousePressed(MouseEvent event) {
            handleAndDispatchMouseEvents(event);
        }

        public void mouseReleased(MouseEvent event) {
            handleAndDispatchMouseEvents(event);
        }

        public void mouseDragged(MouseEvent event) {
            handleAndDispatchMouseEvents(event);
        }

        public void mouseMoved(MouseEvent event) {
            handleAndDispatchMouseEvents(event);
        }
    }

    private void handleAndDispatchMouseEvents(MouseEvent event) {
        int tabIndex =
            fTabgroup.getUI().tabForCoordinate(fTabgroup, event.getX(), event.getY());
        if(tabIndex == -1) {
            // Events not over a header are reported as a button event of the component.
            fireUicomponentButton(event);
        } else {
            // forward the event to the content of the tab under the mouse
            Container container = (Container)fTabgroup.getComponentAt(tabIndex);
            // The tab's component must be a Container with at least one child; for example,
            // pressing on header 2 dispatches the same event object to
            // getComponentAt(2).getComponent(0).
            java.awt.Component comp = container.getComponent(0);
            comp.dispatchEvent(event);
        }
    }
   
    public class UITabGroupChangeListener implements ChangeListener {
        public UITabGroupChangeListener() { }
        
        public void stateChanged(final ChangeEvent iEvent) {
            final SingleSelectionModel selectionModel =
                (SingleSelectionModel)iEvent.getSource();
            // While suppression is on, selection changes made by doSetSelected or during tab add
            // or remove are not reported; otherwise listeners get the new index, which can be -1
            // when nothing is selected.
            if (!isStateChangeSuppressed()) {
                fireSelectionChange(new UITabGroupSelectionChangeEvent(selectionModel.getSelectedIndex(),
                                                                       fTabgroup) );
                
            }
        }
    }

    public JComponent getPrintableComponent() {
        return getUIComponent();
    }


    public JComponent getGUIDEView() {
        JComponent modelComponent = getUIComponent();
        return modelComponent;
    }

    /**
     * The UITabGroupPeer does not use a lightweight container.
     */
    public boolean useLightWeightContainer() {
        return false;
    }
    
    public void doAddPreOperation() {
        // Each pre-operation turns suppression on and each post-operation turns it off, so the
        // selection changes Swing makes while tabs are added or removed do not reach selection
        // listeners.
        setSuppressStateChangeEventsEDT(true);
        updateUI();
    }

    public void doAddPostOperation() {
        setSuppressStateChangeEventsEDT(false);
        updateUI();
    }

    public void doRemovePreOperation() {
        setSuppressStateChangeEventsEDT(true);
        updateUI();
    }

    public void doRemovePostOperation() {
        setSuppressStateChangeEventsEDT(false);
        updateUI();
    }

    @Override
    public void addUIcontrol(java.awt.Component iTabPeer, int iIndex) {
        assert EventQueue.isDispatchThread();
        // The added tab takes on the pane's background. The tab starts with an empty title and no
        // icon or tooltip, and a title notification sets the real text later.
        iTabPeer.setBackground(fTabgroup.getBackground());
        addTab("", null, iTabPeer, null);
    }

    @Override
    public void removeUIcontrol(final java.awt.Component iTabComponent) {
        assert EventQueue.isDispatchThread();
        removeTab(iTabComponent);
    }
    
    public void postProcessAddUIcontrol(AbstractUicontrolPeer iTabPeer) {
        assert false;
    }

    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer iTabPeer) {
        assert false;
    }
    
    public void replaceUIcontrol(final AbstractUicontrolPeer iOldTabPeer,
                                 final AbstractUicontrolPeer iNewTabPeer) {
        assert false;
    }
    
    public void addSceneServerPeer(JavaSceneServerPeer iPeer) {
        assert false;
    }

    public void addFocusListener(FocusListener l) {
        assert false;
    }
    public void removeFocusListener(FocusListener l) {
        assert false;
    }
   
    public Dimension getClientAreaSize() {
        return getPositionHandler().getClientAreaSize();
    }


    @Override
    public void handleNotification(FigureNotification iNot) {
        // Tab notifications are matched by type. Each handler finds the tab's index from the
        // notification's getTab component, and that component must be in this pane; otherwise the
        // index is -1 and JTabbedPane's per-tab setters throw IndexOutOfBoundsException.
        if (iNot instanceof TabTitleChangedNotification) {
            handleTitleChangedNotification       ((TabTitleChangedNotification        )iNot);
        } else if (iNot instanceof TabTooltipChangedNotification) { 
            handleTooltipChangedNotification     ((TabTooltipChangedNotification      )iNot);
        } else if (iNot instanceof TabEnableChangedNotification) { 
            handleEnableChangedNotification      ((TabEnableChangedNotification       )iNot);
        } else if (iNot instanceof TabBackgroundColorChangedNotification) {
            handleBackgroundColorChangedNotification((TabBackgroundColorChangedNotification )iNot);
        } else if (iNot instanceof TabForegroundColorChangedNotification) {
            handleForegroundColorChangedNotification((TabForegroundColorChangedNotification )iNot);
        } else {
            fNotificationHandler.handleNotification(iNot);
        }
        // The refresh runs after every notification, including those passed to the handler.
        updateUI();
    }
    
    private void handleBackgroundColorChangedNotification( TabBackgroundColorChangedNotification iNot ) {
        assert EventQueue.isDispatchThread();
        // the tab background itself is not changed here
        fTabgroup.indexOfComponent(iNot.getTab());
    }
    
    private void handleForegroundColorChangedNotification( TabForegroundColorChangedNotification iNot ) {
        assert EventQueue.isDispatchThread();
        int index = fTabgroup.indexOfComponent(iNot.getTab());
        fTabgroup.setForegroundAt(index, iNot.getForegroundColor());
    }
    
    private void handleEnableChangedNotification         ( TabEnableChangedNotification          iNot) {
        assert EventQueue.isDispatchThread();
        int index = fTabgroup.indexOfComponent(iNot.getTab());
        boolean enabled = iNot.getEnable();
        fTabgroup.setEnabledAt(index, enabled);
    }
    private void handleTooltipChangedNotification        ( TabTooltipChangedNotification         iNot) {
        assert EventQueue.isDispatchThread();
        int index = fTabgroup.indexOfComponent(iNot.getTab());
        String tooltip = iNot.getTooltipString();
        // tooltip null => removed
        fTabgroup.setToolTipTextAt(index, tooltip.isEmpty() ? null : tooltip );
    }    
    private void handleTitleChangedNotification          ( TabTitleChangedNotification           iNot ) {
        assert EventQueue.isDispatchThread();
        String title = iNot.getTitle();
        int index = fTabgroup.indexOfComponent(iNot.getTab());
        fTabgroup.setTitleAt(index, title);
    }

    public FigureNotificationHandler getNotificationSuccessor() {
        // The successor is kept in the handler, not in this peer.
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler iSuccessor) {
        fNotificationHandler.setNotificationSuccessor(iSuccessor);
    }
    
    public void validateFigure() { }
    
}
