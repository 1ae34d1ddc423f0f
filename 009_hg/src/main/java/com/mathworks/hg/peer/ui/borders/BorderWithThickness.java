/*
 * Lets callers ask a border how wide its painted edge is.
 */
package com.mathworks.hg.peer.ui.borders;

public interface BorderWithThickness {
    int getThickness();
}
