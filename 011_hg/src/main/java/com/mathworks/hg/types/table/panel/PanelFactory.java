package com.mathworks.hg.types.table.panel;

import com.mathworks.hg.types.table.TablePropertyModel;

/**
 * Factory for creating panels of different types.
 * 
 */
public class PanelFactory {

    /**
     * Creates an instance of an AbstractEditorPanel implementation for the
     *  paired enum description.
     * 
     * @param propertyPanel - Enum constant for requested panel type.
     * @param sharedModel - Shared property model instance.
     * 
     * @return The relevant property panel.
     */
    public static AbstractEditorPanel createPanel(final PropertyPanelEnum propertyPanel, final TablePropertyModel sharedModel) {
        // Each panel gets its own enum constant so it can look up its description and covered
        // properties.
        switch (propertyPanel) {
        case TABLE:
            return new TablePropertiesPanel(propertyPanel, sharedModel);
        case DATA:
            return new TableDataPanel(propertyPanel, sharedModel);
        case COLUMNS:
            return new ColumnDefinitionPanel(propertyPanel, sharedModel);
        case ROW_STRIPING:
            return new RowStripingPanel(propertyPanel, sharedModel);
        case ROW_HEADER:
            return new RowHeaderPanel(propertyPanel, sharedModel);
        // Any constant without a case here returns null, so callers must check the result.
        default:
            return null;
        }
    }
    
}
