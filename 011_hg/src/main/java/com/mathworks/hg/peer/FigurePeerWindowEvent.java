/*
 * Component event with a caller-chosen id that adds only a finished flag, changed solely through
 * setFinished; unlike the mouse and resize events it never coalesces.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.HGSendPollable;

import java.awt.Component;
import java.awt.event.ComponentEvent;

public class FigurePeerWindowEvent extends ComponentEvent implements HGSendPollable {

    public FigurePeerWindowEvent(Component source, int id) {
        super(source, id);
    }
    
    private boolean finished;

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean val) {
        finished = val;
    }

}
