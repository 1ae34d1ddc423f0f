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

    /**
     * The value set in this session, else the one in the node's settings file (a list of numbers,
     * e.g. an RGB colour "0.94 0.94 0.94", read as Double[]); a setting found in neither has none.
     */
    @SuppressWarnings("unchecked")
    public T get() throws SettingException {
        synchronized (sValues) {
            if (sValues.containsKey(key())) {
                return (T) sValues.get(key());
            }
        }
        String value = fPath.read(fName);
        if (value == null) {
            throw new SettingException("No value for setting " + key());
        }
        String[] parts = value.trim().split("\\s+");
        Double[] numbers = new Double[parts.length];
        for (int i = 0; i < parts.length; i++) {
            numbers[i] = Double.valueOf(parts[i]);
        }
        return (T) numbers;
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
