/*
 * Lets a toggle split button's selected state be set from outside and initialized from packed
 * property arrays. setState logs the call at once on the caller's thread, then applies the change
 * later through HGUtils.invokeLater. Initialization reads an optional enable, separator and state,
 * then one tooltip string and image data, then an optional visible flag. The doPre* pass and the
 * do* pass must read the arrays in the same order.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

public class ToggleSplitButtonPeer extends AbstractSplitButtonPeer {
    /**
     * Method IDs start one past the base class's last ID, so the two sets never overlap.
     */
    private final static int sFirstMethodIndex = AbstractSplitButtonPeer.getLastMethodIndex() + 1;

    protected final static int sSetToolbartoolState = sFirstMethodIndex;

    private final static int sLastMethodIndex = sSetToolbartoolState;

    private final static String[] sLogMessages = {
            "setToolbartoolState"
    };

    public ToggleSplitButtonPeer() {
        super(true);
    }

    public final void setState(final boolean state) {
        // The pre-step only logs and returns true, so the deferred runnable, tagged with
        // sSetToolbartoolState, is always queued.
        if (doPreSetState(state)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolState) {
                public void run() {
                    doSetState(state);
                }
            });
        }
    }

    protected boolean doPreSetState(final boolean state) {
        addLogMessage(sSetToolbartoolState);
        return true;
    }

    protected void doSetState(final boolean state) {
        // The state goes to the picker button held by the base class.
        fPickerButton.setSelected(state);
    }

    protected boolean doPreInitializePeerProperty(final double[] doubleData, final String[] stringData, final int[] cData, final int cDataFlag, final int creationFlag) {
        int doubleIndex = 0;
        int stringIndex = 0;

        // Each optional property takes a flag slot, then a value slot only when the flag is above
        // zero. For example, {1,1, 0, 1,0, 1,1} gives enable true, skips separator, gives state
        // false and visible true.
        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetEnable(doubleData[doubleIndex++] != 0.0);
        }

        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetSeparator(doubleData[doubleIndex++] != 0.0);
        }

        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetState(doubleData[doubleIndex++] != 0.0);
        }

        // Tooltip and image data are applied without a flag, between state and visible, so
        // stringData needs at least one entry.
        doPreSetTooltipString(stringData[stringIndex++]);
        doPreSetCData(cData, cDataFlag, creationFlag);

        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetVisible(doubleData[doubleIndex++] != 0.0);
        }

        return true;
    }

    /**
     * This must read doubleData in the same slots as doPreInitializePeerProperty, or values land
     * on the wrong property.
     */
    protected void doInitializePeerProperty(final double[] doubleData, final String[] stringData, final int[] cData, final int cDataFlag, final int creationFlag) {
        int doubleIndex = 0;
        int stringIndex = 0;

        if (doubleData[doubleIndex++] > 0.0) {
            doSetEnable(doubleData[doubleIndex++] != 0.0);
        }

        if (doubleData[doubleIndex++] > 0.0) {
            doSetSeparator(doubleData[doubleIndex++] != 0.0);
        }

        if (doubleData[doubleIndex++] > 0.0) {
            doSetState(doubleData[doubleIndex++] != 0.0);
        }

        doSetTooltipString(stringData[stringIndex++]);
        doSetCData(cData, cDataFlag, creationFlag);

        if (doubleData[doubleIndex++] > 0.0) {
            doSetVisible(doubleData[doubleIndex++] != 0.0);
        }
    }

}
