/* Stand-in for the maker's widget library (not available): helper of the actions here, splits a name with an '&' mnemonic marker. */
package com.mathworks.widgets.action;

import javax.swing.Action;

final class ActionText {

    private ActionText() {
    }

    static void setName(Action action, String name) {
        int amp = name.indexOf('&');
        if (amp >= 0 && amp + 1 < name.length()) {
            action.putValue(Action.MNEMONIC_KEY, Integer.valueOf(Character.toUpperCase(name.charAt(amp + 1))));
            name = name.substring(0, amp) + name.substring(amp + 1);
        }
        action.putValue(Action.NAME, name);
    }
}
