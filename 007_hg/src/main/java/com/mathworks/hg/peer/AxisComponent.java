package com.mathworks.hg.peer;

import java.awt.Graphics;

/**
 * This interface is implemented by all the native components that we use in our 
 * image window containers. (OpenGL, ActiveX, etc...) This way easy access to the 
 * native components is achieved and only the required detials of a the components
 * are being made available/accessible.
 */
public interface AxisComponent {

    /**
     * Important to obatin the MATLAB controlled graphics context as this is the 
     * only safe way to draw native components.
     * @return Graphics context for java drawing controlled by MATLAB.
     */
    public Graphics getUIJGraphics();
    
    
    /**
     * @return Native window handle of the underlying native component. 
     */
    public long getNativeWindowHandle();
    
    /**
     * Sets the native window handle for the native component.
     * @param hwnd -Native window handle of the underlying native component.
     */
    public void setNativeWindowHandle(long hwnd);
    
    /**
     * Only called if window exposure requires repainting the component.
     * @param g Graphics context for java drawing controlled by MATLAB.
     */
    public void paintCallback(final Graphics g);
}
