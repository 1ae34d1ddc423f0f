package com.mathworks.hg.util;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.mwswing.MacAppearanceUtils;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.PlatformInfo;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class HGUtils {
    /**
     * While true, invokeLater requires the MATLAB thread and batches work in the HG peer queue;
     * while false it posts straight to the event dispatch thread.
     */
    private static boolean sUsingHGPeerQueue = true;
    /**
     * When true, invokeLater sends FigurePeer runnables to invokeLaterToInvokeWait, which throws,
     * so setting this flag makes every later figure call fail.
     */
    private static boolean sMakingFigureCallSynchronous = false;
    /**
     * Created once at class load; every queue, flush and echo call in this class goes through this
     * one instance.
     */
    private static HGPeerQueue sHGPeerQueue = HGPeerQueue.getInstance();

    // R13 compatibility mode flags
    public static final int R13MODE_ALL = -1; // all flags set
    /**
     * Flags are single bits so they can be combined with bitwise OR; for example NOSCROLLBARS |
     * FLOORFONTS is 3, and ALL (-1) has every bit set.
     */
    public static final int R13MODE_NONE = 0; // no flags set
    public static final int R13MODE_NOSCROLLBARS = 1 << 0;
    public static final int R13MODE_FLOORFONTS = 1 << 1;
    public static final int R13MODE_COMPRESSEXTENT = 1 << 2;

    // current compatibility mode
    private static int sR13CompatibilityMode = R13MODE_NONE;

    /**
     * No constructor, it's all static
     */
    private HGUtils()
    {
    }

    /**
     * Queues the runnable as a synchronous event after flushing the HG peer queue.
     * The waitState argument is not used.
     */
    public static void invokeAndWaitWithYield(Runnable r, WaitStatusProvider waitState)
    {
        // Flushes first so that earlier queued peer work runs before the synchronous event.
        invokeAndWaitWithYield(r, waitState, true);
    }

    /**
     * Queues the runnable as a synchronous event, after (optionally) flushing the HG peer queue.
     * The waitState argument is not used.
     */
    public static void invokeAndWaitWithYield(Runnable r, WaitStatusProvider waitState, boolean flush)
    {
        // Flushing before queueing keeps the order: peer updates already queued run before r.
        if (flush) {
            flushHGPeerQueue();
        }

        // The event is queued and nothing here reads waitState, so waiting is left to
        // SynchronousInvokeUtility.
        SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(r));
    }

    /**
     * Queue a runnable to be executed on the java event dispatch thread
     */
    public static void invokeLater(HGPeerRunnable runnable)
    {
        // This test comes before the queue test, so a FigurePeer runnable is routed here whichever
        // queue mode is set.
        if (sMakingFigureCallSynchronous && runnable.getHGPeer() instanceof FigurePeer) {
            invokeLaterToInvokeWait(runnable);
        } else if (sUsingHGPeerQueue) {
            // Queued work must come from the MATLAB thread; adding from the event dispatch thread
            // is treated as a programming error and raises an Error rather than an exception.
            if (SwingUtilities.isEventDispatchThread()) {
                throw new Error("Must call HG invokeLater from MATLAB thread");
            } else {
                sHGPeerQueue.add(runnable);
            }
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    private static void invokeLaterToInvokeWait(HGPeerRunnable runnable) {
        throw new Error("Method deprecated\n");
    }

    /**
     * Flush the HGPeer queue (execute everything in the queue immediately).
     */
    public static void flushHGPeerQueue()
    {
        // Flushing runs queued work on the calling thread's behalf, so the event dispatch thread
        // is refused here, as in invokeLater.
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call flush from MATLAB thread");
        } else {
            sHGPeerQueue.flush();
        }
    }

    public static void setUsingHGPeerQueue(boolean using)
    {
        // Switching modes flushes first so runnables already queued under the old mode still run
        // before the new routing applies; setting the same value again does nothing.
        if (sUsingHGPeerQueue != using) {
            // Flush before the switch, so nothing queued is left behind when the mode changes.
            flushHGPeerQueue();
            sUsingHGPeerQueue = using;
        }
    }

    public static void setMakingFigureCallSynchronous(boolean usingSynchronous)
    {
        if (sMakingFigureCallSynchronous != usingSynchronous) {
            // Same rule as setUsingHGPeerQueue: pending queue work is flushed before the flag
            // changes.
            flushHGPeerQueue();
            sMakingFigureCallSynchronous = usingSynchronous;
        }
    }

    public static boolean isUsingHGPeerQueue()
    {
        return sUsingHGPeerQueue;
    }

    public static void waitForJavaToFinish() {
        throw new Error("Method deprecated\n");
    }

    public static boolean isEchoNeeded()
    {
        // Echo state belongs to the peer queue, which is only driven from the MATLAB thread.
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("This should never be called from anywhere but the MATLAB thread");
        }

        return sHGPeerQueue.isEchoNeeded();
    }

    public static void clearEchoNeeded()
    {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("This should never be called from anywhere but the MATLAB thread");
        }

        sHGPeerQueue.clearEchoNeeded();
    }

    /**
     * private helper class for running getComponentImage on the EDT
     */
    private static abstract class ComponentImageRunnable implements Runnable {
        /**
         * Written on the event dispatch thread and read by the caller after the synchronous event
         * has run; it stays null if the image could not be made.
         */
        private Object fResult = null;

        public void setResult(Object result) { fResult = result; }

        public Object getResult() { return fResult; }
    }

    /**
     * Converts a JComponent (or AbstractUicontrolPeer / IPrintableComponent providing a JComponent)
     * into a BufferedImage containing its current visual representation.  The image is
     * generated using JComponent.print().
     *
     * @param obj can be a JComponent, an AbstractUicontrolPeer or an IPrintableComponent.
     * @return a BufferedImage representing the object, or null if there was a problem creating
     * the image.
     */
    public static Image getComponentImage(Object obj)
    {
        return (Image)getComponentImage(obj, -1, -1, false);
    }

    /**
     * Converts a JComponent (or AbstractUicontrolPeer / IPrintableComponent providing a JComponent)
     * into an array of integers containing its current visual representation (RGB data with no alpha).
     * The image is generated using JComponent.print().
     *
     * @param obj can be a JComponent, an AbstractUicontrolPeer or an IPrintableComponent.
     * @return an int[], or null if there was a problem creating the image.
     */
    public static int[] getComponentImageArray(Object obj)
    {
        return (int [])getComponentImage(obj, -1, -1, true);
    }

    /**
     * Runs getComponentImageEDT on the event dispatch thread and returns its result.
     *
     * @param obj can be a JComponent, an AbstractUicontrolPeer or an IPrintableComponent.
     * @param width  width of the BufferedImage (-1 for the component's width)
     * @param height height of the BufferedImage (-1 for the component's height)
     * @param asRGBData if true RGB data (no alpha) is returned
     * @return a BufferedImage (or int[]) representing the object, or null if there was a problem creating
     * the image.
     */
    private static Object getComponentImage(final Object obj, final int width, final int height, final boolean asRGBData)
    {
        ComponentImageRunnable r = new ComponentImageRunnable() {
            public void run()
            {
                try {
                    // Any exception leaves the result null, which callers take as "no image".
                    setResult(getComponentImageEDT(obj, width, height, asRGBData));
                } catch (Exception e) {
                    // ignored; the result stays null
                }
            }
        };

        // Running inline on the event dispatch thread avoids queueing a synchronous event to the
        // thread that would have to service it.
        if (SwingUtilities.isEventDispatchThread()) {
            r.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(r));
        }

        // Null when the component is missing or unparented, or when painting failed.
        return r.getResult();
    }

    /**
     * Converts a JComponent (or AbstractUicontrolPeer / IPrintableComponent providing a JComponent)
     * into a BufferedImage containing its current visual representation.  The image is
     * generated using JComponent.print().  Must be called on the event dispatch thread.
     *
     * @param obj can be a JComponent, an AbstractUicontrolPeer or an IPrintableComponent.
     * @param width  width of the BufferedImage (-1 for the component's width)
     * @param height height of the BufferedImage (-1 for the component's height)
     * @param asRGBData if true RGB data (no alpha) is returned
     * @return a BufferedImage (or int[]) representing the object, or null if there was a problem creating
     * the image.
     */
    private static Object getComponentImageEDT(Object obj, int width, int height, boolean asRGBData)
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call getComponentImage from the java event thread");
        }

        JComponent comp = null;

        if (obj instanceof JComponent) {
            comp = (JComponent)obj;
        } else if (obj instanceof AbstractUicontrolPeer) {
            comp = ((AbstractUicontrolPeer)obj).getComponentPeer();
        } else if (obj instanceof IPrintableComponent) {
            comp = ((IPrintableComponent)obj).getPrintableComponent();
        }

        // A component without a parent yields null instead of an image.
        if ((null == comp) || (null == comp.getParent())) {
            // there is not much we can do if we have no (or an unparented) component
            // just return
            return null;
        }

        // If either size is -1, both are taken from the component, so a real width paired with -1
        // height is also replaced.
        if ((-1 == width) || (-1 == height)) {
            width = comp.getWidth();
            height = comp.getHeight();
        }

        try {
            // A zero or negative size makes BufferedImage throw; the catch below turns that into
            // null.
            BufferedImage result = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = result.createGraphics();
            // The background is filled first, so areas print() leaves untouched get the component
            // colour instead of transparent pixels.
            g.setColor(comp.getBackground());
            g.fillRect(0,0,width,height);
            // Note: painting can throw exceptions from deep within the Swing code.
            comp.print(g);


            if (!asRGBData) {
                return result;
            } else {
                // Copy into an int[] and strip the alpha byte before returning.
                int[] pixels = result.getRGB(0, 0, width, height, null, 0, width);

                // strip the alpha out
                for (int y = 0 ; y < height ; y++) {
                    for (int x = 0 ; x < width ; x++) {
                        // Clears the top byte of each ARGB pixel; for example 0x80FF0000 becomes
                        // 0x00FF0000, giving plain RGB.
                        pixels[x + y*width] &= 0x00ffffff;
                    }
                }
                
                return pixels;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Interface for classes that report whether a caller should keep waiting.
     */
    public interface WaitStatusProvider
    {
        public boolean keepWaiting();
    }

    /**
     * Runs the Runnable directly when called on the EDT, otherwise
     * queues it on the EDT with SwingUtilities.invokeLater().
     *
     * @param runnable the Runnable that will be run on the EDT.
     */
    public static void runOnEDT(Runnable runnable)
    {
        // On the event dispatch thread the runnable runs at once, before this method returns; from
        // any other thread it runs later and this method returns straight away.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Set the R13 compatibility mode, (set to any of the final int flags defined above)
     * @param flags value of the modes to set
     * @return the new mode value
     */
    public static int setR13CompatibilityMode(int flags) {
        // The value is stored as given and not checked against the defined flags.
        sR13CompatibilityMode = flags;
        return flags;
    }

    /**
     * Get the R13 compatibility mode
     * @return flags
     */
    public static int getR13CompatibilityMode() {
        return sR13CompatibilityMode;
    }   
    
    /**
     * Apply a Mac size variant based on the provided size and cutoff points.
     * Does nothing if the platform is not MacOS.
     */
    public static void applyMacControlSizeVariant(JComponent jComponent, double size, double mini, double small) {
        if (PlatformInfo.isMacintosh()) {
            // Cutoffs are inclusive and tested smallest first; with checkbox cutoffs 12 and 16, a
            // size of 12 gives MINI, 14 gives SMALL and 17 gives REGULAR.
            if (size <= mini) {
                MacAppearanceUtils.SizeVariant.MINI.apply(jComponent);
            } else if (size <= small) {
                MacAppearanceUtils.SizeVariant.SMALL.apply(jComponent);
            } else {
                MacAppearanceUtils.SizeVariant.REGULAR.apply(jComponent);
            }
        }
    }

    /**
     * Apply a Mac size variant to a checkbox-style component, based on the provided
     * size.  This method checks the platform and does nothing if the platform is not MacOS.
     */
    public static void applyMacCheckboxSizeVariant(JComponent checkBox, double size) {
        applyMacControlSizeVariant(checkBox, size, 12, 16);
    }

    /**
     * Apply a Mac size variant to a radiobutton-style component, based on the provided
     * size.  This method checks the platform and does nothing if the platform is not MacOS.
     */
    public static void applyMacRadioSizeVariant(JComponent checkBox, double size) {
        applyMacControlSizeVariant(checkBox, size, 10, 14);
    }

    /**
     * Returns a new array on each call, so callers may change it without touching later results.
     */
    public static String[] getClassNames() {
        final String[] result = {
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
            //class files.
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
        
        return result;
    }

} // HGUtils
