package com.mathworks.hg.peer;

/** 
 * Class encapsulating a notification for a JavaComponentNotification.
 */
public class JavaComponentNotification extends FigureNotification {
    private int fMargin = 0;
    private int fType = 0;
    
    /**
     * Constructor.
     * @param hasMargin whether a margin is associated with this notification.
     * @param type the type of component event that occurred.
     * @param margin the margin that this notification was fired with; used
     *               only when hasMargin is true.
     */
    public JavaComponentNotification(boolean hasMargin, int type, int margin) {
        
        // The margin is forced to 0 when hasMargin is false, so getMargin cannot tell "no margin"
        // apart from a margin of zero.
        fMargin = hasMargin ? margin : 0;
        fType = type;
    }
    
    /**
     * Gets the margin that this notification was created with.
     * @return margin that this notification was created with.
     */
    public int getMargin() {
        return fMargin;
    }
    
    /**
     * Gets the type of component event that occurred.
     * @return the type of component event that occurred.
     */
    public int getType() {
        return fType;
    }
}
