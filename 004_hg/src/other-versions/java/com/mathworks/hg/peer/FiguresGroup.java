package com.mathworks.hg.peer;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.action.AbstractNewAction;
import com.mathworks.widgets.action.AbstractOpenAction;
import com.mathworks.widgets.desk.DTClientAdapter;
import com.mathworks.widgets.desk.DTClientEvent;
import com.mathworks.widgets.desk.DTClientProperty;
import com.mathworks.widgets.desk.DTClientPropertyProvider;
import com.mathworks.widgets.desk.DTGroupAdapter;
import com.mathworks.widgets.desk.DTGroupBase;
import com.mathworks.widgets.desk.DTGroupEvent;
import com.mathworks.widgets.desk.DTGroupProperty;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class FiguresGroup extends DTGroupBase {

    // *** MEMBER FIELDS *********************************************************************

    
    // Reference to the mlmcr engine, used to evaluate the new figure or uiopen('figure') command
    MatlabMCR fMatlab = new MatlabMCR();

    // Plot tools actions
    Action fHidePlotToolsAction;
    Action fShowPlotToolsAction;

    private ResourceBundle fBundle;
    private static final String NAME = "Figures";

    // Pointer to the singleton instance
    private static FiguresGroup sInstance;


    // ***********************************************************************************

    protected FiguresGroup() {
        super();
        setGroupName(NAME);
        setAllowForcedClose(false);
        setPermitUserFloat(true);
        setAllowToolBarRearrangement(false);
        setHeavyweight(!FigurePeer.defaultUseLightWeightContainer());

        // fBundle must be loaded before the actions and toolbar are built, because their
        // constructors read it.
        fBundle = ResourceBundle.getBundle("com.mathworks.hg.peer.resources.RES_FiguresGroup");

        fHidePlotToolsAction = new HidePlotToolsAction();
        fShowPlotToolsAction = new ShowPlotToolsAction();

        setToolBar(createToolBar());

        // Tab title to use when the Figures group is shown.
        putGroupProperty(DTGroupProperty.LEGACY_TOOLSTRIP_TAB_TITLE,
                         fBundle.getString("tabTitle.Figures"));
        // The bundle is only needed in the constructor, so we can null it here.
        fBundle = null;
    }

    
    /**
     * Synchronized so concurrent first calls cannot create two groups.
     */
    public static synchronized FiguresGroup getInstance() {
        if (sInstance == null) {
            sInstance= new FiguresGroup();
        }
        return sInstance;
    }


    /**
     * Whenever the parent Desktop is set, we need to properly
     * configure the group.
     */
    protected void setParentDesktop(Desktop desktop) {
        super.setParentDesktop(desktop);
        // Listeners are added for every non-null desktop set, so setting the same desktop twice
        // adds them twice.
        if (desktop != null) {
            desktop.addClientListener(NAME, new ClientListener());
            desktop.addGroupListener(NAME, new GroupListener());
        }
        // Runs even when the desktop is null, which disables Hide and enables Show.
        updatePlotToolsActions();
    }


    /**
     * Constructs the Figures toolbar
     */
    private JToolBar createToolBar() {
        JToolBar tb = new MJToolBar();
        
        tb.add(new NewFigureAction());
        tb.add(new OpenFileAction());

        tb.addSeparator();
        tb.add(fHidePlotToolsAction);
        tb.add(fShowPlotToolsAction);
        
        return tb;
    }         
    
    /**
     * Implementation of the "New Figure" menu
     */
    private class NewFigureAction extends AbstractNewAction {
        NewFigureAction() {
            setTip(fBundle.getString("NewFigure"));
        }
        
        @Override
        public void actionPerformed(ActionEvent e) {
           // The new figure is created docked, so it joins this group.
           fMatlab.evalConsoleOutput("figure('WindowStyle','docked');");
        }
    }
                            
    /**
     * Implementation of the "Open Figure" menu
     */
    private class OpenFileAction extends AbstractOpenAction {
        OpenFileAction() {
            setTip(fBundle.getString("OpenFile"));
        }

        public void actionPerformed(ActionEvent e) {
            fMatlab.evalConsoleOutput("uiopen('figure')");
        }
    }


    /**
     * Implementation of the "Show Plot Tools" menu
     */
    private class ShowPlotToolsAction extends MJAbstractAction {
        ShowPlotToolsAction() {
            super(fBundle.getString("ShowPlotTools"),
                  new ImageIcon(FiguresGroup.class.getResource("resources/plottoolson.gif")));
            setComponentName("ShowPlotTools");
        }

        public void actionPerformed(ActionEvent e) {
            Desktop desktop = getParentDesktop();
            if (desktop != null) {
                desktop.restoreGroupSingletons(NAME);
            }
        }
    }


    /**
     * Implementation of the "Hide Plot Tools" menu
     */
    private class HidePlotToolsAction extends MJAbstractAction {
        HidePlotToolsAction() {
            super(fBundle.getString("HidePlotTools"),
                  new ImageIcon(FiguresGroup.class.getResource("resources/plottoolsoff.gif")));
            setComponentName("HidePlotTools");
        }

        /**
         * Hide and group closing both close the Figures singletons.
         */
        @SuppressWarnings("deprecation")
		public void actionPerformed(ActionEvent e) {
            Desktop desktop = getParentDesktop();
            if (desktop != null) {
                desktop.closeGroupSingletons(NAME);
            }
        }
    }

    /**
     * The listener responsible for setting the enabled state of the plot tools
     * actions when clients are opened or closed.
     */
    private class ClientListener extends DTClientAdapter {
        public void clientOpened(DTClientEvent e) {
            updatePlotToolsActions();
        }

        public void clientClosed(DTClientEvent e) {
            updatePlotToolsActions();
        }
    }


    /**
     * When the Figures group is closing, we need to tell the desktop
     * to close the Figures singletons.
     */
    private class GroupListener extends DTGroupAdapter {
        public void groupClosing(DTGroupEvent e) {
            Desktop desktop = getParentDesktop();
            if (desktop != null) {
                desktop.closeGroupSingletons(NAME);
            }
        }
    }


    /**
     * Uses the state of the desktop to figure out whether any singleton in the
     * Figures group is showing.  If one is, then the Hide menu item is enabled,
     * otherwise the Show menu item is enabled.
     */
    private void updatePlotToolsActions() {
        boolean singletonOpen = false;
        Desktop parentDesktop = getParentDesktop();
        if (parentDesktop != null) {
            Component[] groupMembers = parentDesktop.getGroupMembers(NAME);
            // Stops at the first showing member that counts as a singleton.
            for (int ii = 0; ii < groupMembers.length && !singletonOpen; ii++) {
                if (parentDesktop.isClientShowing(groupMembers[ii]) &&
                    groupMembers[ii] instanceof DTClientPropertyProvider) {
                    Object multiInstanceProperty = ((DTClientPropertyProvider) groupMembers[ii]).getClientProperty(DTClientProperty.MULTIPLE_INSTANCES);
                    // A missing MULTIPLE_INSTANCES property counts as a singleton; only an
                    // explicit true marks a multi-instance client.
                    singletonOpen = (multiInstanceProperty == null) || Boolean.FALSE.equals(multiInstanceProperty);
                }
            }
        }
        // Exactly one of Hide and Show is enabled at any time.
        fHidePlotToolsAction.setEnabled(singletonOpen);
        fShowPlotToolsAction.setEnabled(!singletonOpen);
    }
}
