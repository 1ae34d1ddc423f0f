/* Stand-in for the maker's workspace table (not available): a record list table over the workspace
   model showing the columns set for its preference key, with a default (double-click) action,
   popup menus and deletion/editing observers. Only the members the parts call. */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;
import com.mathworks.widgets.recordlist.RecordlistTable;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.table.TableColumn;

public class WorkspaceTable extends RecordlistTable implements IWorkspaceActionProvider {

    private final MatlabWorkspaceModel fModel;
    private Action fDefaultAction;
    private JPopupMenu fSelectionPopupMenu;
    private JPopupMenu fNoSelectionPopupMenu;
    private final MouseAdapter fMouseHandler = new MouseAdapter() {
        public void mouseClicked(MouseEvent e) {
            if (e.getClickCount() == 2 && fDefaultAction != null) {
                fDefaultAction.actionPerformed(new ActionEvent(WorkspaceTable.this,
                        ActionEvent.ACTION_PERFORMED, "default"));
            }
        }

        public void mousePressed(MouseEvent e) {
            showPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            showPopup(e);
        }
    };

    public WorkspaceTable(MatlabWorkspaceModel model, String prefKey) {
        super(model);
        fModel = model;
        showInitialColumns(prefKey);
        addMouseListener(fMouseHandler);
    }

    /** Keeps only the columns set for the preference key, in that order. */
    private void showInitialColumns(String prefKey) {
        int[] shown = getInitialShownColumns(prefKey);
        if (shown == null) {
            return;
        }
        TableColumn[] all = new TableColumn[getColumnModel().getColumnCount()];
        for (int i = 0; i < all.length; i++) {
            all[i] = getColumnModel().getColumn(i);
        }
        for (TableColumn column : all) {
            removeColumn(column);
        }
        for (int i : shown) {
            addColumn(all[i]);
        }
    }

    private void showPopup(MouseEvent e) {
        if (!e.isPopupTrigger()) {
            return;
        }
        JPopupMenu menu = getSelectedRowCount() > 0 ? fSelectionPopupMenu : fNoSelectionPopupMenu;
        if (menu != null) {
            menu.show(this, e.getX(), e.getY());
        }
    }

    /** The names of the variables in the given rows. */
    public String[] getVariableNames(int[] rows) {
        String[] names = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            names[i] = fModel.getVariableName(convertRowIndexToModel(rows[i]));
        }
        return names;
    }

    /** The observers have nothing to be told here (their interfaces have no members). */
    public void setDeletionObserver(IDeletionObserver observer) {
    }

    public void setEditingObserver(IEditingObserver observer) {
    }

    public void setDefaultAction(Action action) {
        fDefaultAction = action;
    }

    public void setSelectionPopupMenu(JPopupMenu menu) {
        fSelectionPopupMenu = menu;
    }

    public void setNoSelectionPopupMenu(JPopupMenu menu) {
        fNoSelectionPopupMenu = menu;
    }

    /** This table offers no workspace actions of its own. */
    public MJAbstractAction getAction(int id) {
        return null;
    }

    /** Stops listening to the mouse and drops the action and menus. */
    public void cleanup() {
        removeMouseListener(fMouseHandler);
        fDefaultAction = null;
        fSelectionPopupMenu = null;
        fNoSelectionPopupMenu = null;
    }
}
