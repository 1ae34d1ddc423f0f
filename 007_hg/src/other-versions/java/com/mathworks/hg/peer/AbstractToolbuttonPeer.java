/*
 * Drives one toolbar button from any caller thread in two steps. Each public setter first calls a
 * doPre* hook on the caller's thread, which logs through the parent toolbar and returns whether to
 * go on. If it returns true, the matching do* step is queued through HGUtils.invokeLater in an
 * HGPeerRunnable. Subclasses supply the Swing button through createToolbutton and may override any
 * hook. The queued initializePeer step must have run before any do* step uses fAbstractButton.
 * Clicks reach registered ToolbuttonListeners only between startFireCallback and stopFireCallback.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.peer.event.ToolbuttonListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToolBar;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;

public abstract class AbstractToolbuttonPeer implements CallbackTrigger, HGPeerQueueUser {
    /**
     * Null until the queued doInitializePeer step runs; the do* steps that use it assume that step
     * has already happened.
     */
    AbstractButton fAbstractButton = null;
    /**
     * Set by doAddToolbutton and cleared by doRemoveToolbutton; while it is null, doSetSeparator
     * only records its flag and addLogMessage logs nothing.
     */
    ToolbarPeer fParentToolbar = null;
    /**
     * Separator request made while detached; doAddToolbutton applies it once the button is in the
     * toolbar.
     */
    boolean fSeparatorInAdd = false;
    /**
     * Separator currently inserted just before the button, or null; at most one exists per peer.
     */
    MJToolBar.VisibleSeparator fSeparator = null;
    AbstractToolListener fListener = null;
    /**
     * One-pixel margin shared by all instances and applied to every created button.
     */
    static Insets sMinimumToolInsets = new Insets(1, 1, 1, 1);

    /*--- HGPeerQueueUser interface Implementation ---------------------------------------------*/

    public FigurePeer getUserParentFigure() {
        // Returns null while the button is not attached to a toolbar.
        return (fParentToolbar == null) ? null : fParentToolbar
                .getUserParentFigure();
    }
    /**
     * Method IDs used for logging and queue descriptions; each value is the index of its name in
     * sLogMessages, so the constants and the array must stay in the same order.
     */
    private static final int sFirstMethodIndex = 0;
    protected static final int sAddToolbartoolView = sFirstMethodIndex + 0;
    protected static final int sRemoveToolbartoolView = sFirstMethodIndex + 1;
    protected static final int sSetToolbartoolCData = sFirstMethodIndex + 2;
    protected static final int sSetToolbartoolEnable = sFirstMethodIndex + 3;
    protected static final int sSetToolbartoolSeparator = sFirstMethodIndex + 4;
    protected static final int sSetToolbartoolTooltip = sFirstMethodIndex + 5;
    protected static final int sSetToolbartoolVisible = sFirstMethodIndex + 6;
    protected static final int sStartFireCallback = sFirstMethodIndex + 7;
    protected static final int sStopFireCallback = sFirstMethodIndex + 8;
    protected static final int sCreateToolButton = sFirstMethodIndex + 9;
    protected static final int sInitializePeer = sFirstMethodIndex + 10;
    private static final int sLastMethodIndex = sFirstMethodIndex + 10;

    /**
     * Indexed by id minus sFirstMethodIndex; for example id 7 gives "startFireCallback".
     */
    private static final String[] sLogMessages = { "addToolbartoolView",
            "removeToolbartoolView", "setToolbartoolCData",
            "setToolbartoolEnable", "setToolbartoolSeparator",
            "setToolbartoolTooltip", "setToolbartoolVisible",
            "startFireCallback", "stopFireCallback", "createToolButton", "initializePeer" };

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int id) {
        String descr = null;
        // IDs outside 0 through 10 yield null rather than throwing.
        if ((id >= sFirstMethodIndex) && (id <= getLastMethodIndex())) {
            descr = sLogMessages[id - sFirstMethodIndex];
        }
        return descr;
    }

    protected static int getLastMethodIndex() {
        return sLastMethodIndex;
    }
    
    /**
     * Subclass should implement this method to create a button object
     */
    protected abstract AbstractButton createToolbutton();
    
    /**
     * Queues button creation instead of building the button on the caller's thread.
     */
    final protected void initializePeer() {
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateToolButton, 2, false) {
            public void run() {
                doInitializePeer();
            }
        });
    }
    
    private void doInitializePeer() {
        fAbstractButton = createToolbutton();
        fAbstractButton.setMargin(sMinimumToolInsets);
        // The button starts hidden, so it shows only after setVisible(true) has been processed.
        fAbstractButton.setVisible(false);
        fAbstractButton.setPreferredSize(ToolbarPeer
                .getPreferredToolButtonMinimumSize());
    }

    /**
     * Reuses one listener instance, created on first use, so that stopFireCallback removes the
     * same object that was added.
     */
    protected void addToolbuttonClickedListener() {
        if (fListener == null) {
            fListener = new AbstractToolListener();
        }
        fAbstractButton.addActionListener(fListener);
    }

    /**
     * Does nothing if callbacks were never started, since fListener is still null.
     */
    protected void removeToolbuttonClickedListener() {
        if (fListener != null) {
            fAbstractButton.removeActionListener(fListener);
        }
    }

    /**
     * Copy-on-write: the vector is cloned, changed and swapped in under the lock, so
     * fireToolbuttonClicked can walk its own reference without locking. Removing a listener that
     * is not registered leaves the list untouched.
     */
    public synchronized void removeToolbuttonListener(ToolbuttonListener irListener) {
        if ((ToolbuttonListeners != null)
                && (ToolbuttonListeners.contains(irListener))) {
            Vector listeners = (Vector) ToolbuttonListeners.clone();
            listeners.removeElement(irListener);
            ToolbuttonListeners = listeners;
        }
    }

    /**
     * The first add creates a vector of capacity 2. Adding a listener that is already present is
     * ignored and keeps the current vector.
     */
    public synchronized void addToolbuttonListener(ToolbuttonListener irListener) {
        Vector listeners = null;
        if (ToolbuttonListeners == null) {
            listeners = new Vector(2);
        } else {
            listeners = (Vector) ToolbuttonListeners.clone();
        }
        if (!listeners.contains(irListener)) {
            listeners.addElement(irListener);
            ToolbuttonListeners = listeners;
        }
    }

    protected void fireToolbuttonClicked(ToolbuttonEvent re) {
        if (ToolbuttonListeners != null) {
            // Takes the current vector once; add and remove replace the field with a new copy, so
            // this loop always sees a fixed set of listeners.
            Vector listeners = ToolbuttonListeners;
            int count = listeners.size();
            for (int i = 0; i < count; i++) {
                ToolbuttonListener listener = (ToolbuttonListener) listeners
                        .elementAt(i);
                listener.ToolbuttonClicked(re);
            }
        }
    }

    /**
     * Null until the first add; add and remove replace it rather than changing it in place.
     */
    protected transient Vector ToolbuttonListeners;

    /**
     * Turns each Swing action event into a ToolbuttonEvent that carries the clicked button, then
     * passes it to every registered listener.
     */
    private class AbstractToolListener implements ActionListener {
        public void actionPerformed(ActionEvent re) {
            ToolbuttonEvent event = new ToolbuttonEvent((AbstractButton) re
                    .getSource());
            AbstractToolbuttonPeer.this.fireToolbuttonClicked(event);
        }
    }

    /***********************************************************************************************
     *
     * 
     * Following is code to implement the AbstractToolbuttonPeer interface methods.
     *  
     * 
     **********************************************************************************************/

    public final void initializePeerProperty(final double[] numbers,
            final String[] strings, final int[] cdata, final int cols, final int rows) {
        // If the hook returns false, nothing is queued. The arrays are captured by reference, so
        // changes the caller makes before the queued step runs are seen by
        // doInitializePeerProperty.
        if (doPreInitializePeerProperty(numbers, strings, cdata, cols, rows)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer) {
                public void run() {
                    doInitializePeerProperty(numbers, strings, cdata, cols, rows);
                }
            });
        }
    }

    public final void addToolbutton(final ToolbarPeer parent) {
        if (doPreAddToolbutton(parent)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbartoolView,
                    sAddToolbartoolView) {
                public void run() {
                    doAddToolbutton(parent);
                }
            });
        }
    }

    public final void removeToolbutton(final ToolbarPeer parent) {
        if (doPreRemoveToolbutton(parent)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    sRemoveToolbartoolView, sRemoveToolbartoolView) {
                public void run() {
                    doRemoveToolbutton(parent);
                }
            });
        }
    }

    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback,
                    sStopFireCallback) {
                public void run() {
                    doStartFireCallback();
                }
            });
        }
    }

    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback,
                    sStopFireCallback) {
                public void run() {
                    doStopFireCallback();
                }
            });
        }
    }

    public final void setCData(final int[] data, final int rows, final int cols) {
        if (doPreSetCData(data, rows, cols)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolCData) {
                public void run() {
                    doSetCData(data, rows, cols);
                }
            });
        }
    }

    public final void setEnable(final boolean isEnable) {
        if (doPreSetEnable(isEnable)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolEnable) {
                public void run() {
                    doSetEnable(isEnable);
                }
            });
        }
    }

    public final void setSeparator(final boolean isSeparator) {
        if (doPreSetSeparator(isSeparator)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    sSetToolbartoolSeparator) {
                public void run() {
                    doSetSeparator(isSeparator);
                }
            });
        }
    }

    public final void setTooltipString(final String tooltip) {
        if (doPreSetTooltipString(tooltip)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    sSetToolbartoolTooltip) {
                public void run() {
                    doSetTooltipString(tooltip);
                }
            });
        }
    }

    public final void setVisible(final boolean isVisible) {
        if (doPreSetVisible(isVisible)) {
            HGUtils.invokeLater(new HGPeerRunnable(this,
                    sSetToolbartoolVisible) {
                public void run() {
                    doSetVisible(isVisible);
                }
            });
        }
    }

    /**
     * The default hooks accept everything and initialize nothing; subclasses override them to read
     * their own properties.
     */
    protected boolean doPreInitializePeerProperty(double[] numbers,
            String[] strings, int[] cdata, int cols, int rows) {
        return true;
    }

    protected void doInitializePeerProperty(double[] numbers, String[] strings,
            int[] cdata, int cols, int rows) {
    }

    protected boolean doPreAddToolbutton(ToolbarPeer parent) {
        // Logs only if the peer is already attached; on a first add fParentToolbar is still null
        // here, so nothing is logged.
        addLogMessage(AbstractToolbuttonPeer.this.sAddToolbartoolView);
        return true;
    }

    /**
     * The parent is stored before the separator is replayed, because doSetSeparator only touches
     * the toolbar once a parent is known.
     */
    protected void doAddToolbutton(ToolbarPeer parent) {
        fParentToolbar = parent;
        fParentToolbar.doAdd(fAbstractButton, -1);
        doSetSeparator(fSeparatorInAdd);
    }

    protected boolean doPreRemoveToolbutton(ToolbarPeer parent) {
        addLogMessage(AbstractToolbuttonPeer.this.sRemoveToolbartoolView);
        return true;
    }

    protected void doRemoveToolbutton(ToolbarPeer parent) {
        if (fParentToolbar != null) {
            // The separator is removed first, while fParentToolbar is still set, because
            // doSetSeparator skips the toolbar when no parent is known.
            doSetSeparator(false);
            fParentToolbar.doRemove(fAbstractButton);
            fParentToolbar = null;
        }
    }

    protected boolean doPreStartFireCallback() {
        addLogMessage(AbstractToolbuttonPeer.this.sStartFireCallback);
        return true;
    }

    protected void doStartFireCallback() {
        addToolbuttonClickedListener();
    }

    protected boolean doPreStopFireCallback() {
        addLogMessage(AbstractToolbuttonPeer.this.sStopFireCallback);
        return true;
    }

    protected void doStopFireCallback() {
        removeToolbuttonClickedListener();
    }

    protected boolean doPreSetCData(int[] data, int rows, int cols) {
        addLogMessage(AbstractToolbuttonPeer.this.sSetToolbartoolCData);
        return true;
    }

    /**
     * A null array clears the icon. Otherwise the pixels are read as packed ARGB ints in row-major
     * order, with width rows, height cols and scan stride rows; for rows=16 and cols=16 the array
     * must hold at least 256 ints.
     */
    protected void doSetCData(int[] data, int rows, int cols) {
        if (data == null) {
            fAbstractButton.setIcon(null);
        } else {
            BufferedImage iImg = new BufferedImage(rows, cols,
                    BufferedImage.TYPE_INT_ARGB);
            iImg.setRGB(0, 0, rows, cols, data, 0, rows);
            ImageIcon img = new ImageIcon(iImg);
            fAbstractButton.setIcon(img);
        }
    }

    protected boolean doPreSetEnable(boolean isEnable) {
        addLogMessage(AbstractToolbuttonPeer.this.sSetToolbartoolEnable);
        return true;
    }

    protected void doSetEnable(boolean isEnable) {
        fAbstractButton.setEnabled(isEnable);
    }

    protected boolean doPreSetSeparator(boolean isSeparator) {
        addLogMessage(AbstractToolbuttonPeer.this.sSetToolbartoolSeparator);
        return true;
    }

    protected void doSetSeparator(boolean isSeparator) {
        // Must run on the event dispatch thread because it changes the children of a Swing
        // toolbar.
        assert SwingUtilities.isEventDispatchThread();
        // When detached, the flag is only remembered for doAddToolbutton.
        if (fParentToolbar == null) {
            fSeparatorInAdd = isSeparator;
        } else {
            MJToolBar realToolbar = fParentToolbar.getComponentPeer();
            int pos = -1;
            // Index of the button among the toolbar's children, or -1 if it is not there.
            pos = realToolbar.getComponentIndex(fAbstractButton);
            // Inserts the separator at the button's own index so that it sits just before the
            // button; for example, a button at index 3 moves to 4 and the separator takes 3. If
            // the button is first (pos 0) or not found, no separator is added and fSeparator stays
            // null.
            if (isSeparator && (null == fSeparator)) {
                if (pos > 0) {
                    fSeparator = new MJToolBar.VisibleSeparator(realToolbar
                            .getOrientation());
                    realToolbar.add(fSeparator, pos);
                }
            } else if (!isSeparator && (null != fSeparator)) {
                // Removal also needs pos above 0; otherwise fSeparator is kept.
                if (pos > 0) {
                    realToolbar.remove(fSeparator);
                    fSeparator = null;
                }
            }
        }
    }

    protected boolean doPreSetTooltipString(String tooltip) {
        addLogMessage(AbstractToolbuttonPeer.this.sSetToolbartoolTooltip);
        return true;
    }

    protected void doSetTooltipString(String tooltip) {
        // Null and empty strings both clear the tooltip, because Swing removes a tooltip whose
        // text is null.
        if ((null != tooltip) && (tooltip.length() > 0))
            fAbstractButton.setToolTipText(tooltip);
        else
            fAbstractButton.setToolTipText(null);
    }

    protected boolean doPreSetVisible(boolean isVisible) {
        addLogMessage(AbstractToolbuttonPeer.this.sSetToolbartoolVisible);
        return true;
    }

    protected void doSetVisible(boolean isVisible) {
        // The separator follows the button's visibility, so a hidden button leaves no lone
        // separator behind.
        fAbstractButton.setVisible(isVisible);
        if (null != fSeparator)
            fSeparator.setVisible(isVisible);
    }

    public void addLogMessage(int msgType) {
        // Logs only while attached and only for IDs up to the last one. The message is the runtime
        // class name, a dot, and the method name from sLogMessages.
        if ((null != fParentToolbar) && (msgType <= getUserLastMethodID()))
            fParentToolbar.addLogMessage(this.getClass().getName() + "."
                    + getUserMethodDescription(msgType));
    }
}
