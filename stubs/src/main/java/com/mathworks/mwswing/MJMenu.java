/* Stand-in for the maker's Swing library class (not available): a JMenu whose popup is an MJPopupMenu. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Component;
import java.awt.ComponentOrientation;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;

/**
 * JMenu keeps its popup in a private field of type JPopupMenu; this menu keeps its own
 * MJPopupMenu instead, so every member that reaches the popup is routed to it.
 */
public class MJMenu extends JMenu {

    /** Made on first use: the super constructor may already reach it. */
    private MJPopupMenu fPopupMenu;

    public MJMenu() {
        super();
    }

    public MJMenu(String text) {
        super(text);
    }

    public MJMenu(String text, boolean tearOff) {
        super(text, tearOff);
    }

    public MJMenu(Action action) {
        super(action);
    }

    @Override
    public MJPopupMenu getPopupMenu() {
        if (fPopupMenu == null) {
            fPopupMenu = new MJPopupMenu();
            fPopupMenu.setInvoker(this);
        }
        return fPopupMenu;
    }

    /** A single '&' in the text marks the mnemonic: it is taken out and the next letter underlined. */
    @Override
    public void setText(String text) {
        int index = MJUtilities.mnemonicIndex(text);
        super.setText(index < 0 ? text : text.substring(0, index) + text.substring(index + 1));
        if (index >= 0) {
            setMnemonic(text.charAt(index + 1));
            setDisplayedMnemonicIndex(index);
        }
    }

    @Override
    public boolean isPopupMenuVisible() {
        return getPopupMenu().isVisible();
    }

    @Override
    public void setMenuLocation(int x, int y) {
        super.setMenuLocation(x, y);
        getPopupMenu().setLocation(x, y);
    }

    @Override
    public JMenuItem add(JMenuItem item) {
        getPopupMenu().add(item);
        return item;
    }

    @Override
    public Component add(Component c) {
        getPopupMenu().add(c);
        return c;
    }

    @Override
    public Component add(Component c, int index) {
        getPopupMenu().add(c, index);
        return c;
    }

    @Override
    public void addSeparator() {
        getPopupMenu().addSeparator();
    }

    @Override
    public void insert(String text, int pos) {
        if (pos < 0) {
            throw new IllegalArgumentException("index less than zero.");
        }
        getPopupMenu().insert(new JMenuItem(text), pos);
    }

    @Override
    public JMenuItem insert(JMenuItem item, int pos) {
        if (pos < 0) {
            throw new IllegalArgumentException("index less than zero.");
        }
        getPopupMenu().insert(item, pos);
        return item;
    }

    @Override
    public JMenuItem insert(Action action, int pos) {
        if (pos < 0) {
            throw new IllegalArgumentException("index less than zero.");
        }
        JMenuItem item = new JMenuItem(action);
        item.setHorizontalTextPosition(JButton.TRAILING);
        item.setVerticalTextPosition(JButton.CENTER);
        getPopupMenu().insert(item, pos);
        return item;
    }

    @Override
    public void insertSeparator(int index) {
        if (index < 0) {
            throw new IllegalArgumentException("index less than zero.");
        }
        getPopupMenu().insert(new JPopupMenu.Separator(), index);
    }

    @Override
    public void remove(JMenuItem item) {
        getPopupMenu().remove(item);
    }

    @Override
    public void remove(int pos) {
        if (pos < 0) {
            throw new IllegalArgumentException("index less than zero.");
        }
        if (pos > getItemCount()) {
            throw new IllegalArgumentException("index greater than the number of items.");
        }
        getPopupMenu().remove(pos);
    }

    @Override
    public void remove(Component c) {
        getPopupMenu().remove(c);
    }

    @Override
    public void removeAll() {
        getPopupMenu().removeAll();
    }

    @Override
    public int getMenuComponentCount() {
        return getPopupMenu().getComponentCount();
    }

    @Override
    public Component getMenuComponent(int n) {
        return getPopupMenu().getComponent(n);
    }

    @Override
    public Component[] getMenuComponents() {
        return getPopupMenu().getComponents();
    }

    @Override
    public boolean isMenuComponent(Component c) {
        if (c == this || c == fPopupMenu) {
            return true;
        }
        for (Component comp : getPopupMenu().getComponents()) {
            if (comp == c || (comp instanceof JMenu && ((JMenu) comp).isMenuComponent(c))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public MenuElement[] getSubElements() {
        return new MenuElement[] { getPopupMenu() };
    }

    @Override
    public void applyComponentOrientation(ComponentOrientation o) {
        super.applyComponentOrientation(o);
        if (fPopupMenu != null) {
            fPopupMenu.applyComponentOrientation(o);
        }
    }

    @Override
    public void setComponentOrientation(ComponentOrientation o) {
        super.setComponentOrientation(o);
        if (fPopupMenu != null) {
            fPopupMenu.setComponentOrientation(o);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        if (fPopupMenu != null) {
            fPopupMenu.updateUI();
        }
    }
}
