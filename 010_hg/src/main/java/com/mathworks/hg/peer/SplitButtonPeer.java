/*
 * Peer for the split pushbutton, which passes false to its base constructor. Both initialize
 * methods decode the same packed arrays in one fixed order: enable, separator, tooltip, name,
 * image data, then visible. The first method applies them through the doPreSet calls and the
 * second through the doSet calls.
 */
package com.mathworks.hg.peer;

/**
 * Peer implementation for the split pushbutton.
 *
 */
public class SplitButtonPeer extends AbstractSplitButtonPeer {

    public SplitButtonPeer() {
        super(false);
    }

    /**
     * @see com.mathworks.hg.peer.AbstractSplitButtonPeer#doPreInitializePeerProperty(double[],
     *      java.lang.String[], int[], int, int)
     */
    protected boolean doPreInitializePeerProperty(final double[] enabledValueArray, final String[] tooltipStringArray, final int[] cDataArray, final int mWidth, final int mHeight) {
        // Each optional property takes a flag slot, and a value slot follows only when the flag is
        // positive, so the index moves by one or two. Example: [1, 0, 0, 1, 1] sets enable false,
        // skips separator, then reads slot 3 as the visible flag and sets visible true.
        int enabledValueIdx = 0;
        int tooltipStringIdx = 0;

        if (enabledValueArray[enabledValueIdx++] > 0) {
            doPreSetEnable(enabledValueArray[enabledValueIdx++] != 0);
        }
        if (enabledValueArray[enabledValueIdx++] > 0) {
            doPreSetSeparator(enabledValueArray[enabledValueIdx++] != 0);
        }
        // Needs at least two strings: the first is the tooltip and the second is the component
        // name.
        doPreSetTooltipString(tooltipStringArray[tooltipStringIdx++]);
        doPreSetComponentName(tooltipStringArray[tooltipStringIdx++]);
        doPreSetCData(cDataArray, mWidth, mHeight);

        if (enabledValueArray[enabledValueIdx++] > 0) {
            doPreSetVisible(enabledValueArray[enabledValueIdx++] != 0);
        }
        return true;
    }

    protected void doInitializePeerProperty(final double[] enabledValueArray, final String[] tooltipStringArray, final int[] cDataArray, final int mWidth, final int mHeight) {
        int enabledValueIdx = 0;
        int tooltipStringIdx = 0;
        if (enabledValueArray[enabledValueIdx++] > 0) {
            doSetEnable(enabledValueArray[enabledValueIdx++] != 0);
        }
        if (enabledValueArray[enabledValueIdx++] > 0) {
            doSetSeparator(enabledValueArray[enabledValueIdx++] != 0);
        }
        doSetTooltipString(tooltipStringArray[tooltipStringIdx++]);
        doSetComponentName(tooltipStringArray[tooltipStringIdx++]);
        doSetCData(cDataArray, mWidth, mHeight);
        if (enabledValueArray[enabledValueIdx++] > 0) {
            doSetVisible(enabledValueArray[enabledValueIdx++] != 0);
        }
    }

}
