/*
 * Notification that pairs a component with the Graphics context used to paint it, so a handler
 * further down the chain can draw. Both values are stored as given, may be null, and are returned
 * by the getters.
 */
package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Graphics;

public class FigurePaintNotification extends FigureNotification {

    Component fComponent= null;
    Graphics  fGraphics=  null;

    public FigurePaintNotification(Component component, Graphics graphics) {
        super();

        fComponent= component;
        fGraphics=  graphics;
    }

    public Component getComponent() {
        return fComponent;
    }

    public Graphics getGraphics() {
        return fGraphics;
    }

    public String toString() {
        StringBuffer sb= new StringBuffer();
        sb.append(this.getClass().getName() + " {");
        sb.append(" Component: ");
        sb.append(fComponent);
        sb.append(", Graphics: ");
        sb.append(fGraphics);
        sb.append(" }");

        return sb.toString();
    }
}
