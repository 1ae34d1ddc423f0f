/*
 * Builds the single desktop group that holds figures, with a toolbar and a File menu whose actions
 * run commands through the MATLAB engine. The constructor loads a resource bundle, and it builds
 * the toolbar, menu and tab title from that bundle before releasing it. Once attached to a
 * desktop, the group listens for its own closing and then closes the group's singletons.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.MatlabMCR;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJMenuBar;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.widgets.action.AbstractNewAction;
import com.mathworks.widgets.action.AbstractOpenAction;
import com.mathworks.widgets.desk.DTGroupAdapter;
import com.mathworks.widgets.desk.DTGroupBase;
import com.mathworks.widgets.desk.DTGroupEvent;
import com.mathworks.widgets.desk.DTGroupProperty;
import com.mathworks.widgets.desk.DTMenuMergeTag;
import com.mathworks.widgets.desk.Desktop;

import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * This class defines the single instance of the Figures tab in the
 * new Desktop.
 */
public class FiguresGroup extends DTGroupBase {
    /**
     * Shared by both action classes to evaluate their console commands.
     */
    MatlabMCR fMatlab = new MatlabMCR();

    /**
     * Non-null only while the constructor runs; the action constructors read it for their tips.
     */
    private ResourceBundle fBundle;

    private static final String NAME = "Figures";

    protected FiguresGroup() {
        super();
        setGroupName(NAME);
        setAllowForcedClose(false);
        setPermitUserFloat(true);
        setAllowToolBarRearrangement(false);
        // A heavyweight group is used exactly when figures do not default to a lightweight
        // container.
        setHeavyweight(!FigurePeer.defaultUseLightWeightContainer());
        fBundle = ResourceBundle.getBundle("com.mathworks.hg.peer.resources.RES_FiguresGroup");
        setToolBar(createToolBar());
        setMenuBar(createMenuBar());
        putGroupProperty(DTGroupProperty.LEGACY_TOOLSTRIP_TAB_TITLE, fBundle.getString("tabTitle.Figures"));
        // Must stay after the toolbar and menu bar are built, since NewFigureAction and
        // OpenFileAction read fBundle in their constructors.
        fBundle = null;
    }

    private static FiguresGroup sInstance = null;

    /**
     * Synchronized lazy creation, so concurrent first callers still share one instance.
     */
    public static synchronized FiguresGroup getInstance() {
      if( sInstance == null ) {
         sInstance = new FiguresGroup();
      }
      return sInstance;
    }

    protected void setParentDesktop( Desktop parentDesktop ) {
      super.setParentDesktop( parentDesktop );
      if( parentDesktop != null ) {
         // Each non-null desktop set here gets its own GroupListener registered under the group
         // name.
         parentDesktop.addGroupListener(NAME, new GroupListener());
      }
    }

    private JToolBar createToolBar() {
        JToolBar toolBar = new MJToolBar();
        toolBar.add(new NewFigureAction());
        toolBar.add(new OpenFileAction());
        toolBar.addSeparator();
        return toolBar;
    }

    private JMenuBar createMenuBar() {
        JMenuBar menuBar = new MJMenuBar();
        MJMenu file = new MJMenu();
        DTMenuMergeTag.FILE.setTag(file);
        menuBar.add(file);
        // A second NewFigureAction instance, separate from the toolbar's, tagged for merging into
        // the desktop's New menu.
        file.add( new MJMenuItem( new NewFigureAction() ) );
        return menuBar;
    }

    private class NewFigureAction extends AbstractNewAction {
        NewFigureAction() {
            setName("&New Figure");
            DTMenuMergeTag.NEW.setTag( this );
            setTip(fBundle.getString("NewFigure"));
        }

        public void actionPerformed(ActionEvent e) {
            // Opens a new figure already docked into this group.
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

    private class GroupListener extends DTGroupAdapter {

      /**
       * Closes the group's singleton clients when the group itself closes; it does nothing if no
       * desktop is attached.
       */
      public void groupClosing(DTGroupEvent e) {
          Desktop desktop = getParentDesktop();
          if( desktop != null ) {
              desktop.closeGroupSingletons(NAME);
          }
      }
    }
}
