/* Stand-in for the host's message (the host is not here): a channel and its data. Only the members the parts call. */
package com.mathworks.messageservice;

public class Message {

    private final String fChannel;
    private final Object fData;

    public Message(String channel, Object data) {
        fChannel = channel;
        fData = data;
    }

    public String getChannel() {
        return fChannel;
    }

    public Object getData() {
        return fData;
    }
}
