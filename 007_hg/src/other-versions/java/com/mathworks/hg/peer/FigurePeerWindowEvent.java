/*
 * Plain ComponentEvent subtype that only passes its source component and event id to the
 * superclass.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.ComponentEvent;

public class FigurePeerWindowEvent extends ComponentEvent
{
    public FigurePeerWindowEvent(Component source, int id)
    {
        super(source, id);
    }
}
