package com.mathworks.hg.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The host's colour and font choosers driven to a pick. */
class ChoosersTest {

    private static dColorChooser.ColorSwatchButton swatch(Container parent, Color color) {
        for (Component c : parent.getComponents()) {
            if (c instanceof dColorChooser.ColorSwatchButton && ((dColorChooser.ColorSwatchButton) c).getActionCommand()
                            .equals(color.getRed() + "," + color.getGreen() + "," + color.getBlue())) {
                return (dColorChooser.ColorSwatchButton) c;
            }
            dColorChooser.ColorSwatchButton found = c instanceof Container ? swatch((Container) c, color) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    void colourAndFontChoosersReturnThePick() throws Exception {
        Color[] palette = com.mathworks.mlwidgets.graphics.ColorPicker.getColors();
        dColorChooser colours = new dColorChooser(palette[5], new String[] { "Color", "XColor" }, "XColor", "PCWIN");
        assertEquals(palette[5], colours.getColor());
        assertEquals("XColor", colours.getProperty());
        SwingUtilities.invokeAndWait(() -> swatch(colours.getContentPanel(), palette[20]).doClick());
        assertEquals(palette[20], colours.getColor());
        assertEquals("Color", colours.getDefaultTitle());

        FontChooser fonts = new FontChooser(new String[] { "Serif", "SansSerif", "Monospaced" }, "");
        assertEquals("Font", fonts.getDefaultTitle());
        fonts.addSampleTextActionListeners();
        SwingUtilities.invokeAndWait(() -> {
            fonts.selectFontSize(14);
            fonts.selectFontStyle("Bold Italic");
            fonts.selectFontName("Monospaced");
        });
        assertEquals("Monospaced", fonts.getFontName());
        assertEquals(14, fonts.getFontSize());
        assertEquals("bold", fonts.getFontWeight());
        assertEquals("italic", fonts.getFontAngle());
        SwingUtilities.invokeAndWait(() -> fonts.selectFontStyle("Regular"));
        assertEquals("normal", fonts.getFontWeight());
        assertEquals("normal", fonts.getFontAngle());
    }
}
