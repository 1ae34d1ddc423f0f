/* Stand-in for the maker's workspace dialogs (not available): the default observers of deleting and
   editing workspace variables (the observer interfaces have no members). Only the members the parts call. */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;

import java.awt.Component;

public class WorkspaceDialogs {

    private WorkspaceDialogs() {
    }

    public static IDeletionObserver getDefaultDeletionObserver(MatlabWorkspaceModel model, Component parent) {
        return new Observer();
    }

    public static IEditingObserver getDefaultEditingObserver(MatlabWorkspaceModel model, Component parent) {
        return new Observer();
    }

    private static class Observer implements IDeletionObserver, IEditingObserver {
    }
}
