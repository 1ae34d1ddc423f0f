/*
 * Builds the single desktop group for figure windows, with a toolbar whose actions either evaluate
 * command strings through MatlabMCR or show and hide the group's singleton clients. The
 * constructor loads a resource bundle only long enough for the action constructors to read their
 * labels and tips. Once a desktop is attached, client open and close events recompute which of the
 * two plot tools actions is enabled. Closing the group closes its singletons.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.mwswing.action.AbstractNewAction;
import com.mathworks.mwswing.action.AbstractOpenAction;
import com.mathworks.mwswing.desk.DTClientAdapter;
import com.mathworks.mwswing.desk.DTClientEvent;
import com.mathworks.mwswing.desk.DTClientProperty;
import com.mathworks.mwswing.desk.DTClientPropertyProvider;
import com.mathworks.mwswing.desk.DTGroupAdapter;
import com.mathworks.mwswing.desk.DTGroupBase;
import com.mathworks.mwswing.desk.DTGroupEvent;
import com.mathworks.mwswing.desk.Desktop;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JToolBar;

public class FiguresGroup extends DTGroupBase {
  MatlabMCR fMatlab = new MatlabMCR();
  Action fHidePlotToolsAction;
  Action fShowPlotToolsAction;

  private ResourceBundle fBundle;
  static String NAME = "Figures";

  private static FiguresGroup sInstance;

  /** Singleton access via getInstance() */
  protected FiguresGroup() {
    setGroupName(NAME);

    fBundle = ResourceBundle.getBundle("com.mathworks.hg.peer.resources.RES_FiguresGroup");

    fHidePlotToolsAction = new HidePlotToolsAction();
    fShowPlotToolsAction = new ShowPlotToolsAction();
    // The action constructors read fBundle, so the bundle must be loaded and both plot tools
    // actions created before this call, and the bundle is dropped right after it.
    setToolBar(createToolBar());

    // Don't need the bundle any longer
    fBundle = null;
  }

  /** Get the sole instance of this group */
  public static synchronized FiguresGroup getInstance() {
    // The instance is created lazily under the class lock, so concurrent callers share one
    // instance.
    if (sInstance == null) {
      sInstance = new FiguresGroup();
    }
    return sInstance;
  }

  /**
   * Set the Desktop for this group and register the group's Desktop listeners
   */
  protected void setParentDesktop(Desktop desktop) {
    super.setParentDesktop(desktop);

    // Listeners are registered only for a non-null desktop, once per call.
    if (desktop != null) {
      // Add the client adapter for updating the plot tools actions
      desktop.addClientListener(NAME, new ClientListener());

      // Add the group listener for when the group is closing
      desktop.addGroupListener(NAME, new GroupListener());
    }

    // This also runs for a null desktop, which disables hide and enables show.
    updatePlotToolsActions();
  }

  private JToolBar createToolBar() {
    JToolBar tb = new MJToolBar();
    tb.add(new NewFigureAction());
    tb.add(new OpenFileAction());
    tb.addSeparator();

    tb.add(fHidePlotToolsAction);
    tb.add(fShowPlotToolsAction);

    return tb;
  }

  private class NewFigureAction extends AbstractNewAction {
    NewFigureAction() {
      setTip(fBundle.getString("NewFigure"));
    }

    public void actionPerformed(ActionEvent e) {
      // This sends a command string to the console that creates a docked figure.
      fMatlab.evalConsoleOutput("figure('WindowStyle','docked');");
    }
  }

  private class OpenFileAction extends AbstractOpenAction {
    OpenFileAction() {
      setTip(fBundle.getString("OpenFile"));
    }

    public void actionPerformed(ActionEvent e) {
      fMatlab.evalConsoleOutput("uiopen('figure')");
    }
  }

  private class ShowPlotToolsAction extends MJAbstractAction {
    ShowPlotToolsAction() {
      super(fBundle.getString("ShowPlotTools"),
            new ImageIcon(FiguresGroup.class.getResource("resources/plottoolson.gif")));
    }

    public void actionPerformed(ActionEvent e) {
      Desktop desktop = getParentDesktop();
      if (desktop != null) {
        desktop.restoreGroupSingletons(NAME);
      }
    }
  }

  private class HidePlotToolsAction extends MJAbstractAction {
    HidePlotToolsAction() {
      super(fBundle.getString("HidePlotTools"),
            new ImageIcon(FiguresGroup.class.getResource("resources/plottoolsoff.gif")));
    }

    public void actionPerformed(ActionEvent e) {
      Desktop desktop = getParentDesktop();
      if (desktop != null) {
        desktop.closeGroupSingletons(NAME);
      }
    }
  }

  private class ClientListener extends DTClientAdapter {
    public void clientOpened(DTClientEvent e) {
      FiguresGroup.this.updatePlotToolsActions();
    }
    public void clientClosed(DTClientEvent e) {
      FiguresGroup.this.updatePlotToolsActions();
    }
  }

  private class GroupListener extends DTGroupAdapter {
    /**
     * Closing the group also closes its singleton clients.
     */
    public void groupClosing(DTGroupEvent e) {
      Desktop desktop = getParentDesktop();
      if (desktop != null)
        desktop.closeGroupSingletons(NAME);
    }
  }

  private void updatePlotToolsActions() {
    boolean enable = false;
    Desktop desktop = getParentDesktop();
    if (desktop != null) {
      Component[] clients = desktop.getGroupMembers(NAME);
      // The loop stops at the first showing client that enables the hide action.
      for (int i = 0; i < clients.length && !enable; i++) {
        if (desktop.isClientShowing(clients[i])) {
          if (clients[i] instanceof DTClientPropertyProvider) {
            Object singleton = ((DTClientPropertyProvider) clients[i]).getClientProperty(DTClientProperty.MULTIPLE_INSTANCES);
            // A client whose multiple-instances property is missing or false counts as a singleton
            // (null gives true). A client that is not a property provider never enables hide.
            enable = singleton == null || Boolean.FALSE.equals(singleton);
          }
        }
      }
    }

    // Show and hide are set opposite to each other, so exactly one of them is enabled after this
    // call.
    fHidePlotToolsAction.setEnabled(enable);
    fShowPlotToolsAction.setEnabled(!enable);
  }
}
