/* Stand-in for the maker's common icon library (not available): something that gives an icon. Only the members the parts call. */
package com.mathworks.common.icons;

import javax.swing.ImageIcon;

public interface IconContainer {
    ImageIcon getIcon();
}
