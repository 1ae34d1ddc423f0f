/* Stand-in for the host's callback handle (the host is not here): it keeps and prints each posted
   call. Only the members the parts call. */
package com.mathworks.jmi;

public class Callback {

    private Object fLastArgs;

    public Callback() {
    }

    public void postCallback() {
        postCallback(null);
    }

    /** Keeps the arguments as the last posted call and prints them. */
    public void postCallback(Object args) {
        fLastArgs = args;
        System.out.println("host: event callback "
                + (args instanceof Object[] ? Matlab.toText((Object[]) args) : String.valueOf(args)));
    }
}
