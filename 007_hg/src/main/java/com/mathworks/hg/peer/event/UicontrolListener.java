/*
 * Callback that receives a UicontrolEvent holding a control's value, strings and selection type.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface UicontrolListener extends EventListener{
    
    public void  UicontrolAction(UicontrolEvent e);

}
