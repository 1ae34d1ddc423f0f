/* Stand-in for the maker's Swing library class (not available): a JMenu whose popup is an MJPopupMenu. Only the members the parts call. */
package com.mathworks.mwswing;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;

/**
 * JMenu keeps its popup in a private field of type JPopupMenu; this menu keeps its own
 * MJPopupMenu instead, so each member that reaches the popup and that the parts or Swing call is
 * routed to it.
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
        MJUtilities.setMnemonicText(this, text, true, super::setText);
    }

    @Override
    public boolean isPopupMenuVisible() {
        return getPopupMenu().isVisible();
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
    public void updateUI() {
        super.updateUI();
        if (fPopupMenu != null) {
            fPopupMenu.updateUI();
        }
    }
}
