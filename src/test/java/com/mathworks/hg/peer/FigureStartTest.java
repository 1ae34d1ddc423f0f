package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Frame;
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
        FigurePeer figure = HostStart.openFigure("Start test", new Rectangle(120, 110, 400, 300), Color.WHITE, host);
        try {
            Window window = SwingUtilities.getWindowAncestor(figure.getFigurePanelContainer());
            for (int i = 0; i < 50 && (window == null || !window.isShowing()); i++) {
                Thread.sleep(100);
                window = SwingUtilities.getWindowAncestor(figure.getFigurePanelContainer());
            }
            assertTrue(window.isShowing());
            assertEquals("Start test", ((Frame) window).getTitle());
            final Window frame = window;
            // The frame first takes the cached insets, then settles on the window's own.
            Rectangle inner = null;
            for (int i = 0; i < 50 && !new Rectangle(120, 110, 400, 300).equals(inner); i++) {
                Thread.sleep(100);
                Rectangle bounds = frame.getBounds();
                java.awt.Insets insets = frame.getInsets();
                inner = new Rectangle(bounds.x + insets.left, bounds.y + insets.top,
                        bounds.width - insets.left - insets.right, bounds.height - insets.top - insets.bottom);
            }
            assertEquals(new Rectangle(120, 110, 400, 300), inner);

            SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
            assertTrue(host.fCloseRequest.await(5, TimeUnit.SECONDS));
            assertTrue(frame.isShowing(), "the host decides on a close request; the figure stays until it does");
        } finally {
            HostStart.call(figure, "hideFigure");
            HostStart.call(figure, "disposeFigure");
            com.mathworks.hg.util.HGUtils.flushHGPeerQueue(true);
        }
    }
}
