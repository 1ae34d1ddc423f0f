/*
 * Opens a white figure, registers it with Matlab.keepFigure under 1.0, and runs the host's "info"
 * dialog job. It then waits until the figure panel's FigureOverlayLayout holds a showing overlay,
 * and checks that the overlay contains a showing InfoPanel. The figure is closed in a finally
 * block, so a failure does not leave it open.
 */
package com.mathworks.hg.util;

import static com.mathworks.hg.TestHelpers.await;
import static com.mathworks.hg.TestHelpers.close;
import static com.mathworks.hg.TestHelpers.find;
import static com.mathworks.hg.TestHelpers.showFigure;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mathworks.hg.peer.FigureOverlayLayout;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.jmi.HostStart;
import com.mathworks.jmi.Matlab;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;

import org.junit.jupiter.api.Test;

/** The start's info job: the banner goes into Figure 1 as its overlay, through the host's calls. */
class InfoBannerTest {

    @Test
    void infoJobPutsBannerIntoFigureAsOverlay() throws Throwable {
        FigurePeer figure = showFigure("Figure 1", new Rectangle(100, 100, 600, 400), Color.WHITE);
        Matlab.keepFigure(1.0, figure);
        try {
            HostStart.hostDialogs("info");
            FigureOverlayLayout layout = (FigureOverlayLayout) figure.getFigurePanelContainer().getLayout();
            await(() -> layout.getOverlayComponent() != null && layout.getOverlayComponent().isShowing());
            Component overlay = layout.getOverlayComponent();
            // This repeats the awaited condition as an assertion, with a message saying what was
            // expected.
            assertTrue(overlay != null && overlay.isShowing(), "the banner's panel is the figure's overlay");
            // The search runs inside the overlay only and counts an InfoPanel only if it is
            // showing.
            assertTrue(find((Container) overlay, c -> c instanceof InfoPanel && c.isShowing()) != null);
        } finally {
            close(figure);
        }
    }
}
