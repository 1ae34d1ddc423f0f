/*
 * Wraps a Swing tabbed pane as the peer for a tab group. The constructor builds the pane and its
 * listeners on the event dispatch thread, and the first call to getTopLevelComponent places it in
 * a lightweight panel inside a platform-dependent container. Child tabs become tabs of the pane,
 * and tab notifications for title, tooltip, enable state and colors are applied to the matching
 * tab by its index and then passed on to the notification handler. Selection changes in the pane's
 * model become selection change events unless the suppression flag is raised, as it is around
 * programmatic selection and around tab add or remove operations. Mouse events on the pane go to
 * the tab under the cursor, or to the component's button handling when no tab is there.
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
import com.mathworks.hg.peer.UIComponentParentWithLayout;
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
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SingleSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.TabbedPaneUI;

public class UITabGroupPeer extends AbstractUIContainerPeer implements UIComponentParentWithLayout {

    /**
     * Method numbers continue after the last index of AbstractUIGroupPeer, so these constants take
     * the next slots; for example, if that call returned 20, sSetTabLocation would be 21 and
     * sSetSelected 22.
     */
    private static final int sFirstMethodIndex = AbstractUIGroupPeer.getLastMethodIndex();

    // Methods for UITabGroup
    private static final int sSetTabLocation = sFirstMethodIndex + 1;

    private static final int sSetSelected = sFirstMethodIndex + 2;

    /**
     * Created with fTabgroup in createTabbedPane; it holds the successor that receives every
     * notification after handleNotification has applied it to the pane.
     */
    private FigureNotificationHandlerImpl fNotificationHandler;

    /**
     * Built on the event dispatch thread by the constructor; most methods assert that it is
     * non-null before use.
     */
    private JTabbedPane fTabgroup = null;

    /**
     * Platform-dependent container that holds fLightPanel; it stays null until
     * getTopLevelComponent first calls createPeerComponent.
     */
    private Container fParentContainer;

    /**
     * While true, UITabGroupChangeListener fires no selection change event; it is written only on
     * the event dispatch thread.
     */
    private boolean fSuppressStateChangeEventsEDT;

    /**
     * Set by dispose and cleared again when createPeerComponentImpl rebuilds the peer component.
     */
    private boolean fDisposed = false;

    /** Lightweight panel holding the tab group inside the parent container. */
    private MJPanel fLightPanel;

    /**
     * Builds the pane synchronously on the event dispatch thread, so fTabgroup is normally ready
     * when the constructor returns; a failure is only logged and may leave fTabgroup null.
     */
    public UITabGroupPeer() {
        super();

        if (fTabgroup == null) {
            try {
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

    public boolean isDisposed() {
        return fDisposed;
    }

    public void dispose() {
        super.dispose();
        fDisposed = true;
    }

    /**
     * Uses the look and feel's tab area background, and falls back to the background of a newly
     * built tabbed pane when the look and feel gives none.
     */
    static Color getDefaultTabBackground() {
        final Color bg = (Color) UIManager.get("TabbedPane.tabAreaBackground");
        if (bg == null) {
            return new MJTabbedPane().getBackground();
        }
        return bg;
    }

    /**
     * Same fallback as the background: the look and feel value first, else a new tabbed pane's
     * foreground.
     */
    static Color getDefaultTabForeground() {
        final Color fg = (Color) UIManager.get("TabbedPane.foreground");
        if (fg == null) {
            return new MJTabbedPane().getForeground();
        }
        return fg;
    }

    /**
     * After the first call builds the container, later calls return the same fParentContainer.
     */
    @Override
    protected Component getTopLevelComponent() {
        assert fTabgroup != null;

        // The peer component is created lazily here, on first request,
        // rather than in doInitializeTabgroup.
        if (fParentContainer == null) {
            createPeerComponent();
        }
        return fParentContainer;
    }

    /**
     * Runs doInitializeTabgroup synchronously on the event dispatch thread and logs any failure,
     * then marks the peer as not disposed.
     */
    @Override
    protected void createPeerComponentImpl() {
        try {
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

    /**
     * Runs once on the event dispatch thread; the assert on fLightPanel catches a second
     * initialization. The nesting is container, then fLightPanel, then the tabbed pane, each in
     * the center of a BorderLayout so that it fills its parent.
     */
    private void doInitializeTabgroup() {
        assert SwingUtilities.isEventDispatchThread() : "Must call doInitializeTabgroup on the EDT.";
        assert fLightPanel == null;

        // The tab group is wrapped in a lightweight panel, which is placed
        // in a platform-dependent container.
        fLightPanel = new MJPanel();
        fLightPanel.setLayout(new BorderLayout());
        fLightPanel.add(getUIComponent());

        // The Macintosh check decides which kind of container the factory returns.
        fParentContainer = HeavyweightLightweightContainerFactory.getUIComponentContainer(PlatformInfo.isMacintosh());
        fParentContainer.setLayout(new BorderLayout());
        fParentContainer.add(fLightPanel);
    }

    protected JComponent getUIComponent() {
        assert fTabgroup != null;
        return fTabgroup;
    }

    /**
     * The component passed in becomes the notification successor before the base class adds it, so
     * notifications handled here then go on to it; removeComponent clears the successor again.
     */
    @Override
    public void addComponent(UIComponentParentWithLayout component, int iIndex) {
        this.setNotificationSuccessor(component);
        super.addComponent(component, iIndex);
    }

    @Override
    public void removeComponent(UIComponentParentWithLayout component) {
        this.setNotificationSuccessor(null);
        super.removeComponent(component);
    }

    /**
     * Appends the component as the last tab with the given title, icon and tooltip; callers must
     * be on the event dispatch thread.
     */
    private void addTab(final String title, final Icon icon, final Component component,
                        final String tip) {
        assert EventQueue.isDispatchThread();
        assert fTabgroup != null;
        ((JTabbedPane) getUIComponent()).addTab(title, icon, component, tip);
    }

    private void removeTab(final Component component) {
        assert EventQueue.isDispatchThread();
        assert getUIComponent() != null;
        getUIComponent().remove(component);
    }

    /**
     * Invalidates the pane and repaints the container, skipping either step while its object is
     * still null.
     */
    public void updateUI() {
        if (fTabgroup != null) {
            fTabgroup.invalidate();
        }
        if (fParentContainer != null) {
            fParentContainer.repaint();
        }
    }

    /**
     * Queues the change under method number sSetTabLocation; the value goes to
     * JTabbedPane.setTabPlacement, which accepts the SwingConstants TOP, BOTTOM, LEFT or RIGHT
     * values.
     */
    public void setTabLocation(final int iTabPlacement) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetTabLocation) {
            public void run() {
                doSetTabLocation(iTabPlacement);
                updateUI();
            }
        });
    }

    protected void doSetTabLocation(final int iTabPlacement) {
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();

        fTabgroup.setTabPlacement(iTabPlacement);
    }

    public void setSelected(final TabGroupChild component) {
        HGUtils
                .invokeLater(new HGPeerRunnable(this, sSetSelected,
                        7, false) {
                    public void run() {
                        doSetSelected(component);
                    }
                });
    }

    /**
     * Selects the tab whose component is the child's tab component while events are suppressed, so
     * a programmatic selection fires no selection change event. The finally block clears the flag
     * even if the lookup or the selection throws.
     */
    private void doSetSelected(final TabGroupChild component) {
        assert component != null;
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        try {
            setSuppressStateChangeEventsEDT(true);
            int index = fTabgroup.indexOfComponent(component.getTabComponent());
            // -1 when the tab is not part of this tab group
            if (index != -1) {
                fTabgroup.setSelectedIndex(index);
            }
        } finally {
            setSuppressStateChangeEventsEDT(false);
        }
        updateUI();
    }

    private void setSuppressStateChangeEventsEDT(final boolean shouldSuppress) {
        assert EventQueue.isDispatchThread();
        fSuppressStateChangeEventsEDT = shouldSuppress;
    }

    private boolean isStateChangeSuppressed() {
        return fSuppressStateChangeEventsEDT;
    }

    /**
     * Shows or hides the tabbed pane itself, then refreshes layout and paint.
     */
    public void doSetVisible(boolean iIsVisible) {
        assert fTabgroup != null;
        assert EventQueue.isDispatchThread();
        fTabgroup.setVisible(iIsVisible);
        updateUI();
    }

    /**
     * The color goes to the pane's parent, which is fLightPanel once initialized, not to the pane.
     * The loop then colors the view of each JViewport that is a direct child of the pane.
     */
    @Override
    protected void doSetBackgroundColor(Color iBgColor) {
        fTabgroup.getParent().setBackground(iBgColor);

        // Also apply the color to the views of any viewports inside the tab pane.
        Component[] components = fTabgroup.getComponents();
        for (int i = 0; i < components.length; i++) {
            if (components[i] instanceof JViewport) {
                ((JViewport) components[i]).getView().setBackground(iBgColor);
            }
        }
    }

    /**
     * Builds the pane with tabs on top, adds mouse forwarding, and attaches the selection listener
     * to the pane's model; the null check makes a second call do nothing.
     */
    private void createTabbedPane() {
        if (fTabgroup == null) {
            fNotificationHandler = new FigureNotificationHandlerImpl();
            fTabgroup = new MJTabbedPane(SwingConstants.TOP);
            addJavaEventListeners();
            //   Add a listener to the selection model to fire the
            //   selection changed event
            UITabGroupChangeListener l = new UITabGroupChangeListener();
            SingleSelectionModel m = fTabgroup.getModel();
            m.addChangeListener(l);
        }
    }

    /**
     * One handler object is registered both as mouse listener and as mouse motion listener.
     */
    private void addJavaEventListeners() {
        assert fTabgroup != null;
        final TabGroupMouseEventHandler eventHandler = new TabGroupMouseEventHandler();
        fTabgroup.addMouseListener(eventHandler);
        fTabgroup.addMouseMotionListener(eventHandler);
    }

    /**
     * Press, release, drag and move events go through handleAndDispatchMouseEvents; click, enter
     * and exit keep MouseAdapter's empty defaults.
     */
    private class TabGroupMouseEventHandler extends MouseAdapter implements MouseMotionListener {

        public void mousePressed(final MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }

        public void mouseReleased(final MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }

        public void mouseDragged(final MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }

        public void mouseMoved(final MouseEvent e) {
            handleAndDispatchMouseEvents(e);
        }
    }

    /**
     * This method is called when Java receives a mouse event. It is responsible for making sure
     * that the event gets to the appropriate tab. If the event did not occur on a tab, we treat
     * it as a button on the uicomponent.
     */
    private void handleAndDispatchMouseEvents(final MouseEvent e) {
        TabbedPaneUI ui = fTabgroup.getUI();
        // The UI delegate maps the event point to a tab index, or to -1 outside every tab; for
        // example, a press inside the second tab's label gives 1, and the event is sent to the
        // component at index 1.
        int tab = ui.tabForCoordinate(fTabgroup, e.getX(), e.getY());
        if (tab == -1) {
            // Not over any tab.
            fireUicomponentButton(e);
        } else {
            fTabgroup.getComponentAt(tab).dispatchEvent(e);
        }
    }

    /**
     * Removes a listener for selections in this tab group.
     */
    public synchronized void removeSelectionChangeListener(UITabGroupSelectionChangeListener iL) {
        fListenerList.remove(UITabGroupSelectionChangeListener.class, iL);
    }

    /**
     * Adds a listener for selections in this tab group.
     */
    public synchronized void addSelectionChangeListener(UITabGroupSelectionChangeListener iL) {
        fListenerList.add(UITabGroupSelectionChangeListener.class, iL);
    }

    /**
     * Fires a selection change message.
     */
    protected void fireSelectionChange(UITabGroupSelectionChangeEvent iE) {
        // Takes the current array of selection listeners and calls each in turn on the calling
        // thread, so a listener added during delivery does not receive this event.
        Object[] listeners = fListenerList.getListeners(UITabGroupSelectionChangeListener.class);
        for (Object listener : listeners) {
            ((UITabGroupSelectionChangeListener) listener).selectionChanged((iE));
        }
    }

    /** Fulfilling the interface. */
    public JComponent getPrintableComponent() {
        return getUIComponent();
    }

    /** Fulfilling the interface. */
    public JComponent getGUIDEView() {
        return getUIComponent();
    }

    /**
     * Always false, so this group does not ask for a lightweight container.
     */
    public boolean useLightWeightContainer() {
        return false;
    }

    /**
     * The add and remove pre-operations raise the suppression flag and the post-operations lower
     * it, so selection changes the pane makes while tabs are inserted or removed fire no event;
     * each pair must be called in order on the event dispatch thread.
     */
    public void doAddPreOperation() {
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

    /**
     * Each control is appended as the last tab with an empty title and no icon or tooltip, and it
     * takes the pane's background.
     */
    public void addUIcontrol(final Component iComponent, int iIndex) {
        assert EventQueue.isDispatchThread();
        // Match the background of the tab group.
        iComponent.setBackground(fTabgroup.getBackground());
        addTab("", null, iComponent, null);
    }

    public void removeUIcontrol(final Component iComponent) {
        assert EventQueue.isDispatchThread();
        removeTab(iComponent);
    }

    /**
     * Delegates to the position handler supplied by the base class.
     */
    public Dimension getClientAreaSize() {
        return getPositionHandler().getClientAreaSize();
    }

    /**
     * Only the five tab notification types change the pane, each by looking up the tab's index.
     * Every notification, of any type, then triggers updateUI and is passed to
     * fNotificationHandler.
     */
    public void handleNotification(FigureNotification iNotification) {
        if (iNotification instanceof TabTitleChangedNotification) {
            handleTitleChangedNotification((TabTitleChangedNotification) iNotification);
        } else if (iNotification instanceof TabTooltipChangedNotification) {
            handleTooltipChangedNotification((TabTooltipChangedNotification) iNotification);
        } else if (iNotification instanceof TabEnableChangedNotification) {
            handleEnableChangedNotification((TabEnableChangedNotification) iNotification);
        } else if (iNotification instanceof TabBackgroundColorChangedNotification) {
            handleBackgroundColorChangedNotification((TabBackgroundColorChangedNotification) iNotification);
        } else if (iNotification instanceof TabForegroundColorChangedNotification) {
            handleForegroundColorChangedNotification((TabForegroundColorChangedNotification) iNotification);
        }

        this.updateUI();

        fNotificationHandler.handleNotification(iNotification);
    }

    /**
     * The notification's tab must already be in this pane, because its position comes from
     * indexOfComponent and is passed straight to the pane; the four handlers below follow the same
     * pattern.
     */
    private void handleBackgroundColorChangedNotification(
            TabBackgroundColorChangedNotification iNotification) {
        assert EventQueue.isDispatchThread();
        final int index = fTabgroup.indexOfComponent(iNotification.getTab());
        fTabgroup.setBackgroundAt(index, iNotification.getBackgroundColor());
    }

    private void handleForegroundColorChangedNotification(
            TabForegroundColorChangedNotification iNotification) {
        assert EventQueue.isDispatchThread();
        final int index = fTabgroup.indexOfComponent(iNotification.getTab());
        fTabgroup.setForegroundAt(index, iNotification.getForegroundColor());
    }

    private void handleEnableChangedNotification(TabEnableChangedNotification iNotification) {
        assert EventQueue.isDispatchThread();
        fTabgroup.setEnabledAt(fTabgroup.indexOfComponent(iNotification.getTab()),
                iNotification.getEnable());
    }

    private void handleTooltipChangedNotification(TabTooltipChangedNotification iNotification) {
        assert EventQueue.isDispatchThread();
        fTabgroup.setToolTipTextAt(fTabgroup.indexOfComponent(iNotification.getTab()),
                iNotification.getTooltipString());
    }

    private void handleTitleChangedNotification(TabTitleChangedNotification iNotification) {
        assert EventQueue.isDispatchThread();
        fTabgroup.setTitleAt(fTabgroup.indexOfComponent(iNotification.getTab()),
                iNotification.getTitle());
    }

    /**
     * The successor is stored in fNotificationHandler, so it is unavailable until createTabbedPane
     * has run.
     */
    public FigureNotificationHandler getNotificationSuccessor() {
        return fNotificationHandler.getNotificationSuccessor();
    }

    public void setNotificationSuccessor(FigureNotificationHandler newSuccessor) {
        fNotificationHandler.setNotificationSuccessor(newSuccessor);
    }

    /**
     * With assertions enabled, any call to this or to the other assert-false methods below fails
     * with AssertionError; otherwise the call does nothing.
     */
    public void postProcessRemoveUIcontrol(AbstractUicontrolPeer iComponent) {
        assert false;
    }

    public void replaceUIcontrol(AbstractUicontrolPeer iOldChild, AbstractUicontrolPeer iNewChild) {
        assert false;
    }

    public void addSceneServerPeer(JavaSceneServerPeer iComponent) {
        assert false;
    }

    /**
     * Intentionally empty, so validating a figure has no effect on a tab group.
     */
    public void validateFigure() {
    }

    public void addFocusListener(FocusListener listener) {
        assert false;
    }

    public void removeFocusListener(FocusListener listener) {
        assert false;
    }

    public void postProcessAddUIcontrol(AbstractUicontrolPeer iComponent) {
        assert false;
    }

    /**
     * This class listens for events that correspond to the selection of a new tab and it notifies
     * selection change listeners.
     */
    public class UITabGroupChangeListener implements ChangeListener {

        /**
         * Reads the new index from the model that fired the event, which is -1 when no tab is
         * selected. Unless suppression is on, it fires a selection change event carrying that
         * index and the pane.
         */
        public void stateChanged(final ChangeEvent ce) {
            final SingleSelectionModel ssm = (SingleSelectionModel) ce.getSource();
            if (!isStateChangeSuppressed()) {
                UITabGroupSelectionChangeEvent e;
                e = new UITabGroupSelectionChangeEvent(ssm.getSelectedIndex(), fTabgroup);
                fireSelectionChange(e);
            }
        }
    }

}
