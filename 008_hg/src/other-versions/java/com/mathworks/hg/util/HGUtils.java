package com.mathworks.hg.util;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.IPrintableComponent;
import com.mathworks.mwswing.FontUtils;
import com.mathworks.mwswing.MacAppearanceUtils;
import com.mathworks.mwswing.SynchronousInvokeUtility;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The HGUtils class contains various general utility functions used by
 * the HG Java code.
 */
public class HGUtils {

    /**
     * The peer queue is the default; setUsingHGPeerQueue switches to the Swing event queue.
     */
    private static boolean sUsingHGPeerQueue = true;
    private static boolean sShowFigureWindows = true;

    public static boolean showFigureWindows() {
        // Always false when headless, whatever was set.
        return sShowFigureWindows && !GraphicsEnvironment.isHeadless();
    }

    /**
     * Changes only the stored flag; headless mode still forces showFigureWindows to false.
     */
    protected static void setShowFigureWindows(final boolean showFigureWindows) {
        sShowFigureWindows = showFigureWindows;
    }

    /**
     * Only static members, so no instances are needed.
     */
    private HGUtils() {
        // Not meant to be constructed publicly.
    }

    /**
     * Invokes run() on the specified HGPeerRunnable. This method may use either
     * a separate HGPeerQueue thread or the java EventQueue thread depending on
     * the setUsingHGPeerQueue() setting.
     * If the Swing Event Dispatch Thread should be used, use SwingUtilities.invokeLater() instead.
     * 
     * @param hgpr the runnable to schedule
     * @see HGPeerQueue, setUsingHGPeerQueue()
     */
    public static void invokeLater(final HGPeerRunnable hgpr) {
        if (sUsingHGPeerQueue) {
            // Only checked when assertions are enabled; runnables added from the EDT would
            // otherwise wait on a queue meant to be fed from other threads.
            assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread"; //$NON-NLS-1$
            HGPeerQueue.getInstance().add(hgpr);
        } else {
            SwingUtilities.invokeLater(hgpr);
        }
    }

    /**
     * Same as flushHGPeerQueue(false).
     * 
     * @see flushHGPeerQueue(boolean)
     */
    public static void flushHGPeerQueue() {
        // Does not pass a request to wait for the flushed runnables.
        flushHGPeerQueue(false);
    }

    /**
     * Signals the HGPeerQueue to run any HGPeerRunnable's previously added to
     * the queue via invokeLater.
     * 
     * @see HGPeerQueue, invokeLater, setUsingHGPeerQueue()
     */
    public static void flushHGPeerQueue(boolean wait) {
        // wait is passed through unchanged; the same no-EDT rule applies as in invokeLater.
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread"; //$NON-NLS-1$
        HGPeerQueue.getInstance().flush(wait);
    }

    /**
     * Sets whether HGUtils.invokeLater() schedules on the HGPeerQueue instead of
     * the EventQueue. The default is to use the HGPeerQueue. The queue is flushed
     * when the setting changes.
     * @see EventQueue, SwingUtilities.invokeLater
     */
    public static void setUsingHGPeerQueue(boolean usingPeerQueue) {
        // Only a real change flushes. The flush happens before the switch so runnables already on
        // the peer queue run before new ones go to the other queue.
        if (sUsingHGPeerQueue != usingPeerQueue) {
            flushHGPeerQueue(false);
            sUsingHGPeerQueue = usingPeerQueue;
        }
    }

    /**
     * Indicates if any event thread 'echos' are outstanding as indicated by
     * HGPeerQueue. This method must not be called from the Event Dispatch Thread.
     * 
     * @see HGPeerQueue
     */
    public static boolean isEchoNeeded() {
        // Only checked with assertions enabled; the peer queue decides the answer.
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread"; //$NON-NLS-1$
        return HGPeerQueue.getInstance().isEchoNeeded();
    }

    /**
     * Reset the event thread echo flag as indicated by HGPeerQueue. This method
     * must not be called from the Event Dispatch Thread.
     * 
     * @see HGPeerQueue
     */
    public static void clearEchoNeeded() {
        // Clears the flag kept by the peer queue; the same thread rule as isEchoNeeded applies.
        assert !EventQueue.isDispatchThread() : "Must call not call this from EventDispatch thread"; //$NON-NLS-1$
        HGPeerQueue.getInstance().clearEchoNeeded();
    }

    /**
     * Gets a component image from the java event thread.
     * 
     * @see getComponentImage(Object, int, int, boolean)
     * @param objectWithComponent the object being queried
     */
    public static Image getComponentImage(Object objectWithComponent) {
        // -1 for both sizes means use the component's current size; null is returned when no image
        // could be made.
        return (Image) getComponentImage(objectWithComponent, -1, -1, false);
    }

    /**
     * Gets a component image from the java event thread.
     * 
     * @see getComponentImage(Object, int, int, boolean)
     * @param objectWithComponent the object being queried
     */
    public static int[] getComponentImageArray(Object objectWithComponent) {
        // Each element is 0x00RRGGBB with the alpha byte cleared; null is returned on failure.
        return (int[]) getComponentImage(objectWithComponent, -1, -1, true);
    }

    /**
     * Gets the image associated with the specified object using the Java Event
     * Thread.
     * 
     * This method may return null if there is no image associated with the
     * object or if retrieving the image fails.
     * 
     * @param objectWithComponent is the java object whose image is being
     *            requested
     * @param width is the width (in pixels) of the desired image (-1 defaults
     *            to the size)
     * @param height is the height (in pixels) of the desired image (-1 defaults
     *            to the size)
     * @param asArray is a flag indicating whether the output image is an array
     *            versus an Image object.
     * 
     * @return the Image associated with the specified object
     */
    private static Object getComponentImage(final Object objectWithComponent, final int width, final int height, final boolean asArray) {
        // The result goes through a field so the runnable can hand it back; any exception is
        // swallowed and leaves the result null.
        ComponentImageRunnable cir = new ComponentImageRunnable() {
            @Override
            public void run() {
                try {
                    setResult(getComponentImageEDT(objectWithComponent, width, height, asArray));
                } catch (Exception e) {
                    // Caught so that any problems encountered getting the image returns null instead of throwing an error.
                }
            }
        };

        // On the EDT the runnable is run directly, because queuing it and waiting would block the
        // thread that must run it.
        if (SwingUtilities.isEventDispatchThread()) {
            cir.run();
        } else {
            // getResult is read right after queuing, so a result is seen only if the event has run
            // by then; otherwise null is returned.
            SynchronousInvokeUtility.SynchronousEventAdapter event = new SynchronousInvokeUtility.SynchronousEventAdapter(cir);
            SynchronousInvokeUtility.queueSynchronousEvent(event);
        }
        return cir.getResult();
    }

    /**
     * Gets a component image from the java event thread.
     * This should be used for swing components only.
     * 
     * @see getComponentImage(Object, int, int, boolean)
     * @param objectWithComponent the object being queried
     * @param width the requested width of image
     * @param height the requested height of image
     * @param asArray whether to return an RGB int array instead of the image
     */
    private static Object getComponentImageEDT(final Object objectWithComponent, int width, int height, final boolean asArray) {
        // Swing painting below must happen on the event thread.
        assert (EventQueue.isDispatchThread()) : "Must call getComponentImage from the java event thread"; //$NON-NLS-1$
        // Use a JComponent directly maintained in the object.
        JComponent comp = null;
        // A JComponent is used as is; peers and printable objects supply their component. Any
        // other type, or a null component, returns null.
        if (objectWithComponent instanceof JComponent) {
            comp = (JComponent) objectWithComponent;
        } else if (objectWithComponent instanceof AbstractUicontrolPeer) {
            final AbstractUicontrolPeer aup = (AbstractUicontrolPeer) objectWithComponent;
            comp = aup.getComponentPeer();
        } else if (objectWithComponent instanceof IPrintableComponent) {
            IPrintableComponent pco = (IPrintableComponent) objectWithComponent;
            comp = pco.getPrintableComponent();
        }
        // Components without a parent are skipped and give null.
        if (null != comp) {
            // Check to make sure this object is properly parented.
            if (null != comp.getParent()) {
                // Default to the existing size in pixels.
                if (-1 == width || -1 == height) {
                    // If either size is -1, both are taken from the component, so a -1 width with
                    // a given height still ignores that height.
                    width = comp.getWidth();
                    height = comp.getHeight();
                }

                // A zero or negative size makes the BufferedImage constructor throw; the catch
                // below turns that into a null result.
                try {
                    // Create a buffered image of the component
                    BufferedImage bi = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
                    final Graphics2D graphics = bi.createGraphics();

                    // Fill the background with the component's background color before printing.
                    final Color backgroundColor = comp.getBackground();
                    // The background is painted first so areas the component leaves unpainted are
                    // not transparent.
                    graphics.setColor(backgroundColor);
                    graphics.fillRect(0, 0, width, height);

                    // Use Swing component printing to get the data out.
                    comp.print(graphics);

                    if (!asArray) {
                        return bi;
                    }

                    // Convert the buffered image into an integer array.
                    final int[] pixels = bi.getRGB(0, 0, width, height, null, 0, width);

                    // Strip out the alpha channel byte because MATLAB merely interprets each pixel as the RGB components.
                    for (int j = 0; j < height; j++) {
                        for (int i = 0; i < width; i++) {
                            // Masks off the alpha byte; for example 0xFF336699 becomes 0x00336699.
                            pixels[i + j * width] &= 0x00FFFFFF;
                        }
                    }

                    return pixels;
                } catch (Exception e) {
                    // Skip retrieval on error
                }
            }
        }
        return null;
    }

    private static abstract class ComponentImageRunnable implements Runnable {

        /**
         * Stays null if run() fails before setting a result.
         */
        private Object fResult = null;

        public void setResult(Object image) {
            fResult = image;
        }

        public Object getResult() {
            return fResult;
        }
    }

    /**
     * Utility method for setting the R13 compatibility mode.
     * @param compatMode the mode to set. 
     * @return the mode that was set
     */
    public static int setR13CompatibilityMode(int compatMode) {
        // No range or bit check; the value is stored as given and returned.
        sR13CompatibilityMode = compatMode;
        return sR13CompatibilityMode;
    }

    /**
     * Utility method to get the current R13 compatibility mode.
     * @return the R13 mode in effect.
     */
    public static int getR13CompatibilityMode() {
        return sR13CompatibilityMode;
    }

    /**
     * Holds a bit mask made from the R13MODE flags below, for example NOSCROLLBARS | FLOORFONTS =
     * 0x0003.
     */
    private static int sR13CompatibilityMode = HGUtils.R13MODE_NONE;
    public static final int R13MODE_NONE = 0x0000;
    /**
     * All 32 bits set, so every flag tests as on; as an int this is -1.
     */
    public static final int R13MODE_ALL = 0xffffffff;

    public static final int R13MODE_NOSCROLLBARS = 0x0001;
    public static final int R13MODE_FLOORFONTS = 0x0002;
    public static final int R13MODE_COMPRESSEXTENT = 0x0004;

    /**
     * Preload the font names through FontUtils.
     */
    static {
        // Runs once, when the class is first loaded, so the first use of HGUtils pays the cost of
        // loading the font names.
        FontUtils.getFontNames();
    }

    /**Sets the variant for check boxes based on the font size
     * @param aCheckbox
     * @param fontSizePoints
     * @see #applyMacControlSizeVariant(JComponent, double, double, double)
     */
    public static void applyMacCheckboxSizeVariant(JComponent aCheckbox, double fontSizePoints) {
        // A 12 pt or smaller font gives mini, up to 16 pt gives small; for example 14 pt gives
        // small.
        applyMacControlSizeVariant(aCheckbox, fontSizePoints, 12, 16);
    }

    /**Sets the variant for radio buttons based on the font size
     * @param aRadio
     * @param fontSizePoints
     * @see applyMacControlSizeVariant(JComponent, double, double, double)
     */
    public static void applyMacRadioSizeVariant(JComponent aRadio, double fontSizePoints) {
        // A 10 pt or smaller font gives mini, up to 14 pt gives small; for example 12 pt gives
        // small and 15 pt gives regular.
        applyMacControlSizeVariant(aRadio, fontSizePoints, 10, 14);
    }

    /**Sets the variant based on what the specified fontSizePoints is compared to.  Less than or equal to miniPts maps to mini, less than or equal to smallPts maps to small, and all above those to regular.
     * @param aComp
     * @param fontSizePoints
     * @param miniPts The maximum number of points to be considered miniature
     * @param smallPts The maximum number of points to be considered small
     */
    public static void applyMacControlSizeVariant(JComponent aComp, double fontSizePoints, double miniPts, double smallPts) {
        // Off the Macintosh this does nothing. A size equal to a limit falls into the smaller
        // variant.
        if (PlatformInfo.isMacintosh()) {
            if (fontSizePoints <= miniPts) {
                MacAppearanceUtils.SizeVariant.MINI.apply(aComp);
            } else if (fontSizePoints <= smallPts) {
                MacAppearanceUtils.SizeVariant.SMALL.apply(aComp);
            } else {
                MacAppearanceUtils.SizeVariant.REGULAR.apply(aComp);
            }
        }
    }

    /** Get the names of the HG peer and bean classes.
     */
    public static String[] getClassNames() {
        // A new array is built on each call, so callers may change it without affecting later
        // calls.
        return new String[] {
            "com.mathworks.hg.peer.ActiveXCanvas", //$NON-NLS-1$
            "com.mathworks.hg.peer.AxisCanvas", //$NON-NLS-1$
            "com.mathworks.hg.peer.AxisComponent", //$NON-NLS-1$
            "com.mathworks.hg.peer.AxisPanel", //$NON-NLS-1$
            "com.mathworks.hg.peer.CallbackTrigger", //$NON-NLS-1$
            "com.mathworks.hg.peer.CheckboxPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.ComboboxPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.ContextMenuPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.Echo", //$NON-NLS-1$
            "com.mathworks.hg.peer.EchoBeanInfo", //$NON-NLS-1$
            "com.mathworks.hg.peer.EchoEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.EchoListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.EditTextPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureAxisComponentProxy", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureChild", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureClientProxy", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureComponentContainer", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureFocusTraversalPolicyFactory", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureFrameProxy", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureFrameProxyBase", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureFrameProxyBaseAdapter", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureJavaComponentListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigureListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePanel", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerAcceleratorKeyEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerAcceleratorKeyListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerBeanInfo", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerButtonMotionListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerComponentEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerComponentListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerFocusEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerFocusListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerKeyEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerKeyListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerMouseEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerMouseListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerPaintEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerPaintListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerWindowEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerWindowListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerWindowStyleEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.FigurePeerWindowStyleListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.FramePeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.JavaSceneServerPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.LabelPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.ListboxPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.MenuPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.PopupMenuHideHelper", //$NON-NLS-1$
            "com.mathworks.hg.peer.PushButtonPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.RadioButtonPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.SliderPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.TextObjectEdit", //$NON-NLS-1$
            "com.mathworks.hg.peer.ToggleButtonPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.ToolPushButtonPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.ToolToggleButtonPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.ToolbarPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.UIPanel", //$NON-NLS-1$
            "com.mathworks.hg.peer.UITabGroupPeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.UITreeNode", //$NON-NLS-1$
            "com.mathworks.hg.peer.UITreePeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.UITreePeerBeanInfo", //$NON-NLS-1$
            "com.mathworks.hg.peer.UITreePeerRenderer", //$NON-NLS-1$
            "com.mathworks.hg.peer.UicontrolBuilder", //$NON-NLS-1$
            "com.mathworks.hg.peer.UitablePeer", //$NON-NLS-1$
            "com.mathworks.hg.peer.UitablePeerBeanInfo", //$NON-NLS-1$
            "com.mathworks.hg.peer.UnitPos", //$NON-NLS-1$
            "com.mathworks.hg.peer.WindowRectHandler", //$NON-NLS-1$
            "com.mathworks.hg.peer.WindowsTextMetric", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.DataChangedEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.DataChangedListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.NodeDroppedEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.NodeDroppedListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.NodeExpandedEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.NodeExpandedListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.NodeSelectedEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.NodeSelectedListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.ToolbuttonEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.ToolbuttonListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UiMenuEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UiMenuListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UicontrolEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UicontrolKeyListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UicontrolListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UicontrolUserEvent", //$NON-NLS-1$
            "com.mathworks.hg.peer.event.UicontrolUserListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.ui.event.UIKeyListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.ui.table.event.UITableCellEditListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.ui.table.event.UITableCellEditValidationListener", //$NON-NLS-1$
            "com.mathworks.hg.peer.utils.MJMultilineLabel", //$NON-NLS-1$
            "com.mathworks.hg.peer.utils.MJMultilineText", //$NON-NLS-1$
            "com.mathworks.hg.peer.utils.MultilineLabel", //$NON-NLS-1$
            "com.mathworks.hg.peer.utils.UIScrollPane", //$NON-NLS-1$
            "com.mathworks.jmi.bean.HGpropertyDescriptor", //$NON-NLS-1$
            "com.mathworks.jmi.bean.ClassFileConstants", //$NON-NLS-1$
            "com.mathworks.jmi.bean.ListenerClassServer", //$NON-NLS-1$
            "com.mathworks.jmi.bean.ClassFileEditor", //$NON-NLS-1$
            "com.mathworks.jmi.bean.BeanUDDListenerAdapter", //$NON-NLS-1$
            "com.mathworks.jmi.bean.EventServer", //$NON-NLS-1$
            "com.mathworks.jmi.bean.PropInfo", //$NON-NLS-1$
            "com.mathworks.jmi.bean.ClassWrapper", //$NON-NLS-1$
            "com.mathworks.jmi.bean.EventInfo", //$NON-NLS-1$
            "com.mathworks.jmi.bean.MethodInfo", //$NON-NLS-1$
            "com.mathworks.jmi.bean.BeanWrapper", //$NON-NLS-1$
            "com.mathworks.jmi.bean.EventCallback", //$NON-NLS-1$
            "com.mathworks.jmi.bean.MatlabCallbackInterface", //$NON-NLS-1$
            "com.mathworks.jmi.bean.EventQueue", //$NON-NLS-1$
            "com.mathworks.jmi.bean.CallbackData", //$NON-NLS-1$
            "com.mathworks.jmi.bean.CallbackInfo", //$NON-NLS-1$
            "com.mathworks.jmi.bean.BeanManager", //$NON-NLS-1$
            "com.mathworks.jmi.bean.BeanFileData", //$NON-NLS-1$
            "com.mathworks.jmi.bean.class_file", //$NON-NLS-1$
            "com.mathworks.jmi.bean.cp_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_utf8_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_class_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_fieldref_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_methodref_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_interfaceref_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_string_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_integer_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_float_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_long_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_double_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constant_nameandtype_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.attribute_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.sourcefile_attribute_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.constantvalue_attribute_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.code_attribute_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.exceptions_attribute_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.generic_attribute_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.generic_info", //$NON-NLS-1$
            "com.mathworks.jmi.bean.method_info", //$NON-NLS-1$
            "com.mathworks.mwswing.FontUtils"}; //$NON-NLS-1$
    }
}
