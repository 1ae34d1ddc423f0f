/* Stand-in for the maker's window docking desktop class (not available): a group of clients with its name, toolbar, menu bar and properties. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

/**
 * Stores a group's name, flags, toolbar, menu bar, parent desktop and a map of group properties;
 * each setter only assigns, telling no desktop of the change.
 */
public class DTGroupBase {

    private String fGroupName;
    private boolean fAllowForcedClose = true;
    private boolean fPermitUserFloat;
    private boolean fAllowToolBarRearrangement = true;
    private boolean fHeavyweight;
    private JToolBar fToolBar;
    private JMenuBar fMenuBar;
    private final Map<DTGroupProperty, Object> fProperties = new HashMap<DTGroupProperty, Object>();
    private Desktop fParentDesktop;

    public DTGroupBase() {
    }

    public String getGroupName() {
        return fGroupName;
    }

    protected void setGroupName(String name) {
        fGroupName = name;
    }

    protected void setAllowForcedClose(boolean allow) {
        fAllowForcedClose = allow;
    }

    protected void setPermitUserFloat(boolean permit) {
        fPermitUserFloat = permit;
    }

    protected void setAllowToolBarRearrangement(boolean allow) {
        fAllowToolBarRearrangement = allow;
    }

    protected void setHeavyweight(boolean heavyweight) {
        fHeavyweight = heavyweight;
    }

    protected void setToolBar(JToolBar toolBar) {
        fToolBar = toolBar;
    }

    protected void setMenuBar(JMenuBar menuBar) {
        fMenuBar = menuBar;
    }

    public void putGroupProperty(DTGroupProperty key, Object value) {
        fProperties.put(key, value);
    }

    protected Desktop getParentDesktop() {
        return fParentDesktop;
    }

    protected void setParentDesktop(Desktop parentDesktop) {
        fParentDesktop = parentDesktop;
    }
}
