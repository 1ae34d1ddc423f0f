/*
 * Builds the table used to edit line styles and markers, backed by a required LineStyleTableModel.
 * It allows selecting one contiguous range of rows, fixes the column order, and stops an edit when
 * focus leaves. It registers type-based renderers and editors so that any column holding
 * LineStyleSpecifier or MarkerSpecifier values shows and edits text built from each constant. A
 * listener repaints the enclosing viewport's background once the table is placed in a scroll pane.
 */
package com.mathworks.hg.types.linestyleeditor;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.LegacyEnumCellEditor;
import com.mathworks.hg.types.LineStyleSpecifier;
import com.mathworks.hg.types.MarkerSpecifier;

import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

final class LineStyleTable extends CellStyleTable {
    /**
     * When the table joins a hierarchy inside a JViewport, the viewport gets the look-and-feel
     * table background, so any area below the last row matches the rows.
     */
    private final AncestorListener ancestorListener = new AncestorListener() {
        @Override
        public void ancestorAdded(AncestorEvent event) {
            if (getParent() instanceof JViewport) {
                getParent().setBackground(UIManager.getColor("Table.background"));
            }
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {
            // do nothing
        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {
            // do nothing
        }
    };

    LineStyleTable(LineStyleTableModel tableModel) {
        super(tableModel);
        // The check follows super because Java requires the superclass constructor call first, so
        // super already holds the model when a null is rejected.
        if (tableModel == null) {
            throw new IllegalArgumentException("Argument tableModel must not be null");
        }
        setRowSelectionAllowed( true );
        // Users can select one contiguous block of rows, not scattered rows.
        setSelectionMode( ListSelectionModel.SINGLE_INTERVAL_SELECTION );
        getTableHeader().setReorderingAllowed(false);
        // JTable reads this client property and stops the cell edit when the table permanently
        // loses focus.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        //set up editors and renderers
        initCustomCellEditorsAndRenderers();

        addAncestorListener(ancestorListener);
        this.setName("linestyleeditor.table");
    }

    private void initCustomCellEditorsAndRenderers() {
        //line style editor and renderer
        LineStyleSpecifier[] linestyles = LineStyleSpecifier.values();
        String[] linestyleStrings=new String[linestyles.length];
        for (int i=0; i<linestyles.length;i++)
        {
            // Each label is the specifier, one space, then the description, at the same index as
            // its constant.
            linestyleStrings[i] = linestyles[i].getSpecifier() + " "+ linestyles[i].getDescription();
        }
        // The converter pairs values() with the labels by index, and the renderer and editor share
        // it so shown and edited text agree.
        EnumConverter lineConverter = new EnumConverter("LineStyleSpecifier", LineStyleSpecifier.class, LineStyleSpecifier.values(), linestyleStrings);
        setDefaultRenderer(LineStyleSpecifier.class, new EnumCellRenderer(lineConverter));
        setDefaultEditor(LineStyleSpecifier.class, new LegacyEnumCellEditor(lineConverter));

        //marker style editor and renderer
        MarkerSpecifier[] markers = MarkerSpecifier.values();
        String[] markerStrings=new String[markers.length];
        for (int i=0; i<markers.length;i++)
        {
            markerStrings[i] = markers[i].getSpecifier() + " "+ markers[i].getDescription();
        }
        // Markers use the same index pairing of constants to labels as line styles.
        EnumConverter markerConverter = new EnumConverter("MarkerSpecifier", MarkerSpecifier.class, MarkerSpecifier.values(), markerStrings);
        setDefaultRenderer(MarkerSpecifier.class, new EnumCellRenderer(markerConverter));
        setDefaultEditor(MarkerSpecifier.class, new LegacyEnumCellEditor(markerConverter));
    }
}
