/*
 * Exercises the property editors of the figure types: how points, rectangles and views print, how
 * numbers, font names and alpha parse or refuse text, how line and marker codes map to ids and
 * back, and how styled and mesh colours switch between a style word and a colour, both in their
 * own editors and in the inspector's category editor.
 */
package com.mathworks.hg.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.beans.editors.CategoricalVariableEditor;
import com.mathworks.mlwidgets.inspector.types.ColorArray;
import com.mathworks.util.CategoricalVariable;
import com.mathworks.util.StyledColor;

import java.awt.Color;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/** The parse and format rules of the property editors. */
class EditorRulesTest {

    @Test
    void vectorEditorsFormatTheirValues() {
        HGPointEditor point = new HGPointEditor();
        point.setValue(new HGPoint(1.23456, 2));
        // Values print rounded to three decimals with trailing zeros dropped: 1.23456 becomes
        // 1.235, and 2 becomes 2.
        assertEquals("[1.235 2]", point.getAsText());
        point.setValue(null);
        // A null point prints as empty brackets, while a null rectangle below prints as null.
        assertEquals("[]", point.getAsText());

        HGPoint3Editor point3 = new HGPoint3Editor();
        point3.setValue(new HGPoint3(1, -2.5, 0.0004));
        // 0.0004 rounds to 0 at three decimals.
        assertEquals("[1 -2.5 0]", point3.getAsText());

        HGRectangleEditor rectangle = new HGRectangleEditor();
        rectangle.setValue(new HGRectangle(20, 30.5, 100, 0.1234));
        assertEquals("[20 30.5 100 0.123]", rectangle.getAsText());
        rectangle.setValue(null);
        assertNull(rectangle.getAsText());

        HGViewEditor view = new HGViewEditor();
        view.setValue(new HGView(-37.5, 30));
        // The view keeps a trailing .0, unlike the point and rectangle editors.
        assertEquals("[-37.5 30.0]", view.getAsText());
        // The view is edited through its parts, not as one line of text.
        assertFalse(view.isTopLevelEditable());
        assertTrue(view.canExpand());
    }

    @Test
    void textEditorsParseOrRefuseTheText() {
        HGDoubleEditor number = new HGDoubleEditor();
        number.setAsText("2.5");
        assertEquals(2.5, ((HGDouble) number.getValue()).getValue());
        assertEquals("2.5", number.getAsText());
        // Blank or non-numeric text throws IllegalArgumentException and leaves the last good
        // value, as the line after shows.
        assertThrows(IllegalArgumentException.class, () -> number.setAsText(" "));
        assertThrows(IllegalArgumentException.class, () -> number.setAsText("two"));
        assertEquals("2.5", number.getAsText());

        HGFontNameEditor font = new HGFontNameEditor();
        assertEquals("", font.getAsText());
        font.setAsText("fixedwidth");
        // The lower-case input comes back as FixedWidth, so the name is matched regardless of
        // case.
        assertEquals("FixedWidth", font.getAsText());
        assertThrows(IllegalArgumentException.class, () -> font.setAsText(""));
        assertEquals("FixedWidth", font.getAsText());

        HGAlphaEditor alpha = new HGAlphaEditor();
        alpha.setValue(new HGAlpha(0.3, HGAlpha.NONE_FLAT_INTERP));
        assertEquals("0.3", alpha.getAsText());
        // Style words are matched regardless of case and print in lower case.
        alpha.setAsText("FLAT");
        assertEquals("flat", alpha.getAsText());
        // Unlike the number editor, neither "texturemap" nor "1.5" throws; each is ignored and the
        // value stays flat, while an in-range number such as 0.75 is taken.
        alpha.setAsText("texturemap");
        assertEquals("flat", alpha.getAsText());
        alpha.setAsText("1.5");
        assertEquals("flat", alpha.getAsText());
        alpha.setAsText("0.75");
        assertEquals("0.75", alpha.getAsText());
    }

    @Test
    void lineStylesParseAndFormatTheirSpecifiers() {
        HGLineStyles styles = HGLineStyles.newInstance(new String[] { "-.", ":", "" }, new String[] { "v", "", "^" });
        // The three line codes map in order to dash-dot, dotted and no line; the equality below
        // gives them the ids 3, 2 and 4 and gives the empty marker the id 13.
        assertEquals(Arrays.asList(LineStyleSpecifier.DASHDOT_LINE, LineStyleSpecifier.DOTTED_LINE, LineStyleSpecifier.NO_LINE),
                Arrays.asList(styles.getLineSpecs().get(0).getLineStyleSpecifier(),
                        styles.getLineSpecs().get(1).getLineStyleSpecifier(), styles.getLineSpecs().get(2).getLineStyleSpecifier()));
        // The ids are those of the marker list in the old line styles panel: v is 7, ^ is 8.
        assertEquals(new HGLineStyles(new int[] { 3, 2, 4 }, new int[] { 7, 13, 8 }), styles);
        // Marker id 7 prints as its code followed by a name.
        assertEquals("(v) triangle down", new HGMarkerStyleEnum(styles.getMarkers()[0]).toString());
        // Each spec prints its line code followed by its marker, with empty parts left out, so ""
        // and "^" give '^'.
        assertEquals("{'-.v',':','^'}", LineSpec.toString(styles.getLineSpecs()));
        // Null comes back for the unknown line code "=", for one line code paired with two
        // markers, and for the marker "O".
        assertNull(HGLineStyles.newInstance(new String[] { "-", "=" }, new String[] { "", "" }));
        assertNull(HGLineStyles.newInstance(new String[] { "-" }, new String[] { "", "o" }));
        assertNull(HGLineStyles.newInstance(new String[] { "-" }, new String[] { "O" }));
        assertEquals("{}", LineSpec.toString(null));

        HGLineStylesEditor editor = new HGLineStylesEditor();
        // An editor with no value prints an empty string, not {}.
        assertEquals("", editor.getAsText());
        editor.setValue(HGLineStyles.valueOf(Arrays.asList(new LineSpec())));
        assertEquals("{'-'}", editor.getAsText());
    }

    @Test
    void colourEditorsShowStylesAsTextAndColoursAsSwatches() {
        HGStyledColorEditor styled = new HGStyledColorEditor();
        styled.setValue(new HGStyledColor("none", Arrays.asList("none", "flat")));
        styled.updateComponentState();
        // A style word shows as text, and the editor paints no swatch.
        assertEquals("none", styled.getAsText());
        assertFalse(styled.isPaintable());
        styled.setColor(new double[] { 0, 1, 0 });
        // Setting a colour switches the editor to a painted swatch with no text, and the allowed
        // styles survive the change.
        assertNull(styled.getAsText());
        assertTrue(styled.isPaintable());
        assertEquals(Arrays.asList("none", "flat"), ((HGStyledColor) styled.getValue()).getAllowedStyles());
        // The single letter F expands to the allowed style name flat.
        assertEquals("flat", ((HGStyledColor) styled.getValue()).getFullStyleName("F"));

        HGMeshColorEditor mesh = new HGMeshColorEditor();
        mesh.setValue(new HGMeshColor(HGMeshColor.INTERP, HGMeshColor.NONE_FLAT_INTERP));
        assertEquals("interp", mesh.getAsText());
        assertFalse(mesh.isPaintable());
        mesh.setValue(new HGMeshColor(1, 0, 0, HGMeshColor.NONE_FLAT_INTERP));
        assertNull(mesh.getAsText());
        assertTrue(mesh.isPaintable());
        assertEquals(Color.RED, HGMeshColor.getColor((HGMeshColor) mesh.getValue()));
        // The host's styled colours come in and go back out unchanged.
        HGMeshColor fromHost = HGMeshColor.valueOf(new StyledColor(1, 0.6, 0, 1, Arrays.asList("none")), HGMeshColor.NONE_ONLY);
        // 0.6 × 255 = 153 gives the green channel, and getColor and colorValue both return this
        // colour.
        assertEquals(new Color(255, 153, 0), HGMeshColor.getColor(fromHost));
        assertEquals(new Color(255, 153, 0), fromHost.colorValue());
        HGStyledColor styledFromHost = HGStyledColor.valueOf(new StyledColor(0, 0, 1, 1, Arrays.asList("none")));
        assertEquals(Color.BLUE, styledFromHost.colorValue());

        HGColorArrayEditor colours = new HGColorArrayEditor();
        colours.setValue(new ColorArray(Arrays.asList(Color.RED, new Color(0, 0, 255))));
        HGColor[] value = (HGColor[]) colours.getValue();
        assertEquals(Arrays.asList(new HGColor(1, 0, 0), new HGColor(0, 0, 1)), Arrays.asList(value));
        // PropertyEditorManager resolves HGColor[] to this editor class.
        assertSame(HGColorArrayEditor.class, java.beans.PropertyEditorManager.findEditor(HGColor[].class).getClass());
    }

    @Test
    @SuppressWarnings("unchecked")
    void meshColourStyleChosenInTheInspectorsCategoryEditor() {
        HGMeshColor colour = new HGMeshColor(1, 0, 0, HGMeshColor.NONE_FLAT_INTERP);
        CategoricalVariableEditor style = new CategoricalVariableEditor();
        style.setValue(colour.getStyleCategory());
        // A colour value's category shows as "[R G B]", the same text used below to switch back to
        // the colour.
        assertEquals("[R G B]", style.getAsText());
        // Handing back the unchanged category keeps the colour.
        colour.setStyleCategory((CategoricalVariable<Integer>) style.getValue());
        assertEquals(HGMeshColor.COLOR, colour.getStyle());
        assertEquals(Color.RED, HGMeshColor.getColor(colour));

        style.setAsText("flat");
        colour.setStyleCategory((CategoricalVariable<Integer>) style.getValue());
        assertEquals(HGMeshColor.FLAT, colour.getStyle());
        // Under the flat style there is no colour to return.
        assertNull(HGMeshColor.getColor(colour));
        style.setAsText("[R G B]");
        colour.setStyleCategory((CategoricalVariable<Integer>) style.getValue());
        assertEquals(HGMeshColor.COLOR, colour.getStyle());
        // Switching back restores red, so the channels outlive the change of style.
        assertEquals(Color.RED, HGMeshColor.getColor(colour));
        assertEquals(new Color(255, 0, 0), colour.colorValue());
        // A colour that started as a style is opaque once given channels.
        HGMeshColor fromStyle = new HGMeshColor(HGMeshColor.FLAT, HGMeshColor.NONE_FLAT_INTERP);
        // The style editor still holds the "[R G B]" category set above, so this turns the flat
        // colour into a colour before its red channel is set.
        fromStyle.setStyleCategory((CategoricalVariable<Integer>) style.getValue());
        fromStyle.setRed(1);
        assertEquals(Color.RED, HGMeshColor.getColor(fromStyle));

        HGStyledColor styled = new HGStyledColor(0, 0, 1, Arrays.asList("none", "flat"));
        // The same category editor is reused, loaded with the styled colour's own category, whose
        // allowed styles are none and flat.
        style.setValue(styled.getStyleCategory());
        style.setAsText("none");
        styled.setStyleCategory((CategoricalVariable<Integer>) style.getValue());
        assertTrue(styled.isStyle());
        style.setAsText("[R G B]");
        styled.setStyleCategory((CategoricalVariable<Integer>) style.getValue());
        assertTrue(styled.isColor());
    }
}
