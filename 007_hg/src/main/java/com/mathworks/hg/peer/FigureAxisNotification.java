package com.mathworks.hg.peer;

import java.awt.Component;

/**
 * A FigureAxisNotification notifies the State Machine of Figure Axis State Change
 * e.g. AXIS_COMPONENT_CREATED
 * .
 */
public class FigureAxisNotification extends FigureNotification {

    // Events
    public static final int AXIS_NOOP = 0;
    public static final int AXIS_COMPONENT_CREATED = 1;

    // Axis state
    private Component fComponent = null;
    private boolean fLightweight = false;

    /**
     * Construct a FigureAxisNotification and its associated data.
     *
     * @param type of notification.
     */
    public FigureAxisNotification(int type,
                                  Component component,
                                  boolean lightweight) {
        super();

        boolean invalidType = false;
        // Any type other than AXIS_COMPONENT_CREATED becomes AXIS_NOOP, and its component and flag
        // are ignored.
        switch (type) {
        case AXIS_COMPONENT_CREATED:
            // Save the AxisComponent
            fComponent = component;

            // Save the associated lightweight state of the AxisComponent
            fLightweight = lightweight;
            break;

        default:
            invalidType = true;
        }

        if (invalidType) {
            fType = AXIS_NOOP;
        } else {
            fType = type;
        }
    }

    /**
     * Get the Java AxisComponent which is the result of the event. Will only be
     * not null if the type is AXIS_COMPONENT_CREATED
     */
    public Component getComponent() {
        // Null for AXIS_NOOP notifications, because the component is stored only for
        // AXIS_COMPONENT_CREATED.
        return fComponent;
    }

    /**
     * Get the lightweight state of the AxisComponent
     * 
     */
    public boolean isLightweight() {
        return fLightweight;
    }

    /**
     * Get this object as a string
     *
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();

        sb.append(this.getClass().getName() + " {");
        sb.append(" Type: ");
        sb.append(fType);
        sb.append(", Component: ");
        sb.append(fComponent);
        sb.append(", Lightweight: ");
        sb.append(fLightweight);
        sb.append(" }");

        return sb.toString();
    }

}
