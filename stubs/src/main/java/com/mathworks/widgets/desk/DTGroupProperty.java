/* Stand-in for the maker's window docking desktop class (not available): the keys of a group's properties. Only the members the parts call. */
package com.mathworks.widgets.desk;

public class DTGroupProperty extends DTProperty {

    public static final DTGroupProperty LEGACY_TOOLSTRIP_TAB_TITLE = new DTGroupProperty("LegacyToolstripTabTitle");

    protected DTGroupProperty(String name) {
        super(name);
    }
}
