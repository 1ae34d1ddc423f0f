package com.mathworks.hg.peer.ui.table;

import com.mathworks.util.PlatformInfo;
import com.mathworks.widgets.spreadsheet.HeaderBorder;
import com.mathworks.widgets.spreadsheet.SpreadsheetColor;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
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
 *	The MultilineTableHeaderRenderer is derived from JList and splits the
 *	header text at every '|' character, showing each part on its own line.
 */
public class MultilineTableHeaderRenderer
    extends JList
    implements TableCellRenderer
{
    /**
     * Default empty border of one pixel on each side, shared by every instance because it is
     * static.
     */
    protected static Border noFocusBorder = new EmptyBorder(1, 1, 1, 1);

    public MultilineTableHeaderRenderer()
    {
        super();
        setOpaque(true);
        // The header colours and font are installed on the list itself, so each line of the header
        // text shows with the table header's look.
        LookAndFeel.installColorsAndFont(this,
                                         "TableHeader.background",
                                         "TableHeader.foreground",
                                         "TableHeader.font");
        // This is safe in the constructor only because the list's default cell renderer is a
        // JLabel; see setHorizontalAlignment.
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    /**
     * Utility: Set the colors and border for the mac header
     * 
     * @param table
     * @param c
     */
    protected static void setMacHeaderUI(final JTable table,
                                         final JComponent c)
    {
        // In a headless environment the Mac colours and border are never set, so the component
        // keeps the look and feel colours from the constructor.
        if (!GraphicsEnvironment.isHeadless())
        {
            SpreadsheetColor spreadsheetColor = new SpreadsheetColor(table);

            // Ensures you get the default OS background and foreground colors at startup.
            c.setBackground(spreadsheetColor.getHeaderUnselectedBackground());
            c.setForeground(spreadsheetColor.getHeaderUnselectedForeground());
            // Set on every call, so the most recent header colours replace any earlier ones.
            c.setBorder(new HeaderBorder(SystemColor.controlShadow));
        }
    }

    // Fills the list with the '|' separated parts of the incoming text.
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // With no table the enabled state is left as it was from the last call.
        if (table != null)
        {
            this.setEnabled(table.isEnabled());
        }

        if (PlatformInfo.isMacintosh())
        {
            setMacHeaderUI(table, this);
        }
        else
        {
            setBorder(new HeaderBorder(SystemColor.controlShadow));
        }

        // Assign the text
        String text = (value == null) ? "" : value.toString();

        // Delimiters are not returned, and empty parts are skipped: "A||B" gives two lines, and ""
        // or "|" gives an empty list.
        StringTokenizer token = new StringTokenizer(text, "|", false);
        Vector<String> list = new Vector<String>();

        while (token.hasMoreTokens())
        {
            list.addElement((String) token.nextToken());

        }

        // One renderer is shared by all columns, so the list data is replaced on every call and
        // the returned component is always this list.
        setListData(list);

        return this;
    }

    /**
     * Sets the horizontal alignment of the list's label cell renderer.
     */
    public void setHorizontalAlignment(int alignment)
    {
        ListCellRenderer renderer = getCellRenderer();
        // This cast throws ClassCastException if a cell renderer that is not a JLabel has been
        // installed.
        JLabel titleRenderer = (JLabel) renderer;
        titleRenderer.setHorizontalAlignment(alignment);
        // Setting the same renderer again makes the list lay out its cells with the new alignment.
        setCellRenderer(renderer);
    }
}
