/*
 * Lightweight Swing axis panel that looks up the native handle of its enclosing window on the
 * first paint after being added, then passes drawing to paintCallback. addNotify marks the handle
 * unresolved, so each re-add triggers a fresh lookup.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Graphics;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provide a lightweight axis component.
 */

public class AxisPanel extends JPanel implements AxisComponent, FigureComponent
{
    // Represent the native window handle of the heavy-weight owner
    private long fNativeWindowHandle = 0;
    private Component fHeavy = null;

    public AxisPanel()
    {
        // Loads the library behind findNativeWindowHandle, only when Matlab is available.
        if (Matlab.isMatlabAvailable())
        {
            System.loadLibrary("nativehg");
        }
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
        // Both 0 and -1 mean unresolved; any other handle, such as one set through
        // setNativeWindowHandle, is kept.
        if(fNativeWindowHandle == 0 || fNativeWindowHandle == -1L)
        {
            fHeavy = SwingUtilities.windowForComponent(AxisPanel.this);
            fNativeWindowHandle = findNativeWindowHandle(fHeavy);
        }
        paintCallback(g);
    }

    public native long findNativeWindowHandle(Component heavy);

    public void setNativeWindowHandle(long nativeWindowHandle)
    {
        fNativeWindowHandle = nativeWindowHandle;
    }

    public void paintCallback(Graphics g)
    {
        // By default this only prints a stack trace; subclasses override it to draw.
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
