/* Stand-in for the maker's window docking desktop class (not available): keeps its clients, shows each undocked in its own frame or docked in its group's container on one main frame, and tells the listeners. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentListener;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;

public class Desktop {

    /** What the desktop knows of one client. */
    private static class ClientState {
        DTLocation fLocation;
        boolean fOpened;
        boolean fHidden = true;
        boolean fDocked;
        boolean fMaximized;
        boolean fMinimized;
        boolean fFullScreen;
        DTSingleClientFrame fFrame;
        ComponentListener fFrameComponentListener;
        WindowListener fFrameWindowListener;
        Object fCloseTransaction;
        boolean fCloseDeferred;
    }

    private final Map<DTClient, ClientState> fClients = new LinkedHashMap<DTClient, ClientState>();
    private final Map<DTClient, List<DTClientListener>> fClientListeners = new HashMap<DTClient, List<DTClientListener>>();
    private final Map<String, List<DTGroupListener>> fGroupListeners = new HashMap<String, List<DTGroupListener>>();
    private final Map<String, JPanel> fGroupContainers = new LinkedHashMap<String, JPanel>();
    private DTFrame fMainFrame;
    private JTabbedPane fGroupTabs;

    public Desktop() {
    }

    // ---- main frame and groups ----

    /** Docking needs a main frame, which needs a screen. */
    public boolean hasMainFrame() {
        return !GraphicsEnvironment.isHeadless();
    }

    /** The frame holding the group containers of docked clients; made on first use. */
    public JFrame getMainFrame() {
        if (fMainFrame == null && hasMainFrame()) {
            fMainFrame = new DTFrame(this, "Desktop");
            fMainFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
            fGroupTabs = new JTabbedPane();
            fMainFrame.getContentPane().add(fGroupTabs, BorderLayout.CENTER);
            fMainFrame.setSize(800, 600);
            fMainFrame.addWindowListener(new WindowAdapter() {
                @Override
                public void windowClosing(WindowEvent e) {
                    for (String group : new ArrayList<String>(fGroupContainers.keySet())) {
                        fireGroupEvent(group, true);
                    }
                }
            });
        }
        return fMainFrame;
    }

    /** The container of the group's docked clients, or null if nothing was docked in it yet. */
    public Container getGroupContainer(String groupName) {
        return fGroupContainers.get(groupName);
    }

    public Insets getGroupContainerInsets(String groupName) {
        Container container = fGroupContainers.get(groupName);
        return container == null ? null : container.getInsets();
    }

    private JPanel getOrCreateGroupContainer(final String groupName) {
        JPanel container = fGroupContainers.get(groupName);
        if (container == null) {
            getMainFrame();
            container = new JPanel(new BorderLayout());
            container.setName(groupName);
            container.addComponentListener(new ComponentAdapter() {
                @Override
                public void componentMoved(ComponentEvent e) {
                    fireGroupEvent(groupName, false);
                }

                @Override
                public void componentResized(ComponentEvent e) {
                    fireGroupEvent(groupName, false);
                }
            });
            fGroupContainers.put(groupName, container);
            fGroupTabs.addTab(groupName == null ? "" : groupName, container);
        }
        return container;
    }

    public void addGroupListener(String groupName, DTGroupListener listener) {
        List<DTGroupListener> listeners = fGroupListeners.get(groupName);
        if (listeners == null) {
            listeners = new ArrayList<DTGroupListener>();
            fGroupListeners.put(groupName, listeners);
        }
        listeners.add(listener);
    }

    public void removeGroupListener(String groupName, DTGroupListener listener) {
        List<DTGroupListener> listeners = fGroupListeners.get(groupName);
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    private void fireGroupEvent(String groupName, boolean closing) {
        List<DTGroupListener> listeners = fGroupListeners.get(groupName);
        if (listeners == null) {
            return;
        }
        DTGroupEvent event = new DTGroupEvent(this);
        for (DTGroupListener listener : new ArrayList<DTGroupListener>(listeners)) {
            if (closing) {
                listener.groupClosing(event);
            } else {
                listener.groupRelocated(event);
            }
        }
    }

    /** Closes every client of the group. */
    public void closeGroupSingletons(String groupName) {
        for (DTClient client : new ArrayList<DTClient>(fClients.keySet())) {
            if (groupName.equals(client.fGroup)) {
                closeClient(client);
            }
        }
    }

    // ---- clients ----

    public boolean hasClient(DTClient client) {
        return fClients.containsKey(client);
    }

    /**
     * Registers the client; it shows when showClient or showClientHidden is called.
     * @param hidden the client starts hidden
     * @param location where it shows
     * @param temporary the registration only moves the client between desktops
     */
    public void addClient(DTClient client, String title, boolean hidden, DTLocation location, boolean temporary) {
        ClientState state = fClients.get(client);
        if (state == null) {
            state = new ClientState();
            fClients.put(client, state);
        }
        state.fHidden = hidden;
        state.fLocation = DTLocation.clone(location);
        client.fDesktop = this;
        if (client.fTitle == null) {
            client.fTitle = title;
        }
    }

    /** Takes the client off the desktop without events. */
    public void removeClient(DTClient client) {
        ClientState state = fClients.remove(client);
        if (state != null) {
            detach(client, state);
        }
        if (client.fDesktop == this) {
            client.fDesktop = null;
        }
    }

    /** Closes the client: its window goes and the listeners hear CLOSED. */
    public void closeClient(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return;
        }
        detach(client, state);
        fClients.remove(client);
        fireClientEvent(client, DTClientEvent.CLOSED, null);
        if (client.fDesktop == this) {
            client.fDesktop = null;
        }
    }

    private void detach(DTClient client, ClientState state) {
        if (state.fFrame != null) {
            releaseFrame(state, false);
        }
        if (state.fDocked) {
            removeFromContainer(client);
        }
        state.fOpened = false;
        state.fHidden = true;
    }

    private static void removeFromContainer(DTClient client) {
        Container container = client.getParent();
        if (container != null) {
            container.remove(client);
            container.validate();
            container.repaint();
        }
    }

    public void showClient(DTClient client, DTLocation location, boolean activate) {
        show(client, location, activate, true);
    }

    /** Shows the client's window laid out but not visible. */
    public void showClientHidden(DTClient client, DTLocation location, boolean activate) {
        show(client, location, activate, false);
    }

    private void show(DTClient client, DTLocation location, boolean activate, boolean visible) {
        ClientState state = fClients.get(client);
        if (state == null) {
            addClient(client, client.fTitle, !visible, location, false);
            state = fClients.get(client);
        }
        if (location != null) {
            state.fLocation = DTLocation.clone(location);
        }
        boolean docked = state.fLocation != null && state.fLocation.isDocked() && client.isDockable() && hasMainFrame();
        boolean firstOpen = !state.fOpened;
        if (docked) {
            if (state.fFrame != null) {
                detach(client, state);
            }
            JPanel container = getOrCreateGroupContainer(client.fGroup);
            if (client.getParent() != container) {
                container.add(client, BorderLayout.CENTER);
                container.validate();
            }
            state.fDocked = true;
            if (visible) {
                fGroupTabs.setSelectedComponent(container);
                fMainFrame.setVisible(true);
            }
        } else {
            DTSingleClientFrame frame = state.fFrame;
            if (frame == null) {
                frame = client instanceof DTClientBase
                    ? ((DTClientBase) client).createFrame(this, client.fTitle)
                    : new DTSingleClientFrame(this, client.fTitle);
                state.fFrame = frame;
                frame.setClient(client);
                listenToFrame(client, state, frame);
            }
            state.fDocked = false;
            Rectangle bounds = state.fLocation == null ? null : state.fLocation.getFrameBounds();
            if (bounds != null && bounds.width > 0 && bounds.height > 0) {
                frame.setBounds(bounds);
            } else {
                frame.pack();
                if (bounds != null) {
                    frame.setLocation(bounds.x, bounds.y);
                }
            }
            if (visible) {
                frame.setVisible(true);
                if (activate && frame.isUsingToFront()) {
                    frame.toFront();
                }
            } else {
                frame.addNotify();
                frame.validate();
            }
        }
        state.fOpened = true;
        state.fHidden = !visible;
        if (firstOpen) {
            fireClientEvent(client, DTClientEvent.OPENED, null);
        }
    }

    /** Takes the client out of its frame and disposes it; a temporary dispose keeps the frame for reuse. */
    private void releaseFrame(ClientState state, boolean temporary) {
        DTSingleClientFrame frame = state.fFrame;
        state.fFrame = null;
        frame.removeComponentListener(state.fFrameComponentListener);
        frame.removeWindowListener(state.fFrameWindowListener);
        state.fFrameComponentListener = null;
        state.fFrameWindowListener = null;
        frame.setClient(null);
        frame.fIsTemporaryDispose = temporary;
        try {
            frame.dispose();
        } finally {
            frame.fIsTemporaryDispose = false;
        }
    }

    private void listenToFrame(final DTClient client, ClientState state, final DTSingleClientFrame frame) {
        state.fFrameComponentListener = new ComponentAdapter() {
            @Override
            public void componentMoved(ComponentEvent e) {
                fireClientEvent(client, DTClientEvent.RELOCATED, getClientLocation(client));
            }

            @Override
            public void componentResized(ComponentEvent e) {
                fireClientEvent(client, DTClientEvent.RESIZED, getClientLocation(client));
            }
        };
        state.fFrameWindowListener = new WindowAdapter() {
            @Override
            public void windowActivated(WindowEvent e) {
                fireClientEvent(client, DTClientEvent.ACTIVATED, null);
            }

            @Override
            public void windowDeactivated(WindowEvent e) {
                fireClientEvent(client, DTClientEvent.DEACTIVATED, null);
            }

            @Override
            public void windowClosing(WindowEvent e) {
                requestClose(client);
            }

            @Override
            public void windowClosed(WindowEvent e) {
                ClientState state = fClients.get(client);
                if (state != null && state.fFrame == frame) {
                    closeClient(client);
                }
            }
        };
        frame.addComponentListener(state.fFrameComponentListener);
        frame.addWindowListener(state.fFrameWindowListener);
    }

    /** A user's close: the listeners hear CLOSING and may defer or veto it. */
    private void requestClose(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return;
        }
        Object transaction = new Object();
        state.fCloseTransaction = transaction;
        state.fCloseDeferred = false;
        fireClientEvent(client, DTClientEvent.CLOSING, transaction);
        if (state.fCloseTransaction == transaction && !state.fCloseDeferred) {
            closeClient(client);
        }
    }

    void deferClose(DTClient client) {
        ClientState state = fClients.get(client);
        if (state != null) {
            state.fCloseDeferred = true;
        }
    }

    void approveClose(DTClient client, Object transaction) {
        ClientState state = fClients.get(client);
        if (state != null && state.fCloseTransaction == transaction) {
            state.fCloseTransaction = null;
            closeClient(client);
        }
    }

    void vetoClose(DTClient client, Object transaction) {
        ClientState state = fClients.get(client);
        if (state != null && state.fCloseTransaction == transaction) {
            state.fCloseTransaction = null;
        }
    }

    /** The client's title, icon, toolbars or menu bar changed. */
    void clientChanged(DTClient client) {
        ClientState state = fClients.get(client);
        if (state != null && state.fFrame != null) {
            state.fFrame.updateFromClient();
        }
    }

    public void hideClient(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return;
        }
        if (state.fFrame != null) {
            state.fFrame.setVisible(false);
        } else if (state.fDocked) {
            removeFromContainer(client);
        }
        state.fHidden = true;
    }

    public boolean isClientShowing(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null || !state.fOpened || state.fHidden) {
            return false;
        }
        return state.fFrame != null ? state.fFrame.isVisible() : client.isShowing();
    }

    public boolean isClientHidden(DTClient client) {
        ClientState state = fClients.get(client);
        return state != null && state.fOpened && state.fHidden;
    }

    public boolean isClientDocked(DTClient client) {
        ClientState state = fClients.get(client);
        return state != null && state.fDocked;
    }

    /** Where the client is now; null when it is not open. */
    public DTLocation getClientLocation(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null || !state.fOpened) {
            return null;
        }
        if (state.fDocked) {
            Rectangle bounds = client.getBounds();
            return DTLocation.createInternal(bounds, state.fMaximized);
        }
        if (state.fFrame != null) {
            return DTLocation.createExternal(state.fFrame.getBounds(), state.fFrame.isMaximized());
        }
        return DTLocation.clone(state.fLocation);
    }

    /** Moves an undocked client. */
    public void setClientLocation(DTClient client, DTLocation location) {
        ClientState state = fClients.get(client);
        if (state == null || location == null) {
            return;
        }
        state.fLocation = DTLocation.clone(location);
        if (state.fFrame != null && !location.isDocked()) {
            Rectangle bounds = location.getFrameBounds();
            if (bounds.width > 0 && bounds.height > 0) {
                state.fFrame.setBounds(bounds);
            } else {
                state.fFrame.setLocation(bounds.x, bounds.y);
            }
        }
    }

    public void setClientDocked(DTClient client, boolean docked) {
        ClientState state = fClients.get(client);
        if (state == null || state.fDocked == docked || (docked && (!client.isDockable() || !hasMainFrame()))) {
            return;
        }
        boolean visible = !state.fHidden;
        fireClientEvent(client, docked ? DTClientEvent.DOCKING : DTClientEvent.UNDOCKING, null);
        if (docked) {
            Rectangle size = state.fFrame != null ? state.fFrame.getBounds() : client.getBounds();
            if (state.fFrame != null) {
                releaseFrame(state, true);
            }
            show(client, DTLocation.createInternal(size.width, size.height), true, visible);
        } else {
            removeFromContainer(client);
            state.fDocked = false;
            DTLocation external = state.fLocation != null && !state.fLocation.isDocked()
                ? state.fLocation
                : DTLocation.createExternal(100, 100, client.getWidth(), client.getHeight());
            show(client, external, true, visible);
        }
        fireClientEvent(client, docked ? DTClientEvent.DOCKED : DTClientEvent.UNDOCKED, null);
    }

    /** The frame holding the client: its own when undocked, the main frame when docked. */
    public DTFrame getContainingFrame(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return null;
        }
        return state.fDocked ? fMainFrame : state.fFrame;
    }

    /** The insets around a docked client in its container. */
    public Insets getInternalFrameInsets(DTClient client) {
        Container parent = client.getParent();
        return parent == null ? new Insets(0, 0, 0, 0) : parent.getInsets();
    }

    public void setClientSelected(DTClient client, boolean selected) {
        ClientState state = fClients.get(client);
        if (state == null || !selected) {
            return;
        }
        if (state.fFrame != null) {
            state.fFrame.toFront();
        } else if (state.fDocked && fMainFrame != null) {
            Container container = client.getParent();
            if (container != null) {
                fGroupTabs.setSelectedComponent(container);
            }
            fMainFrame.toFront();
        }
        client.requestFocusInWindow();
    }

    public boolean isClientSelected(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return false;
        }
        if (state.fFrame != null) {
            return state.fFrame.isActive();
        }
        return state.fDocked && fMainFrame != null && fMainFrame.isActive()
            && fGroupTabs.getSelectedComponent() == client.getParent();
    }

    public boolean isClientFullScreen(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return false;
        }
        return state.fFrame != null ? state.fFrame.isFullScreen() : state.fFullScreen;
    }

    public void setClientFullScreen(DTClient client, boolean fullScreen) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return;
        }
        state.fFullScreen = fullScreen;
        if (state.fFrame != null) {
            state.fFrame.setFullScreen(fullScreen);
        } else if (state.fDocked && fMainFrame != null) {
            fMainFrame.setFullScreen(fullScreen);
        }
    }

    public boolean isClientMaximized(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return false;
        }
        return state.fFrame != null ? state.fFrame.isMaximized() : state.fMaximized;
    }

    public void setClientMaximized(DTClient client, boolean maximized) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return;
        }
        state.fMaximized = maximized;
        if (state.fFrame != null) {
            state.fFrame.setMaximized(maximized);
        }
    }

    public boolean isClientMinimized(DTClient client) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return false;
        }
        return state.fFrame != null ? state.fFrame.isMinimized() : state.fMinimized;
    }

    public void setClientMinimized(DTClient client, boolean minimized) {
        ClientState state = fClients.get(client);
        if (state == null) {
            return;
        }
        state.fMinimized = minimized;
        if (state.fFrame != null) {
            state.fFrame.setMinimized(minimized);
        } else if (state.fDocked && fMainFrame != null) {
            fMainFrame.setExtendedState(minimized ? Frame.ICONIFIED : Frame.NORMAL);
        }
    }

    // ---- client listeners ----

    public void addClientListener(DTClient client, DTClientListener listener) {
        List<DTClientListener> listeners = fClientListeners.get(client);
        if (listeners == null) {
            listeners = new ArrayList<DTClientListener>();
            fClientListeners.put(client, listeners);
        }
        listeners.add(listener);
    }

    public void removeClientListener(DTClient client, DTClientListener listener) {
        List<DTClientListener> listeners = fClientListeners.get(client);
        if (listeners != null) {
            listeners.remove(listener);
            if (listeners.isEmpty()) {
                fClientListeners.remove(client);
            }
        }
    }

    private void fireClientEvent(DTClient client, int type, Object data) {
        List<DTClientListener> listeners = fClientListeners.get(client);
        if (listeners == null) {
            return;
        }
        DTClientEvent event = new DTClientEvent(this, client, type, data);
        for (DTClientListener listener : new ArrayList<DTClientListener>(listeners)) {
            switch (type) {
            case DTClientEvent.ACTIVATED: listener.clientActivated(event); break;
            case DTClientEvent.DEACTIVATED: listener.clientDeactivated(event); break;
            case DTClientEvent.DOCKING: listener.clientDocking(event); break;
            case DTClientEvent.DOCKED: listener.clientDocked(event); break;
            case DTClientEvent.UNDOCKING: listener.clientUndocking(event); break;
            case DTClientEvent.UNDOCKED: listener.clientUndocked(event); break;
            case DTClientEvent.RELOCATED: listener.clientRelocated(event); break;
            case DTClientEvent.RESIZED: listener.clientResized(event); break;
            case DTClientEvent.OPENED: listener.clientOpened(event); break;
            case DTClientEvent.CLOSING: listener.clientClosing(event); break;
            case DTClientEvent.CLOSED: listener.clientClosed(event); break;
            default: break;
            }
        }
    }
}
