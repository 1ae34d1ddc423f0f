package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.event.UicontrolKeyListener;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.event.UicontrolUserListener;
import com.mathworks.hg.util.FontConverter;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.UnicodeTextTranslator;
import com.mathworks.util.StringUtils;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.EventListener;

import javax.swing.JComponent;
import javax.swing.event.EventListenerList;

/**
 * The setters split into two parts: a doPre* check that runs on the calling thread and logs, then
 * a doSet* that is queued through HGUtils.invokeLater. Subclasses veto a change by returning false
 * from the doPre* method.
 */
public abstract class AbstractUIBasePeer
    implements HGPeerQueueUser, FigureUIChild {

    /**
     * Implementation of FigureUIChild.
     */
    private DefaultFigureUIChildImpl fFigureUIChild;
    
    /**
     * Listener on the axes canvas that transfers focus to this ui.
     */
    private FocusListener fCanvasFocusListener = null;
    /**
     * This records whether fCanvasFocusListener is currently on the axis component, so that it is
     * not added twice.
     */
    private boolean fCanvasFocusListenerAttached = false;

    /**
     * Listener on UI components of the ui, used to handle
     * focus requests.
     */
    private FocusListener fComponentFocusListener = null;

    /** Storage for the listeners that listen to events fired by this GeneralPeer. */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * Method indices used for debug logging.
     */
    protected static final int sFirstMethodIndex = 0;
    /**
     * These indices select entries of sLogMessagesBase, so the order of the two must match.
     * Subclasses extend the range starting after sLastBaseMethodIndex.
     */
    protected static final int sAddComponent = sFirstMethodIndex; // 0
    protected static final int sRemoveComponent = sFirstMethodIndex + 1; // 1
    protected static final int sSetBackgroundColor = sFirstMethodIndex + 2; // 2
    protected static final int sSetForegroundColor = sFirstMethodIndex + 3; // 3
    protected static final int sSetEnable = sFirstMethodIndex + 4; // 4
    protected static final int sSetVisible = sFirstMethodIndex + 5; // 5
    protected static final int sSetPosition = sFirstMethodIndex + 6; // 6
    protected static final int sSetFont = sFirstMethodIndex + 7; // 7
    protected static final int sSetTooltip = sFirstMethodIndex + 8; // 8
    protected static final int sRequestFocus = sFirstMethodIndex + 9; // 9
    protected static final int sInitializePeer = sFirstMethodIndex + 10; // 10 
    protected static final int sLastBaseMethodIndex = sInitializePeer;
    private static final String[] sLogMessagesBase =
    { "addComponent", "removeComponent", "setBackgroundColor", "setForegroundColor", "setEnable",
        "setVisible", "setPosition", "setFont", "setTooltip", "requestFocus", "initializePeer" };

    // Abstract control methods to be implemented by subclasses.
    protected abstract JComponent getUIComponent();
    protected abstract JComponent getTopLevelComponent();
    
    public AbstractUIBasePeer()
    {
        // This calls the abstract getTopLevelComponent while the object is still being built, so
        // subclass fields are not yet initialised at that point.
        fFigureUIChild = new DefaultFigureUIChildImpl(getTopLevelComponent());
    }
    
    public final void addComponent(final FigurePeer newChild, final int position)
    {
        fFigureUIChild.addComponent(newChild, position);
    }

    public final void removeComponent(final FigurePeer oldChild, final Container parent)
    {
        fFigureUIChild.removeComponent(oldChild, parent);
    }

    /**
     * This does nothing; the enable state is not forwarded to the component.
     */
    public final void setEnable(final int isEnable)
    {
    }

    public final void setVisible(final boolean isVisible)
    {
        fFigureUIChild.setVisible(isVisible);
    }

    public boolean isVisible()
    {
        return fFigureUIChild.isVisible();
    }

    public final void setPosition(final double x, final double y, final double width, final double height)
    {
        fFigureUIChild.setPosition(x, y, width, height);
    }

    public double[] getPosition()
    {
        return fFigureUIChild.getPosition();
    }

    public final void setBackgroundColor(final Color newColor)
    {
        // Set the background color only if the pre-check allows it.
        if (doPreSetBackgroundColor(newColor)) {
            // The change is queued, so getBackgroundColor may still return the old color
            // immediately after this returns.
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetBackgroundColor, 7) {
                public void run()
                {
                    doSetBackgroundColor(newColor);
                }
            });
        }
    }

    public final void setForegroundColor(final Color newColor)
    {
        // Set the foreground color only if the pre-check allows it.
        if (doPreSetForegroundColor(newColor)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetForegroundColor, 7) {
                public void run()
                {
                    doSetForegroundColor(newColor);
                }
            });
        }
    }

    public final void setFont(final Font newFont)
    {
        // The font is derived on the calling thread, and only the result is handed to the queued
        // task.
        final Font derivedFont = deriveFont(newFont);
        HGUtils.invokeLater(new HGPeerRunnable(this, sSetFont, 7) {
            public void run()
            {
                doSetFont(derivedFont);
            }
        });
    }

    public final void setFont(final String fontName, final double fontSize, final int fontWeight,
                              final int fontAngle)
    {
        final Font font = FontConverter.convertToJavaFont(fontName, fontSize, fontWeight,
                                                          fontAngle);
        setFont(font);
    }

    public final void setTooltip(final String aTooltip)
    {
        // Set the tooltip only if the pre-check allows it.
        if (doPreSetTooltip(aTooltip)) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetTooltip, 7) {
                public void run()
                {
                    doSetTooltip(aTooltip);
                }
            });
        }
    }

    protected boolean doPreSetBackgroundColor(final Color newColor)
    {
        fFigureUIChild.addLogMessage(sSetBackgroundColor);
        return true;
    }

    protected void doSetBackgroundColor(final Color newColor)
    {
        getUIComponent().setBackground(newColor);
    }

    protected boolean doPreSetForegroundColor(final Color newColor)
    {
        fFigureUIChild.addLogMessage(sSetForegroundColor);
        return true;
    }

    protected void doSetForegroundColor(final Color newColor)
    {
        getUIComponent().setForeground(newColor);
    }

    protected void doSetFont(final Font newFont)
    {
        getUIComponent().setFont(newFont);
    }

    protected boolean doPreSetTooltip(final String aTooltip)
    {
        fFigureUIChild.addLogMessage(sSetTooltip);
        return true;
    }

    protected void doSetTooltip(final String aTooltip)
    {
        // Null or empty input clears the tooltip, because null is passed through; anything else is
        // converted to HTML.
        String toolTipForHTMLMarkup = null;
        if (null != aTooltip && aTooltip.length() > 0) {
            // Convert the tooltip to HTML markup.
            toolTipForHTMLMarkup = StringUtils.convertToHTML(aTooltip, true, false);
        }

        getUIComponent().setToolTipText(toolTipForHTMLMarkup);
    }

    private Font deriveFont(final Font parentFont)
    {
        return UnicodeTextTranslator.deriveFont(parentFont);
    }

    // Get methods
    public Color getBackgroundColor()
    {
        return getUIComponent().getBackground();
    }

    // Get methods
    public Font getFont()
    {
        return getUIComponent().getFont();
    }

    public String getTooltip()
    {
        return getUIComponent().getToolTipText();
    }

    /**
     * Remove an event listener from this GeneralPeer.
     * 
     * @param toRemove  listener to be removed
     */
    public synchronized void removeUiListener(final UicontrolUserListener toRemove)
    {
        // This is the same listener type as removeUiUserListener, so the two methods act on one
        // shared list.
        listenerList.remove(UicontrolUserListener.class, toRemove);
    }

    /**
     * Add an event listener to this GeneralPeer.
     * 
     * @param toAdd  listener to be added
     */
    public synchronized void addUiListener(final UicontrolUserListener toAdd)
    {
        listenerList.add(UicontrolUserListener.class, toAdd);
    }

    /**
     * Remove an user specific event listener from this GeneralPeer.
     * 
     * @param toRemove listener to be removed
     */
    public synchronized void removeUiUserListener(final UicontrolUserListener toRemove)
    {
        listenerList.remove(UicontrolUserListener.class, toRemove);
    }

    /**
     * Add an intermediate event listener to this GeneralPeer.
     * 
     * @param toAdd  intermediate listener to be added
     */
    public synchronized void addUiUserListener(final UicontrolUserListener toAdd)
    {
        listenerList.add(UicontrolUserListener.class, toAdd);
    }

    /**
     * Notify all listeners that have registered interest for notification on this event type.
     * 
     * @param cause
     *            the action that happened on this generalPeer.
     */
    protected void fireUiUserAction(final UicontrolUserEvent cause)
    {
        // Guaranteed to return a non-null array.
        EventListener[] listeners = listenerList.getListeners(UicontrolUserListener.class);
        // The array is a snapshot, so listeners added or removed during dispatch do not affect
        // this pass. Firing is not synchronized.
        for (EventListener element : listeners) {
            ((UicontrolUserListener)element).UicontrolUserAction(cause);
        }
    }

    /**
     * Remove an event listener from this GeneralPeer.
     * 
     * @param toRemove  listener to be removed
     */
    public synchronized void removeUiKeyListener(final UicontrolKeyListener toRemove)
    {
        listenerList.remove(UicontrolKeyListener.class, toRemove);
    }

    /**
     * Add an event listener to this GeneralPeer.
     * 
     * @param toAdd  listener to be added
     */
    public synchronized void addUiKeyListener(final UicontrolKeyListener toAdd)
    {
        listenerList.add(UicontrolKeyListener.class, toAdd);
    }

    protected void fireUiKey(final KeyEvent e)
    {
        EventListener[] listeners = listenerList.getListeners(UicontrolKeyListener.class);
        for (EventListener element : listeners) {
            ((UicontrolKeyListener)element).UicontrolKey(e);
        }
    }

    public void requestFocus()
    {
        if (doPreRequestFocus()) {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 7) {
                public void run()
                {
                    doRequestFocus();
                }
            });
        }
    }

    protected boolean doPreRequestFocus()
    {
        fFigureUIChild.addLogMessage(sRequestFocus);
        return true;
    }

    public void addLogMessage(final int logLevel, final String message)
    {
        final FigurePeer figure = getUserParentFigure();
        if (null != figure && figure.isDebug()) {
            // Messages are logged only when a parent figure exists and is in debug mode; otherwise
            // they are dropped.
            DebugUtilities.logMessage(logLevel, message, this);
        }
    }

    protected void doRequestFocus()
    {
        if (!getUIComponent().isFocusOwner()) {
            // Discard any earlier focus request.
            addLogMessage(1024, "Clear global focus owner.");
            // Clearing the owner first stops an older pending focus request from winning over this
            // one.
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        }

        // Listen for focus events on our component, as the component
        // may not gain focus immediately. Once it gains focus, the
        // canvas focus listener is no longer needed.
        if (null == fComponentFocusListener) {
            // This is created and added only once, because the field stays non-null afterwards.
            fComponentFocusListener = new FocusListener() {
                public void focusGained(FocusEvent e)
                {
                    addLogMessage(1024, "Component gained focus. Remove axes focus listener if necessary");
                    detachCanvasFocusListener();
                }

                public void focusLost(FocusEvent e)
                {
                    addLogMessage(1024, "Component lost focus.");
                }
            };
            getUIComponent().addFocusListener(fComponentFocusListener);
        }

        // Listen for focus events on our axes canvas, and hand focus over
        // to the component when the canvas gains it.
        if (!fCanvasFocusListenerAttached && null != getUserParentFigure() &&
            !getUIComponent().isFocusOwner())  {
            // The canvas hook is added only if a figure exists, because attachCanvasFocusListener
            // dereferences it.
            attachCanvasFocusListener();
        }
        
        // The request may complete later; the two listeners finish the hand-off when it does.
        getUIComponent().requestFocus();
    }

    private void attachCanvasFocusListener()
    {
        if (null == fCanvasFocusListener) {
            fCanvasFocusListener = new FocusListener() {
                public void focusGained(FocusEvent e)
                {
                    addLogMessage(1024, "Axes gained focus. Transfer to Ui.");
                    getUIComponent().requestFocus();
                    detachCanvasFocusListener();
                }
                public void focusLost(FocusEvent e)
                {
                }
            };
        }
        addLogMessage(1024, "Add FocusListener to Canvas to transfer forcus to Ui.");
        // The flag is set before the listener is added; removal in detach clears it.
        fCanvasFocusListenerAttached = true;
        getUserParentFigure().getAxisComponent().addFocusListener(fCanvasFocusListener);
    }

    private void detachCanvasFocusListener()
    {
        // Without a parent figure nothing is removed and the flag stays set, so a later request
        // will not re-attach the listener.
        if (null != getUserParentFigure()) {
            addLogMessage(1024, "Remove focus listener from Canvas.");
            getUserParentFigure().getAxisComponent().removeFocusListener(fCanvasFocusListener);
            fCanvasFocusListenerAttached = false;
        }
    }

    public int getUserLastMethodID()
    {
        return sLastBaseMethodIndex;
    }

    public String getUserMethodDescription(final int methodID)
    {
        String description = null;
        // IDs outside 0 to 10 give null; subclasses are expected to describe their own IDs.
        if (methodID >= sFirstMethodIndex && methodID <= sLastBaseMethodIndex) {
            description = sLogMessagesBase[methodID - sFirstMethodIndex];
        }
        return description;
    }

    
    public FigurePeer getUserParentFigure()
    {
        return fFigureUIChild.getUserParentFigure();
    }
}
