/*
 * Read-only, opaque variant of MJMultilineText whose constructors default to empty text and
 * wrapping on, and which never takes keyboard focus, so it acts as a static label.
 */
package com.mathworks.hg.peer.utils;

public class MJMultilineLabel extends MJMultilineText {
    public MJMultilineLabel(String text, boolean wrapLines) {
        super(text, wrapLines);
        setEditable(false);
        setOpaque(true);
    }

    public MJMultilineLabel(boolean wrapLines) {
        this("", wrapLines);
    }
    
    public MJMultilineLabel(String text) {
        this (text, true);
    }

    public MJMultilineLabel() {
        this ("", true);
    }

    @Override
    public boolean isFocusable() {
        return false;
    }
}
