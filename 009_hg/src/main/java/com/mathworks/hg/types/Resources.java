/*
 * Loads the types resource bundle once, during class initialization, and shares it along with icon
 * paths and property-file keys for the line style editor.
 */
package com.mathworks.hg.types;

import com.mathworks.util.DebugUtils;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class Resources {
    static private final ResourceBundle resBundle;

    // Icon paths and properties file keys
    public static final String CHECK_ICON16x16 = "resources/check2_16x16.png";
    public static final String DELETE_ICON16x16 = "resources/delete16x16.png";
    public static final String ADD_ICON16x16 = "resources/add16x16.png";
    public static final String ARROW_UP_GREEN_ICON16x16 = "resources/arrow_up_green16x16.png";
    public static final String ARROW_DOWN_GREEN_ICON16x16 = "resources/arrow_down_green16x16.png";
    public static final String LINESTYLEEDITOR_TABLE = "linestyleeditor.table";
    public static final String LINESTYLEEDITOR_DIALOG = "linestyleeditor.dialog";
    public static final String LINESTYLEEDITOR_OK_BUTTON = "linestyleeditor.ok";
    public static final String LINESTYLEEDITOR_CANCEL_BUTTON = "linestyleeditor.cancel";
    public static final String LINESTYLEEDITOR_HELP_BUTTON = "linestyleeditor.help";
    public static final String LINESTYLEEDITOR_ADDSTYLE_BUTTON = "linestyleeditor.addstyle";
    public static final String LINESTYLEEDITOR_REMOVESTYLE_BUTTON = "linestyleeditor.removestyle";
    public static final String LINESTYLEEDITOR_MOVEUP_BUTTON = "linestyleeditor.moveup";
    public static final String LINESTYLEEDITOR_MOVEDOWN_BUTTON = "linestyleeditor.movedown";

    static {
        // Starts at null so the final field is assigned exactly once, whether or not loading
        // succeeds.
        ResourceBundle tempRes = null;

        try {
            tempRes = ResourceBundle.getBundle("com.mathworks.hg.types.resources.RES_Types");
        } catch (MissingResourceException mre) {
            // Report the missing bundle when assertions are enabled
            assert DebugUtils.outputException(mre);
        }

        // With assertions enabled, a missing bundle fails here during class initialization; with
        // them disabled, resBundle stays null.
        assert (tempRes != null);

        resBundle = tempRes;
    }

    /**
     * A private constructor keeps this holder of static members from being instantiated.
     */
    private Resources() {
    }

    /**
     * Returns null if the bundle could not be loaded and assertions were disabled.
     */
    static public ResourceBundle getBundle() {
        return resBundle;
    }
}
