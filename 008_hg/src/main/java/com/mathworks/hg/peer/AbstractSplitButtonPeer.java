/*
 * Peer for a toolbar split button built on a PickerButton, a main button with an attached popup
 * menu. Each public final setter runs a doPre hook on the calling thread, which logs the call and
 * returns whether to proceed, then queues the matching do method through HGUtils.invokeLater in an
 * HGPeerRunnable tagged with an index from the method table. The constructor only queues creation
 * of the picker button, and most do methods dereference fPickerButton, so they rely on that
 * runnable having run. Click and menu events go to copy-on-write listener Vectors, and a separator
 * request is held in fSeparatorInAdd until the button joins a toolbar.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ToolbuttonEvent;
import com.mathworks.hg.peer.event.ToolbuttonListener;
import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJToolBar;
import com.mathworks.util.IconUtils;
import com.mathworks.widgets.PickerButton;
import com.mathworks.widgets.PopupMenuCustomizer;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.IllegalComponentStateException;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public abstract class AbstractSplitButtonPeer implements CallbackTrigger, HGPeerQueueUser {

  protected PickerButton fPickerButton = null;
  ToolbarPeer fParentToolbar = null;
  /**
   * Separator request remembered while no parent toolbar is set; doAddToolbutton applies it.
   */
  boolean fSeparatorInAdd = false;
  /**
   * Separator this button has inserted before itself in the toolbar, or null when none is shown.
   */
  MJToolBar.VisibleSeparator fSeparator = null;
  AbstractToolListener fListener = null;
  AbstractToolListener fMenuListener = null;

  // Minimum internal margins of the tool buttons
  static Insets sMinimumToolInsets = new Insets(1, 1, 1, 1);

  // ordinal for first method
  private static final int sFirstMethodIndex = 0;
  // log methods by name of their index
  protected static final int sAddToolbartoolView = sFirstMethodIndex;
  protected static final int sRemoveToolbartoolView = 1;
  protected static final int sSetToolbartoolCData = 2;
  protected static final int sSetToolbartoolEnable = 3;
  protected static final int sSetToolbartoolSeparator = 4;
  protected static final int sSetToolbartoolTooltip = 5;
  protected static final int sSetToolbartoolVisible = 6;
  protected static final int sStartFireCallback = 7;
  protected static final int sStopFireCallback = 8;
  protected static final int sCreatePickerButton = 9;
  protected static final int sInitializePeer = 10;
  protected static final int sShowMenu = 11;
  protected static final int sAddToolbarToolComponent = 12;
  protected static final int sRemoveToolbarToolComponent = 13;
  protected static final int sSetComponentName = 14;
  /**
   * Ids run 0 to 14 and index sLogMessages directly, so a new id needs an entry at the same
   * position and an updated sLastMethodIndex.
   */
  private static final int sLastMethodIndex = sSetComponentName;
  

  // translate from log index to description
  private static final String[] sLogMessages = new String[] { "addToolbartoolView",
                                                         "removeToolbartoolView",
                                                         "setToolbartoolCData",
                                                         "setToolbartoolEnable",
                                                         "setToolbartoolSeparator",
                                                         "setToolbartoolTooltip",
                                                         "setToolbartoolVisible",
                                                         "startFireCallback",
                                                         "stopFireCallback",
                                                         "createPickerButton",
                                                         "initializePeer",
                                                         "showMenu",
                                                         "addToolbarToolComponent",
                                                         "removeToolbarToolComponent",
                                                         "sSetComponentName"};

  /*------------------------------------------------------------------
   * Class Methods
   *------------------------------------------------------------------*/
  /**
   * Creates the picker button as a toggle or push button
   */
  protected PickerButton createToolbutton(boolean isToggle) {
    // Builds Swing components, so it must run on the event dispatch thread.
    assert (SwingUtilities.isEventDispatchThread());
    if (isToggle) {
      fPickerButton = new PickerButton(null, PickerButton.ButtonType.TOGGLEBUTTON);
    } else {
      fPickerButton = new PickerButton(null, PickerButton.ButtonType.PUSHBUTTON);
    }
    Dimension size = ToolbarPeer.getPreferredToolButtonMinimumSize();
    int height = (int) size.getHeight();
    int width = (int) size.getWidth();
    // The width grows by half and is rounded, e.g. a 24x24 minimum gives 36x24; equal minimum and
    // maximum sizes fix the button's size in the toolbar.
    width = (int) Math.round(width + (width * 0.5));
    Dimension maximumSize = new Dimension(width, height);
    fPickerButton.setMinimumSize(maximumSize);
    fPickerButton.setMaximumSize(maximumSize);

    return fPickerButton;
  }

  /**
   * Creates the peer for a toggle or push split button
   */
  public AbstractSplitButtonPeer(boolean isToggle) {
    // Only queues creation, so fPickerButton is still null when the constructor returns.
    initializePeer(isToggle);
  }

  /**
   * Return the root parent figure, for validation
   */
  public FigureValidator getParentFigureValidator() {
    // Null while the button is not attached to a toolbar.
    return (fParentToolbar == null) ? null : fParentToolbar.getParentFigureValidator();
  }
  
  public int getUserLastMethodID() {
    return getLastMethodIndex();
  }
  
  public String getUserMethodDescription(int methodID) {
    String description = null;
    // Ids outside 0..14 give null; e.g. 3 maps to setToolbartoolEnable.
    if ((methodID >= sFirstMethodIndex) && (methodID <= sLastMethodIndex)) {
        description = sLogMessages[methodID - sFirstMethodIndex];
    }
    
    return description;
  }
  
  protected static int getLastMethodIndex() {
    return sLastMethodIndex;
  }

  /**
   * returns the picker button that will be added to the toolbar
   */
  public PickerButton getComponentPeer() {
    return fPickerButton;
  }

  protected final void initializePeer(final boolean isToggle) {
    // Being final, it cannot be overridden, which matters because the constructor calls it before
    // subclass fields are set.
    HGUtils.invokeLater(new HGPeerRunnable(this, sCreatePickerButton, 2, false) {
      @Override
      public void run() {
        doInitializePeer(isToggle);
      }
    });
  }

  private void doInitializePeer(boolean isToggle) {
    fPickerButton = createToolbutton(isToggle);
    // The button starts hidden until a later setVisible(true) shows it.
    fPickerButton.setVisible(false);
  }

  /**
   * Adds a listener to the tool button so that click events can be listened for.
   */
  protected void addToolbuttonClickedListener() {
    // Created once and reused so removeToolbuttonClickedListener detaches the same instance.
    if (fListener == null) {
      fListener = new AbstractToolListener();
    }
    fPickerButton.addMainButtonActionListener(fListener);
  }

  /**
   * Removes the click event listener.
   */
  protected void removeToolbuttonClickedListener() {
    if (fListener != null) {
      fPickerButton.removeMainButtonActionListener(fListener);
    }
  }

  protected void addMenuActionListener() {
    if (fMenuListener == null) {
      fMenuListener = new AbstractToolListener();
    }
    // The popup customizer slot holds a single object, so installing replaces any earlier
    // customizer and removal sets it to null.
    fPickerButton.setPopupMenuCustomizer(fMenuListener);
  }

  protected void removeMenuActionListener() {
    if (fMenuListener != null) {
      fPickerButton.setPopupMenuCustomizer(null);
    }
  }

  /**
   * Listener stuff
   */
  private class AbstractToolListener implements ActionListener, PopupMenuCustomizer {
    public void actionPerformed(java.awt.event.ActionEvent evt) {
      // The source is cast to AbstractButton, so the event must come from the main button.
      ToolbuttonEvent toolbuttonEvt = new ToolbuttonEvent((AbstractButton)evt.getSource());
      fireToolbuttonClicked(toolbuttonEvt);
    }

    public void customize(JPopupMenu popupMenu) {
      // Fires the menu callback as the popup is customized, then turns off the picker's automatic
      // menu display.
      UiMenuEvent uiMenuEvent = new UiMenuEvent(popupMenu);
      fireMenuAction(uiMenuEvent);
      fPickerButton.setShowMenuAutomatically(false);
    }
  }
  /**
   * Copy-on-write list: add and remove swap in a modified clone under the lock, so firing can walk
   * the current reference without locking and is not disturbed by changes made during dispatch.
   */
  protected transient Vector<ToolbuttonListener> ToolbuttonListeners;

  /**
   * Removes an entry from the Listener list.
   */
  public synchronized void removeToolbuttonListener(ToolbuttonListener l) {
    if (ToolbuttonListeners != null && ToolbuttonListeners.contains(l)) {
      Vector v = (Vector) ToolbuttonListeners.clone();
      v.removeElement(l);
      ToolbuttonListeners = v;
    }
  }

  /**
   * Adds a ToolbuttonListener to the ToolButton.
   */
  public synchronized void addToolbuttonListener(ToolbuttonListener l) {
    // A listener already present is ignored, so each one is notified at most once per event.
    Vector v = ToolbuttonListeners == null ? new Vector(2) : (Vector) ToolbuttonListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      ToolbuttonListeners = v;
    }
  }

  /**
   * Fire a Toolbutton Clicked callback event after committing the component
   * currently being edited.
   */
  protected void fireToolbuttonClicked(ToolbuttonEvent evt) {
    // Pending edits in the figure's current editable component are committed before any listener
    // sees the click.
    FigureEditableComponentManager.commitCurrentEditableComponent(this);

    if (ToolbuttonListeners != null) {
      // The reference is read once, so the loop walks a snapshot even if listeners are added or
      // removed meanwhile.
      Vector listeners = ToolbuttonListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((ToolbuttonListener) listeners.elementAt(i)).ToolbuttonClicked(evt);
      }
    }
  }
  /**
   * Uses the same copy-on-write scheme as ToolbuttonListeners.
   */
  protected transient Vector<UiMenuListener> MenuListeners;

  /**
   * Removes an entry from the Listener list.
   */
  public synchronized void removeMenuListener(UiMenuListener l) {
    if (MenuListeners != null && MenuListeners.contains(l)) {
      Vector v = (Vector) MenuListeners.clone();
      v.removeElement(l);
      MenuListeners = v;
    }
  }

  /**
   * Adds a UiMenuListener to the UiMenu.
   */
  public synchronized void addMenuListener(UiMenuListener l) {
    Vector v = MenuListeners == null ? new Vector(2) : (Vector) MenuListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      MenuListeners = v;
    }
  }

  protected void fireMenuAction(UiMenuEvent evt) {
    // Commits pending edits first, like fireToolbuttonClicked, then notifies each menu listener in
    // order.
    FigureEditableComponentManager.commitCurrentEditableComponent(this);

    if (MenuListeners != null) {
      Vector listeners = MenuListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((UiMenuListener) listeners.elementAt(i)).MenuAction(evt);
      }
    }
  }

  /**
   * Finalizes the initial peer properties before first display.
   */
  public final void initializePeerProperty(final double[] ud, final String[] label,
                                           final int[] cdata, final int sizex, final int sizey) {
    // When the pre hook returns false nothing is queued and the properties are not applied.
    if (doPreInitializePeerProperty(ud, label, cdata, sizex, sizey)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer) {
        @Override
        public void run() {
          doInitializePeerProperty(ud, label, cdata, sizex, sizey);
        }
      });
    } 
  }

  /**
   * Add this ToolButton to the parent ToolBar.
   */
  public final void addToolbutton(final ToolbarPeer parentToolbar) {
     if (doPreAddToolbutton(parentToolbar)) {
       HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbartoolView, 0) {
         @Override
         public void run() {
           doAddToolbutton(parentToolbar);
         }
       });
    }
  }

  /**
   * Remove this ToolButton from the parent ToolBar.
   */
  public final void removeToolbutton(final ToolbarPeer parentToolbarPeer) {
    if (doPreRemoveToolbutton(parentToolbarPeer)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbartoolView, 1) {
        @Override
        public void run() {
          doRemoveToolbutton(parentToolbarPeer);
        }
      });
    }
  }
  
  /**
   * Shows the menu associated to this peer
   */
  public final void showMenu() {
    HGUtils.invokeLater(new HGPeerRunnable(this, sShowMenu, 8) {
      @Override
      public void run() {
        try {
          // Swing throws IllegalComponentStateException when a popup is shown for a component that
          // is not on screen; the request is then dropped.
          doShowMenu();
        } catch (IllegalComponentStateException ignored) {}
      }
    });
  }
  
  /**
   * Shows the menu associated to this peer
   */
  protected void doShowMenu() {
    fPickerButton.showMenu();
  }

  /**
   * Method for starting the tool button callbacks
   */
  public final void startFireCallback() {
    if (doPreStartFireCallback()) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
        @Override
        public void run() {
          doStartFireCallback();
        }
      });
    }
  }

  /**
   * Method for stopping the tool button callbacks
   */
  public final void stopFireCallback() {
    if (doPreStopFireCallback()) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
        @Override
        public void run() {
          doStopFireCallback();
        }
      });
    }
  }

  /**
   * Sets the CData.
   */
  public final void setCData(final int[] Item, final int sizex, final int sizey) {
    if (doPreSetCData(Item, sizex, sizey)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolCData) {
        @Override
        public void run() {
          doSetCData(Item, sizex, sizey);
        }
      });
    }
  }

  /**
   * Sets Enable value
   */
  public final void setEnable(final boolean enable) {
    if (doPreSetEnable(enable)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolEnable) {
        @Override
        public void run() {
          doSetEnable(enable);
        }
      });
    }
  }

  /**
   * Sets Separator visible value
   */
  public final void setSeparator(final boolean visible) {
    if (doPreSetSeparator(visible)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolSeparator) {
        @Override
        public void run() {
          doSetSeparator(visible);
        }
      });
    }
  }

  /**
   * Sets the Tooltip String.
   */
  public final void setTooltipString(final String text) {
    if (doPreSetTooltipString(text)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolTooltip) {
        @Override
        public void run() {
          doSetTooltipString(text);
        }
      });
    }
  }

  /**
   * Sets the visible value of the tool button.
   */
  public final void setVisible(final boolean visible) {
    if (doPreSetVisible(visible)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sSetToolbartoolVisible) {
        @Override
        public void run() {
          doSetVisible(visible);
        }
      });
    }
  }

  /**
   * Sets the name of the UI widget component.
   */
  public final void setComponentName(final String strName) {
    if (doPreSetComponentName(strName)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sSetComponentName) {
        @Override
        public void run() {
          doSetComponentName(strName);
        }
      });
    }
  }

  void addChildMenu(JMenuItem ui) {
    // Unlike the queued methods, this must be called on the event dispatch thread and throws an
    // Error otherwise; a null item or a missing popup menu is ignored.
    if (!SwingUtilities.isEventDispatchThread()) {
      throw new Error("Must call addChildMenu from event dispatch thread");
    }
    if (null != fPickerButton.getPopupMenu() && null != ui) {
      fPickerButton.getPopupMenu().add(ui);
    }
  }

  void addChildMenu(Component ui) {
    if (!SwingUtilities.isEventDispatchThread()) {
      throw new Error("Must call addChildMenu from event dispatch thread");
    }
    if (null != fPickerButton.getPopupMenu() && null != ui) {
      fPickerButton.getPopupMenu().add(ui);
    }
  }

  /**
   * Add an mcode component
   */
  public void add(final Component c) {
    if (doPreAdd(c)) {
      // The component joins the popup menu, not the toolbar.
      HGUtils.invokeLater(new HGPeerRunnable(this, sAddToolbarToolComponent, 0, false) {
        @Override
        public void run() {
          doAdd(c);
        }
      });
    }
  }

  protected boolean doPreAdd(Component c) {
    addLogMessage(sAddToolbarToolComponent);
    return true;
  }

  protected void doAdd(Component c) {
    // Nothing is added when the picker has no popup menu.
    if (null != fPickerButton.getPopupMenu()) {
      fPickerButton.getPopupMenu().add(c);
    }
  }

  public void remove(final Component c) {
    if (doPreRemove(c)) {
      HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveToolbarToolComponent, 1, false) {
        @Override
        public void run() {
          doRemove(c);
        }
      });
    }
  }

  protected boolean doPreRemove(Component c) {
    addLogMessage(sRemoveToolbarToolComponent);
    return true;
  }

  protected void doRemove(Component c) {
    if (null != fPickerButton) {
      fPickerButton.getPopupMenu().remove(c);
    }
  }

  public JPopupMenu getMenuComponent() {
    return fPickerButton.getPopupMenu();
  }

  /**
   * Do pre initial property finalization before the window is opened
   */
  protected abstract boolean doPreInitializePeerProperty(double[] ud, String[] label, int[] cdata, int sizex, int sizey);

  /**
   * Do post initial property finalization before the window is opened
   */
  protected abstract void doInitializePeerProperty(double[] ud, String[] label, int[] cdata, int sizex, int sizey);

  /**
   * Called by toolbar to have the button add itself.
   */
  protected boolean doPreAddToolbutton(ToolbarPeer parentToolbar) {
    addLogMessage(sAddToolbartoolView);
    return true;
  }

  protected void doAddToolbutton(ToolbarPeer parentToolbar) {
    fParentToolbar = parentToolbar;
    // Index -1 appends the button at the end; the stored separator is applied only afterwards
    // because doSetSeparator needs the button's position in the toolbar.
    fParentToolbar.doAdd(fPickerButton, -1);
  
    // need to have the separator added after
    doSetSeparator(fSeparatorInAdd);
  }

  /**
   * Called by toolbar to have the button remove itself.
   */
  protected boolean doPreRemoveToolbutton(ToolbarPeer parentToolbar) {
    addLogMessage(sRemoveToolbartoolView);
    return true;
  }

  protected void doRemoveToolbutton(ToolbarPeer parentToolbar) {
    if (fPickerButton != null) {
      // Clears the picker's child components before it is detached.
      fPickerButton.removeAll();
    }
    if (fParentToolbar != null) {
      // remove the separator before the button
      doSetSeparator(false);
      // The separator is located through the button's index, so the button must still be in the
      // toolbar when doSetSeparator runs; clearing the parent afterwards makes later separator
      // calls only remembered.
      fParentToolbar.doRemove(fPickerButton);
      fParentToolbar = null;
    }
  }

  /**
   * View specific start and stop firing callback methods to start the tool button callbacks
   */
  protected boolean doPreStartFireCallback() {
    addLogMessage(sStartFireCallback);
    return true;
  }

  protected void doStartFireCallback() {
    // Installs both the click listener and the popup customizer; stopping removes only the click
    // listener.
    addToolbuttonClickedListener();
    addMenuActionListener();
  }

  protected boolean doPreStopFireCallback() {
    addLogMessage(sStopFireCallback);
    return true;
  }

  protected void doStopFireCallback() {
    removeToolbuttonClickedListener();
    // the menu listener stays installed
  }

  protected boolean doPreSetCData(int[] Item, int sizex, int sizey) {
    addLogMessage(sSetToolbartoolCData);
    return true;
  }

  /**
   * Sets or clears the icon of the main button
   */
  protected void doSetCData(int[] Item, int sizex, int sizey) {
    // Null clears the main button's icon; otherwise Item is packed ARGB pixels row by row with
    // stride sizex, needing sizex*sizey entries, e.g. 1024 for 32x32, then scaled for DPI.
    if (Item == null) {
      fPickerButton.setBigButtonIcon(null);
    } else {
      BufferedImage bufferImage = new BufferedImage(sizex, sizey, BufferedImage.TYPE_INT_ARGB);
      bufferImage.setRGB(0, 0, sizex, sizey, Item, 0, sizex);
      ImageIcon icon = new ImageIcon(bufferImage);
      fPickerButton.setBigButtonIcon(IconUtils.scaleForDPI(icon));
    }
  }

  protected boolean doPreSetEnable(boolean enable) {
    addLogMessage(sSetToolbartoolEnable);
    return true;
  }

  protected void doSetEnable(boolean enable) {
    fPickerButton.setEnabled(enable);
  }

  protected boolean doPreSetSeparator(boolean visible) {
    addLogMessage(sSetToolbartoolSeparator);
    return true;
  }

  protected void doSetSeparator(boolean visible) {
    assert (SwingUtilities.isEventDispatchThread());
    if (fParentToolbar == null) {
      // Without a parent only the request is stored, for doAddToolbutton to apply.
      fSeparatorInAdd = visible;
    } else {

      MJToolBar toolbar = fParentToolbar.getComponentPeer();
      // getComponentIndex gives -1 when the button is not in this toolbar, so the index > 0 checks
      // below skip that case too.
      int index = toolbar.getComponentIndex(fPickerButton);

      if (visible && null == fSeparator) {
        // never add a separator at position zero
        if (index > 0) {
          fSeparator = new MJToolBar.VisibleSeparator(toolbar.getOrientation());
          // Inserting at the button's index puts the separator just before it: a button at index 3
          // moves to 4 and the separator takes 3; asking to show while one exists does nothing.
          toolbar.add(fSeparator, index);
        }
      } else if (!visible && null != fSeparator) {
        // never remove a separator at position zero
        if (index > 0) {
          // Hiding when no separator exists, or while the button sits at index 0, leaves the
          // toolbar and fSeparator unchanged.
          toolbar.remove(fSeparator);
          fSeparator = null;
        }
      }
    }
  }

  protected boolean doPreSetTooltipString(String text) {
    addLogMessage(sSetToolbartoolTooltip);
    return true;
  }

  protected void doSetTooltipString(String text) {
    // Null and empty text both clear the tooltip.
    if (null != text && text.length() > 0) {
      fPickerButton.setToolTipText(text);
    } else {
      fPickerButton.setToolTipText(null);
    }
  }

  protected boolean doPreSetVisible(boolean visible) {
    addLogMessage(sSetToolbartoolVisible);
    return true;
  }

  protected void doSetVisible(boolean visible) {
    // The separator follows the button's visibility so a hidden button leaves no stray separator.
    fPickerButton.setVisible(visible);
    // make the separator visible if necessary
    if (null != fSeparator) {
      fSeparator.setVisible(visible);
    }
  }

  protected boolean doPreSetComponentName(String strName) {
    addLogMessage(sSetComponentName);
    return true;
  }

  protected void doSetComponentName(String strName) {
    // An empty name is stored as null, the same as no name.
    if (null != strName && strName.length() > 0) {
      fPickerButton.setName(strName);
    } else {
      fPickerButton.setName(null);
    }
  }

  // Return the parent figure of a push button
  FigurePeer getParentFigure() {
    if (fParentToolbar != null) {
      // Null while the button has no parent toolbar.
      return fParentToolbar.getParentFigure();
    } else {
      return null;
    }
  }
 
  public void addLogMessage(int methodID) {
    // Logs only while attached to a toolbar and for ids up to getUserLastMethodID; the message is
    // the runtime class name plus the description, e.g. id 3 gives the class name followed by
    // .setToolbartoolEnable.
    if ((null != fParentToolbar) &&  (methodID <= getUserLastMethodID()) ) {
      fParentToolbar.addLogMessage(getClass().getName() + "." + getUserMethodDescription(methodID));
    }
  }

  /**
   * Adds a debug message to the log
   */
  public final void addLogMessage(final String message) {
    // Written only when debug options are enabled.
    if (DebugUtilities.isDebugOptions()) {
      DebugUtilities.logMessage(32, message, this);
    }
  }
}
