package com.mathworks.hg.types.linestyleeditor;

import javax.swing.Action;

/**
* No-operation Fader for non-animated actions (the onStop action is called immediately).
*/
class NoOpFader implements IFader {

    private final Action onStopAction;

    NoOpFader(Action onStopAction) {
        this.onStopAction = onStopAction;
    }

    /**
     * The stop action runs at once on the calling thread with a null event; a null action does
     * nothing.
     */
    public void start() {
        if (onStopAction != null) {
            onStopAction.actionPerformed(null);
        }
    }
}
