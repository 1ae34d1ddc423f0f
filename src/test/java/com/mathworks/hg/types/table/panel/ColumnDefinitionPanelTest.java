package com.mathworks.hg.types.table.panel;

import static com.mathworks.hg.TestHelpers.field;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.hg.types.table.TablePropertyModel;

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
            // A numeric width comes wrapped in a double array, and "auto" comes as a string.
            model.putProperty("ColumnWidth", new Object[] {new double[] {60}, "auto"});
            ColumnDefinitionPanel panel = new ColumnDefinitionPanel(PropertyPanelEnum.COLUMNS, model);
            JTable table = (JTable) field(panel, "fMainTable");

            // unchanged columns go back as they came
            panel.commit();
            assertArrayEquals(new String[] {"A", "B"}, (String[]) model.getProperty("ColumnName"));
            Object[] formats = (Object[]) model.getProperty("ColumnFormat");
            assertEquals("numeric", formats[0]);
            assertArrayEquals(new Object[] {"x", "y"}, (Object[]) formats[1]);
            // The numeric width goes back as the Long 60, not as the double array it came in.
            assertArrayEquals(new Object[] {60L, "auto"}, (Object[]) model.getProperty("ColumnWidth"));

            // a column added after the first one
            table.getSelectionModel().setSelectionInterval(0, 0);
            // With row 0 selected, the new column is inserted at index 1, so B moves to index 2.
            panel.addEntry();
            panel.commit();
            String[] names = (String[]) model.getProperty("ColumnName");
            assertEquals(3, names.length);
            assertEquals("A", names[0]);
            assertEquals("B", names[2]);
            assertEquals(3, ((boolean[]) model.getProperty("ColumnEditable")).length);

            // the first two columns removed
            table.getSelectionModel().setSelectionInterval(0, 0);
            panel.removeEntry();
            panel.removeEntry();
            panel.commit();
            assertArrayEquals(new String[] {"B"}, (String[]) model.getProperty("ColumnName"));
            assertArrayEquals(new boolean[] {false}, (boolean[]) model.getProperty("ColumnEditable"));
        });
    }
}
