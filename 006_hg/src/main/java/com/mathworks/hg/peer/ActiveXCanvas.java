/*
 * Canvas that hosts a native ActiveX control inside a figure. The control's window handle is
 * fetched from native code on first use and cached. addNotify and removeNotify wrap the AWT peer
 * lifecycle with native attach and detach calls and with enabling and disabling canvas events.
 * Position updates run on the event dispatch thread. They are converted from HG pixel coordinates
 * to bounds using the parent figure's window size, and ActiveXPositionListeners are told only when
 * the HG rectangle changes. As an HGPeerQueueUser it describes its single queued method,
 * PositionChanged, by ID.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.peer.event.ActiveXPositionEvent;
import com.mathworks.hg.peer.event.ActiveXPositionListener;
import com.mathworks.hg.types.HGRectangle;
import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.hg.util.NativeHG;
import com.mathworks.jmi.MatlabMCR;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.EventListener;

import javax.swing.SwingUtilities;
import javax.swing.event.EventListenerList;

public class ActiveXCanvas extends AxisCanvas implements HGPeerQueueUser 
{
    /**
     * Used both as a FigurePeer (cast in setPositionAWT) and as the FigureValidator, so the object
     * passed to the constructor must be a FigurePeer or setPositionAWT throws ClassCastException.
     */
    private UIComponentParent fCompParent;
    /**
     * Zero means not yet known; getNativeControlWindowHandle fills it in on demand.
     */
    private long fControlHwnd;
    /**
     * Index into sPositionChangeDescriptions, used as the method ID of the runnable that
     * setPosition queues.
     */
    private static int sPositionChangeID = 0;
    private static String[] sPositionChangeDescriptions = new String[]{"PositionChanged"};
    private EventListenerList fListenerList = new EventListenerList();
    private MatlabMCR fMatlabMCR = new MatlabMCR();
    
    public ActiveXCanvas(UIComponentParent compParent) {
    	this.fCompParent = compParent;
        this.fControlHwnd = 0;
        NativeHG.init();
    }
 
    void setNativeControlWindowHandle(long handle) { fControlHwnd = handle; }
    public long getNativeControlWindowHandle() {
        // If the native lookup also returns 0, nothing is cached and the next call asks again.
        if (fControlHwnd == 0) {
            fControlHwnd = getNativeActiveXControlWindowHandle();
        }
        return fControlHwnd;
    }
    
    native long getNativeActiveXControlWindowHandle();
        
    native void preRemoveNotify(long axHandle, long hwnd);
    native void postAddNotify(long axHandle, long hwnd);
    public void addNotify() {
        // The superclass call comes first so that the AWT peer exists before the native window
        // handle is read and passed on.
        super.addNotify();
        postAddNotify(getNativeControlWindowHandle(), getNativeWindowHandle());
        nativeEnableCanvasEvents(getNativeWindowHandle());
    }
    public void removeNotify() {
        // The native detach and event disabling run before super.removeNotify(), while the peer
        // and its window still exist.
        preRemoveNotify(getNativeControlWindowHandle(), getNativeWindowHandle());
        nativeDisableCanvasEvents(getNativeWindowHandle());
        super.removeNotify();
    }
    public void setPosition(double x, double y, double w, double h) {
        // Off the event dispatch thread the update is queued through HGUtils.invokeLater, so
        // setPositionAWT always runs on that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            setPositionAWT(x, y, w, h);
        }
        else {
            HGUtils.invokeLater(new HGPeerRunnable(this, sPositionChangeID, 7){
                public void run() {
                    setPositionAWT(x, y, w, h);
                }});
        }
    }
    
    /**
     * The last HG position that was broadcast. All start at 0, so a first position of (0,0,0,0)
     * sets the bounds but fires no event.
     */
    private double fHGX = 0.0;
    private double fHGY = 0.0;
    private double fHGW = 0.0;
    private double fHGH = 0.0;
    void setPositionAWT(double x, double y, double w, double h) {
        // Bounds are recomputed on every call, even for an unchanged HG rectangle, because they
        // also depend on the current figure window size.
        Dimension pixelWindowSize = ((FigurePeer)fCompParent).getWindowRect().getSize();
        setBounds(UnitPos.pixelPositionToBounds(
                new HGRectangle(x, y, w, h), 
                pixelWindowSize
                ));
        // Notify the listeners only when the HG position has changed
        if (fHGX != x || fHGY != y || 
                fHGW != w || fHGH != h) {
            fHGX = x;
            fHGY = y;
            fHGW = w;
            fHGH = h;
            fireActiveXPositionChange(new ActiveXPositionEvent(this, new double[]{x, y, w, h}));
        }
    }
    
    private native void paintNativeChildren();
    public void paintChildren() {
        Runnable paintChildRunnable = new Runnable() { public void run() {
            paintNativeChildren();
        }};
        // On the event dispatch thread, native painting is deferred through
        // MatlabMCR.whenMatlabReady; on any other thread it runs at once.
        if (SwingUtilities.isEventDispatchThread()) {
            fMatlabMCR.whenMatlabReady(paintChildRunnable);
        }
        else {
            paintChildRunnable.run();
        }
    }
    public void paintCallback(Graphics g) {
        // A null Graphics paints nothing; with no clip region, the whole bounds are filled with
        // the parent's background.
        if (g == null) {
            return;
        }
        g.setColor(getParent().getBackground());
        Rectangle r = g.getClipBounds();
        if (r == null) {
            r = this.getBounds();
        }
        g.fillRect(r.x, r.y, r.width, r.height);
    }
    
    
    public int getUserLastMethodID() {
        // Returns the description count, 1, so getUserMethodDescription accepts only ID 0 and
        // throws ArrayIndexOutOfBoundsException for any other ID.
        return sPositionChangeDescriptions.length;
    }
    
    public String getUserMethodDescription(int methodID) {
        return sPositionChangeDescriptions[methodID];
    }

    public FigureValidator getParentFigureValidator() {
        return fCompParent;
    }
    
    public synchronized void removeActiveXPositionListener(ActiveXPositionListener l) {
        fListenerList.remove(ActiveXPositionListener.class, l);
    }

    public synchronized void addActiveXPositionListener(ActiveXPositionListener l) {
        fListenerList.add(ActiveXPositionListener.class, l);
    }

    private synchronized EventListener[] getListeners() {
        // EventListenerList.getListeners returns a new array, so firing iterates a snapshot
        // without holding the lock, and listeners added or removed meanwhile do not affect the
        // event in progress.
        return fListenerList.getListeners(ActiveXPositionListener.class);
    }

    protected void fireActiveXPositionChange(ActiveXPositionEvent evt) {
        // Listeners are called in order on the caller's thread, which is the event dispatch thread
        // when reached from setPositionAWT.
        EventListener[] listeners = getListeners();
        for (EventListener l : listeners) {
            ((ActiveXPositionListener) l).PositionChanged(evt);
        }
    }
    
    private static native void nativeEnableCanvasEvents(long fig);

    private static native void nativeDisableCanvasEvents(long fig);
    
}
