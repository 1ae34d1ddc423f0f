/*
 * Suppresses mouse, mouse-motion and mouse-wheel input aimed at components whose classes lie in a
 * given package. Each installed silencer is a toolkit-wide AWT event listener that is also kept in
 * a shared static list. installMouseSilencerFor returns an opaque handle that removeMouseSilencer
 * takes back. enable and disable switch every registered silencer at once, so a caller can let its
 * own synthesized events through by disabling, dispatching, then re-enabling in a finally block.
 */
package com.mathworks.hg.peer.utils;

import java.awt.AWTEvent;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.InputEvent;
import java.util.List;
import java.util.Vector;

public class FigureEventSilencer {

    /**
     * A Vector, so adds and removes are synchronized; it exists so that the global enable and
     * disable can reach each installed silencer.
     */
    private static List<FigureMouseEventSilencingListener> sIgnoringMouseEventsListenerList =
            new Vector<FigureMouseEventSilencingListener>();

    private FigureEventSilencer() {
        // Static utility class, not instantiable
    }

    public static void enable() {
        for (FigureMouseEventSilencingListener list : sIgnoringMouseEventsListenerList) {
            list.enable();
        }
    }

    public static void disable() {
        for (FigureMouseEventSilencingListener list : sIgnoringMouseEventsListenerList) {
            list.disable();
        }
    }

    // Silencer for a given package
    private static class FigureMouseEventSilencingListener implements AWTEventListener {

        private boolean fEnabled;
        private String fPackageName;

        FigureMouseEventSilencingListener(String packageName) {
            assert (packageName != null);
            fPackageName = packageName;
            enable();
        }

        void enable() {
            fEnabled = true;
        }

        void disable() {
            fEnabled = false;
        }

        @Override
        public void eventDispatched(AWTEvent event) {
            // While disabled, the listener leaves every event untouched and does no package
            // lookup.
            if (!fEnabled) {
                return;
            }
            assert (event instanceof InputEvent);
            final InputEvent inputEvent = (InputEvent)event;
            final String packageName = event.getSource().getClass().getPackage().getName();
            // Matching is by prefix, so a silencer for "a.b" also catches sources in "a.b.c"; an
            // empty package name matches nothing. Consuming only marks the event, and later
            // handlers that check isConsumed can skip it.
            if (fPackageName.length() > 0 && packageName.startsWith(fPackageName)) {
                inputEvent.consume();
            }
        }
    }

    /**
     * The silencer starts enabled, and the returned object is meant only to be handed back to
     * removeMouseSilencer.
     */
    public static Object installMouseSilencerFor(String packageName) {
        FigureMouseEventSilencingListener newSilencer = new FigureMouseEventSilencingListener(packageName);
        sIgnoringMouseEventsListenerList.add(newSilencer);
        // Listen to mouse, mouse motion and mouse wheel events
        Toolkit.getDefaultToolkit().addAWTEventListener(newSilencer, AWTEvent.MOUSE_EVENT_MASK
                                                                      | AWTEvent.MOUSE_MOTION_EVENT_MASK
                                                                      | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        return newSilencer;
    }

    public static void removeMouseSilencer(final Object silencerObject) {
        assert (silencerObject instanceof FigureMouseEventSilencingListener);
        FigureMouseEventSilencingListener silencer = (FigureMouseEventSilencingListener)silencerObject;
        Toolkit.getDefaultToolkit().removeAWTEventListener(silencer);
        // The listener is removed from the toolkit first, so it gets no further events even though
        // it is still in the list for a moment.
        sIgnoringMouseEventsListenerList.remove(silencer);
    }

}
