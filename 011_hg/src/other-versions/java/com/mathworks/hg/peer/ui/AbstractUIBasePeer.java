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

/**
 * Base for the peers of HG UI objects. Property setters log the call, run a doPre hook on the
 * calling thread, and only when it returns true queue the real change through HGUtils.invokeLater.
 */
public abstract class AbstractUIBasePeer implements HGPeerQueueUser, FigureUIChild, GUIDEViewProvider, IPrintableComponent {
    private FigureUIChild fFigureUIChild;

    protected EventListenerList fListenerList = new EventListenerList();

    /**
     * Method IDs for logging are numbered from 0 in declaration order. Subclasses continue from
     * getLastMethodIndex() + 1, so inserting an ID here shifts every subclass ID.
     */
    private static final int sFirstMethodIndex = 0;

    protected static final int sAddComponent = sFirstMethodIndex;
    protected static final int sRemoveComponent = sAddComponent + 1;
    protected static final int sSetBackgroundColor = sRemoveComponent + 1;
    protected static final int sSetForegroundColor = sSetBackgroundColor + 1;
    protected static final int sSetVisible = sSetForegroundColor + 1;
    protected static final int sSetPosition = sSetVisible + 1;
    protected static final int sSetFont = sSetPosition + 1;
    protected static final int sRequestFocus = sSetFont + 1;
    protected static final int sInitializePeer = sRequestFocus + 1;
    protected static final int sStartFireCallback = sInitializePeer + 1;
    protected static final int sStopFireCallback = sStartFireCallback + 1;

    protected static final int sLastBaseMethodIndex = sStopFireCallback;

    /**
     * Must stay in the same order and length as the IDs above; getUserMethodDescription indexes it
     * by ID minus sFirstMethodIndex.
     */
    private static final String[] sLogMessagesBase = {"addComponent", "removeComponent", "setBackgroundColor", "setForegroundColor", "setVisible",
    "setPosition", "setFont", "requestFocus", "initializePeer", "startFireCallback", "stopFireCallback"};

    /**
     * Created lazily on first use because createFigureChild() depends on subclass state that is
     * not ready during this constructor. This is not synchronized.
     */
    protected FigureUIChild getFigureChild() {
        if (fFigureUIChild == null) {
            fFigureUIChild = createFigureChild();
        }
        return fFigureUIChild;
    }

    protected abstract FigureUIChild createFigureChild();

    public void addComponent(final UIComponentParent aParent, final int aPosition) {
        getFigureChild().addComponent(aParent, aPosition);
    }

    public void removeComponent(final UIComponentParent aParent) {
        getFigureChild().removeComponent(aParent);
    }

    public final void setVisible(final boolean aVisible) {
        getFigureChild().setVisible(aVisible);
    }

    /**
     * Only logs and allows the change; overrides return false to suppress doSetVisible.
     */
    protected boolean doPreSetVisible(final boolean aVisible) {
        getFigureChild().addLogMessage(sSetVisible);
        return true;
    }

    public void doSetVisible(final boolean aVisible) {
        getFigureChild().doSetVisible(aVisible);
    }

    public boolean isVisible() {
        return getFigureChild().isVisible();
    }

	/**
	 *  Return the position of the peer.
	 */
	public double[] getPosition() {
        return getFigureChild().getPosition();
    }

	/**
	 *  Set the position of the peer.
	 *  @param aXOrigin the X coordinate of the origin.
	 *  @param aYOrigin the Y coordinate of the origin.
	 *  @param aWidth the width 
	 *  @param aHeight the height
	 */
	public final void setPosition(final double aXOrigin, final double aYOrigin, final double aWidth,
    final double aHeight) {
        getFigureChild().setPosition(aXOrigin, aYOrigin, aWidth, aHeight);
    }

    /**
	 * Override this method if you want to do pre-set position processing but do not want to do actual position setting.
     * 
     * @return true if you would like to allow the last call to setPosition to succeed.
     * @return false if you would like to handle the last call to setPosition but not perform the last processing that would be done
     * by doSetPosition().
	 */
	public boolean doPreSetPosition(final double aXOrigin, final double aYOrigin, final double aWidth,
    final double aHeight) {
        getFigureChild().addLogMessage(sSetPosition);
        return getFigureChild().doPreSetPosition(aXOrigin, aYOrigin, aWidth, aHeight);
    }

    /**
	 * Performs the actual position setting.
	 */
	public void doSetPosition(final double aXOrigin, final double aYOrigin, final double aWidth,
    final double aHeight) {
        getFigureChild().doSetPosition(aXOrigin, aYOrigin, aWidth, aHeight);
    }

    public void addLogMessage(final int aMethodIndex){
        getFigureChild().addLogMessage(aMethodIndex);
    }

    public void handleMouseEvent(final MouseEvent aMouseEvent, final boolean aButtondownFlag){
        getFigureChild().handleMouseEvent(aMouseEvent, aButtondownFlag);
    }

    public void handleMouseWheelEvent(final MouseWheelEvent aEvent){
        getFigureChild().handleMouseWheelEvent(aEvent);
    }

	/**
	 *  Set the background color of the peer
	 *  @param newColor new background color.
	 */
    public final void setBackgroundColor(final Color newColor) {
        if (doPreSetBackgroundColor(newColor)) {
            // The second ID passed to HGPeerRunnable is sRequestFocus for property setters and
            // sInitializePeer for callback start and stop; its meaning lies in HGPeerRunnable.
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetBackgroundColor, sRequestFocus) {
                public void run() {
                    doSetBackgroundColor(newColor);
                }
            });
        }
    }

	/**
	 *  Set the foreground color of the peer
     * @param newColor
	 */
	public final void setForegroundColor(final Color newColor) {
        if (doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetForegroundColor, sRequestFocus) {
                public void run() {
                    doSetForegroundColor(newColor);
                }
            });
        }
    }

	/**
	 *  Set the font of the peer
     * @param requestedFont
	 */
    public final void setFont(final Font requestedFont) {
    	// The font is derived before the doPre hook, so overrides see the Unicode-adjusted font,
    	// and the same font is applied later.
    	final Font font = deriveFont(requestedFont);

        if (doPreSetFont(font)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetFont, sRequestFocus) {
                public void run() {
                    doSetFont(font);
                }
            });
        }
    }

	/**
	 *  Set the font of the peer.
	 *  The font is derived with <code>UnicodeTextTranslator.deriveFont()</code> for Unicode translation.
	 *  @param aFontName name of the font to be used.
	 *  @param aFontSize size of the font to be used.
	 *  @param aFontWeight weight of the font to be used.
	 *  @param aFontAngle italic angle of the font.
	 */
    public final void setFont(final String aFontName, final double aFontSize, final int aFontWeight, final int aFontAngle) {
        setFont(FontConverter.convertToJavaFont(aFontName, aFontSize, aFontWeight, aFontAngle));
    }

	/**
	 *  Start firing Matlab callbacks (button down, motion, popup menu, etc.).
	 */
	public final void startFireCallback() {
        if (doPreStartFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, sInitializePeer) {
                public void run() {
                    doStartFireCallback();
                }
            });
        }
    }

    /**
	 *  Stop firing Matlab callbacks (button down, motion, popup menu, etc.).
	 */
	public final void stopFireCallback() {
        if (doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, sInitializePeer) {
                public void run() {
                    doStopFireCallback();
                }
            });
        }
    }

	/**
	 *  Override this method if you want to do pre set background color processing but do not want to do actual setting.
     * @param newColor
     * 
     * @return true if you would like to allow the last call to setBackgroundColor to succeed.
     * @return false if you would like to handle the last call to setBackgroundColor but not perform the last processing that would be done
     * by doSetBackgroundColor().
	 */
	protected boolean doPreSetBackgroundColor(final Color newColor) {
        getFigureChild().addLogMessage(sSetBackgroundColor);
        return true;
    }

    /**
     * Runs later from the queued runnable, not on the thread that called setBackgroundColor.
     */
    protected void doSetBackgroundColor(final Color newColor) {
        getUIComponent().setBackground(newColor);
    }

	/**
	 *  Override this method if you want to do pre set foreground color processing but do not want to do actual setting.
	 */
	protected boolean doPreSetForegroundColor(final Color newColor) {
        getFigureChild().addLogMessage(sSetForegroundColor);
        return true;
    }

    protected void doSetForegroundColor(final Color newColor) {
        getUIComponent().setForeground(newColor);
    }

	/**
	 *  Override this method if you want to do pre set font processing but do not want to do actual font setting.
	 */
	protected boolean doPreSetFont(final Font font) {
        getFigureChild().addLogMessage(sSetFont);
        return true;
    }

    protected void doSetFont(final Font font) {
        getUIComponent().setFont(font);
    }

	/**
	 *  Override this method if you want to do pre Matlab callback processing (button down, motion, popup menu, etc.)
	 *  but do not want to do actual resume of callback.
	 */
	protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }

    /**
     * No-op by default; subclasses supply the work that resumes callbacks.
     */
    protected void doStartFireCallback() {
    }

	/**
	 *  Override this method if you want to do pre Matlab callback processing (button down, motion, popup menu, etc.)
	 *  but do not want to do actual suspension of callback.
	 */
	protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }

    /**
     * No-op by default; subclasses supply the work that suspends callbacks.
     */
    protected void doStopFireCallback() {
    }

    /**
     * Derive the appropriate font for Unicode translation.
     */
    private Font deriveFont(final Font font) {
    	return UnicodeTextTranslator.deriveFont(font);
    }


	/**
	 * Reads the Swing component directly, so a queued background change not yet run is not
	 * reflected.
	 */
	public Color getBackgroundColor() {
		return getUIComponent().getBackground();
	}

    /**
     * Logs only when debug options are on; otherwise the call does nothing.
     */
    public void addLogMessage(final int aMethodCode, final String aMessage) {
        if (DebugUtilities.isDebugOptions()) {
            DebugUtilities.logMessage(aMethodCode, aMessage, this);
        }
    }

    public void requestFocus() {
        if (doPreRequestFocus()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, sRequestFocus) {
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

    /**
     * When the component does not already own focus, global focus is cleared first, so the
     * following requestFocus starts from no owner.
     */
    protected void doRequestFocus() {
        //Clear global focus first.
        if (!getUIComponent().isFocusOwner()) {
            // 1024 is a method code passed straight to DebugUtilities.
            addLogMessage(1024, "Clear global focus owner.");
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        }
        manageFocusRequest();
        getUIComponent().requestFocus();
    }

    public void manageFocusRequest(){
        getFigureChild().manageFocusRequest();
    }

    public UIComponentParent getComponentParent() {
        return getFigureChild().getComponentParent();
    }

    // Abstracts
    protected abstract JComponent getUIComponent();

    protected abstract Component getTopLevelComponent();
    
    public abstract JComponent getPrintableComponent();
    
    public abstract JComponent getGUIDEView();

    public void addGUIDEViewListeners(final EventListener[] listeners){}

    /**
     * Static methods do not override. This returns the base last index here, and the subclass
     * override of this instance method returns its own index.
     */
    public int getUserLastMethodID() {
        return getLastMethodIndex();
    }

    protected static int getLastMethodIndex() {
        return sLastBaseMethodIndex;
    }

    /**
     * Returns null for IDs outside 0..sLastBaseMethodIndex, and trips an assert when assertions
     * are enabled. The subclass override relies on that null to try its own table, so with
     * assertions on, subclass IDs fail here first.
     */
    public String getUserMethodDescription(final int aMethodID) {
        String userMethodDescription = null;
        if (aMethodID >= sFirstMethodIndex && aMethodID <= sLastBaseMethodIndex) {
            userMethodDescription = sLogMessagesBase[aMethodID - sFirstMethodIndex];
        } else {
            assert false;
        }
        return userMethodDescription;
    }

    /**
     * Releases Java resources such as listener registrations.
     */
    protected void cleanup() {
    }

    public FigureValidator getParentFigureValidator(){
        return getComponentParent();
    }
    
}
