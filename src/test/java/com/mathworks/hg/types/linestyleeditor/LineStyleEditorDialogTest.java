/*
 * Drives the line style editor dialog on the event thread: table edits, Add, Move up and Move down
 * change the list handed to newInstance, and OK closes the dialog with OK_OPTION. Each test opens
 * a modeless dialog with no owner, so opening never blocks. Each test then performs all its steps
 * in one invokeAndWait task and finds components by name. The second test also checks that the
 * moves stop at the list's ends, and that the table model reports a swap as one event covering
 * both rows.
 */
package com.mathworks.hg.types.linestyleeditor;

import static com.mathworks.hg.TestHelpers.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.types.LineSpec;
import com.mathworks.hg.types.LineStyleSpecifier;
import com.mathworks.hg.types.MarkerSpecifier;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;

import org.junit.jupiter.api.Test;

class LineStyleEditorDialogTest {

    /**
     * Three styles that differ in both line and marker, so any change of order shows in the list.
     */
    private static final LineSpec A = new LineSpec(LineStyleSpecifier.SOLID_LINE, MarkerSpecifier.NO_MARKER);
    private static final LineSpec B = new LineSpec(LineStyleSpecifier.DASHED_LINE, MarkerSpecifier.CIRCLE);
    private static final LineSpec C = new LineSpec(LineStyleSpecifier.DOTTED_LINE, MarkerSpecifier.SQUARE);

    /**
     * Modeless, so newInstance returns at once. The dialog edits the given list in place, and the
     * tests assert on that same list.
     */
    private static LineStyleEditorDialog open(List<LineSpec> styles) throws Exception {
        LineStyleEditorDialog[] dialog = new LineStyleEditorDialog[1];
        SwingUtilities.invokeAndWait(() -> dialog[0] = LineStyleEditorDialog.newInstance(
                null, "", Dialog.ModalityType.MODELESS, null, styles));
        return dialog[0];
    }

    @Test
    void editAddReorderAndOkReturnTheEditedList() throws Exception {
        // A mutable ArrayList, because Add grows the list, and the fixed-size list from
        // Arrays.asList would refuse that.
        List<LineSpec> styles = new ArrayList<LineSpec>(Arrays.asList(A, B));
        LineStyleEditorDialog dialog = open(styles);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = (JTable) find(dialog, "linestyleeditor.table");
            // Column 1 holds the marker, so the first style gets a diamond.
            table.setValueAt(MarkerSpecifier.DIAMOND, 0, 1);
            ((AbstractButton) find(dialog, "linestyleeditor.addstyle")).doClick();
            // The row that Add appended is row 2. Its line becomes dash-dot and its marker stays
            // NO_MARKER, as the result below shows.
            table.setValueAt(LineStyleSpecifier.DASHDOT_LINE, 2, 0);
            ((AbstractButton) find(dialog, "linestyleeditor.moveup")).doClick();
            ((AbstractButton) find(dialog, "linestyleeditor.ok")).doClick();
        });
        assertEquals(JOptionPane.OK_OPTION, dialog.getResult());
        // Traced: [A with DIAMOND, B, new] becomes [A with DIAMOND, new, B] after Move up on the
        // added row, so Add also selected that row.
        assertEquals(Arrays.asList(new LineSpec(LineStyleSpecifier.SOLID_LINE, MarkerSpecifier.DIAMOND),
                new LineSpec(LineStyleSpecifier.DASHDOT_LINE, MarkerSpecifier.NO_MARKER), B), styles);
        // OK disposes the dialog as well as setting the result.
        assertFalse(dialog.isDisplayable());
    }

    @Test
    void moveUpAndDownStopAtTheEndsOfTheList() throws Exception {
        List<LineSpec> styles = new ArrayList<LineSpec>(Arrays.asList(A, B, C));
        LineStyleEditorDialog dialog = open(styles);
        SwingUtilities.invokeAndWait(() -> {
            JTable table = (JTable) find(dialog, "linestyleeditor.table");
            AbstractButton upButton = (AbstractButton) find(dialog, "linestyleeditor.moveup");
            AbstractButton downButton = (AbstractButton) find(dialog, "linestyleeditor.movedown");
            // The same moves are bound to keys through the root pane's action map, and these
            // actions are called directly.
            Action up = dialog.getRootPane().getActionMap().get("LineStyleEditorDialog.key.up");
            Action down = dialog.getRootPane().getActionMap().get("LineStyleEditorDialog.key.down");

            table.setRowSelectionInterval(0, 0);
            assertFalse(upButton.isEnabled());
            assertTrue(downButton.isEnabled());
            // At the top, Move up does nothing: neither the list nor the selection changes.
            up.actionPerformed(null);
            assertEquals(Arrays.asList(A, B, C), styles);
            assertEquals(0, table.getSelectedRow());

            table.setRowSelectionInterval(2, 2);
            assertTrue(upButton.isEnabled());
            assertFalse(downButton.isEnabled());
            // At the bottom, Move down likewise does nothing.
            down.actionPerformed(null);
            assertEquals(Arrays.asList(A, B, C), styles);
            assertEquals(2, table.getSelectedRow());

            // The table is told that both swapped rows changed, first row first.
            List<TableModelEvent> events = new ArrayList<TableModelEvent>();
            // Added after the no-op moves, so the list holds only the events of the two swaps
            // below.
            table.getModel().addTableModelListener(events::add);
            // Swaps rows 1 and 2 (B and C), and the selection follows the moved row to 1.
            up.actionPerformed(null);
            assertEquals(Arrays.asList(A, C, B), styles);
            assertEquals(1, table.getSelectedRow());
            // One event covers both swapped rows, from 1 to 2.
            assertEquals(Arrays.asList(1, 2), Arrays.asList(events.get(0).getFirstRow(), events.get(0).getLastRow()));
            down.actionPerformed(null);
            assertEquals(Arrays.asList(A, B, C), styles);
            assertEquals(2, table.getSelectedRow());
            assertEquals(Arrays.asList(1, 2), Arrays.asList(events.get(1).getFirstRow(), events.get(1).getLastRow()));
            // Disposed on the event thread inside the same task.
            dialog.dispose();
        });
    }
}
