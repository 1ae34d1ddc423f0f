/* Stand-in for the maker's settings library class (not available): finds setting nodes and settings by name. Only the members the parts call. */
package com.mathworks.services.settings;

public final class SettingUtils {

    private SettingUtils() {
    }

    /** The node reached from the root through the given names. */
    public static SettingPath getSettingPath(String[] names) {
        return new SettingPath(names);
    }

    public static <T> Setting<T> getSetting(SettingPath path, Class<T> type, String name) {
        return new Setting<T>(path, name);
    }
}
