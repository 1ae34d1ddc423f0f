/*
 * Notification that a figure was moved or resized; isMove reports the flag given at construction,
 * which is false for the no-argument constructor.
 */
package com.mathworks.hg.peer;

public class FigureMoveResizeNotification extends FigureNotification {

    private boolean fMove= false;

    public FigureMoveResizeNotification() {
        super();
    }

    public FigureMoveResizeNotification(boolean moveResize) {
        fMove= moveResize;
    }

    public boolean isMove() {
        return fMove;
    }

    public String toString() {
        StringBuffer sb= new StringBuffer();
        sb.append(this.getClass().getName() + " Object {");
        sb.append(" Move: ");
        sb.append(fMove);
        sb.append(" }");

        return sb.toString();
    }
}
