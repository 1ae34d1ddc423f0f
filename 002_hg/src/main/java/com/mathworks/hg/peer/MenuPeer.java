package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.UiMenuEvent;
import com.mathworks.hg.peer.event.UiMenuListener;
import com.mathworks.hg.peer.types.HGMotifCheckMenuItemUI;
import com.mathworks.hg.peer.types.HGMotifCheckMenuUI;
import com.mathworks.hg.peer.utils.MatlabIconComponent;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenu;
import com.mathworks.mwswing.MJPopupMenu;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ContainerAdapter;
import java.awt.event.ContainerEvent;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * This class is responsible for delegating the menu widgetry peer tasks, from
 * the C++ side of the world, to the java side of the world, via calls to Swing.
 */
public class MenuPeer implements CallbackTrigger, HGPeerQueueUser {

  JMenuItem fMenu = null;
  Container fMenuParent = null;
  FigurePeer fParentFigure = null;

  int fChildCount = 0;
  String fAccelerator = null;
  Color fForegroundColor = Color.black;
  String fLabel = "";
  int fPosition = 0;
  JSeparator fSeparator = null;
  boolean fSeparatorInAdd = false;
  boolean fIsVisible = true;
  boolean fIsInMenuCallback = false;
  boolean fIsChecked = false;
  boolean fIsEnabled = true;
  boolean fCustomCheckboxEnabled = false;

  /**
   * Register the listener that will propagate uicontrol callbacks up to the C++
   * level.
   */
  private MainMenuActionListener fMainMenuListener = null;
  private MenuItemActionListener fMenuItemListener = null;

  private transient Vector MenuListeners;

  private static final int MENU = 0;
  private static final int MENU_ITEM = 1;

  /**
   * Constants for each available operation that can be queued
   */
  private static final int sFirstMethodIndex = 0;
  protected static final int sAddFigureMenuView = sFirstMethodIndex + 0;
  protected static final int sAddMenuMenuView = sFirstMethodIndex + 1;
  protected static final int sAddContextMenuMenuView = sFirstMethodIndex + 2;
  protected static final int sRemoveMenuView = sFirstMethodIndex + 3;
  protected static final int sSetMenuAccelerator = sFirstMethodIndex + 4;
  protected static final int sSetMenuChecked = sFirstMethodIndex + 5;
  protected static final int sSetMenuEnable = sFirstMethodIndex + 6;
  protected static final int sSetMenuForegroundColor = sFirstMethodIndex + 7;
  protected static final int sSetMenuLabel = sFirstMethodIndex + 8;
  protected static final int sSetMenuPosition = sFirstMethodIndex + 9;
  protected static final int sSetMenuSeparator = sFirstMethodIndex + 10;
  protected static final int sSetMenuVisible = sFirstMethodIndex + 11;
  protected static final int sStartFireCallback = sFirstMethodIndex + 12;
  protected static final int sStopFireCallback = sFirstMethodIndex + 13;
  protected static final int sShowPopupMenu = sFirstMethodIndex + 14;
  protected static final int sCreateMenu = sFirstMethodIndex + 15;
  protected static final int sInitializePeer = sFirstMethodIndex + 16;
  protected static final int sAddPickerButtonMenuView = sFirstMethodIndex + 17;
  private static final int sLastMethodIndex = sAddPickerButtonMenuView;

  private static final String[] sLogMessages = new String[] { "addFigureMenuView", "addMenuMenuView",
      "addContextmenuMenuView", "removeMenuView", "setmenuAccelerator", "setMenuChecked", "setMenuEnable",
      "setMenuForegroundColor", "setMenuLabel", "setMenuPosition", "setMenuSeparator", "setMenuVisible",
      "startFireCallback", "stopFireCallback", "showPopupMenu", "createMenu", "initializePeer",
      "addPickerButtonMenuView" };

  protected static final String sAccelPrepend = " Ctrl + ";

  public MenuPeer(int type) {
    createMenu(type);
  }

  /**
   * Return the parent figure, if the parent figure is disposed asynchronous
   * evaluations should not happen, so that we do not repaint the components of
   * the figure.
   */
  public FigureValidator getParentFigureValidator() {
    return fParentFigure;
  }

  public int getUserLastMethodID() {
    return getLastMethodIndex();
  }

  public String getUserMethodDescription(int methodID) {
    String retString = null;

    // Returns null outside the range. sLogMessages must stay in the same order as the index
    // constants.
    if (methodID >= sFirstMethodIndex && methodID <= sLastMethodIndex) {
      retString = sLogMessages[methodID - sFirstMethodIndex];
    }

    return retString;
  }

  protected static int getLastMethodIndex() {
    return sLastMethodIndex;
  }

  /**
   * fMenu stays null until this queued task runs. doCreateMenu ignores a second call, and an
   * unknown type throws an Error.
   */
  private void createMenu(final int type) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sCreateMenu, 2) {
      public void run() {
        doCreateMenu(type);
      }
    });
  }

  private void doCreateMenu(int type) {
    if (fMenu != null) {
      return;
    }

    switch (type) {
    case MENU:
      fMenu = new FigureMJMenu();
      break;
    case MENU_ITEM:
      fMenu = new FigureMJMenuItem();
      break;
    default:
      throw new Error("Unrecognized menu type in createMenu: " + type);
    }

    // Hidden until doSetVisible runs, so a menu that is still being configured is never shown.
    fMenu.setVisible(false);
  }

  private void addMenuActionListener() {
    if (fMenu != null) {
      if (fMenu instanceof FigureMJMenu) {
        if (fMainMenuListener == null) {
          fMainMenuListener = new MainMenuActionListener();
        }
        ((FigureMJMenu) fMenu).addMenuListener(fMainMenuListener);
      } else if (fMenu instanceof FigureMJMenuItem) {
        if (fMenuItemListener == null) {
          fMenuItemListener = new MenuItemActionListener();
        }
        fMenu.addActionListener(fMenuItemListener);
      }
    }
  }

  private void removeMenuActionListener() {
    if (fMenu != null) {
      if (fMenu instanceof FigureMJMenu && fMainMenuListener != null) {
        ((FigureMJMenu) fMenu).removeMenuListener(fMainMenuListener);
      } else if (fMenu instanceof FigureMJMenuItem && fMenuItemListener != null) {
        fMenu.removeActionListener(fMenuItemListener);
      }
    }
  }

  private void addMenuContainerListener(MJMenu menu) {
    menu.getPopupMenu().addContainerListener(new MenuContentChangeListener());
  }

  void addChildMenu(JMenuItem child) {
    reconfigurePeer(true);
    if (null != fMenu && null != child) {
      fMenu.add(child);
    }
  }

  /**
   * Called with true before a child is added, so an item becomes a menu that can hold it. Called
   * with false after a removal, so an empty menu turns back into an item. It does nothing while
   * any child remains.
   */
  protected void reconfigurePeer(boolean isMenu) {
    if (fChildCount == 0) {
      changePeer(isMenu);
    }
  }

  /**
   * Swaps the Swing component between a menu and an item while this peer has no children, because
   * only a JMenu can hold children. The new component is fresh, so every cached property is
   * applied again afterwards.
   */
  private void changePeer(boolean shouldBeMenu) {
    if (null == fMenuParent) {
      return;
    }
    boolean doUpdate = false;
    JMenuItem currentMenu = getComponent();
    if (null == currentMenu) {
      return;
    }
    JMenuItem newMenu = null;

    if (shouldBeMenu && !(currentMenu instanceof MJMenu)) {
      newMenu = new FigureMJMenu();
      addMenuContainerListener((MJMenu) newMenu);
      doUpdate = true;
    } else if (!shouldBeMenu && !(currentMenu instanceof FigureMJMenuItem)) {
      newMenu = new FigureMJMenuItem();
      doUpdate = true;
    }

    if (doUpdate) {
      fMenu = newMenu;
      fMenu.setVisible(false);
      addMenuActionListener();

      // If the old component is not found, the index is -1, and Container.add then appends the new
      // one at the end.
      int nPos = getComponentIndex(fMenuParent, currentMenu);

      // The new component is inserted before the old one is removed, so the index found above
      // still points at the right slot. The separator sits just above and is removed here, then
      // rebuilt above the new component by doSetSeparator.
      fMenuParent.add(fMenu, nPos);

      if (null != fSeparator) {
        fMenuParent.remove(fSeparator);
      }

      fMenuParent.remove(currentMenu);

      doSetLabel(fLabel);
      if (null != fAccelerator) {
        doSetAccelerator(fAccelerator);
      }
      doSetChecked(fIsChecked);
      doSetEnable(fIsEnabled);
      doSetForegroundColor(fForegroundColor);
      if (null != fSeparator) {
        doSetSeparator(true);
      }
      doSetVisible(fIsVisible);
    }
  }

  /**
   * For some special callbacks we need to access directly the widget associated
   * with the peer.
   */
  public JMenuItem getComponent() {
    return fMenu;
  }

  private int getComponentIndex(Container menuParent, JMenuItem component) {
    int index = -1;
    if (menuParent instanceof MJMenu) {
      MJPopupMenu popupMenu = ((MJMenu) menuParent).getPopupMenu();
      index = popupMenu.getComponentIndex(component);
    } else if (menuParent instanceof MJPopupMenu) {
      index = ((MJPopupMenu) menuParent).getComponentIndex(component);
    } else if (isTopLevelMenu(menuParent)) {
      index = ((JMenuBar) menuParent).getComponentIndex(component);
    }

    return index;
  }

  public int getChildCount() {
    return fChildCount;
  }

  public boolean isTopLevelMenu(Container menuParent) {
    return menuParent instanceof JMenuBar;
  }

  public void finishMenuAction() {

    if (fMenu != null && fMenu instanceof FigureMJMenu) {
      ((FigureMJMenu) fMenu).showDelayedPopupMenu();
    }

  }

  // //////////////////////////
  // Java MenuListeners DEFINITION
  // //////////////////////////

  /**
   * Removes an uiMenu listener.
   */
  public synchronized void removeMenuListener(UiMenuListener l) {
    if (MenuListeners == null) {
      return;
    }
    if (MenuListeners.contains(l)) {
      Vector v = (Vector) MenuListeners.clone();
      v.removeElement(l);
      MenuListeners = v;
    }
  }

  /**
   * Adds an uiMenu listener.
   */
  public synchronized void addMenuListener(UiMenuListener l) {

    // Copy-on-write: add and remove replace the vector, so fireMenuAction can walk its snapshot
    // without holding the lock. Adding a listener that is already present, or removing one that is
    // absent, changes nothing.
    Vector v = MenuListeners == null ? new Vector(2) : (Vector) MenuListeners.clone();
    if (!v.contains(l)) {
      v.addElement(l);
      MenuListeners = v;
    }
  }

  protected void fireMenuAction(UiMenuEvent uiEvent) {
    // Commit the current text editing ( if it is associated
    // to another Hg object )
    FigureEditableComponentManager.commitCurrentEditableComponent();

    if (MenuListeners != null) {
      // The reference is read once, so listeners added or removed during dispatch do not affect
      // this round.
      Vector listeners = MenuListeners;
      int count = listeners.size();
      for (int i = 0; i < count; i++) {
        ((UiMenuListener) listeners.elementAt(i)).MenuAction(uiEvent);
      }
    }
  }

  // ////////////////////////////////////////
  // MATLAB EVENTS CALLBACKS FOR MENU VIEW
  // ////////////////////////////////////////

  /**
   * Add a menu into a figure container
   */
  public final void addMenu(final FigurePeer parent) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sAddFigureMenuView, 0) {
      public void run() {
        doAddMenu(parent);
      }
    });
  }

  /**
   * Add a menu into a menu container
   */
  public final void addMenu(final MenuPeer parent) {

    HGUtils.invokeLater(new HGPeerRunnable(this, sAddMenuMenuView, 0) {
      public void run() {
        doAddMenu(parent);
      }
    });
  }

  /**
   * Add a menu into a contextual menu container
   */
  public final void addMenu(final ContextMenuPeer parent) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sAddContextMenuMenuView, 0) {
      public void run() {
        doAddMenu(parent);
      }
    });
  }

  /**
   * Add a menu into a pickerbutton container
   */
  public final void addMenu(final AbstractSplitButtonPeer parent) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sAddContextMenuMenuView, 0) {
      public void run() {
        doAddMenu(parent);
      }
    });
  }

  /**
   * Remove the menu from its current container
   */
  public final void removeMenu() {
    HGUtils.invokeLater(new HGPeerRunnable(this, sRemoveMenuView, 1) {
      public void run() {
        doRemoveMenu();
      }
    });
  }

  /**
   * Start the firing of callbacks into MATLAB
   */
  public final void startFireCallback() {
    HGUtils.invokeLater(new HGPeerRunnable(this, sStartFireCallback, 8) {
      public void run() {
        doStartFireCallback();
      }
    });
  }

  /**
   * Stop the firing of callbacks into MATLAB
   */
  public final void stopFireCallback() {
    HGUtils.invokeLater(new HGPeerRunnable(this, sStopFireCallback, 8) {
      public void run() {
        doStopFireCallback();
      }
    });
  }

  public final void initializePeerProperty(final double[] nums, final String[] strings, final int[] contents,
      final int nColorArraySize, final int nRGBDataSize) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sInitializePeer) {
      public void run() {
        doInitializePeerProperty(nums, strings, contents, nColorArraySize, nRGBDataSize);
      }
    });
  }

  /**
   * Initialize the properties of the peer for fast creation
   */
  protected void doInitializePeerProperty(final double[] nums, final String[] strings, final int[] contents,
      final int nColorArraySize, final int nRGBDataSize) {
    int counter = 0;
    int scounter = 0;

    // Set FgColor
    if (nums[counter++] > 0) {
      doSetForegroundColor(new Color((float) nums[counter++], (float) nums[counter++], (float) nums[counter++]));
    }

    // Set Checked
    if (nums[counter++] > 0) {
      doSetChecked((nums[counter++] != 0.0) ? true : false);
    }

    // Set Enable
    if (nums[counter++] > 0) {
      doSetEnable((nums[counter++] != 0.0) ? true : false);
    }

    // Set Separator
    if (nums[counter++] > 0) {
      doSetSeparator((nums[counter++] != 0.0) ? true : false);
    }

    // Set Label
    doSetLabel(strings[scounter++]);

    // Set Accelerator
    doSetAccelerator(strings[scounter++]);

    // Set Visible
    if (nums[counter++] > 0) {
      doSetVisible((nums[counter++] != 0.0) ? true : false);
    }

  }

  /**
   * Setup the menu accelerator
   */
  public final void setAccelerator(final String accel) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuAccelerator) {
      public void run() {
        doSetAccelerator(accel);
      }
    });
  }

  /**
   * Set the checked status of the widget, for the check-box like look
   */
  public final void setChecked(final boolean isChecked) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuChecked) {
      public void run() {
        doSetChecked(isChecked);
      }
    });
  }

  /**
   * Set the Enable status of the widget
   */
  public final void setEnable(final boolean isEnable) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuEnable) {
      public void run() {
        doSetEnable(isEnable);
      }
    });
  }

  /**
   * Set the foreground color of the text of the menu
   */
  public final void setForegroundColor(final Color fgColor) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuForegroundColor) {
      public void run() {
        doSetForegroundColor(fgColor);
      }
    });
  }

  /**
   * Set the label
   */
  public final void setLabel(final String label) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuLabel) {
      public void run() {
        doSetLabel(label);
      }
    });
  }

  /**
   * Set the visibility of a separator
   */
  public final void setSeparator(final boolean isSep) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuSeparator) {
      public void run() {
        doSetSeparator(isSep);
      }
    });
  }

  /**
   * Set the visibility for the Menu associated to the peer
   */
  public final void setVisible(final boolean isVisi) {
    HGUtils.invokeLater(new HGPeerRunnable(this, sSetMenuVisible) {
      public void run() {
        doSetVisible(isVisi);
      }
    });
  }

  // ///////////////////////////////////
  // MATLAB EVENTS CALLBACKS IMPLEMENTATION
  // ///////////////////////////////////
  /**
   * Set the parent figure value
   */
  protected void setParentFigure(FigurePeer parent) {
    fParentFigure = parent;
  }

  /**
   * Get the parent figure
   */
  protected FigurePeer getParentFigure() {
    return this.fParentFigure;
  }

  protected void doStartFireCallback() {
    addMenuActionListener();
  }

  protected void doStopFireCallback() {
    removeMenuActionListener();
  }

  /**
   * Add a menu into a figure container
   */
  protected void doAddMenu(FigurePeer parent) {
    fParentFigure = parent;
    // The menu bar may be null, and then nothing is added.
    fMenuParent = parent.getMenuBar();

    if (fMenuParent != null && fMenu != null) {
      fMenuParent.add(fMenu);
    }
  }

  /**
   * Add a menu into a menu container
   */
  protected void doAddMenu(MenuPeer parent) {
    // addChildMenu may replace the parent's Swing component, so the parent component is read
    // afterwards. fMenuParent must be set before doSetSeparator, or the separator request is only
    // stored again.
    parent.addChildMenu(fMenu);
    fParentFigure = parent.getParentFigure();
    fMenuParent = parent.getComponent();
    doSetSeparator(fSeparatorInAdd);
  }

  /**
   * Add a menu into a contextual menu container
   */
  protected void doAddMenu(ContextMenuPeer parent) {
    parent.addChildMenu(fMenu);
    fParentFigure = parent.getParentFigure();
    fMenuParent = parent.getComponent();
    doSetSeparator(fSeparatorInAdd);
  }

  /**
   * Add a menu into a split button container
   */
  protected void doAddMenu(AbstractSplitButtonPeer parent) {
    parent.addChildMenu(fMenu);
    fParentFigure = parent.getParentFigure();
    fMenuParent = parent.getMenuComponent();
    doSetSeparator(fSeparatorInAdd);
  }

  /**
   * Remove the menu from its current container
   */
  protected void doRemoveMenu() {
    if (fMenuParent != null) {
      if (null != fSeparator) {
        // The separator is a sibling in the same parent, so it is removed together with the item.
        fMenuParent.remove(fSeparator);
      }
      if (fMenu != null) {
        fMenuParent.remove(fMenu);
      }

      // Check for the menu parent to be visible
      if (fMenuParent.isShowing()) {
        fMenuParent.repaint();
      }

      // fMenu is kept, so the peer can be added again. Clearing the figure makes
      // getParentFigureValidator return null.
      fMenuParent = null;
      fParentFigure = null;
    }
  }

  /**
   * Setup the menu accelerator
   */
  protected void doSetAccelerator(String accel) {
    fAccelerator = accel;

    // JMenu does not support setAccelerator, so only plain items get one. The value is still
    // stored so changePeer can apply it if this becomes an item. A null value leaves the current
    // keystroke untouched, and an empty string clears it.
    if (fAccelerator != null && !(fMenu instanceof MJMenu)) {
      if (fAccelerator.length() > 0) {
        // The char widens to the int keyCode overload of getKeyStroke. Upper-casing makes a letter
        // equal its VK_ code, so "s" gives the platform shortcut mask plus S.
        fMenu.setAccelerator(KeyStroke.getKeyStroke(fAccelerator.toUpperCase().charAt(0), Toolkit.getDefaultToolkit()
            .getMenuShortcutKeyMask()));
      } else {
        fMenu.setAccelerator(null);
      }

      setAccessibleName();
    }
  }

  /**
   * Set the checked status of the widget, for the check-box like look
   */
  protected void doSetChecked(boolean check) {
    if (fMenu == null) {
      return;
    }
    fIsChecked = check;
    if (!fCustomCheckboxEnabled) {
      // A menu never shows a check mark, but fIsChecked is still recorded so the state comes back
      // if this turns into an item. Under the custom Motif UI, selection is not touched.
      if (check && fMenu instanceof MJMenu) {
        return;
      }
      fMenu.setSelected(check);
    }
  }

  public boolean isChecked() {
    return fIsChecked;
  }

  /**
   * Set the Enable status of the widget
   */
  protected void doSetEnable(boolean isEnable) {
    // Enable and colour are recorded even before fMenu exists, while checked and visible are
    // ignored until then.
    fIsEnabled = isEnable;
    if (fMenu != null) {
      fMenu.setEnabled(isEnable);
    }
  }

  /**
   * Set the foreground color of the text of the menu
   */
  protected void doSetForegroundColor(Color fgColor) {
    fForegroundColor = fgColor;
    if (fMenu != null) {
      fMenu.setForeground(fForegroundColor);
    }
  }

  /**
   * Set the label
   */
  protected void doSetLabel(String label) {
    // A doubled "&&" becomes a literal " & " with single spaces around it. For example,
    // "Save&&Exit" and "Save && Exit" both give "Save & Exit". The placeholder stops the spaced
    // forms from gaining extra spaces, so the spaced patterns must run before the bare one. A
    // single "&" is kept for the mnemonic lookup in setAccessibleName.
    fLabel = label.replaceAll("&&", "0x0x0f");
    fLabel = fLabel.replaceAll(" 0x0x0f ", " & ");
    fLabel = fLabel.replaceAll(" 0x0x0f", " & ");
    fLabel = fLabel.replaceAll("0x0x0f ", " & ");
    fLabel = fLabel.replaceAll("0x0x0f", " & ");
    if (fMenu != null) {
      fMenu.setText(fLabel);
    }

    setAccessibleName();
  }

  /**
   * Set the visibility of a separator
   */
  protected void doSetSeparator(boolean isSep) {
    assert SwingUtilities.isEventDispatchThread();
    int nPos = -1;

    // Check fist for the parent
    if (fMenuParent == null) {
      // With no parent yet, the request is kept and applied by doAddMenu.
      fSeparatorInAdd = isSep;
      return;
    }

    // Do nothing for top level menus
    if (isTopLevelMenu(fMenuParent)) {
      return;
    }

    nPos = getComponentIndex(fMenuParent, fMenu);

    if (-1 != nPos) {
      if (isSep) {
        if (null == fSeparator) {
          fSeparator = new JSeparator();
        } else {
          fMenuParent.remove(fSeparator);
        }
        // The separator takes the item's visibility, so a hidden item does not leave a stray line.
        fSeparator.setVisible(fMenu.isVisible());
        // The index is found again because removing the old separator moves the item up one. For
        // example, an item at 3 with its separator at 2 moves to 2, and the separator is inserted
        // at 2, just above it.
        nPos = getComponentIndex(fMenuParent, fMenu);
        fMenuParent.add(fSeparator, nPos);
      } else if (!isSep && null != fSeparator && nPos > 0) {
        fMenuParent.remove(fSeparator);
        fSeparator = null;
      }
    }
  }

  /**
   * Set the visibility for the Menu associated to the peer
   */
  protected void doSetVisible(boolean isVisible) {
    if (fMenu == null) {
      return;
    }
    fIsVisible = isVisible;
    fMenu.setVisible(isVisible);

    // With the Mac screen menu bar the separator is added or removed instead
    // of being hidden
    if (null != fSeparator) {
      // The screen menu bar ignores hidden separators, so the separator is taken out of the parent
      // and put back at the item's index instead.
      if (PlatformInfo.isMacintosh() && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"))) {
        if (isVisible) {
          final int nPos = getComponentIndex(fMenuParent, fMenu);
          fMenuParent.add(fSeparator, nPos);
        } else {
          fMenuParent.remove(fSeparator);
        }
      } else {
        fSeparator.setVisible(isVisible);
      }
    }
  }

  /**
   * Internal class to propagate the menu action callback in MATLAB
   * 
   */
  private class MenuItemActionListener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      if (!fCustomCheckboxEnabled) {
        // Swing toggles a check box item on click. Resetting it to fIsChecked means the check mark
        // changes only through setChecked.
        fMenu.setSelected(isChecked());
      }
      UiMenuEvent evt = new UiMenuEvent(e.getSource());
      fireMenuAction(evt);
    }
  }

  /**
   * Internal class to propagate the menu action callback in MATLAB
   * 
   */
  private class MainMenuActionListener implements MenuListener {

    public void menuCanceled(MenuEvent e) {
    }

    public void menuDeselected(MenuEvent e) {
    }

    public void menuSelected(MenuEvent e) {
      UiMenuEvent evt = new UiMenuEvent(e.getSource());
      // While this flag is set, setPopupMenuVisible only records the requested state.
      // showDelayedPopupMenu clears it later and applies the last request.
      fIsInMenuCallback = true;
      fireMenuAction(evt);
    }
  }

  /**
   * Internal class to know when children are added to or removed from a given
   * menu
   * 
   */
  private class MenuContentChangeListener extends ContainerAdapter {
    public void componentRemoved(ContainerEvent evt) {
      // Every component in the popup counts, including the JSeparators that child items insert
      // above themselves.
      fChildCount--;

      if (!isTopLevelMenu(fMenuParent)) {
        reconfigurePeer(false);
      }

    }

    public void componentAdded(ContainerEvent evt) {
      fChildCount++;
    }
  }

  /**
   * Internal class to render properly menu item
   * 
   */
  private class FigureMJMenuItem extends MJCheckBoxMenuItem implements MatlabIconComponent {

    public FigureMJMenuItem() {
      initialize();
    }

    protected void initialize() {
      setArmed(false);
    }

    public boolean isIconDrawable() {
      return MenuPeer.this.isChecked();
    }

    public void updateUI() {
      // updateUI also runs from the Swing constructor, so under Motif the custom check UI and the
      // flag are in place from the moment the component is built.
      if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
        setUI(new HGMotifCheckMenuItemUI());
        fCustomCheckboxEnabled = true;
      } else {
        super.updateUI();
      }
    }

    protected void processComponentEvent(ComponentEvent evt) {
      // With the Mac screen menu bar, a NullPointerException from showing or
      // hiding the item is ignored
      if (PlatformInfo.isMacintosh() && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"))
          && (evt.getID() == ComponentEvent.COMPONENT_HIDDEN || evt.getID() == ComponentEvent.COMPONENT_SHOWN)) {
        try {
          super.processComponentEvent(evt);
        } catch (java.lang.NullPointerException e) {
        }
      } else {
        super.processComponentEvent(evt);
      }
    }  
    
  }

  /**
   * Internal class to render properly menu
   * 
   */
  private class FigureMJMenu extends MJMenu implements MatlabIconComponent {

    boolean fLastMenuVisible = false;

    private boolean fMouseOnTopOfTheComponent = false;
    
    //handle the case of the menu bar being entered and exit quickly by the mouse.
    //the popup menu should become invisible 
    
    public void processMouseEvent(MouseEvent evt) {
     // The flag starts false, so a release that comes before any enter event is also dropped.
     if(PlatformInfo.isLinux() || PlatformInfo.isSolaris()) {
      if(evt.getID() ==MouseEvent.MOUSE_ENTERED){
        fMouseOnTopOfTheComponent = true;
      }
      else if(evt.getID() ==MouseEvent.MOUSE_EXITED){
        fMouseOnTopOfTheComponent = false;
      }
      
      else if(evt.getID() ==MouseEvent.MOUSE_RELEASED && fMouseOnTopOfTheComponent == false){
        //a release outside the component is not processed
        evt.consume();
        return;
      }
      super.processMouseEvent(evt);
     }
     else{
      super.processMouseEvent(evt);
     }
    }
    
    
    public FigureMJMenu() {
      initialize();
    }

    public FigureMJMenu(Action a) {
      super(a);
      initialize();
    }

    public FigureMJMenu(String s) {
      super(s);
      initialize();
    }

    public FigureMJMenu(String s, boolean b) {
      super(s, b);
      initialize();
    }

    protected void initialize() {
      setArmed(false);

      // JMenu builds its popup lazily. Asking for it here makes sure the popup exists before
      // listeners are attached to it.
      getPopupMenu();
    }

    public boolean isIconDrawable() {
      return false;
    }

    public void updateUI() {
      if (UIManager.getLookAndFeel().getClass().getName().equals("com.sun.java.swing.plaf.motif.MotifLookAndFeel")) {
        setUI(new HGMotifCheckMenuUI());
        fCustomCheckboxEnabled = true;
      } else {
        super.updateUI();
      }
    }

    public void setPopupMenuVisible(boolean visible) {
      
      if(null != fParentFigure) {
        fLastMenuVisible = visible;
        // Both showing and hiding are deferred during a menu callback, and only the most recent
        // request is kept.
        if (!fIsInMenuCallback) {
          
          //if the renderer is screen with a light weight container, just show the menu
          if(fParentFigure.getOffscreenRendering() && fParentFigure.useLightWeightContainer() ){
            super.setPopupMenuVisible(visible);
          } 
          else {
            
            PopupMenuHideHelper popupHideHelper = new PopupMenuHideHelper();
            // preVisibleChange has to run before the Swing change and postVisibleChange after it.
            popupHideHelper.preVisibleChange(fParentFigure.getAxisComponent(), this.getPopupMenu(), visible);
            super.setPopupMenuVisible(visible);
            popupHideHelper.postVisibleChange();
          }
        }        
      } else {
        super.setPopupMenuVisible(visible);
      }
    }

    /**
     * Shows the popup menu from earlier call.
     */
    void showDelayedPopupMenu() {
      /*
       * Postpone the onset of popup menu until the callback has finished. This
       * is to support modal callbacks.
       */
      SwingUtilities.invokeLater(new HGPeerRunnable(MenuPeer.this, sShowPopupMenu, 8) {
        public void run() {
          fIsInMenuCallback = false;

          // Not shown here when the Mac screen menu bar is used
          if (PlatformInfo.isMacintosh() && "true".equals(System.getProperty("apple.laf.useScreenMenuBar"))) {
          } else {
            setPopupMenuVisible(fLastMenuVisible);
          }

        }
      });

    }

  }

  /**
   * Adds accessible name to menu/sub menu/menu item.
   */
  protected void setAccessibleName() {
    if (fMenu != null) {
      if ((fAccelerator != null) && (fAccelerator.length() > 0)) {
        // The accessible name is the text plus " Ctrl + " and the first accelerator character,
        // followed by the mnemonic that MJUtilities finds in the label.
        fMenu.getAccessibleContext().setAccessibleName(
            fMenu.getText() + sAccelPrepend + fAccelerator.charAt(0) + " " + MJUtilities.findMnemonic(fLabel));
      } else {
        fMenu.getAccessibleContext().setAccessibleName(fMenu.getText() + " " + MJUtilities.findMnemonic(fLabel));
      }
    }
  }

}
