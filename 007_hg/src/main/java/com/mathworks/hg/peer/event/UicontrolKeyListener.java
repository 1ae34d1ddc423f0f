/*
 * Callback that receives a raw AWT KeyEvent rather than a wrapping event object.
 */
package com.mathworks.hg.peer.event;

import java.awt.event.KeyEvent;
import java.util.EventListener;

public interface UicontrolKeyListener extends EventListener{
    
    public void  UicontrolKey(KeyEvent e);

}
