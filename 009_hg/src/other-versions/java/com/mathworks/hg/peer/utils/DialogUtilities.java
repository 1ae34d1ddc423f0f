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

public class DialogUtilities {

    /**
     * One frame shared by all callers and never disposed, so every call returns the same object.
     */
    private static Frame sPersistentDialogFrame = null;

    /**
     * Must run on the event-dispatch thread; returns null when no focused window is showing.
     */
    private static Rectangle getParentFrameBounds() {
        assert EventQueue.isDispatchThread();

        final Component focusedWindow = getFocusedWindow();
        if (focusedWindow == null) {
            return null;
        } else {
            final Rectangle rectangle = focusedWindow.getBounds();
            return rectangle;
        }
    }

    private static Component getFocusedWindow() {
        assert EventQueue.isDispatchThread();

        final Window focusedWindow = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();
        // A focused window that is not showing gives no usable bounds.
        if (focusedWindow != null && focusedWindow.isShowing()) {
            return focusedWindow;
        } else {
            return null;
        }
    }

    /**
     * Returns a cached, hidden frame to be used as a dialog parent.
     * The frame is placed over the currently focused window, or centered
     * on the screen if no focused window is showing.
     */
    public static Frame createParentWindow() {
        // Since this call requires information from the GUI
        // we want to make sure we are on the event-dispatch thread.
        final AWTUtilities.InvocationRunnable runnable = new AWTUtilities.InvocationRunnable() {
            public Object runWithOutput() {
                final Rectangle rectangle = getParentFrameBounds();
                if (sPersistentDialogFrame == null) {
                    sPersistentDialogFrame = new MJFrame();
                }
                // make sure the frame is hidden.
                sPersistentDialogFrame.setVisible(false);

                // place the frame over the focused window, or center it on screen.
                sPersistentDialogFrame.pack();
                if (rectangle == null) {
                    WindowUtils.centerWindowOnScreen(sPersistentDialogFrame);
                } else {
                    sPersistentDialogFrame.setBounds(rectangle);
                }

                // On Windows a native window handle is expected to exist once the frame has been
                // packed.
                if (PlatformInfo.isWindows()) {
                    assert NativeJava.hWndFromWindow(sPersistentDialogFrame) != 0;
                }
                return sPersistentDialogFrame;
            }
        };
        Frame frame;
        // Runs directly on the event-dispatch thread, since waiting for it from itself would never
        // finish.
        if (SwingUtilities.isEventDispatchThread()) {
            frame = (Frame)runnable.runWithOutput();
        } else {
            try {
                frame = (Frame)AWTUtilities.invokeAndWait(runnable);
            } catch (Throwable t) {
                frame = null;
            }
        }

        assert frame != null;
        return frame;
    }
}
