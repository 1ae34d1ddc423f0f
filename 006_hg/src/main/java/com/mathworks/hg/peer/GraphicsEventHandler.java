/*
 * Declares the mouse and key entry points a graphics peer offers, using integer codes to name the
 * kind of mouse event.
 */
package com.mathworks.hg.peer;

/**
 * Mouse and key event handling for a GraphicsPeer.
 */
public interface GraphicsEventHandler {
    public static final int MOUSE_INVALID = 0;
    public static final int MOUSE_PRESSED = 1;
    public static final int MOUSE_RELEASED = 2;
    public static final int MOUSE_MOVED = 3;
    public static final int MOUSE_DRAGGED = 4;
    public static final int MOUSE_EXITED = 5;

    /**
     * In GraphicsPeer, absoluteX and absoluteY receive screen coordinates. Before the enter/exit
     * test, height is used to flip y to height - y.
     */
    public void doMouseEvent(final int mouseEventType, final int button,
                             final int modifiers, final int x, final int y,
                             final int clickCount,
                             final boolean isPopupTrigger,
                             final int absoluteX, final int absoluteY, final int height);

    public boolean doEnterExitTest(final int x, final int y);

    public void doKeyEvent(final int keyEventType, final int keyCode,
                           final int modifiers, final int location);

}
