/*
 * Checks menus built the way the host builds them, through MenuPeer calls. The item helper sets
 * flags, a label and an accelerator, and addMenu places an item under a parent menu in call order.
 * The tests check that a click reaches the host without changing the check mark, and that
 * accelerators map to the platform shortcut mask. They also check that a separator follows its
 * item's visibility, and that an item turns into a JMenu while it has a child and back into an
 * item when the child is removed. A flush follows each batch of calls because the Swing components
 * are updated asynchronously.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.TestHelpers.flush;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.event.UiMenuEvent;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Menus built through the host's calls on MenuPeer: the chosen item's event, accelerators, visibility. */
class MenusTest {

    /** An item as the host creates it: colour, checked, enable, separator and visible flags, then label and accelerator. */
    private static MenuPeer item(String label, String accel, boolean checked, boolean separator) {
        MenuPeer item = new MenuPeer(1);
        // Index 2 carries the checked flag and index 6 the separator flag; the two strings are the
        // label and the accelerator key.
        item.initializePeerProperty(new double[] {0, 1, checked ? 1 : 0, 1, 1, 1, separator ? 1 : 0, 1, 1},
                                    new String[] {label, accel}, null, 0, 0);
        return item;
    }

    @Test
    void choosingAnItemSendsItsEventToTheHost() throws Exception {
        MenuPeer file = new MenuPeer(0);
        file.setLabel("File");
        file.setVisible(true);
        MenuPeer open = item("Open", "", false, false);
        MenuPeer grid = item("Grid", "", true, false);
        // Items appear in the order they are added, so Open is item 0 and Grid item 1.
        open.addMenu(file);
        grid.addMenu(file);
        List<UiMenuEvent> host = new CopyOnWriteArrayList<UiMenuEvent>();
        open.addMenuListener(host::add);
        grid.addMenuListener(host::add);
        open.startFireCallback();
        grid.startFireCallback();
        flush();

        JMenu menu = (JMenu) file.getComponent();
        assertEquals(2, menu.getItemCount());
        assertEquals("Grid", menu.getItem(1).getText());
        // The click runs on the event thread, and invokeAndWait returns only after the menu event
        // has been delivered.
        SwingUtilities.invokeAndWait(() -> grid.getComponent().doClick(0));

        assertEquals(1, host.size());
        assertSame(grid.getComponent(), host.get(0).getSource());
        // Grid started checked; a plain Swing check item would flip on click, so still being
        // selected shows the peer keeps the host's state.
        assertTrue(grid.getComponent().isSelected(), "the check mark changes only when the host sets it");
    }

    @Test
    void acceleratorAndVisibilityFollowTheHost() throws Exception {
        // The platform's menu shortcut modifier, which the peer adds to each item's accelerator
        // key.
        int mask = Toolkit.getDefaultToolkit().getMenuShortcutKeyMask();
        MenuPeer edit = new MenuPeer(0);
        edit.setAccelerator("e");
        MenuPeer copy = item("Copy", "c", false, false);
        // Paste is created with the separator flag, so a separator goes in just above it.
        MenuPeer paste = item("Paste", "v", false, true);
        copy.addMenu(edit);
        paste.addMenu(edit);
        flush();

        assertNull(edit.getComponent().getAccelerator(), "a menu takes no accelerator");
        // The single letter "c" becomes VK_C combined with the shortcut mask.
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_C, mask), copy.getComponent().getAccelerator());
        JMenu menu = (JMenu) edit.getComponent();
        // The popup holds Copy at 0, the separator at 1 and Paste at 2.
        assertTrue(menu.getPopupMenu().getComponent(1) instanceof JSeparator, "the separator sits above Paste");

        // Hiding an item hides its separator; an empty accelerator clears the key.
        paste.setVisible(false);
        copy.setAccelerator("");
        flush();
        assertFalse(paste.getComponent().isVisible());
        assertFalse(menu.getPopupMenu().getComponent(1).isVisible());
        assertNull(copy.getComponent().getAccelerator());

        // An item that gains a child becomes a menu and loses the key; without the child it is an item with its key again.
        MenuPeer special = item("Special", "", false, false);
        // addMenu on special makes it a child of paste, which is what turns paste into a menu.
        special.addMenu(paste);
        flush();
        assertTrue(paste.getComponent() instanceof JMenu);
        // Removing the only child turns paste back into an item, with a new component that is read
        // again below.
        special.removeMenu();
        flush();
        JMenuItem again = paste.getComponent();
        assertFalse(again instanceof JMenu);
        assertEquals(KeyStroke.getKeyStroke(KeyEvent.VK_V, mask), again.getAccelerator());
        assertFalse(again.isVisible(), "the host's visibility survives the change");
        // The new component takes the old one's slot, index 2, after the separator.
        assertSame(again, menu.getPopupMenu().getComponent(2));
    }
}
