package com.mathworks.hg.peer;

import com.mathworks.hg.UicontrolPeer;
import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.event.UicontrolKeyListener;
import com.mathworks.hg.peer.event.UicontrolListener;
import com.mathworks.hg.peer.event.UicontrolUserEvent;
import com.mathworks.hg.peer.event.UicontrolUserListener;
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
 * Abstract Java-compatibility layer for uicontrol functionality.
 */
public abstract class AbstractUicontrolPeer implements UicontrolPeer, CallbackTrigger, HGPeerQueueUser {
   JComponent fComponent;       // The actual uicontrol
   Container fParentPanel = null;
   int fType = -1;

   FigurePeer fParentFigure = null;

    // record the latest value for data when not visible
   protected double fX = 0;
   protected double fY = 0;
   protected double fW = 0;
   protected double fH = 0;
   protected int fEnable = 1;
   protected Font fRenderingFont;
   protected Font fRequestedFont;
   protected String[] fRequestedStrings;

   // Stack index handed in by addControl, used until the real one can be read
   private int fHGStackIndex=-1;
   private int fStackIndex = -1;   // Set LAZILY live via getControlStackIndex

    // listeners
   private AbstractUicontrolKeyListener fKeyListener = null;
   private AbstractUicontrolButtondownListener fUicontrolMouseListener = null;
 
   private FocusListener fCanvasFocusListener = null;
   private boolean fCanvasFocusListenerAttached = false;

   // keep track of the component focus listener
   private FocusListener   fComponentFocusListener = null;

   private static ToolTipManager sTooltipManager;


  // This is a Java array index, starts from 0.
   private static final int sFirstMethodIndex              = 0;
   static final int sAddControlView                        = 0;
   protected static final int sRemoveControlView           = sFirstMethodIndex + 1;
   protected static final int sSetControlBackgroundColor   = sFirstMethodIndex + 2;
   protected static final int sSetControlForegroundColor   = sFirstMethodIndex + 3;
   protected static final int sSetControlCData             = sFirstMethodIndex + 4;
   protected static final int sSetControlEnable            = sFirstMethodIndex + 5;
   protected static final int sSetControlFont               = sFirstMethodIndex + 6;
   protected static final int sSetControlPosition           = sFirstMethodIndex + 7;
   protected static final int sSetControlString            = sFirstMethodIndex + 8;
   protected static final int sSetControlTextAlign         = sFirstMethodIndex + 9;
   protected static final int sSetControlTooltip           = sFirstMethodIndex + 10;
   protected static final int sSetControlValueMaxMin       = sFirstMethodIndex + 11;
   protected static final int sSetControlVisible            = sFirstMethodIndex + 12;
   protected static final int sGetControlExtent             = sFirstMethodIndex + 13;
   protected static final int sGetControlValue              = sFirstMethodIndex + 14;
   protected static final int sGetControlString             = sFirstMethodIndex + 15;
   protected static final int sGetControlSelectionType      = sFirstMethodIndex + 16;
   protected static final int sStartFireCallback           = sFirstMethodIndex + 17;
   protected static final int sStopFireCallback            = sFirstMethodIndex + 18;
   protected static final int sCreateControlPeer          = sFirstMethodIndex + 19;
   protected static final int sRequestFocus               = sFirstMethodIndex + 20;
   protected static final int sInitializePeer             = sFirstMethodIndex + 21;

   private static final int sLastMethodIndex              = sInitializePeer;

   private static final String[] sLogMessages = new String[] { "addControl",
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
                                                               "initializeControlPeer" };

    // Used by getExtent
   private static FontRenderContext sFontRenderContext;

  // This is used for compatible with R13
   private int fR13CompatibilityMode = 0;
   public int getR13CompatMode(){
      return fR13CompatibilityMode;
   }
   public int setR13CompatMode(int newValue){
      fR13CompatibilityMode = newValue;
      return fR13CompatibilityMode;
   }

    // Create the listener list
   private EventListenerList listenerList = new EventListenerList();

   // The render context is taken from a small temporary image on the event thread
   static {
      // The render context is created on the event dispatch thread. The TextLayout measurement in
      // getExtent asserts that it exists.
      FigurePeer.runOnEDT(new Runnable() {
         public void run() {
            sFontRenderContext = new BufferedImage(2, 2, BufferedImage.TYPE_4BYTE_ABGR_PRE).createGraphics()
                  .getFontRenderContext();
         }
      });
   }

    /**
     * The default constructor.
     */
   public AbstractUicontrolPeer() {
      setR13CompatMode(HGUtils.getR13CompatibilityMode());
      // The log call here does nothing, because fParentFigure is still null during construction.
      addLogMessage(sCreateControlPeer); // throw a log message to the FigurePeer.
      HGUtils.invokeLater(new HGPeerRunnable(this, sCreateControlPeer, 2) {
         public void run() {
            doCreateUicontrolPeer();
         }
      });
   }

   protected void doCreateUicontrolPeer() {
      createComponent();
      // A new control stays hidden until a visibility request shows it.
      getComponentPeer().setVisible(false);

      addUicontrolButtondownListener();
   }

    // Overridden by controls that support a slider step
   protected boolean doPreSetSliderStep(double[] aValue) {
      return true;
   }

   protected void doSetSliderStep(double[] aValue) {
   }

    // Overridden by controls that support a listbox top
   protected boolean doPreSetListboxTop(int aValue) {
      return true;
   }

   protected void doSetListboxTop(int aValue) {
   }
  protected boolean doIsObjectMethodCoalescable(){
     return true;
  }
   /**
    * Applies a group of initial property values as a single event on the
    *  Java Event Dispatch Thread.
    */
   public final void initializePeerProperty(final double numbers[],
                                            final String strings[],
                                            final int cdata[],
                                            final int M,
                                            final int N) {
      if (doPreInitializePeerProperty(numbers, strings, cdata, M, N)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doInitializePeerProperty(numbers, strings, cdata, M, N);
            }
         });
      }
   }

   /**
    * Returns the figure this uicontrol has been added to.
    */
   public FigurePeer getUserParentFigure() {
      return fParentFigure;
   }

   public int getUserLastMethodID() {
      return getLastMethodIndex();
   }

   public String getUserMethodDescription(final int methodId) {
      String methodName = null;
      // An id outside the range from 0 to sLastMethodIndex gives null. sLogMessages must stay in
      // the same order as the s* method constants.
      if (methodId >= sFirstMethodIndex && methodId <= getLastMethodIndex()) {
         methodName = sLogMessages[methodId-sFirstMethodIndex];
      }

      return methodName;
   }

   /**
    * To be overridden if necessary to accommodate the number of message methods
    * in th derived class.
    * @return the last method index in the interface.
    */
   protected static int getLastMethodIndex()
   {
      return sLastMethodIndex;
   }

   /**
    * Creates the Java component if uicontrol implementation.
    * Subclasses must implement this method,
    *  setting up the native widget within "fComponent" which will be used in
    *  the abstract class.
    */
   protected abstract void createComponent();

   /**
    * This function is implemented by specific figure peer objects.
    * It is used by the abstract implementation to add an action listener
    *   for the specific object.
    */
   protected abstract void addUicontrolActionListeners();

   /**
    * This function is implemented by specific figure peer objects.
    * It is used by the abstract implementation to remove an action listener
    *   for the specific object.
    */
   protected abstract void removeUicontrolActionListeners();

   // Utility functions
   //===========================================================================

    /**
    * Adds a listener for buttondown functionality.
    */
   protected void addUicontrolButtondownListener() {
      if (null == fUicontrolMouseListener) {
         fUicontrolMouseListener = new AbstractUicontrolButtondownListener();
      }
      
      // This adds the listener again on every call, even when it already exists. Calling it twice
      // without a removal registers it twice.
      fComponent.addMouseListener(fUicontrolMouseListener);
      fComponent.addMouseMotionListener(fUicontrolMouseListener); // motion events are forwarded as well
      
   }

   /**
    * Removes a listener for buttondown functionality.
    */
   protected void removeUicontrolButtondownListener() {
      if (null != fUicontrolMouseListener) {
         fComponent.removeMouseListener(fUicontrolMouseListener);
         fComponent.removeMouseMotionListener(fUicontrolMouseListener);
      }
   }

   /**
      * Adds a listeners for keyboard commands.
      */
   protected void addUicontrolKeyListeners() {
      // The key listener is created and added only once. Removing it nulls the field, so it can be
      // added again later.
      if (null == fKeyListener) {
         fKeyListener = new AbstractUicontrolKeyListener();
         fComponent.addKeyListener(fKeyListener);
      }
   }

   /**
    * Removes a listener for keyboard commands.
    */
   protected void removeUicontrolKeyListeners() {
      if (null != fKeyListener) {
         fComponent.removeKeyListener(fKeyListener);
         fKeyListener = null;
      }
   }


    
    /**
    * Returns the "getComponentPeer()" JComponent for use
    *   By upper level MCOS implementation.
    */
   public JComponent getComponentPeer() {
      return fComponent;
   }

   /**
    * Returns the uicontrol type for use by upper level
    *   MCOS implementation.
    */
   public int getType() {
      return fType;
   }

    // Set up the Uicontrol listener (uicontrols only)
    // ====================================================================

    /**
    * Deletes a Uicontrol listener.
    */
   public synchronized void removeUicontrolListener(UicontrolListener l) {
      listenerList.remove(UicontrolListener.class, l);
   }

    /**
    * Adds a Uicontrol listener.
    */

   public synchronized void addUicontrolListener(UicontrolListener l) {
      listenerList.add(UicontrolListener.class, l);
   }

   /**
    * Responsible for firing the actual uicontrol callback
    *  property modification.
    */
   protected void fireUicontrolAction(UicontrolEvent evt) {

     // Commit any pending edit of another uicontrol first.
      if (null != FigurePeer.getCurrentEdit() && !FigurePeer.getCurrentEdit().equals(this)) {
         FigurePeer.getCurrentEdit().commitChange();
      }

      // Guaranteed to return a non-null array
      EventListener[] listeners = listenerList.getListeners(UicontrolListener.class);

      for (EventListener listener : listeners) {
         ((UicontrolListener)listener).UicontrolAction(evt);
      }
   }

    // Set up the Uicontrol listener for user (uicontrols only)
    // ====================================================================

    /**
    * Deletes a listener for a Uicontrol that is for User.
    */
   public synchronized void removeUicontrolUserListener(UicontrolUserListener l) {
      listenerList.remove(UicontrolUserListener.class, l);
   }

    /**
    * Adds a listener for a Uicontrol but is only used for User.
    */
   public synchronized void addUicontrolUserListener(UicontrolUserListener l) {
      listenerList.add(UicontrolUserListener.class, l);
   }

   protected void fireUicontrolUserAction(UicontrolUserEvent evt) {

      // Guaranteed to return a non-null array
      EventListener[] listeners = listenerList.getListeners(UicontrolUserListener.class);

      for (EventListener listener : listeners) {
         ((UicontrolUserListener)listener).UicontrolUserAction(evt);
      }
   }


    /**
    * Deletes a Uicontrol key listener.
    */
   public synchronized void removeUicontrolKeyListener(UicontrolKeyListener l) {
      listenerList.remove(UicontrolKeyListener.class, l);
   }

    /**
    * Adds a Uicontrol key listener.
    */
   public synchronized void addUicontrolKeyListener(UicontrolKeyListener l) {
      listenerList.add(UicontrolKeyListener.class, l);
   }

   protected void fireUicontrolKey(KeyEvent evt) {

      // Guaranteed to return a non-null array
      EventListener[] listeners = listenerList.getListeners(UicontrolKeyListener.class);

      for (EventListener listener : listeners) {
         ((UicontrolKeyListener)listener).UicontrolKey(evt);
      }
   }

   //UicontrolPeer implementation
   //===========================================================================
   /**
    * Starts firing callbacks for this uicontrol.
    * Calls doPreStartFireCallback, and if it returns true, queues
    *  a call to doStartFireCallback which attaches the action and
    *  key listeners.
    */

   public final void startFireCallback(){
      if (doPreStartFireCallback()){
         HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
            public void run() {
               doStartFireCallback();
            }
         });
      }
   }

   public final void stopFireCallback(){
      if (doPreStopFireCallback()){
         HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
            public void run() {
               doStopFireCallback();
            }
         });
      }
   }


    /**
    * Adds a uicontrol to this parent figure.
    * Records the parent figure and stack index, then queues the creation
    * of the wrapping panel and its insertion into the figure.
    */
   public final void addControl(final FigurePeer peer,
                                final int stackIndex) {

      setR13CompatMode(HGUtils.getR13CompatibilityMode());
      if(doPreAddControl(peer,stackIndex)) {
         // This replace runnable is the one call here that does not use the coalescable flag. Its
         // constructor arguments differ from the other queued runnables.
         HGUtils.invokeLater(new HGPeerReplaceRunnable(this, this, sAddControlView, 0) {
            public void run() {
               doAddControl(peer,stackIndex);
            }
         });
      }

   }

   /**
    * Removes a uicontrol from its parent figure on the Java Event Dispatch Thread.
    */
   public final void removeControl() {
      if(doPreRemoveControl()) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveControlView, 1) {
            public void run() {
               doRemoveControl();
            }
         });
      }
   }

    /**
    * Requests the focus on the Java Event Dispatch Thread.
    */
   public void requestFocus() {
      if(doPreRequestFocus()) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sRequestFocus, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doRequestFocus();
            }
         });
      }
   }

   protected boolean doPreRequestFocus()
   {
      addLogMessage(sRequestFocus);
      return true;
   }

   /**
    * Implements the focus request.
    * If the component does not own the focus yet, the global focus owner is
    *   cleared and a listener on the axes component passes the focus on
    *   to this uicontrol.
    */
   protected void doRequestFocus()
   {
      // Clearing the global focus owner first makes this control's later focus gain a real focus
      // change, so it gets the expected buttondown.
      if(!fComponent.isFocusOwner()) {
         // make sure previous focus owner is the current focus owner
         // otherwise this object won't get the expected butondown.
         addLogMessage(1024, "Clear global focus owner.");
         KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
      }

      // Attaching focus listeners to uicontrol component itself.
      if ( null == fComponentFocusListener )
      {
         fComponentFocusListener = new FocusListener()
         {
            public void focusGained( FocusEvent event )
            {
               addLogMessage( 1024,
                  "Component gained focus. Remove axes focus listener if necessary" );

               // If the object has gained focus,we don't need to worry anymore about forwarding it.
               detachCanvasFocusListener();
            }

            public void focusLost( FocusEvent event )
            {
               addLogMessage( 1024,
                  "Component lost focus." );
            }
         };

         fComponent.addFocusListener( fComponentFocusListener );
      }

      // Install the listener.
      if (!fCanvasFocusListenerAttached && null != fParentFigure && !fComponent.isFocusOwner())
      {
         attachCanvasFocusListener();
      }
      
       // Now try to request focus in any case.
      fComponent.requestFocus();
   }


    /**
     * Adds a focus listener to the axes component that passes the focus on to this uicontrol.
     */
   private  void attachCanvasFocusListener() {
      if (null == fCanvasFocusListener) {
         fCanvasFocusListener = new FocusListener() {
            public void focusGained(final FocusEvent e) {
               // pass the focus on and release
               addLogMessage(1024, "Axes gained focus. Transfer to Uicontrol.");

               fComponent.requestFocus();
               detachCanvasFocusListener();
            }

            public void focusLost(final FocusEvent e) {
            }
         };
      }
      addLogMessage(1024, "Add FocusListener to Canvas to transfer forcus to Uicontrol.");
      // The attached flag is set before the listener is added, so the repeated check in
      // doRequestFocus cannot attach it twice.
      fCanvasFocusListenerAttached = true; // tag new listener as the requestFocus owner.
      fParentFigure.getAxisComponent().addFocusListener(fCanvasFocusListener);
   }

   /**
    * Removes the focus listener from the containing figure.
    */
   private void detachCanvasFocusListener() {
      if (null != fParentFigure) {
         addLogMessage(1024, "Remove focus listener from Canvas.");
         // This clears the flag without checking it, so calling it when the listener was never
         // attached only removes nothing.
         fParentFigure.getAxisComponent().removeFocusListener(fCanvasFocusListener); // remove old focus listener
         fCanvasFocusListenerAttached = false;
      }
   }

   /**
    * Sets the string(s) that will appear in the component.
    * @param aNames array of strings to be displayed in the uicontrol
    */
   public final void setControlString(final String[] aNames) {
      if (doPreSetString(aNames)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlString, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetString(aNames);
            }
         });
      }
   }

    /**
     * Stores the requested strings; derived classes decide whether a set is needed.
     */
   protected boolean doPreSetString(String[] aNames) {
      addLogMessage(sSetControlString);
      // Store off these strings so that we can have access to it in setFont
      fRequestedStrings = aNames;

      // The base class returns false, so no doSetString is queued. The strings are still kept, so
      // doSetFont can reapply them.
      return false;
   }

   /**
    * Default behavior for setting the string if no override occurs in the derived class.
    */
   protected void doSetString(String[] aNames){
   }

   /**
    * Gets the text-based data assiociated with this control.
    */
   public final String[] getControlString() {
      addLogMessage(sGetControlString);
      return doGetString();
   }

   protected String[] doGetString() {
      return null;
   }

   /**
    * Sets the enabled state of this control.
    * Stores the enabled state and calls doSetEnable(newEnable) on the
    *   java-event dispatch thread.
    * @param newEnable the new enabled state
    */
   public final void setControlEnable(final int newEnable) {
      if (doPreSetEnable(newEnable)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlEnable, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetEnable(newEnable);
            }
         });
      }
   }

   /**
    * Stores the base enablement state, throws log message.
    */
   protected boolean doPreSetEnable(int newEnable) {
      addLogMessage(sSetControlEnable);
      fEnable = newEnable;
      return true;
   }

   /**
    * Carries out the enablement functionality.
    * Sets the java JComponent to enabled or disabled, then calls doSetInactive().
    */
   protected void doSetEnable(int newEnable) {
        if (newEnable == 0) {
            fComponent.setEnabled(false);
        } else {
          fComponent.setEnabled(true);
        }

        doSetInactive();
   }

    /**
     * Keeps the wrapping parent panel enabled.
     */
   protected void doSetInactive() {
        if (fParentPanel != null)
            fParentPanel.setEnabled(true);
   }

    /**
     * Forwards mouse press, release, move and drag events to the parent figure.
     */
   protected void doProcessEvent(AWTEvent e){
      int evType = e.getID();
      switch (evType){
        case MouseEvent.MOUSE_PRESSED:
        case MouseEvent.MOUSE_RELEASED:
        case MouseEvent.MOUSE_MOVED:
        case MouseEvent.MOUSE_DRAGGED:
           // fParentFigure is not checked here, so this must run only while the control is added
           // to a figure.
           fParentFigure.handleUIControlMouseEvent((MouseEvent)e, shouldButtonDownFcnFired((MouseEvent)e));
           break;
        default:
           break;
    }
   }

   /**
    * @return should trigger buttondown function
    */
    private boolean shouldButtonDownFcnFired(MouseEvent e)
    {
        // for matlab uicontrol, we shouldn't disable buttondown function when the uicontrol is disabled
        // hence only disable the buttondown function when uicontrol is enabled and the mouse action is left mouse action
        // i.e. we trigger it only when the uicontrol is disabled or the native mouse event is not left mouse action
        return fEnable != 1 ||
                !SwingUtilities.isLeftMouseButton(e) ||
                e.isPopupTrigger();            
    }

    /**
    * Sets the visibility property of this uicontrol.
    * Calls doSetVisible(isVisible) on the java-event dispatch thread.
    * @param isVisible the new visibility state.
    */
   public final void setControlVisible(final boolean isVisible) {

      if (doPreSetVisible(isVisible)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlVisible, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetVisible(isVisible);
            }
         });
      }
   }

   /**
    * Throws log message.
    */
   protected boolean doPreSetVisible(boolean visible) {
      addLogMessage(sSetControlVisible);
      return true;
   }

   protected void doSetVisible(boolean visible) {
      getComponentPeer().setVisible(visible);
      if (null != fParentPanel) {
         fParentPanel.setVisible(visible);
      }
   }

    /**
    * Sets the background color of this uicontrol.
    * Derived classes may override doSetBackgroundColor to implement the
    *  specific behavior within the respective classes.
    * @param newColor the new flat awt color for the uicontrol
    */
   public final void setControlBackgroundColor(final Color newColor) {
      if (doPreSetBackgroundColor(newColor)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlBackgroundColor, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetBackgroundColor(newColor);
            }
         });
      }
   }

    /**
     * Logs the message
     */
   protected boolean doPreSetBackgroundColor(Color color) {
      addLogMessage(sSetControlBackgroundColor);
      return true;
   }

   /**
    * Sets the background color of the java component.
    * @param color the new flat awt color for the uicontrol.
    */
   protected void doSetBackgroundColor(Color color) {
      fComponent.setBackground(color);
   }

   /**
    * Sets the foreground color of this uicontrol.
    * Derived classes may override doSetForegroundColor to implement the
    *  specific behavior within the respective classes.
    * @param newColor the new flat awt color for the uicontrol
    */
   public final void setControlForegroundColor(final Color newColor) {
      if (doPreSetForegroundColor(newColor)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlForegroundColor, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetForegroundColor(newColor);
            }
         });
      }
   }

    /**
     * Logs the fact that we're trying to set the foreground color
     */
   protected boolean doPreSetForegroundColor(Color color) {
      addLogMessage(sSetControlForegroundColor);
      return true;
   }
    /**
     * Sets the foreground color of the java component.
     * @param color the new flat awt color for the uicontrol.
     */
   protected void doSetForegroundColor(Color color) {
      fComponent.setForeground(color);
   }

    /**
    * Sets the position (area/bounds) of this uicontrol.
    * Derived classes may override doSetPosition to implement the
    *  specific behavior within the respective classes.
    * @param X the new X position for the object.
    * @param Y the new Y position for the object.
    * @param Width the new Width for the object.
    * @param Height the new Height for the object.
    */
   public final void setControlPosition(final double X,
                                        final double Y,
                                        final double Width,
                                        final double Height) {
      if (doPreSetPosition(X, Y, Width, Height)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlPosition, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetPosition(X,Y,Width,Height);
            }
         });
      }
   }

    /**
     * Sets the ivar if necessary
     * Logs a message
     * @return true if the position changed
    */
   protected boolean doPreSetPosition(double X, double Y, double Width, double Height) {
      addLogMessage(sSetControlPosition);
      // Setting the same bounds again returns false, so no repaint is queued. The fields are
      // updated either way, so doAddControl later replays the latest values.
      boolean wasRedrawNeeded = (fX != X) || (fY != Y) || (fW != Width) || (fH != Height);

      fX = X;
      fY = Y;
      fW = Width;
      fH = Height;

      return wasRedrawNeeded;
   }

   protected void doSetPosition(double X, double Y, double Width, double Height) {
      if ( null != fParentPanel ){
         Component c = fParentPanel.getParent();
         // Before the panel is inside a container, nothing is moved here. doAddControl replays the
         // stored fX, fY, fW, fH once the panel has been added.
         if ( null != c ){
            double pHeight = c.getBounds().getHeight();
            // Because 1) we are still using hg to get the position and 2) hg and java axis
            // are upside down with each other, we have to add some calculation here
            fParentPanel.setBounds((int)X, (int)(pHeight - (pHeight - Y) - Height), (int)Width, (int)Height);
         }
      }
   }

    /**
   * Sets the text align of the java component.
   * Derived classes must implement doSetTextAlign to implement the
   *  specific behavior within the respective classes.
   * @param newHorizAlign the horiztonal alignment for the uicontrol.
   */
   public final void setControlTextAlign(final int newHorizAlign) {
      if (doPreSetTextAlign(newHorizAlign)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlTextAlign, 7, doIsObjectMethodCoalescable()) {
            public void run() {
               doSetTextAlign(newHorizAlign);
            }
         });
      }
   }

      /**
       * Logs a message.  We don't do anything.
     */
    protected boolean doPreSetTextAlign(int horizAlign) {
        addLogMessage(sSetControlTextAlign);
      return false;
    }

      /**
       * Again, we don't do anything.
       */
    protected void doSetTextAlign(int horizAlign){
    }

    /**
    * Sets the value and the Min/Max of the java component.
    * Derived classes must implement doSetValue to implement the
    *  specific behavior within the respective classes.
    * @param value last-known value for uicontrols
      * @param max last-known Maximum value for uicontrols
    *  @param min last-known Minimum value for uicontrols.
      */
    public final void setControlValue(final double[] value,
                                final double max,
                                final double min) {
        if (doPreSetValue(value,max,min)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlValueMaxMin, 7, doIsObjectMethodCoalescable()) {
            public void run() {
                doSetValue(value,max,min);
            }
        });
      }
    }

    /**
      * Derived classes must override this to do anything of any importance.
      */
    protected boolean doPreSetValue(double[] value, double max, double min) {
      addLogMessage(sSetControlValueMaxMin);
      return false;
   }

    /**
     * Derived classes must override this to do implement the behavior
     */
    protected void doSetValue(double[] value, double max, double min){
   }

    /**
     * Derived classes must override this to return anything.
     */
    protected double[] doGetValue(){
        return null;
     }

    // This is enforced by the UicontrolPeer interface
    /**
     * Gets the uicontrol value associated with this
     *   uicontrol.
    */
   public final double[] getControlValue() {
      addLogMessage(sGetControlValue);
      return doGetValue();
   }

   protected boolean doPreSetFont(Font font){
      addLogMessage(sSetControlFont);
      //fRequestedFont saves the request font.
      fRequestedFont = font;
      //fRenderingFont is the derived one. e.g. add symbol font
      fRenderingFont = deriveFont(font);
      return true;
   }
   /*
      If SetFont afte SetString, we also need to call SetString in order
       to get right Extent, so we always call SetString first.
      Except for EditText, we just need to deliver right fonts.
   */
   protected void doSetFont(Font font){
      // For every control except EditTextPeer, the strings are reapplied before the font changes,
      // so the extent matches the new font. fRequestedStrings may still be null if no strings were
      // ever set.
      if (!(this instanceof EditTextPeer)) {
         doSetString(fRequestedStrings);
      }
      fComponent.setFont(font);
   }

    /**
    * Sets font type, size, style (emphasis), etc. associated
    * with this uicontrol.
    * @param fontName the new name of the font for this uicontrol.
    * @param fontSize the new font size.
    * @param fontStyle the font style.
    * @param fontAngle the font angle.
    */
   public final void setControlFont(String fontName,
                              final double fontSize,
                              final int fontStyle,
                              final int fontAngle) {
        Font javaFont = FontConverter.convertToJavaFont(fontName,fontSize,fontStyle,fontAngle,true, getR13CompatMode());
        if (doPreSetFont(javaFont)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlFont, 7, doIsObjectMethodCoalescable()) {
            public void run() {
                // The derived rendering font is applied, as in doInitializePeerProperty
                doSetFont(fRenderingFont);
            }
        });
      }
    }

    /**
    * Sets the text string used when hovering the mouse cursor.
      * @param aTooltip the tooltip text for this control.
    */
    public final void setControlTooltip(final String aTooltip) {
        if (doPreSetTooltip(aTooltip)) {
         HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlTooltip, 7, doIsObjectMethodCoalescable()) {
            public void run() {
                doSetTooltip(aTooltip);
            }
        });
      }
    }
   
   /**
    * Logs the tooltip request.
    */
   protected boolean doPreSetTooltip(String aTooltip) {
      addLogMessage(sSetControlTooltip);
      return true;
   }

   /**
    * Sets the supplied tooltip text.
    * A non-empty tooltip is converted to HTML with StringUtils.convertToHTML;
    * a null or empty one clears the tooltip.
    */
   protected void doSetTooltip(String aTooltip) {
      String xTipText = null;
      if (null != aTooltip) {
         // An empty tooltip becomes null, which removes the tooltip instead of showing an empty
         // one.
         if (aTooltip.length() > 0) {   // too keep the old behaviour (empty string is set to null)
            xTipText = StringUtils.convertToHTML(aTooltip, true, false);
         }
      }
      fComponent.setToolTipText(xTipText);      
   }

  /**
    * Resets the shared ToolTipManager by disabling and re-enabling it,
    *  which clears a tooltip currently shown.
    */
   protected void clearToolTip() {
      if (sTooltipManager == null)
         sTooltipManager = ToolTipManager.sharedInstance();
      // Turning the shared manager off and on again hides any tooltip being shown, for every
      // component.
      sTooltipManager.setEnabled(false);
      sTooltipManager.setEnabled(true);
   }

   public void refreshUicontrol() {
      clearToolTip();
   }

    /**
    * Sets the truecolor data associated with this control.
      * @param data last-known Cdata associated with this control.
      */
    public final void setControlCData(final int[] data,
                                final int M,
                                final int N) {
        if (doPreSetCData(data,M,N)) {
          HGUtils.invokeLater(new HGPeerRunnable(this, sSetControlCData, 7, doIsObjectMethodCoalescable()) {
             public void run() {
                doSetCData(data,M,N);
             }
          });
      }

    }

    /**
     * Logs the CData request.
    * Derived classes must override this and doSetCData to implement the
    *  specific behavior within the respective classes.
     * @param data last-known Cdata associated with this control.
      */
    protected boolean doPreSetCData(final int[] data,
                                final int M,
	   final int N) {
       addLogMessage(sSetControlCData);
       return false;
   }

    protected void doSetCData(final int[] data,
                                final int M,
                                final int N) {
       // This is overridden in subclasses that need to keep track of Cdata.
    }
    /**
    * Gets the uicontrol selection type.
    */
   public final int getControlSelectionType() {
      addLogMessage(sGetControlSelectionType);
      return doGetSelectionType();
   }

    /**
    * The default behavior for any selection type is normal. Override for non-normal behavior in derived classes.
    * See getControlSelectionType above.
    */
   protected  int doGetSelectionType(){
      return 1;
   }
    /**
    * The extents is actually a property function.
    */
   public final HGRectangle getControlExtent(final boolean multiLine, final String[] strings){
      addLogMessage(sGetControlExtent);
      return doPreGetExtent(multiLine, strings);
   }

    /**
    * Returns the bounds of the wrapping panel, or an empty rectangle if there is none.
    */
   public final HGRectangle getComponentBounds() {
      addLogMessage(sGetControlExtent);
      HGRectangle extents=new  HGRectangle(0,0,0,0);
      if ( null != fParentPanel ){
         Rectangle rect = fParentPanel.getBounds();
         extents.setX(rect.x);
         extents.setY(rect.y);
         extents.setWidth(rect.width);
         extents.setHeight(rect.height);
      }
      return extents;
   }

   /**
    * Returns the extent of the given strings in the rendering font of this UIControl.
    */
    protected HGRectangle doPreGetExtent(boolean multiLine, String[] strings) {
       HGRectangle extents=null;
       int r13State = getR13CompatMode();
       DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:doPreGetExtent - R13CompatMode is " + r13State, this);
           
       // Bit 4 selects the dSPACE layout calculation
       if ((getR13CompatMode() & 4) == 4)   {
          extents = getExtent(fRenderingFont, multiLine, strings);
       } else {
          extents = getFontMetricExtent(fRenderingFont, multiLine, strings);
       }
       return extents;
   }

    /**
     * Computes the extent of the given strings for the described font.
     */
   static HGRectangle getExtent(String fontName,
                                double fontSize,
                                int fontStyle,
                                int fontAngle, boolean multiLine, String[] strings) {
      int r13State = HGUtils.getR13CompatibilityMode();
      DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:getExtent - R13CompatMode is " + r13State, null);

      HGRectangle extents;
      Font javaFont =
            FontConverter.convertToJavaFont(fontName,
                                            fontSize,
                                            fontStyle,
                                            fontAngle,
                                            true, HGUtils.getR13CompatibilityMode());
      // This uses the same bit 4 rule as doPreGetExtent, but reads the global mode because a
      // static method has no instance to ask.
      if ((HGUtils.getR13CompatibilityMode() & 4) == 4)   {
          extents = getExtent(javaFont, multiLine, strings);
      } else {
          extents = getFontMetricExtent(javaFont, multiLine, strings);
      }

      return extents;
   }

    /**
     * Computes the extent of the given strings from the font metrics of the toolkit.
     */
    static HGRectangle getFontMetricExtent(Font font, boolean multiLine, String[] strings) {

        int r13State = HGUtils.getR13CompatibilityMode();
        DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:getFontMetricExtent - R13CompatMode is " + r13State, null);

        HGRectangle extents = new HGRectangle(0,0,0,0);
        FontMetrics metricGetter = Toolkit.getDefaultToolkit().getFontMetrics(font);

        int width = 0;
        int height = 0;
        int strHeight, strWidth;
        
        for (int i = 0; i < strings.length; i++){
            // A single empty string adds nothing, so the result is only the 4 x 4 margin. An empty
            // array gives the same result.
            if (strings.length == 1 && strings[i].equals("")){
                // A single empty string is treated as if there were no strings at all
                continue;
            }
            // Get the width of the longest line
            strWidth = metricGetter.stringWidth(strings[i]);
            width=Math.max(width, strWidth);

            // Get the height of this line
            strHeight = metricGetter.getAscent() + metricGetter.getDescent();
            height += strHeight;
            
            if (!multiLine) {
                break;  // single-line uicontrol extent only measures the first line
            } else {
                // leading is not included after the last line is measured
                if (i < strings.length - 1) {
                    height += metricGetter.getLeading();
                }
            }
        }

        // The extent keeps the origin at 0,0; only the width and height carry information.
        extents.setWidth(width + 4);
        extents.setHeight(height + 4);
        
        return extents;
    }

    /**
     * Computes the extent of the given strings with TextLayout (dSPACE layout).
     */
    static HGRectangle getExtent(Font font, boolean multiLine, String[] strings) {
       int r13State = HGUtils.getR13CompatibilityMode();
       DebugUtilities.logMessage(8192, "AbstractUicontrolPeer:getExtent (from dSPACE) - R13CompatMode is " + r13State, null);

      HGRectangle extents = new HGRectangle(0,0,0,0);
       assert sFontRenderContext != null;

        int width = 0;
        int height = 0;

      for( int i = 0; i < strings.length; i++ ){
            if (strings.length == 1 && strings[i].equals("")){
                // A single empty string is treated as if there were no strings at all
                continue;
            }

         // TextLayout does not accept empty strings, so an empty line is measured as a space.
         if ( strings[i].length() == 0 )
            strings[i] = " ";

         TextLayout extentCalc = new TextLayout( strings[i], font, sFontRenderContext);

         int txtWidth;
         // After the replacement above, no string here is empty, so this branch never takes the
         // zero width.
         if(strings[i].length() == 0)
            txtWidth = 0;
         else
            txtWidth = (int)Math.floor(extentCalc.getAdvance());

            // Long SansSerif strings are measured slightly too wide
            if(font.getName().equals("SansSerif"))
            {
              // Strings of 20 or more characters in SansSerif are made 3 pixels narrower. For
              // example, an advance of 150.7 is floored to 150 and reported as 147.
              if(strings[i].length() >= 20)
              {
              txtWidth -= 3;
            }
         }
         width = Math.max(width, txtWidth );
         // The ascent and descent of each line are rounded up separately, so a tall line is never
         // under-measured.
         height+=(int)Math.ceil(extentCalc.getAscent() + extentCalc.getDescent());
            
            if (!multiLine) {
                break;  // single-line uicontrol extent only measures the first line
            } else {
                // leading is not included after the last line is measured
                if (i < strings.length-1) {
                    height += (int)Math.ceil(extentCalc.getLeading());
            }
        }
      }

      // A 4 pixel margin is added to both sizes. For example, one 40 x 13 line gives an extent of
      // 44 x 17.
      extents.setWidth(width + 4);
      extents.setHeight(height + 4);
         
      return extents;
   }

    public int getControlStackIndex() {
       // This walks the Swing container hierarchy, so it is allowed only on the event dispatch
       // thread and throws an Error anywhere else.
       if(!SwingUtilities.isEventDispatchThread()) {
          throw new Error("Must call getControlStackIndex from the java event thread");
       }
       int stackIndex = getCachedControlStackIndex();
       // Return the cached stackindex while the panel is missing or detached; while it is
       // attached, look it up again so that it follows reordering.
       if(stackIndex > -1 && (null == fParentPanel || null == fParentPanel.getParent())) {
          return stackIndex;
       }

       // Otherwise look up the position of the parent panel in its container.

      Container parentContainer = fParentPanel.getParent();
      int numComponents = parentContainer.getComponentCount();
      Component[] componentArray = parentContainer.getComponents();
      for (int index = 0; index < numComponents; ++index) {
         if (componentArray[index] == fParentPanel) {
            // We've got a valid stack index, save it locally.
            fStackIndex = index;
            break;
         }
      }
      // Use the cached stackindex.
      return fStackIndex;
    }

    /**
     * Returns the cached stack index, or the one handed in by addControl while
     * the parent panel is not in a container yet. Returns -1 otherwise.
     */
    public int getCachedControlStackIndex() {
       // Return the cached stackindex if we can get it.
       if(fStackIndex > -1) {
          return fStackIndex;
       }
       // Until the panel exists and has a parent, the index handed in by addControl stands in for
       // the real one.
       if(null == fParentPanel) {
          // We can't even try to walk the container, return the saved stackIndex.
          return fHGStackIndex;
       }
       if(null == fParentPanel.getParent()) {
          // We can't even try to walk the container, return the saved stackIndex.
          return  fHGStackIndex;
       }
       return -1;
    }

    boolean doPreAddControl(FigurePeer parent, int stackIndex) {
        fParentFigure = parent;
        fHGStackIndex = stackIndex;
       addLogMessage(sAddControlView);
       return true;
   }
    
     /*
        The uicontrol is wrapped in its own panel (lightweight or heavyweight),
         which holds only this uicontrol and is added to the figure.
         */
    void doAddControl(FigurePeer parent, int stackIndex) {
       assert SwingUtilities.isEventDispatchThread();

      // If createComponent did not produce a component, nothing is wrapped and no panel is added.
      if((null != fComponent) && (null != getComponentPeer())) {
         if(parent.useLightWeightContainer()){
             MJPanel panel = new MJPanel(new BorderLayout());
             panel.setOpaque(false);
             fParentPanel = panel;
         } else {
             fParentPanel = new Panel(new BorderLayout());
         }

         //No widget inside a panel doesn't participate with focus
         fParentPanel.setFocusable(false);

         // The panel starts with the control's own visibility. doCreateUicontrolPeer hides the
         // control, so the panel starts hidden as well.
         fParentPanel.setVisible(getComponentPeer().isVisible());

         // Add the uicontrol peer to it's own parent panel.
         fParentPanel.add(getComponentPeer());

         // This uses fParentFigure, which doPreAddControl set to the same figure as parent.
         fParentFigure.addUIcontrol(fParentPanel,stackIndex);

         //Make sure uicontrols get rendered
         doSetPosition(fX, fY, fW, fH);
         
         // doSetInactive runs after the panel exists, because doSetEnable may have run before the
         // panel was there to enable.
         doSetInactive();
      }
   }

    boolean doPreRemoveControl() {
        addLogMessage(sRemoveControlView);
       return true;
      }

    // Removes the wrapping panel from the figure.
   void doRemoveControl() {
      // Removal is skipped when the control was never added. After removal, both references are
      // cleared, so logging and mouse forwarding stop.
      if(null != getComponentPeer() && null != fParentPanel) {
         fParentPanel.remove(getComponentPeer());
         fParentFigure.removeUIcontrol(fParentPanel);

           // Reset the pointer to null!
         fParentPanel = null;
         fParentFigure = null;
         return;
      }
   }

   //Coalesce group of setting font, strings, tooltip, value, cdata in initialization
    protected boolean doPreInitializePeerProperty(double[] numbers,
                                                  final String[] strings,
                                                  final int[] cdata,
                                                  final int M,
                                                  final int N){
        // unpack the double values
       int doubleIndex = 0;
       int stringIndex = 0;

       // Each group starts with a flag telling whether its values follow
       if (numbers[doubleIndex++] > 0){
         doPreSetPosition(numbers[doubleIndex++],numbers[doubleIndex++],
                    numbers[doubleIndex++],numbers[doubleIndex++]);
       }

       //store visibility for doSetVisible last
       boolean visible = true;
       if (numbers[doubleIndex++] > 0){
         visible = (numbers[doubleIndex++] != 0);
       }

       // now for the rest:
       if (numbers[doubleIndex++] > 0){
         doPreSetEnable((int)numbers[doubleIndex++]);
       }
       if (numbers[doubleIndex++] > 0){
         // Each color component is cast to float, so it must lie in the range 0 to 1 for the Color
         // constructor.
         doPreSetBackgroundColor(new Color((float)numbers[doubleIndex++],
                               (float)numbers[doubleIndex++],(float)numbers[doubleIndex++]));
       }
       if (numbers[doubleIndex++] > 0){
         doPreSetForegroundColor(new Color((float)numbers[doubleIndex++],
                               (float)numbers[doubleIndex++],(float)numbers[doubleIndex++]));
       }
       if (numbers[doubleIndex++] > 0){
            doPreSetSliderStep(new double[]{numbers[doubleIndex++], numbers[doubleIndex++]});
       }
       if (numbers[doubleIndex++] > 0){
            doPreSetTextAlign((int)numbers[doubleIndex++]);
        }
        if (numbers[doubleIndex++] > 0){
            doPreSetListboxTop((int) numbers[doubleIndex++]);
        }
        double fontSize = 0;
        if(numbers[doubleIndex++] > 0){
            fontSize = numbers[doubleIndex++];
        }
        int fontStyle = 0;
        if(numbers[doubleIndex++] > 0){
            fontStyle = (int)numbers[doubleIndex++];
        }
        int fontAngle = 0;
        if(numbers[doubleIndex++] > 0){
            fontAngle = (int)numbers[doubleIndex++];
        }
       // The first entry of strings is always the font name, and a null name leaves the font
       // unchanged. The next entry is the tooltip, and every entry after that is control text.
       String fontName = strings[stringIndex++];
       if (fontName != null) {
          doPreSetFont(FontConverter.convertToJavaFont(fontName, fontSize, fontStyle,fontAngle,true, getR13CompatMode()));
       }
       double max = 1.0;
       double min = 0.0;
       if(numbers[doubleIndex++] > 0){
            max = numbers[doubleIndex++];
        }
       if(numbers[doubleIndex++] > 0){
            min = numbers[doubleIndex++];
       }

       // Get value
       double[] value = null;
       // The value group has no presence flag: this slot is the element count itself, and that
       // many values follow it. A count of 0 or less leaves value null, so doPreSetValue receives
       // null rather than an empty array.
       int valueLength = (int)numbers[doubleIndex++];
       if(valueLength > 0){
          int i;
          value = new double[valueLength];
          for(i=0;i<valueLength;i++)value[i] = numbers[doubleIndex++];
       }
       
       doPreSetTooltip(strings[stringIndex++]);
       
       // now strings, if any
       int stringLength = strings.length-stringIndex;
       if (stringLength > 0){
         String[] stmpString = new String[stringLength];
            int i;
            for (i=0; i<stringLength;i++) stmpString[i] = strings[stringIndex++];
            doPreSetString(stmpString);
       }

        // Unlike the flagged groups, value, cdata and visibility are always passed on, even when
        // value is null.
        doPreSetValue(value, max, min);
       doPreSetCData(cdata, M, N);

       // finally set visibility
       doPreSetVisible(visible);

       // This always returns true, so the queued doInitializePeerProperty runs even when each
       // doPre step returns false. That runnable reads the same arrays again and must parse them
       // identically.
       return true;
   }

   //Coalesce group of setting font, strings, tooltip, value, cdata in initialization
    protected void doInitializePeerProperty(final double[] numbers,
                                                  final String[] strings,
                                                  final int[] cdata,
                                                  final int M,
                                                  final int N){

        // unpack the double values
       int doubleIndex = 0;
       int stringIndex = 0;
       if (numbers[doubleIndex++] > 0){
         doSetPosition(numbers[doubleIndex++],numbers[doubleIndex++],numbers[doubleIndex++],numbers[doubleIndex++]);
       }

       //store visibility for doSetVisible last
       boolean visible = true;
       if (numbers[doubleIndex++] > 0){
         visible = (numbers[doubleIndex++] != 0);
       }

       // now for the rest:
       if (numbers[doubleIndex++] > 0){
         doSetEnable((int)numbers[doubleIndex++]);
       }
       if (numbers[doubleIndex++] > 0){
         doSetBackgroundColor(new Color((float)numbers[doubleIndex++],(float)numbers[doubleIndex++],(float)numbers[doubleIndex++]));
       }
       if (numbers[doubleIndex++] > 0){
         doSetForegroundColor(new Color((float)numbers[doubleIndex++], (float)numbers[doubleIndex++],(float)numbers[doubleIndex++]));
       }
       if (numbers[doubleIndex++] > 0){
            doSetSliderStep(new double[]{numbers[doubleIndex++], numbers[doubleIndex++]});
       }
       if (numbers[doubleIndex++] > 0){
            doSetTextAlign((int)numbers[doubleIndex++]);
        }
        if (numbers[doubleIndex++] > 0){
            doSetListboxTop((int) numbers[doubleIndex++]);
        }
        // Skip the font values and name; the font was derived in doPreInitializePeerProperty
        if (numbers[doubleIndex++] > 0) doubleIndex++;
        if (numbers[doubleIndex++] > 0) doubleIndex++;
        if (numbers[doubleIndex++] > 0) doubleIndex++;
        // This skips the font name string, which was consumed in doPreInitializePeerProperty, so
        // that the tooltip string is read next.
        ++stringIndex;
        // The font is always applied, even when no font group was sent. fRenderingFont then keeps
        // whatever it held before and may be null.
        doSetFont(fRenderingFont);
        
       double max = 1.0;
       double min = 0.0;
       if(numbers[doubleIndex++] > 0){
            max = numbers[doubleIndex++];
        }
       if(numbers[doubleIndex++] > 0){
            min = numbers[doubleIndex++];
       }

       // Get value
       double[] value = null;
       int valueLength = (int)numbers[doubleIndex++];
       if(valueLength > 0){
          int i;
          value = new double[valueLength];
          for(i=0;i<valueLength;i++)value[i] = numbers[doubleIndex++];
       }
       doSetTooltip(strings[stringIndex++]);

       
       // now strings, if any
       int stringLength = strings.length-stringIndex;
       if (stringLength > 0){
         String[] stmpString = new String[stringLength];

            int i;
            for (i=0; i<stringLength;i++) stmpString[i] = strings[stringIndex++];
            doSetString(stmpString);
       }

        // Value and cdata are applied after the strings, so controls whose value indexes into
        // their strings already have the strings in place.
        doSetValue(value, max, min);
       doSetCData(cdata, M, N);

       // finally set visibility
       doSetVisible(visible);
   }

    /**
     * @param methodId MUST be one of the log messages issued by this class
     */
   public void addLogMessage(final int methodId)
    {
      // Add log message if we are supposed to
      if (null != fParentFigure && fParentFigure.isDebug() && methodId <= getUserLastMethodID()) {
         DebugUtilities.logMessage(32, getClass().getName() + "." + getUserMethodDescription(methodId), this);
      }
   }

   /**
    * @param message Message describing the event (does not have to be in format used by getUserMethodDescription)
    */
   public void addLogMessage(final String message) {
      addLogMessage(32, message);
   }

   /**
    * @param bmask Bitmask used when logging the message
    * @param message Message describing the event (does not have to be in format used by getUserMethodDescription)
	*/
   public void addLogMessage(final int bmask, final String message) {
      if (null != fParentFigure && fParentFigure.isDebug()) {
     
         DebugUtilities.logMessage(bmask, message, this);
      }
   }

    // Listener classes
   //===========================================================================
   /**
    * Forwards mouse events on the uicontrol to the parent figure.
    */
   protected class AbstractUicontrolButtondownListener extends MouseAdapter implements MouseMotionListener
   {
      public void mousePressed(MouseEvent e) {
         // Only left and right presses are forwarded, so middle-button presses do not reach the
         // figure outside the Mac.
         if (null != fParentFigure && 
                 (SwingUtilities.isLeftMouseButton(e) || 
                    isRightMouseButton(e))) {
            fParentFigure.handleUIControlMouseEvent(e, shouldButtonDownFcnFired(e));            
         }
      }
      
      public void mouseReleased(MouseEvent e) {
         if (null != fParentFigure && 
                 (SwingUtilities.isLeftMouseButton(e) || 
                    isRightMouseButton(e))) {
            fParentFigure.handleUIControlMouseEvent(e, shouldButtonDownFcnFired(e));            
         }
      }

      public void mouseDragged(final MouseEvent e) {
         if (null != fParentFigure) {
            fParentFigure.handleUIControlMouseEvent(e, shouldButtonDownFcnFired(e));
         }
      }
        
        public void mouseMoved(final MouseEvent e)
        {
            if (null != fParentFigure) {
            fParentFigure.handleUIControlMouseEvent(e, shouldButtonDownFcnFired(e));
         }
        }
        
        /**
         * Determines if right mouse button was clicked
         * 
         * This method just checks the flags in the event. On the Mac a left click with
         * the control key down also counts as a right click.
         * 
         *  @return true if the right mouse button was clicked 
         */
        private boolean isRightMouseButton(MouseEvent e)
        {
            // On the Mac, a control-left-click counts as a right click, and so does a BUTTON2_MASK
            // modifier. On other platforms only BUTTON3_MASK counts.
            if (PlatformInfo.isMacintosh())
            {
                return (SwingUtilities.isLeftMouseButton(e) && (e.getModifiers() & InputEvent.CTRL_MASK) != 0)
                    || (e.getModifiers() & InputEvent.BUTTON2_MASK) != 0;
            }
            else
            {
                return (e.getModifiers() & InputEvent.BUTTON3_MASK) != 0;
            }
        }
    }  // End of AbstractUicontrolButtondownListener

    /**
    * An listener for basic key event.
    */
    protected class AbstractUicontrolKeyListener extends KeyAdapter {
      // Events are passed directly through to the listeners on this abstraction
        public void keyPressed(final KeyEvent evt) {
            fireUicontrolKey(evt);
        }

        public void keyReleased(final KeyEvent evt) {
            fireUicontrolKey(evt);
        }
    }

    /**
     * Convert ASCII strings to Unicode if they contain character codes that cannot be displayed
     * correctly from an English char based font
    */
   protected String[] deriveUnicodeFromFont(String[] strings){
     return UnicodeTextTranslator.deriveUnicodeFromFont(strings, fRequestedFont);
   }

   private Font deriveFont(Font aFont){
        if (this instanceof EditTextPeer){
            return aFont;
        } else {
      return UnicodeTextTranslator.deriveFont(aFont);
   }
    }
}
