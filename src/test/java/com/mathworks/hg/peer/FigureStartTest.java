/*
 * Checks the host's figure start path: HostStart.openFigure makes a figure with a title, inner
 * bounds and colour, and reports events to a HostListener. The test waits for the figure's panel
 * to show, then checks the window title and that the frame's area inside its insets matches the
 * requested rectangle. It then sends a window-closing event and expects the close request to reach
 * the listener while the frame stays visible. The figure is closed in a finally block so a failed
 * check does not leave a window open.
 */
package com.mathworks.hg.peer;

import static com.mathworks.hg.TestHelpers.await;
import static com.mathworks.hg.TestHelpers.close;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.WindowEvent;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** The host's start: a figure opens with the title and size asked, and a close request reaches the host. */
class FigureStartTest {

    @Test
    void figureShowsAsAskedAndCloseRequestReachesHost() throws Throwable {
        HostStart.HostListener host = new HostStart.HostListener();
        // The requested rectangle is compared with the frame's area inside its insets, not with
        // the outer bounds.
        Rectangle asked = new Rectangle(120, 110, 400, 300);
        FigurePeer figure = HostStart.openFigure("Start test", asked, Color.WHITE, host);
        try {
            // Opening is asynchronous, so the test polls until the panel is showing before looking
            // up its window.
            await(() -> figure.getFigurePanelContainer().isShowing());
            Window frame = SwingUtilities.getWindowAncestor(figure.getFigurePanelContainer());
            assertTrue(frame.isShowing());
            assertEquals("Start test", ((Frame) frame).getTitle());
            // The frame first takes the cached insets, then settles on the window's own.
            await(() -> asked.equals(inner(frame)));
            // Asserted again after the wait so a mismatch is reported with both rectangles instead
            // of a timeout.
            assertEquals(asked, inner(frame));

            // The closing event is dispatched on the event thread, as a real close click would be.
            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            // Waits up to five seconds for the listener's close-request signal; false means it
            // never arrived.
            assertTrue(host.fCloseRequest.await(5, TimeUnit.SECONDS));
            assertTrue(frame.isShowing(), "the host decides on a close request; the figure stays until it does");
        } finally {
            close(figure);
        }
    }

    /** The frame's bounds inside its insets. */
    private static Rectangle inner(Window frame) {
        // For example, bounds (116,80,408,334) with insets top 30, left 4, bottom 4, right 4 give
        // (120,110,400,300).
        Rectangle bounds = frame.getBounds();
        Insets insets = frame.getInsets();
        return new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
    }
}
