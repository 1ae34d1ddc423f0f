package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJToggleButton;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.ResolutionUtils;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicBorders;

/**
 * Swing-side peer for one figure toolbar. Each public call logs on the caller's thread through a
 * doPre* hook, then queues its do* step on the event thread; the hook's false return drops the
 * call.
 */
public class ToolbarPeer implements HGPeerQueueUser {
    MJToolBar fToolBar;

    //Parent figure
    FigurePeer fParentFigure = null;

    private static MJToolBar sDummyToolbar;
    private static MJButton sDummyButton;
    private static Dimension sToolbarMinimumSize;
    private static Dimension sToolButtonMinimumSize;
    private static Border sToolbarBorder = null;

    /**
     * These indices double as positions in sLogMessages and must stay in the same order as that
     * array.
     */
    private static final int sFirstMethodIndex = 0;
    protected static final int sAddToolbarView = sFirstMethodIndex + 0;
    protected static final int sRemoveToolbarView = sAddToolbarView + 1;
    protected static final int sSetToolbarVisible = sRemoveToolbarView + 1;
    protected static final int sCreateToolbarPeer = sSetToolbarVisible + 1;
    protected static final int sAddToolbarComponent = sCreateToolbarPeer + 1;
    protected static final int sRemoveToolbarComponent = sAddToolbarComponent + 1;
    protected static final int sSetComponentName = sRemoveToolbarComponent + 1;
    /**
     * sLastMethodIndex stops at sRemoveToolbarComponent, so sSetComponentName lies past the range:
     * getUserMethodDescription returns null for it and addLogMessage(int) never logs it.
     */
    private static final int sLastMethodIndex = sRemoveToolbarComponent;

    private static final String[] sLogMessages = {
            "addToolbar",
            "removeToolbar",
            "setToolbarVisible",
            "createToolbar",
            "addToolbarComponent",
            "removeToolbarComponent",
            "setComponentName",
    };

    /**
     * Every configureToolbar call reads sToolbarMinimumSize, which stays null until this posted
     * task has run on the event thread; toolbars created earlier get a null preferred size.
     */
    static
    {
        // Do the dummy AWT calculations on the Swing thread
        final Runnable initialize = new Runnable()
        {
            public void run() {
                assert SwingUtilities.isEventDispatchThread();

                sDummyToolbar = new MJToolBar();
                configureToolbar(sDummyToolbar);

                sDummyButton = new MJButton(new ImageIcon(ToolbarPeer.class.getResource("resources/dummy.gif")));
                configureButton(sDummyButton);
                sDummyButton.setMargin(AbstractToolbuttonPeer.sMinimumToolInsets);
                sDummyToolbar.add(sDummyButton);

                // The minimum sizes are measured from a throwaway toolbar holding one button with
                // the smallest tool insets, then scaled for screen resolution.
                sToolbarMinimumSize = sDummyToolbar.getPreferredSize();
                sToolbarMinimumSize.setSize(ResolutionUtils.scaleSize(sToolbarMinimumSize.width),
                                            ResolutionUtils.scaleSize(sToolbarMinimumSize.height));

                sToolButtonMinimumSize = sDummyButton.getPreferredSize();
                sToolButtonMinimumSize.setSize(ResolutionUtils.scaleSize(sToolButtonMinimumSize.width),
                                               ResolutionUtils.scaleSize(sToolButtonMinimumSize.height));

                // Tool buttons are square, so use the max of w or h as the minimum
                final int d = Math.max(sToolButtonMinimumSize.width,  sToolButtonMinimumSize.height);
                // A measured 20x24 button gives a 24x24 minimum, so neither side is narrower than
                // the measured box.
                sToolButtonMinimumSize.width  = d;
                sToolButtonMinimumSize.height = d;

                // sToolbarBorder stays null on other platforms, and configureToolbar then leaves
                // the toolbar's own border alone.
                if (PlatformInfo.isVersion14()) {
                    sToolbarBorder = BasicBorders.getMenuBarBorder();
                }
            }
        };
        SwingUtilities.invokeLater(initialize);
    }


    /**
     * Standard Constructor
     */
    public ToolbarPeer() {

        // Create & initialize the toolbar on the Swing thread.
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateToolbarPeer, sSetToolbarVisible)
        {
            public void run()
            {
                doCreateToolbarPeer();
            }
        });
    }

    /**
     * Runs on the event thread; until it does, fToolBar is null, which doAdd and doRemove check
     * for while the other do* methods do not.
     */
    protected void doCreateToolbarPeer()
    {
        assert SwingUtilities.isEventDispatchThread();

        fToolBar = new MJToolBar(SwingConstants.HORIZONTAL);
        configureToolbar(fToolBar);
    }

    /**
     * Initialize a new toolbar
     *
     * @param toolbar a toolbar, initialized as the hg toolbar is
     */
    static void configureToolbar(MJToolBar toolbar) {
        // Toolbars start hidden; doSetToolbarVisible is what shows them and attaches them to the
        // parent figure.
        toolbar.setVisible(false);
        toolbar.setFloatable(false);
        toolbar.setEnabled(true);
        toolbar.setCursor(Cursor.getDefaultCursor());
        toolbar.setPreferredSize(getPreferredToolbarMinimumSize());

        // Adjust the toolbar border only for JVM 1.4 and higher
        if (!PlatformInfo.isVersion14()) return;
        if (null == sToolbarBorder) return;
        if (PlatformInfo.isWindows()) {
            // On Windows the shared border wraps the toolbar's existing border rather than
            // replacing it.
            toolbar.setBorder( BorderFactory.createCompoundBorder(sToolbarBorder, toolbar.getBorder()) );
        } else {
            toolbar.setBorder(sToolbarBorder);
        }
    }

    /**
     * Initialize a new toolbar button
     *
     * @param button toolbar button, initialized as the hg toolbar button is
     */
    static void configureButton(MJButton button) {
        MJToolBar.configureButton(button);
    }

    /**
     * Initialize a new toggle button
     *
     * @param toggle toggle button, initialized as the hg toggle button is
     */
    static void configureButton(MJToggleButton toggle) {
        MJToolBar.configureButton(toggle, false);
        // Toggle buttons keep a painted border on Macintosh only.
        if (PlatformInfo.isMacintosh()) {
            toggle.setBorderPainted(true);
        }
    }

    /**
     * Add a new component to the parent toolbar
     *
     * @param c a new Component added to this toolbar
     */
    public void add(final Component c) {
        // An index of -1 appends at the end, as with Container.add.
        add(c, -1);
    }

    /**
     * Add a new component to the parent toolbar
     *
     * @param c a new component to add to this toolbar
     * @param index the index of the new component
     */
    void add(final Component c, final int index) {
        if (doPreAdd(c, index)) {
            // The false argument and the add-view index distinguish this child update from the
            // toolbar-level calls; their effect lies in HGPeerRunnable.
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarComponent, sAddToolbarView, false)
            {
                public void run()
                {
                    doAdd(c, index);
                }
            });
        }
    }

    protected boolean doPreAdd(final Component c, final int index)
    {
        // Log the change to the toolbar's children
        addLogMessage(sAddToolbarComponent);
        return true;
    }

    protected void doAdd(final Component c, final int index)
    {
        if (null != fToolBar) {
            fToolBar.add(c, index);
            if (PlatformInfo.isXWindows()) {
                // Repaint explicitly on X Windows so the new component shows up
                fToolBar.repaint();
            }
        }
    }

    /**
     * Removes the specified component from the toolbar
     *
     * @param c a component to remove
     */
    public void remove(final Component c) {
        if (doPreRemove(c))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarComponent, sRemoveToolbarView, false)
            {
                public void run()
                {
                    doRemove(c);
                }
            });
        }
    }

    protected boolean doPreRemove(final Component c)
    {
        // Log the change to the toolbar's children
        addLogMessage(sRemoveToolbarComponent);
        return true;
    }

    protected void doRemove(final Component c)
    {
        if (null != fToolBar) {
            fToolBar.remove(c);
            // Unlike doAdd, removal repaints on every platform.
            fToolBar.repaint();
        }
    }

    public MJToolBar getComponentPeer() {
        return fToolBar;
    }

    public FigureValidator getParentFigureValidator() {
        return fParentFigure;
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int methodIndex) {
        String methodDescription = null;
        if (methodIndex >= 0 && methodIndex <= getLastMethodIndex()) {
            // Entries are looked up by offset from sFirstMethodIndex, so the array must start at
            // that index.
            methodDescription = sLogMessages[methodIndex - sFirstMethodIndex];
        }
        return methodDescription;
    }

    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }


    static Dimension getPreferredToolbarMinimumSize()
    {
        return sToolbarMinimumSize;
    }

    static Dimension getPreferredToolButtonMinimumSize()
    {
        return sToolButtonMinimumSize;
    }

    /*
     * Quietly and safely add this toolbar to the specified figure
     *
     * @param figure the figure to have this toolbar
     */
    public final void addToolbar(final FigurePeer figure) {
        if (doPreAddToolbar(figure))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarView, sAddToolbarView)
            {
                public void run()
                {
                    doAddToolbar(figure);
                }
            });
        }
    }

    /*
     * Quietly and safely remove the specified toolbar
     */
    public final void removeToolbar() {
        if (doPreRemoveToolbar())
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarView, sRemoveToolbarView)
            {
                public void run()
                {
                    doRemoveToolbar();
                }
            });

        }
    }

    /*
     * Set the ToolBar visibility
     */
    public final void setToolbarVisible(final boolean isVisible) {
        if (doPreSetToolbarVisible(isVisible))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbarVisible)
            {
                public void run()
                {
                    doSetToolbarVisible(isVisible);
                }
            });
        }
    }

    public final void setComponentName(final String name)
    {
        if (doPreSetName(name))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetComponentName)
            {
                public void run()
                {
                    doSetName(name);
                }
            });
        }
    }

    /**
     * Log the addition of this toolbar to a figure
     */
    protected boolean doPreAddToolbar(final FigurePeer figure)
    {
        // Log the call
        addLogMessage(sAddToolbarView);
        return true;
    }


    /**
     * Keeps the figure even while hidden, so a later setToolbarVisible(true) can attach the
     * toolbar; attaching now happens only if it is already showing.
     */
    protected void doAddToolbar(final FigurePeer figure)
    {
        this.fParentFigure = figure;
        if (fToolBar.isVisible()) {
            this.fParentFigure.addToolBar(fToolBar);
        }
    }

    /*
     * Quietly and safely remove the specified toolbar
     */
    protected boolean doPreRemoveToolbar()
    {
        // Log the call
        addLogMessage(sRemoveToolbarView);
        return true;
    }

    protected void doRemoveToolbar() {

        if (null != fToolBar)
        {
            // Children are removed before detaching, and the figure is cleared so later visibility
            // changes no longer touch it.
            fToolBar.removeAll();
        }
        // Notify the parent figure
        if (fParentFigure != null) {
            fParentFigure.removeToolBar(fToolBar);
            fParentFigure = null;
        }
    }

    /*
     * Set the ToolBar visibility
     */
    protected boolean doPreSetToolbarVisible(boolean isVisible)
    {
        // Log the call
        addLogMessage(sSetToolbarVisible);
        return true;
    }

    protected void doSetToolbarVisible(boolean isVisible)
    {
        // Acts only on a real change, so the figure never sees repeated add or remove calls for
        // the same state.
        if (fToolBar.isVisible() != isVisible)
        {
            fToolBar.setVisible(isVisible);
            if (fParentFigure != null) {
                if (isVisible)
                    fParentFigure.addToolBar(fToolBar);
                else
                    fParentFigure.removeToolBar(fToolBar);
            }
        }

    }

    protected boolean doPreSetName(final String name)
    {
        addLogMessage(sSetComponentName);
        return true;
    }

    protected void doSetName(final String name)
    {
        fToolBar.setName(name);
    }

    FigurePeer getParentFigure()
    {
        return fParentFigure;
    }

    public final void addLogMessage(int methodIndex)
    {
        // The index bound keeps getUserMethodDescription from returning null for unknown indices;
        // 32 is passed through as given.
        if (DebugUtilities.isDebugOptions() && methodIndex <= getLastMethodIndex())
        {
            final String callbackName = getClass().getName() + "." + getUserMethodDescription(methodIndex);

            DebugUtilities.logMessage(32, callbackName, this);
        }
    }

    public final void addLogMessage(String logMessage)
    {
        if (DebugUtilities.isDebugOptions())
        {
            DebugUtilities.logMessage(32, logMessage, this);
        }
    }

}
