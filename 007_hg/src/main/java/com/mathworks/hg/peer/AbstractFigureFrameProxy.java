/*
 * Declares the frame-level proxy: it builds a DTSingleClientFrame for a figure on a Desktop, with
 * a flag for docking support, holds a modal state, and forwards toolbar preferred heights and
 * toolbar container events. By extending FigureNotificationHandler it also receives figure
 * notifications.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.DTSingleClientFrame;
import com.mathworks.widgets.desk.Desktop;

import javax.swing.JToolBar;

public interface AbstractFigureFrameProxy extends FigureNotificationHandler {

    DTSingleClientFrame createFigurePeerFrame(Desktop desktop, String title, boolean supportsDocking);

    void setModal(boolean modal);

    boolean isModal();

    void fireToolbarPreferredHeight(JToolBar[] toolbars, boolean isNewWindowed);

    void fireToolbarContainerEvent(int eventType);

}
