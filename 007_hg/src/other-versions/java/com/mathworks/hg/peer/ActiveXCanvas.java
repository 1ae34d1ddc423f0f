/*
 * Hosts a native ActiveX control in an AWT canvas inside a figure. addNotify and removeNotify
 * bracket the native peer's lifetime: they pass both the control's and the canvas's window handles
 * to native code, and they turn native event forwarding on or off. Position requests in HG pixel
 * coordinates are applied on the event dispatch thread, or queued through HGUtils when called from
 * another thread. ActiveXPositionListeners are told about a new position only when it changes.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ActiveXPositionEvent;
import com.mathworks.hg.peer.event.ActiveXPositionListener;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.jmi.MatlabMCR;
import com.mathworks.util.NativeJava;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class ActiveXCanvas extends AxisCanvas implements HGPeerQueueUser {
    
    private double fContainerHandle = 0;
    private FigurePeer fFigurePeer;

    private long fControlHwnd;

    void setNativeControlWindowHandle(long controlWindowHandle) {
        fControlHwnd = controlWindowHandle;
    }

    /**
     * Looked up lazily: 0 means unknown, so the native lookup is repeated on each call until it
     * returns a nonzero handle.
     */
    public long getNativeControlWindowHandle() {
        if (fControlHwnd == 0){
            fControlHwnd = getNativeActiveXControlWindowHandle();
        }
        return fControlHwnd;
    }

    native long getNativeActiveXControlWindowHandle();

    native void preRemoveNotify(long controlWindowHandle, long windowHandle);

    native void postAddNotify(long controlWindowHandle, long windowHandle);

    public void addNotify() {
        // super.addNotify creates the native peer first, so the canvas window handle exists before
        // native code is told about it.
        super.addNotify();
        postAddNotify(getNativeControlWindowHandle(), getNativeWindowHandle());
        NativeJava.enableNativeCanvasEvents(this, getNativeWindowHandle());
    }

    public void removeNotify() {
        // Native teardown and event shutdown happen before super.removeNotify destroys the peer,
        // in the reverse order of addNotify.
        preRemoveNotify(getNativeControlWindowHandle(), getNativeWindowHandle());
        NativeJava.disableNativeEvents(getNativeWindowHandle());
        super.removeNotify();
    }

    public ActiveXCanvas(FigurePeer peer) {
        fFigurePeer = peer;
        fControlHwnd = 0;
    }

    public void setContainer(double container) {
        fContainerHandle = container;
    }

    public void setPosition(final double x, final double y, final double w,
            final double h) {
        // Off the event dispatch thread, the update is queued under sPositionChangeID instead of
        // changing bounds directly.
        if (SwingUtilities.isEventDispatchThread()) {
            setPositionAWT(x, y, w, h);
        } else {
            HGUtils.invokeLater(new HGPeerRunnable(this, sPositionChangeID, 7) {
                public void run() {
                    setPositionAWT(x, y, w, h);
                }
            });
        }
    }
    
    /**
     * Last HG position reported to listeners; because it starts at zero, a first position of (0,
     * 0, 0, 0) fires no event.
     */
    private double fHGX = 0.0;
    private double fHGY = 0.0;
    private double fHGW = 0.0;
    private double fHGH = 0.0;
    
    void setPositionAWT(double x, double y, double w, double h) {
        HGRectangle lRect = new HGRectangle(x, y, w, h);
        // Converts the HG rectangle to AWT bounds through UnitPos, using the figure window's size.
        Rectangle rawPosition = UnitPos.pixelPositionToBounds(lRect, fFigurePeer
                .getWindowRect().getSize());
        setBounds(rawPosition);
        // Bounds are always applied, but listeners hear only of real changes; for example,
        // repeating (10, 20, 100, 50) sets the bounds again but fires nothing.
        if (fHGX != x || fHGY != y || fHGW != w || fHGH != h) {
            fHGX = x;
            fHGY = y;
            fHGW = w;
            fHGH = h;
            fireActiveXPositionChange(new ActiveXPositionEvent(this, new double[] {
                    x, y, w, h }));
        }
    }
    
    
    private MatlabMCR fMatlabMCR = new MatlabMCR(); 
    private native void paintNativeChildren();
    
    
    public void paintChildren() {
        Runnable paintRunnable = new Runnable(){
            public void run() {
                paintNativeChildren();
            }
        };
        // On the event dispatch thread, native painting is deferred through whenMatlabReady; from
        // other threads it runs at once.
        if (SwingUtilities.isEventDispatchThread()) {
            fMatlabMCR.whenMatlabReady(paintRunnable);
        } else {
            paintRunnable.run();
        }
    }
    
    public void paintCallback(Graphics g) {
        // A null context is ignored.
        if (g == null) {
            return;
        }
        g.setColor(getParent().getBackground());
        Rectangle clip = g.getClipBounds();
        // Fills only the clipped area, or the whole bounds when no clip is set, with the parent's
        // background.
        if (clip == null)
            clip = getBounds(); // no clip set: fill the whole bounds
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
    }

    private static int sPositionChangeID = 0;
    private static String[] sPositionChangeDescriptions = {"PositionChanged"};

    /*--- HGPeerQueueUser interface Implementation ---------------------------------------------*/
    public int getUserLastMethodID() {
        return sPositionChangeDescriptions.length;
    }

    public String getUserMethodDescription(int id) {
        return sPositionChangeDescriptions[id];
    }

    public FigurePeer getUserParentFigure() {
        return fFigurePeer;
    }

    /*--- ActiveXPositionEvent related methods & attributes ------------------------------------*/

    /** List of ActiveXPositionListener registered for callback */
    private EventListenerList fListenerList = new EventListenerList();

    /** Remove a specific PositionListener from this object */
    public synchronized void removeActiveXPositionListener(
            ActiveXPositionListener l) {
        fListenerList.remove(ActiveXPositionListener.class, l);
    }

    /** Register this object to get notified when position changes occur. */
    public synchronized void addActiveXPositionListener(
            ActiveXPositionListener l) {
        fListenerList.add(ActiveXPositionListener.class, l);
    }

    /** Fire the appropriate PositionChanged event */
    protected void fireActiveXPositionChange(ActiveXPositionEvent event) {
        // Get the listener list
        Object[] listeners = fListenerList.getListeners(ActiveXPositionListener.class);

        // getListeners returns a typed copy, so listeners added or removed during this loop take
        // effect only for the next event.
        for (int i = 0; i < listeners.length; i++) {
            ((ActiveXPositionListener) listeners[i]).PositionChanged(event);
        }

    }
}
