/*
 * Backs a toolbar toggle button with an MJToggleButton whose minimum and maximum size are both the
 * toolbar's preferred tool-button minimum size. Its selected state is applied later through
 * HGUtils.invokeLater after a synchronous log step. Property initialization reads packed
 * flag/value arrays in a fixed order. After the base class updates the button image, the toolbar
 * configuration is applied again. Log entries for this class's own method IDs go to the parent
 * toolbar or split button, and lower IDs go to the base class.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToggleButton;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

public class ToolToggleButtonPeer extends AbstractToolbuttonPeer {
    /**
     * Only createToolbutton assigns this. doSetState and doSetCData dereference it, so they need
     * the button to exist.
     */
    MJToggleButton fButton;

    private final static int sFirstMethodIndex = AbstractToolbuttonPeer.getLastMethodIndex() + 1;

    protected final static int sSetToolbartoolState = sFirstMethodIndex;

    private final static int sLastMethodIndex = sSetToolbartoolState;

    private final static String[] sLogMessages = {
            "setToolbartoolState"
    };

    public ToolToggleButtonPeer() {
        initializePeer();
    }

    public String getUserMethodDescription(final int methodID) {
        String desc = null;

        // IDs in this class's range index sLogMessages by offset: sFirstMethodIndex maps to entry
        // 0, "setToolbartoolState". Any other ID is resolved by the superclass.
        if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
            desc = sLogMessages[methodID - sFirstMethodIndex];
        } else {
            desc = super.getUserMethodDescription(methodID);
        }

        return desc;
    }


    protected AbstractButton createToolbutton() {
        // Swing components must be built on the event dispatch thread. This is checked only when
        // assertions are enabled.
        assert SwingUtilities.isEventDispatchThread();
        fButton = new MJToggleButton();
        ToolbarPeer.configureButton(fButton);
        // Setting minimum and maximum to the same size fixes the button's size in layouts that
        // honour these bounds.
        fButton.setMinimumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        fButton.setMaximumSize(ToolbarPeer.getPreferredToolButtonMinimumSize());
        return fButton;
    }

    public final void setState(final boolean state) {
        // The log happens at once on the caller's thread; the selection change runs later, tagged
        // with sSetToolbartoolState.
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
        fButton.setSelected(state);
    }

    protected boolean doPreInitializePeerProperty(final double[] doubleData, final String[] stringData, final int[] cData, final int cDataFlag, final int creationFlag) {
        int doubleIndex = 0;
        int stringIndex = 0;

        // Slots are read as a flag followed by a value only when the flag is positive. For
        // example, {0, 1,1, 0, 1,0} skips enable, sets separator true, skips state and sets
        // visible false.
        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetEnable(doubleData[doubleIndex++] != 0.0);
        }

        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetSeparator(doubleData[doubleIndex++] != 0.0);
        }

        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetState(doubleData[doubleIndex++] != 0.0);
        }

        // Tooltip and image data have no flag slot and are always applied, between state and
        // visible.
        doPreSetTooltipString(stringData[stringIndex++]);
        doPreSetCData(cData, cDataFlag, creationFlag);

        if (doubleData[doubleIndex++] > 0.0) {
            doPreSetVisible(doubleData[doubleIndex++] != 0.0);
        }

        return true;
    }

    /**
     * The do* pass must read the arrays in exactly the same order as the doPre* pass above.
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

    protected void doSetCData(final int[] inputImageData, final int imgDataRefCount, final int imgSamplingMode) {
        super.doSetCData(inputImageData, imgDataRefCount, imgSamplingMode);
        // Configuration is applied after the base image update so the toolbar styling is set on
        // top of whatever that update changed.
        ToolbarPeer.configureButton(fButton);
    }

    public void addLogMessage(final int method) {
        // Nothing is logged without a parent or for IDs above getUserLastMethodID. IDs below this
        // class's range go to the base class; own IDs are sent as "ClassName.description". Any
        // parent that is not a ToolbarPeer is cast to AbstractSplitButtonPeer.
        if (null != fParent && method <= getUserLastMethodID()) {
            if (method < sFirstMethodIndex) {
                super.addLogMessage(method);
            } else {
                if (fParent instanceof ToolbarPeer) {
                    ((ToolbarPeer) fParent).addLogMessage(this.getClass().getName() + "." + getUserMethodDescription(method));
                } else {
                    ((AbstractSplitButtonPeer) fParent).addLogMessage(this.getClass().getName() + "." + getUserMethodDescription(method));
                }
            }
        }
    }

}
