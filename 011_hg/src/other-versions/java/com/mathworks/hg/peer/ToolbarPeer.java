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

/**
 * Class for toolbar peers.
 * These are creation venues for toolbuttons that can be added to toolbars.
 * Toolbar creation and visibility methods are also found here.
 */
public class ToolbarPeer implements HGPeerQueueUser
{
    //==================== Instance Fields ======================//
    
    // JToolBar object representing the toolbar
    MJToolBar fToolBar;
    /**
     * Set by doAddToolbar and cleared by doRemoveToolbar; while null, visibility changes only
     * toggle the toolbar itself and never touch a figure.
     */
    FigurePeer fParentFigure = null;

    //==================== Static Fields ========================//

    // Dummy toolbar for getting minimum toolbar size
    private static MJToolBar sDummyToolbar;
    // Dummy button for getting the required toolbutton size        
    private static MJButton sDummyButton;
    // minimum size calculated for the toolbar
    private static Dimension sToolbarMinimumSize;
    // minimum size calculated for the toolbutton
    private static Dimension sToolButtonMinimumSize;
    
    /**
     * Stays null unless PlatformInfo.isVersion14() holds, in which case configureToolbar adds no
     * extra border.
     */
    private static Border sToolbarBorder = null;

    /**
     * The sizes are measured on the event dispatch thread after class loading, so until this
     * runnable has run the size getters return null. A toolbar configured before then gets a null
     * preferred size.
     */
    static
    {
        // create in the dispatch thread
        SwingUtilities.invokeLater(new Runnable() {
            public void run()
            {
                assert SwingUtilities.isEventDispatchThread();
                // create dummy toolbars and buttons for computing their required Dimensions
                sDummyToolbar = new MJToolBar();
                // set default values and insets as if it was created by our own createToolbar
                // method (this uses static fields)
                configureToolbar(sDummyToolbar);
                
                // create a dummy toolbutton to check the size
                sDummyButton = new MJButton(new ImageIcon(ToolbarPeer.class.getResource("resources/dummy.gif")));
                // The dummy button goes through the same configuration and minimum margin as real
                // toolbuttons, so its measured size matches theirs.
                ToolbarPeer.configureButton(sDummyButton);
                sDummyButton.setMargin(AbstractToolbuttonPeer.sMinimumToolInsets);
                sDummyToolbar.add(sDummyButton);

                // Both sizes are read only after the button has been added, so the toolbar minimum
                // includes the height of one toolbutton.
                sToolbarMinimumSize = sDummyToolbar.getPreferredSize();
                sToolButtonMinimumSize = sDummyButton.getPreferredSize();
                // Both vertical and horizontal dimensions should be the same
                int biggestSize = Math.max(sToolButtonMinimumSize.width, sToolButtonMinimumSize.height);
                // The button minimum is made square from its larger side; for example a 22x20
                // preferred size becomes 22x22.
                sToolButtonMinimumSize.width = biggestSize; 
                sToolButtonMinimumSize.height = biggestSize;

                if (PlatformInfo.isVersion14())
                {
                    sToolbarBorder = BasicBorders.getMenuBarBorder();
                }
            } } );
    }
    
    //==================== Peer Creation ========================//
    /**
     * Create and initialize a ToolbarPeer object.
     *
     */
    public ToolbarPeer()
     {
        // Construction only queues creation, so fToolBar stays null until this runnable has run on
        // the event dispatch thread.
        HGUtils.invokeLater( new HGPeerRunnable( this, sCreateToolbarPeer, 2 )
        {
            public void run()
            {
                doCreateToolbarPeer();
            } 
        } );
    }

    /** Create and initialize the toolbar component. */
    protected void doCreateToolbarPeer()
    {
        assert SwingUtilities.isEventDispatchThread();
        this.fToolBar = new MJToolBar(SwingConstants.HORIZONTAL);
        // Apply toolbar specific configuration
        ToolbarPeer.configureToolbar(fToolBar);
    }

    /**
     * Configures the parameters of the toolbar with default toolbar values.
     *
     * @param bar The toolbar to be configured with default parameters.
     */
    static void configureToolbar(MJToolBar bar)
    {
        // Toolbars start hidden; setToolbarVisible(true) is what attaches them to the parent
        // figure.
        bar.setVisible(false);
        bar.setFloatable(false);
        bar.setEnabled(true);
        bar.setCursor(Cursor.getDefaultCursor());
        
        
        // This is null while the static initializer has not yet run, which includes the dummy
        // toolbar configured inside that initializer.
        Dimension minSize = getPreferredToolbarMinimumSize();
        bar.setPreferredSize(minSize);

        if (PlatformInfo.isVersion14() && null != sToolbarBorder)
        {
            // On Windows the existing border keeps its own margin.
            if (PlatformInfo.isWindows())
            {
                // On Windows the shared border wraps the toolbar's existing border instead of
                // replacing it, so the original margin is kept.
                bar.setBorder(BorderFactory.createCompoundBorder(sToolbarBorder, bar.getBorder()));
            }
            else
            {
                bar.setBorder(sToolbarBorder);
            }
        }
    }

    /**
     * Configures a button with default toolbar button values.
     *
     * @param button button to be configured.
     */
    static void configureButton(final MJButton button)
     {
        MJToolBar.configureButton(button);
    }

    /**
     * Configures a toggle button with default toolbutton button values.
     *
     * @param button toggle button to be configured.
     */
    static void configureButton(final MJToggleButton button)
    {
        MJToolBar.configureButton(button, false);
        // A toggle button needs an icon before this call for the pressed Mac icon to be derived;
        // without one no selected icon is set.
        if (PlatformInfo.isMacOSLeopardOrLater() && button.getIcon() != null)
        {
            button.setSelectedIcon(MJToolBar.createMacPressedIcon(button.getIcon()));
        }
    }

    /**
     * Adds a toolbutton peer as an option in this peers list of buttons.
     * Components can be added multiple times if the same peer(s) is/are added more than once
     *
     * @param component Any component to be added to the toolbar. Toolbuttons are added with
     *                  the call coming from the corresponding toolbutton peer. But toolbuttons can
     *                  also be added separators, panels, etc.
     */
    public void add(final Component component)
    {
        // An index of -1 appends the component at the end of the toolbar.
        this.add(component, -1);
    }

    /**
     * Adds a toolbutton peer as an option in this peers list of buttons.
     * Components can be added multiple times if the same peer(s) is/are added more than once
     *
     * @param c Toolbutton to be added.
     * @param index position in the toolbar.
     */
    void add(final Component c, final int index)
    {
        // Subclasses can veto the add by returning false from doPreAdd, in which case nothing is
        // queued.
        if (doPreAdd(c, index))
        {
            HGUtils.invokeLater( new HGPeerRunnable( this, sAddToolbarComponent, 0, false )
            {
                public void run()
                {
                    doAdd(c, index);
                } 
            } );
        }
    }

    /**
     * Precedes the adding of a toolbutton to the toolbar.
     * 
     * @param component Toolbutton to be added.
     * 
     * @return true for adding, false for ignore.
     */
    protected boolean doPreAdd(final Component component, final int index)
    {
        addLogMessage(sAddToolbarComponent);

        // Returning false here would skip queuing the add.
        return true;
    }

    /**
     * Adds the toolbutton to the toolbar.
     *
     * @param component Toolbutton to be added.
     */
    protected void doAdd(final Component component, final int index)
    {
        // only add component if peer exists
        if (null != fToolBar)
        {
            // add toolbutton to this peers toolbar
            fToolBar.add(component, index);

            // force a solid refresh when adding on X Windows
            if (PlatformInfo.isXWindows())
            {
                // The toolbar is repainted after an add only on X Windows.
                fToolBar.repaint();
            }
        }
    }

    /**
     * Removes a toolbutton peer for this peers list of buttons.
     *
     * @param c Component to be removed.
     */
    public void remove(final Component c)
    {
        if (doPreRemove(c))
        {
            // The remove is queued with sRemoveToolbarView as its second id, unlike add, which
            // passes 0.
            HGUtils.invokeLater( new HGPeerRunnable( this, sRemoveToolbarComponent, sRemoveToolbarView, false)
            {
                public void run()
                {
                    doRemove(c);
                } 
            } );
        }
    }

    /**
     * Precedes the remove method.
     *
     * @param component Component to be removed.
     */
    protected boolean doPreRemove(final Component component)
    {
        addLogMessage(sRemoveToolbarComponent);

        return true;
    }

    /**
     * Removes the toolbutton peer from the toolbar.
     *
     * @param component Toolbar button to be removed.
     */
    protected void doRemove(final Component component)
    {
        // only remove component if peer exists
        if (null != fToolBar)
        {
            // remove the toolbutton from this peers toolbar
            fToolBar.remove(component);
            // Remove always repaints, on every platform, unlike add.
            fToolBar.repaint();
        }
    }

    //==================== Access Methods===================//

    /**
     * Returns a Component object represeting this peer.
     *
     * @return Component.
     */
    public MJToolBar getComponentPeer()
    {
        return this.fToolBar;
    }

    /**
     * Method that returns the parent figure peer validator; null if no parent.
     * If the figure (toolbar) has no parent, then the figure (toolbar) is 
     * responsible for validating its own Swing components.
     *
     * @return null to indicate that the figure (toolbar) is responsible for validating 
     *               its Swing components or the parent figure otherwise.  
     */
    public FigureValidator getParentFigureValidator()
    {
        // This stays null until addToolbar has run, so the toolbar validates its own components
        // until then.
        return this.fParentFigure;
    }

    //==================== Method Descriptions ==================//

    static Dimension getPreferredToolbarMinimumSize()
    {
        return sToolbarMinimumSize;
    }

    static Dimension getPreferredToolButtonMinimumSize()
    {
        return sToolButtonMinimumSize;
    }

    //========== Static Instance Fields ============//

	/** Array containing toolbar log messages. */
	private static final String[] sLogMessages =
	{ "addToolbar" ,
	  "removeToolbar" ,
	  "setToolbarVisible" ,
          "createToolbar",
	  "addToolbarComponent",
          "removeToolbarComponent"
	};
	
	/**
	 * The ids below index sLogMessages directly, so the order of the two must stay the same.
	 */
	private static final int sFirstMethodIndex = 0;

	protected static final int sAddToolbarView = sFirstMethodIndex + 0;
	protected static final int sRemoveToolbarView = sFirstMethodIndex + 1;
        protected static final int sSetToolbarVisible = sFirstMethodIndex + 2;
        protected static final int sCreateToolbarPeer = sFirstMethodIndex + 3;
	protected static final int sAddToolbarComponent = sFirstMethodIndex + 4;
	protected static final int sRemoveToolbarComponent = sFirstMethodIndex + 5;
	
	/**
	 * This must always name the highest id, because it bounds the lookups in
	 * getUserMethodDescription and addLogMessage.
	 */
	private static final int sLastMethodIndex = sRemoveToolbarComponent;
	

	//==================== HGPeerQueueUser Interface Methods ==== //
	/**
	 * Return an id for the last method of this class
	 * which can be queue for later processing.
	 * This methods avoid the use of reflection.
	 * This is necessary for any class implementing HGPeerQueueUser.
	 *
	 * @return The id of the last method.
	 */
	public int getUserLastMethodID()
	{
		return getLastMethodIndex();
	}
	
	/**
	 * Return a description string for a specified method.
	 * The method is referred via the specified id.  The description
	 * will be used for debugging purpose.
	 * This is necessary for any class implementing HGPeerQueueUser.
	 *
	 * @return The description the method with the specified id.
	 *
	 */
	public String getUserMethodDescription(int id)
	{
		String desc = null;
	
		// Ids outside the defined range give null rather than throwing.
		if ( (id >= sFirstMethodIndex) && (id <= sLastMethodIndex) )
		{
			desc = sLogMessages[id - sFirstMethodIndex];
		}
		
		return desc;
	}
        
        /**
         * Returns the index of the last method defined in this class.
         */
        protected static int getLastMethodIndex()
        {
            return sLastMethodIndex;
        }
	
        /**
        * Add a toolbar view.  This toolbar is added at top of the container.
        * @param topContainer the Figure peer which will be the parent of this toolbar
        */
        public final void addToolbar(final FigurePeer topContainer)     
        {
            if (doPreAddToolbar(topContainer))
            {
                HGUtils.invokeLater( new HGPeerRunnable( this, sAddToolbarView, sAddToolbarView )
                {
                    public void run()
                    {
                        doAddToolbar(topContainer);
                    } 
                } );
            }
        } // addToolbar

        /**
         * Remove a toolbar view.
         */
        public final void removeToolbar()
        {
            if (doPreRemoveToolbar())
            {
                HGUtils.invokeLater( new HGPeerRunnable( this, sRemoveToolbarView, sRemoveToolbarView )
                {
                    public void run()
                    {
                        doRemoveToolbar();
                    } 
                } );
            }
        } // removeToolbar

        /**
         * Sets the visibility state of the toolbar.
         */
        public final void setToolbarVisible(final boolean visible)
        {
            if (doPreSetToolbarVisible(visible))
            {
                HGUtils.invokeLater( new HGPeerRunnable( this, sSetToolbarVisible )
                {
                    public void run()
                    {
                        doSetToolbarVisible(visible);
                    } 
                } );
            }
        } // setToolbarVisible

        protected boolean doPreAddToolbar(FigurePeer topContainer)
        {
            addLogMessage(sAddToolbarView);

            return true;
        }
        
        protected void doAddToolbar(FigurePeer topContainer)
        {
            fParentFigure = topContainer;
            // A toolbar that is still hidden is not attached now; doSetToolbarVisible(true)
            // attaches it later.
            if (fToolBar.isVisible())
            {
                // This needs fToolBar to exist already, so the create runnable must run before
                // this add runnable.
                fParentFigure.addToolBar(fToolBar);
            }
        } // doAddToolbar
        
        protected boolean doPreRemoveToolbar()
        {
            addLogMessage(sRemoveToolbarView);

            return true;
        }

        protected void doRemoveToolbar()
        {
            if (null != fToolBar)
            {
                // All child components are dropped before the toolbar is detached, so a toolbar
                // that is added again starts empty.
                fToolBar.removeAll();
            }
            if (fParentFigure != null)
            {
                fParentFigure.removeToolBar(fToolBar);
                fParentFigure = null;
            }
        }
        
        protected boolean doPreSetToolbarVisible(boolean visible)
        {
            addLogMessage(sSetToolbarVisible);

            return true;
        }

        protected void doSetToolbarVisible(boolean visible)
        {
            // Requests that do not change visibility are ignored, so the toolbar is never added to
            // or removed from the figure twice.
            if (fToolBar.isVisible() != visible)
            {
               fToolBar.setVisible(visible);
               if (fParentFigure != null)
               {
                   if (visible == true)
                   {
                       fParentFigure.addToolBar(fToolBar);
                   }
                   else
                   {
                       fParentFigure.removeToolBar(fToolBar);
                   }
               }
            }
        } // doSetToolbarVisible
   
        FigurePeer getParentFigure()
        {
            return fParentFigure;
        }


        /**
         *	Method that add a Log entry with a given peer action
         * 	according to the status of testing activity. 
         * 	Objects descriptions are based on their getName() methods.
         * 	@param id the id of the peer action description string.
         */
        public final void addLogMessage ( int id ) 
        {
            // Only the upper bound is checked here; a negative id reaches the description lookup,
            // which returns null.
            if ( (DebugUtilities.isDebugOptions()) && (id <= getLastMethodIndex()) ) 
            {
                DebugUtilities.logMessage( 32, this.getClass().getName() + "." + getUserMethodDescription(id), this);
            }
        }


        /**
         *	Method that add a Log entry with a given String.
         * 	according to the status of testing activity. 
         * 	Objects descriptions are based on their getName() methods.
         * 	
         */
        public final void addLogMessage ( String message )  
        {
            if ( (DebugUtilities.isDebugOptions()) )
            {
                DebugUtilities.logMessage( 32, message, this);

            }
        }
    
}
