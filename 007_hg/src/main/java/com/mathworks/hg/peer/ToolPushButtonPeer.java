/*
 * Wraps an MJButton as a push-style toolbar button whose look and fixed size come from
 * ToolbarPeer. Initial properties arrive as packed arrays and are unpacked twice: once through the
 * pre-setters and once through the setters.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJButton;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class ToolPushButtonPeer extends AbstractToolbuttonPeer {

    MJButton fButton;
     
    public ToolPushButtonPeer() {
        super();
        initializePeer();
    }
    
    /**
     * Runs on the event dispatch thread. Minimum and maximum are both set to the shared preferred
     * tool-button size, so the button keeps that one size inside the toolbar.
     */
    protected AbstractButton createToolbutton() {
        assert SwingUtilities.isEventDispatchThread();
    	fButton = new MJButton();
        ToolbarPeer.configureButton(fButton);
        fButton.setMinimumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        fButton.setMaximumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        return fButton;
    }
    /**
     * ddata holds variable-length flag/value entries. A value is read only when its flag is
     * positive; otherwise the next entry is the next flag. For example, {1, 0, 0, 1, 1} sets
     * enable to false, skips the separator, and sets visible to true.
     */
    protected boolean doPreInitializePeerProperty(double[] ddata, String[] sdata, int[] cdata, int cWidth, int cHeight) {
        int dPos = 0, sPos = 0;

        if (ddata[dPos++] > 0.0)
            doPreSetEnable(ddata[dPos++] != 0.0 ? true : false);
        if (ddata[dPos++] > 0.0)
            doPreSetSeparator(ddata[dPos++] != 0.0 ? true : false);
        doPreSetTooltipString(sdata[sPos++]);
        doPreSetCData(cdata, cWidth, cHeight);
        if (ddata[dPos++] > 0.0)
            doPreSetVisible(ddata[dPos++] != 0.0 ? true : false);

        return true;
    }

    /**
     * Reads the same ddata layout as the pre-step and must stay in step with it, calling the real
     * setters in the same order.
     */
    protected void doInitializePeerProperty(double[] ddata, String[] sdata, int[] cdata, int cWidth, int cHeight) {
        int dPos = 0, sPos = 0;

        if (ddata[dPos++] > 0.0)
            doSetEnable(ddata[dPos++] != 0.0 ? true : false);
        if (ddata[dPos++] > 0.0)
            doSetSeparator(ddata[dPos++] != 0.0 ? true : false);
        doSetTooltipString(sdata[sPos++]);
        doSetCData(cdata, cWidth, cHeight);
        if (ddata[dPos++] > 0.0)
            doSetVisible(ddata[dPos++] != 0.0 ? true : false);
    }
    
    /**
     * Applies the toolbar button configuration again after the superclass has installed the new
     * image data.
     */
    protected void doSetCData(int[] cdata, int cWidth, int cHeight) {

        super.doSetCData(cdata, cWidth, cHeight);  
        ToolbarPeer.configureButton(fButton);
        
    }

}
