/* Stand-in for the maker's widget library class (not available): a split button, a main push or toggle button with an arrow button beside it that opens a popup menu. Only the members the parts call. */
package com.mathworks.widgets;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicArrowButton;

public class PickerButton extends JPanel {

    /** The kind of the main button. */
    public enum ButtonType { PUSHBUTTON, TOGGLEBUTTON }

    private final AbstractButton fMainButton;
    private final JButton fArrowButton;
    private final JPopupMenu fPopupMenu = new JPopupMenu();
    private PopupMenuCustomizer fCustomizer;
    private boolean fShowMenuAutomatically = true;

    public PickerButton(Icon icon, ButtonType type) {
        super(new BorderLayout());
        setOpaque(false);
        fMainButton = type == ButtonType.TOGGLEBUTTON ? new JToggleButton(icon) : new JButton(icon);
        fMainButton.setFocusable(false);
        fArrowButton = new BasicArrowButton(SwingConstants.SOUTH);
        fArrowButton.setFocusable(false);
        fArrowButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (fCustomizer != null) {
                    fCustomizer.customize(fPopupMenu);
                }
                if (fShowMenuAutomatically) {
                    showMenu();
                }
            }
        });
        add(fMainButton, BorderLayout.CENTER);
        add(fArrowButton, BorderLayout.EAST);
    }

    public void addMainButtonActionListener(ActionListener listener) {
        fMainButton.addActionListener(listener);
    }

    public void removeMainButtonActionListener(ActionListener listener) {
        fMainButton.removeActionListener(listener);
    }

    public void setPopupMenuCustomizer(PopupMenuCustomizer customizer) {
        fCustomizer = customizer;
    }

    /** Whether a click on the arrow shows the menu by itself. */
    public void setShowMenuAutomatically(boolean show) {
        fShowMenuAutomatically = show;
    }

    public JPopupMenu getPopupMenu() {
        return fPopupMenu;
    }

    /** Shows the popup menu below the button. */
    public void showMenu() {
        if (isShowing() && fPopupMenu.getComponentCount() > 0) {
            fPopupMenu.show(this, 0, getHeight());
        }
    }

    public void setBigButtonIcon(Icon icon) {
        fMainButton.setIcon(icon);
    }

    /** Selects the main button (a toggle button stays pressed). */
    public void setSelected(boolean selected) {
        fMainButton.setSelected(selected);
    }

    public boolean isSelected() {
        return fMainButton.isSelected();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        fMainButton.setEnabled(enabled);
        fArrowButton.setEnabled(enabled);
    }

    @Override
    public void setToolTipText(String text) {
        super.setToolTipText(text);
        fMainButton.setToolTipText(text);
        fArrowButton.setToolTipText(text);
    }
}
