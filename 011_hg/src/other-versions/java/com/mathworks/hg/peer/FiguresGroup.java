package com.mathworks.hg.peer;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.desk.DTClientAdapter;
import com.mathworks.mwswing.desk.DTClientEvent;
import com.mathworks.mwswing.desk.DTClientProperty;
import com.mathworks.mwswing.desk.DTClientPropertyProvider;
import com.mathworks.mwswing.desk.DTGroupAdapter;
import com.mathworks.mwswing.desk.DTGroupBase;
import com.mathworks.mwswing.desk.DTGroupEvent;
import com.mathworks.mwswing.desk.Desktop;
import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.action.AbstractNewAction;
import com.mathworks.widgets.action.AbstractOpenAction;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * This singleton class is the IDE group for all Graphics Figure windows.
 *
 */
public class FiguresGroup extends DTGroupBase
{
    /**
     * Bridge used by the toolbar actions to evaluate commands in MATLAB and echo them to the
     * console.
     */
    MatlabMCR fMatlab = new MatlabMCR();
    
    /** Action for hiding the plot tools in all figures */
    Action fHidePlotToolsAction;
    
    /** Action for showing  the plot tools in all figures */
    Action fShowPlotToolsAction;
    
    /** GUI resource bundle. */
    private ResourceBundle fBundle;

    /** Name of figures group. */
    private static final String NAME = "Figures";
    
    /** The singleton instance. */
    private static FiguresGroup sInstance;
    
    /**
     * Creates the singleton instance. Called by getInstance.
     */
    protected FiguresGroup()
    {
    	// Set the group name.
        setGroupName(NAME);
        
        // Disallow forced-close (via tab context menu).
        setAllowForcedClose(false);
        
        // Prevent re-arrangement of toolbar docked to other groups.
        setAllowToolBarRearrangement(false);
        
        // Use heavyweight rendering except on the Mac.
        setHeavyweight(!(PlatformInfo.isMacintosh()));

        // Load any resources.
        fBundle = ResourceBundle.getBundle("com.mathworks.hg.peer.resources.RES_FiguresGroup");

        // Create actions.
        fHidePlotToolsAction = new HidePlotToolsAction();
        // Both plot tools actions must exist before createToolBar runs, since it adds these fields
        // to the toolbar.
        fShowPlotToolsAction = new ShowPlotToolsAction();

        // Create toolbar.
        setToolBar(createToolBar());

        // Release resources.
        fBundle = null;
    }
    
    /**
     * Returns the singleton <code>FiguresGroup</code> instance, creating it if necessary.
     * 
     * @return Singleton instance.
     */
    public static synchronized FiguresGroup getInstance()
    {
        // Synchronized, so concurrent callers can never construct two groups; the desktop
        // listeners are tied to this one instance.
        if (sInstance == null) {
        	sInstance = new FiguresGroup();
        }
        
        return sInstance;
    }
    
    /* (non-Javadoc)
     * @see com.mathworks.mwswing.desk.DTGroupBase#setParentDesktop(com.mathworks.mwswing.desk.Desktop)
     */
    protected void setParentDesktop(Desktop aParent)
    {
        // A null parent detaches the group; listeners are only registered when a real desktop is
        // supplied.
        super.setParentDesktop(aParent);
        
        if (aParent != null) {
        	// Listeners are keyed by the group name, so they only hear about clients and events of
        	// this group.
        	aParent.addClientListener(NAME, new ClientListener());
	        aParent.addGroupListener(NAME, new GroupListener());
		}
        
        // Recomputed here because the enabled state depends on the parent desktop's members, which
        // just changed.
        updatePlotToolsActions();
    }

    /**
     * Creates the toolbar.
     * 
     * @return Toolbar.
     */
    private JToolBar createToolBar()
    {
    	// Order gives New and Open first, then a separator, then the hide and show plot tools
    	// buttons.
    	JToolBar toolBar = new MJToolBar();

        toolBar.add(new NewFigureAction());
        toolBar.add(new OpenFileAction());
        toolBar.addSeparator();
        
        toolBar.add(fHidePlotToolsAction);
        toolBar.add(fShowPlotToolsAction);
        
        return toolBar;
    }
    
    /**
     * 'New Figure' action.
     */
    private class NewFigureAction extends AbstractNewAction
    {
        NewFigureAction()
        {
            setTip(fBundle.getString("NewFigure"));
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            // Creates the new figure docked, so it joins this group instead of opening a separate
            // window.
            fMatlab.evalConsoleOutput("figure('WindowStyle','docked');");
        }
    };

    /**
     * 'Open file' action.
     */
    private class OpenFileAction extends AbstractOpenAction
    {
        OpenFileAction()
        {
            setTip(fBundle.getString("OpenFile"));
        }

        /* (non-Javadoc)
         * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
         */
        public void actionPerformed(ActionEvent e)
        {
            fMatlab.evalConsoleOutput("uiopen('figure')");
        }
    };

    /**
     *  Show Plot Tools menu item (enabled when plottools are hidden)
     */
    private class ShowPlotToolsAction extends MJAbstractAction
    {
    	ShowPlotToolsAction()
    	{
    		super(fBundle.getString("ShowPlotTools"), new ImageIcon(FiguresGroup.class.getResource("resources/plottoolson.gif")));
    		setComponentName("ShowPlotTools");
    	}

        public void actionPerformed(ActionEvent aEvent)
        {
        	Desktop desktop = getParentDesktop();
        	if (desktop != null) {
        		// Brings back the group's singleton tools; does nothing when the group is not on a
        		// desktop.
        		desktop.restoreGroupSingletons(NAME);
        	}
        }
    }
    
    /**
     *  Hide Plot Tools menu item (enabled when plottools are shown)
     */
    private class HidePlotToolsAction extends MJAbstractAction
    {
    	HidePlotToolsAction()
    	{
    		super(fBundle.getString("HidePlotTools"), new ImageIcon(FiguresGroup.class.getResource("resources/plottoolsoff.gif")));
    		setComponentName("HidePlotTools");
    	}

        public void actionPerformed(ActionEvent aEvent)
        {
        	Desktop desktop = getParentDesktop();
        	if (desktop != null) {
        		// Closes the group's singleton tools for all figures at once.
        		desktop.closeGroupSingletons(NAME);
        	}
        }
    }
    
    /**
     * Client listener for shared plot tools behavior
     */
    private class ClientListener extends DTClientAdapter
    {
    	public void clientOpened(DTClientEvent aEvent)
    	{
    		// Opening or closing any client can change whether a showing single-instance client
    		// exists, so both events recompute the actions.
    		updatePlotToolsActions();
    	}
    	
    	public void clientClosed(DTClientEvent aEvent)
    	{
    		updatePlotToolsActions();
    	}

    }
    
    
    /**
     * Group listener for shared plot tool behavior
     */
    private class GroupListener extends DTGroupAdapter
    {
        public void groupClosing(DTGroupEvent aEvent)
        {
    	   	// The shared plot tools are closed whenever the figures group itself is closing.
    	   	Desktop desktop = getParentDesktop();
        	if (desktop != null) {
        		desktop.closeGroupSingletons(NAME);
        	}
        }
    }

    /**
     * Enable/disable the plot tools menu item depending on client properties
     */
    private void updatePlotToolsActions()
    {
    	// With no desktop or no qualifying client, hide stays false, so only Show is enabled.
    	boolean hide = false; // Assume hide is false.
    	
    	Desktop desktop = getParentDesktop();
    	
    	if (desktop != null)
    	{
	    	// Get all clients of this group.
    		Component[] clients = desktop.getGroupMembers(NAME);

	    	// Determine if hide/show plot tools should be enabled/disabled.
	    	for (int i = 0; i < clients.length && !hide; i++)
	    	{
	    		// Ignore the client if it is closed.
	    		if (desktop.isClientShowing(clients[i]))
	    		{
	    			// Clients that do not provide properties never affect the result.
	    			if (clients[i] instanceof DTClientPropertyProvider)
	    			{
			    		Object prop = ((DTClientPropertyProvider) clients[i]).getClientProperty(DTClientProperty.MULTIPLE_INSTANCES);
		    			// Hide tools iff client doesn't have the property MULTIPLE_INSTANCES
			    		hide = (prop == null || Boolean.FALSE.equals(prop));
	    			}
	    		}
	    	}
    	}
    	
    	// Update actions.
    	fHidePlotToolsAction.setEnabled(hide);
    	// The two actions are always opposite: exactly one of Hide and Show is enabled.
    	fShowPlotToolsAction.setEnabled(!hide);
    }
}
