/* Stand-in for the maker's Swing library class (not available): a JToolBar. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

public class MJToolBar extends JToolBar {

    public MJToolBar() {
        super();
    }

    public MJToolBar(int orientation) {
        super(orientation);
    }

    /** Sets a button up for a toolbar with rollover: it takes no focus and shows its border only under the mouse. */
    public static void configureButton(AbstractButton button) {
        configureButton(button, true);
    }

    /** Sets a button up for a toolbar: it takes no focus; with rollover its border shows under the mouse. */
    public static void configureButton(AbstractButton button, boolean rollover) {
        button.setFocusable(false);
        button.setRolloverEnabled(rollover);
        button.setBorderPainted(rollover);
    }

    /** A separator line that shows in a toolbar of the given orientation: it runs across the toolbar. */
    public static class VisibleSeparator extends JSeparator {

        public VisibleSeparator(int toolBarOrientation) {
            super(toolBarOrientation == SwingConstants.HORIZONTAL ? SwingConstants.VERTICAL : SwingConstants.HORIZONTAL);
        }

        @Override
        public Dimension getMaximumSize() {
            Dimension size = getPreferredSize();
            if (getOrientation() == SwingConstants.VERTICAL) {
                return new Dimension(size.width, Short.MAX_VALUE);
            }
            return new Dimension(Short.MAX_VALUE, size.height);
        }
    }
}
