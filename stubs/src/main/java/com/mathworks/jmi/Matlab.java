/* Stand-in for the host's engine interface (the host engine is not here): it keeps and prints each
   request and answers the calls the parts make with the least that does the host's part (the colour
   picker, the context menus it made, its objects' properties, the callback object of a callback's
   text, the figures its start opened: their handles, peers and Java components), others with nothing;
   posted runnables run on the host thread. The host is there only while its start runs the program.
   Only the members the parts call. */
package com.mathworks.jmi;

import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.dColorChooser;
import com.mathworks.jmi.bean.UDDObject;
import com.mathworks.jmi.types.MLArrayRef;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JDialog;

public class Matlab {

    private static final List<Object[]> sInterests = new ArrayList<Object[]>();
    /** The host's objects handed out as beans (graphics interface proxies, peers), with the object behind each. */
    private static final Map<Object, UDDObject> sBeans = Collections.synchronizedMap(new IdentityHashMap<Object, UDDObject>());
    /** The handle the host gave each of its objects kept behind a bean. */
    private static final Map<UDDObject, Double> sHandles = new IdentityHashMap<UDDObject, Double>();
    /** The host's call that makes a callback's text its callback object: a function handle's text, or a char literal. */
    private static final Pattern sCallbackText = Pattern.compile("system_dependent\\(45,\\s*(?:(@.*)|'((?:[^']|'')*)')\\s*\\)", Pattern.DOTALL);
    /** The figures the host's start opened, by the handles it gave them. */
    private static final Map<Object, FigurePeer> sFigures = Collections.synchronizedMap(new HashMap<Object, FigurePeer>());

    /** Whether the host is there: its start says so before it builds anything; without the start none is. */
    private static volatile boolean sAvailable = false;

    public Matlab() {
    }

    /** True while the host's start runs the program (or a test plays the host). */
    public static boolean isMatlabAvailable() {
        return sAvailable;
    }

    /** Said by the host's start before it builds anything (and by a test that plays the host). */
    public static void setMatlabAvailable(boolean available) {
        sAvailable = available;
    }

    /** No deployed (standalone) host runs here. */
    public static boolean isStandaloneMode() {
        // This stub always says no, unlike the real class, which says yes when the program runs
        // inside a deployed standalone application.
        return false;
    }

    /**
     * The host's install folder: the one MWE_INSTALL gives, else the class path folder that holds the
     * host's toolbox files, else the program's working folder.
     */
    public static String matlabRoot() {
        String root = System.getenv("MWE_INSTALL");
        URL toolbox = Matlab.class.getClassLoader().getResource("toolbox");
        if (root == null && toolbox != null && "file".equals(toolbox.getProtocol())) {
            try {
                root = new File(toolbox.toURI()).getParent();
            } catch (URISyntaxException e) {
                root = null;
            }
        }
        return root != null ? root : System.getProperty("user.dir");
    }

    /**
     * Prints the request and answers the host calls the parts make from what the host keeps; any
     * other call runs no host code, so its answer is null.
     */
    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        System.out.println("host: event mtFeval " + function + " " + toText(args) + " nargout=" + nargout);
        if ("uisetcolor".equals(function)) {
            return uisetcolor(args != null && args.length > 0 ? args[0] : null);
        } else if ("menueditfunc".equals(function) && args != null && args.length > 0 && "getCMenuData".equals(args[0])) {
            return contextMenus();
        }
        Matcher callback = sCallbackText.matcher("eval".equals(function) && args != null && args.length == 1 && args[0] instanceof String
                ? (String) args[0] : "");
        if (callback.matches() && callback.group(1) != null) {
            return new MLArrayRef("function_handle", callback.group(1).trim(), 1, 1);
        } else if (callback.matches()) {
            String text = callback.group(2).replace("''", "'");
            return new MLArrayRef("char", text, 1, text.length());
        }
        // The GUI builder's property calls on an object the host keeps are answered from its properties.
        if ("guidefunc".equals(function) && args != null && args.length >= 2 && args[1] instanceof Object[]
                && ((Object[]) args[1]).length == 1 && hostObject(((Object[]) args[1])[0]) != null) {
            UDDObject object = hostObject(((Object[]) args[1])[0]);
            if ("getProperties".equals(args[0])) {
                String[] names = object.getPropertyNames();
                Object[] values = new Object[names.length];
                for (int i = 0; i < names.length; i++) {
                    values[i] = object.getPropertyValue(names[i]);
                }
                return new Object[] { names, values };
            } else if ("setProperties".equals(args[0]) && args.length >= 4) {
                Object[] names = (Object[]) args[2];
                Object[] values = (Object[]) args[3];
                for (int i = 0; i < names.length; i++) {
                    object.setPropertyValue((String) names[i], values[i]);
                }
            }
        }
        // The figures the start opened: their handles, their peers (JavaFrame_I), and a Java component put into one
        // through its peer's slot ("Overlay": over the figure), whose queued request the host runs when idle.
        if ("ishghandle".equals(function)) {
            return new boolean[] { sFigures.get(args[0]) != null && (args.length < 2 || "figure".equals(args[1])) };
        } else if ("get".equals(function) && args.length == 2 && "JavaFrame_I".equals(args[1])) {
            return sFigures.get(args[0]);
        } else if ("matlab.ui.internal.JavaMigrationTools.suppressedJavaComponent".equals(function) && sFigures.get(args[2]) != null) {
            sFigures.get(args[2]).addchild((JComponent) args[0], (String) args[1]);
            HGUtils.flushHGPeerQueue();
        }
        // Here any other function returns null without being run, unlike the real class, which
        // evaluates the function in the host and returns its result.
        return null;
    }

    /**
     * Prints the request; the observer, if any, is told on the host thread that the call is done,
     * with no result.
     */
    public void feval(String function, Object[] args, int nargout, final CompletionObserver observer) {
        System.out.println("host: event feval " + function + " " + toText(args) + " nargout=" + nargout);
        if (observer != null) {
            NativeMatlab.postToHost(new Runnable() {
                public void run() {
                    // This stub reports completion without running the function and passes no
                    // result, whereas the real class runs the function and hands its output to the
                    // observer.
                    observer.completed(0, null);
                }
            });
        }
    }

    /** Keeps the interest and its observer; returns the cookie that names it. */
    public Object registerInterest(int kind, int mask, CompletionObserver observer) {
        System.out.println("host: event registerInterest " + kind + " " + mask);
        Object[] cookie = new Object[] { kind, mask, observer };
        synchronized (sInterests) {
            sInterests.add(cookie);
        }
        return cookie;
    }

    /** Runs the runnable on the host thread. */
    public static void whenMatlabReady(Runnable r) {
        System.out.println("host: event whenMatlabReady " + r);
        NativeMatlab.postToHost(r);
    }

    /** Runs the runnable on the host thread once it is idle. */
    public static void whenMatlabIdle(Runnable r) {
        System.out.println("host: event whenMatlabIdle " + r);
        NativeMatlab.postToHost(r);
    }

    /** Keeps the host object behind a bean the host hands out, with a handle of its own; returns the bean. */
    public static Object keepBean(Object bean, UDDObject object) {
        synchronized (sBeans) {
            sBeans.put(bean, object);
            sHandles.putIfAbsent(object, (double) sHandles.size() + 1);
        }
        return bean;
    }

    /** Keeps the figure the host's start opened under the handle the host gives it. */
    public static void keepFigure(double handle, FigurePeer figure) {
        sFigures.put(handle, figure);
    }

    /**
     * The host's colour picker: the project's colour chooser on the initial RGB (white when none is
     * given); the RGB picked, or null when cancelled.
     */
    private static double[] uisetcolor(Object initial) {
        double[] rgb = initial instanceof double[] ? (double[]) initial : new double[] { 1, 1, 1 };
        Color c = showColorChooser(new dColorChooser(new Color((float) rgb[0], (float) rgb[1], (float) rgb[2]), null, null, "PCWIN"));
        double[] pick = c == null ? null : new double[] { c.getRed() / 255.0, c.getGreen() / 255.0, c.getBlue() / 255.0 };
        System.out.println("host: uisetcolor " + (pick == null ? "cancelled" : Arrays.toString(pick)));
        return pick;
    }

    /** Shows the colour chooser in a modal dialog; the colour picked with OK, or null when cancelled. */
    static Color showColorChooser(final dColorChooser chooser) {
        final JDialog dialog = new JDialog((Frame) null, chooser.getDefaultTitle(), true);
        final Color[] pick = new Color[1];
        chooser.getOkButton().addActionListener(e -> { pick[0] = chooser.getColor(); dialog.dispose(); });
        chooser.getCancelButton().addActionListener(e -> dialog.dispose());
        dialog.getContentPane().add(chooser.getContentPanel());
        dialog.pack();
        dialog.setVisible(true);
        chooser.cleanup();
        return pick[0];
    }

    /** The context menus the host made (its objects of class uicontextmenu): their tags and handles. */
    private static Object[] contextMenus() {
        List<String> tags = new ArrayList<String>();
        List<Double> handles = new ArrayList<Double>();
        synchronized (sBeans) {
            for (UDDObject o : sBeans.values()) {
                if ("uicontextmenu".equals(o.getClassName())) {
                    tags.add(String.valueOf(o.getPropertyValue("Tag")));
                    handles.add(sHandles.get(o));
                }
            }
        }
        return new Object[] { tags.toArray(new String[0]), handles.stream().mapToDouble(Double::doubleValue).toArray() };
    }

    /** The host object that the object is or stands for as a bean, else null. */
    public static UDDObject hostObject(Object o) {
        return o instanceof UDDObject ? (UDDObject) o : sBeans.get(o);
    }

    static String toText(Object[] args) {
        return args == null ? "[]" : Arrays.deepToString(args);
    }
}
