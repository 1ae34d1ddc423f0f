/*
 * Queues HGPeerRunnable requests from fake peers through HGUtils.invokeLater, flushes them with
 * flushHGPeerQueue(true), and compares the order in which they ran, as recorded in fRun. The
 * expected order is removals and hides, then creates, then properties, then the parent figure
 * validator, then shows and exposes. A repeated request with the same peer and method id runs the
 * later action in the first one's place. A removal drops its peer's pending requests. A throwing
 * validator does not stop the show and expose requests that follow it.
 */
package com.mathworks.hg.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mathworks.hg.peer.FigureValidator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The host's requests run on the event thread in the queue's order: by kind, then as made. */
class HGPeerQueueTest {

    final List<String> fRun = new ArrayList<String>();
    /**
     * Every peer made by peer() returns this one validator, so "validate" shows where validation
     * ran in the order.
     */
    final FigureValidator fValidator = () -> fRun.add("validate");

    HGPeerQueueUser peer() {
        return new HGPeerQueueUser() {
            public int getUserLastMethodID() { return 0; }
            public String getUserMethodDescription(int methodID) { return null; }
            public FigureValidator getParentFigureValidator() { return fValidator; }
        };
    }

    void add(HGPeerQueueUser peer, int method, int type, final String name) {
        // The peer, the method id and the kind given here are what the queue uses to order
        // requests and to merge repeats; the name is only recorded when the request runs.
        HGUtils.invokeLater(new HGPeerRunnable(peer, method, type) {
            public void run() {
                fRun.add(name);
            }
        });
    }

    @Test
    void requestsRunByKindThenInOrderMade() {
        HGPeerQueueUser a = peer(), b = peer();
        add(a, 1, HGPeerRunnable.PEER_PROPERTY, "title");
        add(a, 2, HGPeerRunnable.PEER_FIGURE_SHOW, "show");
        add(b, 3, HGPeerRunnable.PEER_FIGURE_HIDE, "hide");
        add(b, 4, HGPeerRunnable.PEER_CREATE, "create");
        add(a, 5, HGPeerRunnable.PEER_FIGURE_EXPOSE, "expose");
        add(a, 6, HGPeerRunnable.PEER_PROPERTY, "position");
        HGUtils.flushHGPeerQueue(true);
        // In the first test, hide comes before create even though it was made after show, and
        // "validate" appears only once although both peers return the same validator.
        assertEquals(Arrays.asList("hide", "create", "title", "position", "validate", "show", "expose"), fRun);
    }

    @Test
    void repeatedRequestKeepsItsPlaceAndRemovedPeerDropsPending() {
        HGPeerQueueUser a = peer(), b = peer();
        add(a, 1, HGPeerRunnable.PEER_PROPERTY, "title A");
        add(a, 2, HGPeerRunnable.PEER_PROPERTY, "name");
        // This has the same peer and id as "title A", so "title B" runs at title A's earlier
        // place, before "name", and "title A" never runs.
        add(a, 1, HGPeerRunnable.PEER_PROPERTY, "title B");
        add(b, 1, HGPeerRunnable.PEER_PROPERTY, "other figure's title");
        // Peer b's pending title is dropped; only its removal runs, and it runs first.
        add(b, 9, HGPeerRunnable.PEER_REMOVE, "remove other figure");
        HGUtils.flushHGPeerQueue(true);
        assertEquals(Arrays.asList("remove other figure", "title B", "name", "validate"), fRun);
    }

    @Test
    void failedValidationStillShowsAndExposes() {
        HGPeerQueueUser a = new HGPeerQueueUser() {
            public int getUserLastMethodID() { return 0; }
            public String getUserMethodDescription(int methodID) { return null; }
            public FigureValidator getParentFigureValidator() {
                // The expected list has no "validate", yet show and expose still run, and the
                // exception does not reach the test.
                return () -> { throw new IllegalStateException("layout failed"); };
            }
        };
        add(a, 1, HGPeerRunnable.PEER_PROPERTY, "title");
        add(a, 2, HGPeerRunnable.PEER_FIGURE_SHOW, "show");
        add(a, 3, HGPeerRunnable.PEER_FIGURE_EXPOSE, "expose");
        HGUtils.flushHGPeerQueue(true);
        assertEquals(Arrays.asList("title", "show", "expose"), fRun);
    }
}
