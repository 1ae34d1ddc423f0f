/* Stand-in for the maker's workspace dialogs (not available): the default observers of deleting and
   editing workspace variables, which keep their model and parent. Only the members the parts call. */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.widgets.recordlist.IDeletionObserver;
import com.mathworks.widgets.recordlist.IEditingObserver;

import java.awt.Component;

public class WorkspaceDialogs {

    private WorkspaceDialogs() {
    }

    public static IDeletionObserver getDefaultDeletionObserver(MatlabWorkspaceModel model, Component parent) {
        return new Observer(model, parent);
    }

    public static IEditingObserver getDefaultEditingObserver(MatlabWorkspaceModel model, Component parent) {
        return new Observer(model, parent);
    }

    private static class Observer implements IDeletionObserver, IEditingObserver {
        private final MatlabWorkspaceModel fModel;
        private final Component fParent;

        Observer(MatlabWorkspaceModel model, Component parent) {
            fModel = model;
            fParent = parent;
        }
    }
}
