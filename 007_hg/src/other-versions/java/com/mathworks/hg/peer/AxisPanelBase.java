package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Variant with no native lookup; a placeholder handle of 1 stands in for a resolved one.
 */
public class AxisPanelBase extends JPanel implements AxisComponent {

    private long fNativeWindowHandle = 0;

    private Component fHeavy = null;

    public AxisPanelBase() {
        super();
    }

    /**
     * Reparenting invalidates the handle so that paint marks it again.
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

    /** Marks the native window handle as set if it is not known yet, then paints. */
    public void paint(Graphics g) {
        // Any value other than 0 or -1 counts as resolved, so 1 only marks that painting has
        // happened since attachment.
        if (fNativeWindowHandle == 0 || fNativeWindowHandle == -1) {
            fNativeWindowHandle = 1;
        }
        paintCallback(g);
    }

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
