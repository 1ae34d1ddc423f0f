/*
 * Immutable row-and-column pair that identifies a table cell and can serve as a hash key or be
 * sorted. Equality compares both indices. The hash is taken from the "(row,column)" text, so equal
 * cells hash alike. Ordering is by row first, then by column.
 */
package com.mathworks.hg.peer.ui.table;

/**
 * helper class to identify a cell in the table. An index of a cell contains its row index and column index.
 * It can be used as a hash key.
 */
public class CellIndex implements Comparable {
    private int mRow;
    private int mColumn;

    public CellIndex(int row, int column) {
        mRow = row;
        mColumn = column;
    }

    public int getRowIndex() {
        return mRow;
    }

    public int getColumnIndex() {
        return mColumn;
    }

    @Override
    public final int hashCode() {
        // Equal cells give the same text, e.g. (2,3) gives "(2,3)", so the hash stays consistent
        // with equals.
        return toString().hashCode();
    }

    @Override
    public final String toString() {
        String r = String.valueOf(mRow);
        String c = String.valueOf(mColumn);
        return "(" + r + "," + c + ")";
    }

    @Override
    public final boolean equals(Object o) {
        if (!(o instanceof CellIndex)) {
            return false;
        }
        CellIndex cell = (CellIndex) o;
        return ((mRow == cell.mRow) && (mColumn == cell.mColumn));
    }

    public final int compareTo(Object o) {
        CellIndex cell = (CellIndex) o;
        if (this.equals(cell)) {
            return 0;
        }
        // Row-major order: (1,9) sorts before (2,0), and (2,1) before (2,4); an argument that is
        // not a CellIndex fails the cast.
        return ((mRow == cell.mRow) ? ((mColumn < cell.mColumn) ? -1 : 1)
                : ((mRow < cell.mRow) ? -1 : 1));
    }

    private static final String trimString(String s) {
        if (s == null) {
            return null;
        }
        int left = s.indexOf("(");
        int right = s.indexOf(")");
        if ((left == -1) || (right == -1)) {
            return s;
        }
        return s.substring(left + 1, right);
    }


}
