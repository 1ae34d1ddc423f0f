/*
 * Keeps table properties as a mutable map from property name to value, shared by the table editor
 * and its panels; a stored null and a missing key both read back as null.
 */
package com.mathworks.hg.types.table;

import java.util.HashMap;
import java.util.Map;

public class TablePropertyModel {
    
    private Map<String, Object> tableProperties;

    public TablePropertyModel() {
        tableProperties = new HashMap<String, Object>();
    }
    
    public Object getProperty(String key) {
        if (tableProperties.containsKey(key)) {
            return tableProperties.get(key);
        }
        return null;
    }
    
    public void putProperty(String key, Object value) {
        tableProperties.put(key, value);
    }
    
    public void removeProperty(String key) {
        tableProperties.remove(key);
    }
    
    public boolean hasProperty(String key) {
        return tableProperties.containsKey(key);
    }
}
