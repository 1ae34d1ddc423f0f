/* Stand-in for the maker's Swing library class (not available): key stroke helpers. Only the members the parts call. */
package com.mathworks.mwswing.binding;

import java.awt.event.InputEvent;

public final class KeyStrokeUtils {

    /** The menu shortcut modifier: Command on the Mac, Control elsewhere. */
    public static final int MENU_SHORTCUT_KEY_MASK =
            System.getProperty("os.name", "").startsWith("Mac") ? InputEvent.META_DOWN_MASK : InputEvent.CTRL_DOWN_MASK;

    private KeyStrokeUtils() {
    }
}
