package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.peer.types.HGMotifCheckMenuItemUI;
import com.mathworks.hg.peer.types.HGMotifCheckMenuUI;
import com.mathworks.hg.peer.types.HGWindowsCheckMenuItemUI;
import com.mathworks.hg.peer.types.HGWindowsCheckMenuUI;
import com.mathworks.hg.peer.utils.MatlabIconComponent;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * The Menu Peer used in the HG Adapter. 
 */
public class MenuPeer implements CallbackTrigger, HGPeerQueueUser
{
    /**
     * The menu widget that this peer controls.
     * This is either a <code>FigureMJMenu</code> for dropping down menu items
     * or a <code>FigureMJMenuItem</code> for performing actions.
     */
    JMenuItem    fMenu = null;
    
    /**
     * The container of the menu (or null if not added yet)
     */
    Container    fMenuParent = null;
    
    /** the first figure from which the menu was created */
    FigurePeer   fParentFigure = null;
    
    /** number of child menuitems of this menu */
    int          fChildCount = 0;

    /** holds the menu accelerator */
    String       fAccelerator = null;

    /** holds the menu foreground color */
    Color        fForegroundColor = Color.black;

    /** holds the menu label */
    String       fLabel = "";
    
    /** holds the menu position */
    int fPosition = 0;

    /** holds the menu separator */
    JSeparator   fSeparator = null;
    boolean      fSeparatorInAdd = false;
    
    /** holds the menu visibility status */
    boolean      fIsVisible = true;

    /** holds the menu status for callback */
    boolean        fIsInMenuCallback = false;

    /** holds the menu checked status */
    boolean        fIsChecked = false;
    
    /** holds the menu enabled status */
    boolean        fIsEnabled = true;

    /** To check if Motif and Windows ... etc ... has been changed to custom */
    boolean fCustomCheckboxEnabled = false;

    /** listener to detect a menu click */
    private MainMenuActionListener fMainMenuListener = null;
    private MenuItemActionListener fMenuItemListener = null;
    private transient Vector MenuListeners;
    
    
    /** menu types for the constructor */
    private static final int MENU           = 0;
    private static final int MENU_ITEM      = 1;    
    
    /** logging indices */
    private static final int sFirstMethodIndex         = 0;
    protected static final int     sAddFigureMenuView         = 0;
    protected static final int     sAddMenuMenuView           = 1;
    protected static final int     sAddContextMenuMenuView    = 2;
    protected static final int        sRemoveMenuView         = 3;
    protected static final int     sSetMenuAccelerator        = 4;
    protected static final int     sSetMenuChecked            = 5;
    protected static final int     sSetMenuEnable             = 6;
    protected static final int     sSetMenuForegroundColor    = 7;
    protected static final int     sSetMenuLabel              = 8;
    protected static final int     sSetMenuPosition           = 9;
    protected static final int     sSetMenuSeparator          = 10;
    protected static final int     sSetMenuVisible            = 11;
    protected static final int     sStartFireCallback         = 12;
    protected static final int     sStopFireCallback          = 13;
    protected static final int     sShowPopupMenu             = 14;
    protected static final int     sCreateMenu                = 15;
    protected static final int     sInitializePeer            = 16;
    protected static final int  sAddPickerButtonMenuView      = 17; 
    
    private static final int       sLastMethodIndex           = 17;
    
    private static final String [] sLogMessages = {
        "addFigureMenuView", "addMenuMenuView", "addContextmenuMenuView", "removeMenuView",
        "setmenuAccelerator", "setMenuChecked", "setMenuEnable", "setMenuForegroundColor",
        "setMenuLabel", "setMenuPosition", "setMenuSeparator", "setMenuVisible",
        "startFireCallback", "stopFireCallback","showPopupMenu","createMenu","initializePeer",
        "addPickerButtonMenuView"
    };

    /** 
     * String needed to add "Ctrl+" before menu accelerator when
     * creating the accessible name
     */
    protected final static String sAccelPrepend = " Ctrl + ";

    /**
     * A Menuitem in the real implementation of a menuitem
     * A menuitem will call back its real listeners on Actions,
     * instead of executing on its behalf
     */
    private class FigureMJMenuItem extends MJCheckBoxMenuItem implements MatlabIconComponent {
        public FigureMJMenuItem(){
            super();
            initialize();
        }
        /** Initializes some extra graphics features */
        protected void initialize(){
            // have to do this for transparency to work
            setArmed(false);
        }

        /**
         * Whether the icon of this MenuItem should be visible ...
         * @return whether icon is visible ...
         */
        public boolean isIconDrawable(){
            // The icon is drawn only while the item is checked.
            return isChecked();
        }

        /**
         * With the Windows or Motif look and feel, a custom UI draws the check mark, and
         * fCustomCheckboxEnabled makes doSetChecked leave the selection alone. The flag is set on
         * the outer peer and never cleared, even if the look and feel changes later.
         */
        public void updateUI() {

            final String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
            if (lookAndFeel.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
                setUI(new HGWindowsCheckMenuItemUI());
                MenuPeer.this.fCustomCheckboxEnabled = true;
            } else if (lookAndFeel.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
                setUI(new HGMotifCheckMenuItemUI());
                MenuPeer.this.fCustomCheckboxEnabled = true;
            } else {
                super.updateUI();
            }
        }

        /* Ignores the NullPointerException thrown on the Mac screen menu bar
         * when the item is shown or hidden.
         */    
        protected void processComponentEvent(final ComponentEvent e) {
            // On the Mac screen menu bar, a NullPointerException during a show or hide event is
            // swallowed. All other events go through unchanged.
            if (PlatformInfo.isMacintosh() 
                    && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"))
                    && (e.getID() == ComponentEvent.COMPONENT_HIDDEN ||
                   		e.getID() == ComponentEvent.COMPONENT_SHOWN)) {
                try {
                    super.processComponentEvent(e);    
                } catch (NullPointerException npe) {
                    // Just ignore the exception
                }
            } else {
                super.processComponentEvent(e);
            }
        }
    }

    /**
     * A menu in the real implementation of a menu
     * It starts the pipeline on the real UiMenuPeer
     */
    private class FigureMJMenu extends MJMenu implements MatlabIconComponent{
        boolean fLastMenuVisible = false;
        
        /** 
         * Keeps the status of the mouse pointer if it is on top of 
         * the particular menu item or not
         */
        private boolean fMouseOnTopOfTheComponent = false;

        /**
         * Overriding the processMouseEvent method to get the custom
         * mouse events listener. Implemented this method to get mouse
         * click actions on Motif menubar
         */    
        @Override        
        public void processMouseEvent(MouseEvent e) {  
            
            // Only for LINUX and Solaris Platform
            // Processing the event to record only mouse clicks that happen only
            // when the mouse pointer is on top of the menu
            // Following code is used to listen to only the clicks on the
            // menu and this is identified by the mouseEntered and the
            // mouseExited event on the menus
            if (PlatformInfo.isLinux() || PlatformInfo.isSolaris()) {        
                // On Linux and Solaris, a release is passed on only if the pointer entered this
                // menu and has not left it. A release outside the menu is consumed, so dragging
                // off the menu does not count as a click.
                if (e.getID() == MouseEvent.MOUSE_ENTERED) {
                    fMouseOnTopOfTheComponent = true;    
                } else if (e.getID() == MouseEvent.MOUSE_EXITED) {
                    fMouseOnTopOfTheComponent = false;
                } else if (e.getID() == MouseEvent.MOUSE_RELEASED
                    && !fMouseOnTopOfTheComponent) {
                    e.consume();
                    return;
                }        
            }                          
            super.processMouseEvent(e);
        }


        public FigureMJMenu(){
            super();
            initialize();
        }

        public FigureMJMenu(Action action){
            super(action);
            initialize();
        }

        public FigureMJMenu(String text){
            super(text);
            initialize();
        }

        public FigureMJMenu(String text,boolean canTearOff){
            super(text,canTearOff);
            initialize();
        }

        /** Initializes some extra graphics features */
        protected void initialize(){
            // have to do this for transparency to work
            setArmed(false);
            // Make sure the popup menu is created
            @SuppressWarnings("unused")
            Object o = getPopupMenu();
        }

        /**
         * For JMenu, the icon is never drawn because the checkbox is the icon
         * of this component and it won't be drawn ...
         * @return true if icon will be drawn, false otherwise ...
         */
        public boolean isIconDrawable(){ return false; }

        public void updateUI() {
            final String lookAndFeel = UIManager.getLookAndFeel().getClass().getName();
            if (lookAndFeel.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) {
                setUI(new HGWindowsCheckMenuUI());
                MenuPeer.this.fCustomCheckboxEnabled = true;
            } else if (lookAndFeel.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")){
                setUI(new HGMotifCheckMenuUI());
                MenuPeer.this.fCustomCheckboxEnabled = true;
            } else{
                super.updateUI();
            }
        }

        /**
         * Gets called before the popup menu is shown.
         * We generate the menu callback and enable showing of menu contents
         * in MenuPeer.finishMenuAction when we execute the Menu Callback from the peer
         */
        public void setPopupMenuVisible(final boolean x){
            // While the MATLAB menu callback is running, requests to show or hide the popup are
            // recorded in fLastMenuVisible but not applied. showDelayedPopupMenu replays the last
            // request once finishMenuAction is called.
            if (null != fParentFigure) {
                fLastMenuVisible = x;
                if(!fIsInMenuCallback){
                    if (fParentFigure.getOffscreenRendering() && fParentFigure.useLightWeightContainer()) {
                        super.setPopupMenuVisible(x);
                    } else {
                        // The helper is wrapped around the visibility change for heavyweight or
                        // on-screen figures. The lightweight offscreen case skips it.
                        PopupMenuHideHelper helper = new PopupMenuHideHelper();
                        helper.preVisibleChange(fParentFigure.getAxisComponent(), getPopupMenu(), x);
                        super.setPopupMenuVisible(x);
                        helper.postVisibleChange();        
                    }
                }
            } else {
                // For a menu without a parent figure.
                super.setPopupMenuVisible(x);
            }
        }
        // Shows the popup menu again once the menu callback has finished.
        void showDelayedPopupMenu(){
            // Clearing fIsInMenuCallback before calling setPopupMenuVisible is required; otherwise
            // the call would be swallowed again. On the Mac screen menu bar the popup is not
            // reopened.
            SwingUtilities.invokeLater(new HGPeerRunnable(MenuPeer.this, sShowPopupMenu, 8) {
                public void run() {
                    fIsInMenuCallback = false;
                    if (!PlatformInfo.isMacintosh() || !"true".equals(System.getProperty("apple.laf.useScreenMenuBar"))) {
                        setPopupMenuVisible(fLastMenuVisible);    
                    }
                }
            });
        }


    }
    /**
     * listener to receive call back for showing its childern ...
     */
    private class MainMenuActionListener implements MenuListener{
        public void menuCanceled(final MenuEvent e){ }
        public void menuDeselected(final MenuEvent e){ }
        public void menuSelected(final MenuEvent e){
            final UiMenuEvent event = new UiMenuEvent(e.getSource());
            // This is set before the listeners fire so that any popup request made during the
            // callback is deferred. Only showDelayedPopupMenu resets it.
            fIsInMenuCallback = true;
            fireMenuAction(event);
        }
    }

    /**
     * A Listener to the content change in this menu. It will reconfigure
     * itself when needed
     */
    private class MenuContentChangeListener extends ContainerAdapter {
        /**
         * When the last child is removed from a submenu (not a menubar menu), it turns back into a
         * plain item. Top-level menus stay menus even when empty.
         */
        public void componentRemoved(final ContainerEvent e)
        {
            // This count is decremented for every removed component, separators included, so it
            // tracks popup components rather than only menu items.
            fChildCount --;
            if (! isTopLevelMenu(fMenuParent)){
                reconfigurePeer(false);
            }

        }

        public void componentAdded(final ContainerEvent e)
        {
            fChildCount++;
        }
    }
    
    /**
     * listener to a menu item action. It calls the real listeners
     * every time the menuitem is selected by the user.
     */
    private class MenuItemActionListener implements ActionListener
    {
        public void actionPerformed(final ActionEvent evt)
        {
            // With the stock UI, Swing has already toggled the selection on click. It is restored
            // from fIsChecked so the checked state changes only through setChecked.
            if (! fCustomCheckboxEnabled) {

                // restore the checked state of the
                // MJCheckBoxMenuItem itself
                fMenu.setSelected (isChecked());
            }
            
            // every time we execute the callback on the peer
            final UiMenuEvent menuEvent = new UiMenuEvent(evt.getSource());
            fireMenuAction(menuEvent);
        }
    }

    
    /**
     * creates the menu.
     */
    public MenuPeer(final int type)
    {
        createMenu(type);
    }

    /** 
     * return the figure validator to log the event.
     */
    public FigureValidator getParentFigureValidator() {
        return this.fParentFigure;
    }

    /**
     * Returns the last index for the method being logged.
     */
    public int getUserLastMethodID(){
        return getLastMethodIndex();
    }
    
    /**
     * Returns the string description of the log before being executed.
     */
    public String getUserMethodDescription(final int methodID){
        String retval = null;
        // IDs outside the range 0 to 17 return null. sLogMessages must keep one entry per index.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex){
            retval = sLogMessages[methodID - sFirstMethodIndex];
        }
        return retval;
    }

    /**
     * Gets the last method index
     * @return last method index
     */
    protected static int getLastMethodIndex(){
        return sLastMethodIndex;
    }
    
    /**
     * Method to create the menu
     */
    private void createMenu(final int type)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateMenu, 2) {
                public void run() {
                    doCreateMenu(type);
                }                
            });
    }

    /**
     * A second call does nothing, so the first created type wins. Type changes go through
     * changePeer instead.
     */
    private void doCreateMenu(final int type)
    {
        // we don't want to recreate the menu if possible
        if (fMenu != null) return;
        switch (type){
        case MENU:
            fMenu = new FigureMJMenu();
            break;
        case MENU_ITEM:
            fMenu = new FigureMJMenuItem();
            break;
        default:
            throw new Error("Unrecognized menu type in createMenu: "+type);
        }
        // make the menu invisible in case it is shown
        fMenu.setVisible(false);
    }

    /**
     * Method to register the menu action listener wrapper
     * on the the menu bar
     */
    private void addMenuActionListener()
    {
        if (fMenu != null)
        {
            if (fMenu instanceof FigureMJMenu)
            {
                // The listener instance is reused, so stop and then start adds back the same
                // object. Calling start twice without a stop registers it twice, and callbacks
                // then fire twice.
                if (fMainMenuListener == null)
                {
                    fMainMenuListener = new MainMenuActionListener();
                }
                ((FigureMJMenu)fMenu).addMenuListener(fMainMenuListener);
            }
            else if (fMenu instanceof FigureMJMenuItem)
            {
                if (fMenuItemListener == null)
                {
                    fMenuItemListener = new MenuItemActionListener();
                }
                fMenu.addActionListener(fMenuItemListener);
            }
        }
    }

    /**
     * Method to deregister the menu action listener wrapper
     * on the the menu bar
     */
    private void removeMenuActionListener()
    {
        if (fMenu != null)
        {
            if (fMenu instanceof FigureMJMenu)
            {
                // and Remove the listener on the internel menu
                if (fMainMenuListener !=null)
                {
                    ((FigureMJMenu)fMenu).removeMenuListener(fMainMenuListener);
                }
            }
            else if (fMenu instanceof FigureMJMenuItem)
            {
                // Remove the listener on the internel menu
                if (fMenuItemListener != null)
                {
                    fMenu.removeActionListener(fMenuItemListener);
                }
            }
        }
    }
    
    /*
     * Registers a MenuContentChangeListener on the MJMenu menu.
     */
    private void addMenuContainerListener(MJMenu menu)
    {
        MenuContentChangeListener menuContentListener = new MenuContentChangeListener();
        menu.getPopupMenu().addContainerListener(menuContentListener);
    }

    
    /**
     * Adds a child menu to this one. Only valid when this
     * is a HG menu (instance <code>FigureMJMenu</code>)
     *
     * @param child 
     */
    void addChildMenu(final JMenuItem child) {
        reconfigurePeer(true);
        if (null != fMenu && null != child) {
                fMenu.add(child);
        }
    }    

    /**
     * Enforce the component to be a menu or a menu item.
     * @param asMenu if the result should be a menu (or a menu item otherwise)
     */
    protected void reconfigurePeer(boolean asMenu)
    {
        // Only a childless peer may change type. Once children exist, the component is already a
        // menu and must stay one to hold them.
        if (fChildCount == 0)
        {
            changePeer(asMenu);
        }
    }

    /**
     * implementation of the reconfigurePeer
     * @param asMenu whether the result should be a menu
     */
    private void changePeer(final boolean asMenu)
    {
        // A peer whose type changes keeps its properties only through the cached fields below. The
        // new component is inserted at the old one's index before the old one is removed, so the
        // position is kept.
        if (null == fMenuParent) return; // no parent
        boolean modify = false;
        JMenuItem newMenu = null;

        // current menu exists
        JMenuItem smenu = getComponent();
        if (null == smenu) return;
        
        // if as menu, then we need to transform ...
        if (asMenu && ! (smenu instanceof MJMenu)) {
            newMenu = new FigureMJMenu();
            addMenuContainerListener((MJMenu)newMenu);
            modify = true;
        
        } else if (! asMenu && ! (smenu instanceof FigureMJMenuItem)) {
            newMenu = new FigureMJMenuItem();
            modify = true;
        }
        
        // the menu became a menu item, or a menu item became a menu
        if (modify) {

            // fix the content of the new menu
            fMenu = newMenu;
            fMenu.setVisible(false);
            addMenuActionListener();

            //fix parent
            int id = getComponentIndex(fMenuParent,smenu);
            // Inserting before removing smenu keeps the index valid. The old separator is removed
            // here and recreated by doSetSeparator(true) just below.
            fMenuParent.add(fMenu,id);
            if (null != fSeparator) {
                fMenuParent.remove(fSeparator);
            }
            fMenuParent.remove(smenu);

            // fix properties
            doSetLabel(fLabel);
            if (null != fAccelerator) doSetAccelerator(fAccelerator);
            doSetChecked(fIsChecked);
            doSetEnable(fIsEnabled);
            doSetForegroundColor(fForegroundColor);
            // The separator is re-added above the new component. doSetVisible runs last, so it can
            // set the separator's visibility and override the enabled state for hidden menus.
            if (null != fSeparator) doSetSeparator(true);
            doSetVisible(fIsVisible);
        }
    }

    /**
     * Returns the component
     * @return component
     */
    public JMenuItem getComponent()
    {
        return fMenu;
    }

    /**
     * Return index for the given component JMenuItem or to JMenu in the 
     * given container
     */
    private int getComponentIndex(Container container, JMenuItem component) {
     
        int id = -1;
        if (container instanceof MJMenu) {
            JPopupMenu m1 = ((MJMenu)container).getPopupMenu();
            id = m1.getComponentIndex(component);        
        } else if (container instanceof MJPopupMenu) {
            id = ((MJPopupMenu)container).getComponentIndex(component);
        } else if (isTopLevelMenu(container)) {
            id = ((JMenuBar)container).getComponentIndex(component);
        }
        return id;
    }

    /**
     * Gets the current number of children
     * @return number of children
     */
    public int getChildCount()
    {
        return fChildCount;
    }

    /**
     * Check if the given parent is a menu bar.
     * @return True only if the menu is a top level menu.
     */
    public boolean isTopLevelMenu(Container parent) {
        
        return (parent instanceof JMenuBar);
    }
	
    /**
     * Method to be called from Menus callback stub 
     * finish the menu action when menu has been selected by the user
     */
    public void finishMenuAction(){
        if (fMenu != null && fMenu instanceof FigureMJMenu){
            // If we are currently waiting for the HG listener to make the
            // menu visible
            ((FigureMJMenu)fMenu).showDelayedPopupMenu();
        }
    }
    
    public synchronized void removeMenuListener(final UiMenuListener l) {
        if (MenuListeners != null && 
            MenuListeners.contains(l)) {
            final Vector v = (Vector)MenuListeners.clone();
            v.removeElement(l);
            MenuListeners = v;
        }
    }
	
    public synchronized void addMenuListener(final UiMenuListener l) {
        // Duplicates are ignored. A listener is registered at most once.
        final Vector v = (MenuListeners == null) ? new Vector(2) : (Vector)MenuListeners.clone();
        if (!v.contains(l)) {
            v.addElement(l);
            MenuListeners = v;
        }
    }
    
    protected void fireMenuAction(final UiMenuEvent evt)
    {
    	// commit any pending edit first
        FigureEditableComponentManager.commitCurrentEditableComponent();
        if (MenuListeners != null)
        {
            final Vector         targets = MenuListeners;
            final int            cnt = targets.size();
            for (int i = 0; i < cnt; i++)
            {
                ((UiMenuListener)targets.elementAt(i)).MenuAction(evt);
            }
        }
        
    }
	
    /**
     *  Adds this menu (possibly as a submenu) to a figures menu bar.
     */
    public final void addMenu(final FigurePeer f) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureMenuView, 0) {
                public void run() {
                    doAddMenu(f);	
                }
            });        
    }	


    /**
     *  Adds this menu (possibly as a submenu) to another menu within
     *  the same figure.
     */
    public final void addMenu(final MenuPeer p) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sAddMenuMenuView, 0) {
                public void run() {
                    doAddMenu(p);	
                }
            });        
    }	

    /**
     *  Adds this menu (possibly as a submenu) to a context menu
     *  within the same figure.
     */
    public final void addMenu(final ContextMenuPeer p) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sAddContextMenuMenuView, 0) {
                public void run() {
                    doAddMenu(p);	
                }
            });        
    }	
    
    /**
     *  Adds this menu (possibly as a submenu) to a SplitButtonPeer
     *  within the same figure.
     */
    public final void addMenu(final AbstractSplitButtonPeer p) {
        // This logs under the context-menu index, because there is no separate index for split
        // buttons.
        HGUtils.invokeLater(new HGPeerRunnable(this, sAddContextMenuMenuView, 0) {
                public void run() {
                    doAddMenu(p);	
                }
            });        
    }	
    
    /**
     * Removes the menu and all its children from the figure menubar
     */
    public final void removeMenu() {
        HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveMenuView, 1) {
                public void run() {
                    doRemoveMenu();
                }
            });
    }	
    
    /**
     * Method to add the menu action listener 
     * to the menu item.                
     */
    public final void startFireCallback()
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
                public void run() {
                    doStartFireCallback();
                }
            });        
    }

    /**
     * Method to remove the menu action listener 
     * to the menu item.                
     */
    public final void stopFireCallback()
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
                public void run() {
                    doStopFireCallback();
                }
            });        
    }
    

    /**
     * Initializes the peer properties.
     */
    public final void initializePeerProperty(final double[] numbers, final String[] strings, final int[] indices, final int number_length, final int string_length) {
        HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer) {
                public void run() {
                    doInitializePeerProperty(numbers, strings, indices, number_length, string_length);
                }
            });        
    }
    
    
    /**
     * Reads a flat, positional encoding. Each optional property is a flag number followed by its
     * value numbers, and the value is consumed only when the flag is greater than zero. The order
     * is: color (flag, r, g, b), checked, enabled, separator, then label and accelerator from
     * strings, then visible. Example: {1, 1,0,0, 0, 1,1, 0, 1,1} sets red, skips checked, enables,
     * skips separator and makes the menu visible. A skipped flag does not consume a value slot, so
     * the sender must omit those values. The number_length, string_length and indices arguments
     * are not read.
     */
    protected void doInitializePeerProperty(final double[] numbers, final String[] strings, final int[] indices, final int number_length, final int string_length)
    {
        int doubleIndex = 0;
        int stringIndex = 0;
        if (numbers[doubleIndex++] > 0) {
            // The three arguments are evaluated left to right, so they read r, g and b in that
            // order. Each value must lie between 0 and 1, or the Color constructor throws.
            doSetForegroundColor(new Color((float)numbers[doubleIndex++],(float)numbers[doubleIndex++],(float)numbers[doubleIndex++]));
        }

        if (numbers[doubleIndex++] > 0) {
            doSetChecked(numbers[doubleIndex++] == 0? false: true);
        }
        
        if (numbers[doubleIndex++] > 0) {
            doSetEnable(numbers[doubleIndex++] == 0? false: true);
        }
        
        if (numbers[doubleIndex++] > 0) {
            doSetSeparator(numbers[doubleIndex++] == 0? false: true);
        }
        
        // The label and accelerator are always applied and are not guarded by a flag. The label
        // must not be null, because doSetLabel calls replaceAll on it.
        doSetLabel(strings[stringIndex++]);
        doSetAccelerator(strings[stringIndex++]);
        
        if (numbers[doubleIndex++] > 0) {
            doSetVisible(numbers[doubleIndex++] == 0? false: true);
        }
    }
    
    /**
     * Sets the accelerator of this menu
     * @param accel accelerator
     */
    public final void setAccelerator(final String accel)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuAccelerator) {
                public void run() {
                    doSetAccelerator(accel);
                }
            });        
    }

    /**
     * Set this menu as checked or not
     * @param isChecked whether it is checked or not
     */
    public final void setChecked(final boolean isChecked)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuChecked) {
                public void run() {
                    doSetChecked(isChecked);
                }
            });        
    }

    /**
     * set this menu as enabled 
     * @param isEnabled whether this menu should be enabled
     */
    public final void setEnable(final boolean isEnabled)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuEnable) {
                public void run() {
                    doSetEnable(isEnabled);
                }
            });        
    }

    /**
     * sets the foreground color
     * @param fgColor foreground color
     */
    public final void setForegroundColor(final Color fgColor)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuForegroundColor) {
                public void run() {
                    doSetForegroundColor(fgColor);
                }
            });        
    }

    /**
     * Sets the label of this menu
     * @param label label for the menu
     */
    public final void setLabel(final String label)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuLabel) {
                public void run() {
                    doSetLabel(label);
                }
            });        
    }

    /**
     * sets whether this menu item has a separator on its upper part
     * @param showSeparator show the separator or not
     */
    public final void setSeparator( final boolean showSeparator)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuSeparator) {
                public void run() {
                    doSetSeparator(showSeparator);
                }
            });        
    }
    
    /**
     * sets whether this menu item is visible
     * @param isVisible the visibility
     */
    public final void setVisible(final boolean isVisible)
    {
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuVisible) {
                public void run() {
                    doSetVisible(isVisible);
                }
            });        
    }

    // Trivial Setters and Getters
    /**
     * Sets the parent Figure
     * @param f parent figure
     */
     protected void setParentFigure( final FigurePeer f) {
         fParentFigure = f;
     }
    
     /**
      * Returns the parent figure
      * @return parent figure
      */
    protected FigurePeer getParentFigure() { return fParentFigure; }


    // other declared methods.
    /**
     * Method to add the menu action listener
     */
    protected void doStartFireCallback()
    {
        addMenuActionListener();
    }

    /**
     * Method to remove the menu action listener
     */
    protected void doStopFireCallback()
    {
        removeMenuActionListener();
    }

    /**
     * Method to add this menu to the menu bar    
     */
    protected void doAddMenu(final FigurePeer f) 
    {
        this.fParentFigure = f;
        fMenuParent = f.getMenuBar();
        if (fMenuParent != null && fMenu != null)
        {
            fMenuParent.add(fMenu);
        }
    }

    /**
     * Adds the menu as a child to a parent menu 
     *
     * @param p parent menu
     */
    protected void doAddMenu(final MenuPeer p)
    {
        // The parent is asked to add the child first, which may turn the parent into a menu. The
        // stored separator request is applied only after fMenuParent is known.
        p.addChildMenu(fMenu);
        this.fParentFigure = p.getParentFigure();
        fMenuParent = p.getComponent();
        doSetSeparator(fSeparatorInAdd);
    }

    /**
     * Adds the menu as a child to a parent context menu 
     *
     * @param p parent menu
     */
    protected void doAddMenu(final ContextMenuPeer p)
    {
        p.addChildMenu(fMenu);
        this.fParentFigure = p.getParentFigure();
        fMenuParent = p.getComponent();
        doSetSeparator(fSeparatorInAdd);
    }
    
    /**
     * Adds the menu as a child of a SplitButton.
     * 
     * @param p SplitButton parent
     */
    protected void doAddMenu(final AbstractSplitButtonPeer p) {
        p.addChildMenu(fMenu);
        this.fParentFigure = p.getParentFigure();
        fMenuParent = p.getMenuComponent();
        doSetSeparator(fSeparatorInAdd);        
    }


    /**
     * Method to remove the menu from the parent menubar.
     */
    protected void doRemoveMenu()
    {
        // Removal does nothing before the menu has been added. Afterwards, both the parent and the
        // figure references are cleared, so a pending separator request only takes effect on the
        // next add.
        if (fMenuParent != null)
        {
            if (null != fSeparator)
            {
                fMenuParent.remove (fSeparator);
            }
            
            if (fMenu != null) 
            {
                fMenuParent.remove (fMenu);
            }
            if (fMenuParent.isShowing())
            {
                fMenuParent.repaint();
            }
            fMenuParent = null;
            fParentFigure = null;
        }
    }

    /**
     * Sets the accelerator of this menu
     * @param accel accelerator
     */
    protected void doSetAccelerator(final String accel) 
    {
        fAccelerator = accel;
        // Menus (MJMenu) cannot carry accelerators, so only the stored string is updated for them.
        // Only the first character is used, combined with the platform's menu shortcut modifier.
        // An empty string clears the accelerator.
        if (fAccelerator != null && !(fMenu instanceof MJMenu))
        {
            if (fAccelerator.length() > 0){
                fMenu.setAccelerator(KeyStroke.getKeyStroke(
                        fAccelerator.toUpperCase().charAt(0),
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()
                ));
            } else {
                fMenu.setAccelerator(null);
            }
            
            // Set the accessible name for screen reader
            setAccessibleName();
        }
    }

    /**
     * Set this menu as checked or not
     * @param isChecked whether it is checked or not
     */
    protected void doSetChecked(final boolean isChecked) 
    {
        // When no component exists yet, the checked state is not stored either, so a later type
        // change will not restore it.
        if (fMenu == null) return;
        fIsChecked = isChecked;
        
        if (fCustomCheckboxEnabled) {

            // Do Nothing
            // Processing is done in the UI Classes Implemented for Windows
            // and Motif Look and Feel.
            
        } else {
            
            // A menu is never selected as checked.
            if (isChecked && fMenu instanceof MJMenu) return;
            fMenu.setSelected(isChecked);
        }
    }

    /**
     * Returns the checked status 
     * @return true/false
     */
    public boolean isChecked()
    {
        return fIsChecked;
    }

    /**
     * set this menu as enabled 
     * @param isEnabled whether this menu should be enabled
     */
    protected void doSetEnable(final boolean isEnabled) 
    {
        fIsEnabled = isEnabled;
        if (fMenu != null) fMenu.setEnabled(isEnabled && fIsVisible);
    }

    /**
     * sets the foreground color
     * @param fgColor foreground color
     */
    protected void doSetForegroundColor(final Color fgColor) 
    {
        fForegroundColor = fgColor;
        if (fMenu != null) fMenu.setForeground(fgColor);
    }

    /**
     * Sets the label of this menu
     * @param label label for the menu
     */
    protected void doSetLabel(final String label) 
    {
        // Show each "&&" in the label as " & "
        fLabel = label.replaceAll("&&", "0x0x0f");
        // The placeholder marks each literal "&&" so the spacing rules that follow can find it;
        // each pass leaves exactly one space on each side. Example: "A&&B" becomes "A & B", "A &&
        // B" stays "A & B", and "A &&B" becomes "A & B".
        fLabel = fLabel.replaceAll(" 0x0x0f ", " & ");
        fLabel = fLabel.replaceAll(" 0x0x0f", " & ");
        fLabel = fLabel.replaceAll("0x0x0f ", " & ");
        // Any placeholder left over after the three spaced forms (that is, one with no space on
        // either side) gets its spaces here.
        fLabel = fLabel.replaceAll("0x0x0f", " & ");
        
        if (fMenu != null){
            fMenu.setText(fLabel);
        }
        
        // Set the accessible name for screen reader
        setAccessibleName();
        
    }

    /**
     * sets whether this menu item has a separator on its upper part at the same level at its parent
     * @param showSeparator show the separator or not
     */
    protected void doSetSeparator(final boolean showSeparator) 
    {
        // Every component mutation below must run on the event dispatch thread.
        assert SwingUtilities.isEventDispatchThread();

        int id;

        // if menu not visible, defaults to later operation
        if (fMenuParent == null) 
        {
            // Before the menu is added, the request is only stored. Each doAddMenu overload
            // applies it once a parent exists.
            fSeparatorInAdd = showSeparator;
            return; 
        }
        // Separators are not used in a menu bar.
        if (isTopLevelMenu(fMenuParent)) {
        
            // for a top level
            return;
        }        
        
        id = getComponentIndex(fMenuParent, fMenu);
        if (-1 == id) return;
        
        if(showSeparator) {
            if(null == fSeparator) {
                fSeparator = new JSeparator();
            }else{
                // An existing separator is removed and then reinserted. Its index is recomputed
                // after the removal, so it always lands just above the menu.
                fMenuParent.remove(fSeparator);
            }
            fSeparator.setVisible(fMenu.isVisible());
            fMenuParent.add(fSeparator,getComponentIndex(fMenuParent, fMenu));
        } else if (!showSeparator && null != fSeparator && id > 0) {

            // only remove the separator that exist and in cas
            // the menu is not the first one
            fMenuParent.remove(fSeparator);
            fSeparator = null;
        }
    }

    /**
     * sets whether this menu item is visible
     * @param isVisible the visibility
     */
    protected void doSetVisible(final boolean isVisible) 
    {
        if (fMenu == null) return;
        fIsVisible = isVisible;
        fMenu.setVisible(isVisible);
        if (null != fSeparator) {
            // On the Mac screen menu bar, setVisible has no effect on separators, so the separator
            // is physically added or removed instead.
            if (PlatformInfo.isMacintosh() && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"))) {
                // In the screen menu bar the separator is added or removed
                // instead of being hidden.
                if (isVisible) {
                    final int id = getComponentIndex(fMenuParent, fMenu);
                    fMenuParent.add(fSeparator,id);
                } else {
                    fMenuParent.remove(fSeparator);
                }
            } else {
                fSeparator.setVisible(isVisible);
            }
        }
      
        // A hidden menu is always disabled so that its accelerator cannot fire. When it is shown
        // again, the stored enabled state comes back.
        if (fIsVisible)
            fMenu.setEnabled(fIsEnabled); // to keep coherency
        else
            fMenu.setEnabled(false);

    }

    /**
     * Set the accessible name for screen reader
     */
    protected void setAccessibleName() {

        // Set the accessible name for screen reader
        if (null == fMenu) {
            return;
        }
        if (null != fAccelerator && (fAccelerator.length() > 0)) {
        	
            // The spoken name combines the text, the "Ctrl +" wording, the accelerator character
            // and the mnemonic found in the stored label.
            fMenu.getAccessibleContext().setAccessibleName(fMenu.getText() + sAccelPrepend +
                                                           fAccelerator.charAt(0) + " " +
                                                           MJUtilities.findMnemonic(fLabel));
        } else {
        	
            fMenu.getAccessibleContext().setAccessibleName(fMenu.getText() + " " +
                                                           MJUtilities.findMnemonic(fLabel));
        }
    }

}
