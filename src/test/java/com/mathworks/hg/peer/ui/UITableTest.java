/*
 * Exercises the table peers through the calls the host makes. A UITablePeer is built around a host
 * object that holds Data and is handed its properties. Its table is read back from the scroll-pane
 * view once the peer queue has been flushed. A UitablePeer is driven directly with a
 * DefaultTableModel. Cell edits made on the event thread are collected as events, so tests can
 * check which model row and column reach the host. Other tests cover the renderers, the numeric
 * editor, header names, and whether column settings and queued setters stay consistent when
 * columns are sorted, moved, renamed or added.
 */
package com.mathworks.hg.peer.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.jidesoft.grid.ListComboBoxCellEditor;
import com.mathworks.hg.peer.UitablePeer;
import com.mathworks.hg.peer.ui.table.UINumericCellEditor;
import com.mathworks.hg.peer.ui.table.TableHeaderNames;
import com.mathworks.hg.peer.ui.table.UISortableTable;
import com.mathworks.hg.peer.ui.table.UISpreadsheetCellRenderer;
import com.mathworks.hg.peer.ui.table.event.UITableCellEvent;
import com.mathworks.hg.types.HGColor;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.widgets.spreadsheet.SpreadsheetCellRenderer;
import com.mathworks.widgets.spreadsheet.format.FormatIdentifier;

import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

class UITableTest {

    /**
     * Receives every cell-edit event the peer reports. JUnit Jupiter makes a new instance for each
     * test, so each test starts with an empty list.
     */
    private final List<UITableCellEvent> fEvents = new ArrayList<UITableCellEvent>();

    /** A table peer as the host sets it up: data kept on the host's object, properties handed to the peer. */
    private UITablePeer peer(Object[][] data, Object[] formats) {
        UDDObject handle = new UDDObject("uitable", null);
        handle.setPropertyValue("Data", data);
        UITablePeer peer = new UITablePeer(handle);
        // Registered before any property arrives, so every later edit the peer reports lands in
        // fEvents.
        peer.addUITableCellEditListener(fEvents::add);
        peer.getGUIDEView(); // the host takes the view first: it builds the table the properties go to
        // The second string array holds the column names "Value" and "Name". The test that reads
        // the header of column 1 expects "Name" from it.
        peer.initializePeerProperty(new double[] {1, 0, 0, 300, 100, 1, 1, 1, 1, 1, 0, 0, 0, 1, 9, 1, 0, 1, 0, 1, 1, 1, 1},
                new String[] {"Dialog", null, "Value", "Name"}, new HGColor[0], new boolean[] {true, true},
                new Object[] {80, 80}, formats, data.length, 2, 0, 2);
        // Sorting is switched on so the table has a row sorter, which the first test uses to
        // reorder rows.
        peer.setTableSortable(true);
        return peer;
    }

    /** The peer's table once the host's queued requests have run. */
    private static UISortableTable table(UITablePeer peer) {
        // Runs the requests the peer has queued, so the table found in the view already reflects
        // the properties set in peer().
        HGUtils.flushHGPeerQueue();
        return (UISortableTable) ((JScrollPane) peer.getGUIDEView()).getViewport().getView();
    }

    /**
     * Runs on the event thread and waits for it. The helper starts editing, replaces the editor's
     * text and commits with stopCellEditing, which hands the value to the peer. It assumes the
     * cell's editor component is a JTextField.
     */
    private static void edit(JTable table, int row, int column, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(row, column);
            ((JTextField) table.getEditorComponent()).setText(text);
            table.getCellEditor().stopCellEditing();
        });
    }

    @Test
    void editedCellReachesHostNamingItsModelRow() throws Exception {
        JTable table = table(peer(new Object[][] {{1.0, "small"}, {9.0, "big"}, {5.0, "mid"}}, new Object[] {"short", "char"}));
        // Sorting column 0 descending orders the values 1, 9, 5 as 9, 5, 1. View row 0 then shows
        // model row 1 ("big"), and view row 2 shows model row 0 ("small").
        SwingUtilities.invokeAndWait(() -> table.getRowSorter().setSortKeys(
                List.of(new javax.swing.RowSorter.SortKey(0, SortOrder.DESCENDING))));
        // the top row now shows model row 1 ("big"); its edit must name that row
        edit(table, 0, 1, "huge");
        assertEquals(1, fEvents.size());
        // The event carries the model row 1, not the view row 0 where the edit was made.
        assertEquals(1, fEvents.get(0).getRow());
        assertEquals(1, fEvents.get(0).getColumn());
        assertEquals("huge", fEvents.get(0).getValue());
        // an unchanged value sends nothing
        edit(table, 2, 1, "small");
        assertEquals(1, fEvents.size());
    }

    @Test
    void choiceListColumnsOfferTheirOwnChoices() throws Exception {
        // A format given as an array of strings makes that column a choice list. The two lists
        // differ only in letter case.
        JTable table = table(peer(new Object[][] {{"Yes", "yes"}},
                new Object[] {new Object[] {"Yes", "No"}, new Object[] {"yes", "no"}}));
        Object[] first = new Object[1], second = new Object[1];
        SwingUtilities.invokeAndWait(() -> {
            // Each column's editor is cast to a combo editor, and the first entry of its list is
            // read on the event thread.
            first[0] = ((ListComboBoxCellEditor) table.getCellEditor(0, 0)).getComboBox().getModel().getElementAt(0);
            second[0] = ((ListComboBoxCellEditor) table.getCellEditor(0, 1)).getComboBox().getModel().getElementAt(0);
        });
        // lists that differ only in case are different choices: each column keeps its own
        assertEquals("Yes", first[0]);
        assertEquals("yes", second[0]);
    }

    @Test
    void focusRequestedRightAfterSetupKeepsTheSetup() throws Exception {
        UITablePeer peer = peer(new Object[][] {{1.5, "a"}}, new Object[] {"short", "char"});
        // queued before the setup has run: both must run, the one must not take the other's place
        peer.requestFocus();
        JTable table = table(peer);
        String[] name = new String[1];
        // Swing state is read on the event thread; the one-element array carries the value out of
        // the lambda.
        SwingUtilities.invokeAndWait(() -> name[0] = table.getColumnName(1));
        assertEquals("Name", name[0]);
    }

    @Test
    void columnEnabledStateHoldsWithoutAColumnRenderer() {
        UITablePeer peer = peer(new Object[][] {{1.5, "a"}}, new Object[] {"short", "char"});
        table(peer);
        // the columns have no renderer of their own: they count as enabled, and a change is kept
        assertEquals(true, peer.isEnabled(1));
        peer.setEnabled(1, false);
        // setEnabled is queued as well, so it is flushed before the state is read back.
        HGUtils.flushHGPeerQueue();
        assertEquals(false, peer.isEnabled(1));
        // Only the column that was changed is disabled; its neighbour stays enabled.
        assertEquals(true, peer.isEnabled(2));
    }

    @Test
    void numbersShowInTheirFormat() {
        JTable table = new JTable(1, 1);
        UISpreadsheetCellRenderer shortFormat = new UISpreadsheetCellRenderer(FormatIdentifier.SHORT);
        // Renders a number directly, with no peer. Numbers are right-aligned, and text, as
        // rendered next, is left-aligned.
        JLabel cell = (JLabel) shortFormat.getTableCellRendererComponent(table, 3.14159, false, false, 0, 0);
        // In the short format, 3.14159 shows four decimals and is rounded to 3.1416.
        assertEquals("3.1416", cell.getText());
        assertEquals(SwingConstants.RIGHT, cell.getHorizontalAlignment());
        cell = (JLabel) shortFormat.getTableCellRendererComponent(table, "text", false, false, 0, 0);
        assertEquals(SwingConstants.LEFT, cell.getHorizontalAlignment());
        JLabel bank = (JLabel) new UISpreadsheetCellRenderer(FormatIdentifier.BANK)
                .getTableCellRendererComponent(table, 2.5, false, false, 0, 0);
        // The bank format shows two decimals, so 2.5 becomes 2.50.
        assertEquals("2.50", bank.getText());
        // the editor starts with the number in its column's format
        JTextField field = (JTextField) new UINumericCellEditor(FormatIdentifier.SHORT)
                .getTableCellEditorComponent(table, 1000.0, true, 0, 0);
        // A whole number in the short format starts the editor without decimals: 1000.0 shows as
        // "1000".
        assertEquals("1000", field.getText());
        field = (JTextField) new UINumericCellEditor(FormatIdentifier.SHORT)
                .getTableCellEditorComponent(table, new com.mathworks.widgets.spreadsheet.data.ComplexArray(new double[0], null, 0, 0), true, 0, 0);
        assertEquals("", field.getText());
    }

    @Test
    void cellUpdateLeavesAScrolledViewWithoutSelectionWhereItIs() throws Exception {
        // Forty rows make the table taller than the 100-pixel-high pane, so the view can scroll
        // down to y = 200.
        Object[][] data = new Object[40][];
        for (int i = 0; i < data.length; i++) {
            data[i] = new Object[] {(double) i, "row " + i};
        }
        UITablePeer peer = peer(data, new Object[] {"short", "char"});
        JTable table = table(peer);
        JScrollPane pane = (JScrollPane) peer.getGUIDEView();
        int[] top = new int[1];
        SwingUtilities.invokeAndWait(() -> {
            // The pane is sized and laid out by hand because it is never shown in a window;
            // without this, the viewport could not be scrolled.
            pane.setSize(300, 100);
            pane.doLayout();
            pane.getViewport().doLayout();
            pane.getViewport().setViewPosition(new Point(0, 200));
            // An update event for model row 3 alone, sent while no cell is selected.
            table.tableChanged(new TableModelEvent(table.getModel(), 3));
            top[0] = pane.getViewport().getViewPosition().y;
        });
        // The scroll position is still y = 200 after the update.
        assertEquals(200, top[0]);
    }

    @Test
    void singleNumberNamesAHeader() {
        // A single number names the header directly. An entry that is not a number leaves column
        // index 1 with its one-based position, "2".
        assertEquals("7", new TableHeaderNames(new Object[] {7}).getHeaderName(0));
        assertEquals("2", new TableHeaderNames(new Object[] {"numbered"}).getHeaderName(1));
    }

    @Test
    void newModelSetsTheCountsDataIsWrittenWith() throws Exception {
        // The peer starts on a 2x2 model and is then switched to a 3x3 one.
        UitablePeer peer = new UitablePeer(new DefaultTableModel(2, 2));
        DefaultTableModel model = new DefaultTableModel(3, 3);
        peer.setTableModel(model);
        assertEquals(3, peer.getNumRows());
        assertEquals(3, peer.getNumColumns());
        // Two rows of three values are written after the switch, so the new model's three columns
        // take them all.
        peer.setData(new Object[][] {{"a", "b", "c"}, {"d", "e", "f"}});
        // An empty task waits until the event-thread work queued before it has run.
        SwingUtilities.invokeAndWait(() -> { });
        // The write replaces the model's three rows with the two rows given.
        assertEquals(2, model.getRowCount());
        assertEquals("f", model.getValueAt(1, 2));
    }

    @Test
    void setterQueuedAfterDataOrNamesLeavesThemWhole() throws Exception {
        UitablePeer peer = new UitablePeer(new DefaultTableModel(2, 2));
        List<Throwable> failures = new ArrayList<Throwable>();
        SwingUtilities.invokeAndWait(() -> {
            // Exceptions thrown by the queued tasks, which run later on this event thread, are
            // collected here instead of only being printed.
            Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> failures.add(e));
            // each call queues its work; the later ones are made before the earlier work runs
            peer.setData(new Object[][] {{"a", "b"}, {"c", "d"}});
            peer.setColumnNames(new Object[] {"x", "x"});
            peer.setNumColumns(3);
        });
        // The queued tasks have run by the time this task runs, so the handler is removed again.
        SwingUtilities.invokeAndWait(() -> Thread.currentThread().setUncaughtExceptionHandler(null));
        assertEquals(List.of(), failures);
        // The data survives the repeated names and the added third column.
        assertEquals("d", peer.getTableModel().getValueAt(1, 1));
    }

    @Test
    void columnNamesGiveEachColumnItsRendererEvenWhenNamesRepeat() throws Exception {
        UitablePeer peer = new UitablePeer(new DefaultTableModel(1, 2));
        // Both columns get the same name, so nothing that looks columns up by name can tell them
        // apart.
        peer.setColumnNames(new Object[] {"x", "x"});
        Object[] renderer = new Object[1];
        // The second of the two same-named columns is checked.
        SwingUtilities.invokeAndWait(() -> renderer[0] = peer.getTable().getColumnModel().getColumn(1).getCellRenderer());
        assertTrue(renderer[0] instanceof SpreadsheetCellRenderer);
    }

    @Test
    void columnSettingsFollowTheirColumnWhenTheUserMovesIt() throws Exception {
        UitablePeer peer = new UitablePeer(new DefaultTableModel(1, 3));
        peer.setEditable(1, false); // one-based: the first column
        // A choice list is set for one column before the user moves any columns.
        peer.setComboBoxEditor(new Object[] {new String[] {"yes", "no"}}, 2);
        boolean[] editable = new boolean[3];
        Object[] editor = new Object[2];
        SwingUtilities.invokeAndWait(() -> {
            JTable table = peer.getTable();
            // Moving view column 0 to position 2 turns view order 0, 1, 2 into 1, 2, 0.
            table.moveColumn(0, 2); // the view now shows model columns 1, 2, 0
            for (int i = 0; i < 3; i++) {
                editable[i] = table.isCellEditable(0, i);
            }
            editor[0] = table.getCellEditor(0, 1);
            editor[1] = table.getCellRenderer(0, 1);
        });
        // View columns 0 and 1 show model columns 1 and 2, which are editable. View column 2 shows
        // model column 0, which was made read-only.
        assertTrue(editable[0]);
        assertTrue(editable[1]);
        assertFalse(editable[2]);
        // view column 1 is model column 2, which has no choice list
        assertFalse(((DefaultCellEditor) editor[0]).getComponent() instanceof JComboBox);
        // The renderer at view column 1 is not a combo box either, so the choice list did not stay
        // at that view position.
        assertFalse(editor[1] instanceof JComboBox);
    }
}
