package com.mathworks.hg.peer.utils;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.WindowUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.SwingUtilities;

/**
 * Static helpers for building and disposing of an invisible frame that parents dialogs and file
 * choosers.
 */
public class DialogUtilities {

    private static Rectangle getParentFrameBounds() {
        assert EventQueue.isDispatchThread();
        final Component focusedWindow = getFocusedWindow();
        if ( focusedWindow == null ) {
            return null;
        }
        return focusedWindow.getBounds();
    }

    /**
     * Returns null when nothing has focus or the focused window is not showing, so callers fall
     * back to centering.
     */
    private static Component getFocusedWindow() {
        assert EventQueue.isDispatchThread();
        final Window focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        if ( focusedWindow != null && focusedWindow.isShowing() ) {
            return focusedWindow;
        }
        return null;
    }

    // Creates and returns a frame to be used as the parent of a window, such as a dialog, or
    // a file chooser.
    // The frame will take on the size of the current focused window on the EDT, but will not itself
    // be visible.
    public static Frame createParentWindow() {
        final AWTUtilities.InvocationRunnable runner = new AWTUtilities.InvocationRunnable() {
            public Object runWithOutput() {
                final Rectangle bounds = getParentFrameBounds();
                // Create a new frame at the focused window's location, or centered on screen
                // if no window has focus.
                final Frame parentWindow = new MJFrame();
                // The frame stays hidden but is packed so it has a native peer before it is sized
                // and positioned.
                parentWindow.setVisible(false);
                parentWindow.pack();
                if ( bounds == null ) {
                    WindowUtils.centerWindowOnScreen(parentWindow);
                } else {
                    parentWindow.setBounds(bounds);
                }
                if ( PlatformInfo.isWindows() ) {
                    // The frame must have a native hWnd so that the dialog can be its
                    // direct child.
                    assert NativeJava.hWndFromWindow(parentWindow) != 0;
                }
                return parentWindow;
            }
        };

        Frame frame = null;
        // Runs inline on the EDT; from any other thread the work is done synchronously on the EDT,
        // because Swing components must be built there.
        if ( SwingUtilities.isEventDispatchThread() ) {
            frame = (Frame)runner.runWithOutput();
        } else {
            try {
                // Any failure inside invokeAndWait is swallowed and leaves frame null, so callers
                // can receive null when assertions are off.
                frame = (Frame)AWTUtilities.invokeAndWait(runner);
            } catch ( Throwable e ) {
            }
        }
        assert frame != null;

        return frame;
    }

    /**
     * Must be called on the EDT; parentWindow must not be null.
     */
    public static void destroyParentWindow(Frame parentWindow) {
        assert SwingUtilities.isEventDispatchThread();
        parentWindow.dispose();
    }

}
