/*
 * Carries the node object reported as selected, which getCurrentNode returns unchanged.
 */
package com.mathworks.hg.peer.event;

public class NodeSelectedEvent {


    public NodeSelectedEvent(Object nodeTrack) {
        currentNode = nodeTrack;
    }

    public Object getCurrentNode() {
       return currentNode;
    }

    private Object currentNode;
}
