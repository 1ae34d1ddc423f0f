package com.mathworks.hg.peer;

import java.awt.Container;

/**
 * Notification for figure panel changes.
 */
public class FigurePanelProxyNotification extends FigureNotification
{
    /** Container associated with the figure panel */
    Container fContainer = null;

    /** No-op notification */
    public static final int PANEL_NOOP = 0;

    /** Figure panel was assembled and put into a container */
    public static final int PANEL_ASSEMBLED = 1;

    /**
     * Any type other than PANEL_ASSEMBLED becomes PANEL_NOOP with a null container, so receivers
     * see only those two types.
     */
    public FigurePanelProxyNotification(int type, Container container)
    {
        super();

        boolean isInvalidType = false;

        switch (type)
        {
            case PANEL_ASSEMBLED:
            {
                fContainer = container;
                break;
            }
            default:
            {
                isInvalidType = true;
            }
        }

        if (isInvalidType)
        {
            fType = PANEL_NOOP;
        } else
        {
            fType = type;
        }
    }

    /**
     * Return the container associated with the figure panel
     * @return  Container associated with the figure panel
     */
    public Container getContainer() {
        return fContainer;
    }

    /**
     * Return a string representation of the object's state
     * @return  String representation of the object
     */
    public String toString()
    {
        StringBuffer temp = new StringBuffer();

        temp.append(getClass().getName() + " {");
        temp.append(" Type: ");
        temp.append(fType);
        temp.append(", Container: ");
        temp.append(fContainer);
        temp.append(" }");

        return temp.toString();
    }
}
