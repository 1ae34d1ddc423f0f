package com.mathworks.hg.peer;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

/** An HG1 figure, created as the host creates it, gets its client proxy and content container. */
class HG1FigureTest {

    @Test
    void hg1FigureIsCreatedWithItsClient() throws Throwable {
        HG1FigurePeer figure = new HG1FigurePeer(0, false);
        try {
            assertNotNull(figure.fHG1Client.getContentPane());
            assertNotNull(figure.getFigurePanelContainer());
        } finally {
            figure.disposeFigure();
        }
    }
}
