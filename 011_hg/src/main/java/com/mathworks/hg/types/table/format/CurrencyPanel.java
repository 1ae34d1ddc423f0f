package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJComboBox;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTextField;

import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

/**
 *  The panel for editing currency formats.
 *
 */
public class CurrencyPanel
    extends AbstractFormatPanel
{
    /**
     * Basic constructor that takes the format type and builds the entry panel.
     * @param fte The enum associated with this format.
     */
    public CurrencyPanel(FormatTypeEnum fte)
    {
        super(fte);
    }

    /** {@inheritDoc} */
    protected JPanel buildFormatPanel()
    {
        // Build the panel skeleton.
        String colspec = "p, 4dlu, p, 12dlu, p, 4dlu, p, 0dlu:g(1.0)";
        // Only cell 1,1 is filled; the other rows and columns are spacing reserved for further
        // option panels.
        String rowspec = "p, 6dlu, p, 4dlu, p, 20dlu, p, 6dlu, p, 4dlu, p, 20dlu, p";
        FormLayout layout = new FormLayout(colspec, rowspec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Add the panels for the various format options.
        builder.add(buildEntryPanel(), cc.xy(1,1));

        // Set the border of the panel.
        builder.setBorder(Borders.DLU7_BORDER);

        // The border is set on the builder before getPanel, so the returned panel carries the
        // seven-dialog-unit margin.
        return builder.getPanel();
    }

    /** {@inheritDoc} */
    protected String getFormat()
    {
        // TODO: This is not yet implemented
        return null;
    }

    /** {@inheritDoc} */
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
        MJTextField leftField = new MJTextField(6);
        // Six columns set the preferred width only; nothing here limits or checks the digits
        // typed.
        MJTextField rightField = new MJTextField(6);
        MJCheckBox symbolCheckBox = new MJCheckBox("Display a currency symbol");

        // Build the panel skeleton.
        String colspec = "p, 4dlu, p, 0dlu:g(1.0)";
        String rowspec = "p, 4dlu, p, 12dlu, p, 4dlu, p, 0dlu:g(1.0)";
        FormLayout layout = new FormLayout(colspec, rowspec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Add the widgets to the panel.
        builder.addLabel("Digits left of the decimal point:", cc.xy(1,1));
        builder.add(leftField, cc.xy(3,1));
        builder.addLabel("Digits right of the decimal point:", cc.xy(1,3));
        builder.add(rightField, cc.xy(3,3));
        // Spans columns 1 to 3 so the long check box text is not squeezed into the label column.
        builder.add(symbolCheckBox, cc.xyw(1, 5, 3));
        // Spans all four columns, including the growing one, so the indented symbol panel can
        // widen with the dialog.
        builder.add(buildSymbolPanel(), cc.xyw(1, 7, 4));

        // Return the finished panel.
        return builder.getPanel();
    }

    /**
     * Construct the panel contents for the currency symbol configuration area.
     * @return the built panel
     */
    private JPanel buildSymbolPanel()
    {
        // Create the widgets.
        MJRadioButton symbolRadioButton = new MJRadioButton("Select symbol:");
        MJRadioButton enterRadioButton = new MJRadioButton("Enter symbol:");

        // Copied into a Vector because that MJComboBox constructor takes a Vector; the order
        // follows the enum declaration.
        Vector<CurrencyEnum> symbolList = new Vector<CurrencyEnum>();
        for (CurrencyEnum sym: CurrencyEnum.values())
            symbolList.add(sym);

        MJComboBox symbolComboBox = new MJComboBox(symbolList);
        int columns = 4;
        // Four is the column count passed to the renderer for each symbol entry.
        MultiColumnListCellRenderer listRenderer = new MultiColumnListCellRenderer(columns);
        symbolComboBox.setRenderer(listRenderer);
        MJTextField symbolTextField = new MJTextField(6);
        MJCheckBox afterCheckBox = new MJCheckBox("Display the symbol after the amount");
        MJCheckBox spaceCheckBox = new MJCheckBox("Add a space between the symbol and the number");

        // Create a button group.
        ButtonGroup group = new ButtonGroup();
        // The group makes the two radio buttons mutually exclusive; neither is preselected, so
        // both start cleared.
        group.add(symbolRadioButton);
        group.add(enterRadioButton);

        // Build the panel skeleton.
        String colspec = "p, 4dlu, p, 0dlu:g(1.0)";
        String rowspec = "p, 4dlu, p, 4dlu, p, 4dlu, p, 0dlu:g(1.0)";
        FormLayout layout = new FormLayout(colspec, rowspec);
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Add the widgets to the panel.
        builder.add(symbolRadioButton, cc.xy(1,1));
        // The combo and the text field sit beside their radio buttons in column 3 so each choice
        // lines up with its input.
        builder.add(symbolComboBox, cc.xy(3,1));
        builder.add(enterRadioButton, cc.xy(1,3));
        builder.add(symbolTextField, cc.xy(3,3));
        builder.add(afterCheckBox, cc.xyw(1, 5, 3));
        builder.add(spaceCheckBox, cc.xyw(1, 7, 3));

        // A border to indent this panel.
        builder.setBorder(Borders.createEmptyBorder("0dlu, 12dlu, 0dlu, 0dlu"));

        // Return the finished panel.
        return builder.getPanel();
    }


}
