/*
 * Tells the JavaBeans Introspector which event sets FigurePeer fires, spelled out by hand instead
 * of being left to reflection naming patterns. getEventSetDescriptors builds ten descriptors, each
 * pairing a listener interface and its one callback name with FigurePeer's add and remove methods
 * for that listener. The EventSetDescriptor constructor looks those methods up and throws
 * IntrospectionException if one is missing. In that case the whole batch is dropped and the
 * superclass result is returned instead.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class FigurePeerBeanInfo extends SimpleBeanInfo
{
    /**
     * Every descriptor is registered against this class, so the add and remove methods are looked
     * up on FigurePeer.
     */
    private static final Class BEAN_CLASS = FigurePeer.class;
    private static final String DISPLAY_NAME = "FigurePeer";

    public EventSetDescriptor[] getEventSetDescriptors() 
    {
        try {
            // The names array lists the listener methods in the set; each must match a method
            // declared by the listener interface, or the constructor throws
            // IntrospectionException.
            String[] names = new String[] { "figurePeerPaintEvent" };
            // Paint set: its listeners receive FigurePeerPaintEvent, which merges update
            // rectangles when coalesced.
            EventSetDescriptor paint = new EventSetDescriptor(BEAN_CLASS,
                                                              "figurePeerPaint",
                                                              FigurePeerPaintListener.class,
                                                              names,
                                                              "addFigurePeerPaintListener",
                                                              "removeFigurePeerPaintListener");

            // A new array is assigned for each descriptor, not the old one refilled, so
            // descriptors built earlier keep their own arrays.
            names = new String[] { "figurePeerComponentEvent" };
            EventSetDescriptor component = new EventSetDescriptor(BEAN_CLASS,
                                                                  "figurePeerComponent",
                                                                  FigurePeerComponentListener.class,
                                                                  names,
                                                                  "addFigurePeerComponentListener",
                                                                  "removeFigurePeerComponentListener");

            names = new String[] { "figurePeerFocusEvent" };
            EventSetDescriptor focus = new EventSetDescriptor(BEAN_CLASS,
                                                              "figurePeerFocus",
                                                              FigurePeerFocusListener.class,
                                                              names,
                                                              "addFigurePeerFocusListener",
                                                              "removeFigurePeerFocusListener");

            names = new String[] { "figurePeerKeyEvent" };
            // The key and accelerator-key sets both deliver plain KeyEvent objects, but each has
            // its own listener interface and registration methods.
            EventSetDescriptor key = new EventSetDescriptor(BEAN_CLASS,
                                                            "figurePeerKey",
                                                            FigurePeerKeyListener.class,
                                                            names,
                                                            "addFigurePeerKeyListener",
                                                            "removeFigurePeerKeyListener");

            names = new String[] { "figurePeerMouseEvent" };
            EventSetDescriptor mouse = new EventSetDescriptor(BEAN_CLASS,
                                                              "figurePeerMouse",
                                                              FigurePeerMouseListener.class,
                                                              names,
                                                              "addFigurePeerMouseListener",
                                                              "removeFigurePeerMouseListener");
            
            names = new String[] { "figurePeerButtonMotionEvent" };
            // Button motion and mouse both carry FigurePeerMouseEvent but stay separate sets with
            // separate listeners.
            EventSetDescriptor motion = new EventSetDescriptor(BEAN_CLASS,
                                                               "figurePeerButtonMotion",
                                                               FigurePeerButtonMotionListener.class,
                                                               names,
                                                               "addFigurePeerButtonMotionListener",
                                                               "removeFigurePeerButtonMotionListener");

            names = new String[] { "figurePeerScrollWheelEvent" };
            // Scroll-wheel listeners take a plain MouseWheelEvent, so any MouseWheelEvent subtype
            // can be delivered through this set.
            EventSetDescriptor scrollMotion = new EventSetDescriptor(BEAN_CLASS,
                                                                     "figurePeerScrollWheel",
                                                                     FigurePeerScrollWheelListener.class,
                                                                     names,
                                                                     "addFigurePeerScrollWheelListener",
                                                                     "removeFigurePeerScrollWheelListener");

            names = new String[] { "figurePeerWindowEvent" };
            EventSetDescriptor window = new EventSetDescriptor(BEAN_CLASS,
                                                               "figurePeerWindow",
                                                               FigurePeerWindowListener.class,
                                                               names,
                                                               "addFigurePeerWindowListener",
                                                               "removeFigurePeerWindowListener");

            names = new String[] { "figurePeerAcceleratorKeyEvent" };
            EventSetDescriptor accelerator = new EventSetDescriptor(BEAN_CLASS,
                                                                    "figurePeerAcceleratorKey",
                                                                    FigurePeerAcceleratorKeyListener.class,
                                                                    names,
                                                                    "addFigurePeerAcceleratorKeyListener",
                                                                    "removeFigurePeerAcceleratorKeyListener");
            
            names = new String[] { "figurePeerWindowStyleEvent" };
            // Window-style set: its event carries the style value in a FigurePeerWindowStyleEvent
            // with id 2000.
            EventSetDescriptor window_style = new EventSetDescriptor(BEAN_CLASS,
                                                               "figurePeerWindowStyle",
                                                               FigurePeerWindowStyleListener.class,
                                                               names,
                                                               "addFigurePeerWindowStyleListener",
                                                               "removeFigurePeerWindowStyleListener");
            
            // Returns all ten descriptors in the order they were built.
            return new EventSetDescriptor[] { paint, component, focus, key, mouse, motion,
                                              scrollMotion, window, accelerator, window_style };
        } catch (IntrospectionException e) {
        }
        // Reached only after an IntrospectionException; SimpleBeanInfo returns null here, which
        // tells the Introspector to find event sets through its own reflection.
        return super.getEventSetDescriptors();
    }
}
