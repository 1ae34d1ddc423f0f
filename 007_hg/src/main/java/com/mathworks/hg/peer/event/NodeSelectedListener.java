/*
 * Callback that receives a NodeSelectedEvent holding the selected node object.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface NodeSelectedListener extends EventListener {

    public void  nodeSelected(NodeSelectedEvent e);

}
