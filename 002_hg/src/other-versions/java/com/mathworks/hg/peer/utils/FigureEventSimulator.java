/*
 * Feeds synthetic mouse, wheel and key events to one component as if they came from the user. Each
 * simulate method turns its flag arguments into AWT event ids and values, then builds a
 * figure-specific event and dispatches it directly to the component from a runnable passed to
 * AWTUtilities.invokeAndWait. Button events turn off every FigureEventSilencer for the length of
 * the dispatch. The component's screen position is read once at construction and cached for the
 * position getters.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.hg.peer.FigureKeyEvent;
import com.mathworks.hg.peer.FigurePeerMouseEvent;
import com.mathworks.hg.peer.FigurePeerScrollWheelEvent;
import com.mathworks.jmi.AWTUtilities;

import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public class FigureEventSimulator {
    private Component fComponent;
    private Point     fScreenPosition;

    /**
     * The cached position is never refreshed, so the getters report where the component was when
     * this object was built.
     */
    FigureEventSimulator(final Component component) throws Throwable {
        fComponent = component;
        AWTUtilities.invokeAndWait(new Runnable() {
            @Override
            public void run() {
                fScreenPosition = fComponent.getLocationOnScreen();
            }
        });
    }

    void simulateButtonEvent(int screenX, int screenY, boolean pressed, boolean released, boolean moved, boolean left, boolean middle, boolean right, boolean doubleClick, boolean popup) throws Throwable {

        // The XOR is true when exactly one flag, or all three, are set; the same holds for the
        // three button flags below.
        assert ((pressed ^ moved ^ released) != false);

        assert ((left ^ middle ^ right) != false);
        final int btnID;

        // Left takes priority over middle; when both are false, the right button (BUTTON3) is
        // used.
        if (left) {
            btnID = MouseEvent.BUTTON1;
        } else if (middle) {
            btnID = MouseEvent.BUTTON2;
        } else {
            btnID = MouseEvent.BUTTON3;
        }
        final int clickCount = doubleClick ? 2 : 1;
        final int eventID;
        // Released takes priority over pressed, and MOUSE_MOVED is only the fallback, so the moved
        // flag matters only to the assertion.
        if (released) {
            eventID = MouseEvent.MOUSE_RELEASED;
        } else if (pressed) {
            eventID = MouseEvent.MOUSE_PRESSED;
        } else {
            eventID = MouseEvent.MOUSE_MOVED;
        }
        final boolean popupTrigger = popup;

        Runnable r = new Runnable() {
            public void run() {
                int xx, yy;
                // The position is read again at dispatch time to turn screen coordinates into
                // component coordinates: screen (500, 300) with the component at (420, 250) gives
                // (80, 50).
                Point ulcwp = fComponent.getLocationOnScreen();
                xx = screenX - ulcwp.x;
                yy = screenY - ulcwp.y;
                int modifiers = 0;

                try {
                    // The silencers are off only for this dispatch, and the finally block turns
                    // them back on even if dispatch throws, so the component's own listeners see
                    // the event.
                    FigureEventSilencer.disable();
                    fComponent.dispatchEvent(new FigurePeerMouseEvent(fComponent,
                                                                      btnID,
                                                                      eventID,
                                                                      System.currentTimeMillis(),
                                                                      xx,
                                                                      yy,
                                                                      ulcwp.x,
                                                                      ulcwp.y,
                                                                      modifiers,
                                                                      clickCount,
                                                                      popupTrigger));
                } finally {
                    FigureEventSilencer.enable();
                }
            }
        };

        AWTUtilities.invokeAndWait(r);

        return;
    }

    void simulateScrollWheelEvent(final int clickCount, final int speed) throws Throwable {

        final int eventID = MouseEvent.MOUSE_WHEEL;
        Runnable r = new Runnable() {
            public void run() {
                int modifiers = 0;
                // Wheel events always use a fixed anchor at (1, 1) and no modifiers; only speed
                // and clickCount change from call to call.
                int anchorx = 1;
                int anchory = 1;
                int scrollPane = 1;
                int scrollFactor = 0;
                boolean popupTrigger = false;

                Point scrollAnchor = new Point(anchorx, anchory);
                fComponent.dispatchEvent(new FigurePeerScrollWheelEvent(fComponent, eventID, System.currentTimeMillis(),
                        modifiers, scrollAnchor, scrollPane, popupTrigger, scrollFactor, speed, clickCount));
            }
        };

        AWTUtilities.invokeAndWait(r);

        return;
    }

    void simulateKeyEvent(boolean press, boolean typed, final int ukey, char key, int umods1) throws Throwable {
        final int id;

        // At least one of press and typed must be set; when press is false, the main event is a
        // key release.
        assert ((press ^ typed) != false);

        if (press) {
            id = KeyEvent.KEY_PRESSED;
        } else {
            id = KeyEvent.KEY_RELEASED;
        }
        int uvMods = UIJ_Conversion.umods_to_jmods(umods1);

        // For typed keystrokes the release event below also carries no modifiers.
        final int finalJavaModifiers = typed ? 0 : uvMods; // if typed javaModifiers=0;
        final int javaKeyCode = UIJ_Conversion.ukey_to_jkey(ukey);
        char keyChar = key;

        if (keyChar == '\0') {
            keyChar = KeyEvent.CHAR_UNDEFINED;
        }
        // With Shift held, ASCII lowercase letters become uppercase by subtracting 0x20: 'q'
        // (0x71) becomes 'Q' (0x51). Other characters keep their value.
        if ((uvMods & KeyEvent.SHIFT_MASK) != 0) { // shift is pressed, fix keyChar: a-->A
            if (keyChar != KeyEvent.CHAR_UNDEFINED) {
                if (keyChar >= 'a' && keyChar <= 'z') {
                    keyChar -= 0x20;
                }
            }
        }
        // if the code is not a printable character, use KeyEvent.CHAR_UNDEFINED. (like f1, ESC)
        if ((keyChar < 0x09) || (keyChar > 0x7E)) {
            keyChar = KeyEvent.CHAR_UNDEFINED;
        }
        // A typed event is created only for a character that passed the filtering; for keys such
        // as F1 only the press or release event is sent.
        if (typed && keyChar != KeyEvent.CHAR_UNDEFINED) {
            // The typed event is posted to the event queue instead of being dispatched directly
            final FigureKeyEvent keyEvent = new FigureKeyEvent(fComponent,
                                                               KeyEvent.KEY_TYPED,
                                                               System.currentTimeMillis(),
                                                               0, // no modifiers
                                                               0, // no key code
                                                               keyChar);

            // The typed event is queued with invokeLater and not awaited, so this method can
            // return before it is dispatched.
            EventQueue.invokeLater(new Runnable() {
                public void run() {
                    fComponent.dispatchEvent(keyEvent);
                }
            });
        }

        // keyChar is reassigned above, so the anonymous runnable needs this final copy to capture
        // it.
        final char finalKeyChar = keyChar;
        AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fComponent.dispatchEvent(new FigureKeyEvent(fComponent,
                                                            id,
                                                            System.currentTimeMillis(),
                                                            finalJavaModifiers,
                                                            javaKeyCode,
                                                            finalKeyChar));

            }
        });

        return;
    }

    /**
     * Returns the position cached at construction, not the live one that button simulation reads.
     */
    public int getYScreenPosition() {
        return fScreenPosition.y;
    }

    public int getXScreenPosition() {
        return fScreenPosition.x;
    }
}
