/*
 * Peer for a figure toolbar. Public calls log a message on the caller's thread and then queue the
 * matching do* work through HGUtils.invokeLater, where a hidden MJToolBar is created, filled,
 * shown or hidden, and attached to or detached from the parent FigurePeer. A static initializer
 * measures a dummy toolbar and button on the event dispatch thread to get the shared minimum sizes
 * that every toolbar and tool button uses. Method ids 0 to 5 name the queued operations;
 * subclasses continue the numbering after getLastMethodIndex.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicBorders;

public class ToolbarPeer implements HGPeerQueueUser {

    /**
     * Stays null until the queued doCreateToolbarPeer runs; doAdd, doRemove and doRemoveToolbar
     * skip their work while it is null.
     */
    MJToolBar fToolBar;
    FigurePeer fParentFigure = null;    // parent figure in containment hierarchy
    /**
     * Used only inside the static initializer, to measure the default toolbar and tool-button
     * sizes.
     */
    private static MJToolBar sDummyToolbar;
    private static MJButton sDummyButton;
    /**
     * Stays null until the static initializer's runnable has run on the event dispatch thread.
     */
    private static Dimension sToolbarMinimumSize;
    private static Dimension sToolButtonMinimumSize;
    /**
     * Assigned only when PlatformInfo.isVersion14 is true; otherwise configureToolbar leaves the
     * look and feel border in place.
     */
    private static Border sToolbarBorder = null;

    /**
     * Ids run from 0 to 5. Subclasses such as ToolToggleButtonPeer start their own ids at
     * getLastMethodIndex() + 1, so reordering these shifts theirs too.
     */
    private static final int sFirstMethodIndex = 0;
    protected static final int sAddToolbarView         = sFirstMethodIndex;
    protected static final int sRemoveToolbarView      = sFirstMethodIndex + 1;
    protected static final int sSetToolbarVisible      = sFirstMethodIndex + 2;
    protected static final int sCreateToolbarPeer      = sFirstMethodIndex + 3;
    protected static final int sAddToolbarComponent    = sFirstMethodIndex + 4;
    protected static final int sRemoveToolbarComponent = sFirstMethodIndex + 5;
    private static final int sLastMethodIndex = sRemoveToolbarComponent;
    /**
     * Indexed by id - sFirstMethodIndex, so the order must match the constants above.
     */
    private static final String[] sLogMessages = { 
        "addToolbar", "removeToolbar", "setToolbarVisible", "createToolbar", "addToolbarComponent", "removeToolbarComponent"
    };
    
    static {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                assert SwingUtilities.isEventDispatchThread();

                sDummyToolbar = new MJToolBar();
                // While sToolbarMinimumSize is still null, configureToolbar calls
                // setPreferredSize(null), which leaves the preferred size computed from contents.
                // That lets the measurement below reflect the dummy button.
                ToolbarPeer.configureToolbar(sDummyToolbar);
                sDummyButton = new MJButton(new ImageIcon(ToolbarPeer.class.getResource("resources/dummy.gif")));
                ToolbarPeer.configureButton(sDummyButton);
                // The minimum tool insets make the measured button as small as a real tool button.
                sDummyButton.setMargin(AbstractToolbuttonPeer.sMinimumToolInsets);
                sDummyToolbar.add(sDummyButton);
                sToolbarMinimumSize = sDummyToolbar.getPreferredSize();
                sToolButtonMinimumSize = sDummyButton.getPreferredSize();

                // Makes the tool-button size square using the larger side; for example, a 22x20
                // button gives 22x22.
                int maxButtonSize = Math.max(sToolButtonMinimumSize.width, sToolButtonMinimumSize.height);
                sToolButtonMinimumSize.width = maxButtonSize;
                sToolButtonMinimumSize.height = maxButtonSize;

                // Copy the menu border
                if(PlatformInfo.isVersion14()) {
                    sToolbarBorder = BasicBorders.getMenuBarBorder();
                }
            }
        });
    }

    /**
     * Creation is queued rather than done here, so fToolBar is still null when the constructor
     * returns.
     */
    public ToolbarPeer() {
    	HGUtils.invokeLater(new HGPeerRunnable(this, sCreateToolbarPeer, sSetToolbarVisible) {
    		public void run() {
    			doCreateToolbarPeer();
    		}
    	});
    }

    protected void doCreateToolbarPeer() {
        assert SwingUtilities.isEventDispatchThread();
        fToolBar = new MJToolBar(SwingConstants.HORIZONTAL);
        configureToolbar(fToolBar);
    }

    /**
     * Leaves the toolbar hidden and not floatable. On Windows the copied menu-bar border is
     * wrapped around the existing border; on other platforms it replaces that border.
     */
    static void configureToolbar(MJToolBar toolBar) {
        toolBar.setVisible(false);
        toolBar.setFloatable(false);
        toolBar.setEnabled(true);
        toolBar.setCursor(Cursor.getDefaultCursor());
        toolBar.setPreferredSize(getPreferredToolbarMinimumSize());

        // Set the border
        if (PlatformInfo.isVersion14() && sToolbarBorder != null) {
            if(PlatformInfo.isWindows()) {
                toolBar.setBorder(BorderFactory.createCompoundBorder(sToolbarBorder, toolBar.getBorder()));
            } else {
                toolBar.setBorder(sToolbarBorder);
            }
        }
    }

    static void configureButton(MJButton button) {
        MJToolBar.configureButton(button);
    }

    static void configureButton(MJToggleButton button) {
        MJToolBar.configureButton(button);
    }

    /**
     * An index of -1 appends the component after any existing ones.
     */
    public void add(Component component) {
        add(component, -1);
    }
    
    /**
     * The log message is written on the caller's thread; the insertion itself happens later in
     * doAdd.
     */
    void add(final Component c, final int index) {
        if (doPreAdd(c, index)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarComponent, sAddToolbarView, false) {
                public void run() {
                    doAdd(c, index);
                }
            });
        }
    }
    
    protected boolean doPreAdd(Component component, int index) {
        addLogMessage(sAddToolbarComponent);
        return true;
    }
    
    protected void doAdd(Component c, int index) {
        if (null != fToolBar) { 
            fToolBar.add(c, index);
        }
    }

    public void remove(final Component c) {
        if (doPreRemove(c)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarComponent, sRemoveToolbarView, false) {
                public void run() {
                    doRemove(c);
                }
            });
        }
    }
    
    protected boolean doPreRemove(Component c) {
        addLogMessage(sRemoveToolbarComponent);
        return true;
    }
    
    /**
     * Repaints so the space left by the removed component is redrawn.
     */
    protected void doRemove(Component c) {
        if (null != fToolBar) {
            fToolBar.remove(c);
            fToolBar.repaint();
        }
    }

    public MJToolBar getComponentPeer() {
        return fToolBar;
    }
    
    public FigurePeer getUserParentFigure() {
        return fParentFigure;
    }

    
    // ------------------------------------------------------------------
    // HGPeerQueueUser Implementation
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }
    
    /**
     * Returns null for any index outside 0 to 5.
     */
    public String getUserMethodDescription(int index) {
        String description = null;
        if(index >= sFirstMethodIndex && index <= sLastMethodIndex) {
            description = sLogMessages[index - sFirstMethodIndex];
        }
        return description;
    }

    /**
     * Subclasses call this to number their own ids after the ones here.
     */
    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }

    /**
     * Both size getters return the values measured by the static initializer, and null before it
     * has run.
     */
    static Dimension getPreferredToolbarMinimumSize() {
        return sToolbarMinimumSize;
    }

    static Dimension getPreferredToolButtonMinimumSize() {
        return sToolButtonMinimumSize;
    }
    
    /**
     * Final public entry point; subclasses change doPreAddToolbar or doAddToolbar instead.
     */
    public final void addToolbar(final FigurePeer figure) {
        if (doPreAddToolbar(figure)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarView, sAddToolbarView) {
                public void run() {
                    doAddToolbar(figure);
                }
            });
        }
    }

    public final void removeToolbar() {
        if (doPreRemoveToolbar()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarView, sRemoveToolbarView) {
                public void run() {
                    doRemoveToolbar();
                }
            });
        }
    }
    
    public final void setToolbarVisible(final boolean isVisible) {
        if (doPreSetToolbarVisible(isVisible)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbarVisible) {
                public void run() {
                    doSetToolbarVisible(isVisible);
                }
            });
        }
    }

    protected boolean doPreAddToolbar(FigurePeer figure) {
        addLogMessage(sAddToolbarView);
        return true;
    }

    /**
     * Records the parent but attaches the toolbar to the figure only if it is already visible; a
     * hidden toolbar is attached later by doSetToolbarVisible(true).
     */
    protected void doAddToolbar(FigurePeer parentFigure) {
        fParentFigure = parentFigure;     // Get parent.

        if (fToolBar.isVisible()) {
            fParentFigure.addToolBar(fToolBar);
        }
    }

    protected boolean doPreRemoveToolbar() {
        addLogMessage(sRemoveToolbarView);
        return true;
    }

    /**
     * Empties the toolbar and detaches it. Clearing fParentFigure also stops any further log
     * output, since both addLogMessage methods need a parent.
     */
    protected void doRemoveToolbar() {
        if (null != fToolBar) {
            fToolBar.removeAll();
        }
        
        if (fParentFigure != null) {
            fParentFigure.removeToolBar(fToolBar);
            fParentFigure = null;
        }
    }
    
    protected boolean doPreSetToolbarVisible(boolean isVisible) {
        addLogMessage(sSetToolbarVisible);
        return true;
    }

    /**
     * Does nothing when the visibility is unchanged. Otherwise the toolbar is added to the figure
     * when it is shown and removed when it is hidden, so it sits in the figure only while visible.
     */
    protected void doSetToolbarVisible(final boolean isVisible) {
        if (fToolBar.isVisible() != isVisible) {
            fToolBar.setVisible(isVisible); 
            
            if (fParentFigure != null) {
                if (isVisible) {
                    fParentFigure.addToolBar(fToolBar);
                    
                } else {
                    fParentFigure.removeToolBar(fToolBar);
                }
            }
            
        }
    }
    
    /**
     * Logs only when a parent figure is in debug mode. Because getLastMethodIndex is static, the
     * check always uses this class's last id, 5.
     */
    public final void addLogMessage(int logID) {        
        if(null != fParentFigure) {
            if(fParentFigure.isDebug() && logID <= getLastMethodIndex()) {
                DebugUtilities.logMessage(32, 
                                      getClass().getName()+"."+getUserMethodDescription(logID), 
                                      this);
            } 
        }       
    }
    
    /**
     * Takes a ready-made message and applies no id check; only the parent's debug flag is checked.
     */
    public final void addLogMessage(final String logMessage) {
        if(null != fParentFigure) {
            if(fParentFigure.isDebug()) {
                DebugUtilities.logMessage(32, 
                                      logMessage, 
                                      this);
            } 
        }       
    }
}
