package com.mathworks.hg;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.FigurePeer;
import com.mathworks.hg.peer.HG2FigurePeer;
import com.mathworks.hg.peer.UIComponentParent;
import com.mathworks.hg.peer.UIComponentParentWithLayout;
import com.mathworks.hg.peer.event.UicontrolEvent;
import com.mathworks.hg.peer.ui.AbstractUIBasePeer;
import com.mathworks.hg.uij.ColorMap;
import com.mathworks.hg.uij.JavaDrawable;
import com.mathworks.hg.uij.JavaDrawableState;
import com.mathworks.hg.uij.TextureMap;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.HostStart;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/** What several tests do as the host: run its queued requests, open and close figures, add controls; and waiting and finding. */
public final class TestHelpers {

    private TestHelpers() {
    }

    /** Runs the host's queued requests, then what they left on the event thread. */
    public static void flush() throws Exception {
        // An empty invokeAndWait returns only after every event queued before it has run,
        // including a runner posted by the flush. It throws if called on the EDT.
        HGUtils.flushHGPeerQueue(true);
        SwingUtilities.invokeAndWait(() -> { });
    }

    /** Waits up to 5 s until the condition holds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 50 tries of 100 ms each gives about 5 s. On timeout it returns silently, so the caller
        // must still assert the condition.
        for (int i = 0; i < 50 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /** Opens a figure as the host does and waits until it shows. */
    public static FigurePeer showFigure(String title, Rectangle position, Color color) throws Throwable {
        FigurePeer figure = HostStart.openFigure(title, position, color, new HostStart.HostListener());
        // Returns the figure even if it never shows within the wait.
        await(() -> figure.getFigurePanelContainer().isShowing());
        return figure;
    }

    /** Hides and disposes the figures as the host does. */
    public static void close(FigurePeer... figures) throws Exception {
        for (FigurePeer figure : figures) {
            HostStart.call(figure, "hideFigure");
            HostStart.call(figure, "disposeFigure");
        }
        // The hide and dispose calls may queue peer changes, and this flush hands them on before
        // the test continues.
        HGUtils.flushHGPeerQueue(true);
    }

    /** A container as the host adds it to a new figure: parent, position, visible. */
    public static <T extends AbstractUIBasePeer> T inFigure(T peer, double width, double height) throws Throwable {
        // The panel is parented to a new figure peer at index 0.
        peer.addComponent((UIComponentParentWithLayout) new HG2FigurePeer(0, false), 0);
        peer.setPosition(10, 10, width, height);
        peer.setVisible(true);
        return peer;
    }

    /** A control as the host adds it: string, value with max and min, position, parent, visible, callbacks on. */
    public static <T extends AbstractUicontrolPeer> T control(T peer, UIComponentParent parent, String[] string,
                                                              double[] value, double max, double min,
                                                              List<UicontrolEvent> host) {
        peer.addUicontrolListener(host::add);
        peer.setControlString(string);
        peer.setControlValue(value, max, min);
        peer.setControlPosition(10, 60, 100, 50);
        peer.addControl(parent, 0);
        peer.setControlVisible(true);
        peer.startFireCallback();
        return peer;
    }

    /** The first component under the parent that passes the test, depth first. */
    public static Component find(Container parent, Predicate<Component> test) {
        for (Component c : parent.getComponents()) {
            // A matching component is returned without searching its children. Swing components
            // are Containers, so the search descends into them too.
            Component found = test.test(c) ? c : c instanceof Container ? find((Container) c, test) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first component of the name under the parent. */
    public static Component find(Container parent, String name) {
        // Called on name, so components with no name do not throw. The name passed in must not be
        // null.
        return find(parent, c -> name.equals(c.getName()));
    }

    /** A private field's value. */
    public static Object field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the runtime class, not its superclasses. An inherited
            // field surfaces as IllegalStateException.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The drawable state a scene server keeps: no clip, thin lines with the given stipple, no colormap or texture. */
    public static JavaDrawableState drawableState(final int lineStipple) {
        return new JavaDrawableState() {
            // Nothing is ever reported dirty, so markClean has nothing to clear.
            public boolean isDirty(DirtyFlag flag) { return false; }
            public void markClean(DirtyFlag flag) { }
            public float getPointSize() { return 1f; }
            public float getLineWidth() { return 1f; }
            public int getLineStipple() { return lineStipple; }
            public int getLineStippleFactor() { return 1; }
            public boolean getLineSmoothing() { return false; }
            public ColorMap getColormap() { return null; }
            public TextureMap getTexture() { return null; }
            public Rectangle2D getClip() { return null; }
            public int getCapStyle() { return 0; }
            public int getJoinStyle() { return 0; }
            public boolean getAlignVertexCenters() { return false; }
            public int getMarkerClippingType() { return JavaDrawable.MARKER_CLIPPING_TYPE_NONE; }
        };
    }
}
