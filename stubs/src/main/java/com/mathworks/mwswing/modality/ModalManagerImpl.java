/* Stand-in for the maker's Swing library class (not available): manages modal windows. Only the members the parts call. */
package com.mathworks.mwswing.modality;

import java.awt.Dialog;
import java.awt.Window;

public final class ModalManagerImpl {

    private static final ModalManagerImpl sInstance = new ModalManagerImpl();

    private ModalManagerImpl() {
    }

    public static ModalManagerImpl getInstance() {
        return sInstance;
    }

    /** Turns every showing modal dialog modeless, so the other windows take input again. */
    public void demodalizeAll() {
        for (Window window : Window.getWindows()) {
            if (window instanceof Dialog && window.isShowing() && ((Dialog) window).isModal()) {
                Dialog dialog = (Dialog) window;
                dialog.setVisible(false);
                dialog.setModal(false);
                dialog.setVisible(true);
            }
        }
    }
}
