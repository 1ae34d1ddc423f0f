package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InaccessibleObjectException;

/**
 * Helpers for the mouse events a figure receives.
 */
public class EventUtilities {

    private EventUtilities() {
    }

    /**
     * Sets the event's y on screen from its source component's place on screen and its y, in
     * place, so every listener of the event sees the same value. MouseEvent has no setter for
     * it, so this needs java.awt opened to the code (--add-opens java.desktop/java.awt).
     */
    public static void fixYOnScreenValue(MouseEvent e) {
        Component component = e.getComponent();
        // getLocationOnScreen throws for a component that is not showing, so such events keep
        // their own y.
        if (component == null || !component.isShowing()) {
            return;
        }
        // Example: a component whose top is at screen y 300 and an event y of 25 give 325.
        int yOnScreen = component.getLocationOnScreen().y + e.getY();
        if (yOnScreen != e.getYOnScreen()) {
            try {
                Field yAbs = MouseEvent.class.getDeclaredField("yAbs");
                yAbs.setAccessible(true);
                yAbs.setInt(e, yOnScreen);
            } catch (ReflectiveOperationException | InaccessibleObjectException ex) {
                // java.awt not opened: the event keeps its own value
            }
        }
    }

    /**
     * converts event.getButton() to look like the buttonEx()
     * as provided by the FigurePeerMouseListener interface spec
     */
    public static int getButtonEx(MouseEvent e)
    {
        int ret = e.getButton();
        int modifiersEx = e.getModifiersEx();
        if ((modifiersEx & 0) != 0) {
            ret = MouseEvent.BUTTON2;
        } else {
            // Example: pressing button 3 while button 1 is held gives getButton 3 with
            // BUTTON1_DOWN_MASK set, so 2 is returned.
            if ((ret == MouseEvent.BUTTON1  && (modifiersEx & InputEvent.BUTTON3_DOWN_MASK) != 0) ||
                (ret == MouseEvent.BUTTON3  && (modifiersEx & InputEvent.BUTTON1_DOWN_MASK) != 0)) {
                // Buttons 1 and 3 pressed together count as button 2
                ret = MouseEvent.BUTTON2;
            }
        }
        return ret;
    }
}
