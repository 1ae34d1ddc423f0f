/*
 * Static helpers for the figure peer layer, most of them sharing static state in this class.
 * HGPeerRunnable work goes either to the HGPeerQueue singleton or to the Swing event queue, chosen
 * by a static flag; the flag is switched only through setUsingHGPeerQueue, which flushes the queue
 * first. Flushing and echo-flag calls go to that queue and assert they are off the event dispatch
 * thread. Component images are always built on the event dispatch thread: other threads hand the
 * work over through SynchronousInvokeUtility and then read the result from a holder object.
 * Compatibility-mode bit flags, Mac control size variants and a fixed class-name list round out
 * the class.
 */
package com.mathworks.hg.util;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.mwswing.FontUtils;
import com.mathworks.mwswing.MacAppearanceUtils;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.PlatformInfo;

import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class HGUtils {

    /**
     * Starts true, so by default work goes to HGPeerQueue; invokeLater reads it on every call.
     */
    private static boolean sUsingHGPeerQueue = true;

    /**
     * In a headless environment this is always false, whatever the flag says.
     */
    public static boolean showFigureWindows() {
        return sShowFigureWindows && !GraphicsEnvironment.isHeadless();
    }

    /**
     * Stores the flag without checking for headless mode, because showFigureWindows applies that
     * check on every read.
     */
    protected static void setShowFigureWindows(boolean showWindows) {
        sShowFigureWindows = showWindows;
    }

    /**
     * Defaults to true, so windows are shown unless a caller turns them off or the environment is
     * headless.
     */
    private static boolean sShowFigureWindows = true;

    private HGUtils() {
    } // only static methods

    /**
     * Invoke the HGPeerRunnable on the appropriate thread/queue
     *
     * @param r Runnable to invoke later
     */
    public static void invokeLater(HGPeerRunnable r) {
        // In queue mode the caller must be off the event dispatch thread; in Swing mode the
        // runnable is posted to the event queue from any thread with no such check.
        if (sUsingHGPeerQueue) {
            assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
            HGPeerQueue.getInstance().add(r);
        } else {
            SwingUtilities.invokeLater(r);
        }
    }

    /**
     * Waits until the HGPeerQueue is empty
     *
     */
    public static void flushHGPeerQueue() {
        // Same as the one-argument form with checkCancel set to false.
        flushHGPeerQueue(false);
    }

    /**
     * Waits until the HGPeerQueue is empty
     *
     * @param checkCancel Flag passed on to the HGPeerQueue flush
     */
    public static void flushHGPeerQueue(boolean checkCancel) {
        // The thread rule is only enforced when assertions are enabled; the flush itself is done
        // by HGPeerQueue.
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
        HGPeerQueue.getInstance().flush(checkCancel);
    }

    /**
     * Toggle the use of the hgPeerQueue.
     *
     * @param newValue True if should use the hgPeerQueue.
     */
    public static void setUsingHGPeerQueue(boolean newValue) {
        // Acts only on a real change, and flushes before the flag flips, so work already added to
        // HGPeerQueue under the old mode is handled before later calls are routed the new way.
        if (sUsingHGPeerQueue != newValue) {
            flushHGPeerQueue(false);
            sUsingHGPeerQueue = newValue;
        }
    }

    /**
     * Check if a echo call should be done.
     * @return true if an echo call is needed
     */
    public static boolean isEchoNeeded() {
        // Reads the echo flag kept by the HGPeerQueue singleton; clearEchoNeeded resets it through
        // the same instance.
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
        return HGPeerQueue.getInstance().isEchoNeeded();
    }

    /**
     * Helper method to clear the echo flag.
     */
    public static void clearEchoNeeded() {
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread";
        HGPeerQueue.getInstance().clearEchoNeeded();
    }

    /**
     * Returns an image of a Component.
     *
     * @param obj Component to create image from.
     * @return BufferedImage of Component or null if one cannot be created.
     */
    public static Image getComponentImage(Object obj) {
        // Passing -1 for both sizes makes the EDT worker use the component's current width and
        // height, and false returns the BufferedImage itself.
        return (Image) getComponentImage(obj, -1, -1, false);
    }

    /**
     * Returns an image of a Component encoded as an array of integers.
     *
     * @param obj Component to create image from.
     * @return array of integers of the Component or null if one cannot be created.
     */
    public static int[] getComponentImageArray(Object obj) {
        // Same sizing as getComponentImage, but true makes the worker return the pixels as an int
        // array with the alpha byte cleared.
        return (int[]) getComponentImage(obj, -1, -1, true);
    }

    /**
     * Holder that carries the worker's return value from whichever thread ran it back to the
     * caller of getComponentImage.
     */
    private static abstract class ComponentImageRunnable implements Runnable {
        /**
         * Stays null unless the worker finishes without an exception.
         */
        private Object fResult = null;

        public void setResult(Object res) {
            fResult = res;
        }

        public Object getResult() {
            return fResult;
        }
    }

    /**
     * Returns an image of a Component.
     * 
     * @param obj Component to create image from.
     * @param width Width of the resulting image
     * @param height Height of the resulting image
     * @param returnArray Return the data as an array of integers.
     * @return BufferedImage of Component or null if one cannot be created.
     */
    private static Object getComponentImage(final Object obj, final int width,
            final int height, final boolean returnArray) {

        // Any Exception thrown while imaging is swallowed here, so the caller sees null instead of
        // an error.
        ComponentImageRunnable imageRunnable = new ComponentImageRunnable() {
            @Override
            public void run() {
                try {
                    setResult(getComponentImageEDT(obj, width, height,
                            returnArray));
                } catch (Exception e) {
                }
            }
        };

        // On the event dispatch thread the worker runs inline; from any other thread it is handed
        // to SynchronousInvokeUtility, and the result is read as soon as that call returns.
        if (SwingUtilities.isEventDispatchThread()) {
            imageRunnable.run();
        } else {
            SynchronousInvokeUtility.SynchronousEventAdapter s = new SynchronousInvokeUtility.SynchronousEventAdapter(
                    imageRunnable);
            SynchronousInvokeUtility.queueSynchronousEvent(s);
        }

        return imageRunnable.getResult();
    }

    /**
     * <p>
     * Implementation of getComponentImage method on the EDT.
     * </p>
     * <p>
     * <b>Note:</b> Do NOT call this method directly!
     * </p>
     * <p>
     * Call {@link #getComponentImage(Object)} instead.
     * </p>
     */
    private static Object getComponentImageEDT(Object obj, int width,
            int height, boolean returnArray) {

        // Swing components must be painted on the event dispatch thread, which getComponentImage
        // arranges before calling here.
        assert EventQueue.isDispatchThread() : "Must call getComponentImage from the java event thread";

        // The component is resolved in this order: a JComponent is used as is, a uicontrol peer
        // gives its component peer, and a printable component gives its printable component; any
        // other object leaves it null.
        JComponent component = null;
        if (obj instanceof JComponent) {
            component = (JComponent) obj;
        } else if (obj instanceof AbstractUicontrolPeer) {
            component = ((AbstractUicontrolPeer) obj).getComponentPeer();
        } else if (obj instanceof IPrintableComponent) {
            component = ((IPrintableComponent) obj).getPrintableComponent();
        }

        // A null component, or one with no parent, gives null without painting anything.
        if (null != component && null != component.getParent()) {
            // If either size is -1, both are replaced; for example width 200 with height -1
            // becomes the component's own width and height.
            if (-1 == width || -1 == height) {
                width = component.getWidth();
                height = component.getHeight();
            }
            // A zero or negative size makes the BufferedImage constructor throw
            // IllegalArgumentException; the catch below turns that into a null result, so a 0 by 0
            // component gives null.
            try {
                BufferedImage img = new BufferedImage(width, height,
                        BufferedImage.TYPE_INT_ARGB);

                // Paint the component behind the uicontrol. This prevents the image from having alpha values
                Graphics2D g2d = img.createGraphics();
                // The whole width by height area is filled with the component's background before
                // print runs, so pixels the component leaves unpainted take that colour.
                g2d.setColor(component.getBackground());
                g2d.fillRect(0, 0, width, height);
                component.print(g2d);

                if (!returnArray) {
                    return img;
                } else {
                    // Setup array of data
                    int[] data = img.getRGB(0, 0, width, height, null, 0, width);

                    // Remove the alpha channel
                    for (int j = 0; j < height; ++j) {
                        // The array is row-major with stride width, so pixel (i, j) sits at i + j
                        // * width. Masking keeps only the RGB bytes, for example 0xFF336699
                        // becomes 0x00336699.
                        for (int i = 0; i < width; ++i) {
                            // Make sure alpha is cleared
                            data[i + j * width] = data[i + j * width] & 0x00FFFFFF;
                        }
                    }
                    // The array holds width * height entries, one per pixel.
                    return data;
                }
            } catch (Exception e) {
            }
        }
        return null;
    }

    /**
     * Initialize the font names in com.mathworks.mwswing.FontUtils.
     */
    static {
        // Runs once, when the class is first initialized; the returned names are not used here.
        FontUtils.getFontNames();
    }

    /**
     * Compatibility mode flags.
     */
    public static final int R13MODE_ALL = -1;
    /**
     * The flags are single bits meant to be combined with OR, for example NOSCROLLBARS |
     * FLOORFONTS gives 0x03, while ALL is -1 and so sets every bit.
     */
    public static final int R13MODE_NONE = 0;
    public static final int R13MODE_NOSCROLLBARS = 0x01;
    public static final int R13MODE_FLOORFONTS = 0x02;
    public static final int R13MODE_COMPRESSEXTENT = 0x04;
    /**
     * Defaults to R13MODE_NONE; the setter stores any int without masking it to the known bits.
     */
    private static int sR13CompatibilityMode = 0x00;

    public static int setR13CompatibilityMode(int mode) {
        // Returns the value it was given, not the previous mode.
        sR13CompatibilityMode = mode;
        return mode;
    }

    public static int getR13CompatibilityMode() {
        return sR13CompatibilityMode;
    }

    public static void applyMacControlSizeVariant(JComponent c, double sz,
            double miniThresh, double smallThresh) {
        // Does nothing on other platforms. Both thresholds are inclusive: sz at or below
        // miniThresh picks MINI, at or below smallThresh picks SMALL, and anything larger picks
        // REGULAR.
        if (PlatformInfo.isMacintosh()) {
            if (sz <= miniThresh)
                MacAppearanceUtils.SizeVariant.MINI.apply(c);
            else if (sz <= smallThresh)
                MacAppearanceUtils.SizeVariant.SMALL.apply(c);
            else
                MacAppearanceUtils.SizeVariant.REGULAR.apply(c);
        }
    }

    public static void applyMacCheckboxSizeVariant(JComponent cb, double sz) {
        // With thresholds 12 and 16, size 12 gives MINI, 14 and 16 give SMALL, and 17 gives
        // REGULAR.
        applyMacControlSizeVariant(cb, sz, 12, 16);
    }

    public static void applyMacRadioSizeVariant(JComponent rb, double sz) {
        // With thresholds 10 and 14, size 10 gives MINI, 12 gives SMALL, and 15 gives REGULAR.
        applyMacControlSizeVariant(rb, sz, 10, 14);
    }

    /**
     * Returns a fixed list of class names.
     * 
     * @return class names
     */
    public static String[] getClassNames() {
        // A new array is built on every call, so a caller that changes its copy does not affect
        // other callers.
        return new String[] { 
                "com.mathworks.hg.peer.ActiveXCanvas",
                "com.mathworks.hg.peer.AxisCanvas",
                "com.mathworks.hg.peer.AxisComponent",
                "com.mathworks.hg.peer.AxisPanel", "com.mathworks.hg.peer.CallbackTrigger",
                "com.mathworks.hg.peer.CheckboxPeer", "com.mathworks.hg.peer.ComboboxPeer",
                "com.mathworks.hg.peer.ContextMenuPeer", "com.mathworks.hg.peer.Echo",
                "com.mathworks.hg.peer.EchoBeanInfo", "com.mathworks.hg.peer.EchoEvent",
                "com.mathworks.hg.peer.EchoListener", "com.mathworks.hg.peer.EditTextPeer",
                "com.mathworks.hg.peer.FigureAxisComponentProxy",
                "com.mathworks.hg.peer.FigureChild", "com.mathworks.hg.peer.FigureClientProxy",
                "com.mathworks.hg.peer.FigureComponentContainer", "com.mathworks.hg.peer.FigureEvent",
                "com.mathworks.hg.peer.FigureFocusTraversalPolicyFactory",
                "com.mathworks.hg.peer.FigureFrameProxy", "com.mathworks.hg.peer.FigureFrameProxyBase",
                "com.mathworks.hg.peer.FigureFrameProxyBaseAdapter",
                "com.mathworks.hg.peer.FigureJavaComponentListener", "com.mathworks.hg.peer.FigureListener",
                "com.mathworks.hg.peer.FigurePanel", "com.mathworks.hg.peer.FigurePeer",
                "com.mathworks.hg.peer.FigurePeerAcceleratorKeyEvent",
                "com.mathworks.hg.peer.FigurePeerAcceleratorKeyListener",
                "com.mathworks.hg.peer.FigurePeerBeanInfo",
                "com.mathworks.hg.peer.FigurePeerButtonMotionListener",
                "com.mathworks.hg.peer.FigurePeerComponentEvent",
                "com.mathworks.hg.peer.FigurePeerComponentListener",
                "com.mathworks.hg.peer.FigurePeerFocusEvent", "com.mathworks.hg.peer.FigurePeerFocusListener",
                "com.mathworks.hg.peer.FigurePeerKeyEvent", "com.mathworks.hg.peer.FigurePeerKeyListener",
                "com.mathworks.hg.peer.FigurePeerMouseEvent", "com.mathworks.hg.peer.FigurePeerMouseListener",
                "com.mathworks.hg.peer.FigurePeerPaintEvent", "com.mathworks.hg.peer.FigurePeerPaintListener",
                "com.mathworks.hg.peer.FigurePeerWindowEvent", "com.mathworks.hg.peer.FigurePeerWindowListener",
                "com.mathworks.hg.peer.FigurePeerWindowStyleEvent",
                "com.mathworks.hg.peer.FigurePeerWindowStyleListener",
                "com.mathworks.hg.peer.FramePeer", "com.mathworks.hg.peer.JOGLInitializer",
                "com.mathworks.hg.peer.JavaSceneServerPeer", "com.mathworks.hg.peer.LabelPeer",
                "com.mathworks.hg.peer.ListboxPeer", "com.mathworks.hg.peer.MenuPeer",
                "com.mathworks.hg.peer.PopupMenuHideHelper", "com.mathworks.hg.peer.PushButtonPeer",
                "com.mathworks.hg.peer.RadioButtonPeer", "com.mathworks.hg.peer.SliderPeer",
                "com.mathworks.hg.peer.TextObjectEdit", "com.mathworks.hg.peer.ToggleButtonPeer",
                "com.mathworks.hg.peer.ToolPushButtonPeer", "com.mathworks.hg.peer.ToolToggleButtonPeer",
                "com.mathworks.hg.peer.ToolbarPeer", "com.mathworks.hg.peer.UIPanel",
                "com.mathworks.hg.peer.UITabGroupPeer", "com.mathworks.hg.peer.UITreeNode",
                "com.mathworks.hg.peer.UITreePeer", "com.mathworks.hg.peer.UITreePeerBeanInfo",
                "com.mathworks.hg.peer.UITreePeerRenderer", "com.mathworks.hg.peer.UicontrolBuilder",
                "com.mathworks.hg.peer.UitablePeer", "com.mathworks.hg.peer.UitablePeerBeanInfo",
                "com.mathworks.hg.peer.UnitPos", "com.mathworks.hg.peer.WindowRectHandler",
                "com.mathworks.hg.peer.WindowsTextMetric", "com.mathworks.hg.peer.event.DataChangedEvent",
                "com.mathworks.hg.peer.event.DataChangedListener", "com.mathworks.hg.peer.event.NodeDroppedEvent",
                "com.mathworks.hg.peer.event.NodeDroppedListener",
                "com.mathworks.hg.peer.event.NodeExpandedEvent",
                "com.mathworks.hg.peer.event.NodeExpandedListener",
                "com.mathworks.hg.peer.event.NodeSelectedEvent",
                "com.mathworks.hg.peer.event.NodeSelectedListener",
                "com.mathworks.hg.peer.event.ToolbuttonEvent", "com.mathworks.hg.peer.event.ToolbuttonListener",
                "com.mathworks.hg.peer.event.UiMenuEvent", "com.mathworks.hg.peer.event.UiMenuListener",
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
                "com.mathworks.hg.peer.utils.UIScrollPane", "com.mathworks.jmi.bean.HGpropertyDescriptor",
                "com.mathworks.jmi.bean.ClassFileConstants", "com.mathworks.jmi.bean.ListenerClassServer",
                "com.mathworks.jmi.bean.ClassFileEditor", "com.mathworks.jmi.bean.BeanUDDListenerAdapter",
                "com.mathworks.jmi.bean.EventServer", "com.mathworks.jmi.bean.PropInfo",
                "com.mathworks.jmi.bean.ClassWrapper", "com.mathworks.jmi.bean.EventInfo",
                "com.mathworks.jmi.bean.MethodInfo", "com.mathworks.jmi.bean.BeanWrapper",
                "com.mathworks.jmi.bean.EventCallback", "com.mathworks.jmi.bean.MatlabCallbackInterface",
                "com.mathworks.jmi.bean.EventQueue", "com.mathworks.jmi.bean.CallbackData",
                "com.mathworks.jmi.bean.CallbackInfo", "com.mathworks.jmi.bean.BeanManager",
                "com.mathworks.jmi.bean.BeanFileData", "com.mathworks.jmi.bean.class_file",
                "com.mathworks.jmi.bean.cp_info", "com.mathworks.jmi.bean.constant_utf8_info",
                "com.mathworks.jmi.bean.constant_class_info", "com.mathworks.jmi.bean.constant_fieldref_info",
                "com.mathworks.jmi.bean.constant_methodref_info",
                "com.mathworks.jmi.bean.constant_interfaceref_info",
                "com.mathworks.jmi.bean.constant_string_info",
                "com.mathworks.jmi.bean.constant_integer_info",
                "com.mathworks.jmi.bean.constant_float_info", "com.mathworks.jmi.bean.constant_long_info",
                "com.mathworks.jmi.bean.constant_double_info",
                "com.mathworks.jmi.bean.constant_nameandtype_info", "com.mathworks.jmi.bean.attribute_info",
                "com.mathworks.jmi.bean.sourcefile_attribute_info",
                "com.mathworks.jmi.bean.constantvalue_attribute_info",
                "com.mathworks.jmi.bean.code_attribute_info",
                "com.mathworks.jmi.bean.exceptions_attribute_info",
                "com.mathworks.jmi.bean.generic_attribute_info", "com.mathworks.jmi.bean.generic_info",
                "com.mathworks.jmi.bean.method_info", "com.mathworks.mwswing.FontUtils" };
    }
}
