package com.mathworks.hg.peer;

/**
 *  Interface for objects that receive commands for execution
 */
interface CommandTarget {
    
    /**
     * Method for a command target to execute a command
     * @param clientId identifier for the peer requesting command execution
     * @param commandHandle handle of the command to execute
     *
     */
    void executeCommand(int clientId, long commandHandle);
}
