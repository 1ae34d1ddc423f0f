/* Stand-in for the host's message subscriber interface (the host is not here). Only the members the parts call. */
package com.mathworks.messageservice;

public interface Subscriber {
    void handle(Message message);
}
