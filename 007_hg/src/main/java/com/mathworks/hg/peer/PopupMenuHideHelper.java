package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.IllegalComponentStateException;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;

public class PopupMenuHideHelper
{
    private Graphics g = null;
    private Component axisCanvas = null;

    public PopupMenuHideHelper(){
    }
    
    public void preVisibleChange(Component cd, Component c, boolean b) {
        // Only hiding needs work; showing changes nothing here.
        if(!b)
        {
            // Hiding the popup: prepare a clipped repaint of the area it covered
            axisCanvas = cd;
            
            Rectangle bounds = SwingUtilities.getLocalBounds(axisCanvas);
            Rectangle cBounds = bounds;
            Rectangle clip = c.getBounds();

            try {
                // Map the popup bounds into canvas coordinates; an unshown component throws here.
                Rectangle clipMapped = SwingUtilities.convertRectangle(c, clip, axisCanvas);
                // Only narrow the clip when the mapped area is non-empty
                if ((clipMapped.width > 0) && (clipMapped.height > 0)) {
                    cBounds = bounds.intersection(clipMapped);
                    // Fall back to the full bounds when the intersection is invalid
                    if ((cBounds.width < 0) || (cBounds.height < 0)) {
                        cBounds = bounds;
                    }
                }
            }
            catch(IllegalComponentStateException e) {
                // Keep the full canvas bounds if the conversion fails
            }
            
            g = axisCanvas.getGraphics();
            // The repaint clip is limited to the area under the popup.
            g.setClip(cBounds);
        }
    }
    
    public void postVisibleChange() {
        if(g != null)
        {
            // Uses the Graphics taken in preVisibleChange, so that call with false must come
            // first.
            axisCanvas.paint(g);
        }
    }
}
