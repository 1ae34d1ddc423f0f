/*
 * Callback that receives a UiMenuEvent, which carries only its source object.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface UiMenuListener extends EventListener{
    
    public void  MenuAction(UiMenuEvent e);

}
