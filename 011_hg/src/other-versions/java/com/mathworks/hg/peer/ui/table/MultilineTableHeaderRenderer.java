/*
 * Header cell renderer that draws the header text as a list, one line per '|'-separated part. Each
 * call restyles the single shared list for the table's enabled state and the platform, then loads
 * the parts as list data. Centring is applied through the list's own cell renderer.
 */
package com.mathworks.hg.peer.ui.table;

import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.spreadsheet.HeaderBorder;
import com.mathworks.widgets.spreadsheet.SpreadsheetColor;

import java.awt.Component;
import java.awt.SystemColor;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.LookAndFeel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

/**
 * Renders header of the UI table.
 */
public class MultilineTableHeaderRenderer extends JList implements TableCellRenderer {
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public MultilineTableHeaderRenderer() {
        setOpaque(true);
        javax.swing.LookAndFeel.installColorsAndFont(this, "TableHeader.background", "TableHeader.foreground", "TableHeader.font");

        // Goes through the override below, so centring applies to the list's item renderer.
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row, int column) {
        if(table != null) {
            setEnabled(table.isEnabled());
        }

        // On Macintosh, colours and border come from the spreadsheet header colours; elsewhere
        // only a header border is set, and the look-and-feel colours from the constructor stay.
        if (PlatformInfo.isMacintosh()) {
            setMacHeaderUI(table, this);
        }
        else {
            setBorder(new HeaderBorder(SystemColor.controlShadow));
        }
        // each '|'-separated part of the header text is shown on its own line
        String aCol = value == null ? "" : value.toString();
        // Separators are dropped and empty parts skipped: "Name||Unit" gives two lines, "Name" and
        // "Unit", and an empty value gives an empty list.
        StringTokenizer st = new StringTokenizer(aCol, "|", false);
        Vector listData = new Vector();
        while (st.hasMoreTokens()) {
            listData.addElement(st.nextToken());
        }
        setListData(listData);
        return this;
    }

    protected static void setMacHeaderUI(JTable table, JComponent comp) {
        SpreadsheetColor colors = new SpreadsheetColor(table);
        comp.setBackground(colors.getHeaderUnselectedBackground());
        comp.setForeground(colors.getHeaderUnselectedForeground());
        comp.setBorder(new HeaderBorder(SystemColor.controlShadow));
    }

    public void setHorizontalAlignment(int horizontalAlignment) {
        // This relies on the list's cell renderer being a JLabel, as the default list renderer is;
        // any other renderer type fails the cast.
        ListCellRenderer r = this.getCellRenderer();
        ((JLabel) r).setHorizontalAlignment(horizontalAlignment);
        this.setCellRenderer(r);
    }
}
