/*
 * Builds synthetic mouse-button, scroll-wheel and key events from MATLAB figure coordinates and
 * dispatches them straight to a target component. Both pointer paths first pass their location
 * through MLfigureCoords2JavaCoords, which scales by the pixel factor, flips y against the figure
 * component's height and converts the point into the target component's space. Button events are
 * dispatched with FigureEventSilencer disabled, and a finally block enables it again. Key events
 * normalize their character first, and a KEY_RELEASED with a printable character is preceded by a
 * synthetic KEY_TYPED.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.hg.peer.FigureKeyEvent;
import com.mathworks.hg.peer.FigurePeerMouseEvent;
import com.mathworks.hg.peer.FigurePeerScrollWheelEvent;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;

import javax.swing.SwingUtilities;

public class FigureEventSimulator
{
    /**
     * Receives every dispatched event and defines the coordinate space of the event locations.
     */
    private Component fComponent;
    /**
     * Source space for coordinate conversion; its height is used to flip MATLAB's bottom-up y
     * axis.
     */
    private Component fFigureComponent;
    /**
     * Multiplies MATLAB pixel units into component pixels before conversion.
     */
    private double fPixelScalingFactor;
    
    // This class wil communicate with figures in MATLAB coords
    
    public FigureEventSimulator(Component target)
    {
        // With one component, source and target are the same and the scale is 1.0, so conversion
        // only flips y and shifts x by one.
        this(target, target, 1.0d);
    }

    public FigureEventSimulator(Component target, Component figureComponent, double pixelScalingFactor)
    {
        // Both components are required; a null would otherwise fail only later, during conversion
        // or dispatch.
        if (target == null) {
            throw new IllegalArgumentException("Container Component not found"); //;NON-NLS-1$
        }
        
        if (figureComponent == null) {
            throw new IllegalArgumentException("Figure Component not found"); //;NON-NLS-1$
        }
        
        fComponent = target;
        fFigureComponent = figureComponent;
        fPixelScalingFactor = pixelScalingFactor;
    }
    
    public void simulateButtonEvent(double mlXLocation,
                                    double mlYLocation,
                                    final int mouseButton,
                                    final int eventID,
                                    final int modifiers,
                                    final int clickCount,
                                    final boolean isPopupTrigger)
    {
        //Simulates a mouse button event on this figure.
     
        Point d = MLfigureCoords2JavaCoords(mlXLocation, mlYLocation);
        int x = d.x;
        int y = d.y;
        
        // Screen position is the component's origin plus the local point, e.g. origin (100, 200)
        // and local (10, 20) give (110, 220); getLocationOnScreen throws if the component is not
        // showing.
        Point screenLocation = fComponent.getLocationOnScreen();
        int onScreenX = screenLocation.x + x;
        int onScreenY = screenLocation.y + y;
        
        try {
            // The silencer is disabled only around this dispatch; the finally block restores it
            // even if dispatch throws.
            FigureEventSilencer.disable();

            // Send the event
            fComponent.dispatchEvent(new FigurePeerMouseEvent(fComponent,
                                                               eventID,
                                                               mouseButton,
                                                               System.currentTimeMillis(),
                                                               x,
                                                               y,
                                                               onScreenX,
                                                               onScreenY,
                                                               modifiers,
                                                               clickCount,
                                                               isPopupTrigger));
        } finally {
            // Renable FigureEvent passthrough
            FigureEventSilencer.enable();
        }
    }
    
    public void simulateScrollWheelEvent(int wheelRotation,
                                         int modifier,
                                         double x,
                                         double y)
    {
        final int button = 0;
        final int eventId = FigurePeerScrollWheelEvent.MOUSE_WHEEL;
        final int VScroll = 0;
        final boolean isPopupTrigger = false;
        final int scrollType = FigurePeerScrollWheelEvent.WHEEL_UNIT_SCROLL;

        // Unlike button events, no screen location is computed here and the silencer is not
        // toggled.
        Point d = MLfigureCoords2JavaCoords(x, y);

        fComponent.dispatchEvent(new FigurePeerScrollWheelEvent(fComponent,
                eventId,
                System.currentTimeMillis(),
                button,
                d,
                VScroll,
                isPopupTrigger,
                scrollType,
                modifier,
                wheelRotation));
    }
    
    public void simulateKeyEvent(final int eventId,
                                 final int keyCode,
                                 final char keyChar,
                                 final int modifiers)
    {
        char tmpKeyChar = keyChar;
        // With shift held, a lowercase letter becomes its uppercase letter
        if ((modifiers & KeyEvent.SHIFT_MASK) != 0 && (tmpKeyChar != KeyEvent.CHAR_UNDEFINED) &&
            (tmpKeyChar >= 'a' && tmpKeyChar <= 'z')) {
            // Subtracting 32 maps ASCII lowercase to uppercase, e.g. 'q' (113) becomes 'Q' (81).
            tmpKeyChar = (char)(((int)tmpKeyChar) - 32);
        }
               
        // Only characters from tab (9) through '~' (126) are kept; anything else, such as DEL
        // (127), becomes CHAR_UNDEFINED, which also leaves the typed event below unsent.
        if (tmpKeyChar < 9 || tmpKeyChar > '~') {
            tmpKeyChar = KeyEvent.CHAR_UNDEFINED;
        }
        
        // send a KEY_TYPED event before sending a KEY_RELEASED event
        if (eventId == KeyEvent.KEY_RELEASED && tmpKeyChar != KeyEvent.CHAR_UNDEFINED) {
            // The typed event carries no modifiers and key code 0 and only the normalized
            // character.
            KeyEvent e = new FigureKeyEvent(fComponent,
                                            KeyEvent.KEY_TYPED,
                                            System.currentTimeMillis(),
                                            0, 0, tmpKeyChar);
            fComponent.dispatchEvent(e);
        }
            
        // The main event keeps the caller's modifiers and key code but uses the normalized
        // character.
        FigureKeyEvent e = new FigureKeyEvent(fComponent,
                                              eventId,
                                              System.currentTimeMillis(),
                                              modifiers,
                                              keyCode,
                                              tmpKeyChar);
        
        fComponent.dispatchEvent(e);
    }

    private Point MLfigureCoords2JavaCoords(double mlXLocation, double mlYLocation) 
    {
        // Example: with scale 2, figure height 400 and MATLAB point (11, 50), x is (11 - 1) * 2 =
        // 20 and y is 400 - 100 = 300, before conversion into fComponent's space; x is truncated
        // after scaling, the y product before subtraction.
        double x = (mlXLocation - 1) * fPixelScalingFactor; 
        double y = fFigureComponent.getHeight() - (int)(mlYLocation * fPixelScalingFactor);

        Point cooords = SwingUtilities.convertPoint(fFigureComponent, (int)x, (int)y, fComponent);
       
        return cooords;
    }
}
