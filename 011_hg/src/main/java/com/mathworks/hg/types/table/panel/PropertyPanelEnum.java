/*
 * Lists the editor panel kinds, each with a description read from EDITOR_RESOURCES when the enum
 * is first loaded and a list of the property names the panel covers. Two lookups build on these:
 * parseString finds a constant from its short description, and parsePropertyName finds it from a
 * property name. Both return null when nothing matches. toString returns the short description, so
 * a constant shows as its text label.
 */
package com.mathworks.hg.types.table.panel;

import java.util.ArrayList;
import java.util.List;

/**
 * Enum type listing the types of panels available and their descriptions,
 * which should be used in UI contexts etc.
 * 
 * The enum also holds a mapping from panel types to relevant property features
 *  by name.
 * 
 */
public enum PropertyPanelEnum {
    
    TABLE("panels.table", new String [] {
            "Sortable",
            "RearrangeableColumns"
    }),
        
    COLUMNS("panels.columns", new String [] {
            "ColumnEditable",
            "ColumnName",
            "ColumnFormat",
            "ColumnWidth",
            "PropertyMetaData"
    }),
    
    ROW_HEADER("panels.rownames", new String [] {
        "RowName",
        "PropertyMetaData"
    }),
    
    DATA("panels.data", new String [] {
        "Data",
        "PropertyMetaData"
    }),
    
    
    ROW_STRIPING("panels.striping", new String [] {
        "BackgroundColor",
        "ForegroundColor",
        "RowStriping"
    });
    
    private final String shortDesc;
    private final String longDesc;
    private List<String> propertyList;
    
    /**
     * One resource lookup fills both the short and the long description, so the two getters return
     * the same string for these constants.
     */
    PropertyPanelEnum(final String descriptionId, final String [] propertyNames) {
        final String description = AbstractEditorPanel.EDITOR_RESOURCES.getString(descriptionId);
        this.shortDesc = description;
        this.longDesc = description;
        
        this.propertyList = new ArrayList<String>();
        for (String propName : propertyNames) {
            this.propertyList.add(propName);
        }
    }
    
    /**
     * Reads the short and the long description from two separate resource ids.
     */
    PropertyPanelEnum(final String descriptionIdShort, final String descriptionIdLong, final String [] propertyNames) {
        this.shortDesc = AbstractEditorPanel.EDITOR_RESOURCES.getString(descriptionIdShort);
        this.longDesc = AbstractEditorPanel.EDITOR_RESOURCES.getString(descriptionIdLong);

        this.propertyList = new ArrayList<String>();
        for (String propName : propertyNames) {
            this.propertyList.add(propName);
        }
    }
    
    public String getShortDescription() {
        return this.shortDesc;
    }
    
    public String getLongDescription() {
        return this.longDesc;
    }
    
    /**
     * Each call returns a new array, so changing the result leaves the stored list unchanged; a
     * null list gives an empty array.
     */
    public String[] getNamesOfCoveredProperties() {
        if (this.propertyList != null) {
            return this.propertyList.toArray(new String[0]);
        } else {
            return new String[0];
        }
    }
    
    /**
     * Compares with the loaded description text using case-sensitive equals, so the accepted input
     * depends on the resources; an unknown string gives null.
     */
    public static PropertyPanelEnum parseString(final String input) {
        for (PropertyPanelEnum e : PropertyPanelEnum.values()) {
            if (e.getShortDescription().equals(input)) {
                return e;
            }
        }
        return null;
    }
    
    /**
     * "PropertyMetaData" is listed under COLUMNS, ROW_HEADER and DATA; the loop stops at the first
     * match in declaration order, so that name resolves to COLUMNS.
     */
    public static PropertyPanelEnum parsePropertyName(final String input) {
        PropertyPanelEnum foundMember = null;
        
        for (PropertyPanelEnum e : PropertyPanelEnum.values()) {
            if (e.propertyList.contains(input)) {
                foundMember = e;
                break;
            }
        }
        return foundMember;        
    }
    
    @Override
    public String toString() {
        return getShortDescription();
    }
}
