package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

/**
 * Contains classes and utilities for Figure Debug.
 */
public class DebugUtilities {

    /**
     * Used to toggle debug message.
     */

    private static Logger sLogger;

    // Debug code goes out to the java console.
    public static final int DEBUG_CMD_WINDOW = 1;

    // Debug code goes to a file.
    public static final int DEBUG_LOG_FILE = 2;

    // Debug code goes to a debug window.
    public static final int DEBUG_LOG_WINDOW = 4;

    // Displays Surprises.
    public static final int DEBUG_SURPRISES = 16;

    // Turn these on to trace method
    // calls on Figure, Axes, Line, promoters and methodQueue.
    public static final int DEBUG_TRACE_METHODS = 32;

    // Used to trace full method invokes methodname[mathname] in back end.
    public static final int DEBUG_TRACE_INVOKES = 64;

    // Debug code that matches size of components.
    public static final int DEBUG_SIZE = 128;

    // Logs component message activity to the log window.
    public static final int DEBUG_LISTENERS = 256;

    // Additional listener messages such as key and mouse
    // messages.
    public static final int DEBUG_EVENTS = 512;

    // Turns on stack tracing for runnables executed
    // on the desktop thread.  See usages for details.
    public static final int DEBUG_DESKTOP = 1024;

    // Turns on stack tracing for HG Modal dialog
    // creation and user requests.  See usages for details.
    public static final int DEBUG_MODAL = 2048;

    // Turns on stack traces for attempts to do a
    // Tree Lock with HG objects with no containing
    // HG window or modal dialog.  See usages for details.
    public static final int DEBUG_TREELOCK = 4096;

    // Temporary flag.  If we need to turn on a temporary
    // debug trace for some work, this flag is available.
    public static final int DEBUG_TEMP = 8192;

    // For turning on debug traces associated with Active and Focus.
    public static final int DEBUG_ACTIVATE = 16384;

    // For debug traces associated with JOGL.
    public static final int DEBUG_JOGL = 32768;

    static {
        // Runs on class load; if the runnable only queues rather than runs, sLogger stays null for
        // a while and messages sent then are dropped.
        initializeLogger();
    }

    /**
     * Independent of whether a window has been created or not,
     * initialize the logger so its ready to go.
     */
    public static void initializeLogger() {
        final Runnable lInitRunnable = new Runnable() {
            public void run() {
                sLogger = new Logger();
            }
        };

        // Checked on the calling thread before the EDT assignment, so two quick calls may each
        // create a Logger; the last one wins.
        if (null == sLogger) {
            FigurePeer.runOnEDT(lInitRunnable);
        }
    }


    /**
     * Sets the debug options on the logger, if it exists.
     */
    public static void setDebugOptions(int pOptions) {
        if (sLogger != null) {
            sLogger.setDebugOptions(pOptions);
        }
    }

    /**
     * Returns true if any debug options are turned on.
     */
    public static boolean isDebugOptions() {
        if (sLogger == null)
            return false;

        return sLogger.isDebugOptions();
    }

    /**
     * If the debug option represented by pDebugFlag are turned on
     * then display pMessage and pMethod.
     */
    public static void logMessage(int pDebugFlag, String pMessage, Object pMethod) {

        // Startup case, give it a try.
        if (sLogger != null) {
            sLogger.logMessage(pDebugFlag, pMessage, pMethod);
        }

    }

    /**
     * Flag bits are independent powers of two; DEBUG_CMD_WINDOW, DEBUG_LOG_FILE and
     * DEBUG_LOG_WINDOW choose outputs and the rest choose topics.
     */
    private static class Logger {

        private int fDebug = 0;
        MJFrame fLogFrame;
        MJTextArea fjta;
        MJScrollPane fjsp;
        PrintStream ps;

        public Logger() {
            assert(SwingUtilities.isEventDispatchThread());

            // In headless mode the window fields stay null, which is why setDebugOptions refuses
            // DEBUG_LOG_WINDOW there.
            if (!java.awt.GraphicsEnvironment.isHeadless()) {
                fLogFrame = new MJFrame("Logger");
                fjta = new MJTextArea();
                fjsp = new MJScrollPane(fjta);
                MJButton clearButton = new MJButton("Clear");
                clearButton.addActionListener(new MyActionListener());
                MJPanel panel = new MJPanel(new FlowLayout());
                panel.add(clearButton);
                fLogFrame.getContentPane().add(fjsp, BorderLayout.CENTER);
                fLogFrame.getContentPane().add(panel, BorderLayout.NORTH);
                fLogFrame.setSize(200, 400);
            }
        }

        /**
         * Inner class implementing ActionListener to clear the text area
         * when the clear button is pressed.
         */
        private class MyActionListener implements ActionListener {
            public void actionPerformed(ActionEvent evt) {
                fjta.setText("");
            }
        }


        public void setDebugOptions(int pOptions) {
            //If we are running -nodisplay, the log window option cannot be set.
            if ((pOptions & DEBUG_LOG_WINDOW) != 0) {
                // Rejecting this here stops showln from later using the null window fields.
                if (java.awt.GraphicsEnvironment.isHeadless() == true) {
                    throw new Error("The LOG window cannot be used when Matlab is started with -nodisplay startup option");
                }
            }

            fDebug = pOptions;
        }

        public boolean isDebugOptions() {
            return (fDebug != 0); 
        }

        final void logMessage(int pDebugFlag, String pMessage, Object pMethod) {

            // With no output bit set nothing is printed, even if topic bits are set.
            if (((fDebug & (DEBUG_CMD_WINDOW | DEBUG_LOG_FILE | DEBUG_LOG_WINDOW)) == 0))
                return;
            
            // A message is printed when any of its flags matches; an output bit such as
            // DEBUG_CMD_WINDOW passed as pDebugFlag also matches. For example, fDebug 33
            // (CMD_WINDOW|TRACE_METHODS) prints a message flagged 32.
            if ((pDebugFlag & fDebug) == 0)
                return;

            // Display the debug options on the command window.
            if ((fDebug & DEBUG_CMD_WINDOW) != 0)
            {
                System.out.println(pMessage + " " + pMethod);
            }

            // Open and add debug code to a log file.
            if ((fDebug & DEBUG_LOG_FILE) != 0)
            {
                println(pMessage + " " + pMethod);
            }

            // Open and add debug code to a log window.
            if ((fDebug & DEBUG_LOG_WINDOW) != 0)
            {
                assert(!java.awt.GraphicsEnvironment.isHeadless());

                showln(pMessage + " " + pMethod);
            }

        }

        /**
         * Print the contents of pBuf to a file, flush the file.
         */
        private void println(String pBuf) {
            // The file is opened on first use and truncated then; if opening fails, ps stays null
            // and each later message retries the open.
            if (ps == null) {
                try {
                        ps = new PrintStream(new FileOutputStream("figure_log.txt"));
                } catch(IOException ignored) {}
            }
            if (ps != null) {
                ps.println(pBuf);
                // Flushing each line keeps the file complete even if the process ends without
                // closing the stream.
                ps.flush();
            }
        }

        /**
         * Show the contents of pMessage on the debug log window for the Figure Log
         * if its turned on..
         */
        private void showln(String pMessage) {
            // Each message ends in exactly one appended newline, so the text area shows one entry
            // per line.
            if(!pMessage.endsWith("\n"))
                pMessage += "\n";

            final String message = pMessage ;

            FigurePeer.runOnEDT(new Runnable() {
                public void run() {
                    if(fLogFrame.isVisible() == false)
                        fLogFrame.setVisible(true);
                    fjta.append(message);
                    // Scrolling to the maximum keeps the newest entry in view.
                    fjsp.getVerticalScrollBar().setValue(fjsp.getVerticalScrollBar().getMaximum());
                }
            });
        }
    }
}
