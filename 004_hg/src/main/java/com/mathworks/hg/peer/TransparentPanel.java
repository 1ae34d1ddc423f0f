/*
 * A Swing panel meant to stay see-through: the constructor clears opacity and sets an empty mixing
 * cutout shape, and the ignored setOpaque leaves forceOpaque as the way to make it opaque.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJPanel;

import java.awt.Rectangle;

public class TransparentPanel extends MJPanel
{
    private boolean fInitialized = false;
    
    public TransparentPanel()
	{
	    super();
	    
	    super.setOpaque(false);
	    TransparentPanelUtilities.setMixingCutoutShape(this, new Rectangle()); //non-opaque ui controls should under control panel in z-order
	    fInitialized = true;
	}
    
    public void forceOpaque()
    {
        super.setOpaque(true);
    }
    
    public void setOpaque(boolean isOpaque)
    {
    }
}
