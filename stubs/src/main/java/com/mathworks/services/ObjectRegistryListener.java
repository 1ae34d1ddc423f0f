/* Stand-in for the maker's services library class (not available): a listener to an object registry. Only the members the parts call. */
package com.mathworks.services;

import java.util.EventListener;

public interface ObjectRegistryListener extends EventListener {
    void objectRegistered(ObjectRegistryEvent event);
    void objectUnregistered(ObjectRegistryEvent event);
    void objectChanged(ObjectRegistryEvent event);
    void objectMoved(ObjectRegistryEvent event);
    void transactionStarted(ObjectRegistryEvent event);
    void transactionEnded(ObjectRegistryEvent event);
}
