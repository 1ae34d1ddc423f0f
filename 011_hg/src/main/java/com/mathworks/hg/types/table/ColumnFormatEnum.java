/*
 * Lists the formats a table column can take. Each format carries a display label, looked up by key
 * in AbstractEditorPanel.EDITOR_RESOURCES when the enum loads, and parseString maps such a label
 * back to its constant.
 */
package com.mathworks.hg.types.table;

import com.mathworks.hg.types.table.panel.AbstractEditorPanel;

public enum ColumnFormatEnum {
    
    DEFAULT(AbstractEditorPanel.EDITOR_RESOURCES.getString("format.default")),
    NUMERIC(AbstractEditorPanel.EDITOR_RESOURCES.getString("format.numeric")),
    TEXT(AbstractEditorPanel.EDITOR_RESOURCES.getString("format.text")),
    LOGICAL(AbstractEditorPanel.EDITOR_RESOURCES.getString("format.logical")),
    CHOICE_LIST(AbstractEditorPanel.EDITOR_RESOURCES.getString("format.choicelist")),
    CUSTOM_FORMAT(AbstractEditorPanel.EDITOR_RESOURCES.getString("format.custom_format"));
    
    private final String description;
    ColumnFormatEnum(String s) {
        description = s;
    }

    public String getDescription() {
        return description;
    }
    
    /**
     * Matching uses the looked-up label, not the constant name, and is exact and case-sensitive,
     * so an unmatched or null string yields null.
     */
    public static ColumnFormatEnum parseString(String s) {
        for(ColumnFormatEnum cfe : ColumnFormatEnum.values()) {
            if(cfe.getDescription().equals(s)) {
                return cfe;
            }
        }
        
        return null;
    }
}
