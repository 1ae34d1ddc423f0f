/*
 * Describes the FigurePeer bean's event sets to JavaBeans introspection. Each event set pairs a
 * listener interface and its callback method names with the bean's add and remove methods.
 * Descriptors are built fresh on each call, and the whole list is dropped if any one cannot be
 * built.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

/**
 * This class defines the bean information for the FigurePeer bean.
 */
public class FigurePeerBeanInfo extends SimpleBeanInfo {
    private static final String DISPLAY_NAME = "FigurePeer";

    /**
     * Class searched by each EventSetDescriptor for the add and remove listener methods named
     * below.
     */
    private static final Class BEAN_CLASS = FigurePeer.class;

    /**
     * Builds eleven descriptors, one per listener type. The EventSetDescriptor constructor
     * resolves every named method by reflection and throws IntrospectionException if any is
     * absent, so one bad name discards all eleven.
     */
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // Callback names are looked up on the listener interface passed with them; this one
            // must match a method of FigurePeerPaintListener that takes one event argument.
            String[] figurePaintListeners = {"figurePeerPaintEvent"};
            EventSetDescriptor figurePaintEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerPaint",
                                       FigurePeerPaintListener.class,
                                       figurePaintListeners,
                                       "addFigurePeerPaintListener",
                                       "removeFigurePeerPaintListener");
            String[] figureComponentListeners = {"figurePeerComponentEvent"};
            EventSetDescriptor figureComponentEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerComponent",
                                       FigurePeerComponentListener.class,
                                       figureComponentListeners,
                                       "addFigurePeerComponentListener",
                                       "removeFigurePeerComponentListener");
            String[] figureFocusListeners = {"figurePeerFocusEvent"};
            EventSetDescriptor figureFocusEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerFocus",
                                       FigurePeerFocusListener.class,
                                       figureFocusListeners,
                                       "addFigurePeerFocusListener",
                                       "removeFigurePeerFocusListener");
            String[] figureKeyListeners = {"figurePeerKeyEvent"};
            EventSetDescriptor figureKeyEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerKey",
                                       FigurePeerKeyListener.class,
                                       figureKeyListeners,
                                       "addFigurePeerKeyListener",
                                       "removeFigurePeerKeyListener");
            String[] figureMouseListeners = {"figurePeerMouseEvent"};
            EventSetDescriptor figureMouseEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerMouse",
                                       FigurePeerMouseListener.class,
                                       figureMouseListeners,
                                       "addFigurePeerMouseListener",
                                       "removeFigurePeerMouseListener");
            String[] figureButtonMotionListeners = {"figurePeerButtonMotionEvent"};
            EventSetDescriptor figureButtonMotionEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerButtonMotion",
                                       FigurePeerButtonMotionListener.class,
                                       figureButtonMotionListeners,
                                       "addFigurePeerButtonMotionListener",
                                       "removeFigurePeerButtonMotionListener");
            String[] figureScrollWheelListeners = {"figurePeerScrollWheelEvent"};
            EventSetDescriptor figureScrollWheelEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerScrollWheel",
                                       FigurePeerScrollWheelListener.class,
                                       figureScrollWheelListeners,
                                       "addFigurePeerScrollWheelListener",
                                       "removeFigurePeerScrollWheelListener");
            String[] figureWindowListeners = {"figurePeerWindowEvent"};
            EventSetDescriptor figureWindowEvent =
                    new EventSetDescriptor(BEAN_CLASS,
                                           "figurePeerWindow",
                                           FigurePeerWindowListener.class,
                                           figureWindowListeners,
                                           "addFigurePeerWindowListener",
                                           "removeFigurePeerWindowListener");
            String[] figureAcceleratorKeyListeners = {"figurePeerAcceleratorKeyEvent"};
            EventSetDescriptor figureAcceleratorKeyEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerAcceleratorKey",
                                       FigurePeerAcceleratorKeyListener.class,
                                       figureAcceleratorKeyListeners,
                                       "addFigurePeerAcceleratorKeyListener",
                                       "removeFigurePeerAcceleratorKeyListener");
            String[] windowStyleListeners = {"figurePeerWindowStyleEvent"};
            EventSetDescriptor windowStyleEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerWindowStyle",
                                       FigurePeerWindowStyleListener.class,
                                       windowStyleListeners,
                                       "addFigurePeerWindowStyleListener",
                                       "removeFigurePeerWindowStyleListener");
            // The callback name matches the single method that FigurePeerWindowStateListener
            // declares, figurePeerWindowStateEvent.
            String[] windowStateListeners = {"figurePeerWindowStateEvent"};
            EventSetDescriptor windowStateEvent =
                new EventSetDescriptor(BEAN_CLASS,
                                       "figurePeerWindowState",
                                       FigurePeerWindowStateListener.class,
                                       windowStateListeners,
                                       "addFigurePeerWindowStateListener",
                                       "removeFigurePeerWindowStateListener");
            // Order here is the order introspection reports the event sets in; adding a new event
            // set needs both a descriptor above and an entry here.
            EventSetDescriptor[] eds = {figurePaintEvent, figureComponentEvent,
                                        figureFocusEvent, figureKeyEvent,
                                        figureMouseEvent, figureButtonMotionEvent,
                                        figureScrollWheelEvent, figureWindowEvent,
                                        figureAcceleratorKeyEvent, windowStyleEvent,
                                        windowStateEvent};
            return eds;
        } catch (IntrospectionException i) {
            // SimpleBeanInfo returns null here, which tells the Introspector to discover event
            // sets from FigurePeer's methods by reflection instead.
            return super.getEventSetDescriptors();
        }
    }
}
