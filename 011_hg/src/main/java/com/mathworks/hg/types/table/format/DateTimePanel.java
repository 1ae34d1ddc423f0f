package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 * The panel for editing date formats.
 *
 */
public class DateTimePanel
    extends AbstractFormatPanel
{

    /**
     * Basic constructor that takes the format type and builds the entry panel.
     * @param fte The enum associated with this format.
     */
    public DateTimePanel(FormatTypeEnum fte)
    {
        super(fte);
    }

    /**
     * {@inheritDoc}
     */
    protected JPanel buildFormatPanel()
    {
        // Build the panel skeleton.
        String colspec = "p, 0dlu:g(1.0)";
        // A single row holding the entry panel; the growing second column takes any extra width.
        String rowspec = "p";
        FormLayout layout = new FormLayout(colspec, rowspec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Add the panels for the various format options.
        builder.add(buildEntryPanel(), cc.xy(1,1));

        // Set the border of the panel.
        builder.setBorder(Borders.DLU7_BORDER);

        return builder.getPanel();
    }

    /**
     * {@inheritDoc}
     */
    protected String getFormat()
    {
        // TODO: This is not yet implemented
        return null;
    }

    /**
     * {@inheritDoc}
     */
    protected boolean isValidFormat()
    {
        // TODO: Currently returning true always because not implemented.
        return true;
    }


    /**
     * Construct the panel contents for the entry area.
     * @return the built entry panel
     */
    private JPanel buildEntryPanel()
    {
        // Create the widgets.
        MJRadioButton standardFormatRadioButton = new MJRadioButton("Choose from the standard MATLAB date formats");

        Vector<DateTimeFormatEnum> formatVector = new Vector<DateTimeFormatEnum>();
        for (DateTimeFormatEnum sym: DateTimeFormatEnum.values()) formatVector.add(sym);
        // The list shows DateTimeFormatEnum values in declaration order, so F0 is first.
        MJList listSelect = new MJList(formatVector);
        listSelect.setVisibleRowCount(6);
        // The renderer is built with 18, where the element list below uses 5.
        MultiColumnListCellRenderer listRenderer = new MultiColumnListCellRenderer(18);
        listSelect.setCellRenderer(listRenderer);
        MJScrollPane scrollPane = new MJScrollPane(listSelect);

        MJRadioButton customFormatRadioButton = new MJRadioButton("Build a custom date format");

        Vector<DateTimeElementEnum> elementVector = new Vector<DateTimeElementEnum>();
        for (DateTimeElementEnum sym: DateTimeElementEnum.values()) elementVector.add(sym);
        MJList elementSelect = new MJList(elementVector);
        elementSelect.setVisibleRowCount(6);
        // A new renderer rather than reuse of the one above, so each list has its own renderer.
        listRenderer = new MultiColumnListCellRenderer(5);
        elementSelect.setCellRenderer(listRenderer);
        MJScrollPane scrollPane2 = new MJScrollPane(elementSelect);

        MJButton addButton = new MJButton("Add");

        MJTextField customFormatTextField = new MJTextField(16);

        // Create a button group.
        ButtonGroup group = new ButtonGroup();
        group.add(standardFormatRadioButton);
        group.add(customFormatRadioButton);
        // Preselecting the standard option means one of the two radio buttons is always selected.
        standardFormatRadioButton.setSelected(true);

        // Build the panel skeleton.
        String colspec = "12dlu, p, 8dlu, p, 0dlu:g(1.0)";
        // The leading 12dlu column is left empty under the radio buttons, indenting the lists and
        // the text field.
        String rowspec = "p, 4dlu, p, 12dlu, p, 4dlu, p, 8dlu, p, 0dlu:g(1.0)";
        FormLayout layout = new FormLayout(colspec, rowspec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Add the widgets to the panel.
        builder.add(standardFormatRadioButton, cc.xyw(1,1,2));
        builder.add(scrollPane, cc.xyw(2, 3, 1));
        builder.add(customFormatRadioButton, cc.xyw(1, 5, 2));
        builder.add(scrollPane2, cc.xyw(2, 7, 1));
        // Top-aligned in column 4 beside the element list rather than centered vertically in its
        // tall row.
        builder.add(addButton, cc.xyw(4, 7, 1, CellConstraints.CENTER, CellConstraints.TOP));
        // The custom format text field sits under the element list in the same column.
        builder.add(customFormatTextField, cc.xyw(2, 9, 1));

        // Return the finished panel.
        return builder.getPanel();
    }


}
