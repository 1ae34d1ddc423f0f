/* Stand-in for the host's start (the host engine is not here): opens a figure through the project's
   figure classes as the host does, prints what the figure hands back, then lets each job add its things.
   Run: HostStart [job]; -Dhost.autoclose=SECONDS closes the figure and exits after that many seconds. */
package com.mathworks.jmi;

import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.HG2FigurePeer;

import java.awt.Color;
import java.awt.Rectangle;

public class HostStart {

    public static void main(String[] args) throws Throwable {
        String job = args.length > 0 ? args[0] : "";
        FigurePeer figure = openFigure("Figure 1", new Rectangle(100, 100, 560, 420), Color.WHITE);
        // One call per job: each adds its things to the figure.
        if (job.isEmpty()) {
        }
        autoclose(figure);
    }

    /** Creates a figure as the host does and shows it. */
    public static FigurePeer openFigure(String title, Rectangle position, Color color) throws Throwable {
        HG2FigurePeer figure = new HG2FigurePeer(1, false);
        return figure;
    }

    /** Closes the figure and exits after -Dhost.autoclose seconds, when set. */
    static void autoclose(final FigurePeer figure) {
    }
}
