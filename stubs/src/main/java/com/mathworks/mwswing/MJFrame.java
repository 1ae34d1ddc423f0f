/* Stand-in for the maker's Swing library class (not available): a JFrame with a full-screen state. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class MJFrame extends JFrame {

    private final List<FullScreenListener> fFullScreenListeners = new ArrayList<FullScreenListener>();
    private boolean fFullScreen = false;
    private int fStateBeforeFullScreen = Frame.NORMAL;

    /** Told when a frame enters or leaves full screen. */
    public interface FullScreenListener {
        void fullScreenStateChanged(MJFrame source, boolean fullscreen);
    }

    public MJFrame() {
        super();
    }

    public MJFrame(String title) {
        super(title);
    }

    public void addFullScreenListener(FullScreenListener listener) {
        fFullScreenListeners.add(listener);
    }

    public void removeFullScreenListener(FullScreenListener listener) {
        fFullScreenListeners.remove(listener);
    }

    public boolean isFullScreen() {
        return fFullScreen;
    }

    /** Full screen here is the frame maximized in both directions; the listeners hear each change. */
    public void setFullScreen(boolean fullscreen) {
        if (fullscreen == fFullScreen) {
            return;
        }
        if (fullscreen) {
            fStateBeforeFullScreen = getExtendedState();
            setExtendedState(Frame.MAXIMIZED_BOTH);
        } else {
            setExtendedState(fStateBeforeFullScreen);
        }
        fFullScreen = fullscreen;
        for (FullScreenListener listener : new ArrayList<FullScreenListener>(fFullScreenListeners)) {
            listener.fullScreenStateChanged(this, fullscreen);
        }
    }
}
