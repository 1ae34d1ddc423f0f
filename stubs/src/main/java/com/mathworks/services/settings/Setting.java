/* Stand-in for the maker's settings library class (not available): one named value at a node of the settings, kept for this session. Only the members the parts call. */
package com.mathworks.services.settings;

import java.util.HashMap;
import java.util.Map;

public class Setting<T> {

    private static final Map<String, Object> sValues = new HashMap<String, Object>();

    private final SettingPath fPath;
    private final String fName;

    public Setting(SettingPath path, String name) {
        fPath = path;
        fName = name;
    }

    private String key() {
        return fPath + "/" + fName;
    }

    /** The value; a setting never set has none. */
    @SuppressWarnings("unchecked")
    public T get() throws SettingException {
        synchronized (sValues) {
            if (!sValues.containsKey(key())) {
                throw new SettingException("No value for setting " + key());
            }
            return (T) sValues.get(key());
        }
    }

    public void set(T value) throws SettingException {
        synchronized (sValues) {
            sValues.put(key(), value);
        }
    }

    @Override
    public String toString() {
        return key();
    }
}
