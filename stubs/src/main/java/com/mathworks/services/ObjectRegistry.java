/* Stand-in for the maker's services library class (not available): a registry of objects and their owners that tells its listeners of changes. Only the members the parts call. */
package com.mathworks.services;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class ObjectRegistry {

    private static ObjectRegistry sLayoutRegistry;

    private final Map<Object, Object> fOwners = new WeakHashMap<Object, Object>();
    private final List<ObjectRegistryListener> fListeners = new ArrayList<ObjectRegistryListener>();
    private final List<ItemListener> fItemListeners = new ArrayList<ItemListener>();

    /** The registry of the objects of the layout editor. */
    public static synchronized ObjectRegistry getLayoutRegistry() {
        if (sLayoutRegistry == null) {
            sLayoutRegistry = new ObjectRegistry();
        }
        return sLayoutRegistry;
    }

    /** The owner the object is registered with, or null. */
    public synchronized Object getOwner(Object object) {
        return fOwners.get(object);
    }

    public synchronized void addObjectRegistryListener(ObjectRegistryListener listener) {
        fListeners.add(listener);
    }

    public synchronized void removeObjectRegistryListener(ObjectRegistryListener listener) {
        fListeners.remove(listener);
    }

    public synchronized void addItemListener(ItemListener listener) {
        fItemListeners.add(listener);
    }

    public synchronized void removeItemListener(ItemListener listener) {
        fItemListeners.remove(listener);
    }

    /** Tells the listeners that the objects changed. */
    public void change(Object[] objects) {
        List<ObjectRegistryListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<ObjectRegistryListener>(fListeners);
        }
        ObjectRegistryEvent event = new ObjectRegistryEvent(this, objects);
        for (ObjectRegistryListener listener : listeners) {
            listener.objectChanged(event);
        }
    }
}
