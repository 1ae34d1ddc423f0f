/* Stand-in for the maker's widget library class (not available): the standard dialog button texts from the look and feel. Only the members the parts call. */
package com.mathworks.widgets.util;

import javax.swing.UIManager;

public final class GUIUtils {

    /** The standard dialog strings. */
    public enum DialogStringType {
        OK_BUTTON("OptionPane.okButtonText", "OK"),
        CANCEL_BUTTON("OptionPane.cancelButtonText", "Cancel");

        private final String fKey;
        private final String fFallback;

        DialogStringType(String key, String fallback) {
            fKey = key;
            fFallback = fallback;
        }
    }

    private GUIUtils() {
    }

    public static String getStandardDialogString(DialogStringType type) {
        String text = UIManager.getString(type.fKey);
        return text != null ? text : type.fFallback;
    }
}
