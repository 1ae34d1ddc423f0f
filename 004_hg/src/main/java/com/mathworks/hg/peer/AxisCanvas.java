/*
 * A heavyweight AWT canvas whose drawing is done by native paint code, and which tracks a native
 * window handle through its life: 0 before it is shown, -1 from addNotify until native code stores
 * a real handle through setNativeWindowHandle, and 0 again after removeNotify. getGraphics hands
 * out a wrapper that ignores clearRect, and update skips the usual background fill, so AWT's own
 * clearing does not wipe out the native drawing.
 */
package com.mathworks.hg.peer;

import com.mathworks.util.PlatformInfo;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.DebugGraphics;

import sun.awt.AWTAccessor;

public class AxisCanvas extends Canvas implements AxisComponent
{
    private long fNativeWindowHandle = 0;
    private GraphicsConfiguration fOriginalGraphicsConfiguration = null;

    public AxisCanvas(GraphicsConfiguration gc)
    {
        super(gc);
        fOriginalGraphicsConfiguration = gc;
    }
    
    public AxisCanvas()
    {
        this(null);
    }

    public long getNativeWindowHandle()
    {
        return fNativeWindowHandle;
    }
    
    public void setNativeWindowHandle(long handle)
    {
        fNativeWindowHandle = handle;
    }
    
    public boolean isNativeWindowHandleValid()
    {
        // Both 0 (not shown) and -1 (added but not yet filled in) count as invalid; any other
        // value is treated as a handle.
        return (fNativeWindowHandle != 0 && fNativeWindowHandle != -1);
    }

    public Graphics getUIJGraphics()
    {
        // Gives the superclass graphics directly, without the clearRect-ignoring wrapper that
        // getGraphics returns.
        return super.getGraphics();
    }

    public Graphics getGraphics()
    {
        HGDebugGraphics debugComp;
        
        debugComp = new HGDebugGraphics( super.getGraphics() );
        debugComp.setDebugOptions( DebugGraphics.NONE_OPTION );
        return debugComp;
    }

    public void update(Graphics g)
    {
        // Calls paint directly instead of Canvas.update, which would first fill the whole area
        // with the background color.
        paint(g);
    }

    public native void paint(Graphics g);

    private native void updateCanvasWindow();

    class HGDebugGraphics extends DebugGraphics
    {
        /**
         * Never set to true here, so clearRect calls never reach the wrapped graphics.
         */
        private boolean fClearRect = false; // bypass clearRect
        
        public HGDebugGraphics( Graphics graphics )
        {
            super(graphics);
        }
        
        public void clearRect(int x, int y, int width, int height) {
            if (fClearRect) {
                super.clearRect(x, y, width, height);
            } else if (getDebugOptions() != 0 
                    && getDebugOptions() != DebugGraphics.NONE_OPTION ) {
                Rectangle r = new Rectangle( x, y, width, height );    
                System.out.println("NOT Clearing rect: " + r);
            }
        }

    }

    public void paintCallback(Graphics g) {}
    
    /**
     * Adds the component to the containing parent.
     */
    public void addNotify()
    {
        super.addNotify(); // calls createPeer()

        // Reset the native window handle.
        fNativeWindowHandle = -1;
        
        if (PlatformInfo.isWindows())
        {
            updateCanvasWindow();
        }
        if (PlatformInfo.isLinux())
        {
            if (fOriginalGraphicsConfiguration != null)
            {
                GraphicsConfiguration gcConfig = getGraphicsConfiguration();
                // If the peer ended up with a different configuration from the one passed to the
                // constructor, the original is pushed back onto the parent through the AWT
                // accessor. A canvas built with null skips this step.
                if (gcConfig != null && gcConfig != fOriginalGraphicsConfiguration)
                {
                    AWTAccessor.getComponentAccessor().setGraphicsConfiguration(
                        getParent() ,
                        fOriginalGraphicsConfiguration);
                }
            }
        }
    }

    /** 
     * Removes the component from its parent. 
     */
    public void removeNotify()
    {
        // Reset the native window handle. 
        fNativeWindowHandle = 0;
        
        super.removeNotify();
    }
}
