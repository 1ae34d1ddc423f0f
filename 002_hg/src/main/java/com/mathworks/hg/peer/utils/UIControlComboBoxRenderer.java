/*
 * Renders combo box cells with wider horizontal padding than the default. Under the Windows
 * look-and-feel it resets the border every time a cell is rendered: the selected value shown in
 * the closed combo box gets a dashed focus outline, and every other cell gets the plain wide
 * border.
 */
package com.mathworks.hg.peer.utils;

import com.mathworks.mwswing.MJList;
import com.mathworks.mwswing.plaf.PlafUtils;
import com.sun.java.swing.plaf.windows.WindowsBorders;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicComboBoxRenderer;

public class UIControlComboBoxRenderer extends javax.swing.plaf.basic.BasicComboBoxRenderer {
    /**
     * Insets are 1 pixel top and bottom and 4 pixels left and right.
     */
    public static final Border WINDOWS_WIDE_BORDER = new EmptyBorder(1, 4, 1, 4);
    /**
     * A dashed line drawn in a list's default foreground color, with 3 pixels of side padding
     * inside it, so text sits about where it does with the plain border.
     */
    public static final Border WIDE_DASHED_BORDER = BorderFactory.createCompoundBorder(new WindowsBorders.DashedBorder(new MJList().getForeground()),
                                                                    new EmptyBorder(0, 3, 0, 3));

    public UIControlComboBoxRenderer() {
        // Use a wider than normal border
        setBorder(WINDOWS_WIDE_BORDER);
    }

    public Component getListCellRendererComponent(final JList list, final Object value, final int index,
                                                  final boolean isSelected, final boolean cellHasFocus) {

        Component retValue = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

        correctComboBoxBorder(index, isSelected, retValue);

        return retValue;
    }

    private static void correctComboBoxBorder(int index, boolean isSelected, Component component) {
        // Under other look-and-feels this method leaves the component's border unchanged.
        // Non-JComponent renderers are skipped because only JComponent has setBorder.
        if (PlafUtils.isWindowsLookAndFeel() && (component instanceof JComponent)) {
            JComponent comp = (JComponent) component;

            if ((index == -1) && isSelected) {
                // Selected value shown in the combo box itself gets a dashed border
                comp.setBorder(WIDE_DASHED_BORDER);
            } else {
                comp.setBorder(WINDOWS_WIDE_BORDER);
            }
        }
    }
}
