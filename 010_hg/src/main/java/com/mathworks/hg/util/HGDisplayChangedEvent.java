/*
 * Event carrying a display snapshot in public fields: system DPI, screen count, primary screen
 * rectangle and bit depth.
 */
package com.mathworks.hg.util;

import java.awt.Rectangle;
import java.util.EventObject;

public class HGDisplayChangedEvent extends EventObject {    
    public int fDPI;
    public int fNumScreens;
    public Rectangle fPrimary;
    public int fScreenDepth;

    public HGDisplayChangedEvent(Object source)
    {
        super(source);
    }
}
