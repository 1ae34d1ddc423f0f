/*
 * Shows and edits rows of line style and marker values backed by a LineStyleTableModel. The
 * constructor sets single-interval row selection, a fixed column order and ending of edits on
 * focus loss. It registers an editor and renderer per value class, so any column whose model class
 * is LineStyleSpecifier or MarkerSpecifier gets a drop-down of every enum value labelled by
 * specifier and description. An ancestor listener paints the enclosing viewport with the table
 * background, so empty space below the rows matches them.
 */
package com.mathworks.hg.types.linestyleeditor;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.EnumCellEditor;
import com.jidesoft.grid.EnumCellRenderer;
import com.mathworks.hg.types.LineStyleSpecifier;
import com.mathworks.hg.types.MarkerSpecifier;

import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * Represents a table containing Line and Marker properties which is
 * shown in LineStyleEditorDialog.
 */
@SuppressWarnings("serial")
final class LineStyleTable extends CellStyleTable {

    private final AncestorListener ancestorListener = new AncestorListener() {
        public void ancestorAdded(AncestorEvent e) {
            // The parent is checked only when an ancestor is added; outside a viewport nothing is
            // changed.
            if (getParent() instanceof JViewport) {
                final JViewport viewport = (JViewport) getParent();
                viewport.setBackground(UIManager.getColor("Table.background"));
            }
        }

        public void ancestorMoved(AncestorEvent e) {
        }

        public void ancestorRemoved(AncestorEvent e) {
        }
    };

    LineStyleTable(LineStyleTableModel tableModel) {
        // The call to super must come first, so the superclass constructor receives a null model
        // before the check below runs.
        super(tableModel);

        if (tableModel == null) {
            throw new IllegalArgumentException("Argument tableModel must not be null");
        }

        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        // The table stops the active cell edit when focus leaves it, so a choice made in a
        // drop-down is not lost when focus moves elsewhere.
        putClientProperty("terminateEditOnFocusLost", true);

        initCustomCellEditorsAndRenderers();

        addAncestorListener(ancestorListener);
        setName("linestyleeditor.table");
    }

    private void initCustomCellEditorsAndRenderers() {

        final LineStyleSpecifier[] ls = LineStyleSpecifier.values();
        final String[] lsNames = new String[ls.length];
        for (int i = 0; i < ls.length; i++) {
            // Label i belongs to ls[i], so this array must keep the order of values() that the
            // converter pairs it with.
            lsNames[i] = ls[i].getSpecifier() + " " + ls[i].getDescription();
        }
        // The converter maps each enum value to its label for display and maps a chosen label back
        // to the enum value.
        final EnumConverter lsConv = new EnumConverter(
                "LineStyleSpecifier",
                LineStyleSpecifier.class,
                LineStyleSpecifier.values(),
                lsNames);

        setDefaultRenderer(LineStyleSpecifier.class, new EnumCellRenderer(lsConv));
        setDefaultEditor(LineStyleSpecifier.class, new EnumCellEditor(lsConv));

        final MarkerSpecifier[] ms = MarkerSpecifier.values();
        final String[] msNames = new String[ms.length];
        for (int i = 0; i < ms.length; i++) {
            msNames[i] = ms[i].getSpecifier() + " " + ms[i].getDescription();
        }
        final EnumConverter msConv = new EnumConverter(
                "MarkerSpecifier",
                MarkerSpecifier.class,
                MarkerSpecifier.values(),
                msNames);

        setDefaultRenderer(MarkerSpecifier.class, new EnumCellRenderer(msConv));
        setDefaultEditor(MarkerSpecifier.class, new EnumCellEditor(msConv));
    }
}
