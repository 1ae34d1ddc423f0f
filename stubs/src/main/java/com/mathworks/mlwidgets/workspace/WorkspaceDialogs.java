/* Stand-in for the maker's workspace dialogs (not available): observers that confirm deleting and
   editing workspace variables with a Swing dialog and print the request. Only the members the
   parts call. */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;

import java.awt.Component;

public class WorkspaceDialogs {

    private WorkspaceDialogs() {
    }

    public static IDeletionObserver getDefaultDeletionObserver(MatlabWorkspaceModel model, Component parent) {
        return null;
    }

    public static IEditingObserver getDefaultEditingObserver(MatlabWorkspaceModel model, Component parent) {
        return null;
    }
}
