/*
 * Checks the property editors that the bean PropertyEditorManager finds for colours and line
 * styles, and then drives the object inspector against proxy host beans to see that edits reach
 * the host object's properties. Swing work runs through invokeAndWait or invokeLater, and await
 * polls until a dialog shows, so a modal dialog opened by a click never blocks the test thread.
 * hostBean wraps a UDDObject in a dynamic proxy whose get and set calls read and write that
 * object's properties. besideLabel finds the inspector's field or "..." button by its place after
 * the property's label. Tests that need the host mark Matlab available first and reset it in
 * finally.
 */
package com.mathworks.hg.types;

import static com.mathworks.hg.TestHelpers.await;
import static com.mathworks.hg.TestHelpers.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.beans.editors.EnhancedPropertyEditor;
import com.mathworks.hg.Axes;
import com.mathworks.hg.Uicontrol;
import com.mathworks.hg.Uitable;
import com.mathworks.hg.types.table.TableEditor;
import com.mathworks.hg.util.dColorChooser;
import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.mlservices.MLInspectorServices;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.PropertyEditorManager;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The inspector's way to a colour and a line style: the editor Java beans find, its text and its custom editor. */
class PropertyEditorsTest {

    /** Opens the line styles editor's dialog as the inspector does, sets the first marker, presses the button. */
    private static void editInDialog(PropertyEditor editor, MarkerSpecifier marker, String button) throws Exception {
        // A one-element array lets the lambda run on the event thread hand the dialog back, since
        // a local variable cannot be assigned from a lambda.
        JDialog[] dialog = new JDialog[1];
        // invokeAndWait makes sure dialog[0] is set before the next step reads it.
        SwingUtilities.invokeAndWait(() -> dialog[0] = (JDialog) editor.getCustomEditor());
        // Queued rather than waited on, because setVisible on a modal dialog returns only when the
        // dialog closes, which would stall the test thread.
        SwingUtilities.invokeLater(() -> dialog[0].setVisible(true));
        // Waits until the dialog is on screen so the listener and the clicks below act on a
        // visible window.
        await(dialog[0]::isShowing);
        // Counted down by windowClosed, which is the only sign here that OK or Cancel ended the
        // dialog.
        CountDownLatch closed = new CountDownLatch(1);
        SwingUtilities.invokeAndWait(() -> {
            // The listener is added in the same event-thread task as the click, so the close
            // cannot happen before the listener is in place.
            dialog[0].addWindowListener(new java.awt.event.WindowAdapter() {
                @Override
                public void windowClosed(java.awt.event.WindowEvent e) {
                    closed.countDown();
                }
            });
            ((JTable) find(dialog[0], "linestyleeditor.table")).setValueAt(marker, 0, 1);
            ((AbstractButton) find(dialog[0], button)).doClick();
        });
        // Fails after five seconds instead of hanging if the button does not close the dialog.
        assertTrue(closed.await(5, TimeUnit.SECONDS));
        // An empty task queued after the close, so events posted while the dialog closed have run
        // before the caller reads the editor.
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void colourAndLineStyleSetThroughTheirEditors() throws Exception {
        // Colour: the picker hands its RGB to the editor, whose swatch then paints it.
        PropertyEditor colour = PropertyEditorManager.findEditor(HGColor.class);
        // The editor registered for HGColor must be the HGColorEditor, because the next steps call
        // its setColor.
        assertTrue(colour instanceof HGColorEditor);
        // The editor starts from a known black value, and setColor then replaces it with an RGB
        // triple given in 0..1.
        colour.setValue(new HGColor(0, 0, 0));
        ((HGColorEditor) colour).setColor(new double[] { 1, 0.5, 0 });
        assertEquals(new HGColor(1, 0.5, 0), colour.getValue());
        BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        colour.paintValue(g, new Rectangle(0, 0, 60, 20));
        g.dispose();
        // The swatch paints 0.5 as 127: 0.5 × 255 = 127.5 is cut down, not rounded up. The pixel
        // at (20, 10) lies inside the painted 60 by 20 rectangle.
        assertEquals(new Color(255, 127, 0).getRGB(), image.getRGB(20, 10));
        // Its text: the colour's red channel typed in the expanded colour.
        HGColor value = (HGColor) colour.getValue();
        // The loop keeps the descriptor whose name is "red" among HGColor's bean properties.
        PropertyDescriptor red = null;
        for (PropertyDescriptor pd : Introspector.getBeanInfo(HGColor.class).getPropertyDescriptors()) {
            red = pd.getName().equals("red") ? pd : red;
        }
        // The editor for the property's own type, as the inspector would use for the expanded
        // colour's red row.
        PropertyEditor redText = PropertyEditorManager.findEditor(red.getPropertyType());
        redText.setAsText("0.25");
        // The setter is invoked reflectively on the HGColor read from the editor, with the value
        // the text editor parsed.
        red.getWriteMethod().invoke(value, redText.getValue());
        assertEquals(0.25, value.getRed());
        // Text that does not parse is refused with IllegalArgumentException, as the PropertyEditor
        // contract allows.
        assertThrows(IllegalArgumentException.class, () -> redText.setAsText("reddish"));

        // Line styles: the text, then the dialog: OK gives the editor the new styles, Cancel leaves them.
        PropertyEditor styles = PropertyEditorManager.findEditor(HGLineStyles.class);
        assertTrue(styles instanceof HGLineStylesEditor);
        // Styles and markers come as parallel arrays, and "" pairs a style with no marker.
        styles.setValue(HGLineStyles.newInstance(new String[] { "-", "--" }, new String[] { "", "o" }));
        // The text joins each style with its marker: "-" + "" gives '-', and "--" + "o" gives
        // '--o'.
        assertEquals("{'-','--o'}", styles.getAsText());
        // setAsText refuses this text with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> styles.setAsText("{':'}"));
        // The frame is handed to the editor as the owner of its dialog and is disposed in finally,
        // so a failed assertion leaves no window behind.
        Frame frame = new Frame();
        try {
            ((EnhancedPropertyEditor) styles).setFrame(frame);
            // SQUARE in the first row turns '-' into '-s'.
            editInDialog(styles, MarkerSpecifier.SQUARE, "linestyleeditor.ok");
            assertEquals("{'-s','--o'}", styles.getAsText());
            // Compares the whole value, not only the text, so OK replaced the editor's value
            // itself.
            assertEquals(new HGLineStyles(new int[] { 0, 1 }, new int[] { 5, 1 }), styles.getValue());
            editInDialog(styles, MarkerSpecifier.PLUS, "linestyleeditor.cancel");
            // After Cancel the PLUS edit is dropped and the text is still the one OK set.
            assertEquals("{'-s','--o'}", styles.getAsText());
        } finally {
            frame.dispose();
        }
    }

    /** The inspector, given the table customizer, hands a host table's ColumnName to it; "..." opens the table editor on the table. */
    @Test
    void tablePropertyOpensTheTableEditorThroughTheCustomizer() throws Exception {
        // A table host whose ColumnName holds two names, to be read back in the editor's rows.
        UDDObject host = new UDDObject("matlab.ui.control.Table", null);
        host.setPropertyValue("ColumnName", new String[] { "Value", "Name" });
        // Registered before inspectObject, so the inspector uses this customizer for the table's
        // property.
        MLInspectorServices.registerEditorCustomizer(new HGTablePropertyEditor());
        JFrame frame = MLInspectorServices.inspectObject(hostBean(Uitable.class, host));
        try {
            // One place after the label is the text field. Two places after it, used below, is the
            // "..." button.
            assertFalse(((JTextComponent) besideLabel(frame, "columnName", 1)).isEditable());   // edited in its dialog only
            SwingUtilities.invokeLater(((AbstractButton) besideLabel(frame, "columnName", 2))::doClick);   // modal: blocks this event
            // Polls because the dialog opens from the queued click, not from this thread.
            await(() -> tableEditor() != null);
            JDialog dialog = tableEditor();
            // The editor must be modal and owned by the inspector's frame.
            assertTrue(dialog != null && dialog.isModal() && dialog.getOwner() == frame);
            // The supplier looks again on each call, because the table may not be shown yet when
            // polling starts.
            Supplier<JTable> shown = () -> (JTable) find(dialog, c -> c instanceof JTable && c.isShowing());
            // Waits for at least two rows, one for each name in ColumnName.
            await(() -> shown.get() != null && shown.get().getRowCount() >= 2);
            JTable columns = shown.get();
            // The column is found by its header, so the check does not depend on column order.
            int name = columns.getColumnModel().getColumnIndex("Name");
            // The rows follow ColumnName's order: "Value" first, then "Name".
            assertEquals("Value", columns.getValueAt(0, name));
            assertEquals("Name", columns.getValueAt(1, name));
            // Disposing the modal dialog lets the queued click return before the frame is
            // disposed.
            SwingUtilities.invokeAndWait(dialog::dispose);
        } finally {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** With the host there, the inspector's colour "..." opens the host's picker: a pick reaches the setter, Cancel leaves it. */
    @Test
    void colourPickedThroughTheInspectorReachesTheSetter() throws Exception {
        UDDObject host = new UDDObject("Axes", null);
        host.setPropertyValue("Color", new HGColor(1, 1, 1));
        // Marks the host available so the inspector takes the host's picker path. finally turns it
        // off again for the tests that run without a host.
        Matlab.setMatlabAvailable(true);
        JFrame frame = MLInspectorServices.inspectObject(hostBean(Axes.class, host));
        try {
            AbstractButton dots = (AbstractButton) besideLabel(frame, "color", 2);
            // "255,0,0" is the action command of a swatch in the picker. With OK, the pick reaches
            // setColor, and 255 becomes 1 in the HGColor.
            pickInHostPicker(dots, "255,0,0", "dColorChooserOK");
            assertEquals(new HGColor(1, 0, 0), host.getPropertyValue("Color"));
            // Blue is picked and then cancelled, so the host keeps the red set before.
            pickInHostPicker(dots, "0,0,255", "dColorChooserCancel");
            assertEquals(new HGColor(1, 0, 0), host.getPropertyValue("Color"));
        } finally {
            Matlab.setMatlabAvailable(false);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** With the host there, text typed into the inspector's callback field reaches the setter as the host's callback; an empty field too. */
    @Test
    void callbackTypedInTheInspectorReachesTheSetter() throws Exception {
        UDDObject host = new UDDObject("Uicontrol", null);
        host.setPropertyValue("Callback", new HGCallback("disp('pressed')", null));
        Matlab.setMatlabAvailable(true);
        JFrame frame = MLInspectorServices.inspectObject(hostBean(Uicontrol.class, host));
        try {
            JTextField field = (JTextField) besideLabel(frame, "callback", 1);
            // Each pass types one text; the second pass checks that an empty field also reaches
            // the setter.
            for (String typed : new String[] { "disp('it')", "" }) {
                SwingUtilities.invokeAndWait(() -> {
                    field.setText(typed);
                    // postActionEvent fires the field's action listeners as Enter would, on the
                    // event thread.
                    field.postActionEvent();
                });
                // The expected callback is the typed text in single quotes with each quote
                // doubled: disp('it') becomes 'disp(''it'')', and "" becomes ''.
                String quoted = "'" + typed.replace("'", "''") + "'";
                // Polls because the setter may run after the action event has been handled.
                await(() -> quoted.equals(((HGCallback) host.getPropertyValue("Callback")).getCallback()));
                HGCallback set = (HGCallback) host.getPropertyValue("Callback");
                assertEquals(quoted, set.getCallback());
                // The callback object is a char value holding the typed text without the added
                // quotes.
                assertTrue(set.getCallbackObject().isChar());
                assertEquals(typed, set.getCallbackObject().toString());
            }
        } finally {
            Matlab.setMatlabAvailable(false);
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    /** The inspector's component the given number of places after a property's label in its row. */
    private static Component besideLabel(JFrame frame, String property, int places) {
        // The label is matched by its exact text, which is the property's name in the inspector.
        Component label = find(frame, c -> c instanceof JLabel && property.equals(((JLabel) c).getText()));
        Container rows = label.getParent();
        // Takes the sibling that is the given number of places after the label in the same parent.
        // This relies on each row adding its label, field and button in that order.
        return rows.getComponent(Arrays.asList(rows.getComponents()).indexOf(label) + places);
    }

    /** A host object as the host hands it out: a bean whose getters and setters read and write the object's properties. */
    private static Object hostBean(Class<?> type, UDDObject host) {
        // Proxy.newProxyInstance can only implement interfaces, so every type passed in (Axes,
        // Uicontrol, Uitable) must be one.
        return Matlab.keepBean(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
            if (m.getName().startsWith("set")) {
                // setColor(x) writes the property "Color": the name after "set", with the first
                // argument as its value.
                host.setPropertyValue(m.getName().substring(3), a[0]);
            }
            // getColor() reads "Color". Methods whose names start with neither get nor set return
            // null.
            return m.getName().startsWith("get") ? host.getPropertyValue(m.getName().substring(3)) : null;
        }), host);
    }

    /** Presses "...", then in the host's colour picker the swatch of the RGB and the button; waits until the host is done. */
    private static void pickInHostPicker(AbstractButton dots, String rgb, String button) throws Exception {
        // Queued, because the picker is a dialog that would hold the event thread's call until it
        // closes.
        SwingUtilities.invokeLater(dots::doClick);
        // The picker is recognised as a showing JDialog that contains a ColorSwatchButton.
        Supplier<Window> picker = () -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JDialog
                && find(w, c -> c instanceof dColorChooser.ColorSwatchButton) != null).findFirst().orElse(null);
        await(() -> picker.get() != null);
        Window dialog = picker.get();
        assertTrue(dialog != null, "the host's colour picker opens");
        SwingUtilities.invokeAndWait(() -> {
            // Clicks the swatch whose action command is the RGB text, then the OK or Cancel
            // button, both in one event-thread task.
            for (String command : new String[] { rgb, button }) {
                ((AbstractButton) find(dialog, c -> c instanceof AbstractButton && command.equals(((AbstractButton) c).getActionCommand()))).doClick();
            }
        });
        CountDownLatch done = new CountDownLatch(1);
        // whenMatlabReady runs the countdown once the host has finished its queued work, so the
        // property is set before the caller reads it.
        Matlab.whenMatlabReady(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // Lets events queued during the host's work run before the caller asserts.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** The table editor's dialog on screen. */
    private static JDialog tableEditor() {
        // Returns the first showing JDialog whose content pane is a TableEditor, or null, which
        // await keeps polling on.
        for (Window w : Window.getWindows()) {
            if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane() instanceof TableEditor) {
                return (JDialog) w;
            }
        }
        return null;
    }
}
