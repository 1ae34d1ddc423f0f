/*
 * Builds the single desktop group that hosts figure windows, with a toolbar whose actions run
 * MATLAB commands to create or open figures and to show or hide the group's singleton tools. The
 * constructor sets the group options and builds the actions and toolbar while a resource bundle is
 * loaded, then clears the bundle, so any code that reads it must run inside the constructor. Once
 * a parent desktop is set, client and group listeners call updatePlotToolsActions, which enables
 * exactly one of the hide and show actions.
 */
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

/**
 * Singleton DTGroup for Figure windows.
 */
public class FiguresGroup extends DTGroupBase {

    // MatlabMCR instance used by the actions
    MatlabMCR fMatlab = new MatlabMCR();

    // Plot Tools actions
    Action fHidePlotToolsAction;
    Action fShowPlotToolsAction;

    private ResourceBundle fBundle;

    private static final String NAME = "Figures";
    /**
     * Created lazily by getInstance and never reset afterwards.
     */
    private static FiguresGroup sInstance;

    /**
     * Singleton constructor
     */
    protected FiguresGroup() {
        setGroupName(NAME);
        setAllowForcedClose(false);
        setPermitUserFloat(true);
        setAllowToolBarRearrangement(false);
        // The group is heavyweight exactly when figures do not use the lightweight container.
        setHeavyweight(!FigurePeer.LightWeightManager.isUseLightWeightContainer());
        fBundle = ResourceBundle.getBundle("com.mathworks.hg.peer.resources.RES_FiguresGroup"); //$NON-NLS-1$
        // The actions must exist before createToolBar runs, because it adds these fields to the
        // toolbar; their constructors also read fBundle, which is cleared a few lines later.
        fHidePlotToolsAction = new HidePlotToolsAction();
        fShowPlotToolsAction = new ShowPlotToolsAction();
        setToolBar(this.createToolBar());
        putGroupProperty(DTGroupProperty.LEGACY_TOOLSTRIP_TAB_TITLE, fBundle.getString("tabTitle.Figures")); //$NON-NLS-1$
        // The bundle is only needed during construction.
        fBundle = null;
    }

    /**
     * Get the singleton instance
     */
    public static synchronized FiguresGroup getInstance() {
        // The method is synchronized, so callers racing on the first call still share one
        // instance.
        if (sInstance == null) {
            sInstance = new FiguresGroup();
        }
        return sInstance;
    }

    /** 
     * {@inheritDoc}
     */
    protected void setParentDesktop(Desktop desktop) {
        super.setParentDesktop(desktop);
        // A null desktop adds no listeners, but the update below still runs; with no desktop it
        // disables hide and enables show.
        if (desktop != null) {
            desktop.addClientListener(NAME, new ClientListener());
            desktop.addGroupListener(NAME, new GroupListener());
        }
        // Sets the initial enabled state of the actions from the members already in the group when
        // the desktop is attached.
        updatePlotToolsActions();
    }

    /**
     * Create the Figure tool bar.
     * 
     * @return Figure tool bar
     */
    private JToolBar createToolBar() {
        JToolBar toolBar = new MJToolBar();
        toolBar.add(new NewFigureAction());
        toolBar.add(new OpenFileAction());
        toolBar.addSeparator();
        toolBar.add(fHidePlotToolsAction);
        toolBar.add(fShowPlotToolsAction);
        return toolBar;
    }

    /**
     * New Figure Action.
     */
    private class NewFigureAction extends AbstractNewAction {
        NewFigureAction() {
            setTip(fBundle.getString("NewFigure"));
        }

        public void actionPerformed(ActionEvent e) {
            // The docked window style makes the new figure open inside this desktop group rather
            // than as a separate window.
            fMatlab.evalConsoleOutput("figure('WindowStyle','docked');"); // Keep semicolon in the string //$NON-NLS-1$
        }
    }

    /**
     * Open File Action.
     */
    private class OpenFileAction extends AbstractOpenAction {
        OpenFileAction() {
            setTip(fBundle.getString("OpenFile"));
        }

        public void actionPerformed(ActionEvent e) {
            // Evaluated through the same MatlabMCR instance as the new figure action, so the open
            // dialog runs in MATLAB rather than in Java.
            fMatlab.evalConsoleOutput("uiopen('figure')"); 
        }
    }

    /**
     * Show Plot Tools action.
     */
    private class ShowPlotToolsAction extends MJAbstractAction {
        ShowPlotToolsAction() {
            super(fBundle.getString("ShowPlotTools"), new ImageIcon(FiguresGroup.class.getResource("resources/plottoolson.gif"))); //$NON-NLS-1$
            setComponentName("ShowPlotTools"); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e) {
            Desktop desktop = getParentDesktop();
            if (desktop != null) {
                // Brings back the group's singleton clients, which the hide action and the group
                // listener close.
                desktop.restoreGroupSingletons(NAME);
            }
        }
    }

    /**
     * Hide Plot Tools action.
     */
    private class HidePlotToolsAction extends MJAbstractAction {
        HidePlotToolsAction() {
            super(fBundle.getString("HidePlotTools"), new ImageIcon(FiguresGroup.class.getResource("resources/plottoolsoff.gif"))); //$NON-NLS-1$
            setComponentName("HidePlotTools"); //$NON-NLS-1$
        }

        public void actionPerformed(ActionEvent e) {
            Desktop desktop = getParentDesktop();
            if (desktop != null) {
                desktop.closeGroupSingletons(NAME);
            }
        }
    }

    /**
     * Listens for changes to client figures (for updating plot tools actions).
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
     * Listens for the group closing and closes the group singletons.
     */
    private class GroupListener extends DTGroupAdapter {
        public void groupClosing(DTGroupEvent e) {
            // Closing the group also closes its singletons; the desktop may already be null, so
            // the call is guarded.
            Desktop desktop = getParentDesktop();
            if (desktop != null) {
                desktop.closeGroupSingletons(NAME);
            }
        }
    }

    /**
     * Update the plot tools actions.
     */
    private void updatePlotToolsActions() {
        boolean singleInstanceShowing = false;
        Desktop desktop = getParentDesktop();
        if (desktop != null) {
            Component[] members = desktop.getGroupMembers(NAME);
            // The loop stops at the first showing member that counts as single instance, so later
            // members are not checked.
            for (int i=0; i < members.length && !singleInstanceShowing; i++) {
                if (desktop.isClientShowing(members[i]) && members[i] instanceof DTClientPropertyProvider) {
                    Object singleInstance = ((DTClientPropertyProvider) members[i]).getClientProperty(DTClientProperty.MULTIPLE_INSTANCES);
                    // A missing property or Boolean FALSE counts as single instance; only TRUE
                    // excludes a member. For example, one showing member with TRUE and no other
                    // members leaves the flag false, so hide is disabled and show enabled.
                    singleInstanceShowing = singleInstance == null || Boolean.FALSE.equals(singleInstance);
                }
            }
        }
        // The two actions are always set to opposite states, so exactly one of them is enabled.
        fHidePlotToolsAction.setEnabled(singleInstanceShowing);
        fShowPlotToolsAction.setEnabled(!singleInstanceShowing);
    }
}
