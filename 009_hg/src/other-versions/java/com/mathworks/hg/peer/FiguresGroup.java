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
import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

/**
 * Document Groups - Figures Group
 * 
 */
public class FiguresGroup extends DTGroupBase
{
	MatlabMCR fMatlab = new MatlabMCR();
   Action fHidePlotToolsAction;
   Action fShowPlotToolsAction;
   
   private ResourceBundle fBundle;
   private static final String NAME = "Figures";
   private static FiguresGroup sInstance;
   
   /**
    * Constructor - Create a new Figures group
    *
    */
   protected FiguresGroup()
   {
      super();
      setGroupName(NAME);
      // Forced close is turned off for the figures group.
      setAllowForcedClose(false);
      setAllowToolBarRearrangement(false);
      // Heavyweight is chosen only when figures do not use the lightweight container.
      setHeavyweight(!FigurePeer.LightWeightManager.isUseLightWeightContainer());
      fBundle = ResourceBundle.getBundle("com.mathworks.hg.peer.resources.RES_FiguresGroup");
      fHidePlotToolsAction = new HidePlotToolsAction();
      fShowPlotToolsAction = new ShowPlotToolsAction();
      // The toolbar holds the two plot-tool actions, so they must be created before this call.
      setToolBar(createToolBar());
      // The bundle is only read by the action constructors above; dropping it here means no action
      // may call fBundle after construction.
      fBundle = null;
   }
   
   /**
    * Get a singleton instance of this group.
    * @return The instance
    */
   public synchronized static FiguresGroup getInstance()
   {
      if (sInstance == null)
      {
         sInstance = new FiguresGroup();
      }
      return sInstance;
   }
   
   /**
    * Inform this group that it has a new parent. Add listeners to manage the singleton
    * plot tool figures.
    */
   protected void setParentDesktop(Desktop parent)
   {
      super.setParentDesktop(parent);
      if (parent != null)
      {
         // Listeners are added each time a non-null parent is set, so setting a parent twice
         // registers them twice.
         parent.addClientListener(NAME, new ClientListener());
         parent.addGroupListener(NAME, new GroupListener());
      }
      // Runs even when parent is null, which enables Show and disables Hide because no members can
      // be examined.
      updatePlotToolsActions();
   }
   
   /**
    * Create the toolbar for the group
    * 
    * @return JToolBar - the toolbar just created
    */
   private JToolBar createToolBar()
   {
      JToolBar toolBar = new MJToolBar();
      toolBar.add(new NewFigureAction());
      toolBar.add(new OpenFileAction());
      toolBar.addSeparator();
      toolBar.add(fHidePlotToolsAction);
      toolBar.add(fShowPlotToolsAction);
      return toolBar;
   }
   
   /**
    * Create new figure action - creates a new figure
    *
    */
   private class NewFigureAction extends AbstractNewAction
   {
      NewFigureAction()
      {
         // Runs inside the FiguresGroup constructor while fBundle is still set.
         setTip(fBundle.getString("NewFigure"));
      }
      public void actionPerformed(ActionEvent event)
      {
         // Evaluated in MATLAB as if typed at the console, creating a figure docked in this group.
         fMatlab.evalConsoleOutput("figure('WindowStyle','docked');");
      }
   }
   
   /**
    * OpenFileAction - opens a figure from a fig file on disk.
    *
    */
   private class OpenFileAction extends AbstractOpenAction
   {
      OpenFileAction()
      {
         setTip(fBundle.getString("OpenFile"));
      }
      public void actionPerformed(ActionEvent event)
      {
         fMatlab.evalConsoleOutput("uiopen('figure')");
      }
   }
   
   /**
    * ShowPlotToolsAction - shows the plot tool figures
    *
    */
   private class ShowPlotToolsAction extends MJAbstractAction
   {
      ShowPlotToolsAction()
      {
         super(fBundle.getString("ShowPlotTools"),
               new ImageIcon(FiguresGroup.class.getResource("resources/plottoolson.gif")));
         setComponentName("ShowPlotTools");
      }
      public void actionPerformed(ActionEvent event)
      {
         // Does nothing when the group has no parent desktop.
         Desktop desktop = getParentDesktop();
         if (desktop != null)
         {
            desktop.restoreGroupSingletons(NAME);
         }
      }
   }
   
   /**
    * HidePlotToolsAction - hides the plot tool figures
    *
    */
   private class HidePlotToolsAction extends MJAbstractAction
   {
      HidePlotToolsAction()
      {
         super(fBundle.getString("HidePlotTools"),
               new ImageIcon(FiguresGroup.class.getResource("resources/plottoolsoff.gif")));
         setComponentName("HidePlotTools");
      }
      public void actionPerformed(ActionEvent event)
      {
         Desktop desktop = getParentDesktop();
         if (desktop != null)
         {
            desktop.closeGroupSingletons(NAME);
         }
      }
   }
   
   /**
    * When a Client (MDI Figure) is opened or closed, we'll want to update the state of
    * the Plot Figure actions so they accurately reflect the current state of the group.
    * The HIDE ACTION is enabled only when the singleton tool windows are showing,
    * otherwise the SHOW ACTION is enabled.
    *
    */
   private class ClientListener extends DTClientAdapter
   {
      public void clientOpened(DTClientEvent event)
      {
         updatePlotToolsActions();
      }
      
      public void clientClosed(DTClientEvent event)
      {
         updatePlotToolsActions();
      }
   }

   /**
    * Closes the plot tool windows when the group is closing.
    *
    */
   private class GroupListener extends DTGroupAdapter
   {
      public void groupClosing(DTGroupEvent groupEvent)
      {
         Desktop desktop = getParentDesktop();
         if (desktop != null)
         {
            desktop.closeGroupSingletons(NAME);
         }
      }
   }

   /**
    * Helper - examines the current state of the group and properly enables/disables the 
    * plot tool figures actions.
    */
   private void updatePlotToolsActions()
   {
      boolean showHide = false;
      Desktop desktop = getParentDesktop();
      if (desktop != null)
      {
         // Hide is enabled as soon as one showing member is not flagged as allowing multiple
         // instances; the loop stops at that first match.
         Component[] members = desktop.getGroupMembers(NAME);
         for (int i = 0; i < members.length && !showHide; i++)
         {
            if (desktop.isClientShowing(members[i]) &&
                members[i] instanceof DTClientPropertyProvider)
            {
               Object multiP = ((DTClientPropertyProvider) members[i]).getClientProperty(DTClientProperty.MULTIPLE_INSTANCES);
               // A missing MULTIPLE_INSTANCES property counts the same as FALSE, so that member is
               // treated as a singleton tool.
               showHide = (multiP == null || Boolean.FALSE.equals(multiP));
            }
         }
      }
      // Exactly one of the two actions is enabled at any time.
      fHidePlotToolsAction.setEnabled(showHide);
      fShowPlotToolsAction.setEnabled(!showHide);
   }
}
