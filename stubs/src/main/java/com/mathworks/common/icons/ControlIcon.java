/* Stand-in for the maker's common icon library (not available): user interface control icons, each a blank placeholder image of its size (16 by 16 unless the name says). Only the members the parts call. */
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum ControlIcon implements IconContainer {
    AXES,
    CHECKBOX,
    COMBOBOX,
    FRAME,
    LABEL,
    LISTBOX,
    PUSHBUTTON,
    RADIOBUTTON,
    SCROLLBAR,
    TEXTEDIT,
    TOGGLEBUTTON,
    UNKNOWN;

    public ImageIcon getIcon() {
        return IconEnumerationUtils.getBlankIcon(this);
    }
}
