package com.mathworks.hg.util;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Interface to core-specific Utilities. This is an internal Java class, do not
 * rely on this interface at all.
 * 
 */
public class HGUtils {

    // Default to using the queue
    private static boolean sUsingHGPeerQueue = true;

    // Default to not running figure calls synchronously
    private static boolean sMakingFigureCallSynchronous = false;

    /**
     * The shared queue instance is captured once, when the class initializes, and every method
     * here uses it.
     */
    private static HGPeerQueue sHGPeerQueue = HGPeerQueue.getInstance();

    private HGUtils() {
        // Prevents instantiation.
    }

    /**
     * Status callback handed to invokeAndWaitWithYield.
     */
    public interface WaitStatusProvider {
        /**
         * invokeAndWaitWithYield accepts this but never calls it.
         */
        boolean keepWaiting();
    }

    /**
     * Invoke the specified runnable synchronously on the EDT.
     *
     * @param invokeRunnable the Runnable to execute on the EDT.
     *
     * @param waitStatus status provider; not consulted by this method.
     * @param callFlush set this to true to force a flush of the HGPeerQueue followed
     *                  by a synchronous call on the EDT. Setting this to false will
     *                  simply do a synchronous call on the EDT without flushing anything.
     */
    public static void invokeAndWaitWithYield(Runnable invokeRunnable,
             WaitStatusProvider waitStatus, boolean callFlush) {

        // If asked, do a hard flush of our queue.
        if (callFlush) {
            // The flush happens before the event is pushed, so any queued peer work reaches the
            // EDT ahead of invokeRunnable. Like flushHGPeerQueue, it throws if called on the EDT.
            HGUtils.flushHGPeerQueue();
        }

        // Synchronously "push through" the requested event onto the EDT.
        SynchronousInvokeUtility.SynchronousEventAdapter invokeEvent =
            new SynchronousInvokeUtility.SynchronousEventAdapter(invokeRunnable);
        // This pushes the event through to the EDT synchronously; waitStatus is never consulted.
        SynchronousInvokeUtility.queueSynchronousEvent(invokeEvent);
    }

    /**
     * Invoke the specified runnable and wait on the EDT
     */
    public static void invokeAndWaitWithYield(Runnable invokeRunnable, WaitStatusProvider waitStatus) {
        // The two-argument form always flushes the queue first, so it must not be called from the
        // EDT.
        invokeAndWaitWithYield(invokeRunnable, waitStatus, true);
    }
        
    /**
     * Add the specified runnable to the Java event queue. The queue manages
     * execution of the runnable for you.
     */
    public static void invokeLater(HGPeerRunnable runnable) {

        // The figure check comes before the queue-mode check, so figure runnables take this path
        // whether or not the HG queue is enabled.
        if (sMakingFigureCallSynchronous && runnable.getHGPeer() instanceof FigurePeer) {
            invokeLaterToInvokeWait(runnable);
        } else {
            if (sUsingHGPeerQueue) {
                if (SwingUtilities.isEventDispatchThread()) {
                    // Work may only be added to the HG queue from a non-EDT thread. Breaking this
                    // rule raises an Error rather than an Exception, so ordinary catch blocks do
                    // not hide it.
                    throw new Error("Must call HG invokeLater from MATLAB thread");
                }
                // Add a new atom of work to the HG queue
                sHGPeerQueue.add(runnable);
            } else {
                // With the queue disabled, the runnable goes straight to the Swing event queue and
                // may be called from any thread.
                SwingUtilities.invokeLater(runnable);
            }
        }
    }

    private static void invokeLaterToInvokeWait(HGPeerRunnable runnable) {
        throw new Error("Method deprecated\n");
    }

    public static void flushHGPeerQueue() {

        // Flushing is restricted to the non-EDT thread, the same thread that adds work to the
        // queue.
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call flush from MATLAB thread");
        }

        sHGPeerQueue.flush();
    }

    public static void setUsingHGPeerQueue(boolean enable) {

        // If we are changing our state, be sure and flush out old work
        if (sUsingHGPeerQueue != enable) {
            // Need to flush our old queue
            flushHGPeerQueue();
            // Start up using the new invocation method
            sUsingHGPeerQueue = enable;
        }
    }

    public static void setMakingFigureCallSynchronous(boolean enable) {

        // If we are changing our state, be sure and flush out old work.
        if (sMakingFigureCallSynchronous != enable) {
            // Need to flush our old queue
            flushHGPeerQueue();
            // start using the new invocation method.
            sMakingFigureCallSynchronous = enable;
        }
    }

    public static boolean isUsingHGPeerQueue() {
        return sUsingHGPeerQueue;
    }

    public static void waitForJavaToFinish() {
        throw new Error("Method deprecated\n");
    }

    // API for MATLAB to interface with the HGPeerQueue

    // Return true if there is work to echo
    public static boolean isEchoNeeded() {
        // The echo flag is only read and cleared off the EDT, matching the thread that feeds the
        // queue.
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("This should never be called from anywhere but the MATLAB thread");
        }
        return sHGPeerQueue.isEchoNeeded();
    }

    public static void clearEchoNeeded() {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("This should never be called from anywhere but the MATLAB thread");
        }
        sHGPeerQueue.clearEchoNeeded();
    }

    // API for getting the image of a component.

    /**
     * Return the complete image of a Component at it's current size and with whatever scrolling state it has.
     */
    public static Image getComponentImage(Object component) {
        // Passing -1 for both sizes selects the component's current size. A null or unresolvable
        // argument yields null rather than an exception.
        return (Image)getComponentImage(component, -1, -1, false);
    }

    /**
     * Return the image of a Component with whatever scrolling state it currently has.
     */
    public static int[] getComponentImageArray(Object component) {
        // The result is a row-major array of width*height RGB values with alpha cleared, or null
        // on any failure.
        return (int[])getComponentImage(component, -1, -1, true);
    }

    /**
     * Holds the image produced on the EDT. It is written there and read by the calling thread only
     * after the synchronous event has been pushed through.
     */
    private static abstract class ComponentImageRunnable implements Runnable {
        private Object fResult = null;
        public void setResult(Object result) {
            fResult = result;
        }
        public Object getResult() {
            return fResult;
        }
    }

    /**
     * Return the complete image of a Component at it's current size and with whatever scrolling state it has.
     */
    private static Object getComponentImage(final Object o,
        final int width, final int height, final boolean returnIntArray)
    {
        // Runnable class to get the component image on the event thread.
        ComponentImageRunnable invokeRunnable = new ComponentImageRunnable() {
                // Any exception is swallowed here, so the result stays null and callers must
                // expect null for every failure.
                public void run() {
                    try {
                        setResult(getComponentImageEDT(o, width, height, returnIntArray));
                    } catch (Exception dontCare) {
                        // do not package the exception into the result, return the result as null.
                    }
                }
            };

        // If we are on the java event dispatch thread, just run.  If not, synchronously
        // "push through" the requested event onto the EDT.
        if (SwingUtilities.isEventDispatchThread()) {
            // getComponentImageEDT throws unless it runs on the EDT; when the caller is already on
            // the EDT, running inline meets that rule.
            invokeRunnable.run();
        } else {
            SynchronousInvokeUtility.SynchronousEventAdapter invokeEvent =
                new SynchronousInvokeUtility.SynchronousEventAdapter(invokeRunnable);
            SynchronousInvokeUtility.queueSynchronousEvent(invokeEvent);
        }

        // This is null when the component could not be resolved, was unparented, had an empty
        // size, or printing failed.
        return invokeRunnable.getResult();
    }

    /**
     * Return the complete image of a Component at it's current size and with whatever scrolling state it has.
     */
    private static Object getComponentImageEDT(final Object component, int imageWidth,
        int imageHeight, boolean toArray) 
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call getComponentImage from the java event thread");
        }
        JComponent theComponent = null;

        // The JComponent check comes first, so an object that is both a JComponent and a peer is
        // printed as itself.
        if (component instanceof JComponent) {
            theComponent = (JComponent)component;
        } else if (component instanceof AbstractUicontrolPeer) {
            theComponent = ((AbstractUicontrolPeer)component).getComponentPeer();
        } else if (component instanceof IPrintableComponent) {
            theComponent = ((IPrintableComponent)component).getPrintableComponent();
        }

        // Nothing to print without a parented component; return null.
        if (null == theComponent || null == theComponent.getParent()) {
            return null;
        }
        
        // Get the image area width and height.  If either is the default, use the components current size.
        final boolean useComponentSize = (-1 == imageWidth || -1 == imageHeight);
        final int width  = (useComponentSize ? theComponent.getWidth()  : imageWidth);
        final int height = (useComponentSize ? theComponent.getHeight() : imageHeight);

        try {
            // A zero or negative width or height makes BufferedImage throw
            // IllegalArgumentException, which the catch below turns into a null result; a
            // component that has not been laid out yet therefore yields null.
            BufferedImage image = new BufferedImage(width, height,
                                                    BufferedImage.TYPE_INT_ARGB);
            Graphics2D g2 = image.createGraphics(); 

            // Preload the graphics context with the component's background
            g2.setColor(theComponent.getBackground());
            // The background is filled before print() so that areas the component leaves unpainted
            // show its background instead of transparent pixels.
            g2.fillRect(0, 0, width, height); 
            theComponent.print(g2);
            if (!toArray) {
                return image;
            } else {
                // The pixel array is row-major with a scan size of width, so pixel (i, j) sits at
                // j*width + i; with width 4, pixel (1, 2) is at index 9.
                int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
                // Clear the alpha channel of every pixel
                for (int j = 0; j < height; j++) {
                    for (int i = 0; i < width; i++) {
                        // Keeps only the low 24 RGB bits and zeroes the alpha byte, so a
                        // half-transparent red 0x80FF0000 becomes 0x00FF0000.
                        pixels[j*width + i] = (int)(pixels[j*width + i]) & 0xffffff;
                    }
                }
                return pixels;
            }
        } catch (Exception dontCare) {
            // simply return null so callers don't choke
        }

        return null;
    }

    // Names of the HG peer and bean classes
    public static String[] getClassNames() {
        // A new array is built on each call, so callers may modify the result without affecting
        // later calls.
        String[] names = {
            "com.mathworks.hg.peer.ActiveXCanvas",
            "com.mathworks.hg.peer.AxisCanvas",
            "com.mathworks.hg.peer.AxisComponent",
            "com.mathworks.hg.peer.AxisPanel",
            "com.mathworks.hg.peer.CallbackTrigger",
            "com.mathworks.hg.peer.CheckboxPeer",
            "com.mathworks.hg.peer.ComboboxPeer",
            "com.mathworks.hg.peer.ContextMenuPeer",
            "com.mathworks.hg.peer.Echo",
            "com.mathworks.hg.peer.EchoBeanInfo",
            "com.mathworks.hg.peer.EchoEvent",
            "com.mathworks.hg.peer.EchoListener",
            "com.mathworks.hg.peer.EditTextPeer",
            "com.mathworks.hg.peer.FigureAxisComponentProxy",
            "com.mathworks.hg.peer.FigureChild",
            "com.mathworks.hg.peer.FigureClientProxy",
            "com.mathworks.hg.peer.FigureComponentContainer",
            "com.mathworks.hg.peer.FigureEvent",
            "com.mathworks.hg.peer.FigureFocusTraversalPolicyFactory",
            "com.mathworks.hg.peer.FigureFrameProxy",
            "com.mathworks.hg.peer.FigureFrameProxyBase",
            "com.mathworks.hg.peer.FigureFrameProxyBaseAdapter",
            "com.mathworks.hg.peer.FigureJavaComponentListener",
            "com.mathworks.hg.peer.FigureLayout",
            "com.mathworks.hg.peer.FigureListener",
            "com.mathworks.hg.peer.FigurePanel",
            "com.mathworks.hg.peer.FigurePeer",
            "com.mathworks.hg.peer.FigurePeerAcceleratorKeyEvent",
            "com.mathworks.hg.peer.FigurePeerAcceleratorKeyListener",
            "com.mathworks.hg.peer.FigurePeerBeanInfo",
            "com.mathworks.hg.peer.FigurePeerButtonMotionListener",
            "com.mathworks.hg.peer.FigurePeerComponentEvent",
            "com.mathworks.hg.peer.FigurePeerComponentListener",
            "com.mathworks.hg.peer.FigurePeerFocusEvent",
            "com.mathworks.hg.peer.FigurePeerFocusListener",
            "com.mathworks.hg.peer.FigurePeerKeyEvent",
            "com.mathworks.hg.peer.FigurePeerKeyListener",
            "com.mathworks.hg.peer.FigurePeerMouseEvent",
            "com.mathworks.hg.peer.FigurePeerMouseListener",
            "com.mathworks.hg.peer.FigurePeerPaintEvent",
            "com.mathworks.hg.peer.FigurePeerPaintListener",
            "com.mathworks.hg.peer.FigurePeerWindowEvent",
            "com.mathworks.hg.peer.FigurePeerWindowListener",
            "com.mathworks.hg.peer.FigurePeerWindowStyleEvent",
            "com.mathworks.hg.peer.FigurePeerWindowStyleListener",
            "com.mathworks.hg.peer.FramePeer",
            "com.mathworks.hg.peer.HGContainer",
            "com.mathworks.hg.peer.HGJPanel",
            "com.mathworks.hg.peer.HGPanel",
            "com.mathworks.hg.peer.LabelPeer",
            "com.mathworks.hg.peer.ListboxPeer",
            "com.mathworks.hg.peer.MenuPeer",
            "com.mathworks.hg.peer.PopupMenuHideHelper",
            "com.mathworks.hg.peer.PushButtonPeer",
            "com.mathworks.hg.peer.RadioButtonPeer",
            "com.mathworks.hg.peer.SliderPeer",
            "com.mathworks.hg.peer.TextObjectEdit",
            "com.mathworks.hg.peer.ToggleButtonPeer",
            "com.mathworks.hg.peer.ToolPushButtonPeer",
            "com.mathworks.hg.peer.ToolToggleButtonPeer",
            "com.mathworks.hg.peer.ToolbarPeer",
            "com.mathworks.hg.peer.UIPanel",
            "com.mathworks.hg.peer.UITabGroupPeer",
            "com.mathworks.hg.peer.UITreeNode",
            "com.mathworks.hg.peer.UITreePeer",
            "com.mathworks.hg.peer.UITreePeerBeanInfo",
            "com.mathworks.hg.peer.UITreePeerRenderer",
            "com.mathworks.hg.peer.UicontrolBuilder",
            "com.mathworks.hg.peer.UitablePeer",
            "com.mathworks.hg.peer.UitablePeerBeanInfo",
            "com.mathworks.hg.peer.UnitPos",
            "com.mathworks.hg.peer.WindowRectHandler",
            "com.mathworks.hg.peer.WindowsTextMetric",
            "com.mathworks.hg.peer.event.DataChangedEvent",
            "com.mathworks.hg.peer.event.DataChangedListener",
            "com.mathworks.hg.peer.event.NodeDroppedEvent",
            "com.mathworks.hg.peer.event.NodeDroppedListener",
            "com.mathworks.hg.peer.event.NodeExpandedEvent",
            "com.mathworks.hg.peer.event.NodeExpandedListener",
            "com.mathworks.hg.peer.event.NodeSelectedEvent",
            "com.mathworks.hg.peer.event.NodeSelectedListener",
            "com.mathworks.hg.peer.event.ToolbuttonEvent",
            "com.mathworks.hg.peer.event.ToolbuttonListener",
            "com.mathworks.hg.peer.event.UiMenuEvent",
            "com.mathworks.hg.peer.event.UiMenuListener",
            "com.mathworks.hg.peer.event.UicontrolEvent",
            "com.mathworks.hg.peer.event.UicontrolKeyListener",
            "com.mathworks.hg.peer.event.UicontrolListener",
            "com.mathworks.hg.peer.event.UicontrolUserEvent",
            "com.mathworks.hg.peer.event.UicontrolUserListener",
            "com.mathworks.hg.peer.ui.event.UIKeyListener",
            "com.mathworks.hg.peer.ui.table.event.UITableCellEditListener",
            "com.mathworks.hg.peer.ui.table.event.UITableCellEditValidationListener",
            "com.mathworks.hg.peer.utils.MJMultilineLabel",
            "com.mathworks.hg.peer.utils.MJMultilineText",
            "com.mathworks.hg.peer.utils.MultilineLabel",
            "com.mathworks.hg.peer.utils.UIScrollPane",
            "com.mathworks.jmi.bean.HGpropertyDescriptor",
            "com.mathworks.jmi.bean.ClassFileConstants",
            "com.mathworks.jmi.bean.ListenerClassServer",
            "com.mathworks.jmi.bean.ClassFileEditor",
            "com.mathworks.jmi.bean.BeanUDDListenerAdapter",
            "com.mathworks.jmi.bean.EventServer",
            "com.mathworks.jmi.bean.PropInfo",
            "com.mathworks.jmi.bean.ClassWrapper",
            "com.mathworks.jmi.bean.EventInfo",
            "com.mathworks.jmi.bean.MethodInfo",
            "com.mathworks.jmi.bean.BeanWrapper",
            "com.mathworks.jmi.bean.EventCallback",
            "com.mathworks.jmi.bean.MatlabCallbackInterface",
            "com.mathworks.jmi.bean.EventQueue",
            "com.mathworks.jmi.bean.CallbackData",
            "com.mathworks.jmi.bean.CallbackInfo",
            "com.mathworks.jmi.bean.BeanManager",
            "com.mathworks.jmi.bean.BeanFileData",
            "com.mathworks.jmi.bean.class_file",
            "com.mathworks.jmi.bean.cp_info",
            "com.mathworks.jmi.bean.constant_utf8_info",
            "com.mathworks.jmi.bean.constant_class_info",
            "com.mathworks.jmi.bean.constant_fieldref_info",
            "com.mathworks.jmi.bean.constant_methodref_info",
            "com.mathworks.jmi.bean.constant_interfaceref_info",
            "com.mathworks.jmi.bean.constant_string_info",
            "com.mathworks.jmi.bean.constant_integer_info",
            "com.mathworks.jmi.bean.constant_float_info",
            "com.mathworks.jmi.bean.constant_long_info",
            "com.mathworks.jmi.bean.constant_double_info",
            "com.mathworks.jmi.bean.constant_nameandtype_info",
            "com.mathworks.jmi.bean.attribute_info",
            "com.mathworks.jmi.bean.sourcefile_attribute_info",
            "com.mathworks.jmi.bean.constantvalue_attribute_info",
            "com.mathworks.jmi.bean.code_attribute_info",
            "com.mathworks.jmi.bean.exceptions_attribute_info",
            "com.mathworks.jmi.bean.generic_attribute_info",
            "com.mathworks.jmi.bean.generic_info",
            "com.mathworks.jmi.bean.method_info"
        };

        return names;
    }

    /**
     * Execute the runable on the EDT
     */
    public static void runOnEDT(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            // On the EDT this runs inline right away; on any other thread it is queued and returns
            // without waiting, so the caller cannot rely on it having finished.
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    // R13 compatibility mode flags

    private static int sR13CompatibilityMode = 0;

    // Turn everything on
    public static final int R13MODE_ALL = -1;
    // Turn everything off
    public static final int R13MODE_NONE = 0;
    // Disable HG scrollbars
    public static final int R13MODE_NOSCROLLBARS = 1;
    // Floor fonts
    public static final int R13MODE_FLOORFONTS = 2;
    // Compress top level RI's drawing extent
    public static final int R13MODE_COMPRESSEXTENT = 4;

    /**
     * The value is stored as given, with no masking, and is meant to combine the bit flags above:
     * NOSCROLLBARS | COMPRESSEXTENT gives 5. ALL is -1, which sets every bit, including bits no
     * flag uses yet.
     */
    public static int setR13CompatibilityMode(int newMode) {
        sR13CompatibilityMode = newMode;
        return sR13CompatibilityMode;
    }

    public static int getR13CompatibilityMode() {
        return sR13CompatibilityMode;
    }

}
