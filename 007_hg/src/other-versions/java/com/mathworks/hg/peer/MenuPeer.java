/*
 * Wraps one Swing menu entry for a figure, either as a FigureMJMenu that can hold children or as a
 * checkable FigureMJMenuItem. Public setters and add/remove calls only wrap the request in an
 * HGPeerRunnable handed to HGUtils.invokeLater. The matching do* methods do the Swing work and
 * record each property in fields. Those fields let changePeer rebuild the entry as the other type
 * at the same index in its parent and replay every property. User activation flows from the Swing
 * listeners through fireMenuAction to registered UiMenuListeners, and for a submenu the popup is
 * held back during the callback until finishMenuAction.
 */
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
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Serves as the queue user for its own HGPeerRunnables, reporting its figure, its highest method
 * ID and a text for each ID.
 */
public class MenuPeer implements CallbackTrigger, HGPeerQueueUser
{
    
    /**
     * The Swing entry being peered; changePeer replaces it when the entry must switch between
     * submenu and item, so callers should fetch it through getComponent rather than keep a
     * reference.
     */
    JMenuItem                     fMenu           = null;
    /**
     * Container the entry sits in: the figure's JMenuBar, a parent MJMenu or an MJPopupMenu. It is
     * null until a doAddMenu runs and again after doRemoveMenu, which makes changePeer and
     * doSetSeparator skip their parent work.
     */
    Container                     fMenuParent     = null;
    FigurePeer                    fParentFigure   = null;
    
    
    // fChildCount is an inaccurate count of the number of
    // children our menu has but counting immediate children is 
    // currently the best approximation we have available.
    
    // it is used for setting checkboxes and submenu arrow 
    // items appropriately once a menu has sub menu items.
    
    int                      fChildCount = 0;
    
    /**
     * Stored properties, written by the do* setters and replayed by changePeer onto a rebuilt
     * component.
     */
    String                 fAccelerator    = null;
    Color                   fForegroundColor = Color.black;
    String                 fLabel          = "";
    int                    fPosition       = 0;
    JSeparator             fSeparator      = null;
    /**
     * Separator request made while the entry had no parent; the doAddMenu overloads for menu and
     * context-menu parents apply it once fMenuParent is known.
     */
    boolean                 fSeparatorInAdd  = false;
    boolean                 fIsVisible      = true;
    /**
     * True from the moment a submenu's open callback fires until the task from
     * showDelayedPopupMenu clears it; while true, FigureMJMenu.setPopupMenuVisible only records
     * the requested state.
     */
    boolean                 fIsInMenuCallback = false;
    boolean                 fIsChecked      = false;
    boolean                 fIsEnabled      = true;
    /**
     * Set by updateUI in either figure class when the Windows or Motif look and feel gets a custom
     * check UI; from then on doSetChecked and the item listener leave the Swing selected state
     * alone. Nothing resets it to false.
     */
    boolean                 fCustomCheckboxEnabled  = false;


    /**
     * Copy-on-write list: add and remove replace the Vector with an altered clone, so
     * fireMenuAction can walk the reference it read while listeners change.
     */
    private transient Vector         MenuListeners;

    // menu types accepted by the constructor
    private static final int MENU = 0;
    /**
     * Only MENU and MENU_ITEM are accepted; doCreateMenu throws Error for any other value.
     */
    private static final int MENU_ITEM = 1;
    private MainMenuActionListener     fMainMenuListener = null;
    private MenuItemActionListener     fMenuItemListener = null;



    //This numbering corresponds to the indices in the array below
    
    private static final int sFirstMethodIndex = 0;



    /**
     * Each ID goes to an HGPeerRunnable and also indexes sLogMessages, so sSetMenuChecked, 5, maps
     * to "setMenuChecked"; a new ID must extend both the array and sLastMethodIndex.
     */
    protected static final int sAddFigureMenuView            = sFirstMethodIndex;
    protected static final int sAddMenuMenuView              = 1;
    protected static final int sAddContextMenuMenuView       = 2;
    protected static final int sRemoveMenuView               = 3;
    protected static final int sSetMenuAccelerator           = 4;
    protected static final int sSetMenuChecked               = 5;
    protected static final int sSetMenuEnable                = 6;
    protected static final int sSetMenuForegroundColor       = 7;
    protected static final int sSetMenuLabel                 = 8;
    protected static final int sSetMenuPosition              = 9;
    protected static final int sSetMenuSeparator             = 10;
    protected static final int sSetMenuVisible               = 11;
    protected static final int sStartFireCallback            = 12;
    protected static final int sStopFireCallback             = 13;
    protected static final int sShowPopupMenu                = 14;
    protected static final int sCreateMenu                   = 15;
    protected static final int sInitializePeer               = 16;


    private static final int sLastMethodIndex = sInitializePeer;


    private static final String[] sLogMessages = {
    	"addFigureMenuView",
    	"addMenuMenuView",
    	"addContextmenuMenuView",
    	"removeMenuView",
    	"setmenuAccelerator",
    	"setMenuChecked",
    	"setMenuEnable",
    	"setMenuForegroundColor",
        "setMenuLabel",
    	"setMenuPosition",
    	"setMenuSeparator",
    	"setMenuVisible",
    	"startFireCallback",
    	"stopFireCallback",
    	"showPopupMenu",
        "createMenu",
        "initializePeer"};

    

    protected static final String sAccelPrepend = " Ctrl + ";
    
    /**
     * The component is not built here; creation is queued, so fMenu stays null until that task
     * runs.
     */
    public MenuPeer(int menuType)
    {
    	createMenu(menuType);
    }
    
    public FigurePeer getUserParentFigure()
    {
    	return this.fParentFigure;
    }
    
    public int getUserLastMethodID()
    {
    	return getLastMethodIndex();
    }
    



    public String getUserMethodDescription(int methodID)
    {
    	String ret = null;
    	// Both bounds are checked: ID 16 returns "initializePeer", while 17 or -1 returns null
    	// instead of indexing past the array.
    	if (methodID >= sFirstMethodIndex &&
    	    methodID <= sLastMethodIndex)
    	{
    		ret = sLogMessages[methodID - sFirstMethodIndex];
    	}
    	return ret;
    }
    



    protected static int getLastMethodIndex()
    {
    	return sLastMethodIndex;
    }

    private void createMenu(final int type)
    {
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sCreateMenu, 2)
                {
        	        public void run()
        	        {
        	        	doCreateMenu(type);
        	        }
                }
        );
    }
    
    private void doCreateMenu(int menuType)
    {
        // Makes creation happen only once even if the task runs again.
        if (fMenu != null)
        {
        	return;
        }
        
      	switch (menuType)
	    {
	      case MENU:
	      		fMenu = new FigureMJMenu();
	      		break;
	      case MENU_ITEM:
	      		fMenu = new FigureMJMenuItem();
	      		break;
	      default:
	      		throw new Error("Unrecognized menu type in createMenu: " + menuType);
	    }
        // keep it hidden until it is made visible
        fMenu.setVisible(false);
        
    }
    



    /**
     * Attaches the hook matching the component type: a submenu fires when opened, through a
     * MenuListener, and an item fires on click, through an ActionListener. Each listener is
     * created once and reused, so removeMenuActionListener removes the same instance.
     */
    private void addMenuActionListener()
    {
    	if (null != fMenu)
    	{
    		
    		if  (fMenu instanceof FigureMJMenu)
    		{
    			if (fMainMenuListener == null)
    			{
    				fMainMenuListener = new MainMenuActionListener();
    			}
    			((FigureMJMenu) fMenu).addMenuListener(fMainMenuListener);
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
     * Detaches whichever listener addMenuActionListener attached; does nothing if none was
     * created.
     */
    private void removeMenuActionListener()
    {
    	if (null != fMenu)
    	{
    		if (fMenu instanceof FigureMJMenu &&
    			fMainMenuListener != null)
    		{
    			((FigureMJMenu) fMenu).removeMenuListener(fMainMenuListener);
    		}
    		else if (fMenu instanceof FigureMJMenuItem &&
    				 fMenuItemListener != null)
    		{
    			fMenu.removeActionListener(fMenuItemListener);
    		}
    	}
    }
    



    /**
	   * @param menuViewComponent
	   */
    
    private void addMenuContainerListener(MJMenu menuViewComponent)
    {
        // track the number of children in the popup menu
        menuViewComponent.getPopupMenu().addContainerListener(new MenuContentChangeListener());
        
    }
    


    /**
     * @param item
     */
    void addChildMenu(JMenuItem item)
    {
    	// a menu receiving a child must be a menu,
    	// so update the current peer to the right type if necessary
    	reconfigurePeer(true);
    	
    	// The type change above needs this peer to have a parent already; without one, the item is
    	// added to whatever fMenu currently is.
    	if ( null != fMenu && null != item)
        {
    		fMenu.add(item);
        }
    }

    /**
     * Switches type only while the child count is zero, so a submenu that already holds entries is
     * never turned into an item.
     */
    protected void reconfigurePeer(boolean isMenu)
    {
    	//don't try to decide on the fly 
    	//if we're already partially populated
    	if (fChildCount == 0)
    	{
    		changePeer(isMenu);
    	}
	}
    /**
     * Returns without change when there is no parent or no component, or when the type already
     * matches: isMenu with an MJMenu, or not isMenu with a FigureMJMenuItem.
     */
    private void changePeer(boolean isMenu)
    {
	    	if (null == fMenuParent)
	    	{
	    		return;
	    	}
	    	
	    	//if we're already correct then just return
	    	boolean doChange = false;
	    	JMenuItem newMenu = null;
	    	JMenuItem oldMenu = getComponent();
	    	
	    	if (null == oldMenu)
	    	{
	    		return;
	    	}
	    	
	    	if (isMenu && ! (oldMenu instanceof MJMenu))
	    	{
	    		newMenu = new FigureMJMenu();
                // addMenuContainerListener has no other caller, so fChildCount changes only for
                // entries turned into submenus here.
                addMenuContainerListener((FigureMJMenu)newMenu);
	    		doChange = true;
	    	}
	    	else if (! isMenu && ! (oldMenu instanceof FigureMJMenuItem))
	    	{
	    		newMenu = new FigureMJMenuItem();
	    		doChange = true;
	    	}
	    	
	    	if (doChange)
	    	{
	    		// now we're going to do the swap, isMenu documents what 
	    		// the ultimate type should be
	    		
	    		// first make sure we record the new menu
	    		this.fMenu = newMenu;
	    		
	    		// Kept hidden until doSetVisible at the end reapplies fIsVisible, after the other
	    		// properties are copied.
	    		fMenu.setVisible(false);
	    		
	    		//now transfer all the properties as best we can
	    		
	    		
	    		// insert the action handler on the new menu
	    		addMenuActionListener();
	    		
	    		//now get our position in the parent list.
	    		int pos = getComponentIndex(fMenuParent,oldMenu);
		    	
	    		// add ourselves
		    	fMenuParent.add(newMenu,pos);
		    	
		    	// remove our separator if we have one;
		    	// it is added again below
		    	if (null != fSeparator)
		    	{
		    		// The separator is removed along with the old entry and reinserted by
		    		// doSetSeparator below. Example: separator at 2 and old entry at 3; the new
		    		// entry goes in at 3, both removals leave it at 2, and doSetSeparator puts the
		    		// separator at 2 and the entry at 3.
		    		fMenuParent.remove(fSeparator);
		    	}
		    	
		    	// remove oldMenu
		    	fMenuParent.remove(oldMenu);
		    	
		    	  // now set up all the rest of the properties.
		    	
		    	doSetLabel(fLabel);
		    	
		    	// Replayed only when one was set; doSetAccelerator ignores it for a submenu
		    	// anyway.
		    	if (null != fAccelerator)
		    	{
		    		doSetAccelerator(fAccelerator);
		    	}
		    	
		    	doSetChecked(fIsChecked);
		    	
		    	doSetEnable(fIsEnabled);
		    	
		    	doSetForegroundColor(fForegroundColor);
		    	
		    	if (null != fSeparator)
		    	{
		    		doSetSeparator(true);
		    	}
		    	
		    	doSetVisible(fIsVisible);
	    	}
	    	
	 }
    


    
    /**
     * Gets the menuComponent currently being peered
     */
    public JMenuItem getComponent()
    {
        return fMenu;
    }
    



    /**
     * For a submenu it searches the popup, which holds the children. Returns -1 for any other
     * container or when comp is absent; Container.add treats -1 as an append, and doSetSeparator
     * treats it as "do nothing".
     */
    private int getComponentIndex(Container m, JMenuItem comp)
    {
    	int pos = -1;
    	if ( m instanceof MJMenu)
    	{
    		pos = ((MJMenu) m).getPopupMenu().getComponentIndex(comp);
    	}
    	else if (m instanceof MJPopupMenu)
    	{
    		pos = ((MJPopupMenu) m).getComponentIndex(comp);
    	}
    	else	if (isTopLevelMenu(m))
    	{
    		pos = ((JMenuBar) m).getComponentIndex(comp);
    	}
    	return pos;
    }
    



	/**
	 * Gets the number of child items attached
	 * to this MenuPeer.
	 * @return number of child items
	 */
	public int getChildCount()
	{
		return fChildCount;
	}
    

    public boolean isTopLevelMenu(Container c)
    {
		return c instanceof JMenuBar;
    }
    



	/**
	 * Called after a submenu's open callback has been handled, to show the popup with the
	 * visibility recorded during the callback. Without this call fIsInMenuCallback stays set and a
	 * submenu attached to a figure only records popup requests.
	 */
	public void finishMenuAction()
	{
        if (null != fMenu && fMenu instanceof FigureMJMenu)
        {
        	((FigureMJMenu) fMenu).showDelayedPopupMenu();
        }
    }
	

    
    public synchronized void removeMenuListener(UiMenuListener listener)
    {
    	// Nothing is cloned when the listener is absent.
    	if (MenuListeners != null && MenuListeners.contains(listener))
    	{
    		Vector v = (Vector) MenuListeners.clone();
    		v.removeElement(listener);
    		MenuListeners = v;
    	}
    }
    
    public synchronized void addMenuListener(UiMenuListener listener)
    {
    	// Duplicates are refused; the clone is published only when the listener is new.
    	Vector v = MenuListeners == null ? new Vector(2) : (Vector) MenuListeners.clone();
    	if (!v.contains(listener))
        {
    		v.addElement(listener);
    		MenuListeners = v;
        }
    }
    
    protected void fireMenuAction(UiMenuEvent e)
    {
    	// commit any pending edit before notifying the listeners
    	if (null != FigurePeer.getCurrentEdit())
		{
			FigurePeer.getCurrentEdit().commitChange();
		}
		
        if (MenuListeners != null)
        {
            // Local copy of the reference: a concurrent add or remove swaps in a new Vector and
            // leaves this one intact, so the count stays valid for the loop.
            Vector listeners = MenuListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++)
            {
                UiMenuListener listener = (UiMenuListener) listeners.elementAt(i);
                listener.MenuAction(e);
            }
        }
    }
    



    /**
     * The three addMenu overloads differ only in the method ID logged and the doAddMenu overload
     * they queue.
     */
    public final void addMenu(final FigurePeer parent)
    {
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sAddFigureMenuView, 0)
                {
        	        public void run()
        	        {
        	        	doAddMenu(parent);
        	        }
                }
        );
    }
    


    public final void addMenu(final MenuPeer parent)
    {
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sAddMenuMenuView, 0)
                {
        	        public void run()
        	        {
        	        	doAddMenu(parent);
        	        }
                }
        );
    }
    


    public final void addMenu(final ContextMenuPeer parent)
    {
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sAddContextMenuMenuView, 0)
                {
        	        public void run()
        	        {
        	        	doAddMenu(parent);
        	        }
                }
        );
    }


	public final void removeMenu()
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sRemoveMenuView, 1)
                {
        	        public void run()
        	        {
        	        	doRemoveMenu();
        	        }
                }
        );
    }
    
	public final void startFireCallback()
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sStartFireCallback, 8)
                {
        	        public void run()
        	        {
        	        	doStartFireCallback();
        	        }
                }
        );
    }

	public final void stopFireCallback()
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sStopFireCallback, 8)
                {
        	        public void run()
        	        {
        	        	doStopFireCallback();
        	        }
                }
        );
    }
    
	
	/**
	 * Sets all initial properties in one queued task from packed arrays; doInitializePeerProperty
	 * reads the layout.
	 */
	public final void initializePeerProperty(double[] doubleData, 
			                                 String[] stringData,
			                                 int[] dimensionData,
			                                 int rowDim, 
			                                 int colDim)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sInitializePeer)
                {
        	        public void run()
        	        {
        	        	doInitializePeerProperty(doubleData,
        	        			                 stringData,
        	        			                 dimensionData,
        	        			                 rowDim,
        	        			                 colDim);
        	        }
                }
        );
    }

	/**
	 * Doubles come as a flag, then values; a flag above zero means the values follow, and any
	 * other flag skips the property without using a value slot. The order is colour (flag, r, g,
	 * b), checked, enable, separator, visible, and the strings are label then accelerator, both
	 * always read. Example: {1,1,0,0, 0, 1,1, 0, 1,0} sets red, leaves checked alone, enables,
	 * skips the separator and hides the entry. Colour parts must lie in 0 to 1, as
	 * Color(float,float,float) requires.
	 */
	protected void doInitializePeerProperty(double[] doubleData,
			                                String[] stringData,
			                                int[] dimensionData,
			                                int rowDim,
			                                int colDim)
	{
		int d = 0;
		int s = 0;
		// each numeric property is preceded by a flag telling whether it is set
		if (doubleData[d++] > 0.0)
		{
			doSetForegroundColor(new Color((float) doubleData[d++],
					                       (float) doubleData[d++],
					                       (float) doubleData[d++]));
		}
		if (doubleData[d++] > 0.0)
		{
			doSetChecked(doubleData[d++] != 0.0);
		}
		if (doubleData[d++] > 0.0)
		{
			doSetEnable(doubleData[d++] != 0.0);
		}
		if (doubleData[d++] > 0.0)
		{
			doSetSeparator(doubleData[d++] != 0.0);
		}
		// Label first: setAccessibleName reads fLabel and the component text, so the accelerator
		// call that follows builds the accessible name from the new label.
		doSetLabel(stringData[s++]);
		doSetAccelerator(stringData[s++]);
		if (doubleData[d++] > 0.0)
		{
			doSetVisible(doubleData[d++] != 0.0);
		}
	}
    
	/**
	 * Each public setter only queues its do* counterpart under its own method ID; the Swing change
	 * and the field update happen when the task runs.
	 */
	public final void setAccelerator(final String accelerator)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuAccelerator)
                {
        	        public void run()
        	        {
        	        	doSetAccelerator(accelerator);
        	        	return;
        	        }
                }
        );
    }
    
	public final void setChecked(final boolean checked)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuChecked)
                {
        	        public void run()
        	        {
        	        	doSetChecked(checked);
        	        }
                }
        );
    }
    
	public final void setEnable(final boolean enable)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuEnable)
                {
        	        public void run()
        	        {
        	        	doSetEnable(enable);
        	        }
                }
        );
    }
    
	public final void setForegroundColor(final Color c)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuForegroundColor)
                {
        	        public void run()
        	        {
        	        	doSetForegroundColor(c);
        	        }
                }
        );
    }
    
	public final void setLabel(final String label)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuLabel)
                {
        	        public void run()
        	        {
        	        	doSetLabel(label);
        	        }
                }
        );
    }
    
	public final void setSeparator(final boolean separator)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuSeparator)
                {
        	        public void run()
        	        {
        	        	doSetSeparator(separator);
        	        }
                }
        );
    }
    
	public final void setVisible(final boolean visible)
	{
    	HGUtils.invokeLater(
    			new HGPeerRunnable(this, sSetMenuVisible)
                {
        	        public void run()
        	        {
        	        	doSetVisible(visible);
        	        }
                }
        );
    }
    
	/**
	 * Stores the figure without attaching; the doAddMenu overloads set it themselves.
	 */
	protected void setParentFigure(FigurePeer f)
	{
		this.fParentFigure = f;
	}
    //
    // ACTUAL IMPLEMENTATIONS OF DEFERRED METHODS
    //
	



    protected void doStartFireCallback()
    {
        // Callbacks are wired here and unwired by doStopFireCallback; changePeer also wires its
        // rebuilt component.
        addMenuActionListener();
        return;
    }
    



    protected void doStopFireCallback()
    {
        removeMenuActionListener();
        return;
    }

	


	/**
	 * Appends to the figure's menu bar with no separator, since doSetSeparator skips menu bars. If
	 * the figure has no menu bar, the parent stays null and the entry is not added.
	 */
	protected void doAddMenu(FigurePeer fig)
    {
    	this.fParentFigure = fig;
    	this.fMenuParent = fig.getMenuBar();
        if ( null != fMenuParent && null != fMenu)
        {
        	fMenuParent.add(fMenu);
        }
    }
    


    /**
     * The parent first turns itself into a submenu if it has no children yet, so fMenuParent is
     * read afterwards to get the parent's current component. A separator requested before
     * attachment is applied now.
     */
    protected void doAddMenu(MenuPeer parent)
    {
        parent.addChildMenu(fMenu);
        this.fParentFigure = parent.getUserParentFigure();
        this.fMenuParent = parent.getComponent();
        doSetSeparator(fSeparatorInAdd);
        
        return;
    }
    


    /**
     * Same order as the MenuPeer overload, for an entry inside a context menu.
     */
    protected void doAddMenu(ContextMenuPeer parent)
    {
        parent.addChildMenu(fMenu);
        this.fParentFigure = parent.getUserParentFigure();
        this.fMenuParent = parent.getComponent();
        doSetSeparator(fSeparatorInAdd);
    }
    



    /**
     * Clearing both parent fields means later separator changes are stored in fSeparatorInAdd
     * until the next doAddMenu. fMenu is kept, so the peer can be added again.
     */
    protected void doRemoveMenu()
    {
    	if (null != fMenuParent)
        {
    		
            if (null != fSeparator)
            {
                fMenuParent.remove(fSeparator);
            }
            if (null != fMenu )
            {
            	fMenuParent.remove(fMenu);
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
     * The value is stored even for a submenu so a later switch to an item can replay it; the
     * MJMenu check is there because Swing's JMenu rejects setAccelerator. Only the first character
     * counts: "s" or "S" becomes key S with the toolkit's menu shortcut modifier, an empty string
     * clears the shortcut, and null leaves the component untouched.
     */
    protected void doSetAccelerator(String accelerator)
    {
    	fAccelerator = accelerator;
        if (accelerator != null && !(fMenu instanceof MJMenu))
        {
        	
        	if (accelerator.length() > 0)
            {
        		fMenu.setAccelerator(KeyStroke.getKeyStroke(
                        accelerator.toUpperCase().charAt(0),
                        Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
            }
        	else
        	{
        		fMenu.setAccelerator(null);
        	}

            setAccessibleName();
        }
    }
    



    /**
     * The value is always recorded. The Swing state is touched only without a custom check UI, and
     * then a submenu is only ever unselected, never selected.
     */
    protected void doSetChecked(boolean checked)
    {
    	fIsChecked = checked;
    	if (!fCustomCheckboxEnabled)
    	{
    		// a checked menu with children keeps its
    		// current selection state
    		if (!checked || !(fMenu instanceof MJMenu))
    		{
    			fMenu.setSelected(checked);
    		}
    	}
    }
    



    public boolean isChecked()
    {
        return fIsChecked;
    }
    



    /**
     * An invisible entry is always disabled; fIsEnabled keeps the request, and doSetVisible
     * reapplies it when the entry is shown.
     */
    protected void doSetEnable(boolean enable)
    {
        fIsEnabled = enable;
    	fMenu.setEnabled(enable && fIsVisible);
    }
    



    protected void doSetForegroundColor(Color color)
    {
    	fForegroundColor = color;
        fMenu.setForeground(color);
    }
    



    /**
     * A doubled ampersand becomes one ampersand with single spaces around it, and spaces already
     * beside it are absorbed: "A&&B", "A &&B" and "A && B" all become "A & B". A single ampersand
     * is left as is.
     */
    protected void doSetLabel(String label)
    {
    	// display && as a single &
    	fLabel = label.replaceAll("&&","0x0x0f");
    	// careful of a space rubout of &
    	fLabel = fLabel.replaceAll(" 0x0x0f ", " & ");
    	fLabel = fLabel.replaceAll(" 0x0x0f", " & ");
    	fLabel = fLabel.replaceAll("0x0x0f ", " & ");
    	fLabel = fLabel.replaceAll("0x0x0f", " & ");
        fMenu.setText(fLabel);
        setAccessibleName();
    }
    



    /**
     * The separator goes directly above the entry in the same container. With no parent the
     * request is stored, in a menu bar it is ignored, and if the entry is not found in its parent
     * nothing happens.
     */
    protected void doSetSeparator(boolean separator)
    {
        assert(SwingUtilities.isEventDispatchThread());

        int pos = -1;
        
        // if not added to anything keep state
        // then just do nothing...
        if (null == fMenuParent)
        {
        	fSeparatorInAdd = separator;
        	return;
        }
        // no separator on a top level menu
        if (isTopLevelMenu(fMenuParent))
        {
        	return;
        }
        
    	pos = getComponentIndex(fMenuParent, fMenu);

        if (-1 != pos)
        {
		if (separator)
        {
            if (null == fSeparator)
            {
                fSeparator = new JSeparator();
            }
            else
            {
                // remove fSeparator if it is already there
                fMenuParent.remove(fSeparator);
            }
		    // reset visibility before adding to menu
		    fSeparator.setVisible(fMenu.isVisible());
		    // The index is looked up again because removing an existing separator above the entry
		    // shifts it: an entry at 3 with its separator at 2 moves to 2, and inserting at 2 puts
		    // the separator back directly above it.
		    fMenuParent.add(fSeparator, getComponentIndex(fMenuParent, fMenu));
		  
            }

			else if (!separator && null != fSeparator)
            {
				// don't remove (initial) position
					if (pos > 0)
					{
						// Removal happens only when the entry is not first in its container.
						fMenuParent.remove(fSeparator);
			            fSeparator = null;
					}
            	}
        	}
    }
    



    protected void doSetVisible(boolean visible)
    {
    	fIsVisible = visible;
        fMenu.setVisible(visible);
        // set the visibility of the separator
        // AFTER the menu
        if (null != fSeparator )
        {
        	// With the Mac screen menu bar the separator is added or removed instead of hidden,
        	// and reinserted at the entry's index so it sits just above the entry.
        	if ( PlatformInfo.isMacintosh() && 
        	     System.getProperty("apple.laf.useScreenMenuBar")=="true") 
        	{
	            if (visible == true)
	            {
	                int pos = getComponentIndex(fMenuParent, fMenu);
	        	    fMenuParent.add(fSeparator, pos);
	            }
	            else
	            {
	        	    fMenuParent.remove(fSeparator);
	            }
        	}
        	else
        	{
        		fSeparator.setVisible(visible);
        	}

        		
        }
        // Shown entries get the stored fIsEnabled; hidden ones are disabled.
        if (fIsVisible)
            fMenu.setEnabled(fIsEnabled);
        else
            fMenu.setEnabled(false);        
    }

	/**
	 * Item click path: before the callback, the Swing selected state is forced to the stored check
	 * value, so the stored state wins over whatever the click did.
	 */
	private class MenuItemActionListener implements ActionListener
    {

        /** Fire our callback when our MenuItem is pressed. */
        public void actionPerformed(ActionEvent e)
        {
        	if (!fCustomCheckboxEnabled)
        	{
        		fMenu.setSelected(isChecked());
        	}
            UiMenuEvent menuEvent = new UiMenuEvent(e.getSource());
            fireMenuAction(menuEvent);
        }
	}
	

    /**
     * Submenu path: opening fires the callback and sets fIsInMenuCallback, which holds back the
     * popup until finishMenuAction. Cancel and deselect events are ignored.
     */
    private class MainMenuActionListener implements MenuListener
	{
		public void menuCanceled(MenuEvent e)
		{
		}
		
		public void menuDeselected(MenuEvent e)
		{
		}
	
		/**
		 * Fire our callback when the FigureMJMenu is 
		 * opened.
		 */
		public void menuSelected(MenuEvent e)
		{
            UiMenuEvent menuEvent = new UiMenuEvent(e.getSource());
            fIsInMenuCallback = true;
            fireMenuAction(menuEvent);
		}
	}
	

    /**
     * Items are built on MJCheckBoxMenuItem so a check can be shown without a type change;
     * isIconDrawable reports the peer's stored check state.
     */
    private class FigureMJMenuItem extends MJCheckBoxMenuItem implements MatlabIconComponent
    {

		public FigureMJMenuItem()
        {
            initialize();
        }
	

        protected void initialize()
        {
            setArmed(false);
        }
	
        public boolean isIconDrawable()
        {
            return isChecked();
        }

        /**
         * Swing calls this during construction and on look-and-feel changes. For the Windows and
         * Motif look-and-feel class names it installs a custom check UI and marks the peer, so
         * doSetChecked stops driving setSelected.
         */
        public void updateUI()
        {
            String cn = UIManager.getLookAndFeel().getClass().getName();
            if (cn.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
            {
                setUI(new HGWindowsCheckMenuItemUI());
                fCustomCheckboxEnabled = true;
            }
            else if (cn.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel"))
            {
                setUI(new HGMotifCheckMenuItemUI());
                fCustomCheckboxEnabled = true;
            }
            else
            {
                super.updateUI();
            }
        }

        /*
         * With the Mac screen menu bar, shown and hidden events may throw
         * a NullPointerException, which is ignored.
         */

        protected void processComponentEvent(ComponentEvent e)
        {
            if (PlatformInfo.isMacintosh() && 
            		System.getProperty("apple.laf.useScreenMenuBar")=="true"
                    && (e.getID() == ComponentEvent.COMPONENT_HIDDEN 
                        || e.getID() == ComponentEvent.COMPONENT_SHOWN))
            {
                try 
                {
                	super.processComponentEvent(e);
                }
                catch(NullPointerException ex)
                {
                    // ignored
                }
            } 
            else
            {
                super.processComponentEvent(e);
            }
        }
	}
	
    /**
     * Submenu variant; it never reports a check icon as drawable.
     */
    private class FigureMJMenu extends MJMenu implements MatlabIconComponent
    {
        /**
         * Last visibility requested for the popup while attached to a figure; showDelayedPopupMenu
         * reapplies it.
         */
        boolean fLastMenuVisible = false;
    	
    	public FigureMJMenu()
        {
            initialize();
        }

        public FigureMJMenu(Action a)
        {
            super(a);
            initialize();
        }

        public FigureMJMenu(String s)
        {
            super(s);
            initialize();
        }

        public FigureMJMenu(String s, boolean b)
        {
            super(s, b);
            initialize();
        }

        protected void initialize()
        {
        	// start out unarmed
            setArmed(false);
            
        	// create the pop up menu component up front
        	getPopupMenu();
        }
        
        public boolean isIconDrawable()
        {
            return false;
        }
        
        public void updateUI()
        {
            String cn = UIManager.getLookAndFeel().getClass().getName();
            
            if (cn.equals("com.sun.java.swing.plaf.windows.WindowsLookAndFeel"))
            {
                setUI(new HGWindowsCheckMenuUI());
                fCustomCheckboxEnabled = true;
            }
            else if (cn.equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel"))
            {
                setUI(new com.mathworks.hg.peer.types.HGMotifCheckMenuUI());
                fCustomCheckboxEnabled = true;
            }
            else
            {
                super.updateUI();
            }
        }
        

    	/**
    	 * With a parent figure, every request is recorded but acted on only outside a menu
    	 * callback. It is applied directly when the figure renders offscreen in a lightweight
    	 * container, and otherwise wrapped in PopupMenuHideHelper calls on the axis component.
    	 * Without a figure the request passes straight through.
    	 */
    	public void setPopupMenuVisible(boolean visible)
        {
            if (null != fParentFigure)
            {
                fLastMenuVisible = visible;

                if (! fIsInMenuCallback)
                {
                	if ( fParentFigure.getOffscreenRendering() &&
	     	            fParentFigure.useLightWeightContainer())
                	{
                		super.setPopupMenuVisible(visible);
                	}
                	else
                	{
                		PopupMenuHideHelper helper = new PopupMenuHideHelper();
                		helper.preVisibleChange(fParentFigure.getAxisComponent(),
                				getPopupMenu(),visible);
                		super.setPopupMenuVisible(visible);
                		helper.postVisibleChange();
                	}
                }
            }
            else
            {
                super.setPopupMenuVisible(visible);
            }
    	}
    	
    	// special case that does not need argument or queuing
    	void showDelayedPopupMenu()
    	{
    		// run later on the event dispatch thread
    		SwingUtilities.invokeLater(
    				new HGPeerRunnable(MenuPeer.this, sShowPopupMenu, 8)
            		{
            			public void run()
            			{
            				// Clearing the flag first lets setPopupMenuVisible act on the recorded
            				// state instead of only recording it again; skipped in the Mac
            				// screen-menu-bar case.
            				fIsInMenuCallback = false;
            				if ( !PlatformInfo.isMacintosh() || 
            						System.getProperty("apple.laf.useScreenMenuBar")!="true" )
            				{
            					setPopupMenuVisible(fLastMenuVisible);
            				}
            			}
            		}
    		);
    	}
    }
    
    /**
     * The accessible name is the current text, then " Ctrl + " and the first accelerator character
     * when one is set, then the mnemonic MJUtilities finds in fLabel. Example: text "Save" with
     * accelerator "s" gives "Save Ctrl + s " followed by that mnemonic. The "Ctrl" wording is
     * fixed whatever modifier doSetAccelerator used.
     */
    protected void setAccessibleName()
    {
		if (null != fAccelerator && fAccelerator.length() > 0)
		{
			fMenu.getAccessibleContext().setAccessibleName(
					fMenu.getText() + " Ctrl + " + fAccelerator.charAt(0) + " " + MJUtilities.findMnemonic(fLabel));
		}
		else
		{
	        fMenu.getAccessibleContext().setAccessibleName(
	                fMenu.getText()  + " " + MJUtilities.findMnemonic(fLabel));
		}
    }
    
    /**
     * Keeps fChildCount in step with the popup's contents, counting every added component
     * including separators. On a removal, unless this peer sits directly in the menu bar,
     * reconfigurePeer(false) turns the submenu back into an item once the count reaches zero.
     */
    private class MenuContentChangeListener extends ContainerAdapter
    {
        public void componentRemoved(ContainerEvent e)
        {
            fChildCount--;
            if (! isTopLevelMenu(fMenuParent))
            {
                reconfigurePeer(false);
            }
        }
        
        public void componentAdded(ContainerEvent e)
        {
            fChildCount++;
        }
        
    }

}
