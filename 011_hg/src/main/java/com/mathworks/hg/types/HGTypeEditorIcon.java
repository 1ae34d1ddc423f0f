/*
 * Maps each editor icon constant to a GIF file name, and loads that image on request from one
 * fixed resource folder through IconEnumerationUtils.
 */
package com.mathworks.hg.types;

import com.mathworks.common.icons.IconContainer;
import com.mathworks.common.icons.IconEnumerationUtils;

import javax.swing.ImageIcon;

public enum HGTypeEditorIcon implements IconContainer{
    COLOR_ARRAY("ColorArrayIconColor16.gif"),
    LINE_STYLES("LineStylesIconColor16.gif"),
    TABLE("TablePropertyEditor.gif"),
    COLOR("tool_paintbucket.gif"),
    CALLBACK("CallbackIcon.gif"),
    CONTEXT_MENU("EnumIcon.gif");


    private final String fIconName;
    private static final String ICON_PATH =
        "/com/mathworks/hg/types/resources/";

    HGTypeEditorIcon(String iconName) {
        fIconName = iconName;
    }

    //returns the icon as defined in the icon enumeration
    public ImageIcon getIcon() {
        ImageIcon image = IconEnumerationUtils.getIcon(ICON_PATH, fIconName);
        // A missing image is only reported on standard output, and null is still returned, so
        // callers such as getIcon().getImage() must be able to handle it.
        if(image == null) {
            System.out.println("Could not find the image for icon " + fIconName);
        }
         return image;
    }

}
