/*
 * Carries one menu-bar event through the figure notification chain: a size change with a height,
 * the addition or removal of a specific menu bar, or a check request. The constructor checks its
 * arguments against the type and turns an inconsistent request into the no-op type instead of
 * throwing.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJMenuBar;

public class FigureMenuBarNotification extends FigureNotification {

    public static final int MENUBAR_NOOP = 0;
    public static final int MENUBAR_SIZE = 1;
    public static final int MENUBAR_ADDED = 2;
    public static final int MENUBAR_REMOVED = 3;
    public static final int MENUBAR_CHECK = 4;

    private int fHeight;

    private MJMenuBar fMenuBar;

    public FigureMenuBarNotification(int type, int height, MJMenuBar menuBar) {

        // Any failed check below turns the whole notification into MENUBAR_NOOP. For example, type
        // MENUBAR_SIZE with height -5 becomes type 0 with no height stored, and so does an unknown
        // type such as 7.
        boolean invalidParameter = false;

        switch (type) {
        case MENUBAR_SIZE:
            if (height >= 0) {
                fHeight = height;
            } else {
                invalidParameter = true;
            }
            break;

        case MENUBAR_ADDED:
        case MENUBAR_REMOVED:
            fMenuBar = menuBar;
            if (fMenuBar == null) {
                invalidParameter = true;
            }
            break;
        case MENUBAR_CHECK:
            break;
        default:
            invalidParameter = true;
        }

        if (invalidParameter) {
            fType = MENUBAR_NOOP;
        } else {
            fType = type;
        }
    }

    public int getHeight() {
        return fHeight;
    }

    public MJMenuBar getMenuBar() {
        return fMenuBar;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(this.getClass().getName() + " {");
        sb.append(" Type: ");
        sb.append(fType);
        sb.append(", Height: ");
        sb.append(fHeight);
        sb.append(", MenuBar: ");
        sb.append(fMenuBar);
        sb.append(" }");

        return sb.toString();
    }

}
