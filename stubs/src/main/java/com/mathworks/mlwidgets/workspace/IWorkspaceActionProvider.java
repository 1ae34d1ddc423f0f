/* Stand-in for the maker's workspace action source (not available). Only the members the parts call. */
package com.mathworks.mlwidgets.workspace;

import com.mathworks.mwswing.MJAbstractAction;

public interface IWorkspaceActionProvider {
    /** The action with the given id, or null when there is none. */
    MJAbstractAction getAction(int id);
}
