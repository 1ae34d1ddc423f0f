/* Stand-in for the host's message service factory (the host is not here). Only the members the parts call. */
package com.mathworks.messageservice;

public class MessageServiceFactory {

    private static final MessageServiceOpaque sService = new MessageServiceOpaque();

    private MessageServiceFactory() {
    }

    public static MessageServiceOpaque getMessageServiceOpaque() {
        return sService;
    }
}
