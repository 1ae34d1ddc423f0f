/*
 * Checks that docked figures join the desktop's Figures group and close with it. Two figures are
 * opened through HostStart and each is switched to window style 2 (docked). The test then finds
 * each figure's desktop client and checks its group name and that it is docked. Closing the
 * desktop's main frame must remove both clients from the desktop. The figures are closed in a
 * finally block whatever the outcome.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.TestHelpers.close;
import static com.mathworks.hg.TestHelpers.flush;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.jmi.HostStart;
import com.mathworks.widgets.desk.DTClient;
import com.mathworks.widgets.desk.Desktop;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Two figures opened as the host opens them join the desktop's Figures group: closing the group closes both. */
class FiguresGroupTest {

    @Test
    void twoFiguresJoinTheFiguresGroup() throws Throwable {
        HostStart.HostListener host = new HostStart.HostListener();
        FigurePeer[] figures = {
            HostStart.openFigure("Group 1", new Rectangle(100, 100, 300, 200), Color.WHITE, host),
            HostStart.openFigure("Group 2", new Rectangle(450, 100, 300, 200), Color.WHITE, host)};
        // The desktop is taken from the first figure; the docking checks below expect both clients
        // on it.
        Desktop desktop = figures[0].getDesktop();
        DTClient[] clients = new DTClient[2];
        try {
            for (int i = 0; i < 2; i++) {
                figures[i].setWindowStyle(2); // docked
                // The style change is applied asynchronously, so the flush comes before the client
                // is looked up.
                flush();
                // A docked figure's panel sits inside a DTClient, found as its nearest ancestor of
                // that class.
                clients[i] = (DTClient) SwingUtilities.getAncestorOfClass(DTClient.class, figures[i].getFigurePanelContainer());
                assertEquals(FiguresGroup.getInstance().getGroupName(), clients[i].getGroup());
            }
            assertTrue(desktop.isClientDocked(clients[0]) && desktop.isClientDocked(clients[1]));
            JFrame main = desktop.getMainFrame();
            // The close is sent to the main frame, not to a figure, and is expected to close every
            // client of the group.
            SwingUtilities.invokeAndWait(() -> main.dispatchEvent(new WindowEvent(main, WindowEvent.WINDOW_CLOSING)));
            assertFalse(desktop.hasClient(clients[0]) || desktop.hasClient(clients[1]), "closing the group closes its figures");
        } finally {
            close(figures);
        }
    }
}
