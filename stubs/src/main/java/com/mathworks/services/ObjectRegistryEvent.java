/* Stand-in for the maker's services library class (not available): an event of a registry naming the objects it is about. Only the members the parts call. */
package com.mathworks.services;

import java.util.EventObject;

public class ObjectRegistryEvent extends EventObject {

    private final Object[] fObjects;

    public ObjectRegistryEvent(ObjectRegistry source, Object[] objects) {
        super(source);
        fObjects = objects;
    }

    public Object[] getObjects() {
        return fObjects;
    }
}
