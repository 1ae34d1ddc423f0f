/* Stand-in for the maker's utility library class (not available): a value chosen from a map of
   categories (value -> label). Only the members the parts call. */
package com.mathworks.util;

import java.util.Map;

public class CategoricalVariable<T> {

    private final Map<T, String> fCategories;
    private T fValue;

    public CategoricalVariable(Map<T, String> categories, T value) {
        fCategories = categories;
        fValue = value;
    }

    public Map<T, String> getCategories() {
        return fCategories;
    }

    public T getValue() {
        return fValue;
    }

    public void setValue(T value) {
        fValue = value;
    }

    /** The label of the current value, or null when it has none. */
    public String getLabel() {
        return fValue == null ? null : fCategories.get(fValue);
    }

    /** The value whose label is the given one, or null when none has it. */
    public T findValueByLabel(String label) {
        for (Map.Entry<T, String> e : fCategories.entrySet()) {
            if (e.getValue() == null ? label == null : e.getValue().equals(label)) {
                return e.getKey();
            }
        }
        return null;
    }

    @Override
    public String toString() {
        String label = getLabel();
        return label == null ? "" : label;
    }
}
