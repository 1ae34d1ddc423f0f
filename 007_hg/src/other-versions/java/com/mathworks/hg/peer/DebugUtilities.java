/*
 * Provides static debug logging controlled by a bit mask of DEBUG_ options. One Logger is created
 * through FigurePeer.runOnEDT when the class loads. The Logger holds the mask and writes each
 * accepted message to standard output, a log file or a Swing window, depending on which bits are
 * set. Until that logger exists, setDebugOptions and logMessage do nothing and isDebugOptions
 * returns false.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;

import java.io.PrintStream;

import javax.swing.SwingUtilities;

public class DebugUtilities {
    private static Logger sLogger;
    static {
        initializeLogger();
    }
    
    public static void initializeLogger() {
        Runnable loggerInitialization = new Runnable() {
            public void run() {
                sLogger = new Logger();
            }
        };
        // The null check runs on the calling thread, so a second call after the logger exists
        // schedules nothing.
        if (null==sLogger) {
          FigurePeer.runOnEDT(loggerInitialization);
        }
    }
 
    public static void setDebugOptions(int newDebugOptions) {
        if (sLogger != null) {
            sLogger.setDebugOptions(newDebugOptions);
        }
    }
    
    public static boolean isDebugOptions() {
        if (sLogger == null) {
            return false;
        }
        else {
            return sLogger.isDebugOptions();
        }
    }
    
    public static void logMessage(int level, String msg, Object arg) {
        if (sLogger != null) {
            sLogger.logMessage(level, msg, arg);
        }
    }
    
    /**
     * DEBUG_CMD_WINDOW, DEBUG_LOG_FILE and DEBUG_LOG_WINDOW choose the outputs. A message's level
     * is tested against the whole mask, including these bits.
     */
    public static final int DEBUG_CMD_WINDOW = 1;
    public static final int DEBUG_LOG_FILE = 2;
    public static final int DEBUG_LOG_WINDOW = 4;
    public static final int DEBUG_SURPRISES = 16;
    public static final int DEBUG_TRACE_METHODS = 32;
    public static final int DEBUG_TRACE_INVOKES = 64;
    public static final int DEBUG_SIZE = 128;
    public static final int DEBUG_LISTENERS = 256;
    public static final int DEBUG_EVENTS = 512;
    public static final int DEBUG_DESKTOP = 1024;
    public static final int DEBUG_MODAL = 2048;
    public static final int DEBUG_TREELOCK = 4096;
    public static final int DEBUG_ACTIVATE = 16384;
    public static final int DEBUG_TEMP = 8192;

    private static class Logger {
        MJFrame logFrame;
        MJTextArea jta;
        MJScrollPane jsp;
        PrintStream ps;

        public Logger(){
            assert SwingUtilities.isEventDispatchThread();
            // The frame is built here but shown only when the first message reaches showln.
            logFrame = new MJFrame("Logger");
            jta = new MJTextArea();
            jsp = new MJScrollPane(jta);
            java.awt.event.ActionListener actionClickListener = new MyActionListener();
            MJButton clearButton = new MJButton("Clear");
            clearButton.addActionListener(actionClickListener);
            MJPanel bottomPanel = new MJPanel(new java.awt.FlowLayout() );
            bottomPanel.add(clearButton);
            logFrame.getContentPane().add(jsp, java.awt.BorderLayout.CENTER);
            // The Clear button sits in a panel at the top, and the scrolling text area fills the
            // center.
            logFrame.getContentPane().add(bottomPanel, java.awt.BorderLayout.NORTH);
            logFrame.setSize(200, 400);
        }

        private class MyActionListener implements java.awt.event.ActionListener {
            public void actionPerformed(java.awt.event.ActionEvent actionEvent){
                jta.setText("");
            }
        }
        private int fDebug = 0;
        public void setDebugOptions(final int newDebugOptions) {
            this.fDebug = newDebugOptions;
        }
        
        public boolean isDebugOptions() {
            return fDebug != 0;
        }

        final void logMessage(final int level, final String msg, final Object arg){
            // There are two gates: at least one output bit must be set, and the level must share a
            // bit with the mask. For example, mask 33 (1 | 32) prints level 32 to standard output
            // but drops level 64. After that, each set output bit writes independently.
            if ((fDebug & (DEBUG_CMD_WINDOW | DEBUG_LOG_FILE | DEBUG_LOG_WINDOW)) == 0) {
                // None of the debugging controls are set
                return;
            }
            if ((level & fDebug) == 0) {
                // Specific message level not requested
                return;
            }
            if ((fDebug & DEBUG_CMD_WINDOW) != 0) {
                System.out.println(msg+" "+arg);
            }
            if ((fDebug & DEBUG_LOG_FILE) != 0) {
                println(msg+" "+arg);
            }
            if ((fDebug & DEBUG_LOG_WINDOW) != 0) {
                showln(msg + " " + arg);
            }
        }
        private void println(String s) {
            // figure_log.txt is opened on the first file write. If opening fails, the message is
            // dropped and the open is retried on the next write. Each line is flushed.
            if (ps == null) {
                try {
                    ps = new PrintStream(new java.io.FileOutputStream("figure_log.txt"));
                } catch (java.io.IOException iox) {
                }
            }
            if (ps != null) {
                ps.println(s);
                ps.flush();
            }
        }
        private void showln(String ss) {
            // A newline is added only when missing, so each message takes one line. The append and
            // the scroll to the bottom run through runOnEDT.
            if (!ss.endsWith("\n"))            {
                ss = ss.concat("\n");
                }
            final String s = ss;
            FigurePeer.runOnEDT(new Runnable() {
                public void run() {
                    if (!logFrame.isVisible()) {
                        logFrame.setVisible(true);
                    }
                    jta.append( s );
                    jsp.getVerticalScrollBar().setValue(jsp.getVerticalScrollBar().getMaximum());
                }
            });
        }
    }
}
