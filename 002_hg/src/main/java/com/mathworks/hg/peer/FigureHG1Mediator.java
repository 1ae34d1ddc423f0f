/*
 * Routes a figure's axis-level calls (backing store, focus, offscreen rendering, native handle,
 * graphics, painting, visual) to a FigureAxisComponentProxy that is attached to the figure panel.
 * The constructor builds the client proxy, then the figure base, then the axis proxy.
 * initializeClient hands the initial visual to that proxy, and disposeClient disposes it and
 * clears the field. After disposal, most forwarding methods throw a RuntimeException, while
 * getNativeWindowHandle and getUIJGraphics return 0 and null instead.
 */
package com.mathworks.hg.peer;

import com.mathworks.widgets.desk.Desktop;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

public class FigureHG1Mediator extends FigureMediator implements FigureHG1Client {
    private FigureAxisComponentProxy fAxisComponentProxy;
    
    public FigureHG1Mediator(Desktop desktop, String initialTitle, boolean isModal, String figureName, UIComponentParent uiContainer, boolean usePeerContainer) {
        // fClientProxy is assigned before createFigureBase runs, so the base setup has this
        // HG1-specific client proxy available.
        fClientProxy = new HG1FigureClientProxy(desktop, initialTitle, isModal, figureName);
        createFigureBase(desktop, initialTitle, isModal, figureName, uiContainer);
        fAxisComponentProxy = new FigureAxisComponentProxy(isModal, usePeerContainer);
        // The axis proxy is parented to fFigurePanel only after createFigureBase has run.
        fAxisComponentProxy.setParent(fFigurePanel);
    }
    
    public void initializeClient(int initialClientVisual, boolean createFrameInMatlabThread) {
        super.initializeClient(initialClientVisual, createFrameInMatlabThread);
        // The base initialization runs first, and then the axis proxy receives the same initial
        // visual that was passed to the client.
        fAxisComponentProxy.setVisual(initialClientVisual);
    }
    
    public void disposeClient() {
        super.disposeClient();
        fAxisComponentProxy.dispose();
        // A null field marks the figure as disposed, and every later call below checks for it.
        fAxisComponentProxy = null;
    }
    
    public void setBackingStore(Image backingStore) {
        if(fAxisComponentProxy == null) {
            // This check rejects calls made before construction finished or after disposeClient.
            throw new RuntimeException("Figure not properly initialized.");
        }
        fAxisComponentProxy.setBackingStore(backingStore);
    }

    public Component getAxisComponent() {
        return fAxisComponentProxy.getComponent();
    }

    public void requestFocusInAxis() {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fAxisComponentProxy.requestFocus();
    }

    public void setOffscreenRendering(boolean offscreenRendering)
    {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fAxisComponentProxy.setOffscreenRendering(offscreenRendering);
    }

    public long getNativeWindowHandle() {
        long handle = 0;
        // When there is no axis proxy, the handle stays 0, so callers get 0 rather than an
        // exception.
        if (fAxisComponentProxy != null) {
            handle = fAxisComponentProxy.getNativeWindowHandle();
        }
        return handle;
    }

    public Graphics getUIJGraphics() {
        Graphics graphics = null;
        // When there is no axis proxy, this returns null.
        if (fAxisComponentProxy != null) {
            graphics = fAxisComponentProxy.getUIJGraphics();
        }
        return graphics;
    }

    public void paintCallback(Graphics graphics) {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        fAxisComponentProxy.paintCallback(graphics);
    }

    public void setClientVisual(int visual) {
        if(fAxisComponentProxy == null) {
            throw new RuntimeException("Figure not properly initialized.");
        }
        // This applies a later visual change to the axis proxy, with the same disposed-state check
        // as the other forwarding methods.
        fAxisComponentProxy.setVisual(visual);
    }
}
