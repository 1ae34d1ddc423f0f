package com.mathworks.hg.util;

import com.mathworks.jmi.Matlab;
import com.mathworks.jmi.NativeMatlab;

import javax.swing.SwingUtilities;

/**
 * This class provides a uniform mechanism for running work
 * from MATLAB code. The code in <code>construct()</code> is always
 * executed in the MATLAB thread; afterwards <code>finished()</code>
 * is run on the event dispatch thread.
 */
public abstract class MatlabWorker {
    /**
     * Written on the MATLAB thread and read on the event dispatch thread, so both accessors are
     * synchronized.
     */
    private Object value;  // see getValue(), setValue()
    
    private Runnable doConstruct;

    /**
     * Access a value computed by the <code>construct()</code> method. The
     * value returned by this method is only valid after the process has
     * been started.
     * @return The result produced by the <code>construct()</code> method
     */
    private synchronized Object getValue() { 
        return value; 
    }

    /**
     * @param x The parameter to be passed to the <code>finished()</code> method.
     * This is the return value of <code>construct()</code>.
     */
    private synchronized void setValue(Object x) { 
        value = x; 
    }

    /**
     * Set up the work which runs <code>construct()</code> and then
     * <code>finished()</code>. Call <code>start()</code> to begin.
     */
    public MatlabWorker() {

        //This code will run in the event dispatch thread.
        final Runnable doFinished = new Runnable() {
            public void run() {
                try {
                    finished(getValue());
                } catch ( Exception e ) {
                    // print stack trace and move on.
                    e.printStackTrace();
                }
            }
        };

        //This code will run in MATLAB thread.
        doConstruct = new Runnable() {
            public void run() {
            
                // Stays false if construct throws, so finished is then never scheduled.
                boolean fDoFinish = false;
                
                try {
                    setValue(construct());
                    fDoFinish = true;
                } catch ( Exception e ) {
                    // print stack trace and move on.
                    e.printStackTrace();
                }

                //Let MATLAB run drawnow before finished() is scheduled.
                if ( fDoFinish == true ) {
                    try {
                        // drawnow runs before finished is posted. A failure here is printed and
                        // finished still runs.
                        Matlab.mtFeval("drawnow", null, 0);
                    } catch ( Exception e ) {
                        e.printStackTrace();
                    }
                
                    // finished runs later on the event dispatch thread, never inside start.
                    SwingUtilities.invokeLater((Runnable)doFinished);
                }
            }
        };
    }
    
    /**
     * This method contains the core of the process. Code contained
     * in this method will be executed in the MATLAB thread once
     * <code>start()</code> has been called.
     * 
     * The return value of this method will be passed verbatim to
     * {@link #finished(Object)}.
     * 
     * @return Value to pass as an argument to <code>finished(Object)</code>.
     * 
     */
    public abstract Object construct();
    
    /**
     * Define this method to perform operations which are dependent
     * on the result of <code>construct()</code>. It is run on the
     * event dispatch thread, and only if <code>construct()</code>
     * returned without throwing an exception.
     * 
     * By default, this method does nothing.
     * 
     * @param returnValue The return value of <code>construct()</code>.
     */
    public void finished(Object returnValue) { }

    /**
     * Call this method to start the work. If it is called from the
     * MATLAB thread the work runs immediately; otherwise it is posted
     * into the MATLAB thread.
     */
    public void start() {
    
        //!!!Understand that this code might not be run in the event dispatch thread!!!
        if (NativeMatlab.nativeIsMatlabThread()) {
            // Already on the MATLAB thread, so construct and drawnow run at once, before start
            // returns.
            doConstruct.run();
        } else {
            // Posted to run once MATLAB is ready; start returns without waiting for it.
            Matlab.whenMatlabReady(doConstruct);
        }
        
    }
}
