package com.mathworks.hg.util;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.mwswing.SynchronousInvokeUtility;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class contains static data and methods that are used by
 * hg routines
 */
public class HGUtils
{
    private HGUtils() {}

    //-------------------------------------------------------------------------
    // Queue HG tasks in the HGPeerQueue instead of the system event queue
    private static boolean sUsingHGPeerQueue = true;
    // Route invokeLater calls for figure peers through invokeLaterToInvokeWait
    private static boolean sMakingFigureCallSynchronous = false;

    // get an instance of HGPeerQueue
    private static HGPeerQueue sHGPeerQueue = HGPeerQueue.getInstance();


    /**
     * Bit flags: values 1, 2 and 4 can be combined, and ALL is -1, which has every bit set.
     */
    public static final int R13MODE_ALL=-1;
    public static final int R13MODE_NONE=0;
    public static final int R13MODE_NOSCROLLBARS=1;
    public static final int R13MODE_FLOORFONTS=2;
    public static final int R13MODE_COMPRESSEXTENT=4;
    private static int sR13CompatibilityMode = R13MODE_NONE;
    private static boolean fInvokeLaterToInvokeWaitInProgress;

    /**
     * Run the specified Runnable on the event dispatch thread and wait
     * for it to complete.  Caller must be on the MATLAB thread.
     * @param what the Runnable to execute on the event dispatch thread
     * @param wsp an object that decides whether to keep waiting
     */
    public static void invokeAndWaitWithYield(final Runnable what, WaitStatusProvider wsp) {
        invokeAndWaitWithYield(what, wsp, true);
    }

    /**
     * Run the specified Runnable on the event dispatch thread and wait
     * for it to complete.  Caller must be on the MATLAB thread unless this queue
     * has been flushed prior to this call.
     * @param what the Runnable to execute on the event dispatch thread
     * @param wsp an object that decides whether to keep waiting
     * @param flush whether to flush the HGPeerQueue first
     */
    public static void invokeAndWaitWithYield(final Runnable what, WaitStatusProvider wsp, boolean flush) {
        // Make sure anything that's already in the HGPeerQueue gets run
        // before running what because things initiated from the MATLAB thread
        // go into HGPeerQueue, which will run on the EventDispatchQueue.
        if (flush) {
            // A flush must happen off the event thread, so passing flush=true from the event
            // thread throws an Error.
            flushHGPeerQueue();
        }
        // SynchronousEventAdapter runs what on the event thread; wsp is accepted but not used
        // here.
        SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(what));
    } // invokeAndWaitWithYield

    /**
     * Schedule a runnable to be executed on the event dispatch thread.
     */

    public static void invokeLater(final HGPeerRunnable what)
    {
        // Figure peer runnables are sent to invokeLaterToInvokeWait while the synchronous mode is
        // set, and that method always throws.
        if (sMakingFigureCallSynchronous && (what.getHGPeer() instanceof FigurePeer)) {
            invokeLaterToInvokeWait(what);
        } else {
            if (sUsingHGPeerQueue) {
                // Queued work only runs after a flush from the MATLAB thread, so adding from the
                // event thread throws instead.
                if (SwingUtilities.isEventDispatchThread()) {
                    throw new Error("Must call HG invokeLater from MATLAB thread");
                }
                sHGPeerQueue.add(what);
            } else {
                SwingUtilities.invokeLater(what);
            }
        }
    } // end invokeLater
    //-------------------------------------------------------------------------

    private static void invokeLaterToInvokeWait(final HGPeerRunnable what) {
        throw new Error("Method deprecated\n");
    }
    // end invokeLaterToInvokeWait

    //
    //-------------------------------------------------------------------------

    public static void flushHGPeerQueue() {
        if (SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call flush from MATLAB thread");
        }
        sHGPeerQueue.flush();
    }
    // end flushHGPeerQueue
    //-------------------------------------------------------------------------

    // Switch between the HG peer queue and the system event queue
    public static void setUsingHGPeerQueue(boolean yesNo)
    {
        if ( sUsingHGPeerQueue != yesNo ) {
            // Flushing before switching makes runnables queued under the old mode get posted
            // first, keeping their order ahead of the new mode's work.
            flushHGPeerQueue(); // Post any queued tasks
            // before switching
            sUsingHGPeerQueue = yesNo;
        }
    }
    // end setUsingHGPeerQueue

    // Controller for using synchronous invokeLater
    public static void setMakingFigureCallSynchronous(boolean yesNo)
    {
        if ( sMakingFigureCallSynchronous != yesNo ) {
            flushHGPeerQueue(); // Post any queued tasks
            // before switching
            sMakingFigureCallSynchronous = yesNo;
        }
    }
    // end setMakingFigureCallSynchronous

    public static boolean isUsingHGPeerQueue ()
    {
        return sUsingHGPeerQueue;
    }
    // end isUsingHGPeerQueue
    //-------------------------------------------------------------------------

    public static void waitForJavaToFinish() {
        throw new Error("Method deprecated\n");
    }
    // end waitForJavaToFinish
    //-------------------------------------------------------------------------

    public static boolean isEchoNeeded() {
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

    /**
     * Capture the image for the GUI component pointed to with the given handle.
     * Caller must be on the MATLAB thread or the EDT
     *
     * @param handle the AbstractUicontrolPeer object or JComponent
     * @return integer array representing an image with alpha values stripped out.
     */
    public static int[] getComponentImage(final Object handle) {
        return getComponentImage(handle, -1, -1);
    }
    // private class to hold the results of a runnable
    private abstract static class ComponentImageRunnable implements Runnable {
        /**
         * Stays null when the capture fails or throws, since the exception is swallowed; callers
         * therefore get null for any failure.
         */
        private int[] fResult = null;
        public void setResult(int[] result) {
            fResult = result;
        }
        public int[] getResult() {
            return fResult;
        }
    } // private class ComponentImageRunnable

    /**
     * Capture the image for the GUI component pointed to with the given handle.
     * Caller must be on the MATLAB thread or the EDT
     *
     * @param handle the AbstractUicontrolPeer object or JComponent
     * @param width image width to use.  Use -1 to
     *      use the normal size of the given component.
     * @param height image height to use.  Use -1 to
     *      use the normal size of the given component.
     * @return integer array representing an image with alpha values stripped out.
     */
    public static int[] getComponentImage(final Object handle, final int width, final int height) {
        ComponentImageRunnable run = new ComponentImageRunnable() {
            public void run() {
                try {
                    setResult(getComponentImageEDT(handle, width, height));
                } catch (Exception e) {}
            }
        };
        // On the event thread it runs directly, because waiting on a synchronous event from that
        // thread could never finish.
        if (SwingUtilities.isEventDispatchThread()) {
            run.run();
        } else {
            SynchronousInvokeUtility.queueSynchronousEvent(new SynchronousInvokeUtility.SynchronousEventAdapter(run));
        }
        return run.getResult();
    } //getComponentImage


    static int[] getComponentImageEDT(final Object handle, final int inWidth, final int inHeight) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call getComponentImage from the java event thread");
        }
        int lWidth = inWidth;
        int lHeight = inHeight;
        final JComponent component;
        if (handle instanceof JComponent) {
            component = (JComponent)handle;
        } else if (handle instanceof AbstractUicontrolPeer) { // Returns the java JComponent of an AbstractUicontrolPeer.
            component = ((AbstractUicontrolPeer)handle).getComponentPeer();
        } else {
            return null;
        }

        // A component with no parent is taken as a destroyed peer, and null is returned.
        if (null != component && null != component.getParent()) { // check for peer destroyed

            // Sizing Issue: use the passed in sizes, unless either is -1.
            if ( -1 == lWidth ||
                       -1 == lHeight) {

                lWidth = component.getWidth();
                lHeight = component.getHeight();
            }
            try {
                //Create a BufferedImage into which an image will be dumped
                BufferedImage bufImg = new BufferedImage(lWidth, lHeight, BufferedImage.TYPE_INT_ARGB);
                Graphics2D bufImgGC = bufImg.createGraphics();

                // Fill a rectangle with the component's background color
                bufImgGC.setColor(component.getBackground());
                bufImgGC.fillRect(0, 0, lWidth, lHeight);
                // Dump the component's image into the BufferedImage
                component.print(bufImgGC);

                // Buffer containing the image pixels
                int [] rgbBuf = bufImg.getRGB(0, 0,
                                              lWidth, lHeight,
                                              null, 0, lWidth);

                // go through the values setting the alpha bits to 0
                for (int y = 0; y < lHeight; y++) {
                    // Row-major: pixel (x, y) is at y*width+x, so for width 100, (3, 2) is at
                    // index 203.
                    int yOfs = y * lWidth;
                    for (int x = 0; x < lWidth; x++) {
                        // Clears the top byte, so 0xFF336699 becomes 0x00336699: the RGB values
                        // are kept and alpha is 0.
                        rgbBuf[x + yOfs] = rgbBuf[x + yOfs] & 0x00FFFFFF;
                    }
                }
                return rgbBuf;
            } catch (Exception e) {
            }
        }
        return null;
    } // getComponentImageEDT

    /**
     * Implement to control waiting.
     */
    public interface WaitStatusProvider {
        /**
         * Should the caller keep waiting.
         * @return true if the caller should keep waiting.
         */
        public boolean keepWaiting();
    }

    /**
     * Run the given Runnable on the event dispatch thread.  If we
     * are already on the event dispatch thread we will execute the
     * Runnable immediately, otherwise we will schedule it to happen soon.
     *
     * @param what the Runnable of work to be run on the event dispatch thread
     */
    public static void runOnEDT(Runnable what) {
        if (SwingUtilities.isEventDispatchThread()) {
            what.run();
        } else {
            // otherwise schedule the runnable for later
            SwingUtilities.invokeLater(what);
        }
    }

    public static int setR13CompatibilityMode(int mode) {
        // The mode is stored as given, with no check against the flag constants, and returned
        // unchanged.
        sR13CompatibilityMode = mode;
        return sR13CompatibilityMode;
    }

    public static int getR13CompatibilityMode() { 
        return sR13CompatibilityMode; 
    }


	public static String[] getClassNames() {
        return new String[] {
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
            "com.mathworks.hg.peer.RenderLockRunnable",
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
	}

} // HGUtils
