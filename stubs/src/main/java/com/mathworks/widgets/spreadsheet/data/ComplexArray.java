/* Stand-in for the maker's spreadsheet library class (not available): a matrix of complex numbers shown in one table cell ("[]" when empty). Only the members the parts call. */
package com.mathworks.widgets.spreadsheet.data;

public class ComplexArray {

    private final double[] fReal;
    private final double[] fImag;
    private final int fRows;
    private final int fColumns;

    /** Values in column order; imag may be null for a real matrix. */
    public ComplexArray(double[] real, double[] imag, int rows, int columns) {
        fReal = real;
        fImag = imag;
        fRows = rows;
        fColumns = columns;
    }

    public ComplexScalar get(int row, int column) {
        int index = column * fRows + row;
        return new ComplexScalar(fReal[index], fImag == null ? 0 : fImag[index]);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("[");
        for (int row = 0; row < fRows; row++) {
            if (row > 0) {
                text.append("; ");
            }
            for (int column = 0; column < fColumns; column++) {
                if (column > 0) {
                    text.append(' ');
                }
                text.append(get(row, column));
            }
        }
        return text.append(']').toString();
    }
}
