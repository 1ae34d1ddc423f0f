/*
 * Adds an opacity setting to the container peer. setOpaque asks doPreSetOpaque, which logs and
 * always returns true, so doSetOpaque is always queued on the peer thread. It sets opacity on the
 * proxy's JComponent. Its log index follows UIContainerPeer's last one.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

/**
 * Container that serves to support java components
 */
public class UIJavaContainerPeer extends UIContainerPeer {
    // Method Indices
    private static final int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex() + 1;
    private static final int sSetOpaque = sFirstMethodIndex;
    private static final int sLastBaseMethodIndex = sSetOpaque;
    private static final String[] sLogMessagesBase = {
            "setOpaque"
    };

    /**
     * Package-private, so only classes in this package can change opacity.
     */
    void setOpaque(final boolean isOpaque) {
        if (doPreSetOpaque(isOpaque)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetOpaque, 7) { public void run() { doSetOpaque(isOpaque); } });
        }
    }

    protected boolean doPreSetOpaque(boolean isOpaque) {
        DebugUtilities.logMessage(32, "UIJavaContainerPeer.setOpaque " + isOpaque, this);
        return true;
    }

    protected void doSetOpaque(boolean isOpaque) {
        // getUIComponent needs the proxy built by getTopLevelComponent.
        getUIComponent().setOpaque(isOpaque);
    }

    public String getUserMethodDescription(int methodIndex) {
        String strMess = null;
        strMess = super.getUserMethodDescription(methodIndex);
        // Falls back to this class's table only when the superclass has no description for the
        // index.
        if (strMess == null && methodIndex >= sFirstMethodIndex && methodIndex <= getUserLastMethodID()) {
            strMess = sLogMessagesBase[methodIndex - sFirstMethodIndex];
        }
        return strMess;
    }

    protected static int getLastMethodIndex() { return sLastBaseMethodIndex; }

}
