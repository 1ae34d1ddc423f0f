/*
 * Lays out a percentage-format form with two digit-count fields and a checkbox for a space between
 * the percent sign and the number. The form is placed in the first cell of a bordered outer
 * layout. The controls exist only as local variables of buildEntryPanel. getFormat and
 * isValidFormat return null and false whatever their contents.
 */
package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJTextField;

import javax.swing.JPanel;

public class PercentagePanel extends AbstractFormatPanel {
    



    public PercentagePanel(FormatTypeEnum type) {
        super(type);
    }



    protected JPanel buildFormatPanel() {

        FormLayout layout = new FormLayout(
                "p, 4dlu, p, 12dlu, p, 4dlu, p, 0dlu:g(1.0)",
                "p, 6dlu, p, 4dlu, p, 20dlu, p, 6dlu, p, 4dlu, p, 20dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(buildEntryPanel(), cc.xy(1, 1));

        builder.setBorder(Borders.DLU7_BORDER);
        return builder.getPanel();
    }



    /**
     * Labels sit in column 1 and text fields in column 3. The checkbox spans all three columns,
     * including the 4dlu gap.
     */
    private JPanel buildEntryPanel() {

        MJTextField text1 = new MJTextField(6);
        MJTextField text2 = new MJTextField(6);
        MJCheckBox chkSpace = new MJCheckBox("Add a space between the percent sign and the number");

        FormLayout layout = new FormLayout(
                "p, 4dlu, p, 0dlu:g(1.0)",
                "p, 4dlu, p, 12dlu, p, 4dlu, p, 0dlu:g(1.0)");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel("Digits left of the decimal point:", cc.xy(1, 1));
        builder.add(text1, cc.xy(3, 1));
        builder.addLabel("Digits right of the decimal point:", cc.xy(1, 3));
        builder.add(text2, cc.xy(3, 3));
        builder.add(chkSpace, cc.xyw(1, 5, 3));
        return builder.getPanel();
    }


    /**
     * Null regardless of what is entered in the fields.
     */
    protected String getFormat() {
        return null;
    }



    /**
     * False for any input, so this panel never reports a usable format.
     */
    protected boolean isValidFormat() {
        return false;
    }



}
