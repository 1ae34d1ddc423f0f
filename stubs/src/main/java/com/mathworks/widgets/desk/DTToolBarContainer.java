/* Stand-in for the maker's window docking desktop class (not available): the panel above a client that holds its toolbars, one under another. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.UIManager;

public class DTToolBarContainer extends JPanel {

    public DTToolBarContainer() {
        super(new GridLayout(0, 1, 0, 2));
    }

    /** Replaces the toolbars shown; null or empty shows none. */
    public void setToolBars(JToolBar[] toolBars) {
        removeAll();
        if (toolBars != null) {
            for (JToolBar toolBar : toolBars) {
                add(toolBar);
            }
        }
        revalidate();
        repaint();
    }

    /** With no toolbars it takes no height (the grid's gap alone would make it negative). */
    @Override
    public java.awt.Dimension getPreferredSize() {
        return getComponentCount() == 0 ? new java.awt.Dimension(0, 0) : super.getPreferredSize();
    }

    /** Draws a separator line above the toolbars or not. */
    public void setTopSeparator(boolean show) {
        setBorder(show ? BorderFactory.createMatteBorder(1, 0, 0, 0, UIManager.getColor("Separator.foreground")) : null);
    }
}
