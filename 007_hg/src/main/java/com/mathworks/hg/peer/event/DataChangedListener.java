/*
 * Callback interface that receives a DataChangedEvent carrying a table model change.
 */
package com.mathworks.hg.peer.event;

import java.util.EventListener;

public interface DataChangedListener extends EventListener {

    public void  dataChanged(DataChangedEvent e);

}
