/* Stand-in for the maker's window docking desktop class (not available): a frame of the desktop; it can be modal, maximized, minimized and told not to come to the front when shown. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.awt.Frame;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import com.mathworks.mwswing.MJFrame;

public class DTFrame extends MJFrame {

    /** Set while the desktop disposes the frame only to show its client elsewhere for a while. */
    protected boolean fIsTemporaryDispose;

    private boolean fUseToFront = true;
    private boolean fModal;
    private final List<Window> fBlockedWindows = new ArrayList<Window>();

    public DTFrame() {
        super();
    }

    public DTFrame(Desktop desktop, String title) {
        super(title);
    }

    /** Whether showing the frame also brings it to the front. */
    protected void useToFront(boolean toFront) {
        fUseToFront = toFront;
    }

    boolean isUsingToFront() {
        return fUseToFront;
    }

    /** A modal frame blocks input to the other frames while it is showing modal. */
    public void setModal(boolean modal) {
        if (modal == fModal) {
            return;
        }
        fModal = modal;
        if (modal) {
            for (Frame frame : Frame.getFrames()) {
                if (frame != this && frame.isDisplayable() && frame.isEnabled()) {
                    frame.setEnabled(false);
                    fBlockedWindows.add(frame);
                }
            }
        } else {
            for (Window window : fBlockedWindows) {
                window.setEnabled(true);
            }
            fBlockedWindows.clear();
        }
    }

    public void setMaximized(boolean maximized) {
        setExtendedState(maximized ? (getExtendedState() | Frame.MAXIMIZED_BOTH) : (getExtendedState() & ~Frame.MAXIMIZED_BOTH));
    }

    public boolean isMaximized() {
        return (getExtendedState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH;
    }

    public void setMinimized(boolean minimized) {
        setExtendedState(minimized ? (getExtendedState() | Frame.ICONIFIED) : (getExtendedState() & ~Frame.ICONIFIED));
    }

    public boolean isMinimized() {
        return (getExtendedState() & Frame.ICONIFIED) != 0;
    }

    /** The native window handle; only Windows has one, elsewhere 0. */
    public long getHWnd() {
        return 0;
    }

    @Override
    public void dispose() {
        setModal(false);
        super.dispose();
    }
}
