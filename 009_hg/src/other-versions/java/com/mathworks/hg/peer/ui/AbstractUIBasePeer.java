/*
 * Base for UI peers that splits each property change into a pre step run by the caller and a
 * deferred do step queued with HGUtils.invokeLater. Each doPre method logs the operation's method
 * index and returns whether to queue the change. The queued runnable then calls the matching do
 * method, which touches the Swing component only if the peer is not disposed. Visibility,
 * position, mouse handling and parent queries go to a FigureUIChild that subclasses build in
 * createFigureChild, created on first use. Method indices double as positions in a name table used
 * to describe log entries.
 */
package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigureValidator;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.types.GUIDEViewProvider;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UnicodeTextTranslator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

public abstract class AbstractUIBasePeer implements 
HGPeerQueueUser, FigureUIChild, GUIDEViewProvider, IPrintableComponent {
    /**
     * Built lazily by getFigureChild; read it only through that method.
     */
    private FigureUIChild fFigureUIChild;
    
	/**
	 * Shared with subclasses for registering listeners by type.
	 */
	protected EventListenerList fListenerList = new EventListenerList();

    private static final int sFirstMethodIndex = 0;
    
    /**
     * Each index equals the position of its name in sLogMessagesBase; keep both in the same order
     * when adding an operation.
     */
    protected static final int sAddComponent = sFirstMethodIndex + 0;
    protected static final int sRemoveComponent = sFirstMethodIndex + 1;
    protected static final int sSetBackgroundColor = sFirstMethodIndex + 2;
    protected static final int sSetForegroundColor = sFirstMethodIndex + 3;
    protected static final int sSetVisible = sFirstMethodIndex + 4;
    protected static final int sSetPosition = sFirstMethodIndex + 5;
    protected static final int sSetFont = sFirstMethodIndex + 6;
    protected static final int sSetName = sFirstMethodIndex + 7;
    protected static final int sRequestFocus = sFirstMethodIndex + 8;
    protected static final int sInitializePeer = sFirstMethodIndex + 9;
    protected static final int sStartFireCallback = sFirstMethodIndex + 10;
    protected static final int sStopFireCallback  = sFirstMethodIndex + 11;

    /**
     * Upper bound of the base indices, used to range-check getUserMethodDescription and returned
     * by getLastMethodIndex.
     */
    protected static final int sLastBaseMethodIndex = sStopFireCallback;
    
    static final boolean USE_JRE_UPDATE_WORKAROUND = false;

    /**
     * Global switch for all peers; when true, setPosition invalidates the top-level component
     * first.
     */
    private static boolean sUseWorkaround = false;

    public static void setUseWorkaround(boolean aValue) {
        sUseWorkaround = aValue;
    }

    public static boolean getUseWorkaround() {
        return sUseWorkaround;
    }
    
    protected abstract void dispose();

    protected abstract boolean isDisposed();

    private static final String[] sLogMessagesBase = {
        "addComponent",
        "removeComponent",
        "setBackgroundColor",
        "setForegroundColor",
        "setVisible",
        "setPosition",
        "setFont",
        "setName",
        "requestFocus",
        "initializePeer",
        "startFireCallback",
        "stopFireCallback"
    };

    /**
     * Calls createFigureChild only while no child is cached, then returns the cached one, so the
     * delegating methods below share a single child.
     */
    protected FigureUIChild getFigureChild() {
        if (fFigureUIChild == null) {
            fFigureUIChild = createFigureChild();
        }
        return fFigureUIChild;
    }

    protected abstract FigureUIChild createFigureChild();

    public void addComponent(UIComponentParent aParent, int aStackOrder) {
        getFigureChild().addComponent(aParent, aStackOrder);
    }

    public void removeComponent(UIComponentParent aParent) {
        getFigureChild().removeComponent(aParent);
    }

    /**
     * Unlike the color and font setters, visibility is not queued here; the figure child decides
     * how and when to apply it.
     */
    public final void setVisible(final boolean visible) {
        getFigureChild().setVisible(visible);
    }

    /**
     * Only logs and returns true unconditionally, so this base version never blocks the change.
     */
    protected boolean doPreSetVisible(boolean visible) {
        getFigureChild().addLogMessage(sSetVisible);
        return true;
    }

    /**
     * The disposed check skips work that runs after the peer has been torn down.
     */
    public void doSetVisible(boolean visible) {
        if (!isDisposed()) {
            getFigureChild().doSetVisible(visible);
        }
    }

    public boolean isVisible() {
        return getFigureChild().isVisible();
    }

    public double[] getPosition() {
        return getFigureChild().getPosition();
    }

    // This method is final and cannot be overridden. 
    // If a subclass wants to change the position of the 
    // peer, it needs to override doSetPosition(...)
    public final void setPosition(double left, double bottom, double width,
            double height) {
        // invalidate marks the top-level component as needing layout, so the next validation
        // recomputes it after the child moves this peer.
        if (getUseWorkaround()) {
            Component topLevelComponent = getTopLevelComponent();
            if (topLevelComponent != null) {
                topLevelComponent.invalidate();
            }
        }
        getFigureChild().setPosition(left, bottom, width, height);
    }

    /**
     * Logs first, then lets the figure child decide whether the position change should proceed.
     */
    public boolean doPreSetPosition(double left, double bottom, double width, double height){	
        getFigureChild().addLogMessage(sSetPosition);
        return getFigureChild().doPreSetPosition(left, bottom, width, height);
    }
    
    public void doSetPosition(double left, double bottom, double width, double height){
        if (!isDisposed()) {
            getFigureChild().doSetPosition(left, bottom, width, height);
        }
    }
    
    public void addLogMessage(int aMethodID) {
        getFigureChild().addLogMessage(aMethodID);
    }

    public void handleMouseEvent(final MouseEvent event, boolean dropped) {
        getFigureChild().handleMouseEvent(event, dropped);
    }

    public void handleMouseWheelEvent(MouseWheelEvent e) {
        getFigureChild().handleMouseWheelEvent(e);
    }

    public final void setBackgroundColor(final Color newColor) {
        if (doPreSetBackgroundColor(newColor)) {
            // The change is queued rather than applied, so getBackgroundColor can still return the
            // old color until the runnable runs. The source comes from getSourceHGPeer so
            // subclasses can attribute the queued work to another peer.
            HGUtils.invokeLater(new HGPeerRunnable(getSourceHGPeer(), sSetBackgroundColor, 7) {
                public void run() {
                    doSetBackgroundColor(newColor);
                }
            });
        }
    }

    public void setForegroundColor(final Color newColor) {
        if (doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(getSourceHGPeer(), sSetForegroundColor, 7) {
                public void run() {
                    doSetForegroundColor(newColor);
                }
            });
        }
    }

    /**
     * @return the peer used as the source of queued color updates
     */
    protected HGPeerQueueUser getSourceHGPeer() {
        return this;
    }

    public final void setFont(Font font) {       
        // Deriving the font through UnicodeTextTranslator before the pre step means the check, the
        // log and the component all see the same font.
        final Font derivedFont = deriveFont(font);
        
        if (doPreSetFont(derivedFont)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetFont, 7) {
                public void run() {
                    doSetFont(derivedFont);
                }
            });
        }
    }

    public final void setFont(final String name, final double size, final int weight,
            final int angle) {
        // Goes through setFont(Font) so the derived-font and queueing steps apply to this overload
        // too.
        final Font newFont = FontConverter.convertToJavaFont(name, size, weight, angle);
        setFont(newFont);
    }

    public void setComponentName(final String name){

        if (doPreSetName(name)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetName, 7) {
                public void run() {
                    doSetName(name);
                }
            });  
        }
    }

    protected boolean doPreSetName(String name) {
        return true;
    }

    /**
     * Runs on the queue; skipped when the peer was disposed between the request and this call.
     */
    protected void doSetName(String name) {
        if (!isDisposed()) {
            getUIComponent().setName(name);
        }
    }

    /**
     * Same pre, queue and do pattern; the do methods are empty here, so nothing visible happens
     * unless a subclass overrides them.
     */
    public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {

                public void run() {
                    doStartFireCallback();
                }
            });
        }
    }

    public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
                public void run() {
                    doStopFireCallback();
                }
            });
        }
    }

    protected boolean doPreSetBackgroundColor(Color color) {
        getFigureChild().addLogMessage(sSetBackgroundColor);
        return true;
    }

    protected void doSetBackgroundColor(Color color) {
        if (!isDisposed()) {
            getUIComponent().setBackground(color);
        }
    }

    protected boolean doPreSetForegroundColor(Color color) {
        getFigureChild().addLogMessage(sSetForegroundColor);
        return true;
    }

    protected void doSetForegroundColor(Color color) {
        if (!isDisposed()) {
            getUIComponent().setForeground(color);
        }
    }

    protected boolean doPreSetFont(Font font) {
        getFigureChild().addLogMessage(sSetFont);
        return true;
    }

    protected void doSetFont(Font font) {
        if (!isDisposed()) {
            getUIComponent().setFont(font);
        }
    }

    protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }

    protected void doStartFireCallback() {}

    protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }

    protected void doStopFireCallback() {}

    private Font deriveFont(Font javaFont) {
        return UnicodeTextTranslator.deriveFont(javaFont);
    }

    public Color getBackgroundColor() {
        return getUIComponent().getBackground();
    }

    /**
     * Writes only when DebugUtilities reports debug options on, so it costs one check otherwise.
     */
    public void addLogMessage(int aMethodID, String aLogMessage) {	
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(aMethodID, aLogMessage, this);
        }
    }

    public void requestFocus() {
        if (doPreRequestFocus()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 7) {
                public void run() {
                    doRequestFocus();
                }
            });
        }
    }

    protected boolean doPreRequestFocus() {
        getFigureChild().addLogMessage(sRequestFocus);
        return true;
    }

    protected void doRequestFocus() {
        if (!isDisposed()) {
            // If this component does not hold focus, the global owner is cleared first.
            // manageFocusRequest then lets the figure child act before requestFocus.
            if (!getUIComponent().isFocusOwner()) {
                addLogMessage(1024, "Clear global focus owner.");
                KeyboardFocusManager.getCurrentKeyboardFocusManager()
                .clearGlobalFocusOwner();
            }
            manageFocusRequest();
            getUIComponent().requestFocus();
        }
    }
    
    public void manageFocusRequest() {
        getFigureChild().manageFocusRequest();
    }


    public UIComponentParent getComponentParent() {
        return getFigureChild().getComponentParent();
    }

    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    public String getUserMethodDescription(int aMethodID) {
        String retVal = null;

        // Maps an index to its name, e.g. 5 gives setPosition. Indices outside 0 to 11 return
        // null; the assert fires only when assertions are enabled.
        if (aMethodID >= sFirstMethodIndex && aMethodID <= sLastBaseMethodIndex) {
            retVal = sLogMessagesBase[aMethodID - sFirstMethodIndex];
        } else {
            assert (false);
        }

        return retVal;
    }

    /**
     * Static, so getUserLastMethodID, which calls it from this class, reports the base value 11.
     */
    protected static int getLastMethodIndex() {
        return sLastBaseMethodIndex;
    }

    /*
     * Returns the figure validator of the parent component.
     */
    public FigureValidator getParentFigureValidator() {
        // Returns the parent itself, which the declared return type shows is usable as a
        // FigureValidator.
        return getComponentParent();
    }

    /**
     * Target of every queued color, font, name and focus change.
     */
    protected abstract JComponent getUIComponent();
    
    protected abstract Component getTopLevelComponent();
    
    public abstract JComponent getPrintableComponent();

    public abstract JComponent getGUIDEView(); 

    /**
     * Ignores the listeners in this base class.
     */
    public void addGUIDEViewListeners(EventListener[] listeners) {
        // do nothing
    }
    
    protected void cleanup() {}
}
