/*
 * Supplies bean introspection metadata for the Echo class. It describes one event set named "echo"
 * whose listener type is EchoListener, with the single listener method echoEvent, added and
 * removed through addEchoListener and removeEchoListener. If building that descriptor throws, the
 * superclass result is returned instead.
 */
package com.mathworks.hg.peer;

import java.beans.EventSetDescriptor;
import java.beans.IntrospectionException;
import java.beans.SimpleBeanInfo;

public class EchoBeanInfo extends SimpleBeanInfo {

   @Override
   public EventSetDescriptor[] getEventSetDescriptors() {
    try {
            String eLName[] = {"echoEvent"}; 
            EventSetDescriptor eD = new EventSetDescriptor( Echo.class,
                                                            "echo",
                                                            EchoListener.class,
                                                            eLName,
                                                            "addEchoListener",
                                                            "removeEchoListener");
            EventSetDescriptor evSet[] = {eD};
            return evSet;
        } catch (IntrospectionException ex) {}
        return super.getEventSetDescriptors();
    }
}
