/*
 * Carries the single node, as an untyped object, whose expansion state is changing.
 */
package com.mathworks.hg.peer.event;

public class NodeExpandedEvent {


    public NodeExpandedEvent(Object nodeTrack) {
        currentNode = nodeTrack;
    }

    public Object getCurrentNode() {
       return currentNode;
    }

    private Object currentNode;
}
