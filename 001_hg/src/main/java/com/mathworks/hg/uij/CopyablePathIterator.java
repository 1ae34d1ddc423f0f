package com.mathworks.hg.uij;

import java.awt.geom.PathIterator;

/**
 * An interface for an PathIterator that can recreate copies of itself.
 * Useful for e.g. printing.
 *
 */
public interface CopyablePathIterator extends PathIterator {
    /**
     * Each call must return a fresh iterator at the start of the path, because IteratorShape asks
     * for one on every query.
     */
    public CopyablePathIterator createIterator();
}
