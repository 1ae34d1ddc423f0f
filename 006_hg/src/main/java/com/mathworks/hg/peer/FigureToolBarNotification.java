/*
 * Carries the new toolbar container height, fixed at construction, along the figure's notification
 * chain; toString renders it as the class name followed by "{ Height: h }".
 */
package com.mathworks.hg.peer;

/**
 * Notification sent when the height of the figure's toolbar container changes.
 */
public class FigureToolBarNotification extends FigureNotification {

    private int fHeight = 0;

    public FigureToolBarNotification(int height) {
        super();
        fHeight = height;
    }

    public int getHeight() {
        return fHeight;
    }

    public String toString() {
        final StringBuffer str = new StringBuffer();
        str.append(getClass().getName() + " {");
        str.append(" Height: ");
        str.append(fHeight);
        str.append(" }");
        return str.toString();
    }
}
