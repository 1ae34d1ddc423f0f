package com.mathworks.hg.peer;

import javax.swing.SwingUtilities;

/**
 * Runnable that executes a command on a command target.
 */
public class CommandRunnable implements Runnable {

    private CommandTarget fTarget;
    private long fCommandHandle;
    private int fClientId;

    public CommandRunnable(CommandTarget target, int clientId, long commandHandle) {
        fTarget = target;
        fClientId = clientId;
        fCommandHandle = commandHandle;
    }

    public void run() {
        // clear the stored handle before executing the command
        long handle = fCommandHandle;
        fCommandHandle = 0;
        fTarget.executeCommand(fClientId, handle);
    }

    public static void createAndInvoke(CommandTarget target, int clientId, long commandHandle) {
        // The command always runs later on the event dispatch thread, even when called from that
        // thread.
        SwingUtilities.invokeLater(new CommandRunnable(target, clientId, commandHandle));
    }
}
