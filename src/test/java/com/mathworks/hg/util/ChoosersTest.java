/*
 * Drives the colour chooser and the font chooser through their selection calls and checks what
 * each reports back. The colour chooser is built with a start colour, a list of property names and
 * the chosen property, and its colour must change after a click on a palette swatch made on the
 * event thread. A colour that is not in the palette is kept as given. The font chooser's size,
 * style and name are set on the event thread and read back as a name, a size and weight and angle
 * strings.
 */
package com.mathworks.hg.util;

import static com.mathworks.hg.TestHelpers.find;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The host's colour and font choosers driven to a pick. */
class ChoosersTest {

    /** The palette's swatch of the colour. */
    private static dColorChooser.ColorSwatchButton swatch(dColorChooser chooser, Color color) {
        // Swatches are matched by their action command, the colour's red, green and blue joined by
        // commas, so Color(1, 2, 3) would match "1,2,3".
        String rgb = color.getRed() + "," + color.getGreen() + "," + color.getBlue();
        return (dColorChooser.ColorSwatchButton) find(chooser.getContentPanel(), c -> c instanceof dColorChooser.ColorSwatchButton
                && rgb.equals(((dColorChooser.ColorSwatchButton) c).getActionCommand()));
    }

    @Test
    void colourAndFontChoosersReturnThePick() throws Exception {
        Color[] palette = com.mathworks.mlwidgets.graphics.ColorPicker.getColors();
        dColorChooser colours = new dColorChooser(palette[5], new String[] { "Color", "XColor" }, "XColor", "PCWIN");
        assertEquals(palette[5], colours.getColor());
        assertEquals("XColor", colours.getProperty());
        // The click runs inside invokeAndWait, so the click and its listeners have finished on the
        // event thread before the next line reads the colour.
        SwingUtilities.invokeAndWait(() -> swatch(colours, palette[20]).doClick());
        assertEquals(palette[20], colours.getColor());
        assertEquals("Color", colours.getDefaultTitle());
        // A colour off the palette stays the pick, and the property box is there off Windows too.
        Color custom = new Color(1, 2, 3);
        assertEquals(custom, new dColorChooser(custom, null, null, "PCWIN").getColor());
        assertEquals("XColor", new dColorChooser(palette[5], new String[] { "Color", "XColor" }, "XColor", "GLNXA64").getProperty());

        FontChooser fonts = new FontChooser(new String[] { "Serif", "SansSerif", "Monospaced" }, "");
        assertEquals("Font", fonts.getDefaultTitle());
        // The listeners are attached before the selections below, so those selections run with
        // them in place.
        fonts.addSampleTextActionListeners();
        SwingUtilities.invokeAndWait(() -> {
            fonts.selectFontSize(14);
            fonts.selectFontStyle("Bold Italic");
            fonts.selectFontName("Monospaced");
        });
        assertEquals("Monospaced", fonts.getFontName());
        assertEquals(14, fonts.getFontSize());
        // The single style "Bold Italic" is split into a weight "bold" and an angle "italic";
        // "Regular" later sets both back to "normal".
        assertEquals("bold", fonts.getFontWeight());
        assertEquals("italic", fonts.getFontAngle());
        SwingUtilities.invokeAndWait(() -> fonts.selectFontStyle("Regular"));
        assertEquals("normal", fonts.getFontWeight());
        assertEquals("normal", fonts.getFontAngle());
    }
}
