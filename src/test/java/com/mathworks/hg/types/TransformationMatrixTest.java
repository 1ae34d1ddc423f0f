package com.mathworks.hg.types;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** A 3D transform set from a 4x4 matrix keeps its translation column; a 3x3 one fills the upper-left block. */
class TransformationMatrixTest {

    @Test
    void transform3DKeepsWhatWasSet() {
        double[][] moved = { { 1, 0, 0, 5 }, { 0, 2, 0, 6 }, { 0, 0, 3, 7 }, { 0, 0, 0, 1 } };
        TransformationMatrix m = new TransformationMatrix();
        // A 4x4 matrix is kept whole, translation column (5, 6, 7) included.
        m.setTransform3D(moved);
        assertArrayEquals(moved, m.getTransform3D());

        // A 3x3 matrix fills the upper-left block and resets the rest to identity. The earlier
        // translation is gone.
        m.setTransform3D(new double[][] { { 2, 0, 0 }, { 0, 2, 0 }, { 0, 0, 2 } });
        assertArrayEquals(new double[][] { { 2, 0, 0, 0 }, { 0, 2, 0, 0 }, { 0, 0, 2, 0 }, { 0, 0, 0, 1 } }, m.getTransform3D());
    }
}
