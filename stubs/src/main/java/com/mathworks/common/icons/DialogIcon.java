/* Stand-in for the maker's common icon library (not available): dialog icons, each a blank placeholder image of its size (16 by 16 unless the name says). Only the members the parts call. */
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public enum DialogIcon implements IconContainer {
    WARNING_12x12;

    public ImageIcon getIcon() {
        return IconEnumerationUtils.getBlankIcon(this);
    }
}
