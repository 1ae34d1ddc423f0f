/*
 * Backs a uicontrol with a Swing component placed inside a wrapper panel of a figure-side parent.
 * Each public setter first runs a doPre step on the caller's thread, which logs, stores the
 * request in fields and returns whether work remains; only then is the matching do step queued
 * through HGUtils.invokeLater, and doAddControl asserts that it runs on the event dispatch thread.
 * The constructor queues component creation, and addControl wraps that component and inserts it
 * into the parent; subclasses supply the abstract creation and action-listener hooks and override
 * the do steps they support. Getters and extent queries run directly on the calling thread. Mouse,
 * key and focus listeners pass input on to the parent as notifications and to registered uicontrol
 * listeners.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.UicontrolPeer;
import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.event.UicontrolKeyListener;
import com.mathworks.hg.peer.event.UicontrolListener;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.event.UicontrolUserListener;
import com.mathworks.hg.types.GUIDEViewProvider;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UnicodeTextTranslator;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.font.FontRenderContext;
import java.awt.font.TextLayout;
import java.awt.image.BufferedImage;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.event.EventListenerList;

/**
 * Abstract implementation of UicontrolPeer intended to be extended for the 
 * simpler types of uicontrol.  Most functions are implemented, with
 * default (blank) behaviour simplifying the implementation in derived classes
 */
public abstract class AbstractUicontrolPeer implements UicontrolPeer, CallbackTrigger, HGPeerQueueUser, GUIDEViewProvider
{
    //====================================================
    // ABSTRACT METHODS
    //====================================================
    /**
     * Creates a new <code>JComponent</code> to act as the component for this peer
     * This method should set the fComponent member variable
     */
    protected abstract void createComponent();

    /**
     * Overridable function to add any action listeners needed by the derived peer
     */
    protected abstract void addUicontrolActionListeners();
    /**
     * Overridable function to remove any action listeners needed by the derived peer
     */
    protected abstract void removeUicontrolActionListeners();
    
    
    /**
     * Sets up any mouselistener to handle mouse interaction.
     * Can be overriden by the derived class to fire specific handling when mouse buttons are pressed.
     */
    protected void addUicontrolButtondownListener() {
        // The listener is created once and reused; each call registers the same object for both
        // button and motion events, since it is both a MouseListener and a MouseMotionListener.
        if(null == fUicontrolMouseListener) {
            fUicontrolMouseListener = new AbstractUicontrolButtondownListener();
        }
        fComponent.addMouseListener(fUicontrolMouseListener);
        fComponent.addMouseMotionListener(fUicontrolMouseListener);
    }
    protected void removeUicontrolButtondownListener() {
        // The field is kept after removal, so a later add reuses the same instance.
        if(null != fUicontrolMouseListener) {
            fComponent.removeMouseListener(fUicontrolMouseListener);
            fComponent.removeMouseMotionListener(fUicontrolMouseListener);
        }
    }
    
    /**
     * Sets up a keylistener to handle key events.
     * Can be overriden by the derived class to fire specific handling when keys are pressed.
     */
    protected void addUicontrolKeyListeners() {
        // The null check means this method registers a key listener at most once until
        // removeUicontrolKeyListeners clears the field.
        if(null == fKeyListener) {
            fKeyListener = new AbstractUicontrolKeyListener();
            fComponent.addKeyListener(fKeyListener);
        }
    }
    protected void removeUicontrolKeyListeners() {
        if(null != fKeyListener) {
            fComponent.removeKeyListener(fKeyListener);
            // Clearing the field lets the next addUicontrolKeyListeners create and register a
            // fresh listener.
            fKeyListener = null;
        }
    }


    /**
     * Null until the queued doCreateUicontrolPeer has run createComponent.
     */
    public JComponent getComponentPeer() { return fComponent; }
    public int getType() { return fType; }

    /**
     * Add and remove are synchronized on the peer, but the fire methods read listenerList without
     * that lock; EventListenerList builds a new internal array on each change, so firing walks a
     * consistent snapshot.
     */
    public synchronized void removeUicontrolListener(UicontrolListener listener) {
        listenerList.remove(UicontrolListener.class, listener);
    }
    public synchronized void addUicontrolListener(UicontrolListener listener) {
        listenerList.add(UicontrolListener.class, listener);
    }
    protected void fireUicontrolAction(UicontrolEvent uicontrolEvent) {
        // Any pending edit held by FigureEditableComponentManager is committed before the
        // listeners hear about this action.
        FigureEditableComponentManager.commitCurrentEditableComponent(this);        
        Object[] listeners = listenerList.getListeners(UicontrolListener.class);
        for(Object listener : listeners) {
            ((UicontrolListener)listener).UicontrolAction(uicontrolEvent);
        }
    }
    
    /**
     * Listener management for UicontrolUserEvents (i.e. responds to uicontrol button down)
     * @param listener
     */
    public synchronized void removeUicontrolUserListener(UicontrolUserListener listener) {
        listenerList.remove(UicontrolUserListener.class, listener);
    }
    public synchronized void addUicontrolUserListener(UicontrolUserListener listener) {
        listenerList.add(UicontrolUserListener.class, listener);
    }
    protected void fireUicontrolUserAction(UicontrolUserEvent uicontrolUserEvent) {
        Object[] listeners = listenerList.getListeners(UicontrolUserListener.class);
        for(Object listener : listeners) {
            ((UicontrolUserListener)listener).UicontrolUserAction(uicontrolUserEvent);
        }
    }

    public synchronized void removeUicontrolKeyListener(UicontrolKeyListener listener) {
        listenerList.remove(UicontrolKeyListener.class, listener);
    }
    public synchronized void addUicontrolKeyListener(UicontrolKeyListener listener) {
        listenerList.add(UicontrolKeyListener.class, listener);
    }
    protected void fireUicontrolKey(KeyEvent event) {
        Object[] listeners = listenerList.getListeners(UicontrolKeyListener.class);
        for(Object listener : listeners) {
            ((UicontrolKeyListener)listener).UicontrolKey(event);
        }
    }
    
    /**
     * Callback firing is switched on by attaching the action and key listeners on the queue; the
     * base doPreStartFireCallback only logs and returns true.
     */
    public final void startFireCallback() {
        if(doPreStartFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
                public void run() { doStartFireCallback(); } });
        }
    }
    public final void stopFireCallback() {
        if(doPreStopFireCallback()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
                public void run() { doStopFireCallback(); } });
        }
    }
    /**
     * The compatibility mode is refreshed from HGUtils before anything is queued. doPreAddControl
     * records the parent and requested stack index at once, while useLightWeightContainer is asked
     * of the parent only when the queued step runs.
     */
    public final void addControl(final UIComponentParent compParent, final int stackIndex) {
    	setR13CompatMode(HGUtils.getR13CompatibilityMode());
        if(doPreAddControl(compParent, stackIndex)) {
            HGUtils.invokeLater(new HGPeerReplaceRunnable(this, this, sAddControlView, 0) {
                public void run() { doAddControl(compParent.useLightWeightContainer(), stackIndex); } });
        }
    }
    public final void removeControl() {
        if(doPreRemoveControl()) { 
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveControlView, 1) {
                public void run() { doRemoveControl(); } });
        }
    }
    public void requestFocus() {
        if(doPreRequestFocus()) {
            // Unlike the other queued entry points, requestFocus is not final, so subclasses may
            // override it; the last argument comes from doIsObjectMethodCoalescable, as it does
            // for every setter.
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 7, doIsObjectMethodCoalescable()) {
                public void run() { doRequestFocus(); } });
        } 
    }
    
    /**
     * @return true if set/get operations on the same method of the same object may be coalesced
     */
    protected boolean doIsObjectMethodCoalescable()
    {
    	// An override returning false changes the flag passed to every queued setter, focus
    	// request and initialization built after that point.
    	return true;
    }

    /**
     * The canvas listener is added to the parent to pass focus on to this control, and the flag
     * records whether it is registered there now; the component listener is created once and stays
     * registered.
     */
    private FocusListener fCanvasFocusListener = null;
    private boolean fCanvasFocusListenerAttached = false;
    private FocusListener fComponentFocusListener = null;
    protected boolean doPreRequestFocus() {
        addLogMessage(sRequestFocus);
        return true;
    }
    protected void doRequestFocus() {
    	// When the component does not already hold focus, the global focus owner is cleared first,
    	// so the request below starts with no owner.
    	if(!fComponent.isFocusOwner()){
    		addLogMessage(1024, 	"Clear global focus owner.");
    		KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    	}
	   // Installed once per peer; every later focus gain by the component removes the canvas
	   // listener, so a pending hand-off does not fire once the control has focus.
	   if(null == fComponentFocusListener){
		   fComponentFocusListener = new FocusListener(){
			public void focusGained(final FocusEvent event){
				addLogMessage(1024, "Component gained focus. Remove axes focus listener if necessary");
				detachCanvasFocusListener();
			}
			public void focusLost(final FocusEvent event){	
				addLogMessage(1024, "Component lost focus.");
			}
		};
		fComponent.addFocusListener(fComponentFocusListener);		   
	   }
        // If the component is not yet the focus owner, the parent is watched: when it gains focus,
        // the listener passes focus to the component and removes itself. The flag stops the same
        // listener from being added twice.
        if(!fCanvasFocusListenerAttached && null != fCompParent && !fComponent.isFocusOwner()) {
            attachCanvasFocusListener();
        }
        fComponent.requestFocus();
    }
    private void attachCanvasFocusListener(){
        // Created lazily and reused for each later attach.
        if(null == fCanvasFocusListener){
            fCanvasFocusListener = new FocusListener(){
				public void focusGained(FocusEvent event){
                    addLogMessage(1024, "Axes gained focus. Transfer to Uicontrol.");
					fComponent.requestFocus();
					detachCanvasFocusListener();
				}
				public void focusLost(FocusEvent event){
				    // Do nothing.
				}
			};    
        }
        addLogMessage(1024, "Add FocusListener to Canvas to transfer forcus to Uicontrol.");
        fCanvasFocusListenerAttached = true;
        fCompParent.addFocusListener(fCanvasFocusListener);
    }
    private void detachCanvasFocusListener(){
        // Without a parent there is nothing to detach from, and the flag is left unchanged.
        if(null != fCompParent) {
            addLogMessage(1024, "Remove focus listener from Canvas.");
            fCompParent.removeFocusListener(fCanvasFocusListener);
            fCanvasFocusListenerAttached = false;
        }
    }    
    /**
     * The base doPreSetString only stores the strings in fRequestedStrings and returns false, so
     * nothing is queued unless an override returns true; the stored strings are still used when
     * doSetFont re-applies text.
     */
    public final void setControlString(final String[] aNames) {
        if(doPreSetString(aNames)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlString, 7, doIsObjectMethodCoalescable()) { 
                public void run() { doSetString(aNames); }});
        }
    }
    /**
     * Getters skip the queue and call their do step directly on the calling thread.
     */
    public final String[] getControlString() {
        addLogMessage(sGetControlString);
        return doGetString();
    }
    
    public final void setControlEnable(final int newEnable) {
        if(doPreSetEnable(newEnable)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlEnable, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetEnable(newEnable); } });
        }
    }
    
    public final void setControlVisible(final boolean isVisible) {
        if(doPreSetVisible(isVisible)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlVisible, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetVisible(isVisible); } });
        }
    }
    
    public final void setControlBackgroundColor(final Color newColor) {
        if(doPreSetBackgroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlBackgroundColor, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetBackgroundColor(newColor); } });
        }
    }
    
    public final void setControlForegroundColor(final Color newColor) {
        if(doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlForegroundColor, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetForegroundColor(newColor); } });
        }
    }
    
    /**
     * doPreSetPosition stores the bounds and returns false when they match the cached ones, so
     * repeating a position queues nothing.
     */
    public final void setControlPosition(final double X, final double Y, final double Width, final double Height) {
        if(doPreSetPosition(X, Y, Width, Height)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetPosition(X, Y, Width, Height); } });
        }
    }
    
    public final void setControlTextAlign(final int newHorizAlign) {
        if(doPreSetTextAlign(newHorizAlign)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlTextAlign, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetTextAlign(newHorizAlign); } });
        }
    }
    
    /**
     * With the base doPreSetValue, which returns false, no value change is queued.
     */
    public final void setControlValue(final double[] value, final double max, final double min) {
        if(doPreSetValue(value, max, min)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlValueMaxMin, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetValue(value, max, min); } });
        }
    }
    public final double[] getControlValue() {
        addLogMessage(sGetControlValue);
        return doGetValue();
        
    }
    
    /**
     * The Java font is built on the caller's thread using the current compatibility mode. The
     * queued step reads fRenderingFont when it runs, not when it was queued, so it applies
     * whatever the latest doPreSetFont stored.
     */
    public final void setControlFont(final String fontName, final double fontSize, final int weight, final int angle) {
        if(doPreSetFont(FontConverter.convertToJavaFont(fontName, fontSize, weight, angle, true, getR13CompatMode()))) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlFont, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetFont(fRenderingFont); } });
        }
    }
    
    public final void setControlTooltip(final String aTooltip) {
        if(doPreSetTooltip(aTooltip)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlTooltip, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetTooltip(aTooltip); } });
        }
    }
    /**
     * The base doPreSetCData returns false, so CData is queued only when an override returns true.
     */
    public final void setControlCData(final int[] data, final int cols, final int rows) {
        if(doPreSetCData(data, cols, rows)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlCData, 7, doIsObjectMethodCoalescable()) {
                public void run() { doSetCData(data, cols, rows); } });
        }
    }
    
    public final int getControlSelectionType() {
        addLogMessage(sGetControlSelectionType);
        return doGetSelectionType();
        
    }
    /**
     * Measured synchronously, using the strings passed in rather than the control's own strings.
     */
    public final HGRectangle getControlExtent(final boolean allLines, String[] strings) {
        addLogMessage(sGetControlExtent);
        return doPreGetExtent(allLines, strings);
    }
    
    /**
     * Returns the wrapper panel's bounds in its parent's coordinates, or a rectangle of zeros
     * before addControl has run or after removeControl; it logs under the extent id.
     */
    public final HGRectangle getComponentBounds() {
        addLogMessage(sGetControlExtent);
        HGRectangle bounds = new HGRectangle(0.0, 0.0, 0.0, 0.0);
        if (null != fParentPanel) {
            Rectangle tempBounds = fParentPanel.getBounds();
            bounds.setX(tempBounds.x);
            bounds.setY(tempBounds.y);
            bounds.setWidth(tempBounds.width);
            bounds.setHeight(tempBounds.height);
        }
        return bounds;
    }
    
    // Call backs
    protected boolean doPreStartFireCallback() {
        addLogMessage(sStartFireCallback);
        return true;
    }
    protected void doStartFireCallback() {
        addUicontrolActionListeners();
        addUicontrolKeyListeners();
    }
    protected boolean doPreStopFireCallback() {
        addLogMessage(sStopFireCallback);
        return true;
    }
    protected void doStopFireCallback() {
        removeUicontrolActionListeners();
        removeUicontrolKeyListeners();
    }
    /**
     * Reads one packed record. numbers is a sequence of groups, each led by a flag slot whose
     * value slots follow only when the flag is above zero: position (4), visible, enable,
     * background RGB (3), foreground RGB (3), slider step (2), alignment, listbox top, font size,
     * weight, angle, max, min, then an unflagged count and that many values. strings holds the
     * font name, the tooltip, then the control strings.
     */
    protected boolean doPreInitializePeerProperty(final double[] numbers, final String[] strings, final int[] cdata, final int cols, final int rows) {
        int count = 0;
        int sCount = 0;

        // With every flag at zero and a count of zero, exactly 14 slots are read, one per flag
        // plus the count; setting only the position flag makes it 18.
        if( numbers[count++] > 0.0) {
            // Java evaluates arguments left to right, so x, y, width and height come from
            // consecutive slots in that order.
            doPreSetPosition(numbers[count++], numbers[count++], 
                    numbers[count++], numbers[count++]);
        }

        boolean visible = true;
        // Visibility is only collected here and is passed to doPreSetVisible last, after the
        // strings, value and CData.
        if( numbers[count++] > 0.0) {
            visible = (numbers[count++] != 0.0);
        }

        if( numbers[count++] > 0.0) {
            // The cast truncates the slot to an int; doSetEnable disables only on 0, and
            // shouldButtonDownFcnFired compares the stored value with 1.
            doPreSetEnable((int) numbers[count++]);
        }

        if( numbers[count++] > 0.0) {
            // Components are passed as floats, so each must lie between 0.0 and 1.0 or the Color
            // constructor throws IllegalArgumentException.
            doPreSetBackgroundColor(
                    new Color((float)numbers[count++], (float)numbers[count++],
                            (float)numbers[count++]));
        }
        if( numbers[count++] > 0.0) {
            doPreSetForegroundColor(
                    new Color((float)numbers[count++], (float)numbers[count++],
                            (float)numbers[count++]));
        }

        if( numbers[count++] > 0.0) {
            doPreSetSliderStep( new double[]{numbers[count++], numbers[count++]});
        }
        if( numbers[count++] > 0.0) {
            doPreSetTextAlign( (int) numbers[count++]);
        }
        if( numbers[count++] > 0.0) {
            doPreSetListboxTop((int) numbers[count++]);
        }

            // Size, weight and angle default to 0 when their flags are unset, and the font is
            // rebuilt only when strings[0], the font name, is not null.
            double FontSize = 0.0;
            if (numbers[count++] > 0.0) FontSize = numbers[count++];
            int FontWeight = 0;
            if (numbers[count++] > 0.0) FontWeight = (int)numbers[count++];
            int FontAngle = 0;
            if (numbers[count++] > 0.0) FontAngle = (int)numbers[count++];
            String fontName = strings[sCount++];
            if (fontName != null) {
                doPreSetFont(FontConverter.convertToJavaFont(fontName, FontSize, FontWeight, 
                        FontAngle, true, getR13CompatMode()));
            }

            // Max and min default to 1 and 0 when not supplied.
            double max = 1;
            double min = 0;
            if (numbers[count++] > 0.0) max = numbers[count++];
            if (numbers[count++] > 0.0) min = numbers[count++];

            double[] value = null;
            // The count has no flag; zero or a negative count leaves value null.
            int numValue = (int)numbers[count++];
            if (numValue > 0) {
                value = new double[numValue];
                for (int i=0; i<numValue; i++) {
                    value[i] = numbers[count++];
                }
            }

        // At this point sCount is 1, so strings[1] is always read as the tooltip and strings must
        // hold at least two entries.
        doPreSetTooltip(strings[sCount++]);

        // Everything after the tooltip counts as control strings; with exactly two entries
        // doPreSetString is skipped and fRequestedStrings keeps its earlier value.
        int remainingStrings = strings.length - sCount;
        if (remainingStrings > 0) {
            String[] s = new String[remainingStrings];
            for (int i=0; i<remainingStrings; i++) {
                s[i] = strings[sCount++];
            }
            doPreSetString(s);
        }

        // The results of these doPre calls are ignored, and the queued pass applies every group
        // whatever they returned.
        doPreSetValue(value, max, min);
        doPreSetCData(cdata,  cols,  rows);
        doPreSetVisible(visible);
        
        // method processed
        return true;
    }
    /**
     * Runs on the queue and walks the record with the same layout as doPreInitializePeerProperty,
     * so the two readers must change together when a group is added or reordered.
     */
    protected void doInitializePeerProperty(final double[] numbers, final String[] strings, final int[] cdata, final int cols, final int rows) {
        int count = 0;
        int sCount = 0;

        if (numbers[count++] > 0.0) {
            doSetPosition(numbers[count++], numbers[count++], 
                    numbers[count++], numbers[count++]);
        }

        boolean visible = true;
        if (numbers[count++] > 0.0) visible = (numbers[count++] != 0.0);

        if (numbers[count++] > 0.0) doSetEnable((int)numbers[count++]);

        if (numbers[count++] > 0.0) {
            doSetBackgroundColor(
                    new Color((float)numbers[count++], (float)numbers[count++],
                            (float)numbers[count++]));
        }
        if (numbers[count++] > 0.0) {
            doSetForegroundColor(
                    new Color((float)numbers[count++], (float)numbers[count++],
                            (float)numbers[count++]));
        }

        if (numbers[count++] > 0.0) {
            doSetSliderStep( new double[]{numbers[count++], numbers[count++]});
        }
        if (numbers[count++] > 0.0) {
            doSetTextAlign((int) numbers[count++]);
        }
        if (numbers[count++] > 0.0) {
            doSetListboxTop((int) numbers[count++]);
        }

        // Skip font size, weight, angle and font name; the font was resolved in doPreInitializePeerProperty
        if (numbers[count++] > 0.0) count++;
        if (numbers[count++] > 0.0) count++;
        if (numbers[count++] > 0.0) count++;
        // Each of size, weight and angle takes its flag slot, plus a value slot when flagged. sCount
        // moves past the font name so the tooltip is read from strings[1].
        sCount++;

        // Applies the font from the pre pass; when strings[0] was null, that is whatever
        // fRenderingFont already held.
        doSetFont(fRenderingFont);
        
        double maxValue = 1;
        double minValue = 0;
        if (numbers[count++] > 0.0) maxValue = numbers[count++];
        if (numbers[count++] > 0.0) minValue = numbers[count++];

        double[] value = null;
        int numValue = (int)numbers[count++];
        if (numValue > 0) {
            value = new double[numValue];
            for (int i=0; i<numValue; i++) {
                value[i] = numbers[count++];
            }
        }

        doSetTooltip(strings[sCount++]);

        int remainingStrings = strings.length - sCount;
        if (remainingStrings > 0) {
            String[] s = new String[remainingStrings];
            for (int i=0; i<remainingStrings; i++) {
                s[i] = strings[sCount++];
            }
            doSetString(s);
        }

        doSetValue(value, maxValue, minValue);
        doSetCData(cdata,  cols,  rows);
        // Visibility is applied last, after position, font, strings, value and CData.
        doSetVisible(visible);

    }
    
    /**
     * Derived classes should overrride this - follows the same approach as figures 
     * add an id for each set property function. sLogMessages has a unique 'hint'
     * for each set/get/callback to display in the log.
     */
    final static int sAddControlView = 0;
    /**
     * Each id is the previous one plus one, so sAddControlView is 0 and sInitializePeer is 21; ids
     * index sLogMessages directly, which needs 22 entries in the same order.
     */
    protected final static int sRemoveControlView = sAddControlView + 1;
    protected final static int sSetControlBackgroundColor = sRemoveControlView + 1;
    protected final static int sSetControlForegroundColor = sSetControlBackgroundColor + 1;
    protected final static int sSetControlCData = sSetControlForegroundColor + 1;
    protected final static int sSetControlEnable = sSetControlCData + 1;
    protected final static int sSetControlFont = sSetControlEnable + 1;
    protected final static int sSetControlPosition = sSetControlFont + 1;
    protected final static int sSetControlString = sSetControlPosition + 1;
    protected final static int sSetControlTextAlign = sSetControlString + 1;
    protected final static int sSetControlTooltip = sSetControlTextAlign + 1;
    protected final static int sSetControlValueMaxMin = sSetControlTooltip + 1;
    protected final static int sSetControlVisible = sSetControlValueMaxMin + 1;
    protected final static int sGetControlExtent = sSetControlVisible + 1;
    protected final static int sGetControlValue = sGetControlExtent + 1;
    protected final static int sGetControlString = sGetControlValue + 1;
    protected final static int sGetControlSelectionType = sGetControlString + 1;
    protected final static int sStartFireCallback = sGetControlSelectionType + 1;
    protected final static int sStopFireCallback = sStartFireCallback + 1;
    protected final static int sCreateControlPeer = sStopFireCallback + 1;
    protected final static int sRequestFocus = sCreateControlPeer + 1;
    protected final static int sInitializePeer = sRequestFocus + 1;
    /**
     * Upper bound checked by getUserMethodDescription; higher ids get no description from this
     * class.
     */
    private final static int sLastMethodIndex = sInitializePeer;
    
    private final static int sFirstMethodIndex = sAddControlView;
    // The above index integers and hint Strings must be synchronized
	private final static String[] sLogMessages = { "addControl",
		"removeControl",
		"setControlBackgroundColor",
		"setControlForegroundColor",
		"setControlCData",
		"setControlEnable",
		"setControlFont",
		"setControlPosition",
		"setControlString",
		"setControlTextAlign",
		"setControlTooltip",
		"setControlValueMaxMin",
		"setControlVisible",
		"getControlExtent",
		"getControlValue",
		"getControlString",
		"getControlSelectionType",
		"startFireCallback",
		"stopFireCallback",
		"createControlPeer",
		"requestFocus",
		"initializeControlPeer"};	
    
    /**
     * @return the highest method index defined - this defines the number of possible methods that can be processed
     */
    public int getUserLastMethodID() { return getLastMethodIndex(); }
    @Override
    public String getUserMethodDescription(int nMethod) {
        String hint = null;
        // Ids outside 0 to 21 return null; for example, id 5 maps to sLogMessages[5],
        // "setControlEnable".
        if((nMethod >= sFirstMethodIndex) && (nMethod <= sLastMethodIndex)) {
            hint = sLogMessages[nMethod - sFirstMethodIndex];
        }
        return hint;
    }
    
    // This method is used internally to the object graphics package but
    // is not part of the interface.  It is used by derived class methods
    // to delegate to the base class super methods to ensure that
    // each derived class is self contained.  The ID used here must indicate
    // the last ID defined in this class.
    protected static int getLastMethodIndex() { return sLastMethodIndex; }
    
    /**
     * Shared by every peer for TextLayout measurement in getExtent; the class initializer builds
     * it from the graphics context of a 2 by 2 image through FigurePeer.runOnEDT.
     */
    private static FontRenderContext sFontRenderContext;
    static {
      FigurePeer.runOnEDT(
              new Runnable() {
                  public void run () {
                    sFontRenderContext = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE).createGraphics().getFontRenderContext();
                  }
              });
    }
    

    
    //====================================================
    // Constructors
    //====================================================
    public AbstractUicontrolPeer() {
      // The constructor only logs and queues creation, so fComponent stays null until the queued
      // doCreateUicontrolPeer runs.
      setR13CompatMode(HGUtils.getR13CompatibilityMode());
      addLogMessage(sCreateControlPeer);
      
      HGUtils.invokeLater(new HGPeerRunnable(this, sCreateControlPeer, 2) {
            public void run() { doCreateUicontrolPeer(); }
      });
    }
    
    /**
     * Begins the creation of the uicontrol peer - this method should be overriden by
     * each derived peer to allow customisation.
     * Derived peers should override this method and call out to their base class
     * after completing any method specific tasks in order to ensure that common
     * behaviour is implemented for each derived type.
     */
    protected void doCreateUicontrolPeer() {
        // createComponent must assign fComponent, because the next two lines and the listener
        // registration dereference it.
        createComponent(); //creates element of specific type
        getComponentPeer().setVisible(false);//make sure we start hidden - visibility is set after setposition
        addUicontrolButtondownListener();//make sure can receive ButtonDownFcn messages
    }

    /**
     * Stack index passed to addControl; getCachedControlStackIndex falls back to it while the
     * wrapper panel is missing or detached.
     */
    private int fHGStackIndex = -1;

    UIComponentParent fCompParent = null; // Parent object in Figure.

    // All uicontrols share these properties
    protected double fX = 0.0;
    protected double fY = 0.0;
    protected double fW = 0.0;
    protected double fH = 0.0;
    /**
     * Stored by doPreSetEnable; shouldButtonDownFcnFired treats any value other than 1 as not
     * enabled.
     */
    protected int fEnable = 1;
    protected Font fRenderingFont; // Font used for on screen rendering of text.
    protected Font fRequestedFont; // Font requested by uicontrol.fontname/size etc properties
    /**
     * Stored by doPreSetString and passed to doSetString again by doSetFont, so a font change
     * re-applies the current text.
     */
    protected String fRequestedStrings[]; //requested strings assigned to uicontrol
    
    /**
     * Swing component made by the subclass's createComponent; null until the queued creation step
     * runs.
     */
    JComponent fComponent;
    /**
     * Last index found by the scan in getControlStackIndex; -1 until a scan finds the panel.
     */
    private int fStackIndex = -1;
    /**
     * Created in doAddControl and cleared in doRemoveControl; the parent holds this panel, not
     * fComponent, so bounds and stack order refer to it.
     */
    Container fParentPanel = null; // Container the component is added to
    int fType = -1; // Type of the uicontrol.
    private AbstractUicontrolKeyListener fKeyListener = null;
    private AbstractUicontrolButtondownListener fUicontrolMouseListener = null;

    private EventListenerList listenerList = new EventListenerList();


    ///////////////////////////////////////////////////////////////
    /////////////////// Container level functions /////////////////
    ///////////////////////////////////////////////////////////////
    /**
     * Returns the index of the UI Component in the container, or -1 if it hasn't been added to the container yet
     * Index includes all the UI components, including those that are invisible.
     */
    public int getControlStackIndex() {
        // Error, not an exception, is thrown, so catch (Exception) blocks do not swallow it.
        if(!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call getControlStackIndex from the java event thread");
        }
        // While the panel is missing or detached, the cached index is returned as is. While it is
        // attached, the scan below finds the current index and keeps it in fStackIndex.
        int newStackIndex = getCachedControlStackIndex();
        if(newStackIndex > -1 && (null == fParentPanel || null == fParentPanel.getParent())) {
            return newStackIndex;
        }

        // Scans the parent's children for the wrapper panel; if it is not found, the previous
        // fStackIndex is returned unchanged.
        Container parent = fParentPanel.getParent();
        int count = parent.getComponentCount();
        Component[] compInParent = parent.getComponents();
        for(int i = 0 ; i < count ; ++i) {
            if(compInParent[i] == fParentPanel) {
                    fStackIndex =i;
                    break;
                 }
        }
        return fStackIndex;
    }
    
    public int getCachedControlStackIndex() {
        // Preference order: the last scanned index, then the requested index while no panel is
        // attached, then -1 for an attached panel never scanned. Example: after addControl with
        // index 3 but before the queued step runs, fParentPanel is null and 3 is returned.
        if(fStackIndex > -1) return fStackIndex;
        if(fParentPanel == null) return fHGStackIndex;
        if(null == fParentPanel.getParent()) return fHGStackIndex;
        return -1;
    }

    /**
     * Runs on the caller's thread before queuing, storing the parent and index so
     * getCachedControlStackIndex can answer before the panel exists.
     */
    boolean doPreAddControl(UIComponentParent fig, int stackIndex) {
        fCompParent = fig;
        fHGStackIndex = stackIndex;

        addLogMessage(sAddControlView);
        return true;
    }
    void doAddControl(boolean lightweightContainer, int stackIndex) {
        assert SwingUtilities.isEventDispatchThread();
        // Returns without adding anything if creation has not yet produced a component.
        if(null == fComponent || null == getComponentPeer()) return;

        assert fCompParent != null;
        // A lightweight parent gets a non-opaque MJPanel that paints no background of its own;
        // otherwise an AWT Panel is used. BorderLayout lets the single component fill the panel.
        if(lightweightContainer) {
            MJPanel panel = new MJPanel(new BorderLayout());
            panel.setOpaque(false);
            fParentPanel = panel;
        }
        else {
            fParentPanel = new Panel(new BorderLayout());
        }
        // The wrapper never takes focus, and it copies the component's visibility, which is false
        // right after creation until doSetVisible runs.
        fParentPanel.setFocusable(false);
        fParentPanel.setVisible(getComponentPeer().isVisible());
        fParentPanel.add(getComponentPeer());

        // Position is applied only after the panel joins the parent, since doSetPosition needs
        // that parent; the bounds come from the values doPreSetPosition cached earlier.
        fCompParent.addUIcontrol(fParentPanel, stackIndex);
        doSetPosition(fX, fY, fW, fH);
        doSetInactive();
    }
    boolean doPreRemoveControl() {
        addLogMessage(sRemoveControlView);
        return true;
    }
    
    void doRemoveControl() {
        // Does nothing if the control was never created or never added.
        if ((null == getComponentPeer()) || (null == fParentPanel)) {
            return;
        }
        fParentPanel.remove(getComponentPeer());
        fCompParent.removeUIcontrol(fParentPanel);  
        // With both references cleared, later doSetPosition and doSetVisible calls touch only the
        // component; fStackIndex is not reset, so getCachedControlStackIndex keeps returning the
        // last scanned index.
        fParentPanel = null;
        fCompParent = null;

    }
    
    public final void initializePeerProperty(
            final double[] numbers, final String[] strings, final int[] cdata, final int cols, final int rows) {
        
        // The arrays are read twice, once now and once when the queued step runs, so changes made
        // to them in between reach only the second pass.
        if(doPreInitializePeerProperty (numbers, strings, cdata, cols, rows )){
            
            HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer, 7, 
                    doIsObjectMethodCoalescable()) {
                public void run() { 
                    doInitializePeerProperty(numbers, strings, cdata, cols, rows );
                    }
            });
        }
    }

    ///////////////////////////////////////////////////////////////
    ////////////////// Callback handler functions /////////////////
    ///////////////////////////////////////////////////////////////
    
   /**
    * Enable setting of renderer property.
    * @param strings
    */
   protected boolean doPreSetString(final String[] strings) {
       addLogMessage(sSetControlString);
       fRequestedStrings = strings;
       // Returning false means this base method never queues doSetString.
       return false;
   }
   protected void doSetString(final String[] strings) {
       // No generic implementation
   }
   protected String[] doGetString() {
       return null; // No generic implementation
   }
   
   /**
    * Records the requested Enable state.
    */
   protected boolean doPreSetEnable( final int val) {
       addLogMessage(sSetControlEnable);
       fEnable = val;
       return true;
   }
  
   protected void doSetEnable( final int val) {
       // Only 0 disables; any other value, negative ones included, enables the component.
       if( val == 0) {
          fComponent.setEnabled(false);
          if( fComponent.isFocusOwner()){
              // If the control being disabled holds focus, the parent receives a
              // RestoreFocusNotification so it can move focus.
              fCompParent.handleNotification(new RestoreFocusNotification());
          }
       } else {
           fComponent.setEnabled(true);
       }
       // Runs after each enable change, so the wrapper panel is set enabled again every time.
       doSetInactive();
   }
   
   protected void doSetInactive(){
       if(fParentPanel != null){
           // The parent panel always stays enabled, whatever the component's state
            fParentPanel.setEnabled(true);
       }
   }
   

    /**
     * The listed IDs are handled as mouse events and cast to MouseEvent; only ID 501 first commits
     * any pending editable component. Each is passed to the parent with the button-down flag, and
     * other IDs are ignored.
     */
    protected void doProcessEvent(AWTEvent event) {
        switch (event.getID()) {
        //mouse events:
        case 501:
        case 502:
        case 503:
        case 506:
            if( event.getID() == 501) {
                FigureEditableComponentManager.commitCurrentEditableComponent(this);   
            }
            fCompParent.handleNotification(new UIControlMouseNotification((MouseEvent) event, shouldButtonDownFcnFired((MouseEvent) event)));
            break;
        default:
            break;
        }
    }
    /**
     * True when the uicontrol is not enabled, the button is not the left one,
     * or the event is a popup trigger.
     */
    private boolean shouldButtonDownFcnFired(MouseEvent e) {
        // Example: a left click on a control with fEnable 1 that is not a popup trigger gives
        // false; the same click with fEnable 0, or a right click, gives true.
        return fEnable != 1 || !SwingUtilities.isLeftMouseButton(e) || e.isPopupTrigger();
    }
    
    /**
     * Set the visibility.
     * @param val
     */
    protected boolean doPreSetVisible( final boolean val) {
        addLogMessage(sSetControlVisible);
        return true;
    }
    protected void doSetVisible( final boolean val) {
        // Before addControl only the component changes, and doAddControl copies that state to the
        // new panel; afterwards both are toggled together.
        getComponentPeer().setVisible( val);
        if( null != fParentPanel) { 
            fParentPanel.setVisible( val);
        }
    }

    /**
     * Set the Back color of the uicontrol. 
     * @param color
     */
    protected boolean doPreSetBackgroundColor(final Color color) {
        addLogMessage(sSetControlBackgroundColor);
        return true;
    }
    
    protected void doSetBackgroundColor(Color color) {
        fComponent.setBackground(color);
    }

    /**
     * Set the foreground color.
     * @param color
     */
    protected boolean doPreSetForegroundColor(final Color color) {
        addLogMessage(sSetControlForegroundColor);
        return true;
    }
    protected void doSetForegroundColor(Color color) {
        fComponent.setForeground(color);
    }

    /**
     * Set the position.
     * @param x
     * @param y
     * @param width
     * @param height
     */
    protected boolean doPreSetPosition(final double x, final double y, final double width, final double height) {
        addLogMessage(sSetControlPosition);
        // Example: two calls with (10, 20, 60, 20) store the bounds; the second finds them equal,
        // returns false and queues nothing. The fields are written even when unchanged.
        boolean changed = !(fX == x && fY == y && fW == width && fH == height);
        fX = x; // need fx, fy etc to synch up with java bounds for refresh
        fY = y;
        fW = width;
        fH = height;
        return changed;
    }
    
    /**
     * Without an attached panel nothing is placed; doAddControl later applies the cached fX, fY,
     * fW and fH once the panel is added.
     */
    protected void doSetPosition(double x, double y, double width, double height) {
        if( fParentPanel != null)
            { 
                Component comp = fParentPanel.getParent();
                if( comp != null) {                    
                    double hParent = comp.getBounds().getHeight();
                    // The parent height cancels out, so this is y - height: with y 300 and height
                    // 20 the top is 280, whatever the parent's height. The values are then
                    // truncated to int.
                    y = hParent - (hParent - y ) - height;
                    fParentPanel.setBounds( (int)(x), (int)(y), (int)(width), (int)(height));
                }
            }
    }

    /**
     * Set the alignment.
     * @param horizAlign
     */
    protected boolean doPreSetTextAlign(final int horizAlign) {
        addLogMessage(sSetControlTextAlign);
        // Returning false keeps the base class from queuing alignment changes.
        return false;
    }
    protected void doSetTextAlign(int horizAlign) {
        // Not implemented in base class
    }

    /**
     * Used for listbox check and other uicontrols.
     * @param value
     * @param max
     * @param min
     */
    protected boolean doPreSetValue(final double[] value, final double max, final double min) {
        addLogMessage(sSetControlValueMaxMin);
        return false;
    }
    
    protected void doSetValue(final double[] Value, final double max, final double min) {
        // Dummy method for derived classes
    }
    
    protected double[] doGetValue() {
        return null;
    }

    /**
     * Set the rendering font.
     * @param requestedJavaFont
     */
    protected boolean doPreSetFont(final Font requestedJavaFont) {
        addLogMessage(sSetControlFont);
        // The requested font is kept as given for deriveUnicodeFromFont, while the rendering font
        // comes from deriveFont; both are replaced on every call.
        fRequestedFont = requestedJavaFont;
        fRenderingFont = deriveFont(requestedJavaFont);
        return true;
    }
    protected void doSetFont(final Font renderingJavaFont) {
        // Except for EditTextPeer, the stored strings are passed to doSetString again before the
        // font changes.
        if (!(this instanceof EditTextPeer)) {
        	doSetString(fRequestedStrings);
        }        
        fComponent.setFont(renderingJavaFont);
    }

    /**
     * Set the tooltip.
     * @param tooltip
     */
    protected boolean doPreSetTooltip(final String tooltip) {
        addLogMessage(sSetControlTooltip);
        return true;
    }
    
    
    
    protected void doSetTooltip(final String tooltip) { 
        // Tooltip text is converted to HTML
    	String tooltipStr = null;
        // Null or empty text leaves tooltipStr null, and setToolTipText(null) removes any tooltip.
        if (null != tooltip && tooltip.length() > 0) {
            tooltipStr  = StringUtils.convertToHTML(tooltip, true,false);
        }
    	fComponent.setToolTipText(tooltipStr);
    }
    

    private static ToolTipManager sTooltipManager;

    protected void clearToolTip() {
        // Fetched once and kept in a static field shared by every peer.
        if (sTooltipManager == null) {
            sTooltipManager = ToolTipManager.sharedInstance();
        }
        // Turning the shared manager off and back on resets it
        sTooltipManager.setEnabled(false);
        sTooltipManager.setEnabled(true);
    }
    /**
     * Set CData for the uicontrol. 
     * @param cdata
     * @param cols
     * @param rows
     */
     protected boolean doPreSetCData(final int[] cdata, final int cols, final int rows) {
         addLogMessage(sSetControlCData);
         return false;
     }
     
     protected void doSetCData( final int[] cdata, final int cols, final int rows) {
         // Nothing to do for most controls.
     }
     
     protected int doGetSelectionType() {
           // Default selection type is normal. Value for normal is 1
           return 1;
     }
     protected HGRectangle doPreGetExtent(final boolean allLines, String[] strings) {
    	 
    	 // Bit value 4 of the compatibility mode selects TextLayout measurement: mode 5 gives 5 &
    	 // 4 = 4 and uses getExtent, while mode 3 gives 0 and uses font metrics. Both paths
    	 // measure fRenderingFont, which doPreSetFont sets.
    	 int r13CompatMode = getR13CompatMode();
    	 DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:doPreGetExtent - R13CompatMode is " + r13CompatMode, this);
    	 if((getR13CompatMode() & 4) == 4){
    		 return getExtent(fRenderingFont, allLines, strings);
    	 }
    	 else{
    		 return getFontMetricExtent(fRenderingFont, allLines, strings);
    	 }
     }
     /**
      * Static variant that builds the font and chooses the measurement path from the global
      * compatibility mode instead of a peer's stored mode.
      */
     static HGRectangle getExtent(String fontName, double size, int weight, int angle,
    		 							final boolean allLines, String[] strings){

    	 int r13CompatMode = HGUtils.getR13CompatibilityMode();
    	 DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:getExtent - R13CompatMode is " + r13CompatMode, null);
    	 Font renderingFont = FontConverter.convertToJavaFont(fontName,
    			 size, weight, angle, true, HGUtils.getR13CompatibilityMode());
    	 if((HGUtils.getR13CompatibilityMode() & 4) == 4){
    		 return getExtent(renderingFont, allLines, strings);
    	 }
    	 else{
    		 return getFontMetricExtent(renderingFont, allLines, strings);
    	 }
     }
     
     static HGRectangle getFontMetricExtent(Font renderingFont,
     				final boolean allLines, String[] strings){

    	 int r13CompatMode = HGUtils.getR13CompatibilityMode();
    	 DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:getFontMetricExtent - R13CompatMode is " + r13CompatMode, null);

    	 HGRectangle bounds = new HGRectangle(0.0, 0.0, 0.0, 0.0);
    	 Toolkit TK = Toolkit.getDefaultToolkit();

    	 FontMetrics fm = TK.getFontMetrics(renderingFont);
    	 int maxWidth = 0;
    	 int ypos = 0;
    	 // A single empty string is skipped, giving a 4 by 4 box; in any longer array every line
    	 // is measured, empty ones included.
    	 for( int i=0; i<strings.length; i++) {
    			if (strings.length != 1 || !strings[i].equals("")) {
    				maxWidth = Math.max( maxWidth, fm.stringWidth( strings[i]));
    				// Example with ascent 10, descent 3, leading 2 and two lines: with allLines
    				// true, 13 + 2 + 13 = 28 and the height is 32; with allLines false only the
    				// first line counts, giving 17.
    				ypos += (fm.getAscent() + fm.getDescent());
    				if( !allLines) {
    					break;
    				}
    				else if( i<strings.length-1) {
    					//for all lines - add on the leading each time
    					//except for the last line when we want the descent value
    					//to be the full depth of the font
    					ypos += fm.getLeading();
    				}
    		}
    	}
    	 // 4 is added to both dimensions, and x and y of the result stay 0.
    	 bounds.setWidth( maxWidth + 4);
    	 bounds.setHeight( ypos + 4);
    	 return bounds;
     }

     static HGRectangle getExtent(Font renderingFont,
     								final boolean allLines, String[] strings){

    	 int r13CompatMode = HGUtils.getR13CompatibilityMode();
    	 DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:getExtent (from dSPACE) - R13CompatMode is " + r13CompatMode, null);
    	 HGRectangle bounds = new HGRectangle(0.0, 0.0, 0.0, 0.0);

    	 assert sFontRenderContext != null;

    	 int maxWidth = 0;
    	 int ypos = 0;
    	 int	maxExtra=0;
    	 for( int i=0; i<strings.length; i++) {
    		 // Same skipping rule as getFontMetricExtent; empty lines in a longer array are
    		 // overwritten with a space in the caller's array so they still get a line height.
    		 if (strings.length != 1 || !strings[i].equals("")) {
    			 if (strings[i].length() == 0) {
    				 strings[i] = " "; // blank lines are measured as a single space
    			 }
    			 TextLayout textLayout = new TextLayout(strings[i], renderingFont, sFontRenderContext);
    			 // The advance is floored to whole pixels, while line heights below are rounded
    			 // up. Example: a 25-character SansSerif line with an advance of 150.7 measures
    			 // 150 - 3 = 147.
    			 int width = (strings[i].length() == 0) ? 0 : (int) Math.floor(textLayout.getAdvance());
             // decrease 'width' by 3 in case of "SansSerif" font family and string length >= 20
             if (0 == renderingFont.getName().compareTo("SansSerif")) {
                 if (strings[i].length() >= 20) width -= 3;
             }
             maxWidth = Math.max( maxWidth, width);
    			 ypos += (int) Math.ceil(textLayout.getAscent()+textLayout.getDescent());
    			 if( !allLines) {
    				 break;
    			 }
    			 else if( i<strings.length-1) {
    				 //leading is defined as the amount of space between the descent of one line and the ascent of the next line
    				 //for all the lines - add on the leading each time, except for the last line when we want the descent value
    				 //to be the full descent of the font
    				 ypos += (int) Math.ceil(textLayout.getLeading());
    			 }
    		 }
    	 }
    	 bounds.setWidth( maxWidth + 4);
    	 bounds.setHeight( ypos + 4);
    	 return bounds;
     }
     
    /**
     * Refreshes the uicontrol - intended to be overriden in derived classes to 
     * force specific component refresh
     */
     public void refreshUicontrol() {
         // The base refresh only resets the shared tooltip manager.
         clearToolTip();
     }
    
     public void addLogMessage( final int hint) {
         // Method ids are logged only in debug mode and only up to getUserLastMethodID, so a
         // subclass's ids are logged only if its override of that method covers them.
         if(DebugUtilities.isDebugOptions() && hint <= getUserLastMethodID()) {
             DebugUtilities.logMessage(32, getClass().getName() + "." + getUserMethodDescription(hint), this);
         }
     }
     public void addLogMessage(final String hint) {
         // String hints are logged with the same first argument, 32, as method-id messages.
         addLogMessage(32, hint);
     }
     public void addLogMessage( final int hint, final String message) {
         // The int goes straight to DebugUtilities.logMessage as its first argument instead of
         // being looked up as a method id; the focus code passes 1024.
         if(DebugUtilities.isDebugOptions()) {
             DebugUtilities.logMessage(hint, message, this);
         }
     }
     protected String[] deriveUnicodeFromFont(String[] strings) {
    	 return UnicodeTextTranslator.deriveUnicodeFromFont( strings, fRequestedFont);
     }
     protected class AbstractUicontrolButtondownListener extends MouseAdapter implements MouseMotionListener {
         
         public void mousePressed(MouseEvent e) {
             // The pending edit is committed on every press, before the button check and even when
             // no parent is set.
             FigureEditableComponentManager.commitCurrentEditableComponent(AbstractUicontrolPeer.this);  

             //Check if MouseEvent triggered by left or right mouse button
             if (null != fCompParent &&
                     (SwingUtilities.isLeftMouseButton(e) || isRightMouseButton(e))) {
                 fCompParent.handleNotification(new UIControlMouseNotification(e, shouldButtonDownFcnFired(e)));
             }
         }
         public void mouseReleased(MouseEvent e) {
             if (null != fCompParent &&
                     (SwingUtilities.isLeftMouseButton(e) || isRightMouseButton(e))) {
                 fCompParent.handleNotification(new UIControlMouseNotification(e, shouldButtonDownFcnFired(e)));
             }
             
         }
         public void mouseDragged(MouseEvent e) {
             if (null != fCompParent) {
                 fCompParent.handleNotification(new UIControlMouseNotification(e, shouldButtonDownFcnFired(e)));
             }
         }
         public void mouseMoved(MouseEvent e) {
             if (null != fCompParent) {
                 fCompParent.handleNotification(new UIControlMouseNotification(e, shouldButtonDownFcnFired(e)));
             }
         }
        private boolean isRightMouseButton(MouseEvent me) {
            // On Macintosh a control-left click or a BUTTON2_MASK modifier counts as the right
            // button; elsewhere only BUTTON3_MASK does.
            if (PlatformInfo.isMacintosh() ) {
                return (SwingUtilities.isLeftMouseButton(me) && (me.getModifiers()&InputEvent.CTRL_MASK) != 0) || (me.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
            } else {
                return  (me.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
            }
        }
    }
    
    protected class AbstractUicontrolKeyListener extends KeyAdapter {
        public void keyPressed(KeyEvent e) {           
            // Key listeners are notified first; the key then goes to the parent as an accelerator
            // notification only if this component holds focus and forwarding is not forbidden.
            fireUicontrolKey(e);
            if(fComponent.isFocusOwner() && !fForbidAccelKeyForwarding){
                AcceleratorEventNotification aen = new AcceleratorEventNotification(e.getSource(),e);
                fCompParent.handleNotification(aen); 
            } 
        }
        public void keyReleased(KeyEvent e) { 
            fireUicontrolKey(e);
       }
    }
    /**
     * When true, key presses still reach UicontrolKeyListeners but are not forwarded to the
     * parent.
     */
    private boolean fForbidAccelKeyForwarding = false;
    protected void setForbidAcceleratorForwarding(boolean forbidOption) {
        fForbidAccelKeyForwarding = forbidOption;
    }
        
    ///////////////////////////////////////////////////////////////
    ////////////////// Callback handler functions /////////////////
    ///////////////////////////////////////////////////////////////
    protected boolean doPreSetSliderStep( final double[] values) {
        // These defaults accept and ignore slider step and listbox top; in this class only the two
        // initialization passes call them.
        return true;
    }
    protected void doSetSliderStep( final double[] values) {
        
    }
    protected boolean doPreSetListboxTop( final int top) {
        return true;
    }
    protected void doSetListboxTop( final int top) {
        
    }
    /**
     * R13CompatibilityMode value is used to fine tune the look of the derived uicontrols.
     */
    private int fR13CompatibilityMode = 0x0;
    public int getR13CompatMode() {
    	return fR13CompatibilityMode ;
    }
    /**
     * Refreshed from HGUtils by the constructor and by each addControl call; returns the value
     * just stored.
     */
    public int setR13CompatMode(int compatMode) {
    	fR13CompatibilityMode = compatMode;
    	return fR13CompatibilityMode ;
    }
    private Font deriveFont( Font requestedJavaFont ) {
    	// Editable text controls keep the requested font unchanged
    	if( this instanceof EditTextPeer ){
    		return requestedJavaFont;
    	}
    	else{
    		return UnicodeTextTranslator.deriveFont( requestedJavaFont);
    	}
    }

    /**
     * GUIDE gets the Swing component itself, not its wrapper panel.
     */
    public JComponent getGUIDEView() {
        return getComponentPeer();
    }
    
    /**
     * Lets GUIDE manage additional listeners of the peered java objects.
     * Empty by default; derived classes may override it.
     * 
     * @param listeners
     */
    public void addGUIDEViewListeners(EventListener[] listeners) {
    }
}
