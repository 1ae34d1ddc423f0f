package com.mathworks.hg.peer;

import java.awt.AWTEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

/**
 * Handles all of the window events, ie open, close, active, etc.
 */
public class FigureWindowListener extends WindowAdapter implements FigureNotificationHandler {

  /**
   * All notifications are passed on through this delegate, which holds the successor chain.
   */
  private FigureNotificationHandlerImpl fNotificationHandler;

  public FigureWindowListener() {
    fNotificationHandler = new FigureNotificationHandlerImpl();
  }


  /**
   * Window open notifcation
   */
  public void windowOpened(WindowEvent we) {
    DebugUtilities.logMessage(16928, "FigureWindowListener.windowOpened", this);

    // Create notification for the JavaFigure
    fireJavaEventNotification(we);
  }


  /**
   * Window closed notification
   */
  public void windowClosed(WindowEvent we) {
    DebugUtilities.logMessage(1568, "FigureWindowListener.windowClosed", this);
    // Create notification for the JavaFigure
    fireJavaEventNotification(we);
  }


  /**
   * Window deactivated notification
   */
  public void windowDeactivated(WindowEvent we) {
    // Every window event is wrapped and passed down the notification chain.
    DebugUtilities.logMessage(544, "FigureWindowListener.windowDeactivated", this);

    // A popup menu still in selection mode does not disappear by itself
    // when the window is deactivated, so clear it here.
    MenuElement[] pathToClosePopup = MenuSelectionManager.defaultManager().getSelectedPath();
    // Only clears a selection whose root is a popup menu; menu bar selections are left alone.
    if (pathToClosePopup != null
        && pathToClosePopup.length >= 1
        && pathToClosePopup[0] instanceof JPopupMenu) {

      MenuSelectionManager.defaultManager().clearSelectedPath();
    }

    // Create notification for the JavaFigure
    fireJavaEventNotification(we);
  }


  /**
   * Window activated notification
   */
  public void windowActivated(WindowEvent we) {
    DebugUtilities.logMessage(16928, "FigureWindowListener.windowActivated", this);
    // Create notification for the JavaFigure
    fireJavaEventNotification(we);
  }


  /**
   * Window state changed notification
   */
  public void windowStateChanged(WindowEvent we) {
    fireJavaEventNotification(we);
  }


  /**
   * Handle notifications from the window listener
   */
  public void handleNotification(FigureNotification fn) {
    fNotificationHandler.handleNotification(fn);
  }


  /**
   * Get the successor, the handler for this listener
   */
  public FigureNotificationHandler getNotificationSuccessor() {
    return fNotificationHandler.getNotificationSuccessor();
  }


  /**
   * Set the successor of this notification handler
   */
  public void setNotificationSuccessor(FigureNotificationHandler fn) {
    fNotificationHandler.setNotificationSuccessor(fn);
  }

  private void fireJavaEventNotification(AWTEvent evt) {
    FigureJavaEventNotification fn = new FigureJavaEventNotification(evt);
    fNotificationHandler.handleNotification(fn);
  }
}
