package com.mathworks.hg.peer.ui.borders;

import java.awt.Color;
import java.awt.Font;

import javax.swing.border.Border;

/**
 * Something that keeps a titled border and rebuilds it from a BorderStateObject.
 */
public interface TitledBorderOwner {

    Border createBorder(BorderStateObject stateObject);

    void setForegroundColorOnBorder(Color color);

    /**
     * The setters below act on the titled border; this reports when there is none for them to act
     * on.
     */
    boolean isTitledBorderNull();

    void setTitleOnBorder(String title);

    void setTitlePositionOnBorder(int position);

    void setFontOnBorder(Font font);
}
