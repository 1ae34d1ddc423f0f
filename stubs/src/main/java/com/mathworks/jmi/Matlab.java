/* Stand-in for the host's engine interface (the host engine is not here): it keeps and prints each
   request and answers with nothing; posted runnables run on the host thread. Only the members the
   parts call. */
package com.mathworks.jmi;

import com.mathworks.jmi.bean.UDDObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class Matlab {

    private static final List<Object[]> sInterests = new ArrayList<Object[]>();
    /** The host's objects handed out as beans (graphics interface proxies), with the object behind each. */
    private static final Map<Object, UDDObject> sBeans = Collections.synchronizedMap(new IdentityHashMap<Object, UDDObject>());

    public Matlab() {
    }

    /** No host engine runs here. */
    public static boolean isMatlabAvailable() {
        return false;
    }

    /** No deployed (standalone) host runs here. */
    public static boolean isStandaloneMode() {
        return false;
    }

    /** The host's install folder: none here, so the program's working folder. */
    public static String matlabRoot() {
        return System.getProperty("user.dir");
    }

    /** Prints the request; no host code runs, so the answer is null. */
    public static Object mtFeval(String function, Object[] args, int nargout) throws Exception {
        System.out.println("host: event mtFeval " + function + " " + toText(args) + " nargout=" + nargout);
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

    /** Keeps the host object behind a bean the host hands out; returns the bean. */
    public static Object keepBean(Object bean, UDDObject object) {
        sBeans.put(bean, object);
        return bean;
    }

    /** The host object that the object is or stands for as a bean, else null. */
    public static UDDObject hostObject(Object o) {
        return o instanceof UDDObject ? (UDDObject) o : sBeans.get(o);
    }

    static String toText(Object[] args) {
        return args == null ? "[]" : Arrays.deepToString(args);
    }
}
