/* Stand-in for the host's runtime handle (the host is not here): it prints each request and runs
   posted runnables on the host thread. Only the members the parts call. */
package com.mathworks.jmi;

public class MatlabMCR {

    public MatlabMCR() {
    }

    /** Prints the command; no host code runs. */
    public void evalConsoleOutput(String command) {
        System.out.println("host: event evalConsoleOutput " + command);
    }

    public void whenMatlabReady(Runnable r) {
        Matlab.whenMatlabReady(r);
    }
}
