/* Stand-in for the JDK's Windows look and feel, which a Linux JDK lacks: the Metal look and
   feel under the Windows name, with the Windows menu UIs. Only the members the parts call. */
package com.sun.java.swing.plaf.windows;

import javax.swing.UIDefaults;
import javax.swing.plaf.metal.MetalLookAndFeel;

public class WindowsLookAndFeel extends MetalLookAndFeel {

    @Override
    public String getName() {
        return "Windows";
    }

    @Override
    public String getID() {
        return "Windows";
    }

    @Override
    public String getDescription() {
        return "Windows look and feel stand-in on Metal";
    }

    @Override
    public boolean isNativeLookAndFeel() {
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    @Override
    public boolean isSupportedLookAndFeel() {
        // Unlike the JDK class, this is true off Windows too.
        return true;
    }

    @Override
    protected void initClassDefaults(UIDefaults table) {
        super.initClassDefaults(table);
        String pkg = "com.sun.java.swing.plaf.windows.";
        table.putDefaults(new Object[] {
            "MenuUI", pkg + "WindowsMenuUI",
            "MenuItemUI", pkg + "WindowsMenuItemUI",
        });
    }
}
