/*
 * Marks whether an event's delivery has finished through a settable flag.
 */
package com.mathworks.hg.peer.event;

public interface HGSendPollable {
   void setFinished(boolean finished);
   boolean isFinished();
}
