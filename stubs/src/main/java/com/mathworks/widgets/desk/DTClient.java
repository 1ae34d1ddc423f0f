/* Stand-in for the maker's window docking desktop class (not available): a client of the desktop, a JPanel with the title, icon, toolbars, menu bar and group it is shown with. Only the members the parts call. */
package com.mathworks.widgets.desk;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JToolBar;

/**
 * Holds a client's title, icon, toolbars, menu bar, group and flags in package-visible fields;
 * setTitle, setIcon, setToolBars, setMenuBar and setWantTopSeparator also call clientChanged on
 * the attached desktop when one is set, while the other setters only store the value.
 */
public class DTClient extends JPanel {

    String fTitle;
    Icon fIcon;
    JToolBar[] fToolBars;
    JMenuBar fMenuBar;
    String fGroup;
    JComponent fStatusBar;
    boolean fDockable = true;
    boolean fWantTopSeparator;
    boolean fMultipleInstances;
    boolean fDontReopen;
    boolean fHeavyweight;
    boolean fDontMergeMenu;
    boolean fOfferToolBarToggles = true;
    boolean fDebuggerToFront;
    boolean fAllowForcedClose = true;
    boolean fPermitUserFullScreen;
    DTProperty.Bounding fUndockedBounding = DTProperty.Bounding.ON_SCREEN;
    Desktop fDesktop;

    public DTClient() {
        super();
    }

    protected void setTitle(String title) {
        fTitle = title;
        if (fDesktop != null) {
            fDesktop.clientChanged(this);
        }
    }

    protected void setIcon(Icon icon) {
        fIcon = icon;
        if (fDesktop != null) {
            fDesktop.clientChanged(this);
        }
    }

    protected void setToolBars(JToolBar[] toolBars) {
        fToolBars = toolBars;
        if (fDesktop != null) {
            fDesktop.clientChanged(this);
        }
    }

    protected void setMenuBar(JMenuBar menuBar) {
        fMenuBar = menuBar;
        if (fDesktop != null) {
            fDesktop.clientChanged(this);
        }
    }

    protected void setWantTopSeparator(boolean want) {
        fWantTopSeparator = want;
        if (fDesktop != null) {
            fDesktop.clientChanged(this);
        }
    }

    public String getGroup() {
        return fGroup;
    }

    protected void setGroup(String group) {
        fGroup = group;
    }

    protected void setStatusBar(JComponent statusBar) {
        fStatusBar = statusBar;
    }

    public boolean isDockable() {
        return fDockable;
    }

    protected void setDockable(boolean dockable) {
        fDockable = dockable;
    }

    protected void setMultipleInstances(boolean multiple) {
        fMultipleInstances = multiple;
    }

    protected void setDontReopen(boolean dontReopen) {
        fDontReopen = dontReopen;
    }

    protected void setHeavyweight(boolean heavyweight) {
        fHeavyweight = heavyweight;
    }

    protected void setDontMergeMenu(boolean dontMerge) {
        fDontMergeMenu = dontMerge;
    }

    protected void setOfferToolBarToggles(boolean offer) {
        fOfferToolBarToggles = offer;
    }

    protected void setDebuggerToFront(boolean toFront) {
        fDebuggerToFront = toFront;
    }

    protected void setAllowForcedClose(boolean allow) {
        fAllowForcedClose = allow;
    }

    protected void setPermitUserFullScreen(boolean permit) {
        fPermitUserFullScreen = permit;
    }

    protected void setUndockedBounding(DTProperty.Bounding bounding) {
        fUndockedBounding = bounding;
    }
}
