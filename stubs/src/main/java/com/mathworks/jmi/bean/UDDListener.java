/* Stand-in for the host's event listener (the host is not here): it registers itself on the source
   object for one event name until disposed. Only the members the parts call. */
package com.mathworks.jmi.bean;

public abstract class UDDListener {

    private final UDDObject fSource;
    private final String fEventName;
    private final boolean fEnabled;

    public UDDListener(UDDObject source, Object owner, String eventName, boolean enabled) {
        fSource = source;
        fEventName = eventName;
        fEnabled = enabled;
        if (fEnabled) {
            fSource.addListener(this);
        }
    }

    public abstract void execute(UDDObject eventData, UDDObject source);

    public String getEventName() {
        return fEventName;
    }

    /** Stops listening. */
    public void dispose() {
        fSource.removeListener(this);
    }
}
