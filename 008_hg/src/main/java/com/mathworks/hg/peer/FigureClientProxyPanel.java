/*
 * Keeps a figure's client area showing a frozen picture while painting is disabled. Turning
 * painting off captures a snapshot of the panel and switches the client proxy to the
 * print-disabled show state. While painting is off, paint draws that snapshot instead of the
 * children. Turning painting back on drops the snapshot and switches the proxy back to the enabled
 * state. setPaintDisabledTarget must be called before disabling, and the toggle must run on the
 * event dispatch thread.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.BufferedImageGrabber;
import com.mathworks.hg.util.OutputHelperProcessingException;
import com.mathworks.mwswing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;

public class FigureClientProxyPanel extends MJPanel implements PaintDisabled.PaintDisabledTargetHandler, PaintDisabled.PaintDisabledHandler {
    private BufferedImage fBufferedImage;
    private boolean fPaintDisabled = false;
    private Component fPaintDisabledTarget = null;
	private FigureClientProxy fFigureClientProxy = null;

    public FigureClientProxyPanel(LayoutManager layout, FigureClientProxy figClientProxy) {
        super(layout);
		fFigureClientProxy = figClientProxy;
    }

    public void setPaintDisabledTarget(Component target) {
        fPaintDisabledTarget = target;
    }

    public boolean isPaintDisabled() {
        return fPaintDisabled;
    }
	
	protected void addImpl(Component component, Object constraints, int index) {
		// These checks cover only children added with the CENTER constraint and run only when
		// assertions are enabled; other children are added unchecked.
		if (constraints != null && constraints.equals(BorderLayout.CENTER)){
			assert (component instanceof HeavyweightLightweightContainerFactory.FigurePanelContainerLight) 
				: "Expected the center component to be a FigurePanelContainerLight";
				
			assert (((HeavyweightLightweightContainerFactory.FigurePanelContainerLight)component).isTopLayer()) 
				: "Expected the center component to be a FigurePanelContainerLight and isTopLayer to be true";
		}
		super.addImpl(component, constraints, index);
	}
    
    public void setPaintDisabled(boolean paintDisabled) throws OutputHelperProcessingException {
        assert EventQueue.isDispatchThread() : "Must call setPaintEnabled from the EDT";

        assert paintDisabled || (fPaintDisabledTarget != null) : "Must call setPaintEnabledTarget before disabling paint";

        // Work is done only when the flag actually changes, so repeating the current value just
        // rewrites the flag.
        if (!paintDisabled && fPaintDisabled){
            // Restore native peer
            fBufferedImage = null;
            if(fFigureClientProxy != null) {
                fFigureClientProxy.swapShowHandler(ShowClientState.SHOW_ENABLED, this, fPaintDisabledTarget);
            }
        } 
		
        if (paintDisabled && !fPaintDisabled){
            // Capture the image
			// only if the panel is actually being displayed
			if(isDisplayable() && isVisible()&& getWidth()>0 && getHeight() >0){
				fBufferedImage = BufferedImageGrabber.captureImage(this);
			} 

            if(fFigureClientProxy != null){
                fFigureClientProxy.swapShowHandler(ShowClientState.SHOW_DISABLED_FOR_PRINT, this, fPaintDisabledTarget); 
            }
        } 

        // Set the flag
        fPaintDisabled = paintDisabled;
    }

    public void paint(Graphics g) {
        if (fPaintDisabled) {
            // Use the buffered image if necessary
            if (fBufferedImage != null) {
                // The snapshot is drawn at the origin at its captured size and is not rescaled if
                // the panel has been resized since the capture.
                g.drawImage(fBufferedImage, 0, 0, fBufferedImage.getWidth(), fBufferedImage.getHeight(), null);
            }
        } else {
            super.paint(g);
        }
    }
}
