/* Stand-in for the maker's utility library class (not available): writes log lines to
   standard error. Only the members the parts call. */
package com.mathworks.util;

public final class Log {

    private Log() {
    }

    public static void log(String message) {
        System.err.println(message);
    }

    public static void logThrowable(Throwable t) {
        t.printStackTrace();
    }
}
