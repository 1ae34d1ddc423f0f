/*
 * Holds the dragged source node and the drop target node as untyped objects, which the getters
 * return unchanged.
 */
package com.mathworks.hg.peer.event;

public class NodeDroppedEvent {


    public NodeDroppedEvent(Object source, Object target) {
        this.source = source;
        this.target = target;
    }

    public Object getSourceNode() {
       return source;
    }
    
    public Object getTargetNode() {
        return target;
     }    

    private Object source;
    private Object target;
}
