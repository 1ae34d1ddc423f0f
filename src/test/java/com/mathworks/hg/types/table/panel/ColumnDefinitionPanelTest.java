/*
 * Checks the table property panels against a TablePropertyModel: each panel shows the model's
 * current properties and writes the user's changes back on commit. All Swing work runs on the
 * event thread through invokeAndWait. The column panel test follows one model through unchanged,
 * added and removed columns and reaches the panel's private table with the field helper. The
 * choice-list test applies each edit to a fresh StringListTableModel and checks that it becomes
 * dirty.
 */
package com.mathworks.hg.types.table.panel;

import static com.mathworks.hg.TestHelpers.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.types.table.TablePropertyModel;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class ColumnDefinitionPanelTest {

    @Test
    void columnsAddedAndRemovedReachProperties() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TablePropertyModel model = new TablePropertyModel();
            model.putProperty("ColumnName", new String[] {"A", "B"});
            model.putProperty("ColumnEditable", new boolean[] {true, false});
            model.putProperty("ColumnFormat", new Object[] {"numeric", new Object[] {"x", "y"}});
            // Column A's width is given as a one-element double array and B's as "auto"; commit
            // returns the 60 as a long.
            model.putProperty("ColumnWidth", new Object[] {new double[] {60}, "auto"});
            ColumnDefinitionPanel panel = new ColumnDefinitionPanel(PropertyPanelEnum.COLUMNS, model);
            JTable table = (JTable) field(panel, "fMainTable");

            // unchanged columns go back as they came
            panel.commit();
            assertArrayEquals(new String[] {"A", "B"}, (String[]) model.getProperty("ColumnName"));
            Object[] formats = (Object[]) model.getProperty("ColumnFormat");
            assertEquals("numeric", formats[0]);
            assertArrayEquals(new Object[] {"x", "y"}, (Object[]) formats[1]);
            // The width read as the double 60 comes back as the long 60L.
            assertArrayEquals(new Object[] {60L, "auto"}, (Object[]) model.getProperty("ColumnWidth"));

            // a column added after the first one
            table.getSelectionModel().setSelectionInterval(0, 0);
            panel.addEntry();
            panel.commit();
            String[] names = (String[]) model.getProperty("ColumnName");
            assertEquals(3, names.length);
            assertEquals("A", names[0]);
            assertEquals("B", names[2]);
            // Every column property grows along with the names, not only ColumnName.
            assertEquals(3, ((boolean[]) model.getProperty("ColumnEditable")).length);

            // the first two columns removed
            table.getSelectionModel().setSelectionInterval(0, 0);
            panel.removeEntry();
            panel.removeEntry();
            panel.commit();
            assertArrayEquals(new String[] {"B"}, (String[]) model.getProperty("ColumnName"));
            // B keeps its own false editable flag after the columns before it are removed.
            assertArrayEquals(new boolean[] {false}, (boolean[]) model.getProperty("ColumnEditable"));
        });
    }

    /** The table panel shows Sortable as it is and writes the user's toggle back, as it does RearrangeableColumns. */
    @Test
    void tablePanelShowsAndCommitsSortable() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            TablePropertyModel model = new TablePropertyModel();
            model.putProperty("Sortable", "on");
            model.putProperty("RearrangeableColumns", "off");
            TablePropertiesPanel panel = new TablePropertiesPanel(PropertyPanelEnum.TABLE, model);
            // The panel's private check box is read by its field name.
            AbstractButton sortable = (AbstractButton) field(panel, "checkSortable");
            assertTrue(sortable.isSelected());
            sortable.setSelected(false);
            panel.commit();
            assertEquals("off", model.getProperty("Sortable"));
            // RearrangeableColumns, which was not touched, is written back unchanged.
            assertEquals("off", model.getProperty("RearrangeableColumns"));
        });
    }

    /** Adding, copying, removing, moving or replacing choices marks the list changed, as a typed edit does. */
    @Test
    void choiceListEditsMarkTheListDirty() {
        // Six edits, each using an index inside the three-item list.
        List<Consumer<StringListTableModel>> edits = List.of(m -> m.addString(1), m -> m.copyString(0),
            m -> m.removeString(0), m -> m.moveStringUp(1), m -> m.moveStringDown(0), m -> m.setStrings(List.of("Cyan")));
        for (Consumer<StringListTableModel> edit : edits) {
            // A fresh model for each edit, so one edit's dirty flag cannot carry over to the next.
            StringListTableModel model = new StringListTableModel(List.of("#", "Choice"), List.of("Red", "Green", "Blue"));
            assertFalse(model.isDirty());
            edit.accept(model);
            assertTrue(model.isDirty());
        }
    }
}
