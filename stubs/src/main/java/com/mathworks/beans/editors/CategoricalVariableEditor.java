/* Stand-in for the maker's beans library class (not available): edits a CategoricalVariable
   by its labels. Only the members the parts call. */
package com.mathworks.beans.editors;

import com.mathworks.util.CategoricalVariable;

public class CategoricalVariableEditor extends MWPropertyEditorSupport {

    @Override
    public String getAsText() {
        Object v = getValue();
        return v == null ? "" : v.toString();
    }

    @Override
    public String[] getTags() {
        CategoricalVariable<?> v = (CategoricalVariable<?>) getValue();
        return v == null ? null : v.getCategories().values().toArray(new String[0]);
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void setAsText(String text) {
        CategoricalVariable v = (CategoricalVariable) getValue();
        if (v == null) {
            throw new IllegalArgumentException(text);
        }
        Object key = v.findValueByLabel(text);
        if (key == null) {
            throw new IllegalArgumentException(text);
        }
        CategoricalVariable copy = new CategoricalVariable(v.getCategories(), key);
        setValue(copy);
    }
}
