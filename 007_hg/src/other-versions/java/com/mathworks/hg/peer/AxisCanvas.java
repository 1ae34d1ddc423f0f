/*
 * A heavyweight canvas that hands painting to native code and tracks the native window handle
 * across peer creation and removal. The handle is 0 before addNotify and -1 after it, until
 * setNativeWindowHandle stores a real value. It goes back to 0 after removeNotify, and
 * isNativeWindowHandleValid rejects both markers.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;
import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.DebugGraphics;

public class AxisCanvas extends Canvas implements AxisComponent {

    private long fNativeWindowHandle = 0;

    public AxisCanvas(GraphicsConfiguration gc) {
        super(gc);
        // The native library is loaded only when MATLAB is running; the native paint and
        // updateCanvasWindow methods depend on it.
        if (Matlab.isMatlabAvailable()) // MATLAB is running
            System.loadLibrary("nativehg");
    }

    public AxisCanvas() {
        this(null);
    }

    public long getNativeWindowHandle() {
        return fNativeWindowHandle;
    }

    public void setNativeWindowHandle(long hwnd) {
        fNativeWindowHandle = hwnd;
    }

    public boolean isNativeWindowHandleValid() {
        return fNativeWindowHandle != 0 && fNativeWindowHandle != -1;
    }

    public Graphics getUIJGraphics() {
        return super.getGraphics();
    }

    public Graphics getGraphics() {
        // Callers of getGraphics get a wrapper that drops clearRect calls, while getUIJGraphics
        // returns the plain context.
        HGDebugGraphics hgGraphics = new HGDebugGraphics(super.getGraphics());
        hgGraphics.setDebugOptions(DebugGraphics.NONE_OPTION);
        return hgGraphics;
    }

    public void update(Graphics g) {
        // Skips the default Canvas update, which clears the background before painting, so native
        // drawing is not erased first.
        paint(g);
    }

    public native void paint(Graphics g);

    /**
     * Native hook, called only on Windows after the peer has been created.
     */
    private native void updateCanvasWindow();

    public void paintCallback(Graphics g) {
        System.out.println("Paint callback not implemented");
    }

    public void addNotify() {
        super.addNotify();
        fNativeWindowHandle = -1;
        // updateCanvasWindow runs only on Windows, after super.addNotify has created the peer.
        if (PlatformInfo.isWindows()) {
            updateCanvasWindow();
        }
    }

    public void removeNotify() {
        fNativeWindowHandle = 0;
        super.removeNotify();
    }
    
    class HGDebugGraphics extends DebugGraphics {
        private boolean fClearRect = false;
        
        public HGDebugGraphics(Graphics graphics) {
            super(graphics);
        }
        
        public void clearRect(int x, int y, int width, int height) {
            // fClearRect starts false and nothing here sets it, so clears are dropped. The skipped
            // rectangle is printed only when debug options other than 0 and NONE_OPTION are set.
            if (fClearRect) {
                super.clearRect(x, y, width, height);
            } else if (getDebugOptions() != 0 && getDebugOptions() != DebugGraphics.NONE_OPTION) {
                System.out.println("NOT Clearing rect: " + new Rectangle(x, y, width, height));
            }
        }
        
    }

}
