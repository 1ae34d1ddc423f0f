/*
 * Holds a 4x4 homogeneous transform and converts between it and 4x4, 3x3 or 2x2 arrays. The 3D
 * setter copies a 3x3 or 4x4 array over an identity base. The 2D setter and getter map the 2D
 * homogeneous row and column to index 3 of the 4x4 and skip index 2, so a 3x3 value set with
 * setTransform2D reads back unchanged from getTransform2D.
 */
package com.mathworks.hg.types;

public class TransformationMatrix {
    private double[][] fMatrix = null;

    public TransformationMatrix() {
        fMatrix = getIdentityTransformationMatrix();
    }

    /**
     * Any shape other than 4x4 is copied over an identity base, trimmed to 4x4, and an empty array
     * yields the identity. A 4x4 array is kept by reference, so later edits to that array change
     * this matrix.
     */
    public TransformationMatrix(double[][] _matrix) {
        if ((_matrix.length != 4) || (_matrix[0].length != 4)) {
            fMatrix = getIdentityTransformationMatrix();
            for (int i = 0; i < 4 && i < _matrix.length; i++) {
                for (int j = 0; j < 4 && j < _matrix[0].length; j++) {
                    fMatrix[i][j] = _matrix[i][j];
                }
            }
        }
        else {
            fMatrix = _matrix;
        }
    }

    public static final double[][] getIdentityTransformationMatrix() {
        double[][] result = { { 1, 0, 0, 0 }, { 0, 1, 0, 0 }, { 0, 0, 1, 0 }, { 0, 0, 0, 1 } };
        return result;
    }

    public void setTransform3D(double[][] _matrix) {
        if ((_matrix.length == 4 && _matrix[0].length == 4)
                || (_matrix.length == 3 && _matrix[0].length == 3)) {
            // A 3x3 input fills the upper-left block; row 3 and column 3 then stay identity.
            fMatrix = getIdentityTransformationMatrix();
            for (int i = 0; i < 4 && i < _matrix.length; i++) {
                for (int j = 0; j < 4 && j < _matrix[0].length; j++) {
                    fMatrix[i][j] = _matrix[i][j];
                }
            }
        }
        else {
            throw new IllegalArgumentException("3D matrixation matrix must be a 4x4 double array.");
        }
    }

    /**
     * Returns the internal array itself, not a copy, so edits to the result change this matrix.
     */
    public double[][] getTransform3D() {
        return fMatrix;
    }

    public void setTransform2D(double[][] _matrix) {
        if ((_matrix.length == 3 && _matrix[0].length == 3)
                || (_matrix.length == 2 && _matrix[0].length == 2)) {
            fMatrix = getIdentityTransformationMatrix();
            for (int i = 0; i < 2 && i < _matrix.length; i++) {
                for (int j = 0; j < 2 && j < _matrix[0].length; j++) {
                    fMatrix[i][j] = _matrix[i][j];
                }
            }
            // For example, the translation {{1,0,tx},{0,1,ty},{0,0,1}} puts tx at [0][3] and ty at
            // [1][3], and leaves row and column 2 as identity.
            if (_matrix.length == 3 && _matrix[0].length == 3) {
                fMatrix[0][3] = _matrix[0][2];
                fMatrix[1][3] = _matrix[1][2];
                fMatrix[3][0] = _matrix[2][0];
                fMatrix[3][1] = _matrix[2][1];
                fMatrix[3][3] = _matrix[2][2];
            }
        }
        else {
            throw new IllegalArgumentException("2D matrixation matrix must be a 3x3 double array.");
        }
    }

    public double[][] getTransform2D() {
        double[][] result = {
                { fMatrix[0][0], fMatrix[0][1], fMatrix[0][3] }, { fMatrix[1][0], fMatrix[1][1], fMatrix[1][3] },
                { fMatrix[3][0], fMatrix[3][1], fMatrix[3][3]
                }
        };
        return result;
    }

    public static void main(String[] args) {
    }
}
