/* Stand-in for the host's object proxy (the host is not here): it keeps its class name, parent,
   properties, references and listeners, and prints each event it receives. Only the members the
   parts call. */
package com.mathworks.jmi.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UDDObject {

    private final String fClassName;
    private final Object fParent;
    private final Map<String, Object> fProperties = new HashMap<String, Object>();
    private final List<UDDListener> fListeners = new ArrayList<UDDListener>();
    private int fReferences = 0;
    private boolean fValid = true;
    private boolean fBeingDeleted = false;

    public UDDObject(String className, Object parent) {
        fClassName = className;
        fParent = parent;
    }

    public String getClassName() {
        return fClassName;
    }

    /** The parent object, or null. */
    public Object up() {
        return fParent;
    }

    public synchronized boolean isValid() {
        return fValid;
    }

    /** The kept value; BeingDeleted, which every host object has, is true once delete() starts. */
    public synchronized Object getPropertyValue(String name) {
        return "BeingDeleted".equals(name) ? (Object) fBeingDeleted : fProperties.get(name);
    }

    /** The property's name when the object has that property, else null. */
    public synchronized Object findProperty(String name) {
        return fProperties.containsKey(name) ? name : null;
    }

    /** The names of the properties the object keeps (the stand-in host answers from them). */
    public synchronized String[] getPropertyNames() {
        return fProperties.keySet().toArray(new String[0]);
    }

    public synchronized void setPropertyValue(String name, Object value) {
        System.out.println("host: event set " + fClassName + "." + name + " " + value);
        fProperties.put(name, value);
    }

    public synchronized void acquireReference() {
        fReferences++;
    }

    public synchronized void releaseReference() {
        fReferences--;
    }

    /** Delivers the named event to the listeners of that event. */
    public void fireEvent(String eventName, UDDObject eventData) {
        System.out.println("host: event " + eventName + " " + fClassName);
        List<UDDListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<UDDListener>(fListeners);
        }
        for (UDDListener l : listeners) {
            if (l.getEventName().equals(eventName)) {
                l.execute(eventData, this);
            }
        }
    }

    /** Tells the ObjectBeingDestroyed listeners, then the object is no longer valid. */
    public void delete() {
        synchronized (this) {
            fBeingDeleted = true;
        }
        fireEvent("ObjectBeingDestroyed", null);
        synchronized (this) {
            fValid = false;
        }
    }

    synchronized void addListener(UDDListener l) {
        fListeners.add(l);
    }

    synchronized void removeListener(UDDListener l) {
        fListeners.remove(l);
    }
}
