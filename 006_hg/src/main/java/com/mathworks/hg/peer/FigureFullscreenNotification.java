package com.mathworks.hg.peer;

import java.awt.Window;

/**
 * Notification that a window entered or left full-screen mode.
 */
public class FigureFullscreenNotification extends FigureNotification {
    
    public static enum EnterExit {
        ENTERED,
        EXITED
    }
    
    /**
     * whether we're entering or exiting fullscreen mode 
     */
    private final EnterExit fEnterExit;
    
    /**
     * the fullscreen window
     */
    private final Window fWindow;
    
    /**
     * Constructor.
     * @param enterExit the state change
     * @param window related window
     */
    public FigureFullscreenNotification(final EnterExit enterExit, final Window window) {
        fEnterExit = enterExit;
        fWindow = window;
    }

    /**
     * @return whether we're entering fullscreen mode
     */
    public boolean isFullscreenModeEntered() {
        // The two checks are exclusive for a non-null state; if the state is null both return
        // false.
        return fEnterExit == EnterExit.ENTERED;
    }
    
    /**
     * @return whether we're exiting fullscreen mode
     */
    public boolean isFullscreenModeExited() {
        return fEnterExit == EnterExit.EXITED;
    }
    
    /**
     * @return the relevant fullscreen window
     */
    public Window getWindow() {
        return fWindow;
    }
    
    public String toString() {
        final StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName() + " Object {");
        sb.append(" EnterExit: ");
        sb.append(fEnterExit);
        sb.append(" Window: ");
        sb.append(fWindow);
        sb.append(" }");
        return sb.toString();   
    }
}
