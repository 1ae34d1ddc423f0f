/* Stand-in for the maker's Swing library class (not available): a JLabel. Only the members the parts call. */
package com.mathworks.mwswing;

import javax.swing.Icon;
import javax.swing.JLabel;

public class MJLabel extends JLabel {

    public MJLabel() {
        super();
    }

    public MJLabel(String text) {
        super(text);
    }

    public MJLabel(String text, int horizontalAlignment) {
        super(text, horizontalAlignment);
    }

    public MJLabel(Icon icon) {
        super(icon);
    }

    /** Sets the text through {@link #setText(String, boolean)}, so subclasses that override it see every change. */
    @Override
    public void setText(String text) {
        setText(text, true);
    }

    /** Sets the text; doLayout asks for a new layout. */
    public void setText(String text, boolean doLayout) {
        super.setText(text);
        if (doLayout) {
            revalidate();
        }
    }
}
