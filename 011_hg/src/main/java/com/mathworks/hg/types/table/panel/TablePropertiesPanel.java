package com.mathworks.hg.types.table.panel;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.hg.types.table.TablePropertyModel;
import com.mathworks.mwswing.MJCheckBox;

import javax.swing.JPanel;

/**
 * Panel for editing general table properties - sortable and rearrangeable columns
 *
 */
public class TablePropertiesPanel extends AbstractEditorPanel {


    private MJCheckBox checkSortable;
    private MJCheckBox checkRearrangable;

    /**
     * Passes the section and data source to the base class, which supplies the resource strings
     * and property values used below.
     */
    public TablePropertiesPanel(PropertyPanelEnum section, TablePropertyModel dataSource) {
        super(section, dataSource);
    }

    /**
     * Validate data for the panel
     *
     * @return true if valid
     */
    @Override
    public boolean validatePanel() {
        return true;
    }

    /**
     * Cleanup the panel
     */
    @Override
    public void cleanup() {

    }

    /**
     * Create the appropriate form to hold the controls for this panel
     */
    protected JPanel buildEditorPanel() {

        // Controls are created here rather than in the constructor, so initializePanel and commit
        // rely on buildEditorPanel having run first.
        checkSortable = new MJCheckBox(getResourceString("table_prop.sortable"));
        checkSortable.setToolTipText(getResourceString("table_prop.sortable_tip"));

        checkRearrangable = new MJCheckBox(getResourceString("table_prop.rearrangable"));
        checkRearrangable.setToolTipText(getResourceString("table_prop.rearrangable_tip"));


        // Column two soaks up spare width so the checkboxes keep their preferred size; the rows
        // are spaced 4 dlu apart.
        FormLayout layout = new FormLayout(
                "p, 0dlu:g(1.0)",  // comp, growing filler
                "p, 4dlu, p");  // 1st row, gap, 2nd row
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();
        // The checkboxes sit in rows 1 and 3; row 2 is the gap.
        builder.add(checkSortable,cc.xy(1,1));
        builder.add(checkRearrangable,cc.xy(1,3));

        builder.setBorder(Borders.DLU7_BORDER);

        return builder.getPanel();
    }

    /**
     * Initialize the panel with the correct property values
     */
    protected void initializePanel() {
        // Reads Sortable and RearrangeableColumns from the property model into the checkboxes.
        checkSortable.setSelected(getBooleanValue("Sortable"));
        checkRearrangable.setSelected(getBooleanValue("RearrangeableColumns"));

    }

    /**
     * commit the changes to the property controls
     */
    public void commit() {
        // Writes the checkbox states back under the same property names read in initializePanel.
        setBooleanValue("Sortable",checkSortable.isSelected());
        setBooleanValue("RearrangeableColumns",checkRearrangable.isSelected());
    }
}
