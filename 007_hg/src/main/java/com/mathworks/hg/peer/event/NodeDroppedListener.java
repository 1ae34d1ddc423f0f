/*
 * Callback that receives a NodeDroppedEvent naming the dropped node and its target.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface NodeDroppedListener extends EventListener {

    public void  nodeDropped(NodeDroppedEvent e);

}
