/* Stand-in for the maker's window docking desktop class (not available): the title bar drawn above a docked client: its title and the buttons asked for. Only the members the parts call. */
package com.mathworks.widgets.desk;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class DTTitleBar extends JPanel {

    private final JLabel fTitle = new JLabel();

    /**
     * @param undockButton show an undock button
     * @param maximizeButton show a maximize button
     * @param closeButton show a close button
     * @param name the component name
     */
    public DTTitleBar(boolean undockButton, boolean maximizeButton, boolean closeButton, String name) {
        super(new BorderLayout());
        setName(name);
        setBackground(UIManager.getColor("activeCaption"));
        setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 2));
        fTitle.setForeground(UIManager.getColor("activeCaptionText"));
        add(fTitle, BorderLayout.CENTER);
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 1, 0));
        buttons.setOpaque(false);
        if (undockButton) {
            buttons.add(createButton("\u2197", "undock"));
        }
        if (maximizeButton) {
            buttons.add(createButton("\u25a1", "maximize"));
        }
        if (closeButton) {
            buttons.add(createButton("\u00d7", "close"));
        }
        add(buttons, BorderLayout.EAST);
    }

    private static JButton createButton(String text, String name) {
        JButton button = new JButton(text);
        button.setName(name);
        button.setMargin(new Insets(0, 2, 0, 2));
        button.setFocusable(false);
        return button;
    }

    public void setTitle(String title) {
        fTitle.setText(title);
    }
}
