/* Stand-in for the maker's beans library class (not available): named values handed to a
   property editor. Only the members the parts call. */
package com.mathworks.beans.editors;

import java.util.HashMap;
import java.util.Map;

public class EditorContext {

    private final Map<String, Object> fValues = new HashMap<String, Object>();

    public boolean hasValue(String name) {
        return fValues.containsKey(name);
    }

    public Object getValue(String name) {
        return fValues.get(name);
    }

    public void setValue(String name, Object value) {
        fValues.put(name, value);
    }
}
