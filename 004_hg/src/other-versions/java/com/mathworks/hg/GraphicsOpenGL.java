/*
 * Static switches for OpenGL rendering. A software-rendering flag can only be turned on by
 * setUseSoftware, and only on Windows. The other methods pass through to read the last GPU memory
 * figure and to set the GLJPanel and y-flip options on the scene server classes.
 */
package com.mathworks.hg;

import com.mathworks.hg.peer.GLEventListenerWithReset;
import com.mathworks.hg.peer.JavaSceneServerGLJPanel;
import com.mathworks.hg.peer.JavaSceneServerOffScreenCanvas;
import com.mathworks.util.PlatformInfo;

/**
 * <p>Method class to handle OpenGL issues</p>
 */
public class GraphicsOpenGL 
{
    private static boolean useSoftware = false;

    private GraphicsOpenGL()
    {
    }

    private static void setUseSoftware() 
    {
        if(PlatformInfo.isWindows())
        {
            useSoftware = true;
        } 
        else
        {
            // On any other platform the flag is left as it was, and the caller's stack is printed
            // to standard error.
            System.err.println("Invalid platform for setUseSoftware");
            Thread.dumpStack();
        }
    }

    public static boolean useSoftware() 
    {
        return useSoftware;
    }

    public static int getAvailableGPUMemory() 
    {
        return GLEventListenerWithReset.getLastAvailableGPUMemory();
    }
    
    public static void setUseGLJPanel(boolean useGLJPanel) 
    {
        JavaSceneServerOffScreenCanvas.setUseGLJPanel(useGLJPanel);
    }
    
    public static void setJOGLDoesYFlip(boolean doesYFlip) 
    {
        JavaSceneServerGLJPanel.setJOGLDoesYFlip(doesYFlip);
    }
}
