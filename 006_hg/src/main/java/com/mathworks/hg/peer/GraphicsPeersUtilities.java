/*
 * Static helpers that build graphics peers, pair a component-based peer with its
 * JavaSceneServerPeer, and later disconnect and dispose them. Canvas creation is queued on the
 * EDT, so these creators must run off the EDT and return before the canvas exists.
 */
package com.mathworks.hg.peer;

public class GraphicsPeersUtilities {

    public static class PairOfPeers {
        private GraphicsPeer fGraphicsPeer;
        private JavaSceneServerPeer fJavaSceneServerPeer;

        public PairOfPeers(GraphicsPeer graphicsPeer, JavaSceneServerPeer javaSceneServerPeer) {
            this.fGraphicsPeer = graphicsPeer;
            this.fJavaSceneServerPeer = javaSceneServerPeer;
        }

        public GraphicsPeer getGraphicsPeer() {
            return fGraphicsPeer;
        }

        public JavaSceneServerPeer getJavaSceneServerPeer() {
            return fJavaSceneServerPeer;
        }

    }


    public static GraphicsPeer createGraphicsPeer(long pJavaSceneServerHandle) {
        final GraphicsPeer peer = new GraphicsPeer(pJavaSceneServerHandle);
        peer.createCanvas();
        return peer;
    }


    public static PairOfPeers createGraphicsAndComponentPeers(long pJavaSceneServerHandle) {
        final GraphicsPeerWithComponent graphicsPeer = new GraphicsPeerWithComponent(pJavaSceneServerHandle);
        Object component = null;
        final JavaSceneServerPeer javaSceneServerPeer = new JavaSceneServerPeer(graphicsPeer);
        // The listener is set before createCanvas so it is already in place when the queued canvas
        // creation reports the new canvas component.
        graphicsPeer.setCanvasComponentCreationListener(javaSceneServerPeer);
        graphicsPeer.createCanvas();
        return new PairOfPeers(graphicsPeer, javaSceneServerPeer);
    }


    /**
     * Only the graphics peer is touched: its server handle becomes 0, and its later native calls
     * then receive that 0.
     */
    public static void disconnectPeers(GraphicsPeer graphicsPeer, JavaSceneServerPeer javaSceneServerPeer) {
        if (graphicsPeer != null) {
            graphicsPeer.disconnect();
        }
    }

    public static void disposePeers(GraphicsPeer graphicsPeer, JavaSceneServerPeer javaSceneServerPeer) {
        if (javaSceneServerPeer != null) {
            javaSceneServerPeer.dispose();
        }
        if (graphicsPeer != null) {
            graphicsPeer.dispose();
        }
    }

}
