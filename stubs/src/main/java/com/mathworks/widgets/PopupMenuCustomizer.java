/* Stand-in for the maker's widget library class (not available): fills in a popup menu just before it shows. Only the members the parts call. */
package com.mathworks.widgets;

import javax.swing.JPopupMenu;

public interface PopupMenuCustomizer {
    void customize(JPopupMenu popupMenu);
}
