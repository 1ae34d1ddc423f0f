package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;

/**
 * Provide a lightweight axis component.
 */

public class AxisPanelBase extends JPanel implements AxisComponent, FigureComponent
{
    // Represent the native window handle of the heavy-weight owner
    private long fNativeWindowHandle = 0;
    private Component fHeavy = null;

    /**
     * No native library is loaded, so no handle lookup is possible.
     */
    public AxisPanelBase()
    {
        // Do nothing, class for base class use only
    }

    public void addNotify()
    {
        super.addNotify();

        fNativeWindowHandle = -1L;
        fHeavy = null;
    }

    public Graphics getUIJGraphics()
    {
        return super.getGraphics();
    }

    public long getNativeWindowHandle()
    {
        return fNativeWindowHandle;
    }

    public void paint(Graphics g)
    {
        // Any stored value other than 0 or -1 stops this branch until addNotify resets the handle.
        if(fNativeWindowHandle == 0 || fNativeWindowHandle == -1L)
        {
            // No native lookup here; use a placeholder handle
            fNativeWindowHandle  = 0x01;
        }
        paintCallback(g);
    }

    public void setNativeWindowHandle(long nativeWindowHandle)
    {
        fNativeWindowHandle = nativeWindowHandle;
    }

    /**
     * Subclasses must override this; the stack dump shows which paint reached the default.
     */
    public void paintCallback(Graphics g)
    {
        Thread.dumpStack();
    }

    /**
     * Get the component used as renderer.
     *
     * @return this panel
     */
    public Component getComponent()
    {
        return this;
    }

    public boolean isComponentLightweight()
    {
        return true;
    }

}
