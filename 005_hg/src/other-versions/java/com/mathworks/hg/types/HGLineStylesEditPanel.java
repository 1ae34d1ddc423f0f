package com.mathworks.hg.types;

import com.mathworks.mwt.table.Options;
import com.mathworks.mwt.table.Style;
import com.mathworks.util.IntBuffer;

/** an EditPanelWithTable that edits the line styles and markers of a
  HGLineStyles value.

  Each row holds a HGLineStyleEnum and a HGMarkerStyleEnum cell; the
  values are kept in parallel int buffers. */
public class HGLineStylesEditPanel extends EditPanelWithTable {
    /**
     * Line and marker codes per row; index i in both buffers belongs to table row i.
     */
    private IntBuffer fLines = new IntBuffer(15, 20);
    private IntBuffer fMarkers = new IntBuffer(15, 20);
    private static final int LINE_COL = 0;
    private static final int MARKER_COL = 2;
    /**
     * Column 1 carries no data and no header; it is only a narrow 15-pixel column between the two
     * style columns.
     */
    private static final int SEL_COL = 1;
    private static final int NUM_COL = 3;
    public HGLineStylesEditPanel(HGLineStyles initVals) {
        super(10,NUM_COL);
        // shared style applied to every column
        Style s = new Style(256);
        s.setHAlignment(1);
        for(int i=0; i<NUM_COL; i++) {
            getTable().setColumnStyle(i,s);
        }
        getTable().getColumnOptions().setDefaultWidth(120);
        getTable().setColumnWidth(MARKER_COL,50);
        getTable().setColumnWidth(SEL_COL,15);

        ((Options) getTable().getColumnOptions()).setHeaderVisible(true);
        ((Options) getTable().getColumnOptions()).setResizable(false);
        getTable().setColumnHeaderData(LINE_COL, "Line Style"); //$NON-NLS-1$
        getTable().setColumnHeaderData(MARKER_COL, "Marker Style"); //$NON-NLS-1$
        if(initVals != null) {
            int[] x = initVals.getLineStyles();
            if(x != null) {
                for(int j=0; j<x.length; j++) {
                    fLines.append(x[j]);
                }
            }
            x = initVals.getMarkers();
            if(x != null) {
                for(int j=0; j<x.length; j++) {
                    fMarkers.append(x[j]);
                }
            }
        }
        // Input arrays may differ in length; the table gets the longer count, and rows past a
        // shorter array show that enum's default.
        int len = Math.max(fLines.length(),fMarkers.length());
        Object[] data = new Object[NUM_COL];
        // add the data now
        for(int i=0; i<len; i++) {
            // Missing entries are shown but not appended to the buffer until a row is edited,
            // appended, inserted or deleted, so getData returns the original, possibly unequal,
            // lengths until then.
            if(i < fLines.length()) {
                data[LINE_COL] = new HGLineStyleEnum(fLines.getAt(i));
            } else {
                data[LINE_COL] = new HGLineStyleEnum();
            }
            if(i < fMarkers.length()) {
                data[MARKER_COL] = new HGMarkerStyleEnum(fMarkers.getAt(i));
            } else {
                data[MARKER_COL] = new HGMarkerStyleEnum();
            }
            addDataRow(i, data);
        }
    }        // END ctor

    public HGLineStyles getData() {
        // Returns fresh arrays, so later edits in the panel do not change a returned HGLineStyles.
        int[] lines = new int[fLines.length()];
        fLines.copyInto(0, lines.length, lines, 0);
        int[] markers = new int[fMarkers.length()];
        fMarkers.copyInto(0, markers.length, markers, 0);
        return new HGLineStyles(lines,markers);
    }

    /** Appends a row after the last one */
    public void doAppend() {
        // The shorter buffer is first padded to the table rows, so both empty together; a solid
        // line with no marker (code 13) starts a fresh list.
        padToRows(Math.max(fLines.length(),fMarkers.length()));
        if(fLines.length() == 0) {
            fLines.append(0);
            fMarkers.append(13);
        } else {
            // repeat the last line and marker style
            fLines.append(fLines.getAt(fLines.length()-1));
            fMarkers.append(fMarkers.getAt(fMarkers.length()-1));
        }
        
        Object[] data = new Object[NUM_COL];
        data[LINE_COL] = new HGLineStyleEnum(fLines.getAt(fLines.length()-1));
        data[MARKER_COL] = new HGMarkerStyleEnum(fMarkers.getAt(fMarkers.length()-1));
        addDataRow(getLastRowIndex()+1, data);
    }

    /** Inserts a copy of the row at the given index */
    public void doInsert(int insertIndex) {
        // Duplicates the row at insertIndex; the index must be within both buffers, as getAt reads
        // it before the insert, so the shorter one is first padded to the table rows.
        padToRows(Math.max(fLines.length(),fMarkers.length()));
        fLines.insert(insertIndex, fLines.getAt(insertIndex));
        fMarkers.insert(insertIndex, fMarkers.getAt(insertIndex));
        
        Object[] data = new Object[NUM_COL];
        data[LINE_COL] = new HGLineStyleEnum(fLines.getAt(insertIndex));
        data[MARKER_COL] = new HGMarkerStyleEnum(fMarkers.getAt(insertIndex));
        addDataRow(insertIndex, data);
    }

    /** Removes the row at the given index from the buffers */
    public void doDelete(int delIndex) {
        // Only the buffers change here; the table row itself is not removed in this method.
        padToRows(Math.max(fLines.length(),fMarkers.length()));
        fLines.delete(delIndex,delIndex+1);
        fMarkers.delete(delIndex,delIndex+1);
    }

    // callback from cells with values that have changed
    public boolean valueChanged(int row, int col, Object value) {
        // Row indexes the buffers directly, so table rows and buffer entries must stay aligned;
        // other columns are ignored.
        if(col == LINE_COL) {
            while(fLines.length() <= row) {
                fLines.append(new HGLineStyleEnum().getCurrentValue());
            }
            fLines.setAt(row,((HGLineStyleEnum) value).getCurrentValue());
        } else if(col == MARKER_COL) {
            while(fMarkers.length() <= row) {
                fMarkers.append(new HGMarkerStyleEnum().getCurrentValue());
            }
            fMarkers.setAt(row,((HGMarkerStyleEnum) value).getCurrentValue());
        }
        return true;
    }

    private void padToRows(int rows) {
        while(fLines.length() < rows) {
            fLines.append(new HGLineStyleEnum().getCurrentValue());
        }
        while(fMarkers.length() < rows) {
            fMarkers.append(new HGMarkerStyleEnum().getCurrentValue());
        }
    }
}	// END HGLineStylesEditPanel
