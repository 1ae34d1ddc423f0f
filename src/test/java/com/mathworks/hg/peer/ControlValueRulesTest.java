package com.mathworks.hg.peer;

import static com.mathworks.hg.TestHelpers.control;
import static com.mathworks.hg.TestHelpers.flush;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.event.UicontrolEvent;

import java.awt.event.ActionEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JList;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.jupiter.api.Test;

/** The value rules of the slider, the list box and the edit box, as the host sets and the user changes them. */
class ControlValueRulesTest {

    /**
     * Events may arrive on the event dispatch thread while the test thread reads them, so the list
     * allows adding and reading without locking.
     */
    private final List<UicontrolEvent> fHost = new CopyOnWriteArrayList<UicontrolEvent>();

    /**
     * Reads on the event dispatch thread and returns only the first element. The one-element array
     * carries the result out of the lambda, which can only assign through a final reference.
     */
    private double value(AbstractUicontrolPeer peer) throws Exception {
        double[][] v = new double[1][];
        SwingUtilities.invokeAndWait(() -> v[0] = peer.getControlValue());
        return v[0][0];
    }

    @Test
    void sliderKeepsValueWithinMinMaxAndStepsByMinorAndMajorStep() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        // The arguments after the value are max then min, so this slider runs from 0 to 100.
        SliderPeer slider = control(new SliderPeer(), figure, null, new double[] {25}, 100, 0, fHost);
        slider.setControlSliderStep(new double[] {0.01, 0.1});
        flush();
        assertEquals(25, value(slider), 1e-9);

        // Min and max are kept; a value at either end reads back exactly.
        slider.setControlValue(new double[] {100}, 100, 0);
        flush();
        assertEquals(100, value(slider), 1e-9);
        // The range is -30 to -10, so -20 sits inside it.
        slider.setControlValue(new double[] {-20}, -10, -30);
        flush();
        assertEquals(-20, value(slider), 1e-9);
        // An empty range (max not above min) is refused: the value stays.
        slider.setControlValue(new double[] {5}, 3, 3);
        flush();
        assertEquals(-20, value(slider), 1e-9);

        // The user's arrow click moves by the minor step, a click in the trough by the major step, both times (max-min).
        slider.setControlValue(new double[] {50}, 200, 0);
        flush();
        JScrollBar bar = (JScrollBar) slider.getComponentPeer();
        // The bar is moved on the event dispatch thread, as a user's click would be.
        SwingUtilities.invokeAndWait(() -> bar.setValue(bar.getValue() + bar.getUnitIncrement()));
        assertEquals(52, value(slider), 1e-6);
        SwingUtilities.invokeAndWait(() -> bar.setValue(bar.getValue() + bar.getBlockIncrement()));
        assertEquals(72, value(slider), 1e-6);
        assertEquals(72, fHost.get(fHost.size() - 1).getControlValue()[0], 1e-6, "the host gets the new value");

        // A vertical slider (taller than wide) has its maximum at the top and keeps the value.
        slider.setControlPosition(10, 200, 20, 150);
        flush();
        assertEquals(JScrollBar.VERTICAL, bar.getOrientation());
        assertEquals(72, value(slider), 1e-6);
        // The bar's minimum is its top, which reads back as the slider's max of 200.
        SwingUtilities.invokeAndWait(() -> bar.setValue(bar.getMinimum()));
        assertEquals(200, value(slider), 1e-6);

        // A minor step of 0 turns off the arrow steps but the value still reads back.
        slider.setControlSliderStep(new double[] {0, 0.1});
        slider.setControlValue(new double[] {50}, 100, 0);
        flush();
        // The tolerance is looser here than in the checks above.
        assertEquals(50, value(slider), 1e-3);
    }

    @Test
    void listboxSelectsOneOrManyByMaxMinusMin() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        // Max 2, Min 0 gives a difference above 1, so several items may be selected. Values count
        // items from 1.
        ListboxPeer list = control(new ListboxPeer(), figure, new String[] {"a", "b", "c", "d"},
                                   new double[] {1, 3}, 2, 0, fHost);
        flush();
        JList<?> swingList = (JList<?>) ((JScrollPane) list.getComponentPeer()).getViewport().getView();
        assertEquals(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION, swingList.getSelectionMode());
        assertArrayEquals(new double[] {1, 3}, list.getControlValue());

        // Max - Min of 1 is single selection: only the first value counts.
        list.setControlValue(new double[] {2, 4}, 1, 0);
        flush();
        assertEquals(ListSelectionModel.SINGLE_SELECTION, swingList.getSelectionMode());
        assertArrayEquals(new double[] {2}, list.getControlValue());
        // A value past the items leaves the selection; an empty value clears it.
        list.setControlValue(new double[] {9}, 1, 0);
        // Item 9 is past the four items, so the value 2 set before stays.
        flush();
        assertArrayEquals(new double[] {2}, list.getControlValue());
        list.setControlValue(new double[0], 1, 0);
        flush();
        assertArrayEquals(new double[0], list.getControlValue());
        // New items re-apply the kept value against the new count.
        list.setControlValue(new double[] {1, 4}, 3, 0);
        list.setControlString(new String[] {"x", "y"});
        flush();
        assertArrayEquals(new double[] {1}, list.getControlValue());
    }

    @Test
    void editIsMultiLineWhenMaxMinusMinAboveOne() throws Throwable {
        FigurePeer figure = new HG2FigurePeer(0, false);
        // Max 1, Min 0 with an empty value makes a one-line field holding "one".
        EditTextPeer edit = control(new EditTextPeer(), figure, new String[] {"one"}, new double[0], 1, 0, fHost);
        flush();
        assertTrue(edit.getComponentPeer() instanceof JTextField, "Max 1, Min 0: one line");
        JTextField field = (JTextField) edit.getComponentPeer();
        // postActionEvent runs on the event dispatch thread and is what pressing Enter fires.
        SwingUtilities.invokeAndWait(() -> {
            field.setText("typed");
            field.postActionEvent();
        });
        assertEquals(1, fHost.size(), "Enter sends the typed text");
        assertArrayEquals(new String[] {"typed"}, fHost.get(0).getControlString());

        // Raising Max - Min to 2 replaces the component, so the field read above no longer belongs
        // to this edit box.
        edit.setControlValue(new double[0], 2, 0);
        edit.setControlString(new String[] {"line 1", "line 2"});
        flush();
        assertTrue(edit.getComponentPeer() instanceof JScrollPane, "Max 2, Min 0: several lines in a scroll pane");
        JTextComponent text = (JTextComponent) ((JScrollPane) edit.getComponentPeer()).getViewport().getView();
        // The host's strings are joined with newlines in the text component.
        assertEquals("line 1\nline 2", text.getText());
        assertArrayEquals(new String[] {"line 1", "line 2"}, edit.getControlString());
        // A multi-line edit box sends on Ctrl+Enter. The action is taken from the action map and
        // run directly rather than by typing the keys.
        SwingUtilities.invokeAndWait(() -> text.getActionMap().get("Ctrl+Enter Keystroke")
                .actionPerformed(new ActionEvent(text, ActionEvent.ACTION_PERFORMED, "")));
        assertEquals(2, fHost.size(), "Ctrl+Enter sends the lines");
        assertArrayEquals(new String[] {"line 1", "line 2"}, fHost.get(1).getControlString());
    }
}
