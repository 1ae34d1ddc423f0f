/* Stand-in for the host's message service (the host is not here): an in-process publish/subscribe
   by channel that prints each message. Only the members the parts call. */
package com.mathworks.messageservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageServiceOpaque {

    private final Map<String, List<Subscriber>> fSubscribers = new HashMap<String, List<Subscriber>>();

    /** Prints the message and hands it to the channel's subscribers. */
    public void publish(String channel, Object data) {
        System.out.println("host: event publish " + channel + " "
                + (data instanceof byte[] ? ((byte[]) data).length + " bytes" : String.valueOf(data)));
        List<Subscriber> subscribers;
        synchronized (fSubscribers) {
            subscribers = new ArrayList<Subscriber>(fSubscribers.getOrDefault(channel, Collections.emptyList()));
        }
        Message message = new Message(channel, data);
        for (Subscriber s : subscribers) {
            s.handle(message);
        }
    }

    public void subscribe(String channel, Subscriber subscriber) {
        System.out.println("host: event subscribe " + channel);
        synchronized (fSubscribers) {
            fSubscribers.computeIfAbsent(channel, c -> new ArrayList<Subscriber>()).add(subscriber);
        }
    }

    public void unsubscribe(String channel, Subscriber subscriber) {
        System.out.println("host: event unsubscribe " + channel);
        synchronized (fSubscribers) {
            fSubscribers.getOrDefault(channel, Collections.emptyList()).remove(subscriber);
        }
    }
}
