/* Stand-in for the JDK's Windows menu UI, which a Linux JDK lacks: the basic menu UI.
   Only the members the parts call. */
package com.sun.java.swing.plaf.windows;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicMenuUI;

public class WindowsMenuUI extends BasicMenuUI {

    public static ComponentUI createUI(JComponent c) {
        // Basic painting only, unlike the JDK's Windows-themed class.
        return new WindowsMenuUI();
    }
}
