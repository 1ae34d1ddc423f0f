/* Stand-in for the maker's utility library class (not available): answers platform and Java
   version questions from the running JVM. Only the members the parts call. */
package com.mathworks.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

public final class PlatformInfo {

    /** Platform codes returned by {@link #getPlatform()}. */
    public static final int WINDOWS = 1;
    public static final int MACINTOSH = 2;
    public static final int UNIX = 3;

    private static final String sOSName = System.getProperty("os.name", "").toLowerCase();
    private static final String sOSVersion = System.getProperty("os.version", "");
    private static final String sArch = System.getProperty("os.arch", "");

    private PlatformInfo() {
    }

    public static int getPlatform() {
        if (isWindows()) {
            return WINDOWS;
        }
        return isMacintosh() ? MACINTOSH : UNIX;
    }

    /** The feature version of the running Java, e.g. 17. */
    public static int getVersion() {
        return Runtime.version().feature();
    }

    public static boolean isVersion14() {
        return true;
    }

    /** True on Java 1.5 itself (where Swing's internal utilities lived under com.sun.java.swing). */
    public static boolean isVersion15() {
        return "1.5".equals(System.getProperty("java.specification.version"));
    }

    public static boolean isVersion9AndAbove() {
        return getVersion() >= 9;
    }

    public static boolean isWindows() {
        return sOSName.startsWith("windows");
    }

    public static boolean isWindows2000() {
        return isWindows() && sOSVersion.startsWith("5.0");
    }

    public static boolean isWindowsXP() {
        return isWindows() && sOSVersion.startsWith("5.1");
    }

    /** True when Windows draws with the classic (non-themed) appearance. */
    public static boolean isWindowsClassicAppearance() {
        if (!isWindows()) {
            return false;
        }
        Object themed = Toolkit.getDefaultToolkit().getDesktopProperty("win.xpstyle.themeActive");
        return !Boolean.TRUE.equals(themed);
    }

    public static boolean useWindowsXPAppearance() {
        return isWindows() && !isWindowsClassicAppearance();
    }

    public static boolean isMacintosh() {
        return sOSName.startsWith("mac");
    }

    public static boolean isLinux() {
        return sOSName.startsWith("linux") && !isLinux64();
    }

    public static boolean isLinux64() {
        return sOSName.startsWith("linux") && sArch.contains("64");
    }

    public static boolean isSolaris() {
        return sOSName.startsWith("sunos") || sOSName.startsWith("solaris");
    }

    public static boolean isUnix() {
        return !isWindows() && !isMacintosh();
    }

    public static boolean isXWindows() {
        return isUnix();
    }

    /** The screen resolution in dots per inch, 72 when there is no screen. */
    public static int getVirtualScreenDPI() {
        if (GraphicsEnvironment.isHeadless()) {
            return 72;
        }
        return Toolkit.getDefaultToolkit().getScreenResolution();
    }
}
