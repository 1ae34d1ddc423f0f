package com.mathworks.hg.peer;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.DebugGraphics;

/**
 * A canvas base that keeps its native window handle in step with the peer's lifetime and leaves
 * drawing out of AWT's hands. The handle becomes -1 once addNotify has created the peer, stays
 * there until setNativeWindowHandle stores another value, and goes back to 0 after removeNotify.
 */
public class AxisCanvasBase extends Canvas implements AxisComponent {

    private long fNativeWindowHandle = 0;

    public AxisCanvasBase(GraphicsConfiguration gc) {
        super(gc);
    }

    public AxisCanvasBase() {
        this(null);
    }

    public long getNativeWindowHandle() {
        return fNativeWindowHandle;
    }

    public void setNativeWindowHandle(long hwnd) {
        fNativeWindowHandle = hwnd;
    }

    public Graphics getUIJGraphics() {
        return super.getGraphics();
    }

    public Graphics getGraphics() {
        // The wrapper starts with NONE_OPTION, so the dropped clears print nothing.
        HGDebugGraphics hgGraphics = new HGDebugGraphics(super.getGraphics());
        hgGraphics.setDebugOptions(DebugGraphics.NONE_OPTION);
        return hgGraphics;
    }

    /**
     * Empty, so repaint requests neither clear nor draw anything from Java.
     */
    public void update(Graphics g) {
        // do nothing
    }

    public void paintCallback(Graphics g) {
        System.out.println("Paint callback not implemented");
    }

    public void addNotify() {
        super.addNotify();
        fNativeWindowHandle = -1;
    }

    private native boolean preDestroyHook();
    
    public void removeNotify() {
        // The native hook runs while the peer still exists; the handle is reset only after
        // super.removeNotify.
        preDestroyHook();
        super.removeNotify();
        fNativeWindowHandle = 0;
    }
    
    class HGDebugGraphics extends DebugGraphics {
        private boolean fClearRect = false;
        
        public HGDebugGraphics(Graphics graphics) {
            super(graphics);
        }
        
        public void clearRect(int x, int y, int width, int height) {
            // Same clear suppression as in AxisCanvas: clearRect is ignored unless fClearRect is
            // set, and the message prints only with debug options beyond NONE_OPTION.
            if (fClearRect) {
                super.clearRect(x, y, width, height);
            } else if (getDebugOptions() != 0 && getDebugOptions() != DebugGraphics.NONE_OPTION) {
                System.out.println("NOT Clearing rect: " + new Rectangle(x, y, width, height));
            }
        }
        
    }

}
