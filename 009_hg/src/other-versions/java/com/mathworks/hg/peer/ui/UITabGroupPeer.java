/*
 * Wraps a Swing tabbed pane as the peer of a tab group. The pane is built synchronously on the
 * event dispatch thread in the constructor, and is wrapped lazily in a panel and a platform-chosen
 * container the first time the top-level component is requested. Child tab peers are added as
 * tabs. Tab title, tooltip, enable and color changes arrive as figure notifications, are applied
 * to the matching tab, and are then passed on to the successor handler. Selection changes on the
 * pane's model are broadcast to selection listeners. Programmatic selection and add/remove
 * operations raise a suppression flag so that those changes are not reported.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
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
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.ui.event.UITabGroupSelectionChangeEvent;
import com.mathworks.hg.peer.ui.event.UITabGroupSelectionChangeListener;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJTabbedPane;
import com.mathworks.util.Log;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SingleSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * <code>UITabGroupPeer</code> implements the Peer of the tab group control.
 */
public class UITabGroupPeer extends AbstractUIContainerPeer implements UIComponentParent{
    // Methods
    private static final int sFirstMethodIndex = AbstractUIGroupPeer.getLastMethodIndex();
    /**
     * Method numbers passed to HGPeerRunnable to tag a queued operation; they continue after the
     * last index reported by AbstractUIGroupPeer.
     */
    private static final int sSetTabLocation = sFirstMethodIndex + 1;
    private static final int sSetSelected = sFirstMethodIndex + 2;

    /**
     * The tabbed pane, created once in the constructor; most methods that use it assert that it is
     * non-null.
     */
    private MJTabbedPane fTabgroup = null;
    /** Notification handler */
    private FigureNotificationHandlerImpl fNotificationHandler;
    
    /**
     * True while the peer itself changes the selection or adds or removes tabs;
     * UITabGroupChangeListener then fires no selection events. Written only on the event dispatch
     * thread.
     */
    private boolean fSuppressStateChangeEventsEDT;
    /**
     * Outermost component returned by getTopLevelComponent; it is null until first requested and
     * then holds fLightPanel.
     */
    private Container fParentContainer;
    /**
     * BorderLayout panel holding the tabbed pane; it becomes the pane's parent, which is why
     * doSetBackgroundColor colors it.
     */
    private MJPanel fLightPanel;
    /**
     * Set by dispose and cleared when getTopLevelComponent first builds the container; reported by
     * isDisposed.
     */
    private boolean fDisposed = false;

    public UITabGroupPeer() {
        super();
        if (fTabgroup == null) {
            try{   
                // invokeAndWait blocks until the pane exists, so fTabgroup is set once
                // construction returns. Any failure is logged instead, which leaves fTabgroup
                // null.
                AWTUtilities.invokeAndWait(new Runnable(){
                    public void run(){
                        createTabbedPane();
                    }
                });
            }catch(java.lang.Throwable e){
                Log.logThrowable(e);
            }
        }
    }
    
    /**
     * Only marks the peer as disposed; no Swing component is released or detached here.
     */
    @Override
    public void dispose() {
        fDisposed = true;
    }
    
    @Override
    public boolean isDisposed() {
        return fDisposed;
    }

    /**
     * Falls back to a new pane's own background when the look and feel defines no
     * TabbedPane.tabAreaBackground; getDefaultTabForeground does the same with
     * TabbedPane.foreground.
     */
    static Color getDefaultTabBackground() {
        Color bg = (Color) UIManager.get("TabbedPane.tabAreaBackground");
        if (bg!=null) {
            return bg;
        }
        return new MJTabbedPane().getBackground();
    }

    static Color getDefaultTabForeground() {
        Color fg = (Color) UIManager.get("TabbedPane.foreground");
        if (fg!=null) {
            return fg;
        }
        return new MJTabbedPane().getForeground();
    }

    @Override
    protected Component getTopLevelComponent() {
        // Lazy creation of fParentContainer
        assert fTabgroup!=null;
        // Builds the container only on the first call, so later calls return the same instance;
        // building it also clears the disposed flag.
        if (fParentContainer == null) {
            doInitializeTabgroup();
            fDisposed = false;
        }
        return fParentContainer;
    }

    private void doInitializeTabgroup(){
        // Must run only once; the assert guards against creating a second light panel.
        assert fLightPanel == null;
        fLightPanel = new MJPanel();
        fLightPanel.setLayout(new BorderLayout());
        fLightPanel.add(getUIComponent());
        // The flag passed to the factory is whether the platform is Macintosh, and it decides
        // which kind of container wraps the light panel.
        fParentContainer = HeavyweightLightweightContainerFactory.getUIComponentContainer(PlatformInfo.isMacintosh());
        fParentContainer.setLayout(new BorderLayout());
        fParentContainer.add(fLightPanel);        
    }
    
    
    protected JComponent getUIComponent() {
        assert fTabgroup!=null;
        return fTabgroup;
    }

    /**
     * The parent becomes the notification successor, so notifications handled here travel on to
     * it; removeComponent clears the successor before detaching.
     */
    public void addComponent(UIComponentParent parent, int componentIndex) {
        super.addComponent(parent, componentIndex);
        setNotificationSuccessor(parent);
    }

    public void removeComponent(UIComponentParent parent) {
        setNotificationSuccessor(null);
        super.removeComponent(parent);
    }

    private void addTab(String title, Icon icon, Component component, String tip) {
        assert(EventQueue.isDispatchThread());
        assert(fTabgroup!=null);
        ((JTabbedPane)getUIComponent()).addTab(title, icon, component, tip);
    }

    private void removeTab(Component component) {
        assert(EventQueue.isDispatchThread());
        assert(getUIComponent()!=null);
        getUIComponent().remove(component);
    }

    /**
     * Invalidates the pane and repaints the outer container; the repaint is skipped while the
     * container is null, that is, before getTopLevelComponent has run.
     */
    public void updateUI(){
    	if (fTabgroup!=null) {
    		fTabgroup.invalidate();
    	}
    	if (fParentContainer!=null) {
            fParentContainer.repaint();
    	}
    }

    /**
     * Queued through HGUtils.invokeLater; iTabPlacement goes straight to
     * JTabbedPane.setTabPlacement, so it takes JTabbedPane's TOP, BOTTOM, LEFT or RIGHT constants.
     */
    public void setTabLocation(final int iTabPlacement){
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTabLocation) {
            public void run() {
            	doSetTabLocation(iTabPlacement);
            	updateUI();
            }
        });
    }
    
    protected void doSetTabLocation(final int iTabPlacement) {
    	assert fTabgroup!=null;
    	assert EventQueue.isDispatchThread();
        fTabgroup.setTabPlacement(iTabPlacement);
    }

    //Selects the tab that holds the given child.
    public void setSelected(final TabGroupChild child){
        // Only queues the work; the selection happens later on the event dispatch thread in
        // doSetSelected.
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetSelected, 7, false) {
             public void run() {
                 doSetSelected(child);
             }
         });     
    }
    
    private void doSetSelected(final TabGroupChild child) {
    	assert (child!=null);
    	assert fTabgroup!=null;
    	assert EventQueue.isDispatchThread();
    	try {
    		// The flag is raised so that the model change does not reach selection listeners, and
    		// finally lowers it even if the lookup throws. A child whose tab component is not in
    		// the pane gives index -1 and leaves the selection unchanged.
    		setSuppressStateChangeEventsEDT(true);
    		int index = fTabgroup.indexOfComponent(child.getTabComponent());
    		if (index!=-1) {
    			fTabgroup.setSelectedIndex(index);
    		}
    	}
    	finally {
    		setSuppressStateChangeEventsEDT(false);
    	}
		updateUI();
    }

    private void setSuppressStateChangeEventsEDT(boolean suppressStateChangeEvents) {
    	// Asserts the event dispatch thread, so the suppression flag is written only there.
    	assert EventQueue.isDispatchThread();
       	fSuppressStateChangeEventsEDT = suppressStateChangeEvents;
    }
    
    private boolean isStateChangeSuppressed() {
    	return fSuppressStateChangeEventsEDT;
    }
    
    public void doSetVisible(boolean iVisible){
    	assert fTabgroup!=null;
    	assert EventQueue.isDispatchThread();
        fTabgroup.setVisible(iVisible);
        updateUI();
    }

    /**
     * Sets the bg color of the panel containing the tabgroup and of any viewport views.
     */
    protected void doSetBackgroundColor(Color userDataColor) {
        // The parent is fLightPanel once getTopLevelComponent has built it. Each direct child that
        // is a JViewport has its view recolored, and other children are left alone.
        fTabgroup.getParent().setBackground(userDataColor);
        Component[] components = fTabgroup.getComponents();
        for(int i = 0; i < components.length; i++) {
            if(components[i] instanceof JViewport) {
                ((JViewport) components[i]).getView().setBackground(userDataColor);
            }
        }
    }

    private void createTabbedPane() {
        if (fTabgroup==null) {
            fNotificationHandler = new FigureNotificationHandlerImpl();
            
            fTabgroup = new MJTabbedPane(JTabbedPane.TOP);
            // A press on a tab header is redispatched unchanged to that tab's component, so the
            // tab's own mouse listeners see it with coordinates still relative to the pane. A
            // press outside any tab (index -1) goes to fireUicomponentButton instead.
            fTabgroup.addMouseListener(new MouseAdapter() {
                public void mousePressed(final MouseEvent evt) {
                    Component cmp;
                    int index = fTabgroup.getUI().tabForCoordinate(fTabgroup,evt.getX(),evt.getY());
                    if (index == -1) {
                        fireUicomponentButton(evt);
                    }
                    else{
                        cmp = fTabgroup.getComponentAt(index);
                        cmp.dispatchEvent(evt);
                    }
                }
            });

            fNotificationHandler = new FigureNotificationHandlerImpl();
            UITabGroupChangeListener listener = new UITabGroupChangeListener();
            // Listens on the selection model, so every change of the selected index reaches the
            // listener, which then filters by the suppression flag.
            fTabgroup.getModel().addChangeListener(listener);
        }
    }

    /**
     * Turns model changes into a UITabGroupSelectionChangeEvent carrying the new selected index
     * and the pane, unless suppression is on.
     */
    public class UITabGroupChangeListener implements ChangeListener {
        public void stateChanged(ChangeEvent evt){
            SingleSelectionModel model = (SingleSelectionModel) evt.getSource();
            if (!isStateChangeSuppressed()) {
                fireSelectionChange(new UITabGroupSelectionChangeEvent(model.getSelectedIndex(), fTabgroup));
            }
        }
    }

    /** Removes a selection change listener. */
    public synchronized void removeSelectionChangeListener(UITabGroupSelectionChangeListener l) {
        fListenerList.remove(UITabGroupSelectionChangeListener.class, l);
    }

    /** Adds a selection change listener. */
    public synchronized void addSelectionChangeListener(UITabGroupSelectionChangeListener l) {
        fListenerList.add(UITabGroupSelectionChangeListener.class, l);
    }

    /** Notifies all selection change listeners. */
    protected void fireSelectionChange(UITabGroupSelectionChangeEvent aEvent) {
        // getListeners returns a fresh array, so a listener may add or remove listeners during the
        // loop without disturbing it.
        UITabGroupSelectionChangeListener[] listeners = (UITabGroupSelectionChangeListener[]) fListenerList.getListeners(UITabGroupSelectionChangeListener.class);
        for(int i1 = 0; i1 < listeners.length; i1++) {
            listeners[i1].selectionChanged(aEvent);
        }
    }   
    
    public JComponent getPrintableComponent(){
        return getUIComponent();
    }

    public JComponent getGUIDEView(){
    	return getUIComponent();
    }

    

    /** Returns true for uicomponents that use the lightWeight container implementation. */
    public boolean useLightWeightContainer() {
        return false;
    }

    /**
     * Together with doAddPostOperation, brackets tab insertion: suppression is on before the
     * insertion and off after it, so selection changes made by Swing while a tab is added do not
     * reach listeners. Both steps also refresh the UI.
     */
    @Override
    public void doAddPreOperation() {
    	setSuppressStateChangeEventsEDT(true);
    	updateUI();
    }

    @Override
    public void doAddPostOperation() {
    	setSuppressStateChangeEventsEDT(false);
    	updateUI();
    }

    /**
     * Same bracketing as the add pair, applied to tab removal.
     */
    @Override
    public void doRemovePreOperation() {
    	setSuppressStateChangeEventsEDT(true);
    	updateUI();  
    }

    @Override
    public void doRemovePostOperation() {
    	setSuppressStateChangeEventsEDT(false);
    	updateUI();
    }

    /**
     * The tab gets an empty title, no icon and no tooltip, and the child's background is matched
     * to the pane's. index is not consulted, so addTab appends the tab last. Title and tooltip
     * arrive later through notifications.
     */
    public void addUIcontrol(Component comp, int index) {
    	assert EventQueue.isDispatchThread();
        comp.setBackground(fTabgroup.getBackground());
        addTab("", null, comp, null);
    }

    /**
     * Removes the tab holding the given component.
     */
    public void removeUIcontrol(Component comp) {
    	assert EventQueue.isDispatchThread();
        removeTab(comp);
    }
    
    // UIComponentParent methods. Not supported in this class.
    public void postProcessAddUIcontrol(AbstractUicontrolPeer newPeer) {assert(false);}
    /**
     * These UIComponentParent operations are unsupported: each asserts false, so a call throws
     * AssertionError when assertions are enabled and otherwise does nothing.
     */
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer child) {assert(false);}
    public void replaceUIcontrol(AbstractUicontrolPeer oldPeer, AbstractUicontrolPeer newPeer) {assert(false);}
    public void addSceneServerPeer(JavaSceneServerPeer peer) {assert(false);}
    public void addFocusListener(FocusListener listener) {assert(false);}
    public void removeFocusListener(FocusListener listener) {assert(false);}
    

    /**
     * Forwards notifications to the succesor
     */
    public void handleNotification(FigureNotification notification) {
        // Each tab notification locates its tab with indexOfComponent on the notification's
        // component and applies the change to that tab.
        if(notification instanceof TabTitleChangedNotification) {
            handleTitleChangedNotification((TabTitleChangedNotification) notification);
        } else if(notification instanceof TabTooltipChangedNotification) {
            handleTooltipChangedNotification((TabTooltipChangedNotification) notification);
        } else if(notification instanceof TabEnableChangedNotification) {
            handleEnableChangedNotification((TabEnableChangedNotification) notification);
        } else if(notification instanceof TabBackgroundColorChangedNotification){
            handleBackgroundColorChangedNotification((TabBackgroundColorChangedNotification) notification);
        } else if(notification instanceof TabForegroundColorChangedNotification) {
            handleForegroundColorChangedNotification((TabForegroundColorChangedNotification) notification);
        }
        // Every notification, whether matched above or not, triggers updateUI and is then
        // forwarded to the successor handler.
        updateUI();
        fNotificationHandler.handleNotification(notification);
    }

    /**
     * Update the Tab with the new background color defined in the notification.
     * The source of this notification will typically be a 
     * UITabPeer.
     */
    private void handleBackgroundColorChangedNotification(TabBackgroundColorChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        // The color is applied only when the component is a tab of this pane.
        int tabIndex = fTabgroup.indexOfComponent(notification.getTab());
        if (tabIndex != -1) {
            fTabgroup.setBackgroundAt( tabIndex, notification.getBackgroundColor());
        }
    }
    
    /**
     * Update the Tab with the new foreground color defined in the notification.
     * The source of this notification will typically be a 
     * UITabPeer.
     */
    private void handleForegroundColorChangedNotification(TabForegroundColorChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        int tabIndex = fTabgroup.indexOfComponent(notification.getTab());
        if (tabIndex != -1) {
            fTabgroup.setForegroundAt(tabIndex, notification.getForegroundColor());   
        }
    }
    
    /**
     * Update the Tab with the new enabled state defined in the notification.
     * The source of this notification will typically be a 
     * UITabPeer.
     */
    private void handleEnableChangedNotification(TabEnableChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        int tabIndex = fTabgroup.indexOfComponent(notification.getTab());
        fTabgroup.setEnabledAt( tabIndex, notification.getEnable());
    }

    /**
     * Update the Tab with the new tooltip defined in the notification.
     * The source of this notification will typically be a 
     * UITabPeer.
     */
    private void handleTooltipChangedNotification(TabTooltipChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        fTabgroup.setToolTipTextAt( fTabgroup.indexOfComponent(notification.getTab()),
                notification.getTooltipString());
    }

    /**
     * Update the Tab with the new title defined in the notification.
     * The source of this notification will typically be a 
     * UITabPeer.
     */
    private void handleTitleChangedNotification(TabTitleChangedNotification notification) {
        assert EventQueue.isDispatchThread();
        fTabgroup.setTitleAt( fTabgroup.indexOfComponent(notification.getTab()),
                notification.getTitle());
    }

    /**
     * Both successor accessors delegate to fNotificationHandler, which holds the parent set in
     * addComponent.
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler successor) {
        fNotificationHandler.setNotificationSuccessor(successor);
    }

    public void validateFigure() {}

}
