/*
 * Callback that receives a ToolbuttonEvent carrying the button and its selected state.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface ToolbuttonListener extends EventListener{
    
    public void  ToolbuttonClicked(ToolbuttonEvent e);

}
