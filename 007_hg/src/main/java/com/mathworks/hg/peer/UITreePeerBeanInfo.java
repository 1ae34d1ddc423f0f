/*
 * Describes to the JavaBeans introspector three event sets of UITreePeer: selection, expansion and
 * collapse, and drop. Each set names its listener interface, the listener methods it fires, and
 * the peer methods that add and remove listeners.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.NodeDroppedListener;
import com.mathworks.hg.peer.event.NodeExpandedListener;
import com.mathworks.hg.peer.event.NodeSelectedListener;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

/*
 * Beaninfo defining the event of the tree
 */
public class UITreePeerBeanInfo extends SimpleBeanInfo {
	public EventSetDescriptor[] getEventSetDescriptors() {
		try {
            EventSetDescriptor nodeSelectedEvent = new EventSetDescriptor(
                UITreePeer.class, "nodeSelected", 
                NodeSelectedListener.class, new String[] { "nodeSelected" },
                "addTreeSelectionListener", "removeTreeSelectionListener");
            // One set covers four listener methods, matching the peer's four fire methods for
            // will-expand, expanded, will-collapse and collapsed.
            EventSetDescriptor nodeExpandedEvent = new EventSetDescriptor(
                UITreePeer.class, "nodeExpanded", 
                NodeExpandedListener.class, 
                new String[] { "nodeWillExpand", "nodeExpanded",
                               "nodeWillCollapse", "nodeCollapsed"
                },
                "addTreeExpansionListener", "removeTreeExpansionListener");
            EventSetDescriptor nodeDroppedEvent = new EventSetDescriptor(  
                    UITreePeer.class, "nodeDropped", 
                    NodeDroppedListener.class, new String[] { "nodeDropped" },
                    "addTreeDndListener", "removeTreeDndListener");
            return new EventSetDescriptor[] { nodeSelectedEvent, nodeExpandedEvent, nodeDroppedEvent };
		} catch (IntrospectionException e) {
			e.printStackTrace();
			// If any descriptor cannot be built, for example when a named add or remove method is
			// not found on the peer, none of the three sets is reported and the inherited result
			// is returned instead.
			return super.getEventSetDescriptors();
		}
	}
}
