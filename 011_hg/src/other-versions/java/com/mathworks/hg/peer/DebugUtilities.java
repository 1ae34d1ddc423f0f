package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJButton;
import com.mathworks.mwswing.MJFrame;
import com.mathworks.mwswing.MJPanel;
import com.mathworks.mwswing.MJScrollPane;
import com.mathworks.mwswing.MJTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

import javax.swing.SwingUtilities;

/**
 * <code>DebugUtilities</code> class which contains some Logger functionality for debugging purpose.
 */

public class  DebugUtilities {
    private static Logger sLogger;


    static {
        // Creation is handed to the event dispatch thread. Until it has run, sLogger is null and
        // every method below does nothing.
        initializeLogger();
    }

    public static void initializeLogger()
    {

        Runnable  initLogger = new Runnable()
        {
            public void run()
            {
                sLogger = new Logger();
            }
        };

        if (sLogger == null)
        {
            FigurePeer.runOnEDT(initLogger);
        }
    }

    public static void setDebugOptions(int debugOptions)
    {
        // Options set before the logger exists are lost.
        if(sLogger != null)
            sLogger.setDebugOptions(debugOptions);
    }

    public static boolean isDebugOptions()
    {
        if(sLogger == null)
            return false;
        return sLogger.isDebugOptions();
    }

    /**
     * The first argument is matched as a message type. Passing a destination bit such as
     * DEBUG_CMD_WINDOW prints whenever that destination is enabled.
     */
    public static void logMessage(int outputDestination, String msg, Object value)
    {
        if(sLogger != null)
            sLogger.logMessage(outputDestination, msg, value);
    }


    // To print to cmd window, log file, log window, etc.
    private static class Logger
    {
        MJFrame logFrame = new MJFrame("Logger");
        MJTextArea jta = new MJTextArea();
        MJScrollPane jsp = new MJScrollPane(jta);
        PrintStream ps;

        /**
         * Bit mask of destinations (1, 2, 4) and categories (16 and up). Any nonzero value counts
         * as enabled.
         */
        private int fDebug = 0;

        public Logger()
        {
            assert SwingUtilities.isEventDispatchThread();

            MJButton button = new MJButton("Clear");
            button.addActionListener(new MyActionListener());

            MJPanel menu = new MJPanel(new FlowLayout());
            menu.add(button);

            logFrame.getContentPane().add(jsp, BorderLayout.CENTER);
            logFrame.getContentPane().add(menu, BorderLayout.NORTH);
            // The frame stays hidden until the first message is sent to the log window.
            logFrame.setSize(200,400);    
        }

        private class MyActionListener implements ActionListener {
            public void actionPerformed(ActionEvent e) {
                jta.setText("");
            }
        }

        public void setDebugOptions(int debugOptions)
        {
            fDebug = debugOptions;
        }

        public boolean isDebugOptions()
        {
            return (fDebug != 0);
        }
        /**
         * Print local messages if the messageType matches the global debug option
         * @param messageType debug category of the message
         * @param message message text
         * @param messageDetailString detail appended to the message
         */

        final void logMessage(int messageType, String message, Object messageDetailString) // Not use string because passed in things
                                                                                      // may be not string
        {
            // If no output destination is set, return.
            if ((fDebug & (DEBUG_CMD_WINDOW | DEBUG_LOG_FILE | DEBUG_LOG_WINDOW)) == 0)
                return;

            // If the messageType is not part of the selected debug options return
            if ((messageType & fDebug) == 0)
                return;

            // A message needs both a destination bit and a matching category bit. For example,
            // fDebug = 33 (1 | 32) prints DEBUG_TRACE_METHODS messages to the command window and
            // drops type 16.
            if ((fDebug & DEBUG_CMD_WINDOW) != 0)
            {
                System.out.println(message + " " + messageDetailString);
            }
            if ((fDebug & DEBUG_LOG_FILE) != 0)
            {
                println(message + " " + messageDetailString);
            }
            if ((fDebug & DEBUG_LOG_WINDOW) != 0)
            {
                showln(message + " " + messageDetailString);
            }
        }


        /**
         * The file is opened on first use, relative to the working directory, and truncated on
         * that first open. Each line is flushed immediately.
         */
        private void println(String str)
        {
            if(ps == null)
            {
                try {
            		        // A failed open leaves ps null, so the open is retried on the next
            		        // message.
            		        ps = new PrintStream(new FileOutputStream("figure_log.txt"));
                } catch (IOException e) {
                    // Without a log file the message is dropped
                }
            }
            if (ps != null)
            {
                ps.println(str);
                ps.flush();
            }
        }

        private void showln(String str)
        {

            // append adds no line break of its own.
            if (!str.endsWith("\n"))
                str = str.concat("\n");

            final String s = str;
            final Runnable run =
                    new Runnable() {
                        public void run() {
                            if (!logFrame.isVisible())
                                logFrame.setVisible(true);
                            jta.append(s);
                            // Keeps the newest line in view.
                            jsp.getVerticalScrollBar().setValue(jsp.getVerticalScrollBar().getMaximum());
                        }
                    };

            // Text area updates happen on the event dispatch thread.
            FigurePeer.runOnEDT(run);

        }


    }


    // Output destinations for debug messages
    public static final int DEBUG_CMD_WINDOW =     1;
    public static final int DEBUG_LOG_FILE =       2;
    public static final int DEBUG_LOG_WINDOW =     4;

    /**
     * Category bits start at 1 << 4, so they never overlap the destination bits 1, 2 and 4.
     */
    public static final int DEBUG_SURPRISES =      1 << 4; // 16
    // To trace program execution
    public static final int DEBUG_TRACE_METHODS =      1 << 5; // 32
    public static final int DEBUG_TRACE_INVOKES =      1 << 6; // 64
    // To debug size
    public static final int DEBUG_SIZE =           1 << 7; // 128
    // To track listeners
    public static final int DEBUG_LISTENERS =      1 << 8; // 256
    // To track events
    public static final int DEBUG_EVENTS =         1 << 9; // 512
    // To relate to showing/hidding desktop
    public static final int DEBUG_DESKTOP =        1 << 10;//1024
    // To relate to modal debugging
    public static final int DEBUG_MODAL =          1 << 11;//2048
    // To relate to treeLock debugging
    public static final int DEBUG_TREELOCK =       1 << 12;//4096
    // To relate to temp messages and prints:
    public static final int DEBUG_TEMP =           1 << 13;//8192
    // To relate to activating:
    public static final int DEBUG_ACTIVATE =       1 << 14;//16384

    public static final int DEBUG_JOGL =           1 << 15;//32768

}
