/*
 * Carries a figure frame event through the FigureNotification chain, holding a type code and, for
 * resize events only, the component that changed; toString renders both for diagnostics.
 */
package com.mathworks.hg.peer;

import java.awt.Component;

public class FigureFrameNotification extends FigureNotification {

    Component fComponent = null;

    // Component Tokens
    static public final int FRAME_NOOP = 0;

    static public final int FRAME_RESIZED = 1;
    
    /**
     * Any type other than FRAME_RESIZED becomes FRAME_NOOP with a null component, so passing 7
     * gives type 0 and getComponent() returns null.
     */
    public FigureFrameNotification( int inType, Component inComponent ) {
        fType = FigureFrameNotification.FRAME_NOOP;
        
        if (inType == FRAME_RESIZED) {
            fType = inType;
            fComponent = inComponent;
        }
    }

    public Component getComponent() {
        return fComponent;
    }
    
    public String toString() {
        StringBuffer tmpStringBuffer = new StringBuffer();
        tmpStringBuffer.append( this.getClass().getName() + " {");
        tmpStringBuffer.append(" Type: ");
        tmpStringBuffer.append(fType);
        tmpStringBuffer.append(", Component: ");
        tmpStringBuffer.append(fComponent);
        tmpStringBuffer.append( " }" );
        return tmpStringBuffer.toString();
    }

}
