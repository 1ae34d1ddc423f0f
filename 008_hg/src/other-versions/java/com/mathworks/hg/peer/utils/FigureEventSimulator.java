/*
 * Dispatches synthetic mouse, wheel and key events straight to one component, running each
 * dispatch on the AWT event thread through AWTUtilities.invokeAndWait so the caller waits for it,
 * except the key-typed event, which is only queued. The constructor caches the component's screen
 * position once, and the two getters return that cached point. Mouse simulation instead re-reads
 * the position at each call to turn the given screen coordinates into component coordinates, and
 * wraps the dispatch in FigureEventSilencer.disable and enable.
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
import java.awt.event.MouseWheelEvent;

public class FigureEventSimulator {

  private Component fComponent;
  private Point fScreenPosition;
    
    /**
     * The position is read on the event thread and is set before the constructor returns.
     */
    FigureEventSimulator(Component component) throws Throwable
    {
        fComponent = component;
        AWTUtilities.invokeAndWait(new Runnable () {
           public void run() { 
            fScreenPosition = fComponent.getLocationOnScreen();
           }
          });
    }

    /**
     * Simulate a mouse press, release or move at the given screen position.
     */
    void simulateButtonEvent(final int x, final int y,
			     boolean isDown, boolean isUp, boolean isMotion,
			     boolean leftIsDown, boolean middleIsDown, boolean rightIsDown,
			     boolean shiftIsDown, boolean controlIsDown, boolean altIsDown,
			     boolean metaIsDown, boolean isDoubleClick,
			     boolean isPopupTrigger) throws Throwable
    {
        // With assertions on, these reject no kind flag or exactly two kind flags, and two held
        // buttons; three kind flags or three buttons still pass the XOR.
        assert isDown ^ isMotion ^ isUp;
        assert ((!leftIsDown && !middleIsDown && !rightIsDown) ||
                ((leftIsDown ^ middleIsDown ^ rightIsDown)));
        
        // If several buttons are set with assertions off, left wins over middle, and middle over
        // right.
        final int buttonId;
        if (leftIsDown)
            buttonId = MouseEvent.BUTTON1;
        else if (middleIsDown)
            buttonId = MouseEvent.BUTTON2;
        else if (rightIsDown)
            buttonId = MouseEvent.BUTTON3;
        else
            buttonId = MouseEvent.NOBUTTON;

        // Only a double click gives a count of 2; every other event, moves included, reports 1.
        final int clickCount = isDoubleClick ? 2 : 1;
        final int eventId;
        // Up wins over down, and a move is chosen whenever neither is set, whatever isMotion
        // holds.
        if (isUp)
            eventId = MouseEvent.MOUSE_RELEASED;
        else if (isDown)
            eventId = MouseEvent.MOUSE_PRESSED;
        else
            eventId = MouseEvent.MOUSE_MOVED;
        final boolean finalIsPopupTrigger = isPopupTrigger;

	// Old-style InputEvent masks are ORed together, so Shift plus Control gives SHIFT_MASK |
	// CTRL_MASK.
	int modifiersHelper = 0;
	if (shiftIsDown) modifiersHelper |= MouseEvent.SHIFT_MASK;
	if (controlIsDown) modifiersHelper |= MouseEvent.CTRL_MASK;
	if (altIsDown) modifiersHelper |= MouseEvent.ALT_MASK;
	if (metaIsDown) modifiersHelper |= MouseEvent.META_MASK;
        final int modifiers = modifiersHelper;

        AWTUtilities.invokeAndWait(new Runnable() {
            public void run()
            {                
                // Component coordinates are the screen point minus the component's current screen
                // origin: screen (500, 300) with the component at (400, 250) gives (100, 50).
                Point componentCoords = fComponent.getLocationOnScreen();
                final int androidX = x - componentCoords.x;
                final int androidY = y - componentCoords.y;

                try
                {
                    // The finally block turns the silencer back on even if dispatch throws.
                    FigureEventSilencer.disable();
                    fComponent.dispatchEvent(new FigurePeerMouseEvent(fComponent, buttonId, 
                                                                  eventId, System.currentTimeMillis(), 
                                                                  androidX, androidY, x, y,
                                                                  modifiers, clickCount, finalIsPopupTrigger));
                }
                finally
                {
                    FigureEventSilencer.enable();
                }
            }
        });
    }

    /**
     * The wheel event always has no modifiers and the fixed point (1, 1); clickCount and
     * unitsToScroll pass through unchanged.
     */
    void simulateScrollWheelEvent(final int clickCount, final int unitsToScroll) throws Throwable
    {
        AWTUtilities.invokeAndWait(new Runnable() {

            public void run() {
                int mask = 0;
                int hintUtility = 1;
                boolean isAltDown = false;
                Point point = new Point(1, 1);
                fComponent.dispatchEvent(new FigurePeerScrollWheelEvent(fComponent, MouseWheelEvent.MOUSE_WHEEL,
                                                                        System.currentTimeMillis(), mask, point,
                                                                        hintUtility, isAltDown, MouseWheelEvent.WHEEL_UNIT_SCROLL,
                                                                        unitsToScroll, clickCount));
            }
        });
    }

    /**
     * Simulate a key press or release; for character events a key-typed
     * event is also queued.
     */
    void simulateKeyEvent(boolean isPress, boolean isCharacterEvent,
			  int keyCode, char keyChar, int modifiers) throws Throwable
    {
        // Exactly one flag must be true, so a character event is never a press and dispatches
        // KEY_RELEASED below, after the KEY_TYPED event is queued.
        assert isPress ^ isCharacterEvent;

        final int id;
        if (isPress) id = FigureKeyEvent.KEY_PRESSED;
        else id = FigureKeyEvent.KEY_RELEASED;

        final int finalJavaModifiers = UIJ_Conversion.umods_to_jmods(modifiers);

        // Character events drop all modifiers; the Shift upper-casing below reads the converted
        // modifiers, so it applies to press and character events alike.
        final int finalModifiers = isCharacterEvent ? 0 : finalJavaModifiers;
        // The key code and the modifiers are both mapped through UIJ_Conversion before use.
        final int javaKeyCode = UIJ_Conversion.ukey_to_jkey(keyCode);
        char finalKeyChar = keyChar;
        // A zero character means the key has no character.
        if (finalKeyChar == 0)
            finalKeyChar = KeyEvent.CHAR_UNDEFINED;

        // Shift + a-z
        if ((finalJavaModifiers & KeyEvent.SHIFT_MASK) != 0 && 
            finalKeyChar != KeyEvent.CHAR_UNDEFINED &&
            finalKeyChar >= 'a' && finalKeyChar <= 'z')
        {
            finalKeyChar = Character.toUpperCase(finalKeyChar);
        }

        // Only characters from VK_TAB (9, the tab character) through '~' are kept; a newline (10)
        // stays, while a character above '~' becomes CHAR_UNDEFINED.
        if (finalKeyChar < KeyEvent.VK_TAB || finalKeyChar > '~')
        {
            finalKeyChar = KeyEvent.CHAR_UNDEFINED;
        }

        // The typed event carries no modifiers and key code 0, and is posted with invokeLater, so
        // this method doesn't wait for it.
        if (isCharacterEvent && finalKeyChar != KeyEvent.CHAR_UNDEFINED)
        {
            final FigureKeyEvent keyTyped = new FigureKeyEvent(fComponent, KeyEvent.KEY_TYPED,
                                                               System.currentTimeMillis(), 0, 0, finalKeyChar);
            
            EventQueue.invokeLater(new Runnable() {
                    public void run()
                    {
                        fComponent.dispatchEvent(keyTyped);
                    }
                });
        }

        // A final copy is needed because the anonymous Runnable can only capture final locals.
        final char kc = finalKeyChar;
        AWTUtilities.invokeAndWait(new Runnable() {
                public void run()
                {
                    fComponent.dispatchEvent(new FigureKeyEvent(fComponent, id, System.currentTimeMillis(),
                                                                finalModifiers, javaKeyCode, kc));
                }
        });
    }

    /**
     * Returns the position cached at construction; it isn't updated if the component later moves.
     */
    public int getYScreenPosition() {
      return fScreenPosition.y;
    }

    public int getXScreenPosition() {
      return fScreenPosition.x;
    }
}
