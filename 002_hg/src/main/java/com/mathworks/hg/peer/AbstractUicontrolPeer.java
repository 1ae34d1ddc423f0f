package com.mathworks.hg.peer;

import com.mathworks.hg.peer.ui.UIButtonGroupPeer;
import com.mathworks.hg.UicontrolPeer;
import com.mathworks.hg.peer.event.UicomponentButtonListener;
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
import com.mathworks.jmi.AWTUtilities;
import com.mathworks.jmi.NativeMatlab;
import com.mathworks.util.PlatformInfo;
import com.mathworks.util.StringUtils;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.KeyboardFocusManager;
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
 * Abstract super class for all types of uicontrol peers.
 *
 */
public abstract class AbstractUicontrolPeer implements UicontrolPeer, CallbackTrigger, HGPeerQueueUser, GUIDEViewProvider
{
    JComponent fComponent;
    Container fParentPanel = null;
    int fType = -1;
    UIComponentParent fCompParent = null;

    // Bounds of the control as last requested
    protected double fX = 0, fY = 0, fW = 0, fH = 0;

    protected int fEnable = 1;
    // fRequestedFont is the font as requested by the user
    protected Font fRequestedFont;
    // fRequestedStrings are the original Strings as requested by the user (before they are
    // tranlated to String or Unicode)
    protected String[] fRequestedStrings;
    // fRenderingFont is the current rendering java.awt.Font - derived from the requested font
    // (For String based Objects it is exactly the fRequestedFont (but with the property translated to Java
    // naming conventions). For (Unicode) text based Objects the fRequestedFont may be modified if the user is not
    // presumed to use Unicode
    protected Font fRenderingFont;

    private int fHGStackIndex = -1;
    private int fStackIndex = -1;
    private AbstractUicontrolKeyListener fKeyListener = null;
    private AbstractUicontrolButtondownListener fUicontrolMouseListener = null;
    private FocusListener fCanvasFocusListener = null;
    private boolean fCanvasFocusListenerAttached = false;
    private FocusListener fComponentFocusListener = null;
    private static ToolTipManager sTooltipManager;

    /* Method indices used for logging */
    static private final int sFirstMethodIndex = 0;// used to create a method description with sLogMessages
    static final int sAddControlView = sFirstMethodIndex + 0;
    protected static final int sRemoveControlView = sFirstMethodIndex + 1;
    protected static final int sSetControlBackgroundColor = sFirstMethodIndex + 2;
    protected static final int sSetControlForegroundColor = sFirstMethodIndex + 3;
    protected static final int sSetControlCData = sFirstMethodIndex + 4;
    protected static final int sSetControlEnable = sFirstMethodIndex + 5;
    protected static final int sSetControlFont = sFirstMethodIndex + 6;
    protected static final int sSetControlPosition = sFirstMethodIndex + 7;
    protected static final int sSetControlString = sFirstMethodIndex + 8;
    protected static final int sSetControlTextAlign = sFirstMethodIndex + 9;
    protected static final int sSetControlTooltip = sFirstMethodIndex + 10;
    protected static final int sSetControlValueMaxMin = sFirstMethodIndex + 11;
    protected static final int sSetControlVisible = sFirstMethodIndex + 12;
    protected static final int sGetControlExtent = sFirstMethodIndex + 13;
    protected static final int sGetControlValue = sFirstMethodIndex + 14;
    protected static final int sGetControlString = sFirstMethodIndex + 15;
    protected static final int sGetControlSelectionType = sFirstMethodIndex + 16;
    protected static final int sStartFireCallback = sFirstMethodIndex + 17;
    protected static final int sStopFireCallback = sFirstMethodIndex + 18;
    protected static final int sCreateControlPeer = sFirstMethodIndex + 19;
    protected static final int sRequestFocus = sFirstMethodIndex + 20;
    protected static final int sInitializePeer = sFirstMethodIndex + 21;
    protected static final int sSetControlName = sFirstMethodIndex + 22;
    /**
     * Equals the highest method index; subclasses add their own IDs above this via
     * getLastMethodIndex.
     */
    private static final int sLastMethodIndex = sSetControlName - sFirstMethodIndex;
    /**
     * Entries must stay in the same order as the index constants above, one string per index, or
     * log names shift.
     */
    private static final String[] sLogMessages =
    {
        "addControl",   //sAddControlView
        "removeControl", //sRemoveControlView
        "setControlBackgroundColor", //sSetControlBackgroundColor
        "setControlForegroundColor", //sSetControlForegroundColor
        "setControlCData", //sSetControlCData
        "setControlEnable", //sSetControlEnable
        "setControlFont", //sSetControlFont
        "setControlPosition", //sSetControlPosition
        "setControlString", //sSetControlString
        "setControlTextAlign", //sSetControlTextAlign
        "setControlTooltip", //sSetControlTooltip
        "setControlValueMaxMin", //sSetControlValueMaxMin
        "setControlVisible", //sSetControlVisible
        "getControlExtent", //sGetControlExtent
        "getControlValue", //sGetControlValue
        "getControlString", //sGetControlString
        "getControlSelectionType", //sGetControlSelectionType
        "startFireCallback", //sStartFireCallback
        "stopFireCallback", //sStopFireCallback
        "createControlPeer",//sCreateControlPeer
        "requestFocus", //sRequestFocus
        "initializeControlPeer", //sInitializePeer
        "setControlName" //sSetControlName
    };

    // Render context used to measure text layouts in getExtent
    private static FontRenderContext sFontRenderContext;

    //Flag to forbid accelerator forwarding back to the parent
    private boolean fForbidAccelKeyForwarding = false;

    // R13 Compatibility Mode
    private int fR13CompatibilityMode = 0;

    // true once a UicomponentButtonListener has been added directly
    private boolean fUsingDirectButtonListeners = false;

    /**
     * getR13CompatMode - Returns Compatibility Mode
     *
     * @return r13CompatMode
     */
    public int getR13CompatMode()
    {
        return fR13CompatibilityMode;
    }

    /**
     * setR13CompatMode - Set the mode for R13 compatibility
     *
     * @param r13CompatMode Compatibility Mode
     * @return r13CompatMode
     */
    public int setR13CompatMode( int r13CompatMode )
    {
        fR13CompatibilityMode = r13CompatMode;
        return fR13CompatibilityMode;
    }

    /**
     * for the UicontrolListener interface
     */
    private EventListenerList listenerList = new EventListenerList();

    /**
     * The render context is built on the event thread once per class load, and getExtent asserts
     * it exists; since runOnEDT may run later, a measure before it completes would hit that
     * assert.
     */
    static
    {
        FigurePeer.runOnEDT(new Runnable()
        {
            public void run()
            {
                // A 2x2 premultiplied image is only used to obtain a Graphics2D whose
                // FontRenderContext matches offscreen rendering; the image size itself is
                // irrelevant.
                sFontRenderContext = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE).createGraphics()
                        .getFontRenderContext();
            }
        });
    }

    // Default constructor
    public AbstractUicontrolPeer()
    {
        // Get the sCurrentR13Mode status from HGUtils
        final int r13CompatMode = HGUtils.getR13CompatibilityMode();
        setR13CompatMode( r13CompatMode );

        // Logged before scheduling so the log shows creation requested on the calling thread, not
        // when it runs.
        addLogMessage(sCreateControlPeer);

        // Create the javacomponent in another thread
        HGUtils.invokeLater(new HGPeerRunnable(this, sCreateControlPeer, 2)
        {
            public void run()
            {
                doCreateUicontrolPeer();
            }
        });
    }

    /**
     * doCreateUicontrolPeer - Creates the javacomponent
     */
    protected void doCreateUicontrolPeer()
    {
        createComponent();
        // Starts hidden so the control does not flash at an unset position before addControl and
        // setControlVisible arrive.
        getComponentPeer().setVisible(false);
        addUicontrolButtondownListener();
    }

    /**
     * Sets the flag to forbid accelerator keys forwarding back to the MATLAB level
     * @param forbidKeyForwarding
     */
    protected void setForbidAcceleratorForwarding(boolean forbidKeyForwarding)
    {
        fForbidAccelKeyForwarding = forbidKeyForwarding;
    }

    /**
     * Set the slider step of the slider peer. The method may be overwritten by concrete peers.
     * @param step
     */
    protected boolean doPreSetSliderStep(double[] step)
    {
        return true;
    }
    /**
     * Postprocess the slider step of the slider peer. The method may be overwritten by concrete peers.
     * @param step
     */
    protected void doSetSliderStep(double[] step) {
    }


    /**
     * Set the top item of the listbox peer. The method may be overwritten by concrete peers.
     * @param top
     */
    protected boolean doPreSetListboxTop(int top)
    {
        return true;
    }

    /**
     * Postprocess the top item of the listbox peer. The method may be overwritten by concrete peers.
     * @param top
     */
    protected void doSetListboxTop(int top) {
    }

    /**
     *
     * @return true if sequential arguments of the doMethodAsAction methods can be coalesced
     */
    protected boolean doIsObjectMethodCoalescable()
    {
        return true;
    }

    /**
     * initializePeerProperty - centralized way to initialize most if not all the properties of a peer
     *                        - we expect to receive a double array representing all the numerical properties
     *                        - we also expect to receive a string array representing all the string properties
     *                        - a flag in the numerical array indicates if the following property should be set
     * @param numericalValues
     * @param stringValues
     * @param cdata
     * @param sizeOfCDataX
     * @param sizeOfCDataY
     */
    public final void initializePeerProperty(final double[] numericalValues,
                                             final String[] stringValues,
                                             final int[] cdata,
                                             final int sizeOfCDataX,
                                             final int sizeOfCDataY)
    {
        // The pre-step runs on the caller's thread and records state (bounds, font, strings,
        // enable) that the queued step then reads; the queued step runs only if the pre-step
        // returns true, which this base pre-step always does.
        if ( doPreInitializePeerProperty(numericalValues, stringValues,
                                         cdata, sizeOfCDataX, sizeOfCDataY) )
        {
            // The integer argument and coalescable flag go to HGPeerRunnable; with coalescing,
            // repeated queued calls of the same method may be merged.
            HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer, 7,
                    doIsObjectMethodCoalescable()){
                public void run(){
                    doInitializePeerProperty(numericalValues, stringValues,
                                             cdata, sizeOfCDataX, sizeOfCDataY);
                }
            });
        }
    }

    public FigureValidator getParentFigureValidator() {
      return fCompParent;
    }

    /**
     *  getUserLastMethodID - Returns the last method's ID included in the Uicontrol peer
     *
     * @return lastMethodID
     */
    public int getUserLastMethodID()
    {
        return getLastMethodIndex();
    }

    /**
     *  getUserMethodDescription - Returns a short method description from its ID
     *
     * @param methodIndex
     * @return methodDescription, or null for an unknown index
     */
    public String getUserMethodDescription(int methodIndex)
    {
        String methodDescription = null;
        // Indices above sLastMethodIndex return null, including subclass IDs unless a subclass
        // overrides this method.
        if (methodIndex >= 0 && methodIndex <= sLastMethodIndex) {
            methodDescription = sLogMessages[methodIndex-sFirstMethodIndex];
        }
        return methodDescription;
    }

    /**
     * @return sLastMethodIndex
     */
    protected static int getLastMethodIndex()
    {
        return sLastMethodIndex;
    }

    ////////////////////////////////////////////////////////////////
    //------Abstract methods, that all derived classes must have---//
    ////////////////////////////////////////////////////////////////
    /**
     * Abstract method: createComponent - derived classes are supposed to
     *                  warp this method around the appropriate swing component
     *                  to create
     */
    protected abstract void createComponent();

    /**
     * Abstract method: addUicontrolActionListeners - that is the actual Action listeners for various GUI elements
     */
    protected abstract void addUicontrolActionListeners();

    /**
     * Abstract method: removeUicontrolActionListeners - that is the actual Action listeners for various GUI elements
     */
    protected abstract void removeUicontrolActionListeners();

    // a mouse listener that forwards button and motion events of the component
    protected void addUicontrolButtondownListener()
    {
        // The listener object is created once and reused, but each call adds it again, so calling
        // this twice without removing delivers every mouse event twice.
        if(null == fUicontrolMouseListener)
        {
            fUicontrolMouseListener = new AbstractUicontrolButtondownListener();
        }
        fComponent.addMouseListener(fUicontrolMouseListener);
        fComponent.addMouseMotionListener(fUicontrolMouseListener);
    }

    protected void removeUicontrolButtondownListener()
    {
        // The field is kept after removal so a later add reuses the same instance.
        if(null != fUicontrolMouseListener)
        {
            fComponent.removeMouseListener(fUicontrolMouseListener);
            fComponent.removeMouseMotionListener(fUicontrolMouseListener);
        }
    }
    // the abstract key listener - mainly used for accelerators
    protected void addUicontrolKeyListeners()
    {
        // Guarded by the field, so repeated callback starts never stack duplicate key listeners.
        if(null == fKeyListener){
            fKeyListener = new AbstractUicontrolKeyListener();
            fComponent.addKeyListener(fKeyListener);
        }
    }

    protected void removeUicontrolKeyListeners()
    {
        if(null != fKeyListener){
            fComponent.removeKeyListener(fKeyListener);
            // Cleared so the next add creates and attaches a fresh listener.
            fKeyListener = null;
        }
    }

    /**
     * getComponentPeer() implementation for the UicontrolPeer interface
     * @see com.mathworks.hg.UicontrolPeer
     *
     * @return fComponent
     */
    public JComponent getComponentPeer(){
        return fComponent;
    }

    /**
     * getType() implementation for the UicontrolPeer interface
     * @see com.mathworks.hg.UicontrolPeer
     *
     * @return fType;
     */
    public int getType(){
        return fType;
    }

    ////////////////////////////////////////////////
    ///////Uicontrol Listener/Dispatching///////////
    ////////////////////////////////////////////////
    public synchronized void removeUicontrolListener(UicontrolListener l) {
        listenerList.remove(UicontrolListener.class, l);
    }

    public synchronized void addUicontrolListener(UicontrolListener l) {
        listenerList.add(UicontrolListener.class, l);
    }

    protected void fireUicontrolAction(UicontrolEvent ce){
        // Pending edits in another editable component are committed before listeners run, so
        // callbacks see its final value.
        FigureEditableComponentManager.commitCurrentEditableComponent(this);

        // getListeners returns a copy, so listeners may add or remove themselves during dispatch.
        Object listeners[] = listenerList.getListeners( UicontrolListener.class );

        for(EventListener listener : (EventListener[])listeners) {
            ((UicontrolListener)listener).UicontrolAction(ce);
        }
    }

    ////////////////////////////////////////////////
    ///////Uicontrol UserListener/Dispatching///////////
    ////////////////////////////////////////////////
    /**
     * for the UicontrolUserListener interface
     */
    public synchronized void removeUicontrolUserListener(UicontrolUserListener l) {
        listenerList.remove(UicontrolUserListener.class, l);
    }

    public synchronized void addUicontrolUserListener(UicontrolUserListener l) {
        listenerList.add(UicontrolUserListener.class, l);
    }

    protected void fireUicontrolUserAction(UicontrolUserEvent cue){

        Object listeners[] = listenerList.getListeners( UicontrolUserListener.class );

        for(EventListener listener : (EventListener[])listeners) {
            ((UicontrolUserListener)listener).UicontrolUserAction(cue);
        }
    }

    ////////////////////////////////////////////////
    ///////Uicontrol Key Listener/Dispatching///////
    ////////////////////////////////////////////////
    /**
     * for the UicontrolKeyListener interface
     */
    public synchronized void removeUicontrolKeyListener(UicontrolKeyListener l) {
        listenerList.remove(UicontrolKeyListener.class, l);
    }

    public synchronized void addUicontrolKeyListener(UicontrolKeyListener l) {
        listenerList.add(UicontrolKeyListener.class, l);
    }

    protected void fireUicontrolKey(KeyEvent e){

        Object listeners[] = listenerList.getListeners( UicontrolKeyListener.class );

        for(EventListener listener : (EventListener[])listeners) {
            ((UicontrolKeyListener)listener).UicontrolKey(e);
        }
    }

    //////////////////////////////////////////////////////////////
    ///////UicomponentButton Listener/Dispatching///////
    /////////////////////////////////////////////////////////////
    /**
     * for the UicomponentButtonListener interface
     */
    public synchronized void removeUicomponentButtonListener(UicomponentButtonListener l) {
        listenerList.remove(UicomponentButtonListener.class, l);
    }

    public synchronized void addUicomponentButtonListener(UicomponentButtonListener l) {
        listenerList.add(UicomponentButtonListener.class, l);
        // Once set this flag never clears, even after every direct listener is removed; from then
        // on mouse events stop reaching fCompParent as notifications.
        fUsingDirectButtonListeners = true;
    }

    /**
     * Adds the component offset and then its parent's offset; only two levels are applied, so
     * deeper nesting is not accounted for.
     */
    private void TranslateEventToScreenCoordinates(MouseEvent event) {
        Component component = event.getComponent();
        if (component != null) {
            // translatePoint changes the event in place; fireUicomponentButton passes a wrapper
            // copy so the original event keeps component coordinates.
            event.translatePoint(component.getX(), component.getY());

            Component contentPane = component.getParent();
            if (contentPane != null) {
                event.translatePoint(contentPane.getX(), contentPane.getY());
            }
        }
    }

    protected void fireUicomponentButton(MouseEvent mouseEvent){
        final UIComponentMouseEvent cbe = new UIComponentMouseEvent(mouseEvent);
        TranslateEventToScreenCoordinates(cbe);

        Object listeners[] = listenerList.getListeners( UicomponentButtonListener.class );

        for(EventListener listener : (EventListener[])listeners)
        {
            ((UicomponentButtonListener)listener).UicomponentButton(cbe);
        }
    }


    //////////////////////////////////////////////
    //-------- Generic Callback methods---------//
    ////// (Overiden from CallbackTrigger) ///////
    //////////////////////////////////////////////
    public final void startFireCallback()
    {
        if ( doPreStartFireCallback() )
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8){
                public void run()
                {
                    doStartFireCallback();
                }
            });
        }
    }

    public final void stopFireCallback()
    {
        if ( doPreStopFireCallback() )
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8){
                public void run()
                {
                    doStopFireCallback();
                }
            });
        }
    }


    //////////////////////////////////////////////
    //-------- Localized Callback methods---------//
    /////// UicontrolPeer Implementation /////////
    /////////////////////////////////////////////
    /**
     * addControl - append the panel to the figure thread.  A 2nd argument
     *            - was added to pass the stack index so we don't need to figure that out.
     *
     * @param hgParent
     * @param stackPos
     */
    public final void addControl(final UIComponentParent hgParent, final int stackPos)
    {
        // The compatibility mode is re-read on every add because it can change between creation
        // and parenting.
        setR13CompatMode( HGUtils.getR13CompatibilityMode() );

        if (doPreAddControl(hgParent, stackPos))
        {

            // A replace runnable is used, unlike the other setters, so a pending add for this peer
            // can be superseded by a newer one.
            HGUtils.invokeLater(new HGPeerReplaceRunnable(this, this, sAddControlView, 0){
                public void run()
                {
                    doAddControl(hgParent, stackPos);
                }
            });
        }
    }

    /*
     * UicontrolPeer Implementation
     */
    public final void removeControl()
    {
        if (doPreRemoveControl())
        {
            // Removal is queued after any pending setters so they still find the parent panel.
            HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveControlView, 1){
                public void run()
                {
                    doRemoveControl();
                }
            });
        }
    }

    /*
     * UicontrolPeer Implementation
     */
    public void requestFocus(){
        if(doPreRequestFocus())
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 7, doIsObjectMethodCoalescable())
                                 {
                                    public void run(){
                                        doRequestFocus();
                                    }
                                });
        }
    }

    protected boolean doPreRequestFocus()
    {
        addLogMessage(sRequestFocus);

        //100% immediate response
        return true;
    }

    protected void doRequestFocus(){
        // Clearing the global owner first forces a fresh focus gain on the component, so focus
        // listeners fire even if focus sits elsewhere in the same window.
        if (!fComponent.isFocusOwner()) {
            addLogMessage(1024, "Clear global focus owner.");
            KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
        }

        // Install focus listeners if not already there
        if (null == fComponentFocusListener) {
            fComponentFocusListener = new FocusListener() {
                public void focusGained(FocusEvent e) {
                    addLogMessage(1024, "Component gained focus. Remove axes focus listener if necessary");
                    detachCanvasFocusListener();
                }

                public void focusLost(FocusEvent e) {
                    addLogMessage(1024, "Component lost focus.");
                }
            };
            fComponent.addFocusListener(fComponentFocusListener);
        }

        // If the control does not own the focus yet, install a listener onto the canvas
        // that transfers focus back to the UIcontrol when the canvas gains focus.
        if ( !fCanvasFocusListenerAttached && (null != fCompParent ) && !fComponent.isFocusOwner()) {
                attachCanvasFocusListener();
        }
        fComponent.requestFocus();   //doRequest Focus
    }

    /**
     * Requires fCompParent non-null; the only caller checks it.
     */
    private void attachCanvasFocusListener() {
        if ( null == fCanvasFocusListener) {
                  // This FocusListener transfers focus from the Axes to the Uicontrol.
                  fCanvasFocusListener = new FocusListener() {
                      public void focusGained(FocusEvent e) {
                          addLogMessage(1024, "Axes gained focus. Transfer to Uicontrol.");
                             // Put focus on the Uicontrol to synchronize it again.
                       fComponent.requestFocus();
                       // Should be no need to keep this listener now that focus is synced.
                       detachCanvasFocusListener();
                      }
                       public void focusLost(FocusEvent e) {
                      }
                  };
              }
        addLogMessage(1024, "Add FocusListener to Canvas to transfer forcus to Uicontrol.");
        fCanvasFocusListenerAttached = true;
        fCompParent.addFocusListener(fCanvasFocusListener);
    }

    /**
     * Does nothing when the control has been removed, so the flag stays set; a later request then
     * never re-attaches.
     */
    private void detachCanvasFocusListener() {
        if ( null != fCompParent ) {
            addLogMessage(1024, "Remove focus listener from Canvas.");
        fCompParent.removeFocusListener(fCanvasFocusListener);
        fCanvasFocusListenerAttached = false;
        }
    }

    /*
     * setControlString() - set the string for the uicontrol
     * Note: its possible for some Objects (EG pushbutton) to use unicode versions
     * 		 of the original strings (aNames[]). Such objects should override
     * 		 the doSetString method.
     */
    public final void setControlString(final String[] aNames)
    {
        if(doPreSetString(aNames))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlString, 7,
                                                   doIsObjectMethodCoalescable())
                                {
                                   public void run(){
                                       doSetString(aNames);
                                   }
                                });
        }
    }

    public final String[] getControlString()
    {
        addLogMessage(sGetControlString);
        return doGetString();
    }


    /*
     * setControlEnable() - set if the control is clickable and if its generates motion,
     * button up, and button down events (can always respond to the refresh)
     */
    public final void setControlEnable(final int newEnable)
    {
        if(doPreSetEnable(newEnable))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlEnable, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                    public void run(){
                                        doSetEnable(newEnable);
                                    }
                                });
        }
    }

    /*
     * setControlVisible()
     */
    public final void setControlVisible(final boolean isVisible)
    {
        if(doPreSetVisible(isVisible))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlVisible, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                   public void run(){
                                       doSetVisible(isVisible);
                                    }
                                });
        }
    }

    /*
     * setControlBackgroundColor()
     */
    public final void setControlBackgroundColor(final Color newColor)
    {
        if(doPreSetBackgroundColor(newColor))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlBackgroundColor, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                    public void run(){
                                        doSetBackgroundColor(newColor);
                                    }
                                });
        }
    }

    /*
     * setControlForegroundColor()
     */
    public final void setControlForegroundColor(final Color newColor)
    {
        if(doPreSetForegroundColor(newColor))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlForegroundColor, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                     public void run(){
                                         doSetForegroundColor(newColor);
                                     }
                                });
        }
    }

    /*
     * setControlPosition()
     */
    public final void setControlPosition(final double X, final double Y, final double Width, final double Height)
    {
        if(doPreSetPosition(X, Y, Width, Height))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                            doSetPosition(X, Y, Width, Height);
                                      }
                                });
        }
    }

    /*
     * setControlTextAlign() - set the text alignment inside the uicontrol
     */
    public final void setControlTextAlign(final int newHorizAlign)
    {
        if(doPreSetTextAlign(newHorizAlign))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlTextAlign, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                            doSetTextAlign(newHorizAlign);
                                      }
                                });
        }
    }

    /*
     * setControlValue() - set the value of the uicontrol
     */
    public final void setControlValue(final double[] value, final double max, final double min)
    {
        if(doPreSetValue(value, max, min))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlValueMaxMin, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                            doSetValue(value, max, min);
                                      }
                                });
        }
    }

    /*
     * getControlValue() - get the current value of the Uicontrol
     * Note: Sliders and Listboxes return double Arrays
     */
    public final double[] getControlValue()
    {
        addLogMessage(sGetControlValue);
        return doGetValue();
    }


    /*
     * setControlFont() - set the font of the uicontrol
     */
    public final void setControlFont(final String fontName, final double fontSize, final int fontUnits, final int fontWeight)
    {
        // The conversion runs on the caller's thread and doPreSetFont stores fRenderingFont; the
        // queued doSetFont reads that field when it runs, so a newer font request made before it
        // runs wins.
        if(doPreSetFont(FontConverter.convertToJavaFont( fontName, fontSize, fontUnits, fontWeight, true, getR13CompatMode())))
        {
            // note - doSetFont uses the fRenderingFont derived from a call to doPreSetFont
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlFont, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                          doSetFont(fRenderingFont);
                                      }
                                });
        }
    }

    /*
     * setControlTooltip() - set the tooltip of the uicontrol
     */
    public final void setControlTooltip(final String aTooltip)
    {
        if(doPreSetTooltip(aTooltip))
        {
            HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlTooltip, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                            doSetTooltip(aTooltip);
                                      }
                                });
        }
    }

    /*
     * setControlName() - set the name of the uicontrol
     */
    public void setControlName(final String name)
    {
        if(doPreSetName(name))
        {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetControlName, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                            doSetName(name);
                                      }
                                });
        }
    }

    /**
     * doPreSetName - verification method that is called before doSetName
     *              - to be overriden by subclasses if needed
     *
     * @param name the name to set
     * @return true if the Name should be set
     */
    protected boolean doPreSetName( String name )
    {
        return true;
    }

    /**
     * doSetName - actual Name setting method
     *           - to be overriden by subclasses if needed
     *
     * @param name the name to set
     */
    protected void doSetName( String name )
    {
        fComponent.setName( name );
    }

    /*
     * setControlCData() - set the cdata of the uicontrol
     */
    public final void setControlCData ( final int[] data, final int sizeX, final int sizeY)
    {
        if(doPreSetCData(data, sizeX, sizeY))
        {
            HGUtils.invokeLater( new HGPeerRunnable(this, sSetControlCData, 7,
                                                   doIsObjectMethodCoalescable())
                                 {
                                      public void run(){
                                            doSetCData(data, sizeX, sizeY);
                                      }
                                });
        }
    }

    /*
     * getControlsSelectionType() - get the control's selection type
     */
    public final int getControlSelectionType()
    {
        addLogMessage(sGetControlSelectionType);
        return doGetSelectionType();
    }


    /*
     * getControlExtent() - get the control's extent based on width,height
     */
    public final HGRectangle getControlExtent(boolean b, String[] names)
    {
        addLogMessage(sGetControlExtent);
        // Measured synchronously on the calling thread, not queued.
        return doPreGetExtent(b, names);
    }

    public final HGRectangle getComponentBounds()
    {
        addLogMessage(sGetControlExtent);

        // Returns an all-zero rectangle while the control has no parent panel.
        HGRectangle rect = new HGRectangle(0,0,0,0);

        if (null != fParentPanel)
        {
            Rectangle compRect = fParentPanel.getBounds();
            rect.setX(compRect.x);
            rect.setY(compRect.y);
            rect.setWidth(compRect.width);
            rect.setHeight(compRect.height);
        }

        return rect;
    }

   /*
    * ///////////////////////////////////////////////
    *          Derived class overriden method
    * ///////////////////////////////////////////////
    */
    protected boolean doPreStartFireCallback()
    {
        addLogMessage(sStartFireCallback);
        // 100% of the time an immediate action is needed
        return true;
    }
    protected void doStartFireCallback()
    {
        addUicontrolActionListeners();
        // Don't add the key listener if it already exists
        addUicontrolKeyListeners();
    }

    protected boolean doPreStopFireCallback()
    {
        addLogMessage(sStopFireCallback);
        // 100% of the time an immediate action is needed
        return true;
    }
    protected void doStopFireCallback()
    {
        removeUicontrolActionListeners();
        removeUicontrolKeyListeners();
    }

    /**
     * doPreInitializePeerProperty
     *
     * @param numericalValues
     * @param stringValues
     * @param cdata
     * @param sizeOfCDataX
     * @param sizeOfCDataY
     * @return true
     */
    protected boolean doPreInitializePeerProperty(double[] numericalValues, String[] stringValues,
                                                  int[] cdata, int sizeOfCDataX, int sizeOfCDataY)
    {
        // Reads the flattened property arrays in a fixed slot order that doInitializePeerProperty
        // repeats exactly; each optional property is a flag slot (> 0 means present) followed by
        // its values only when the flag is set, so adding or reordering a slot here without the
        // same change there shifts every later read.
        int numerialId = 0;
        int stringId = 0;
        // Parsing and setting : Position, Visible, Enable, BackgroundColor, ForegroundColor, Slider Step, Align

        // Position
        boolean isPosSet = (numericalValues[numerialId++] > 0);

        if (isPosSet)
        {
            double X, Y, Width, Height;
            X = numericalValues[numerialId++];
            Y = numericalValues[numerialId++];
            Width = numericalValues[numerialId++];
            Height = numericalValues[numerialId++];

            doPreSetPosition(X, Y, Width, Height);
        }

        // Visible
        boolean isVisibleSet = (numericalValues[numerialId++] > 0);
        boolean visible = true /* default value for the visible property*/;
        if (isVisibleSet)
        {
            visible = (numericalValues[numerialId++] != 0);
        }

        // Enable
        boolean isEnableSet = (numericalValues[numerialId++] > 0);
        if (isEnableSet)
        {
            int enable = (int) numericalValues[numerialId++];
            doPreSetEnable(enable);
        }

        // Background
        boolean isBgSet = (numericalValues[numerialId++] > 0);
        if (isBgSet)
        {
            float rgb[] = new float[3];
            rgb[0] = (float) numericalValues[numerialId++];
            rgb[1] = (float) numericalValues[numerialId++];
            rgb[2] = (float) numericalValues[numerialId++];
            // Components are read as floats in the 0..1 range; the Color constructor throws for
            // values outside it.
            Color bgColor = new Color(rgb[0], rgb[1], rgb[2]);
            doPreSetBackgroundColor(bgColor);
        }

        // Foreground
        boolean isFgSet = (numericalValues[numerialId++] > 0);
        if (isFgSet)
        {
            float rgb[] = new float[3];
            rgb[0] = (float) numericalValues[numerialId++];
            rgb[1] = (float) numericalValues[numerialId++];
            rgb[2] = (float) numericalValues[numerialId++];
            Color fgColor = new Color(rgb[0], rgb[1], rgb[2]);
            doPreSetForegroundColor(fgColor);
        }


        // Slider step
        boolean isSliderStepSet = (numericalValues[numerialId++] > 0);
        if (isSliderStepSet)
        {
            double sliderStep[] = new double[2];
            sliderStep[0] = (double) numericalValues[numerialId++];
            sliderStep[1] = (double) numericalValues[numerialId++];

            doPreSetSliderStep(sliderStep);
        }

        // TextAlign
        boolean isAlignSet = (numericalValues[numerialId++] > 0);
        if (isAlignSet)
        {
            int align = (int) numericalValues[numerialId++];
            doPreSetTextAlign(align);
        }

        // ListboxTop for listbox
        boolean isListTopSet = (numericalValues[numerialId++] > 0);
        if (isListTopSet)
        {
            int top = (int) numericalValues[numerialId++];
            doPreSetListboxTop(top);
        }



        // Font Settings
        // Font size
        boolean isFontSizeSet = (numericalValues[numerialId++] > 0);
        double fontSize = 0;
        if (isFontSizeSet)
        {
            fontSize = numericalValues[numerialId++];
        }

        // Font Style
        boolean isFontStyleSet = (numericalValues[numerialId++] > 0);
        int fontStyle = 0;
        if (isFontStyleSet)
        {
            fontStyle = (int) numericalValues[numerialId++];
        }

        // Font Weight
        boolean isFontWeightSet = (numericalValues[numerialId++] > 0);
        int fontWeight = 0;
        if (isFontWeightSet)
        {
            fontWeight = (int) numericalValues[numerialId++];
        }

        // Font Name
        String fontName = (null != stringValues[stringId++]) ? stringValues[stringId - 1] : null;
        if (null != stringValues[stringId - 1])
        {
            // the font change callback gets fired through this method
            doPreSetFont(FontConverter.convertToJavaFont(fontName, fontSize, fontStyle, fontWeight, true, getR13CompatMode()));
        }


        // Max and Min defaults
        double max = 1.0;
        double min = 0.0;

        // Uicontrol "Max" prop value
        boolean isMaxSet = (numericalValues[numerialId++] > 0);
        if (isMaxSet)
        {
            max = numericalValues[numerialId++];
        }

        // Uicontrol "Min" prop value
        boolean isMinSet = (numericalValues[numerialId++] > 0);
        if (isMinSet)
        {
            min = numericalValues[numerialId++];
        }

        // Value
        double value[] = null;
        // Get the number of values
        int numberOfValues = (int) numericalValues[numerialId++];
        if (numberOfValues > 0)
        {
            value = new double[numberOfValues];
            for (int i = 0; i < numberOfValues; i++)
            {
                value[i] = numericalValues[numerialId++];
            }
        }

        // Uicontrol "Name" prop value
        String uicontrolName = stringValues[stringId++];
        doPreSetName(uicontrolName);

        // Tooltip
        String tooltip = stringValues[stringId++];
        doPreSetTooltip(tooltip);

        // Uicontrol "String" prop value


        // Get the size of strings
        int stringSize = stringValues.length - stringId;
        if (stringSize > 0)
        {
            String names[] = new String[stringSize];

            for (int i=0; i<stringSize; i++)
            {
                names[i] = stringValues[stringId++];
            }
            doPreSetString(names);
        }

        // Value, CData and Visible are applied after String so controls such as listboxes see
        // their items before their selection; visibility comes last so the control appears only
        // once fully configured.
        doPreSetValue(value, max, min);

        // CData
        doPreSetCData( cdata, sizeOfCDataX, sizeOfCDataY );

        // Visible defaults to true when its flag slot is 0.
        doPreSetVisible(visible);

        return true;
    }

    /**
     * doInitializePeerProperty
     *
     * @param numericalValues
     * @param stringValues
     * @param cdata
     * @param sizeOfCDataX
     * @param sizeOfCDataY
     */
    protected void doInitializePeerProperty(double[] numericalValues, String[] stringValues,
                                            int[] cdata, int sizeOfCDataX, int sizeOfCDataY)
    {
        // Walks the same slot layout as doPreInitializePeerProperty, but calls the doSet* methods
        // instead of the doPre* ones; the two readers must stay in step or later properties read
        // the wrong numbers.
        int numerialId = 0;
        int stringId = 0;
        // Parsing and setting : Position, Visible, Enable, BackgroundColor, ForegroundColor, Slider Step, Align

        // Position
        boolean isPosSet = (numericalValues[numerialId++] > 0);

        if (isPosSet)
        {
            double X, Y, Width, Height;
            X = numericalValues[numerialId++];
            Y = numericalValues[numerialId++];
            Width = numericalValues[numerialId++];
            Height = numericalValues[numerialId++];

            doSetPosition(X, Y, Width, Height);
        }

        // Visible
        boolean isVisibleSet = (numericalValues[numerialId++] > 0);
        boolean visible = true /* default value for the visible property*/;
        if (isVisibleSet)
        {
            visible = (numericalValues[numerialId++] != 0);
        }

        // Enable
        boolean isEnableSet = (numericalValues[numerialId++] > 0);
        if (isEnableSet)
        {
            int enable = (int) numericalValues[numerialId++];
            doSetEnable(enable);
        }

        // Background
        boolean isBgSet = (numericalValues[numerialId++] > 0);
        if (isBgSet)
        {
            float rgb[] = new float[3];
            rgb[0] = (float) numericalValues[numerialId++];
            rgb[1] = (float) numericalValues[numerialId++];
            rgb[2] = (float) numericalValues[numerialId++];
            Color bgColor = new Color(rgb[0], rgb[1], rgb[2]);
            doSetBackgroundColor(bgColor);
        }

        // Foreground
        boolean isFgSet = (numericalValues[numerialId++] > 0);
        if (isFgSet)
        {
            float rgb[] = new float[3];
            rgb[0] = (float) numericalValues[numerialId++];
            rgb[1] = (float) numericalValues[numerialId++];
            rgb[2] = (float) numericalValues[numerialId++];
            Color fgColor = new Color(rgb[0], rgb[1], rgb[2]);
            doSetForegroundColor(fgColor);
        }


        // Slider step
        boolean isSliderStepSet = (numericalValues[numerialId++] > 0);
        if (isSliderStepSet)
        {
            double sliderStep[] = new double[2];
            sliderStep[0] = (double) numericalValues[numerialId++];
            sliderStep[1] = (double) numericalValues[numerialId++];

            doSetSliderStep(sliderStep);
        }

        // TextAlign
        boolean isAlignSet = (numericalValues[numerialId++] > 0);
        if (isAlignSet)
        {
            int align = (int) numericalValues[numerialId++];
            doSetTextAlign(align);
        }

        // ListboxTop for listbox
        boolean isListTopSet = (numericalValues[numerialId++] > 0);
        if (isListTopSet)
        {
            int top = (int) numericalValues[numerialId++];
            doSetListboxTop(top);
        }


        // The font was already derived in doPreInitializePeerProperty: skip the font size,
        // style and weight slots (each value present only when its flag is set) and the font
        // name, then set the rendering font right away
        for (int i = 0; i < 3; i++)
        {
            if (numericalValues[numerialId++] > 0)
            {
                numerialId++;
            }
        }
        // Skips the font name string, which is always present as a slot even when null, so Name
        // and Tooltip start at string index 1.
        stringId++;
        // Uses the font derived during the pre-pass on the caller's thread; doSetFont here runs
        // before Name, Tooltip and String are applied, and it re-applies fRequestedStrings set by
        // the pre-pass.
        doSetFont(fRenderingFont);


        // Max and Min defaults
        double max = 1.0;
        double min = 0.0;

        // Uicontrol "Max" prop value
        boolean isMaxSet = (numericalValues[numerialId++] > 0);
        if (isMaxSet)
        {
            max = numericalValues[numerialId++];
        }

        // Uicontrol "Min" prop value
        boolean isMinSet = (numericalValues[numerialId++] > 0);
        if (isMinSet)
        {
            min = numericalValues[numerialId++];
        }

        // Value
        double value[] = null;
        // Get the number of values
        int numberOfValues = (int) numericalValues[numerialId++];
        if (numberOfValues > 0)
        {
            value = new double[numberOfValues];
            for (int i = 0; i < numberOfValues; i++)
            {
                value[i] = numericalValues[numerialId++];
            }
        }

        // Uicontrol "Name" prop value
        String uicontrolName = stringValues[stringId++];
        doSetName(uicontrolName);

        // Tooltip
        String tooltip = stringValues[stringId++];
        doSetTooltip(tooltip);

        // Uicontrol "String" prop value


        // Get the size of strings
        int stringSize = stringValues.length - stringId;
        if (stringSize > 0)
        {
            String names[] = new String[stringSize];

            for (int i=0; i<stringSize; i++)
            {
                names[i] = stringValues[stringId++];
            }
            doSetString(names);
        }

        doSetValue(value, max, min);

        // CData
        doSetCData( cdata, sizeOfCDataX, sizeOfCDataY );

        doSetVisible(visible);
    }

    /**
     * Get the stackIndex of the current peer from the corresponding panel
     */
    public int getControlStackIndex()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            // The cached index and the parent's component list are only read safely on the event
            // thread.
            throw new Error("Must call getControlStackIndex from the java event thread");
        }

        // If the stack index has been cached then return it
        int index = getCachedControlStackIndex();
        // A cached value of 0 or more is returned as is only while the panel is missing or
        // detached; while it is attached the parent is scanned, so the index follows reordering.
        if (-1 <  index && (null == fParentPanel || null == fParentPanel.getParent()))
            return index;

        // Otherwise look at the parent and get the index of the component that is set ( this panel)
        Container figurepanel = fParentPanel.getParent();

        int nSize = figurepanel.getComponentCount();
        Component[] componentList = figurepanel.getComponents();

        for (int i=0; i<nSize; i++)
        {
            if (componentList[i] == fParentPanel)
            {
                fStackIndex = i;
                break;
            }
        }

        // If the panel is not found fStackIndex stays -1 and is returned.
        return fStackIndex;
    }

    /**
     * Get the cached stackIndex of the current peer from the corresponding panel
     */
    public int getCachedControlStackIndex()
    {
        // Check to see if the cached index is -1
        if (-1 < fStackIndex)
            return fStackIndex;

        // check to see if the panel has been removed then return the stack index until it's added again
        if (null == fParentPanel)
            return fHGStackIndex;

        // The panel has no parent yet, so return the stack index requested by HG
        if (null == fParentPanel.getParent())
            return fHGStackIndex;

        return -1;
    }

    boolean doPreAddControl(UIComponentParent hgParent, int stackPos)
    {
        // backup the parent graphic object incase
        // the Object is made invisible and then re-added
        fCompParent = hgParent;
        fHGStackIndex = stackPos;

        addLogMessage(sAddControlView);

        // perform these preprocessing steps 100% of the time
        return true;
    }

    void doAddControl(UIComponentParent hgParent, int stackPos)
    {
        assert SwingUtilities.isEventDispatchThread();

        // Does nothing if the component has not been created yet.
        if(null != fComponent && null != getComponentPeer())
        {
            fParentPanel = HeavyweightLightweightContainerFactory.getUIComponentContainer(hgParent);
            // The wrapper panel must not take focus, or tabbing would stop on it instead of the
            // control.
            fParentPanel.setFocusable(false);

            // The panel copies the component's current visibility, hidden by default from
            // doCreateUicontrolPeer.
            boolean setVisible = getComponentPeer().isVisible();
            fParentPanel.setVisible(setVisible);

            fParentPanel.add(getComponentPeer());
            fCompParent.addUIcontrol(fParentPanel, stackPos);

            fCompParent.postProcessAddUIcontrol( this );

            // Reapplies the last requested bounds; setControlPosition may have arrived before the
            // panel existed, when doSetPosition could not place it.
            doSetPosition(fX, fY, fW, fH);

            doSetInactive();
        }
    }

    /** Whether this control's view has been added to a button group. */
    protected boolean isViewAddedToButtonGroup()
    {
        return fParentPanel != null && fCompParent instanceof UIButtonGroupPeer;
    }

    boolean doPreRemoveControl()
    {
        addLogMessage(sRemoveControlView);

        // 100% of the time we want to perform this operation
        return true;
    }

    void doRemoveControl()
    {
        if(null != getComponentPeer() && null != fParentPanel){

            fParentPanel.remove(getComponentPeer());

            fCompParent.removeUIcontrol(fParentPanel);
            fCompParent.postProcessRemoveUIcontrol( this );
            // Both are cleared so later setters and mouse handlers see the control as detached.
            fParentPanel = null;
            fCompParent = null;
        }
    }

    // The method stores the incoming strings. Derived classes may overide this method,
    // e.g., by substituting for certain characters.
    protected boolean doPreSetString(String[] strings)
    {
        addLogMessage(sSetControlString);
        this.fRequestedStrings = strings;

        // Returns false so nothing is queued; the strings are only stored and applied by doSetFont
        // or subclasses.
        return false;
    }
    protected void doSetString(String[] strings) {}

    protected String[] doGetString()
    {
        return null;
    }
    protected boolean doPreSetEnable(int newEnable)
    {
        addLogMessage(sSetControlEnable);

        fEnable = newEnable;

        // perform these steps 100% of the time
        return true;
    }
    protected void doSetEnable(int enable)
    {
        if (enable == 0)
        {
            fComponent.setEnabled(false);

            //Send a notification to give back the focus
            if (fComponent.isFocusOwner()) {
                // Focus is handed back through the parent when a focused control becomes disabled;
                // fCompParent must be set here.
                fCompParent.handleNotification(new RestoreFocusNotification( ));
            }
        }
        else
        {
            fComponent.setEnabled(true);
        }

        // Runs after every enable change so the parent panel stays enabled even when the control
        // is not.
        doSetInactive();

    }

    protected void doSetInactive()
    {
        // The parent panel is always kept enabled
        if(fParentPanel != null){
            fParentPanel.setEnabled(true);
        }
    }

    /**
     * This method is userd to process all events on the uicontrol component. It
     * forwards mouse events either to the direct button listeners or as
     * notifications to the parent.
     * @param event
     */
    protected void doProcessEvent(AWTEvent event)
    {
        switch(event.getID())
        {
            // Falls through to the forwarding code, so a press both commits edits and is forwarded
            // like release, drag and move.
            case MouseEvent.MOUSE_PRESSED:
                FigureEditableComponentManager.commitCurrentEditableComponent(this);
            case MouseEvent.MOUSE_RELEASED:
            case MouseEvent.MOUSE_DRAGGED:
            case MouseEvent.MOUSE_MOVED:
                if (fUsingDirectButtonListeners && event instanceof MouseEvent) {
                    fireUicomponentButton((MouseEvent)event);
                } else {
                    fCompParent.handleNotification(new UIControlMouseNotification((MouseEvent)event,
                        shouldButtonDownFcnFired((MouseEvent)event)));
                }
            // The notification branch also falls through here; default only breaks.
            default:
                break;
        }
    }

    private boolean shouldButtonDownFcnFired(MouseEvent event)
    {
        // True for a disabled control (fEnable not 1), any non-left button, or a popup trigger:
        // these are the presses the control itself does not consume.
        return fEnable != 1 || !SwingUtilities.isLeftMouseButton(event) || event.isPopupTrigger();
    }

    protected boolean doPreSetVisible(boolean isVisible)
    {
        addLogMessage(sSetControlVisible);

        // perform these steps 100% of the time
        return true;
    }
    protected void doSetVisible(boolean isVisible)
    {
        getComponentPeer().setVisible(isVisible);

        if(null != fParentPanel)
        {
            fParentPanel.setVisible(isVisible);
        }
    }

    protected boolean doPreSetBackgroundColor(Color newColor)
    {
        addLogMessage(sSetControlBackgroundColor);

        // perform these steps 100% of the time
        return true;
    }
    protected void doSetBackgroundColor(Color newColor)
    {
        fComponent.setBackground(newColor);
    }

    protected boolean doPreSetForegroundColor(Color newColor)
    {
        addLogMessage(sSetControlForegroundColor);

        // perform these steps 100% of the time
        return true;
    }
    protected void doSetForegroundColor(Color newColor) {
        fComponent.setForeground(newColor);
    }


    protected boolean doPreSetPosition(double X, double Y, double Width, double Height)
    {
        addLogMessage(sSetControlPosition);

        // Compared before storing so unchanged bounds return false and nothing is queued.
        boolean paintNow = (fX != X || fY != Y || fW != Width || fH != Height);
        fX = X;
        fY = Y;
        fW = Width;
        fH = Height;
        // only repaint if the bounds have actually changed
        return paintNow;
    }
    protected void doSetPosition(double X, double Y, double Width, double Height)
    {
        if(fParentPanel != null)
        {
            double parentHeight = 0;
            boolean paintNow = false;
            Container parent = fParentPanel.getParent();
            // Without a parent container the bounds are not applied; doAddControl reapplies fX..fH
            // once the panel is added.
            if(null != parent)
            {
                // get the height of the containing window
                parentHeight = parent.getBounds().getHeight();
                paintNow = true;
            }
            if(paintNow)
            {
                // Y is the bottom edge counted from the top, as the host gives it; parentHeight -
                // (parentHeight - Y) - Height equals Y - Height, e.g. Y=50, Height=20 gives a top of 30.
                fParentPanel.setBounds((int) X, (int) (parentHeight - (parentHeight - Y) - Height), (int) Width, (int) Height);
            }
        }
    }


    protected boolean doPreSetTextAlign(int newHorizAlign)
    {
        addLogMessage(sSetControlTextAlign);

        // This property does nothing unless some derived class
        //implements it
        return false;
    }

    protected void doSetTextAlign(int newVertAlign){}


    protected boolean doPreSetValue(double[] value, double max, double min){

        addLogMessage(sSetControlValueMaxMin);
        // This property does nothing unless some derived class
        //implements it
        return false;
    }
    protected void doSetValue(double[] value, double max, double min)
    {
        // This property does nothing unless some derived class
        //implements it
    }

    protected double[] doGetValue() {return null;}

    protected boolean doPreSetFont(Font requestedFont)
    {
        addLogMessage(sSetControlFont);
        this.fRequestedFont = requestedFont;
        // "Derive" the final Java font if necessary and set it as the
        // rendering font (the final font may be based on the requested Font)
        fRenderingFont = deriveFont(requestedFont);
        return true;
    }

    protected void doSetFont(Font renderingFont) {

        // For Objects that render text, setting the font also re-applies
        // the requested strings, since the order in which font and string
        // arrive is not fixed.
        if (!(this instanceof  EditTextPeer))
        {
            doSetString(fRequestedStrings);
        }
        // Note: the doSetFont uses the rendering font which is derived from
        // the fRequestedFont set in the call to doPreSetFont
        fComponent.setFont(renderingFont);
    }

    protected boolean doPreSetTooltip(String aTooltip)
    {
        addLogMessage(sSetControlTooltip);
        // perform these steps 100% of the time
        return true;
    }
    protected void doSetTooltip(String aTooltip)
    {
        String tooltip = null;
        // Empty and null both clear the tooltip rather than setting empty HTML.
        if (null != aTooltip && aTooltip.length() > 0)
            tooltip = StringUtils.convertToHTML(aTooltip, true, false);

        fComponent.setToolTipText(tooltip);
    }

    protected void clearToolTip()
    {
        if( sTooltipManager == null )
        {
            sTooltipManager = ToolTipManager.sharedInstance();
        }
        // Toggling the shared manager off and on hides any tooltip currently showing; it affects
        // every component, not just this control.
        sTooltipManager.setEnabled( false );
        sTooltipManager.setEnabled( true );
    }

    protected boolean doPreSetCData(int[] data, int sizeX, int sizeY)
    {
        addLogMessage(sSetControlCData);
        // Button controls do not set string and cdata simultaneously,
        //so it would be best for the derived class for push button to implement this
        return false;
    }
    protected void doSetCData(int[] data, int sizeX, int sizeY) { }

    protected int doGetSelectionType() {return 1;}

    protected HGRectangle doPreGetExtent(boolean b, String[] names) {
      // Get current R13 Compatibility Mode
        final int r13CompatibilityMode = getR13CompatMode();
        DebugUtilities.logMessage( 8192,
                                   "AbstractUicontrolPeer:doPreGetExtent - R13CompatMode is "
                                   + r13CompatibilityMode, this);
        // Measure with text layouts if bit 4 of the compatibility mode is set
        if ( (getR13CompatMode() & 4) == 4 )
        {
            return getExtent(fRenderingFont, b, names); // uses rendering font
        }
        else
        {

            return threadSafeGetFontMetricExtent(fRenderingFont, b, names);
        }

    }

    /**
     * threadSafeGetFontMetricExtent - computes getFontMetricExtent under the figure render lock
     * @param font
     * @param b
     * @param names
     * @return the extent
     */
    static HGRectangle threadSafeGetFontMetricExtent(final Font font, final boolean b, final String[] names)
    {
        // Must be called from the MATLAB thread; it blocks until the figure render lock runs the
        // measurement.
        assert NativeMatlab.nativeIsMatlabThread();
        return (HGRectangle)FigureRenderLocker.invokeAndWait(new AWTUtilities.InvocationRunnable(){
            public Object runWithOutput()
            {
                return getFontMetricExtent(font, b, names);
            }
        });
    }

    /**
     * Computes the extent of the strings for the given MATLAB font properties
     * @param fontName
     * @param fontSize
     * @param fontWeight
     * @param fontAngle
     * @param b
     * @param names
     * @return the extent
     */
    static HGRectangle getExtent(final String fontName, final double fontSize, final int fontWeight, final int fontAngle, final boolean b, final String[] names)
    {

      // Get current R13 Compatibility Mode
        final int r13Compatibility = HGUtils.getR13CompatibilityMode();
        DebugUtilities.logMessage( 8192,
                                   "AbstractUicontrolPeer:getExtent - R13CompatMode is "
                                   + r13Compatibility, null);

        final Font font = FontConverter.convertToJavaFont( fontName, fontSize, fontWeight, fontAngle, true,
                                                           HGUtils.getR13CompatibilityMode());

        // Measure with text layouts if bit 4 of the compatibility mode is set
        if((HGUtils.getR13CompatibilityMode() & 4) == 4)
        {
            return getExtent(font, b, names);
        }
        else
        {
            return threadSafeGetFontMetricExtent(font, b, names);
        }
    }

    static HGRectangle getFontMetricExtent(Font font, boolean b, String[] names)
    {
        // Get current R13 Compatibility Mode
        final int r13CompatibilityMode = HGUtils.getR13CompatibilityMode();

        DebugUtilities.logMessage( 8192,
                                   "AbstractUicontrolPeer:getFontMetricExtent - R13CompatMode is "
                                   + r13CompatibilityMode, null);

        HGRectangle rect = new HGRectangle(0, 0, 0, 0);

        FontMetrics met = Toolkit.getDefaultToolkit().getFontMetrics(font);

        int nMaxWidth = 0;
        int nHeight = 0;

        // A single empty string yields a 4 x 4 extent: only the padding.
        final boolean bSingle = ( names.length == 1 && names[0].equals("") );

        for(int i = 0; i < names.length; i++)
        {
            // don't account for empty strings in the single case and
            // always for empty strings in the multiline case
            if(!bSingle)
            {
                nMaxWidth = Math.max( nMaxWidth, met.stringWidth(names[i]) );
                nHeight += met.getAscent() + met.getDescent();
                // single line: only the first string counts
                if(!b)
                {
                    break;
                }
                if(i < names.length - 1)
                {
                    // Leading is added between lines only, not after the last; two lines give
                    // 2*(ascent+descent)+leading.
                    nHeight += met.getLeading();
                }
            }
            else break;
        }

        // for matlab-compatibility, incorporate an extra two pixels
        // beyond the bounds for the widget
        rect.setWidth( nMaxWidth + 4 );
        rect.setHeight( nHeight + 4 );

        return rect;
    }

    static HGRectangle getExtent(Font font, boolean b, String[] names)
    {
        // Get current R13 Compatibility Mode
        final int r13CompatibilityMode = HGUtils.getR13CompatibilityMode();

        DebugUtilities.logMessage( 8192,
                                   "AbstractUicontrolPeer:getExtent (from dSPACE) - R13CompatMode is "
                                   + r13CompatibilityMode, null);

        HGRectangle rect = new HGRectangle(0.0, 0.0, 0.0, 0.0);

        assert(sFontRenderContext != null);

        TextLayout layout;

        int nMaxWidth = 0;
        int nHeight = 0;
        double adv;

        int horizWidth;
        int width2;

        final boolean bSingle = ( names.length == 1 && names[0].equals("") );

        for(int i = 0; i < names.length; i++)
        {
            // don't account for empty strings in the single case and
            // always for empty strings in the multiline case
            if(!bSingle)
                {
                    // Empty lines are replaced in the caller's array, so the names passed in are
                    // changed to " ".
                    if (names[i].length() == 0)
                    {
                        // keeps TextLayout from throwing on an empty string
                        names[i] = " ";
                    }

                    // Needs sFontRenderContext from the static initializer.
                    layout = new TextLayout(names[i], font, sFontRenderContext);

                    // After the substitution above this is never true, so empty lines get the
                    // width of a space.
                    if (names[i].length() == 0)
                    {
                        horizWidth = 0;
                    }
                    else
                    {
                        adv = layout.getAdvance();
                        // Advance is floored and height ceiled, e.g. advance 57.6 gives width 57.
                        width2 = (int) Math.floor(adv);
                        horizWidth = width2;

                        // Long SansSerif strings are measured slightly narrower
                        if (font.getName().equals("SansSerif") && names[i].length() >= 20 ) {
                            horizWidth -= 3;
                        }
                    }
                    nMaxWidth = Math.max(nMaxWidth, horizWidth);

                    // ascent + descent + lead = height (this is the max height)
                    nHeight = (int) (nHeight + Math.ceil(layout.getAscent() + layout.getDescent()));

                    // single line: only the first string counts
                    if (!b)
                    {
                        break;
                    }
                    if(i < names.length - 1)
                    {
                        nHeight = (int) (nHeight + Math.ceil(layout.getLeading()));
                    }
                }
            else break;
        }

        // for matlab-compatibility, incorporate an extra two pixels
        // beyond the bounds for the widget
        rect.setWidth(nMaxWidth + 4);
        rect.setHeight(nHeight + 4);

        return rect;
    }

    public void refreshUicontrol()
    {
        clearToolTip();
    }

    public void addLogMessage( int methodID )
    {
        // Logs only indices up to getUserLastMethodID, so subclass IDs above it are dropped unless
        // that is overridden.
        if(DebugUtilities.isDebugOptions() && methodID <= getUserLastMethodID())
            DebugUtilities.logMessage(32, getClass().getName() + "." + getUserMethodDescription(methodID), this);
    }
    public void addLogMessage( String messageToAdd )
    {
        addLogMessage( 32, messageToAdd );
    }
    public void addLogMessage( int messageLevel, String messageToAdd )
    {
        if(DebugUtilities.isDebugOptions())
            DebugUtilities.logMessage( messageLevel, messageToAdd, this );
    }


    ///////////////////////////////////////////////////////////////////
    // Inner classes for listening to UicontrolComponent Events
    ///////////////////////////////////////////////////////////////////

    protected class AbstractUicontrolButtondownListener extends MouseAdapter implements MouseMotionListener
    {
        public void mousePressed(MouseEvent e) {

            // Direct listeners always get the event first; notification to the parent is skipped
            // when they exist.
            fireUicomponentButton(e);

            // Commit any edits you were making
            FigureEditableComponentManager.commitCurrentEditableComponent(AbstractUicontrolPeer.this);

            // Only left or (platform) right presses notify the parent; middle presses are seen
            // only by direct listeners.
            if(null != fCompParent && (SwingUtilities.isLeftMouseButton(e) || isRightMouseButton(e))) {
                if (fUsingDirectButtonListeners) return;
                fCompParent.handleNotification(new UIControlMouseNotification(e,
                       shouldButtonDownFcnFired(e))
                );
            }
        }
        public void mouseReleased(MouseEvent e) {
            fireUicomponentButton(e);

            if(null != fCompParent && (SwingUtilities.isLeftMouseButton(e) || isRightMouseButton(e))) {
                if (fUsingDirectButtonListeners) return;
                fCompParent.handleNotification(new UIControlMouseNotification(e,
                        shouldButtonDownFcnFired(e))
                );
            }

        }

        public void mouseDragged(MouseEvent e) {
            fireUicomponentButton(e);
            if(null != fCompParent) {
                if (fUsingDirectButtonListeners) return;
                fCompParent.handleNotification(new UIControlMouseNotification(e,
                                                                        shouldButtonDownFcnFired(e)));
            }
        }

        public void mouseMoved(MouseEvent e) {
            fireUicomponentButton(e);

            if(null != fCompParent) {
                if (fUsingDirectButtonListeners) return;
                fCompParent.handleNotification(new UIControlMouseNotification(e,
                                                                        shouldButtonDownFcnFired(e)));
            }
        }

        private boolean isRightMouseButton(MouseEvent e) {
            boolean isRight=false;
            if (PlatformInfo.isMacintosh()) {
             // Mac control key + left button, or the option key, counts as right
              isRight = (SwingUtilities.isLeftMouseButton(e) &&
                            ((e.getModifiers() & InputEvent.CTRL_MASK ) != 0) ) ||
                        ((e.getModifiers() & InputEvent.ALT_MASK ) != 0);
            } else {
                isRight =  ((e.getModifiers() & InputEvent.BUTTON3_MASK ) != 0);
            }
            return isRight;
        }
    }


    // Forwards key events and, for accelerators, notifies the UIComponentParent
    protected class AbstractUicontrolKeyListener extends KeyAdapter{
        public void keyPressed(KeyEvent e){
            fireUicontrolKey(e);

            // Only forward accelerator keys when the component owns the focus
            if (fComponent.isFocusOwner() && (!fForbidAccelKeyForwarding))
            {
                fCompParent.handleNotification(new AcceleratorEventNotification(e.getSource(), e));
            }
          }
        public void keyReleased(KeyEvent e){
          fireUicontrolKey(e);
        }
    }

    /**
     * Derives the Unicode strings for the requested font
     */
    protected String[] deriveUnicodeFromFont(String[] strings)
    {
        return UnicodeTextTranslator.deriveUnicodeFromFont(strings, fRequestedFont);
    }

    /**
     * Derives the rendering font from the requested font.
     */
    private Font deriveFont( Font requestedFont)
    {
        // Edit text renders the requested font exactly; other controls may get a substitute font
        // for Asian characters.
        if (this instanceof EditTextPeer)
        {
            // For EditText peer render exactly the requested font.
            return requestedFont;
        }

        // For other Objects the font may have been changed to insure a
        // platform appropriate Font is used to dispaly Asian Characters
        return UnicodeTextTranslator.deriveFont(requestedFont);
    }

    public JComponent getGUIDEView() {
      return getComponentPeer();
    }

    public void addGUIDEViewListeners(EventListener[] installedListeners) {
    }

}
