package com.mathworks.hg.util;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.mwswing.MacAppearanceUtils;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.PlatformInfo;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Miscellaneous utility methods for use in HG.
 */
public class HGUtils {
    /**
     * When true, invokeLater routes through HGPeerQueue; otherwise it goes straight to the Swing
     * event queue.
     */
    private static boolean sUsingHGPeerQueue = true;

    private HGUtils() {
        // do nothing;
    }

    /**
     * Add the given runnable object to the HG peer queue, or to the Swing
     * event queue when the HG peer queue is not in use.
     */
    public static void invokeLater(final HGPeerRunnable runnable) {
        if (sUsingHGPeerQueue) {
            // HGPeerQueue must be fed from a thread other than the event dispatch thread.
            assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
            HGPeerQueue.getInstance().add(runnable);
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    /**
     * Block until the JVM Event Dispatch Thread has executed all HGRunnables
     * present in the this queue. Equivalent to:
     * <pre>
     *              HGUtils.flushHGPeerQueue(false);
     * </pre>
     */
    public static void flushHGPeerQueue() {
        HGUtils.flushHGPeerQueue(false);
    }

    /**
     * Block until the JVM Event Dispatch Thread has executed all HGRunnables
     * present in the this queue.
     * 
     * @param throwException
     *            if a HGRunnable's {@link HGPeerRunnable#run()} has thrown an
     *            exception then this exception will be thrown
     */
    public static void flushHGPeerQueue(boolean throwException) {
        // Flushing waits for the event dispatch thread, so calling it from that thread is ruled
        // out by this assertion.
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
        HGPeerQueue.getInstance().flush(throwException);
    }

    /**
     * Selects whether {@link #invokeLater(HGPeerRunnable)} uses the HG peer
     * queue or SwingUtilities.invokeLater.
     * 
     * NB Changing value of this flag will flush the hg peer queue
     * 
     * @see HGPeerQueue
     */
    public static void setUsingHGPeerQueue(boolean setting) {
        if (sUsingHGPeerQueue != setting) {
            // The queue is flushed before the switch so runnables already queued still run before
            // any that follow the new routing.
            HGUtils.flushHGPeerQueue(false);
            sUsingHGPeerQueue = setting;
        }
    }

    /**
     * Return <code>true</code> if any MATLAB code should be echoed back to the
     * client
     */
    public static boolean isEchoNeeded() {
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
        return HGPeerQueue.getInstance().isEchoNeeded();
    }

    /**
     * Reset any flags indicating whether or not echoes of MATLAB code need to be
     * sent back to the client
     */
    public static void clearEchoNeeded() {
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
        HGPeerQueue.getInstance().clearEchoNeeded();
    }

    /**
     * Returns an Image of the provided Swing component, created in the JVMs
     * EDT. This is not an image of the actual JVM on screen, avoiding issues
     * with transparent windows, and non-rectangular windows. The image can
     * also be obtained as an integer array using
     * {@link #getComponentImageArray(Object)}.
     * 
     * @param object
     *            Currently accepted objects are: AbstractUicontrolPeer,
     *            JComponent, and IPrintableComponent.
     * @return The Image, or null if no image could be created.
     */
    public static Image getComponentImage(Object object) {
        // Passing -1 for both sizes makes the EDT code use the component's current width and
        // height.
        return(Image) getComponentImage(object, -1, -1, false);
    }

    /**
     * Returns an array of integers for the provided Swing component, created in
     * the JVMs EDT. This is not an image of the actual JVM on screen, avoiding
     * issues with transparent windows, and non-rectangular windows. The alpha
     * channel is stripped from each pixel of the returned array.
     * 
     * @param object
     *            See: {@link #getComponentImage(Object)}
     * @return An array of integers, or null if no image could be created.
     */
    public static int[] getComponentImageArray(Object object) {
        return(int[]) getComponentImage(object, -1, -1, true);
    }

    private static Object getComponentImage(final Object obj, final int width, final int height, final boolean returnIntArray) {

        ComponentImageRunnable runnable = new ComponentImageRunnable() {
            public void run() {
                try {
                    setResult(getComponentImageEDT(obj, width, height, returnIntArray));
                } catch(Exception ex) {
                    // Oh well, result will be null.
                }
            }
        };

        // On the event dispatch thread the runnable runs directly; elsewhere it is queued
        // synchronously so getResult is read only after it finishes.
        if(SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(
                    runnable));
        }
        // Null when the object is of an unaccepted type, has no parent, or painting threw.
        return runnable.getResult();
    }

    private static Object getComponentImageEDT(Object obj, int width, int height, boolean returnIntArray) {
        assert EventQueue.isDispatchThread() : "Must call getComponentImage from the java event thread";

        JComponent component = null;
        if(obj instanceof JComponent) {
            component = (JComponent) obj;
        } else if(obj instanceof AbstractUicontrolPeer) {
            component = ((AbstractUicontrolPeer) obj).getComponentPeer();
        } else if(obj instanceof IPrintableComponent) {
            component = ((IPrintableComponent) obj).getPrintableComponent();
        }
        // A component with no parent yields no image and the method returns null.
        if(null != component && null != component.getParent()) {
            // Either size being -1 is enough to replace both with the component's current size.
            if(-1 == width || -1 == height) {
                // Default to the component's current size
                width = component.getWidth();
                height = component.getHeight();
            }

            try {
                // A zero or negative size makes the BufferedImage constructor throw, which the
                // catch below turns into a null result.
                BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                Graphics2D graphics = image.createGraphics();
                // Filling with the background first gives pixels the component leaves unpainted
                // its background color rather than transparent black.
                graphics.setColor(component.getBackground());
                graphics.fillRect(0, 0, width, height);
                component.print(graphics);
                if(!returnIntArray) {
                    return image;
                }

                // getRGB returns pixels row by row with a stride of width, so pixel (xx, yy) sits
                // at index xx + yy * width.
                int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
                for(int yy = 0; yy < height; yy++) {
                    for(int xx = 0; xx < width; xx++) {
                        // Keeps only the low 24 RGB bits; 0x80FF0000 becomes 0x00FF0000.
                        pixels[xx + yy * width] &= 0xFFFFFF; // Strip the alpha
                    }
                }
                return pixels;
            } catch(Exception ex) {
                // no image could be created; fall through and return null
            }
        }
        return null;
    }

    /**
     * Carries the result out of run(); it stays null if run() fails or is never called.
     */
    private static abstract class ComponentImageRunnable implements Runnable {
        private Object fResult = null;

        public void setResult(Object result) {
            fResult = result;
        } // setResult(Object)

        public Object getResult() {
            return fResult;
        } // getResult()
    } // class ComponentImageRunnable

    /**
     * Every bit set, so this value contains all the flags below.
     */
    public static final int R13MODE_ALL = -1;

    /**
     * The mode values below are single bits, 1, 2 and 4, so they can be combined with bitwise OR.
     */
    public static final int R13MODE_NONE = 0;

    public static final int R13MODE_NOSCROLLBARS = 1;

    public static final int R13MODE_FLOORFONTS = 2;

    public static final int R13MODE_COMPRESSEXTENT = 4;

    private static int sR13CompatibilityMode = R13MODE_NONE;

    /**
     * Stores the mode as given without checking it against the flags, and returns the stored
     * value.
     */
    public static int setR13CompatibilityMode(int mode) {
        sR13CompatibilityMode = mode;
        return sR13CompatibilityMode;
    }

    public static int getR13CompatibilityMode() {
        return sR13CompatibilityMode;
    }

    /**
     * Apply the appropriate {@link MacAppearanceUtils.SizeVariant} to components
     * based on the size of the component.
     * 
     * @param component
     *            The component to set the size variant on.
     * @param size
     *            The desired size for the component.
     * @param miniThreshold
     *            The threshold to determine if the mini variant should be set.
     * @param smallThreshold
     *            The threshold to determine if the small variant should be set
     *            (if it is not mini).
     */
    public static void applyMacControlSizeVariant(JComponent component, double size, double miniThreshold, double smallThreshold) {
        if (PlatformInfo.isMacintosh()) {
            // Comparisons are inclusive, so a size exactly at a threshold takes the smaller
            // variant; nothing is applied on other platforms.
            if(size <= miniThreshold) {
                MacAppearanceUtils.SizeVariant.MINI.apply(component);
            } else if(size <= smallThreshold) {
                MacAppearanceUtils.SizeVariant.SMALL.apply(component);
            } else {
                MacAppearanceUtils.SizeVariant.REGULAR.apply(component);
            }
        }
    }

    /**
     * Automatically sets the appropriate {@link MacAppearanceUtils.SizeVariant}
     * on Mac for checkboxes based on their size.
     * 
     * If height is > 16, use REGULAR size; height above 12 up to 16,
     * use SMALL, up to 12 use MINI size.
     * 
     * @param component
     *            The JCheckbox component
     * @param height
     *            The desired height
     */
    public static void applyMacCheckboxSizeVariant(JComponent component, double height) {
        // Heights up to 12 get MINI, above 12 up to 16 get SMALL, and above 16 get REGULAR.
        applyMacControlSizeVariant(component, height, 12, 16);
    }

    /**
     * Automatically sets the appropriate {@link MacAppearanceUtils.SizeVariant}
     * on Mac for JRadioButtons based on their size.
     * 
     * If height is > 14, use REGULAR size; height above 10 up to 14,
     * use SMALL, up to 10 use MINI size.
     * 
     * @param component
     *            The JRadioButton component
     * @param height
     *            The desired height
     */
    public static void applyMacRadioSizeVariant(JComponent component, double height) {
        // Heights up to 10 get MINI, above 10 up to 14 get SMALL, and above 14 get REGULAR.
        applyMacControlSizeVariant(component, height, 10, 14);
    }

    /**
     * @return a list of fully qualified class names.
     */
    public static String[] getClassNames() {
        // A new array is built on every call, so callers may change it without affecting later
        // calls.
        return new String[] { "com.mathworks.hg.peer.ActiveXCanvas",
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
		        "com.mathworks.jmi.bean.method_info"};
    }
}
