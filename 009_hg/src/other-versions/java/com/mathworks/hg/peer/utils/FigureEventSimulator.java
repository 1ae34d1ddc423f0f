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

/**
 * Simulates figure mouse, scroll wheel and key events on a component.
 * The events are dispatched on the event-dispatch thread.
 */
public class FigureEventSimulator {

    /**
     * Event target; its screen position is read once when the simulator is built and is not
     * refreshed.
     */
    private Component fComponent;
    private Point fScreenPosition;

    /**
     * Construct a FigureEventSimulator for the given component and
     * remember the component's location on screen.
     * @param component the component receiving the events
     * @throws Throwable
     */
    FigureEventSimulator(final Component component) throws Throwable {
        // Reads the location on the event-dispatch thread; it fails if the component is not
        // showing on screen.
        fComponent = component;
        AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fScreenPosition = fComponent.getLocationOnScreen();
            }
        });
    }

    /**
     * Simulate a mouse button press, release, or motion, with button <b>1</b>,
     * <b>2</b>, or <b>3</b>, and specify the click count.
     * @param x location on screen
     * @param y location on screen
     * @param press <b>true</b> if the button was pressed
     * @param release <b>true</b> if the button was released
     * @param drag <b>true</b> if the mouse moved
     * @param button1 <b>true</b> if the pressed button is button 1
     * @param button2 <b>true</b> if the pressed button is button 2
     * @param button3 <b>true</b> if the pressed button is button 3
     * @param isDoubleClick <b>true</b>if the click is a double click
     * @param showPopupTrigger <b>true</b> if the button press or release will
     * return <b>true</b> from isPopupTrigger
     * @throws java.lang.Throwable
     */
    void simulateButtonEvent(int x,
                             int y,
                             boolean press,
                             boolean release,
                             boolean drag,
                             boolean button1,
                             boolean button2,
                             boolean button3,
                             boolean isDoubleClick,
                             boolean showPopupTrigger) throws Throwable {
        // Exactly one of press, release, drag is expected; note that all three true also passes
        // this XOR check.
        assert press ^ drag ^ release;
        assert button1 ^ button2 ^ button3;
        // Converts screen coordinates to component coordinates: with the component at (100, 50),
        // screen point (130, 70) gives (30, 20).
        final int screenX = x - getXScreenPosition();
        final int screenY = y - getYScreenPosition();
        int button;
        if (button1) {
            button = MouseEvent.BUTTON1;
        } else if (button2) {
            button = MouseEvent.BUTTON2;
        } else {
            button = MouseEvent.BUTTON3;
        }
        int clicks;
        if (isDoubleClick) {
            clicks = 2;
        } else {
            clicks = 1;
        }
        int eventType;
        // Release wins over press when both are set; drag is sent as a plain move.
        if (release) {
            eventType = MouseEvent.MOUSE_RELEASED;
        } else if (press) {
            eventType = MouseEvent.MOUSE_PRESSED;
        } else {
            eventType = MouseEvent.MOUSE_MOVED;
        }
        final FigurePeerMouseEvent event = new FigurePeerMouseEvent(fComponent,
                                                            button,
                                                            eventType,
                                                            System.currentTimeMillis(),
                                                            screenX,
                                                            screenY,
                                                            x, y,
                                                            0,
                                                            clicks,
                                                            showPopupTrigger);

        AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fComponent.dispatchEvent(event);
            }
        });
    }

    /**
     * Simulate a mouse wheel event
     * @throws java.lang.Throwable
     */
    void simulateScrollWheelEvent(int direction, int unit) throws Throwable {
        // Wheel events are always sent at component point (1, 1).
        final Point point = new Point(1, 1);
        final FigurePeerScrollWheelEvent event = new FigurePeerScrollWheelEvent(
                fComponent, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(),
                0, point, 1, false, 0, unit, direction);
        AWTUtilities.invokeAndWait(new Runnable() {
            public void run() {
                fComponent.dispatchEvent(event);
            }
        });
    }

    /**
     * Fires a key pressed or key released event. On release of a key with
     * a defined character, a key typed event is fired as well.
     *
     * @param press <b>true</b> if a key is pressed
     * @param release <b>true</b> if a key is released
     * @param keyIdentifier the key code for this key, converted with
     *                UIJ_Conversion.ukey_to_jkey
     * @param keyChar the character represented by a key code for this key,
     *                or 0 if there is none
     * @param modifiers the modifiers for this event, converted with
     *                UIJ_Conversion.umods_to_jmods
     * @throws java.lang.Throwable
     */

    void simulateKeyEvent(boolean press,
                          boolean release,
                          int keyIdentifier,
                          char keyChar,
                          int modifiers) throws Throwable {
        assert press ^ release;
        final int id;
        if (press) {
            id = KeyEvent.KEY_PRESSED;
        } else {
            id = KeyEvent.KEY_RELEASED;
        }
        // The converted modifiers go on the press event only; on release the modifiers are sent as
        // zero.
        int jModifiers = UIJ_Conversion.umods_to_jmods(modifiers);

		//now is the key pressed? then we have a modifier!
		if ( release )
			modifiers = 0;
		else
			modifiers = jModifiers;

        final int keyCode = UIJ_Conversion.ukey_to_jkey(keyIdentifier);

        //check if the caller does not know about the Character definition
        //	parameter of the KeyEvent
        if (keyChar == 0)
            keyChar = KeyEvent.CHAR_UNDEFINED;
        else if ((KeyEvent.SHIFT_MASK & jModifiers) != 0 && keyChar != KeyEvent.CHAR_UNDEFINED && keyChar >= 'a' && keyChar <= 'z')
            keyChar -= 32;

        // Only characters 9 to 126 count as typed; control characters below tab and anything above
        // '~' give no KEY_TYPED event.
        if (keyChar < 9 || keyChar > 126)
            keyChar = KeyEvent.CHAR_UNDEFINED;

		//check if the char is undefined -> then  no KeyTyped event is needed
		if ( release && keyChar != KeyEvent.CHAR_UNDEFINED)
		{
			// The typed event is queued without waiting, while the release below is dispatched
			// through invokeAndWait, so the release is normally handled first.
			final FigureKeyEvent keyTyped = new FigureKeyEvent(fComponent, KeyEvent.KEY_TYPED,
																System.currentTimeMillis(),
																0, 0,
																keyChar);

			EventQueue.invokeLater(new Runnable() {
					public void run() {
						fComponent.dispatchEvent(keyTyped);
					}
				});
		}

        final FigureKeyEvent event = new FigureKeyEvent(fComponent, id,
                System.currentTimeMillis(), modifiers,
                keyCode, keyChar);
        AWTUtilities.invokeAndWait(new Runnable() {
                                       public void run() {
                                           fComponent.dispatchEvent(event);
                                       }
                                   });
    }

    /**
     * Returns the component's Y position on screen.
     * @return an int specifying the Y position of the component on screen.
     */
    public int getYScreenPosition() {
        // Valid only after the constructor has finished.
        return fScreenPosition.y;
    }

    /**
     * Returns the component's X position on screen.
     * @return an int specifying the X position of the component on screen.
     */
    public int getXScreenPosition() {
        return fScreenPosition.x;
    }
}
