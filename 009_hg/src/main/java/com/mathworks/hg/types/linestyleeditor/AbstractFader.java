package com.mathworks.hg.types.linestyleeditor;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.Action;
import javax.swing.Timer;

/**
 * A utility class which enables fading in and out of a visual object.
 */
abstract class AbstractFader implements IFader {
    // lazy initializaton holder class idiom for static field
    private static class TranslucencyFieldHolder {
        /**
         * Evaluated only on the first call to isTranslucencySupported(), because the JVM
         * initializes this holder class lazily and exactly once. That same call also fills
         * setWindowOpacity as a side effect.
         */
        static final boolean isTranslucencySupported = isTranslucencySupportedImpl();
    }

    public static boolean isTranslucencySupported() {
        return TranslucencyFieldHolder.isTranslucencySupported;
    }

    private final Window win;
    private volatile Timer fadeTimer;
    private volatile float opacity;
    private final float opacityIncrement;
    private final Action onStopAction;
    private volatile boolean ranOnce;

    /**
     * Set only inside isTranslucencySupportedImpl(). Code that calls setWindowOpacityImpl before
     * the translucency check has run will find this null.
     */
    private static volatile Method setWindowOpacity;

    private final ActionListener timerListener = new ActionListener() {
        @Override
        public void actionPerformed(final ActionEvent event) {
            // With a step of 0.03 from 1.0, opacity drops below 0 after about 34 ticks. At 25 ms
            // per tick, a full fade takes roughly 0.85 s.
            opacity += opacityIncrement;
            // An overshoot past either end is clamped, and only that overshoot ends the fade.
            // Landing exactly on 0.0 or 1.0 takes one more tick before the fade stops.
            if ( (opacity < 0.0f) || (opacity > 1.0f) ) {
                if (opacity < 0.0f) {
                    opacity = 0.0f;
                } else if (opacity > 1.0f) {
                    opacity = 1.0f;
                }
                // Setting fadeTimer to null after stop() makes a late tick fail loudly rather than
                // restart anything. The ranOnce flag below prevents start() from being called
                // again.
                fadeTimer.stop();
                fadeTimer = null;

                if (onStopAction != null) {
                    // The action is passed a null event, so an onStopAction must not read its
                    // argument.
                    onStopAction.actionPerformed(null);
                }
                // Removing the listener stops a later windowOpened event from calling start() on a
                // fader that has already finished.
                win.removeWindowListener(winAdapter);
                ranOnce = true;
            }

            // Runs on every tick, including the final clamped one, so the window ends at exactly
            // 0.0 or 1.0.
            setWindowOpacityImpl(win, opacity);
        }
    };

    private final WindowAdapter winAdapter = new WindowAdapter() {
        @Override
        public void windowOpened(final WindowEvent event) {
            // For the fade-in, the timer starts only once the window is actually open. The
            // constructor has already made the window fully transparent at that point.
            start();
        }
    };

    /**
     * Returns a fader which will makes the given window gradually disappear.
     *
     * @param win window to fade out (i.e. make invisible).
     * @param onStopAction an action that will run after the window is completely faded out
     * (i.e. after invisible).
     * @see #start() to start the fade out operation.
     */
    AbstractFader(final Window win, final Action onStopAction) {
        if (win == null) {
            throw new IllegalArgumentException("Argument win must not be null");
        }

        this.win = win;
        this.onStopAction = onStopAction;

        opacity = 1.0f;
        // A negative step moves opacity from 1 toward 0. The timer listener depends only on the
        // sign of this value to decide when to stop.
        opacityIncrement = -0.03f;
    }

    /**
     * Returns a fader which will make the given window gradually appear. Will install
     * window action which will start the fade in, as soon as the window opens.
     *
     * @param win window to fade in (i.e. make visible)
     */
    AbstractFader(final Window win) {
        if (win == null) {
            throw new IllegalArgumentException("Argument win must not be null");
        }

        this.win = win;
        this.onStopAction = null;

        opacity = 0.0f;
        opacityIncrement = 0.03f;

        // The fade-in starts from windowOpened, not from an explicit start() call.
        win.addWindowListener(winAdapter);

        // The window is made transparent before it opens, so it never appears fully opaque before
        // fading in. This requires the translucency check to have run already; FaderFactory
        // guarantees that.
        setWindowOpacityImpl(win, 0.0f);
    }

    @Override
    public void start() {
        // ranOnce becomes true only when a fade completes. Calling start() twice while a fade is
        // still running creates a second timer and overwrites fadeTimer.
        if (ranOnce) {
            throw new IllegalStateException("Fader can only be run once for a given instance");
        }

        // 25 ms between ticks, and the first tick fires with no delay.
        fadeTimer = new Timer(25, timerListener);
        fadeTimer.setInitialDelay(0);
        fadeTimer.start();
    }

    private static void setWindowOpacityImpl(final Window window, final float opacity) {
        // This should only be called when translucency is supported, hence the assert below.
        assert setWindowOpacity != null;
        try {
            // The first argument is null because setWindowOpacity is static. A failed call leaves
            // the window at its previous opacity.
            setWindowOpacity.invoke(null, window, opacity);
        } catch (IllegalArgumentException ex) {
            // Ignore.
        } catch (IllegalAccessException ex) {
            // Ignore.
        } catch (InvocationTargetException ex) {
            // Ignore.
        }
    }

    // reflection is used to access the proprietary AWTUtilities translucency functionality.
    private static boolean isTranslucencySupportedImpl() {
        try {
            final Class<?> awtUtilClass = Class.forName("com.sun.awt.AWTUtilities");

            // cache for later use
            setWindowOpacity = awtUtilClass.getMethod("setWindowOpacity", Window.class, float.class);

            final Class<?> translucencyEnum = Class.forName("com.sun.awt.AWTUtilities$Translucency");
            final Field fTranslucent = translucencyEnum.getField("TRANSLUCENT");
            final Method isTranslucencySupported = awtUtilClass.getMethod("isTranslucencySupported",
                    translucencyEnum);

            final Object obj = isTranslucencySupported.invoke(null, fTranslucent.get(null));
            assert obj != null;
            // Any failure to find or call the API counts as unsupported, and callers then fall
            // back to NoOpFader.
            return (Boolean) obj;
        } catch (NoSuchMethodException ex) {
            return false;
        } catch (SecurityException ex) {
            return false;
        } catch (ClassNotFoundException ex) {
            return false;
        } catch (IllegalArgumentException ex) {
            return false;
        } catch (NoSuchFieldException ex) {
            return false;
        } catch (InvocationTargetException ex) {
            return false;
        } catch (IllegalAccessException ex) {
            return false;
        }
    }

    static final class InFader extends AbstractFader {
        InFader(final Window win) { super(win); }
    }

    static final class OutFader extends AbstractFader {
        OutFader(final Window win, final Action onStopAction) { super(win, onStopAction); }
    }
}
