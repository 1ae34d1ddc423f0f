/*
 * Builds a settings panel for choosing how logical values are shown: four mutually exclusive radio
 * buttons and two text fields for custom TRUE and FALSE strings. buildFormatPanel places the grid
 * from buildEntryPanel in a bordered one-row layout. The widgets are local to buildEntryPanel.
 * getFormat returns null and isValidFormat returns true, whatever is selected or typed.
 */
package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.mwswing.MJRadioButton;
import com.mathworks.mwswing.MJTextField;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;

public class LogicalPanel extends AbstractFormatPanel {
    public LogicalPanel(FormatTypeEnum fte) {
        super(fte);
    }

    @Override
    protected JPanel buildFormatPanel() {
        // Two columns: the entry grid at its preferred size, then a growable filler column that
        // takes any extra width so the entries stay left-aligned.
        FormLayout layout = new FormLayout("p, 0dlu:g(1.0)", "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(buildEntryPanel(), cc.xy(1, 1));

        builder.setBorder(Borders.DLU7_BORDER);
        return builder.getPanel();
    }

    @Override
    protected String getFormat() {
        return null;
    }


    @Override
    protected boolean isValidFormat() {
        return true;
    }


    private JPanel buildEntryPanel() {
        MJRadioButton trueFalseButton = new MJRadioButton("Display True and False");
        MJRadioButton yesNoButton = new MJRadioButton("Display Yes and No");
        MJRadioButton zeroOneButton = new MJRadioButton("Display 0 and 1");
        MJRadioButton customButton = new MJRadioButton("Enter custom values");
        MJTextField trueTextField = new MJTextField(10);
        MJTextField falseTextField = new MJTextField(10);

        // Adding the buttons to one group makes them exclusive, so selecting one clears the
        // others. The two text fields are outside the group.
        ButtonGroup bg = new ButtonGroup();
        bg.add(trueFalseButton);
        bg.add(yesNoButton);
        bg.add(zeroOneButton);
        bg.add(customButton);

        // initialize
        trueFalseButton.setSelected(true);


        // Odd rows hold content and even rows are gaps, with 8dlu after the title and after the
        // last button. The final row grows so extra height collects below the fields. Columns are
        // label, a 4dlu gap, field, then a growable filler.
        FormLayout layout = new FormLayout("p, 4dlu, p, 0dlu:g(1.0)",
                "p, 8dlu, p, 4dlu, p, 4dlu, p, 4dlu, p, 8dlu, p, 4dlu, p, 0dlu:g(1.0)");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        // Spanning three columns lets the title and the buttons cross the label, gap and field
        // columns, since they are wider than the labels beside the text fields.
        builder.addLabel("Choose a display format for logical values:", cc.xyw(1, 1, 3));

        builder.add(trueFalseButton, cc.xyw(1, 3, 3));
        builder.add(yesNoButton, cc.xyw(1, 5, 3));
        builder.add(zeroOneButton, cc.xyw(1, 7, 3));
        builder.add(customButton, cc.xyw(1, 9, 3));

        builder.addLabel("Enter custom TRUE value:", cc.xy(1, 11));
        builder.add(trueTextField, cc.xy(3, 11));
        builder.addLabel("Enter custom FALSE value:", cc.xy(1, 13));
        builder.add(falseTextField, cc.xy(3, 13));

        return builder.getPanel();
    }
}
