/*
 * A JIDE cell-style table that shows and edits line style and marker specifier values through
 * drop-down enum editors keyed by column class. The constructor sets single-interval row
 * selection, fixed column order, committing edits on focus loss and a resolution-scaled row
 * height. It also registers the enum renderers and editors. An ancestor listener repaints an
 * enclosing viewport in the table background colour once the table joins a component tree.
 */
package com.mathworks.hg.types.linestyleeditor;

import com.jidesoft.converter.EnumConverter;
import com.jidesoft.grid.CellStyleTable;
import com.jidesoft.grid.EnumCellRenderer;
import com.jidesoft.grid.LegacyEnumCellEditor;
import com.mathworks.hg.types.LineStyleSpecifier;
import com.mathworks.hg.types.MarkerSpecifier;
import com.mathworks.util.ResolutionUtils;

import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

/**
 * {@link CellStyleTable} supporting cell-editing and rendering of line style
 * and marker specifiers.
 */
final class LineStyleTable extends CellStyleTable {

    /**
     * When the table sits in a scroll pane, the viewport's empty area below the last row is
     * coloured like the table, not like the default panel.
     */
    private final AncestorListener ancestorListener = new AncestorListener() {

        @Override
        public void ancestorAdded(AncestorEvent event) {
            if (getParent() instanceof JViewport) {
                LineStyleTable.this.getParent().setBackground(UIManager.getColor("Table.background"));
            }
        }

        @Override
        public void ancestorMoved(AncestorEvent event) {

        }

        @Override
        public void ancestorRemoved(AncestorEvent event) {

        }
    };

    LineStyleTable(final LineStyleTableModel tableModel) {
        super(tableModel);
        // Java requires super to run first, so a null model reaches the superclass constructor
        // before this check throws.
        if (tableModel == null) {
            throw new IllegalArgumentException("Argument tableModel must not be null");
        }
        // Row selection limited to a single contiguous interval.
        setRowSelectionAllowed(true);
        setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        getTableHeader().setReorderingAllowed(false);
        
        // Standard JTable client property: editing is stopped when the table loses focus.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        initCustomCellEditorsAndRenderers();
        addAncestorListener(ancestorListener);

        setName("linestyleeditor.table");

        // The look-and-feel row height is scaled by the display resolution factor.
        setRowHeight(ResolutionUtils.scaleSize(getRowHeight()));
    }

    private void initCustomCellEditorsAndRenderers() {
        LineStyleSpecifier[] vals = LineStyleSpecifier.values();
        String[] lineSpecifierDisplays = new String[vals.length];
        for (int i=0; i < vals.length; i++) {
            // Each label is the specifier, a space and its description, built in values() order so
            // label i lines up with constant i in the converter.
            lineSpecifierDisplays[i] = vals[i].getSpecifier() + " " + vals[i].getDescription();
        }
        EnumConverter lineEnumConverter =
            new EnumConverter("LineStyleSpecifier",
                              LineStyleSpecifier.class,
                              LineStyleSpecifier.values(),
                              lineSpecifierDisplays);
        // Registered by class, so any column whose model reports LineStyleSpecifier as its class
        // uses this renderer and editor.
        this.setDefaultRenderer(LineStyleSpecifier.class, new EnumCellRenderer(lineEnumConverter));
        this.setDefaultEditor(LineStyleSpecifier.class, new LegacyEnumCellEditor(lineEnumConverter));

        MarkerSpecifier[] markerVals = MarkerSpecifier.values();
        String[] markerSpecifierDisplays = new String[markerVals.length];
        for (int i=0; i < markerVals.length; i++) {
            // Same pairing as for line styles, applied to marker specifiers.
            markerSpecifierDisplays[i] = markerVals[i].getSpecifier() + " " + markerVals[i].getDescription();
        }
        EnumConverter markerEnumConverter =
                new EnumConverter("MarkerSpecifier",
                                  MarkerSpecifier.class,
                                  MarkerSpecifier.values(),
                                  markerSpecifierDisplays);
        this.setDefaultRenderer(MarkerSpecifier.class, new EnumCellRenderer(markerEnumConverter));
        this.setDefaultEditor(MarkerSpecifier.class, new LegacyEnumCellEditor(markerEnumConverter));
    }
}
