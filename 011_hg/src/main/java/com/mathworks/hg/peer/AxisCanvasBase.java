package com.mathworks.hg.peer;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;

import javax.swing.DebugGraphics;

/**
 * Provide a heavy-weight axis component.
 */

public class AxisCanvasBase extends Canvas implements AxisComponent, FigureComponent
{
    // Represent the native window handle of the heavy-weight owner
    private long fNativeWindowHandle = 0;

    /**
     * Create a AxisCanvasBase component with the given graphics configuration
     */
    public AxisCanvasBase(GraphicsConfiguration gc)
    {
        // The no-argument constructor passes a null configuration here.
        super(gc);
    }

    public AxisCanvasBase()
    {
        this(null);
    }

    public long getNativeWindowHandle()
    {
        return fNativeWindowHandle;
    }

    public void setNativeWindowHandle(long nativeWindowHandle)
    {
        fNativeWindowHandle = nativeWindowHandle;
    }

    /**
     * Returns the unwrapped Graphics, bypassing the debug wrapper that getGraphics adds.
     */
    public Graphics getUIJGraphics()
    {
        return super.getGraphics();
    }

    /**
     * The wrapper drops clearRect calls while its fClearRect flag is false, so drawing through it
     * never erases the background.
     */
    public Graphics getGraphics()
    {
        HGDebugGraphics g = new HGDebugGraphics(super.getGraphics());
        g.setDebugOptions(DebugGraphics.NONE_OPTION);
        return g;
    }


    /**
     * Repaints therefore do not clear the canvas and do not forward to paint.
     */
    public void update(Graphics g)
    {
        // Intentionally empty: skip the default clear-and-paint
    }

    public void paintCallback(Graphics g)
    {
        // Override this method in sub class to paint something onto the
        // given Graphics.
        System.out.println("Paint callback not implemented");
    }

    public void addNotify()
    {
        super.addNotify();

        // -1 means a peer now exists but no native handle has been set yet. 0 means there is no
        // peer.
        fNativeWindowHandle = -1L;
    }

    private native boolean preDestroyHook();

    public void removeNotify()
    {
        // Let native code release its resources before the peer is destroyed.
        preDestroyHook();

        super.removeNotify();

        // Cleared only after the peer is gone, so preDestroyHook still sees the old handle.
        fNativeWindowHandle = 0;
    }

    /**
     * Graphics wrapper whose clearRect is switched off unless fClearRect is set.
     */
    class HGDebugGraphics extends DebugGraphics
    {
        private boolean fClearRect = false;

        public HGDebugGraphics(Graphics g)
        {
            super(g);
        }

        public void clearRect(int x, int y, int width, int height)
        {
            if (fClearRect)
            {
                super.clearRect(x, y, width, height);
            }
            else
            {
                // Silent by default, because getGraphics sets NONE_OPTION.
                if(getDebugOptions() != 0 && getDebugOptions() != DebugGraphics.NONE_OPTION)
                {
                    System.out.println("NOT Clearing rect: " + new Rectangle(x, y, width, height));
                }
            }
        }
    }

    /**
     * Get the component used as renderer.
     *
     * @return this canvas
     */
    public Component getComponent()
    {
        return this;
    }

    public boolean isComponentLightweight()
    {
        return false;
    }

}
