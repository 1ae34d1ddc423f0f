/*
 * Callback that receives a UicontrolUserEvent, a coalescible snapshot of a control's value,
 * strings and selection type.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface UicontrolUserListener extends EventListener{
    
    public void  UicontrolUserAction(UicontrolUserEvent e);

}
