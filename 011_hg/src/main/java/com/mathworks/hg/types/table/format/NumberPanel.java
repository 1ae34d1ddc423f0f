/*
 * Builds a Swing form for choosing a sprintf-style number conversion and shows the resulting
 * format string beside a sample value rendered with Java's String.format. Picking a conversion in
 * the list resets the width, precision and flag controls for that conversion and then rebuilds the
 * format. The checkboxes and the focus-leaving verifier on the width and precision fields rebuild
 * it through updateExamples. The format starts as the bare symbol, and precision, width, zero-pad
 * and sign are each spliced in after its leading percent sign. Validity is shared state: a field's
 * warning label becomes visible on bad input, and isValidFormat and getFormat read those labels
 * together with the list selection.
 */
package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.DialogIcon;
import com.mathworks.mwswing.MJCheckBox;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class NumberPanel extends AbstractFormatPanel {

    private MJList listTypes;
    private MJTextField fieldWidth;
    private MJTextField fieldPrecision;
    private MJTextField fieldSprintf;
    private MJTextField fieldExample;
    private MJCheckBox flagSign;
    private MJCheckBox flagPadZeros;
    /**
     * Besides showing messages, the visibility of these two labels is the validity state that
     * isValidFormat reads.
     */
    private MJLabel warnWidth;
    private MJLabel warnPrecision;



    public NumberPanel(FormatTypeEnum type) {
        super(type);
    }



    /**
     * Places the four sub-panels in a 2x2 grid. Each builder creates the controls and stores them
     * in fields, and the update methods below depend on those fields.
     */
    protected JPanel buildFormatPanel() {

        FormLayout layout = new FormLayout(
                "p, 12dlu, p, 0dlu:g(1.0)",
                "p, 12dlu, p, 0dlu:g(1.0)");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.add(buildNumberTypePanel(), cc.xy(1, 1));
        builder.add(buildOptionPanel(), cc.xy(3, 1));
        builder.add(buildSprintfPanel(), cc.xy(1, 3));
        builder.add(buildExamplePanel(), cc.xy(3, 3));
        
        builder.setBorder(Borders.DLU7_BORDER);
        return builder.getPanel();
    }



    private JPanel buildNumberTypePanel() {

        Vector conversions = new Vector();
        // One entry per constant in declaration order, so the list follows the order of
        // NumberTypeEnum.
        for (NumberTypeEnum nte : NumberTypeEnum.values()) {
            conversions.add(nte);
        }
        MultiColumnListCellRenderer renderer = new MultiColumnListCellRenderer(4);

        listTypes = new MJList(conversions);
        listTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Tall enough for all ten conversions, so the list needs no scrolling at its preferred
        // size.
        listTypes.setVisibleRowCount(conversions.size());
        listTypes.setCellRenderer(renderer);
        listTypes.setBorder(Borders.createEmptyBorder("1dlu, 1dlu, 1dlu, 1dlu"));
        MJScrollPane scrollTypes = new MJScrollPane(listTypes);
        listTypes.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Skips intermediate events while a selection is being dragged, so the fields are
                // rebuilt once per settled choice.
                if (!e.getValueIsAdjusting()) {
                    NumberTypeEnum nte = (NumberTypeEnum) listTypes.getSelectedValue();
                    if (nte != null) {
                        // Order matters. Width and precision are cleared, precision is enabled or
                        // disabled, and both flags are unchecked before updateSprintfFields reads
                        // them. A fresh pick therefore yields the bare symbol: FIXED gives %f and
                        // 123456789.000000.
                        updateSizeFields(nte);
                        updateFlagFields(nte);
                        updateSprintfFields(nte);
                    } else {
                        // A cleared selection blanks both the outputs and the inputs.
                        showNoFormat();
                    }
                }
            }
        });

        FormLayout layout = new FormLayout(
                "p",
                "p, 2dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel("Conversions:", cc.xy(1, 1));
        builder.add(scrollTypes, cc.xy(1, 3));

        return builder.getPanel();
    }



    private JPanel buildOptionPanel() {

        flagSign = new MJCheckBox("Always display + before positive numbers");
        // Flag changes refresh the outputs at once, unlike the text fields, which refresh only
        // when focus leaves them.
        flagSign.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateExamples();
            }
        });
        flagPadZeros = new MJCheckBox("Pad with zeros rather than spaces");
        flagPadZeros.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                updateExamples();
            }
        });

        warnWidth = new MJLabel();
        warnWidth.setIcon(DialogIcon.WARNING_12x12.getIcon());
        Font labelFont = warnWidth.getFont();
        // One point smaller than the default label font, and shared by both warning labels.
        Font smallFont = labelFont.deriveFont(labelFont.getSize() - 1f);
        warnWidth.setFont(smallFont);
        warnWidth.setVisible(false);
        warnPrecision = new MJLabel();
        warnPrecision.setIcon(DialogIcon.WARNING_12x12.getIcon());
        warnPrecision.setFont(smallFont);
        warnPrecision.setVisible(false);

        fieldWidth = new MJTextField(6);
        // Width must be at least 1 and precision at least 0. Integer.MAX_VALUE adds no real bound
        // because parseInt already rejects larger text, so 99999999999 reports Not a number
        // instead of the upper-bound message.
        fieldWidth.setInputVerifier(new WidthVerifier(warnWidth, 1, Integer.MAX_VALUE));

        fieldPrecision = new MJTextField(6);
        fieldPrecision.setInputVerifier(new WidthVerifier(warnPrecision, 0, Integer.MAX_VALUE));

        FormLayout layout = new FormLayout(
                "p, 4dlu, p, 6dlu, p, 0dlu:g(1.0)",
                "p, 4dlu, p, 8dlu, p, 4dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel("Field Width:", cc.xy(1, 1));
        builder.add(fieldWidth, cc.xy(3, 1));
        builder.add(warnWidth, cc.xy(5, 1));
        builder.addLabel("Precision:", cc.xy(1, 3));
        builder.add(fieldPrecision, cc.xy(3, 3));
        builder.add(warnPrecision, cc.xy(5, 3));
        builder.add(flagSign, cc.xyw(1, 5, 6));
        builder.add(flagPadZeros, cc.xyw(1, 7, 6));
        return builder.getPanel();
    }



    private JPanel buildSprintfPanel() {

        fieldSprintf = new MJTextField(16);

        FormLayout layout = new FormLayout(
                "p, 4dlu, p:g(1.0)",
                "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel("sprintf Format:", cc.xy(1, 1));
        builder.add(fieldSprintf, cc.xy(3, 1));
        return builder.getPanel();
    }



    private JPanel buildExamplePanel() {

        fieldExample = new MJTextField(16);

        FormLayout layout = new FormLayout(
                "p, 4dlu, p:g(1.0)",
                "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints cc = new CellConstraints();

        builder.addLabel("Example:", cc.xy(1, 1));
        builder.add(fieldExample, cc.xy(3, 1));

        return builder.getPanel();
    }



    /**
     * Rebuilds from the current selection when no warning is shown. Otherwise, including when
     * nothing is selected, both output fields read Invalid.
     */
    private void updateExamples() {
        if (isValidFormat()) {
            NumberTypeEnum nte = (NumberTypeEnum)listTypes.getSelectedValue();
            updateSprintfFields(nte);
        } else {
            showInvalidFormat();
        }
    }



    /**
     * Inner rather than static because shouldYieldFocus calls updateExamples on the enclosing
     * panel.
     */
    class WidthVerifier extends InputVerifier {

        private JLabel warnLabel;
        private int minValue;
        private int maxValue;

        public WidthVerifier(JLabel warnLabel, int minValue, int maxValue) {
            this.warnLabel = warnLabel;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        public void setMaximumValue(int maxValue) {
            this.maxValue = maxValue;
        }

        /**
         * Runs when focus tries to leave the field. It rechecks the text and then refreshes the
         * outputs. This is the only route in this panel by which width or precision edits reach
         * the sprintf and example fields, so typing alone changes nothing until focus moves.
         */
        public boolean shouldYieldFocus(JComponent source) {
            boolean b = verify(source);
            updateExamples();
            return b;
        }

        /**
         * Blank text counts as valid and means no width or precision. The method always returns
         * true, so focus is never held on bad input. Instead the field turns cyan and the warning
         * label shows the message, and that label's visibility is what isValidFormat checks.
         */
        public boolean verify(JComponent source) {
            String error = null;
            MJTextField txt = (MJTextField) source;
            String text = txt.getText().trim();
            if (!text.equals("")) {
                try {
                    int value = Integer.parseInt(text);
                    txt.setBackground(SystemColor.text);
                    if (value < minValue) {
                        error = "Number must be >= " + minValue;
                    } else if (value > maxValue) {
                        error = "Number must be <= " + maxValue;
                    }
                } catch (NumberFormatException ex) {
                    error = "Not a number";
                }
            }
            if (error == null) {
                txt.setBackground(SystemColor.text);
                warnLabel.setText(null);
                warnLabel.setVisible(false);
            } else {
                txt.setBackground(Color.CYAN);
                warnLabel.setText(error);
                warnLabel.setVisible(true);
            }
            return true;
        }
    }



    /**
     * Called on every new selection. It discards previous entries and warnings and enables
     * precision only for constants that allow it. This keeps precision away from %d, %o and %x,
     * where Java's Formatter throws on a precision.
     */
    private void updateSizeFields(NumberTypeEnum nte) {
        fieldWidth.setText(null);
        fieldWidth.setBackground(SystemColor.text);
        warnWidth.setVisible(false);
        fieldPrecision.setText(null);
        fieldPrecision.setBackground(SystemColor.text);
        warnPrecision.setVisible(false);
        if (nte.allowsPrecision()) {
            fieldPrecision.setEnabled(true);
            fieldPrecision.setEditable(true);
        } else {
            fieldPrecision.setEnabled(false);
            fieldPrecision.setEditable(false);
        }
    }



    /**
     * Unsigned decimal, octal and hex get no "+" flag, since a sign makes no sense for them.
     */
    private void updateFlagFields(NumberTypeEnum nte) {
        // Both flags start unchecked for each new conversion, and pad-zeros stays enabled for
        // every one. Java's Formatter would also throw for a + flag with %o or %x on an int.
        flagSign.setSelected(false);
        flagPadZeros.setSelected(false);
        switch (nte) {
        case DEC_UNSIGNED:
        case OCTAL:
        case HEX_LOWER:
        case HEX_UPPER:
            flagSign.setEnabled(false);
            flagPadZeros.setEnabled(true);
            break;
        default:
            flagSign.setEnabled(true);
            flagPadZeros.setEnabled(true);
            break;
        }
    }



    private void updateSprintfFields(NumberTypeEnum nte) {
        
        // Worked example: FIXED with precision 2, width 10 and both flags checked goes %.2f, then
        // %10.2f, then %010.2f, then %+010.2f. The example is +123456789.00, which is 13
        // characters and so gets no padding.
        String fmt = addSizeToFormat(nte.getSymbol());
        fmt = addFlagsToFormat(fmt);

        String ex = null;
        
        switch (nte) {
        
        case DEC_SIGNED:
            ex = String.format(fmt, 123456);
            break;

        case DEC_UNSIGNED:
            // Java has no %u conversion, so the example is rendered with %d
            ex = String.format(fmt.replace('u', NumberTypeEnum.DEC_SIGNED.getSymbol().charAt(1)), 123456);
            break;

        case FIXED:
        case EXP_LOWER:
        case EXP_UPPER:
        case COMPACT_LOWER:
        case COMPACT_UPPER:
            // Floating conversions get a double because %e, %f and %g throw on an int argument. %e
            // renders 1.234568e+08.
            ex = String.format(fmt, 123456789.);
            break;

        case OCTAL:
        case HEX_LOWER:
        case HEX_UPPER:
            // 123456 renders as 361100 in octal and 1e240 in lowercase hex.
            ex = String.format(fmt, 123456);
            break;

        default:
            fmt = null;
            ex = null;
            break;
        }

        // Clears the cyan background that showInvalidFormat may have left.
        fieldSprintf.setBackground(SystemColor.text);
        fieldSprintf.setText(fmt);
        fieldExample.setText(ex);
    }



    /**
     * Splices in at index 1, so the symbol must be a single percent sign followed by the letter.
     * Precision is inserted before width so that width lands in front of the dot: %f with width 8
     * and precision 3 goes %.3f, then %8.3f. Precision text is ignored while its field is
     * disabled.
     */
    private String addSizeToFormat(String fmt) {
        String size = fmt;
        if (fieldPrecision.isEnabled() && fieldPrecision.getText().trim().length() > 0) {
            size = "%." + fieldPrecision.getText().trim() + size.substring(1);
        }
        if (fieldWidth.getText().trim().length() > 0) {
            size = "%" + fieldWidth.getText().trim() + size.substring(1);
        }
        return size;
    }



    /**
     * Zero-pad is added only when a width is present, since Java's Formatter throws on a 0 flag
     * without one. The sign is added last, so the + ends up before the 0.
     */
    private String addFlagsToFormat(String fmt) {
        String flags = fmt;
        if (fieldWidth.getText().trim().length() > 0 && 
            flagPadZeros.isEnabled() && flagPadZeros.isSelected()) {
            flags = "%0" + flags.substring(1);
        }
        if (flagSign.isEnabled() && flagSign.isSelected()) {
            flags = "%+" + flags.substring(1);
        }
        return flags;
    }



    /**
     * Uses the same cyan as the verifier's invalid-input colour. updateSprintfFields restores the
     * normal background.
     */
    private void showInvalidFormat() {
        fieldSprintf.setText("Invalid");
        fieldSprintf.setBackground(Color.CYAN);
        fieldExample.setText("Invalid");
    }



    /**
     * Enabled states are left as they were. Only text, colours, warnings and check marks are
     * reset.
     */
    private void showNoFormat() {
        fieldSprintf.setText(null);
        fieldSprintf.setBackground(SystemColor.text);
        fieldExample.setText(null);
        fieldWidth.setText(null);
        fieldWidth.setBackground(SystemColor.text);
        warnWidth.setVisible(false);
        fieldPrecision.setText(null);
        fieldPrecision.setBackground(SystemColor.text);
        warnPrecision.setVisible(false);
        flagSign.setSelected(false);
        flagPadZeros.setSelected(false);
    }



    /**
     * Warning-label visibility stands in for the parse results. A format is valid only with a
     * selection and no width or precision warning showing.
     */
    protected boolean isValidFormat() {
        return listTypes.getSelectedIndex() >= 0 &&
               !warnWidth.isVisible() &&
               !warnPrecision.isVisible();
    }



    /**
     * Returns the displayed sprintf text, which for DEC_UNSIGNED still holds %u. Returns null when
     * the format is invalid.
     */
    protected String getFormat() {
        if (isValidFormat()) {
            return fieldSprintf.getText();
        }
        return null;
    }
}
