/*
 * Checks the column format editor and the number panel, on the event thread. FormatEditor reports
 * the format type and string stored in a ColumnDefinition. NumberPanel builds a printf-style
 * format from the selected conversion, the width, the precision and the flags, and shows an
 * example of it. A refused width makes getFormat return null. The panels' private controls are
 * reached through TestHelpers.field.
 */
package com.mathworks.hg.types.table.format;

import static com.mathworks.hg.TestHelpers.field;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.mathworks.hg.types.table.ColumnDefinition;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class FormatEditorTest {

    @Test
    void formatEditorReturnsColumnFormat() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            ColumnDefinition def = new ColumnDefinition("x");
            def.setCustomFormatType(FormatTypeEnum.FORMAT);
            // LONG_E's name is stored as the custom string, and the editor reads it back as "long
            // e".
            def.setCustomFormatString(MLFormatTypeEnum.LONG_E.getName());
            FormatEditor editor = new FormatEditor(def, true);
            ((AbstractFormatPanel) editor.getCurrentPage()).lazyInitialize();
            assertEquals(FormatTypeEnum.FORMAT, editor.getFormatType());
            assertEquals("long e", editor.getFormatString());
        });
    }

    @Test
    void numberPanelBuildsSprintfFormat() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NumberPanel panel = new NumberPanel(FormatTypeEnum.NUMBER);
            panel.lazyInitialize();
            ((JList) field(panel, "listTypes")).setSelectedValue(NumberTypeEnum.FIXED, false);
            JTextField width = (JTextField) field(panel, "fieldWidth");
            JTextField precision = (JTextField) field(panel, "fieldPrecision");
            width.setText("10");
            precision.setText("2");
            ((JCheckBox) field(panel, "flagPadZeros")).doClick();
            ((JCheckBox) field(panel, "flagSign")).doClick();
            // Traced: the + sign flag, 0 for zero padding, width 10, precision .2 and FIXED's
            // conversion f.
            assertEquals("%+010.2f", panel.getFormat());
            // The example "+123456789.00" is 13 characters, more than the width of 10, so no zeros
            // are added.
            assertEquals("+123456789.00", ((JTextField) field(panel, "fieldExample")).getText());

            // no precision for integer conversions; zero padding needs a width
            ((JList) field(panel, "listTypes")).setSelectedValue(NumberTypeEnum.DEC_UNSIGNED, false);
            // Neither the width 10 nor the sign flag set for FIXED appears in the unsigned format.
            assertEquals("%u", panel.getFormat());
            precision.setText("3");
            ((JCheckBox) field(panel, "flagPadZeros")).doClick();
            // With no width the zero-padding flag is left out, and precision 3 is ignored for an
            // integer conversion.
            assertEquals("%u", panel.getFormat());
            assertEquals("123456", ((JTextField) field(panel, "fieldExample")).getText());

            // a width that is no number is refused: no format
            width.setText("ten");
            // shouldYieldFocus runs the field's verifier as leaving the field would. "ten" is
            // refused, so there is no format.
            width.getInputVerifier().shouldYieldFocus(width);
            assertNull(panel.getFormat());
            // A width of 0 is refused as well.
            width.setText("0");
            width.getInputVerifier().shouldYieldFocus(width);
            assertNull(panel.getFormat());
        });
    }

    @Test
    void anotherConversionDropsTheWidthWarning() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            NumberPanel panel = new NumberPanel(FormatTypeEnum.NUMBER);
            panel.lazyInitialize();
            JList types = (JList) field(panel, "listTypes");
            types.setSelectedValue(NumberTypeEnum.FIXED, false);
            JTextField width = (JTextField) field(panel, "fieldWidth");
            width.setText("ten");
            width.getInputVerifier().shouldYieldFocus(width);
            assertNull(panel.getFormat());
            // the cleared width no longer holds the warning: the new conversion is a format
            types.setSelectedValue(NumberTypeEnum.HEX_LOWER, false);
            assertEquals("%x", panel.getFormat());
        });
    }
}
