/*
 * Callback interface with four notifications, before and after expand and before and after
 * collapse, each passing a NodeExpandedEvent with the affected node.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface NodeExpandedListener extends EventListener {

    public void  nodeWillExpand(NodeExpandedEvent e);
    public void  nodeExpanded(NodeExpandedEvent e);
    public void  nodeWillCollapse(NodeExpandedEvent e);
    public void  nodeCollapsed(NodeExpandedEvent e);

}
