/*
 * Bridges property changes on a control to a Swing component by deferring each change. Every
 * public final setter packs its work into a runnable tagged with this peer and method IDs, calls a
 * matching doPre hook, and passes the runnable to HGUtils.invokeLater only when that hook returns
 * true. The queued run then calls an overridable do method, which applies the change to
 * fComponent, or to fParentPanel for position. Each do method skips its work when its target is
 * null. getUserMethodDescription turns method IDs 0 to 9 into the print strings held in
 * sLogMessagesBase.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.BaseControl;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * This peer is passed as the first argument of every runnable it queues. The HGPeerQueueUser side
 * also reports a parent figure, which is null at this level.
 */
public abstract class AbstractComponentPeer
    implements BaseControl, HGPeerQueueUser {

    // instance variables
    protected JComponent fComponent = null;
    /**
     * Position is applied to this container rather than to fComponent, and doSetPosition needs
     * both this container and its own parent to be non-null.
     */
    protected Container fParentPanel = null;

    // method enumerations
    protected static final int sFirstMethodIndex = 0;

    /**
     * IDs are offsets from sFirstMethodIndex and also index sLogMessagesBase, so the order here
     * must match that array; for example, sSetControlFont is 7 and maps to "setControlFont".
     */
    protected static final int sAddControlView = sFirstMethodIndex + 0;
    protected static final int sRemoveControlView = sFirstMethodIndex + 1;
    protected static final int sSetControlBackgroundColor = sFirstMethodIndex + 2;
    protected static final int sSetControlForegroundColor = sFirstMethodIndex + 3;
    protected static final int sSetControlEnable = sFirstMethodIndex + 4;
    protected static final int sSetControlVisible = sFirstMethodIndex + 5;
    protected static final int sSetControlPosition = sFirstMethodIndex + 6;
    protected static final int sSetControlFont = sFirstMethodIndex + 7;
    protected static final int sSetControlTooltip = sFirstMethodIndex + 8;
    /**
     * This is the highest base ID. sLastBaseMethodIndex must equal it, and any new ID needs a new
     * string in the matching slot of sLogMessagesBase.
     */
    protected static final int sInitializePeer = sFirstMethodIndex + 9;

    // last method enumeration - increment when adding methods
    protected static final int sLastBaseMethodIndex = sFirstMethodIndex + 9;

    // Print strings for the methods above
    private static final String[] sLogMessagesBase =
        {
            "addControl",
            "removeControl",
            "setControlBackgroundColor",
            "setControlForegroundColor",
            "setControlEnable",
            "setControlVisible",
            "setControlPosition",
            "setControlFont",
            "setControlTooltip",
            "initializeControlPeer"
        };

    public final void addControl(final FigurePeer figure,
                                 final int stackIndex) {
        // Only addControl uses HGPeerReplaceRunnable; it passes this peer twice and the same ID
        // twice.
        Runnable runnable =
            new HGPeerReplaceRunnable(this, this,
                                      sAddControlView, sAddControlView) {
                public void run() {
                    doAddControl(figure, stackIndex);
                }
            };

        // The runnable is built before the pre hook runs, but it is queued only when the hook
        // returns true.
        if (doPreAddControl(figure, stackIndex)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void removeControl() {
        // Remove passes sRemoveControlView for both ID arguments.
        Runnable runnable =
            new HGPeerRunnable(this,
                               sRemoveControlView, sRemoveControlView) {
                public void run() {
                    doRemoveControl();
                }
            };

        if (doPreRemoveControl()) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlEnable(final int newEnable) {
        // As in the other property setters, the second ID is sFirstMethodIndex + 7, which is the
        // same number as sSetControlFont.
        Runnable runnable =
            new HGPeerRunnable(this,
                               sSetControlEnable, sFirstMethodIndex + 7) {

                public void run() {
                    doSetEnable(newEnable);
                }
            };

        // doPreSetEnable is private and returns true, so enable changes are always queued; the
        // same holds for add, remove and visible.
        if (doPreSetEnable(newEnable)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlVisible(final boolean isVisible) {
        Runnable runnable =
            new HGPeerRunnable(this,
                               sSetControlVisible, sFirstMethodIndex + 7) {
                public void run() {
                    doSetVisible(isVisible);
                }
            };

        if (doPreSetVisible(isVisible)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlBackgroundColor(final Color newColor) {
        Runnable runnable =
            new HGPeerRunnable(this,
                               sSetControlBackgroundColor, sFirstMethodIndex + 7) {
                public void run() {
                    doSetBackgroundColor(newColor);
                }
            };

        // This pre hook is protected, so a subclass can stop the background change from being
        // queued by returning false.
        if (doPreSetBackgroundColor(newColor)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlForegroundColor(final Color newColor) {
        Runnable runnable =
            new HGPeerRunnable(this,
                               sSetControlForegroundColor, sFirstMethodIndex + 7) {
                public void run() {
                    doSetForegroundColor(newColor);
                }
            };

        if (doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlPosition(final double X, final double Y,
                                         final double Width, final double Height) {
        // The position arguments are captured as final doubles, so the queued run uses the values
        // from the time of the call.
        Runnable runnable =
            new HGPeerRunnable(this,
                               sSetControlPosition, sFirstMethodIndex + 7) {
                public void run() {
                    doSetPosition(X, Y, Width, Height);
                }
            };

        if (doPreSetPosition(X, Y, Width, Height)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlFont(final String fontName,
                                     final double fontSize,
                                     final int fontWeight,
                                     final int fontAngle) {
        // Create Java Font object
        final Font font = FontConverter.convertToJavaFont(fontName,
                                                          fontSize,
                                                          fontWeight,
                                                          fontAngle);
        // The Font is built once on the calling thread, so the pre hook and the queued run see the
        // same object. Only this runnable passes the extra true flag.
        Runnable runnable =
            new HGPeerRunnable(this, sSetControlFont, sFirstMethodIndex + 7,
                               true) {
                public void run() {
                    doSetFont(font);
                }   // run
            };   // Runnable

        if (doPreSetFont(font)) {
            HGUtils.invokeLater(runnable);
        }
    }

    public final void setControlTooltip(final String aTooltip) {
        Runnable runnable =
            new HGPeerRunnable(this, sSetControlTooltip, sFirstMethodIndex + 7) {
                public void run() {
                    doSetTooltip(aTooltip);
                }   // run
            };   // Runnable

        // A null tooltip is passed on unchanged to doSetTooltip.
        if (doPreSetTooltip(aTooltip)) {
            HGUtils.invokeLater(runnable);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //             Swing Dispatch Thread interface methods
    ////////////////////////////////////////////////////////////////////////////
    // "pre" methods (executed on client thread)
    private boolean doPreAddControl(FigurePeer figurePeer,
                                    int stackIndex) {
        // Always accepts, and because the method is private, subclasses cannot change this.
        return true;
    }

    private boolean doPreRemoveControl() {
        return true;
    }

    private boolean doPreSetEnable(int newEnable) {
        return true;
    }

    private boolean doPreSetVisible(boolean isVisible) {
        return true;
    }

    protected boolean doPreSetBackgroundColor(Color newColor) {
        return true;
    }

    protected boolean doPreSetForegroundColor(Color newColor) {
        return true;
    }

    protected boolean doPreSetPosition(double X, double Y,
                                       double Width, double Height) {
        return true;
    }

    protected boolean doPreSetFont(Font aFont) {
        return true;
    }

    protected boolean doPreSetTooltip(String aTooltip) {
        return true;
    }

    // Overridable methods (executed on Swing Dispatch thread)
    protected void doAddControl(FigurePeer framePeer,
                                int stackIndex) {

        // do nothing
    }

    /**
     * The default does nothing, as does doAddControl, so at this level add and remove queue work
     * that has no effect.
     */
    protected void doRemoveControl() {
        // do nothing
    }

    protected void doSetEnable(int newEnable) {
        // Each do method checks its target for null first, so a change that arrives before the
        // component exists is dropped rather than stored.
        if (fComponent != null) {
            // 0 disables the component
            if (newEnable == 0) {
                // Any nonzero value, such as 1 or 2, enables the component; only 0 disables it.
                fComponent.setEnabled(false);
            } else {
                fComponent.setEnabled(true);
            }
        }
    }

    protected void doSetVisible(boolean isVisible) {
        if (fComponent != null) {
            fComponent.setVisible(isVisible);
        }
    }

    protected void doSetBackgroundColor(Color newColor) {
        if (fComponent != null) {
            fComponent.setBackground(newColor);
        }
    }

    protected void doSetForegroundColor(Color newColor) {
        if (fComponent != null) {
            fComponent.setForeground(newColor);
        }
    }

    protected void doSetPosition(double X, double Y,
                                 double Width, double Height) {

        if (fParentPanel != null) {
            Component parentComponent = fParentPanel.getParent();
            if (parentComponent != null) {
                // The frame height is read from the panel's parent when the queued run executes,
                // not when the setter is called.
                double frameHeight =
                    parentComponent.getBounds().getHeight();

                // The expression reduces to Y - Height: with a frame of 400, Y of 300 and Height
                // of 50, it gives 400 - 100 - 50 = 250.
                double flippedY = frameHeight - (frameHeight - Y) - Height;
                // Each value is truncated by the int cast, so 10.9 becomes 10 and -0.5 becomes 0.
                fParentPanel.setBounds((int) X, (int) flippedY,
                                       (int) Width, (int) Height);
            }
        }
    }

    protected void doSetFont(Font aFont) {
        if (fComponent != null) {
            fComponent.setFont(aFont);
        }
    }

    protected void doSetTooltip(String aTooltip) {
        if (fComponent != null) {
            fComponent.setToolTipText(aTooltip);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    //         BaseControl Interface Implementation Methods
    ////////////////////////////////////////////////////////////////////////////
    public int getUserLastMethodID() {
        // Returns 9, the last valid index into sLogMessagesBase.
        return sLastBaseMethodIndex;
    }

    public String getUserMethodDescription(int aMethodID) {
        String result = null;

        // IDs outside 0 to 9 give null; for example, 10 yields null and 7 yields "setControlFont".
        if (aMethodID >= sFirstMethodIndex &&
            aMethodID <= sLastBaseMethodIndex) {
            result = sLogMessagesBase[aMethodID - sFirstMethodIndex];
        }
        return result;
    }

    //////////////////////////////////////////////////////////////////////////
    //       HGPeerQueueUser Interface Implementation Methods
    //////////////////////////////////////////////////////////////////////////
    public FigurePeer getUserParentFigure() {

        // No parent figure is tracked at this level, so this always returns null.
        return null;
    }

    ////////////////////////////////////////////////////////////////////////////
    //        Public methods
    ////////////////////////////////////////////////////////////////////////////
    public Component getComponent() {
        // Returns fComponent, which stays null until something assigns it.
        return fComponent;
    }
}
