/*
 * Keeps one titled border and rebuilds it when the border style changes, so title text, font,
 * color and position carry over to the new inner border. createBorder first reads those settings
 * from the current border. It then builds the inner border from a BorderStateObject through
 * BorderFactory, wraps it in a new titled border and reapplies the settings through the public
 * setters. createBorder and each setter must run on the event dispatch thread and throw Error
 * otherwise. The field starts as a titled empty border, so it is non-null before the first call.
 */
package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Font;

import javax.swing.SwingUtilities;
import javax.swing.border.Border;

public class DefaultTitledBorderOwner implements TitledBorderOwner {
    /**
     * These are the codes read from BorderStateObject.fBorderType, so that class's default of 1
     * selects an etched-in border.
     */
    private static final int EMPTY_BORDER = 0;
    private static final int ETCHED_IN_BORDER = 1;
    private static final int ETCHED_OUT_BORDER = 2;
    private static final int BEVELED_IN_BORDER = 3;
    private static final int BEVELED_OUT_BORDER = 4;
    private static final int LINE_BORDER = 5;

    // Title positions
    private static final int LEFT_TOP_TITLE = 0;
    /**
     * setTitlePositionOnBorder splits each code into a position and justification pair, and
     * getTitlePositionOnBorder turns the pair back into the code.
     */
    private static final int CENTER_TOP_TITLE = 1;
    private static final int RIGHT_TOP_TITLE = 2;
    private static final int LEFT_BOTTOM_TITLE = 3;
    private static final int CENTER_BOTTOM_TITLE = 4;
    private static final int RIGHT_BOTTOM_TITLE = 5;

    private TitledBorder fTitledBorder = BorderFactory.createTitledBorder(BorderFactory.createEmptyBorder());;

    public Border createBorder(BorderStateObject object) {
        // Throwing Error rather than an exception means ordinary catch (Exception) blocks do not
        // swallow a call made from the wrong thread.
        if (SwingUtilities.isEventDispatchThread() == false) {
            throw new Error("Must call createBorder from event dispatch thread");
        }

        // The assertion runs only when assertions are enabled; otherwise a null field fails on the
        // next line with NullPointerException.
        assert !isTitledBorderNull();
        // The title settings are read before fTitledBorder is replaced below, and the new border
        // receives them only through the setter calls that follow.
        String title = fTitledBorder.getTitle();
        Color titleColor = fTitledBorder.getTitleColor();
        Font titleFont = fTitledBorder.getTitleFont();
        int titlePosition = getTitlePositionOnBorder();

        // returnBorder stays null for a type code outside 0 to 5, and that null is what gets
        // wrapped in the titled border.
        Border returnBorder = null;
        int borderType = object.fBorderType;
        switch (borderType) {
            case EMPTY_BORDER:
                returnBorder = BorderFactory.createEmptyBorder();
                break;
            case ETCHED_IN_BORDER:
            case ETCHED_OUT_BORDER:
                // 1 = etched in, 0 = etched out
                returnBorder = BorderFactory.createEtchedBorderWithThickness(
                        (borderType == ETCHED_IN_BORDER) ? 1 : 0,
                        object.fHighlightColor, object.fShadowColor, object.fBorderWidth);
                break;
            case BEVELED_IN_BORDER:
            case BEVELED_OUT_BORDER:
                // 1 = beveled in, 0 = beveled out
                returnBorder = BorderFactory.createBevelBorderWithThickness(
                        (borderType == BEVELED_IN_BORDER) ? 1 : 0,
                        object.fHighlightColor, object.fShadowColor, object.fBorderWidth);
                break;
            case LINE_BORDER:
                // A line border uses only the highlight color; the shadow color is ignored.
                returnBorder = BorderFactory.createLineBorderWithThickness(object.fHighlightColor, object.fBorderWidth);
                break;
            default:
                break;
        }
        // Create a Titled Border
        fTitledBorder = BorderFactory.createTitledBorder(returnBorder);
        // Set the title on the border
        setTitleOnBorder(title);
        // Set the titleFont
        setFontOnBorder(titleFont);
        // Set the titleColor
        setForegroundColorOnBorder(titleColor);
        // Set the title position
        setTitlePositionOnBorder(titlePosition);

        // The returned object stays in fTitledBorder, so later setter calls change the border the
        // caller already holds.
        return fTitledBorder;
    }

    public void setForegroundColorOnBorder(Color aColor) {
        if (SwingUtilities.isEventDispatchThread() == false) {
            throw new Error("Must call setForegroundColorOnBorder from event dispatch thread");
        }

        assert !isTitledBorderNull();
        fTitledBorder.setTitleColor(aColor);
    }

    /**
     * This lets callers check the field before using the setters, whose assertions expect a
     * non-null border.
     */
    public boolean isTitledBorderNull() {
        return fTitledBorder == null;
    }

    public void setTitleOnBorder(String aTitle) {
        if (SwingUtilities.isEventDispatchThread() == false) {
            throw new Error("Must call setTitleOnBorder from event dispatch thread");
        }

        assert !isTitledBorderNull();
        fTitledBorder.setTitle(aTitle);
    }

    public void setTitlePositionOnBorder(int toPos) {
        if (SwingUtilities.isEventDispatchThread() == false) {
            throw new Error("Must call setTitlePositionOnBorder from event dispatch thread");
        }

        assert !isTitledBorderNull();
        // justification: 1 = left, 2 = center, 3 = right; position: 2 = top, 5 = bottom
        int title_justification = 1;
        int title_position = 2;
        switch (toPos) {
            case CENTER_TOP_TITLE:
                title_justification = 2;
                break;
            case RIGHT_TOP_TITLE:
                title_justification = 3;
                break;
            case LEFT_BOTTOM_TITLE:
                title_position = 5;
                break;
            case CENTER_BOTTOM_TITLE:
                title_justification = 2;
                title_position = 5;
                break;
            case RIGHT_BOTTOM_TITLE:
                title_justification = 3;
                title_position = 5;
                break;
            default:
                break;
        }
        fTitledBorder.setTitlePosition(title_position);
        fTitledBorder.setTitleJustification(title_justification);
    }

    /**
     * Reverses setTitlePositionOnBorder: position 5 with justification 2, for example, returns
     * CENTER_BOTTOM_TITLE (4). A pair not listed here falls back to LEFT_TOP_TITLE, so
     * createBorder turns such a placement into left-top.
     */
    private int getTitlePositionOnBorder() throws Error {
        int titleposition = fTitledBorder.getTitlePosition();
        int titlejustification = fTitledBorder.getTitleJustification();
        if ((titleposition == 2) && (titlejustification == 3)) {
            return RIGHT_TOP_TITLE;
        }
        if ((titleposition == 2) && (titlejustification == 1)) {
            return LEFT_TOP_TITLE;
        }
        if ((titleposition == 5) && (titlejustification == 3)) {
            return RIGHT_BOTTOM_TITLE;
        }
        if ((titleposition == 5) && (titlejustification == 1)) {
            return LEFT_BOTTOM_TITLE;
        }
        if ((titleposition == 2) && (titlejustification == 2)) {
            return CENTER_TOP_TITLE;
        }
        if ((titleposition == 5) && (titlejustification == 2)) {
            return CENTER_BOTTOM_TITLE;
        }
        else {
            return LEFT_TOP_TITLE;
        }
    }

    public void setFontOnBorder(Font titleFont) {
        if (SwingUtilities.isEventDispatchThread() == false) {
            throw new Error("Must call setFontOnBorder from event dispatch thread");
        }

        assert !isTitledBorderNull();
        fTitledBorder.setTitleFont(titleFont);
    }
}
