/*
 * Bridges a toolbar split button, a PickerButton with a main button and a popup menu, to callers
 * that drive it by method calls and receive ToolbuttonListener and UiMenuListener events back.
 * Each public final operation first runs a doPre hook on the calling thread, which logs and may
 * veto, then queues the matching do method through HGUtils.invokeLater, where the Swing work
 * happens. State such as the parent toolbar, pending separator flag and separator component is
 * read and written only from those queued methods. Listener lists are copy-on-write vectors, so
 * firing walks a snapshot while other threads add or remove.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.peer.event.ToolbuttonListener;
import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.PickerButton;
import com.mathworks.widgets.PopupMenuCustomizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Subclasses supply the initial property step and may override any doPre or do hook; the final
 * public methods fix the order of hook, then queued work.
 */
public abstract class AbstractSplitButtonPeer implements CallbackTrigger, HGPeerQueueUser {
    
    // Class variables
    protected PickerButton fPickerButton = null;
    /**
     * Null until doAddToolbutton runs and again after doRemoveToolbutton; several methods use this
     * to tell whether the button currently sits in a toolbar.
     */
    ToolbarPeer fParentToolbar = null;
    /**
     * Separator request recorded while the button has no parent toolbar; doAddToolbutton replays
     * it once the button is placed.
     */
    boolean fSeparatorInAdd = false;
    /**
     * Separator component this peer inserted into the toolbar, or null; doSetVisible keeps its
     * visibility in step with the button.
     */
    MJToolBar.VisibleSeparator fSeparator = null;
    /**
     * Created lazily and reused, so repeated start and stop calls add and remove the same listener
     * instance.
     */
    AbstractToolListener fListener = null;
    /**
     * A separate instance from fListener serves as the popup menu customizer, so menu events are
     * wired apart from click events.
     */
    AbstractToolListener fMenuListener = null;
    static Insets sMinimumToolInsets  = new Insets(1,1,1,1); 
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected PickerButton createToolbutton(final boolean isToggle) { 
        // Must run on the event dispatch thread because it builds and sizes a Swing component.
        assert SwingUtilities.isEventDispatchThread();
        if (isToggle) {
            fPickerButton = new PickerButton(null, PickerButton.ButtonType.TOGGLEBUTTON);
        }
        else {
            fPickerButton = new PickerButton(null, PickerButton.ButtonType.PUSHBUTTON);
        }
        Dimension pref_tb_min_size = ToolbarPeer.getPreferredToolButtonMinimumSize();
        int height = pref_tb_min_size.height;
        int width = pref_tb_min_size.width;
        // Widens the standard tool minimum by half to make room for the drop-down arrow, for
        // example 20 becomes 30 and 21 becomes round(31.5) = 32; height is kept unchanged.
        int augmentedWidth = (int)Math.round(width+ width*0.5);
        Dimension dim = new Dimension(augmentedWidth, height);
        // Minimum and maximum are set to the same size so toolbar layout neither shrinks nor
        // stretches the button.
        fPickerButton.setMinimumSize(dim);
        fPickerButton.setMaximumSize(dim);

        return fPickerButton;
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public AbstractSplitButtonPeer(final boolean isToggle) {        
        // The button is not built here; it is queued, so fPickerButton stays null until that
        // runnable has run.
        initializePeer(isToggle);
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public FigureValidator getParentFigureValidator() {       
        // Returns null while the button is not attached to a toolbar.
        return (fParentToolbar == null) ? null : fParentToolbar.getParentFigureValidator();
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    private static final int sFirstMethodIndex = 0;
    /**
     * These ids tag queued runnables and index sLogMessages, so each value must equal its string's
     * position and stay within sFirstMethodIndex..sLastMethodIndex.
     */
    protected static final int	sAddToolbartoolView	= 0;
    protected static final int	sRemoveToolbartoolView	= 1;
    protected static final int	sSetToolbartoolCData	= 2;
    protected static final int	sSetToolbartoolEnable	= 3;
    protected static final int	sSetToolbartoolSeparator	= 4;
    protected static final int	sSetToolbartoolTooltip	= 5;
    protected static final int	sSetToolbartoolVisible	= 6;
    protected static final int	sStartFireCallback	= 7;
    protected static final int	sStopFireCallback	= 8;
    protected static final int	sCreatePickerButton	= 9;
    protected static final int  sInitializePeer     = 10;
    protected static final int  sShowMenu           = 11;
    protected static final int  sAddToolbarToolComponent = 12;
    protected static final int  sRemoveToolbarToolComponent = 13;
    private static final int sLastMethodIndex = 13;

    /**
     * Order must match the ids above: the description is looked up at methodId -
     * sFirstMethodIndex, so id 12 gives "addToolbarToolComponent".
     */
    private static final String[] sLogMessages = { 
	"addToolbartoolView",
	"removeToolbartoolView",
	"setToolbartoolCData",
	"setToolbartoolEnable",
	"setToolbartoolSeparator",
	"setToolbartoolTooltip",
	"setToolbartoolVisible",
	"startFireCallback",
	"stopFireCallback",
	"createPickerButton",
	"initializePeer",
        "showMenu",
        "addToolbarToolComponent",
        "removeToolbarToolComponent",
    };
    
    /**
     * Reports the highest id this class can describe; addLogMessage(int) uses it as the upper
     * bound before looking up a description.
     */
    public int getUserLastMethodID(){
	return getLastMethodIndex();
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public String getUserMethodDescription(int methodId) {
	String description = null;
	// Ids outside 0..13 give null rather than an array index error, for example 14 returns null.
	if (methodId >= sFirstMethodIndex && methodId <= sLastMethodIndex)
	    description = sLogMessages[methodId - sFirstMethodIndex];
	return description;
    }

    //  Retrieve the last private method id
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    static protected int getLastMethodIndex() {
	return sLastMethodIndex;
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public PickerButton getComponentPeer() {
        return fPickerButton;
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected final void initializePeer(final boolean isToggle) {        
        // Queued rather than run directly so createToolbutton's event dispatch thread assertion
        // holds whichever thread constructs the peer.
        HGUtils.invokeLater(new HGPeerRunnable(this,sCreatePickerButton,2,false) {
            public void run() {
                doInitializePeer(isToggle);
            }
        });
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    private void doInitializePeer(final boolean isToggle) {        
        fPickerButton = createToolbutton(isToggle);
        // The button starts hidden; setVisible must be called later to show it.
        fPickerButton.setVisible(false);
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected void addToolbuttonClickedListener() {
        if (fListener == null) {
            this.fListener = new AbstractToolListener();
        }
        // Requires fPickerButton to exist, so this is only reached from queued work that runs
        // after initialization.
        fPickerButton.addMainButtonActionListener(fListener);
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected void removeToolbuttonClickedListener() {
        if (fListener != null) {
            fPickerButton.removeMainButtonActionListener(fListener);
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected void addMenuActionListener() {       
        if (fMenuListener == null) {
            fMenuListener = new AbstractToolListener();
        }
        // Registering the customizer is what makes menu listeners hear about the popup opening;
        // removeMenuActionListener undoes it by setting null.
        fPickerButton.setPopupMenuCustomizer(fMenuListener);
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected void removeMenuActionListener() {
        if (fMenuListener != null) {
            fPickerButton.setPopupMenuCustomizer(null);
        }
    }
    
    /**
    * Keeps variable for retrieving the event listener
    * list
    */
    transient protected Vector<ToolbuttonListener> ToolbuttonListeners;
    /**
    * Removes the specified toolbutton listener so that it no longer
    * receives toolbutton events from this peer. This method
    * performs no function, nor does it throw an error, if 
    * the listener specified by the argument was not previously
    * added to this peer.
    */
    public synchronized void removeToolbuttonListener(final ToolbuttonListener l) { 
	// The contains check avoids cloning when there is nothing to remove; a removal replaces the
	// field with a new vector instead of changing the one a firing loop may be walking.
	if (ToolbuttonListeners != null && ToolbuttonListeners.contains(l)) {
	    final Vector v = (Vector)ToolbuttonListeners.clone();
	    v.removeElement(l);
	    ToolbuttonListeners = v;
	}
    }
    
    /**
    * Adds the specified toolbutton listener to receive toolbutton 
    * events from this peer. 
    */
    public synchronized void addToolbuttonListener(final ToolbuttonListener l) { 
	// Make a safe copy for modification
	final Vector v = ToolbuttonListeners == null ? 
            new Vector(2) : (Vector)ToolbuttonListeners.clone();

	// Duplicates are ignored, so one listener added twice is notified once per event.
	if (!v.contains(l)) {
	    v.addElement(l);
	    ToolbuttonListeners = v;
	}
    }
    
    /**
    * Sends the event to each toolbutton listener that had been
    * added to this peer.
    */
    protected void fireToolbuttonClicked(final ToolbuttonEvent event) { 
	if (ToolbuttonListeners != null) {
	    // The list is replaced on modification, so this reference stays stable
	    final Vector vector = ToolbuttonListeners;
	    // The size is read once from the snapshot, so listeners added or removed during delivery
	    // do not change this round.
	    int cnt = vector.size();
	    for (int i = 0; i < cnt; i++) {
		final ToolbuttonListener aListener = 
			(ToolbuttonListener)vector.elementAt(i);
		aListener.ToolbuttonClicked(event);
	    }
	}
    }

        
    /**
    * Keeps variable for retrieving the event listener
    * list
    */
    transient protected Vector<UiMenuListener> MenuListeners;
    /**
    * Removes the specified menu listener so that it no longer
    * receives menu events from this peer. This method
    * performs no function, nor does it throw an error, if 
    * the listener specified by the argument was not previously
    * added to this peer.
    */
    public synchronized void removeMenuListener(final UiMenuListener l) { 
	if (MenuListeners != null && MenuListeners.contains(l)) {
	    final Vector v = (Vector)MenuListeners.clone();
	    v.removeElement(l);
	    MenuListeners = v;
	}
    }
    
    /**
    * Adds the specified menu listener to receive menu events
    * from this peer. 
    */
    public synchronized void addMenuListener(final UiMenuListener l) { 
	// Make a safe copy for modification
	final Vector v = MenuListeners == null ?
            new Vector(2) : (Vector)MenuListeners.clone();

	if (!v.contains(l)) {
	    v.addElement(l);
	    MenuListeners = v;
	}
    }
    
    /**
    * Sends the event to each menu listener that had been
    * added to this peer.
    */
    protected void fireMenuAction(final UiMenuEvent event) { 
	if (MenuListeners != null) {
	    // The list is replaced on modification, so this reference stays stable
	    final Vector vector = MenuListeners;
	    int cnt = vector.size();
	    for (int i = 0; i < cnt; i++) {
		final UiMenuListener aListener = 
			(UiMenuListener)vector.elementAt(i);
		aListener.MenuAction(event);
	    }
	}
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    private class AbstractToolListener implements ActionListener, PopupMenuCustomizer {
        public void actionPerformed(final ActionEvent e) {
            // The source is cast to AbstractButton; this listener is attached only to the picker's
            // main button, which supplies that source.
            final ToolbuttonEvent te = new ToolbuttonEvent((AbstractButton)e.getSource());
            fireToolbuttonClicked(te);
        }

        // PopupMenuCustomizer method
        public void customize(final JPopupMenu menu) {
            // Menu listeners receive the popup itself, so they can fill or change its items before
            // it appears.
            final UiMenuEvent event = new UiMenuEvent(menu);
            fireMenuAction(event);
            
            // After the first customization the picker no longer opens its menu by itself;
            // showMenu requests opening explicitly.
            fPickerButton.setShowMenuAutomatically(false);
        }
    }
        
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected abstract boolean doPreInitializePeerProperty(final double [] pos, final String[] ud, final int[] cdata, final int cdata_width, final int cdata_height);        
    /**
     * Receives pos, ud and cdata with cdata_width and cdata_height in the same form as setCData,
     * on the queued path.
     */
    protected abstract void doInitializePeerProperty(final double [] pos, final String[] ud, final int[] cdata, final int cdata_width, final int cdata_height);
    
    public final void initializePeerProperty(final double [] pos, final String[] ud, final int[] cdata, final int cdata_width, final int cdata_height) {
        // Pre-hook first, then queued work; this order is shared by every public setter below, so
        // a subclass can veto any step by returning false.
        if (doPreInitializePeerProperty(pos,ud,cdata,cdata_width, cdata_height)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sInitializePeer) {
                public void run() {
                    doInitializePeerProperty(pos,ud,cdata,cdata_width, cdata_height);
                }
            });
        }
    }

    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreAddToolbutton(final ToolbarPeer toolbarPeer) {
        // Logging is skipped at this point when the peer has no parent toolbar yet, because
        // addLogMessage(int) returns early until fParentToolbar is set.
        addLogMessage(sAddToolbartoolView);
        return true;
    }
        
    protected void doAddToolbutton(final ToolbarPeer toolbarPeer) {
        // The parent must be stored before doSetSeparator runs, otherwise the separator request
        // would only be saved again rather than applied.
        fParentToolbar = toolbarPeer;
        // Index -1 asks the toolbar to append the button at the end.
        fParentToolbar.doAdd(fPickerButton,-1);
        doSetSeparator(fSeparatorInAdd);
    }
    
    public final void addToolbutton(final ToolbarPeer toolbarPeer) {
        if (doPreAddToolbutton(toolbarPeer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sAddToolbartoolView,0) {
                public void run() {
                    doAddToolbutton(toolbarPeer);
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreRemoveToolbutton(ToolbarPeer toolbarPeer) {
        this.addLogMessage(sRemoveToolbartoolView);
        return true;
    }
    
    protected void doRemoveToolbutton(final ToolbarPeer toolbarPeer) {
        if (fPickerButton != null) {
            // Clears the picker's own child components before it is taken out of the toolbar.
            fPickerButton.removeAll();
        }
        if (fParentToolbar !=null) {
            // Runs while fParentToolbar is still set, so the separator component is really
            // removed; once the parent is null doSetSeparator would only record the flag.
            doSetSeparator(false);
            fParentToolbar.doRemove(fPickerButton);
            // Clearing the parent makes later separator requests wait for the next add, and stops
            // log messages.
            fParentToolbar = null;
        }
    }
    
    public final void removeToolbutton(final ToolbarPeer toolbarPeer) {
        if (doPreRemoveToolbutton(toolbarPeer)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sRemoveToolbartoolView,1) {
                public void run() {
                    doRemoveToolbutton(toolbarPeer);
                }
            });
        }
    }
                
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public final void showMenu() {
        HGUtils.invokeLater(new HGPeerRunnable(this, sShowMenu, 8) {
            public void run() {
                doShowMenu();
            }
        });
    }
    
    protected void doShowMenu() {
        // Opens the popup explicitly, needed once customize has turned automatic showing off.
        fPickerButton.showMenu();
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }
    
    protected void doStartFireCallback() {
        // Both click and menu listeners are attached; until this runs, clicks and menu openings
        // reach no ToolbuttonListener or UiMenuListener.
        addToolbuttonClickedListener();
        addMenuActionListener();
    }
          
    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
                public void run() {
                   doStartFireCallback();
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }
    
    protected void doStopFireCallback() {
        // Detaches the main button click listener.
        removeToolbuttonClickedListener();
    }
    
    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sStopFireCallback,8) {
                public void run() {
                   doStopFireCallback();
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreSetCData(final int[] cdata, final int width, final int height) {
        addLogMessage(sSetToolbartoolCData);
        return true;
    }
        
    protected void doSetCData(final int[] cdata, final int width, final int height) {
        // A null cdata clears the icon instead of building an image.
        if (cdata == null) {
            fPickerButton.setBigButtonIcon(null);
        } else {
            // cdata holds packed ARGB ints in rows with stride equal to width, so it needs at
            // least width*height entries; a 16 by 16 icon takes 256 values and pixel (x, y) is at
            // y*width + x.
            BufferedImage icon = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            // A zero or negative width or height makes the BufferedImage constructor throw, and a
            // short array makes setRGB throw.
            icon.setRGB(0, 0, width, height, cdata, 0, width);
            fPickerButton.setBigButtonIcon(new ImageIcon(icon));
        }
    }
    
    public final void setCData(final int cdata[], final int width, final int height) {
        if (doPreSetCData(cdata, width, height)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sSetToolbartoolCData) {
                public void run() {
                   doSetCData(cdata, width, height);
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreSetEnable(final boolean isEnable) {
        addLogMessage(sSetToolbartoolEnable);
        return true;
    }
    
    protected void doSetEnable(final boolean isEnable) {
        // Enables or disables the whole picker button.
        fPickerButton.setEnabled(isEnable);
    }
        
    public final void setEnable(final boolean isEnable) {
        if (doPreSetEnable(isEnable)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sSetToolbartoolEnable) {
                public void run() {
                    doSetEnable(isEnable);
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreSetSeparator(final boolean separator) {
        addLogMessage(sSetToolbartoolSeparator);
        return true;
    }
    
    protected void doSetSeparator(final boolean separator) {
        // Reads and changes toolbar components, so it must run on the event dispatch thread, which
        // the queued setter and doAddToolbutton provide.
        assert SwingUtilities.isEventDispatchThread();
	if (fParentToolbar == null) {
	    // With no toolbar yet the request is only recorded; doAddToolbutton applies it after
	    // placing the button.
	    fSeparatorInAdd = separator;
	} else {
            final MJToolBar toolBar = fParentToolbar.getComponentPeer();
            // getComponentIndex gives the button's position, or -1 if it is not found, so every
            // test below on cindex > 0 also skips a missing button.
            final int cindex = toolBar.getComponentIndex(fPickerButton);

            if (separator && (null == fSeparator)) {
                // No separator is added when the button is first (index 0), since there is nothing
                // before it to separate.
                if (cindex > 0) {
                    // Add a separator as a component
                    fSeparator = new MJToolBar.VisibleSeparator(toolBar.getOrientation());
                    // Inserting at the button's own index puts the separator just before it and
                    // moves the button one slot right, for example from 3 to 4.
                    toolBar.add(fSeparator, cindex);
                }
            } else if (!separator) {
                // Remove a separator as a component if it exists.
                if ((null != fSeparator) && (cindex > 0)) {
                    toolBar.remove(fSeparator);
                    fSeparator = null;
                }
            }
	}
    }    
        
    public final void setSeparator(final boolean separator) {
        if (doPreSetSeparator(separator)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sSetToolbartoolSeparator) {
                public void run() {
                    doSetSeparator(separator);
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreSetTooltipString(final String tooltip) {
        addLogMessage(sSetToolbartoolTooltip);
        return true;
    }
    
    protected void doSetTooltipString(final String tooltip) {
        // An empty string is treated like null, so "" clears the tooltip instead of showing an
        // empty one.
        if (null != tooltip && tooltip.length() > 0) {
            fPickerButton.setToolTipText(tooltip);
        } else {
            fPickerButton.setToolTipText(null);
        }
    }
        
    public final void setTooltipString(final String tooltip) {
        if (doPreSetTooltipString(tooltip)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,sSetToolbartoolTooltip) {
                public void run() {
                    doSetTooltipString(tooltip);
                }
            });
        }
    }
    
    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    protected boolean doPreSetVisible(final boolean isVisible) {
        this.addLogMessage(sSetToolbartoolVisible);
        return true;
    }
    
    protected void doSetVisible(final boolean isVisible) {
        // The separator follows the button's visibility so a hidden button does not leave a stray
        // separator in the toolbar.
        fPickerButton.setVisible(isVisible);
	if (null != fSeparator) {
	    fSeparator.setVisible(isVisible);
	}
    }
    
    public final void setVisible(final boolean isVisible) {
        if (doPreSetVisible(isVisible)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolVisible) {
                public void run() {
                    doSetVisible(isVisible);
                }
            });
        }
    }
    
    FigurePeer getParentFigure() {
	// Null while the button is not attached to a toolbar.
	if (fParentToolbar != null) {
	    return fParentToolbar.getParentFigure();
	} else {
	    return null;
	}
    }
    
    public void addLogMessage(final int methodId) {
	// Messages are dropped while the peer has no toolbar, because logging goes through the
	// toolbar.
	if (null == fParentToolbar)
	    return;
	
	// Uses the overridable bound, so subclasses that add ids can extend what gets logged.
	int lastMethodIndex = getUserLastMethodID();
	if (methodId <= lastMethodIndex)
	{
	    final String fromClass = this.getClass().getName();
	    // The message is prefixed with the runtime class name, so subclasses log under their own
	    // name.
	    final String message = fromClass + "." + getUserMethodDescription(methodId);
	    fParentToolbar.addLogMessage(message);
	}
    }
    
    
    public final void addLogMessage(final String inString) {
	// Debug logging happens only when DebugUtilities reports debug options are on; otherwise the
	// message is discarded.
	if(DebugUtilities.isDebugOptions())
        {
            DebugUtilities.logMessage(32, inString, this);
        }
    }

    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    void addChildMenu(JMenuItem menuItem) {
        // Unlike add(Component), which queues its work, these overloads must be called on the
        // event dispatch thread and fail with an Error otherwise.
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call addChildMenu from event dispatch thread");
	// A missing popup menu or a null item is ignored without error.
	if (null != fPickerButton.getPopupMenu() && null != menuItem)
	    fPickerButton.getPopupMenu().add(menuItem);
    }
    
    void addChildMenu(Component c) {
        if (!SwingUtilities.isEventDispatchThread())
            throw new Error("Must call addChildMenu from event dispatch thread");        	
        if (null != fPickerButton.getPopupMenu() && null != c)
	    fPickerButton.getPopupMenu().add(c);
    }
        
    public void add(final Component c){
        if (doPreAdd(c)) {
            // Queued like the other operations, so a component added from any thread reaches the
            // popup menu on the queued path.
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarToolComponent, 0, false) {
                public void run() {
                    doAdd(c);
                }
            });
        }
    }
    
    protected boolean doPreAdd(final Component c) {
        addLogMessage(sAddToolbarToolComponent);
        return true;
    }
    
    protected void doAdd(final Component c) {
        // Nothing is added when the picker has no popup menu.
        if (null != fPickerButton.getPopupMenu())
	    fPickerButton.getPopupMenu().add(c);
    }
    
    public void remove(final Component c) {
        if (doPreRemove(c)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarToolComponent, 1, false) {
                public void run() {
                    doRemove(c);
                }
            });
        }
    }
    
    protected boolean doPreRemove(final Component c){
        addLogMessage(sRemoveToolbarToolComponent);
        return true;
    }
    
    protected void doRemove(final Component c){
        // Relies on the popup menu existing whenever the button does; the component is removed
        // from that menu.
        if (null != fPickerButton)
            fPickerButton.getPopupMenu().remove(c);
    }

    // ------------------------------------------------------------------------------------
    // ------------------------------------------------------------------------------------
    public JPopupMenu getMenuComponent() {
        // Returns the picker's popup menu, so callers can use it directly.
        return fPickerButton.getPopupMenu();
    }

}
