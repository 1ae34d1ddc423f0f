/* Stand-in for the maker's Swing library class (not available): a JFrame with a full-screen state. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Frame;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

public class MJFrame extends JFrame {

    private static Insets sResizableInsets;
    private static Insets sNonResizableInsets;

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

    /** Insets of the last realized frame that was (or was not) resizable; null before any. */
    public static synchronized Insets getCachedInsets(boolean resizable) {
        Insets insets = resizable ? sResizableInsets : sNonResizableInsets;
        return insets == null ? null : (Insets) insets.clone();
    }

    /** True when no side of the insets is negative. */
    public static boolean areInsetsPositive(Insets insets) {
        return insets.top >= 0 && insets.left >= 0 && insets.bottom >= 0 && insets.right >= 0;
    }

    /** Keeps the decoration insets the new native frame reports, for getCachedInsets. */
    @Override
    public void addNotify() {
        super.addNotify();
        Insets insets = getInsets();
        if (areInsetsPositive(insets) && insets.top + insets.left + insets.bottom + insets.right > 0) {
            synchronized (MJFrame.class) {
                if (isResizable()) {
                    sResizableInsets = (Insets) insets.clone();
                } else {
                    sNonResizableInsets = (Insets) insets.clone();
                }
            }
        }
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
