/* Stand-in for the maker's spreadsheet library class (not available): a complex number shown in a table cell. Only the members the parts call. */
package com.mathworks.widgets.spreadsheet.data;

public class ComplexScalar {

    private final double fReal;
    private final double fImag;

    public ComplexScalar(double real, double imag) {
        fReal = real;
        fImag = imag;
    }

    public double getReal() {
        return fReal;
    }

    public double getImag() {
        return fImag;
    }

    @Override
    public String toString() {
        return fReal + (fImag < 0 || (fImag == 0 && 1 / fImag < 0) ? " - " : " + ") + Math.abs(fImag) + "i";
    }
}
