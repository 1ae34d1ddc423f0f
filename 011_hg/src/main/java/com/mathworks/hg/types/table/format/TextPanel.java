package com.mathworks.hg.types.table.format;

import com.jgoodies.forms.builder.PanelBuilder;
import com.jgoodies.forms.factories.Borders;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.mathworks.common.icons.DialogIcon;
import com.mathworks.mwswing.MJLabel;
import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextField;

import java.awt.Color;
import java.awt.Font;
import java.awt.SystemColor;
import java.util.Vector;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * TextPanel
 * Allows for selecting and formatting text table columns.
 *
 */
public class TextPanel extends AbstractFormatPanel {
    /**
     * Holds one entry per TextTypeEnum value in declaration order; single selection, so at most
     * one conversion type is active.
     */
    private MJList listTypes;
    private MJTextField fieldWidth;
    private MJTextField fieldFormat;
    private MJTextField fieldExample;
    /**
     * Its visibility doubles as the validity flag for the width: isValidFormat treats a visible
     * warning as an invalid format.
     */
    private MJLabel warnWidth;

    /**
     * Constructor
     */
    public TextPanel(FormatTypeEnum fte) {
        super(fte);
    }

    /**
     * buildFormatPanel
     * @return default format panel 
     */
    @Override
    protected JPanel buildFormatPanel() {
        // Two by two grid: conversion list and width on the first row, sprintf format and example
        // on the second, with 12dlu gaps between them.
        FormLayout layout = new FormLayout(
                "p, 12dlu, p, 0dlu:g(1.0)",
                "p, 12dlu, p, 0dlu:g(1.0)");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints constraints = new CellConstraints();

        builder.add(buildTextTypePanel(), constraints.xy(1, 1));
        builder.add(buildOptionPanel(), constraints.xy(3, 1));
        builder.add(buildSprintfPanel(), constraints.xy(1, 3));
        builder.add(buildExamplePanel(), constraints.xy(3, 3));
        builder.setBorder(Borders.DLU7_BORDER);
        return builder.getPanel();
    }

    
    /**
     * buildTextTypePanel
     * Builds the list of text conversion types.
     */
    private JPanel buildTextTypePanel() {
        Vector items = new Vector();
        TextTypeEnum[] ttes = TextTypeEnum.values();
        for (TextTypeEnum tte : ttes) {
            items.add(tte);
        }

        // The renderer is given 4 as its column count; the list holds every TextTypeEnum value.
        MultiColumnListCellRenderer renderer = new MultiColumnListCellRenderer(4);
        listTypes = new MJList(items);
        listTypes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        listTypes.setVisibleRowCount(8);
        listTypes.setCellRenderer(renderer);
        listTypes.setBorder(Borders.createEmptyBorder("1dlu, 1dlu, 1dlu, 1dlu"));
        MJScrollPane pane = new MJScrollPane(listTypes);

        // Reacts only once the selection settles, so a drag or a keyboard change triggers one
        // refresh, not one per intermediate step.
        listTypes.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    if (!e.getValueIsAdjusting()) {
                        processNewSelection();
                    }
                }
            });

        FormLayout layout = new FormLayout(
                "p",
                "p, 2dlu, p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints constraints = new CellConstraints();

        builder.addLabel("Conversions:", constraints.xy(1, 1));
        builder.add(pane, constraints.xy(1, 3));

        return builder.getPanel();
    }

    /**
     * buildOptionPanel
     * Builds the field width entry with its warning label.
     */
    private JPanel buildOptionPanel() {
        // Starts hidden so the panel opens without a warning; WidthVerifier shows it and sets its
        // text.
        warnWidth = new MJLabel();
        warnWidth.setIcon(DialogIcon.WARNING_12x12.getIcon());
        Font originalFont = warnWidth.getFont();
        // One point smaller than the label's default font, for example 12 becomes 11.
        Font smallerFont = originalFont.deriveFont(originalFont.getSize() - 1.0F);
        warnWidth.setFont(smallerFont);
        warnWidth.setVisible(false);

        fieldWidth = new MJTextField(6);
        // Widths from 1 up to Integer.MAX_VALUE pass; 0, negatives, values past int range and
        // non-numeric text raise the warning.
        fieldWidth.setInputVerifier(new WidthVerifier(warnWidth, 1, Integer.MAX_VALUE));
        FormLayout layout = new FormLayout(
                "p, 4dlu, p, 6dlu, p, 0dlu:g(1.0)",
                "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints constraints = new CellConstraints();

        builder.addLabel("Field Width:", constraints.xy(1, 1));
        builder.add(fieldWidth, constraints.xy(3, 1));
        builder.add(warnWidth, constraints.xy(5, 1));

        return builder.getPanel();
    }

    /**
     * buildSprintfPanel
     * Builds the sprintf format display.
     */
    private JPanel buildSprintfPanel() {
        fieldFormat = new MJTextField(16);
        FormLayout layout = new FormLayout(
                "p, 4dlu, p:g(1.0)",
                "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints constraints = new CellConstraints();

        builder.addLabel("sprintf Format:", constraints.xy(1, 1));
        builder.add(fieldFormat, constraints.xy(3, 1));

        return builder.getPanel();
    }

    /**
     * buildExamplePanel
     * Builds the example display.
     */
    private JPanel buildExamplePanel() {
        fieldExample = new MJTextField(16);
        FormLayout layout = new FormLayout(
                "p, 4dlu, p:g(1.0)",
                "p");
        PanelBuilder builder = new PanelBuilder(layout);
        CellConstraints constraints = new CellConstraints();

        builder.addLabel("Example:", constraints.xy(1, 1));
        builder.add(fieldExample, constraints.xy(3, 1));

        return builder.getPanel();
    }

    /**
     * processNewSelection
     * Respond to a new selection in the list of format types.
     */
    private void processNewSelection() {
        // Null when the selection is cleared, which resets every field through showNoFormat.
        TextTypeEnum selected = (TextTypeEnum)listTypes.getSelectedValue();
        if (selected != null) {
            // The width is cleared before the example is built, so a new type always starts with
            // its bare symbol and no width.
            updateSizeFields(selected);
            updateExampleFields(selected);
        } else {
            showNoFormat();
        }
    }

    /**
     * updateDisplay
     * Update the display resulting from a change in either the
     * selected format type or the size.
     */
    private void updateDisplay() {
        // Called after every width edit; the example is rebuilt only while a type is selected and
        // no width warning is showing.
        if (isValidFormat()) {
            updateExampleFields((TextTypeEnum)listTypes.getSelectedValue());
        } else {
            showInvalidFormat();
        }
    }

    /**
     * updateSizeFields
     * Clear the width field.
     * @param tte selected text type
     */
    private void updateSizeFields(TextTypeEnum tte) {
        fieldWidth.setText(null);
        fieldWidth.setBackground(SystemColor.text);
        warnWidth.setVisible(false);
    }

    /**
     * updateExampleFields
     * Update the format and example fields based on the parameter.
     * @param tte selected text type
     */
    private void updateExampleFields(TextTypeEnum tte) {
        // Only CHARACTER and TEXT produce a format; any other type leaves both fields empty.
        String format = addSizeToFormat(tte.getSymbol());
        String example = null;
        switch (tte) {
        case CHARACTER:
            // With width 5 and a symbol of the form "%c", the format becomes "%5c" and the example
            // is "    A".
            example = String.format(format, 'A');
            break;

        case TEXT:
            example = String.format(format, "ABCDEFGH");
            break;

        default:
            format = null;
            example = null;
            break;
        }

        // Restores the normal background in case showInvalidFormat had turned it cyan.
        fieldFormat.setBackground(SystemColor.text);
        fieldFormat.setText(format);
        fieldExample.setText(example);
    }

    /**
     * addSizeToFormat
     * Combines the size values with the given format, which may
     * be the format corresponding to TextTypeEnum instance.
     **/
    private String addSizeToFormat(String symbol) {
        String format = symbol;
        // An empty or blank width leaves the symbol unchanged.
        if (fieldWidth.getText().trim().length() > 0) {
            // Puts the width right after the leading '%', so the symbol's first character is
            // assumed to be '%': "%s" with width 10 becomes "%10s".
            format = '%' + fieldWidth.getText().trim() + format.substring(1);
        }
        return format;
    }

    /**
     * showInvalidFormat
     * Display warning for invalid format.
     */
    private void showInvalidFormat() {
        fieldFormat.setText("Invalid");
        fieldFormat.setBackground(Color.CYAN);

        fieldExample.setText("Invalid");
    }

    /**
     * showNoFormat
     * No format has been selected. Clear the display.
     **/
    private void showNoFormat() {
        fieldFormat.setText(null);
        fieldFormat.setBackground(SystemColor.text);
        fieldExample.setText(null);

        fieldWidth.setText(null);
        fieldWidth.setBackground(SystemColor.text);
        warnWidth.setVisible(false);
    }

    /**
     * isValidFormat
     * Return true if the format is valid. Invalid formats will
     * have been highlighted.
     * @return boolean indicator of validity of the format
     */
    @Override
    protected boolean isValidFormat() {
        // Valid only when a type is selected and the width warning is hidden; an empty width
        // counts as valid.
        return (listTypes.getSelectedIndex() >= 0) &&
               (!warnWidth.isVisible());
    }

    /**
     * getFormat
     * Get the sprintf format.
     * @return String with the sprintf format, or null if the format is invalid.
     */
    @Override
    protected String getFormat() {
        String format = null;
        if (isValidFormat()) {
            // Returns the text as shown in the field, including any edits typed directly into it.
            format = fieldFormat.getText();
        }
        return format;
    }

    /**
     * WidthVerifier
     * Provide verification for the field width entry.
     */
    class WidthVerifier extends InputVerifier {

        private JLabel warnLabel;
        private int minValue;
        private int maxValue;

        /**
         * Constructor
         */
        public WidthVerifier(JLabel warnLabel, int minValue, int maxValue) {
            this.warnLabel = warnLabel;
            this.minValue = minValue;
            this.maxValue = maxValue;
        }

        /**
         * setMaximumValue
         */
        public void setMaximumValue(int maxValue) {
            this.maxValue = maxValue;
        }

        /**
         * shouldYieldFocus
         * Verifies the input and refreshes the display.
         */
        @Override
        public boolean shouldYieldFocus(JComponent input) {
            // The display is refreshed on every focus change, whether or not the width passed.
            boolean isValid = verify(input);
            updateDisplay();
            return isValid;
        }

        /**
         * verify
         * Checks the width and shows a warning for an invalid value.
         */
        @Override
        public boolean verify(JComponent component) {

            String warnMessage = null;
            MJTextField textField = (MJTextField)component;
            String text = textField.getText().trim();
            //
            // OK to leave empty indicating (for example) not set.
            //
            if (text.equals("")) {
                //
                // Field is empty
                //
            } else {
                //
                // Field has a value, check it
                //
                try {
                    // Leading and trailing spaces are trimmed before parsing; a value past int
                    // range throws and is reported as not a number.
                    int value = Integer.parseInt(text);
                    textField.setBackground(SystemColor.text);
                    if (value < minValue) {
                        warnMessage = "Number must be >= " + minValue;
                    } else if (value > maxValue) {
                        warnMessage = "Number must be <= " + maxValue;
                    }
                } catch (NumberFormatException ex) {
                    warnMessage = "Not a number";
                }
            }
            if (warnMessage == null) {
                //
                // Clean up
                //
                textField.setBackground(SystemColor.text);
                warnLabel.setText(null);
                warnLabel.setVisible(false);
            } else {
                //
                // Indicate problem
                //
                textField.setBackground((Color)Color.CYAN);
                warnLabel.setText(warnMessage);
                warnLabel.setVisible(true);
            }

            // Always accepted; an invalid entry is shown by highlighting.
            return true;
        }
    }
}
