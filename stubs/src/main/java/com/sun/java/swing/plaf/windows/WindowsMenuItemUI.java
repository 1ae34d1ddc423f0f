/* Stand-in for the JDK's Windows menu item UI, which a Linux JDK lacks: the basic menu item UI.
   Only the members the parts call. */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuItemUI;

public class WindowsMenuItemUI extends BasicMenuItemUI {

    public static ComponentUI createUI(JComponent c) {
        // Basic painting only, unlike the JDK's Windows-themed class.
        return new WindowsMenuItemUI();
    }
}
