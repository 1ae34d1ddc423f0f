/*
 * Gives JavaBeans introspection one event set, "dataChanged", for UitablePeer, with
 * DataChangedListener as the listener type and addTableChangeListener/removeTableChangeListener as
 * the registration methods. Both classes are looked up by name on first use and cached in static
 * fields.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class UitablePeerBeanInfo extends SimpleBeanInfo {

    /**
     * Null until the first getEventSetDescriptors call fills it in.
     */
    static Class uitablePeerClass;
    static Class dataChangedListenerClass;
    /**
     * Gets the beans <code>EventSetDescriptor</code>s.
     * @return  An array of EventSetDescriptors describing the kinds of events 
     * fired by this bean, or <code>null</code> if no information is provided.
     */    
    public EventSetDescriptor[] getEventSetDescriptors() {
        try {
            // The descriptor reflects on the listener type for a "dataChanged" method and on the
            // source class for the add and remove methods; if any is missing,
            // IntrospectionException is thrown.
            EventSetDescriptor dataChanged = new EventSetDescriptor((uitablePeerClass == null) ?
                                        (uitablePeerClass = loadClass("com.mathworks.hg.peer.UitablePeer")) :
                                         uitablePeerClass, "dataChanged",
                                        (dataChangedListenerClass == null) ? 
                                        (dataChangedListenerClass = loadClass("com.mathworks.hg.peer.event.DataChangedListener")) :
                                        dataChangedListenerClass,
                                        new String[] {"dataChanged"},
                                        "addTableChangeListener",
                                        "removeTableChangeListener");
                                        
            return new EventSetDescriptor[] { dataChanged };
        } catch (IntrospectionException e) {
            e.printStackTrace();
            // SimpleBeanInfo returns null here, so introspection falls back to its own analysis.
            return super.getEventSetDescriptors();
        }
    }
    
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			// It is an unchecked Error, so the IntrospectionException handler above does not catch
			// it and it reaches the caller.
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
