/* Stand-in for the maker's window docking desktop class (not available): a tag on a menu or action telling where it merges into the desktop menus. Only the members the parts call. */
package com.mathworks.widgets.desk;

import javax.swing.Action;
import javax.swing.JComponent;

public class DTMenuMergeTag {

    /** Key under which the tag is stored on a component or action. */
    public static final String KEY = "DTMenuMergeTag";

    public static final DTMenuMergeTag FILE = new DTMenuMergeTag("File");
    public static final DTMenuMergeTag NEW = new DTMenuMergeTag("New");

    private final String fName;

    private DTMenuMergeTag(String name) {
        fName = name;
    }

    public void setTag(JComponent component) {
        component.putClientProperty(KEY, this);
    }

    public void setTag(Action action) {
        action.putValue(KEY, this);
    }

    @Override
    public String toString() {
        return fName;
    }
}
