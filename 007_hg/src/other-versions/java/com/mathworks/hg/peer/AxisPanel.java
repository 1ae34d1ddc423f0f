package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Lightweight axis host; the native handle is that of the enclosing window, looked up lazily at
 * paint time.
 */
public class AxisPanel extends JPanel implements AxisComponent {

    private long fNativeWindowHandle = 0;

    private Component fHeavy = null;

    public AxisPanel() {
        super();
        if (Matlab.isMatlabAvailable()) // MATLAB is running
            System.loadLibrary("nativehg");
    }

    /**
     * Reparenting may change the enclosing window, so the handle is invalidated and looked up
     * again on the next paint.
     */
    public void addNotify() {
        super.addNotify();
        // reset the heavyweight so that we get renoticed for
        // heavyweight ancestry change
        fNativeWindowHandle = -1;
        fHeavy = null;
    }

    public Graphics getUIJGraphics() {
        return super.getGraphics();
    }

    /**
     * @return Native window handle of the underlying native component.
     */
    public long getNativeWindowHandle() {
        return fNativeWindowHandle;
    }

    /** Looks up the native window handle if it is not known yet, then paints. */
    public void paint(Graphics g) {
        // 0 and -1 both mean unresolved; the lookup repeats on every paint until a real handle is
        // found.
        if (fNativeWindowHandle == 0 || fNativeWindowHandle == -1) {
            fHeavy = SwingUtilities.windowForComponent(this);
            fNativeWindowHandle = findNativeWindowHandle(fHeavy);
        }
        paintCallback(g);
    }

    public native long findNativeWindowHandle(Component heavy);

    /**
     * Sets the native window handle for the native component.
     * 
     * @param hwnd -Native window handle of the underlying native component.
     */
    public void setNativeWindowHandle(long hwnd) {
        fNativeWindowHandle = hwnd;
    }

    /**
     * Only called if window exposure requires repainting the component.
     * 
     * @param g
     *            Graphics context for java drawing controlled by MATLAB.
     */
    public void paintCallback(final Graphics g) {
        // Subclass should implement this method
        Thread.dumpStack();
    }

}
