/*
 * Windows menu UI delegate that paints a menu with the check icon from MatlabIconFactory, except
 * when the menu sits directly in a menu bar, where the look-and-feel's own check icon is kept;
 * createUI returns a new delegate on each call.
 */
package com.mathworks.hg.peer.types;

import com.mathworks.hg.peer.utils.MatlabIconFactory;
import com.sun.java.swing.plaf.windows.WindowsMenuUI;

import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JMenuBar;
import javax.swing.plaf.ComponentUI;

public class HGWindowsCheckMenuUI extends WindowsMenuUI {
    
    private static Icon sMatlabCheckIcon =
        MatlabIconFactory.getCheckBoxMenuItemIcon();

    public static ComponentUI createUI(JComponent b) {
        return new HGWindowsCheckMenuUI();
    }
    
    /**
     * Paints the menu item.
     * 
     * <p>Overrides JMenuItemUI implementation.
     */
    @Override
    public void paint(Graphics g, JComponent c) {
        Icon checkIcon = this.checkIcon;
        // Any parent other than a JMenuBar, such as a popup menu holding a submenu, gets the
        // shared icon; top-level menus in the bar keep the inherited one.
        if (!(c.getParent() instanceof JMenuBar)) {
            checkIcon = sMatlabCheckIcon;
        }
        paintMenuItem(g, c, checkIcon, arrowIcon, selectionBackground,
                      selectionForeground, defaultTextIconGap);
    }

}
