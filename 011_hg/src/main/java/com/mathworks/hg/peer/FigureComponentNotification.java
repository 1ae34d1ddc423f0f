/*
 * Describes a component being created in or removed from a figure, and whether it is lightweight.
 * The type is checked when the notification is built: any code other than created or removed
 * becomes the no-op type, and the component is then left unset.
 */
package com.mathworks.hg.peer;

import java.awt.Component;

public class FigureComponentNotification extends FigureNotification 
{
    private Component fComponent = null;
	private boolean	  fLightweight = false;

    public static final int FIGURE_COMPONENT_NOOP       = 0x0000;
    public static final int FIGURE_COMPONENT_CREATED	= 0x0001;
    public static final int FIGURE_COMPONENT_REMOVED	= 0x0002;

    public FigureComponentNotification(int type, Component component, boolean lightWeight)
	{
        // Bounds checking for valid type ids
	    boolean typeIsOutOfBounds = false;
	    // Only the two known codes keep the arguments; for example, type 3 falls to default, which
	    // leaves fComponent null and fLightweight false.
	    switch (type)
	    {
	    case FIGURE_COMPONENT_CREATED:
        case FIGURE_COMPONENT_REMOVED:
	        fComponent = component;
	        fLightweight = lightWeight;
	        break;
	    default:
	        typeIsOutOfBounds = true;
	    }

        if (typeIsOutOfBounds)
	    {
	        super.fType = FIGURE_COMPONENT_NOOP;
	    } 
	    else
	    {
	        super.fType = type;
	    }
	}

    public Component getComponent() {
        // A no-op notification never stored a component, so reading it is valid only for the
        // created and removed types.
        assert super.fType == FIGURE_COMPONENT_CREATED || super.fType == FIGURE_COMPONENT_REMOVED;
        return fComponent;
    }

    public boolean isLightweight()
	{
	    return fLightweight;
	}

    public String toString()
    {
        final StringBuffer buffer = new StringBuffer();
        buffer.append(getClass().getName() + " {");
        buffer.append(" Type: ");
        buffer.append(super.fType);
        buffer.append(", Component: ");
        buffer.append(fComponent);
        buffer.append(", Lightweight: ");
        buffer.append(fLightweight);
        buffer.append(" }");
        return buffer.toString();
    }
}
