/*
 * Makes an MJToggleButton work as a toolbar tool whose selected state can be set through the peer
 * queue. Selection state adds one method id, numbered after the superclass ids. That id is logged
 * through the parent toolbar, and each state change is a pre-step on the calling thread followed
 * by the real change on a queued HGPeerRunnable. Initial properties are unpacked from packed
 * arrays in a fixed order that includes the state.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToggleButton;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class ToolToggleButtonPeer extends AbstractToolbuttonPeer {
    
    MJToggleButton fButton;
    
    // Method indices continue after those of AbstractToolbuttonPeer.
     private static final int sFirstMethodIndex = getLastMethodIndex()+1;
     /**
      * This file adds only one id, so the first and last indices are equal and sLogMessages has
      * exactly one entry.
      */
     protected static final int sSetToolbartoolState  = sFirstMethodIndex;
    private static final int sLastMethodIndex = sSetToolbartoolState;
    private static final String[] sLogMessages = { 
        "setToolbartoolState"        
    };

    public ToolToggleButtonPeer() {
        super();
        initializePeer();
    }
    
    /**
     * Ids in this class's range are looked up at callbackID - sFirstMethodIndex; for example,
     * sFirstMethodIndex gives "setToolbartoolState". Every other id is answered by the superclass.
     */
    public String getUserMethodDescription(int callbackID) {
        String description = null;
        
        if(callbackID >= sFirstMethodIndex && callbackID <= sLastMethodIndex) {
            description = sLogMessages[callbackID - sFirstMethodIndex];
        } else {
            description = super.getUserMethodDescription(callbackID);
        }
        
        return description;
    }
    
    /**
     * Runs on the event dispatch thread. Equal minimum and maximum sizes pin the tool to the
     * shared square tool-button size.
     */
    protected AbstractButton createToolbutton() {
        assert SwingUtilities.isEventDispatchThread();
        
        fButton = new MJToggleButton();

        ToolbarPeer.configureButton(fButton);
        fButton.setMinimumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        fButton.setMaximumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        return fButton;
    }
    
    /**
     * Final, so subclasses change doPreSetState or doSetState rather than this flow. The log entry
     * is written on the caller's thread, and the selection change runs later through
     * HGUtils.invokeLater only if the pre-step returns true.
     */
    public final void setState(final boolean isSelect) {
        if(doPreSetState(isSelect)) {
        	HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolState) {
                public void run() {
                    doSetState(isSelect);
                }
            });
        }
    }
    
    protected boolean doPreSetState(boolean isSelect) {
        addLogMessage(sSetToolbartoolState);
        
        return true;
    }
    
    /**
     * Depends on createToolbutton having already assigned fButton.
     */
    protected void doSetState(boolean isSelect) {
        fButton.setSelected(isSelect);
    }

    /**
     * Same flag/value layout as the push button, with a state pair between separator and tooltip.
     * For example, {0, 0, 1, 1, 1} skips enable and separator, selects the button, and then reads
     * the last 1 as a visible flag with no value after it.
     */
    protected boolean doPreInitializePeerProperty(double[] ddata, String[] sdata, int[] cdata, int cWidth, int cHeight) {
        int dPos = 0, sPos = 0;

        if (ddata[dPos++] > 0.0)
            doPreSetEnable(ddata[dPos++] != 0.0 ? true : false);
        if (ddata[dPos++] > 0.0)
            doPreSetSeparator(ddata[dPos++] != 0.0 ? true : false);
        if (ddata[dPos++] > 0.0)
            doPreSetState(ddata[dPos++] != 0.0 ? true : false);
        doPreSetTooltipString(sdata[sPos++]);
        doPreSetCData(cdata, cWidth, cHeight);
        if (ddata[dPos++] > 0.0)
            doPreSetVisible(ddata[dPos++] != 0.0 ? true : false);

        return true;
    }

    protected void doInitializePeerProperty(double[] ddata, String[] sdata, int[] cdata, int cWidth, int cHeight) {
        int dPos = 0, sPos = 0;

        if (ddata[dPos++] > 0.0)
            doSetEnable(ddata[dPos++] != 0.0 ? true : false);
        if (ddata[dPos++] > 0.0)
            doSetSeparator(ddata[dPos++] != 0.0 ? true : false);
        if (ddata[dPos++] > 0.0)
            doSetState(ddata[dPos++] != 0.0 ? true : false);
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
    
    /**
     * Logs nothing until fParentToolbar is set, or when logID is above getUserLastMethodID. Ids
     * below sFirstMethodIndex are logged by the superclass. This class's own id is sent as
     * "ClassName.description" text to the parent toolbar's addLogMessage.
     */
    public void addLogMessage(int logID) {     
        if(null != fParentToolbar && logID <= getUserLastMethodID()) {
            if(logID < sFirstMethodIndex ) {
                super.addLogMessage(logID);
            } else {
                fParentToolbar.addLogMessage(getClass().getName()+"."+getUserMethodDescription(logID));        
            }
        }       
    }
}
