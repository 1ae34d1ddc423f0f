/*
 * Picks the fader for a window: with translucency support, as reported by AbstractFader, it
 * returns an InFader or OutFader; otherwise it returns a NoOpFader, and newOutFader passes the
 * stop action on to it.
 */
package com.mathworks.hg.types.linestyleeditor;

import java.awt.Window;

import javax.swing.Action;

class FaderFactory {
    public static IFader newInFader(final Window w) {
        if (!AbstractFader.isTranslucencySupported()) {
            // do nothing
            return new NoOpFader(null);
        } else {
            return new AbstractFader.InFader(w);
        }
    }

    public static IFader newOutFader(final Window w, final Action onStopAction) {
        if (!AbstractFader.isTranslucencySupported()) {
            // do nothing
            return new NoOpFader(onStopAction);
        }
        return new AbstractFader.OutFader(w, onStopAction);
    }
}
