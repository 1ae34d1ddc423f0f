/*
 * Extends the shared figure mediator with an axis component proxy. createFigure builds the base
 * figure, then creates the proxy and parents it to the figure panel, and most later client calls
 * are forwarded to that proxy. The proxy field is set only in createFigure and cleared only in
 * disposeClient, so calls must run as create, initialize or use, then dispose. Outside that
 * window, the guarded calls throw a RuntimeException, while the native-handle and graphics getters
 * return 0 or null instead.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.Desktop;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

/**
 * Mediates communication between java peer and HG1 figures in C++.
 */
public class FigureHG1Mediator extends FigureMediator implements FigureFactory, FigureHG1Client
{
    
    private FigureAxisComponentProxy fAxisComponentProxy;
    
    public FigureHG1Mediator()
    {
    }

    /** {@link FigureFactory} interface */
    public FigureHG1Client createFigure(Desktop desktop, 
                                    String caption, 
                                    boolean startHidden, 
                                    String initialTag, 
                                    UIComponentParent parent,
                                    boolean backingStoreEnabled)
    {
        // The base step runs first because the new proxy is parented to fFigurePanel right after
        // it.
        createFigureBase(desktop, caption, startHidden, initialTag, parent, backingStoreEnabled);
        // HG1 only 
        fAxisComponentProxy = new FigureAxisComponentProxy(startHidden, backingStoreEnabled);
        fAxisComponentProxy.setParent(fFigurePanel);
        return this;
    }
    
    /** {@link FigureClient} interface */
    public void initializeClient(int pOpenGLVisual, boolean backingStoreEnabled)
    {
        // There is no null check here, unlike the guarded setters below. Calling this before
        // createFigure fails with a NullPointerException on the proxy.
        super.initializeClient(pOpenGLVisual, backingStoreEnabled);
        fAxisComponentProxy.setVisual(pOpenGLVisual);
    }
    
    /**
     * prepare myself for disposal by removing references and
     * clearing state.
     * @see com.mathworks.hg.peer.FigureMediator#disposeClient()
     */
    public void disposeClient()
    {
        // Base cleanup runs before the proxy is disposed and dropped. Call this once, after
        // createFigure, because the proxy field is null afterwards.
        super.disposeClient();
        fAxisComponentProxy.dispose();
        fAxisComponentProxy = null;
    }

    /** {@link FigureHG1Client} interface */
    public void setBackingStore(Image backingStore)
    {
        if (fAxisComponentProxy == null) throw new RuntimeException("Figure not properly initialized.");
        fAxisComponentProxy.setBackingStore(backingStore);
    }
    

    /** {@link FigureClient} interface */
    public Component getAxisComponent() 
    {
        // Like initializeClient, this reads the proxy without a guard, so it is valid only between
        // createFigure and disposeClient.
        return fAxisComponentProxy.getComponent();
    }

    
    public void requestFocusInAxis()
    {
        if (fAxisComponentProxy == null) throw new RuntimeException("Figure not properly initialized.");
        fAxisComponentProxy.requestFocus();
    }
  
    /** {@link FigureClient} interface */
    public void setOffscreenRendering(boolean backingStoreEnabled)
    {
       if (fAxisComponentProxy == null) throw new RuntimeException("Figure not properly initialized.");
        fAxisComponentProxy.setOffscreenRendering(backingStoreEnabled);    
    }

    /** {@link FigureClient} interface */
    public long getNativeWindowHandle()
    {
        // 0 is returned when there is no proxy, for example before createFigure or after
        // disposeClient.
        long hWnd = 0;
        if (fAxisComponentProxy != null)
        {
            hWnd = fAxisComponentProxy.getNativeWindowHandle();
        }
        return hWnd;      
    }
    
    /** {@link FigureClient} interface */
    public Graphics getUIJGraphics()
    {
      Graphics g = null;
      if (fAxisComponentProxy != null)
      {
          g =  fAxisComponentProxy.getUIJGraphics();
      }
      return g;
    }
    
    /** {@link FigureClient} interface */
    public void paintCallback(Graphics g)
    {
        if (fAxisComponentProxy == null) throw new RuntimeException("Figure not properly initialized.");
        fAxisComponentProxy.paintCallback(g);
    }
    
    /** {@link FigureHG1Client} interface */
    public void setClientVisual(int pOpenGLVisual)
    {
        if (fAxisComponentProxy == null) throw new RuntimeException("Figure not properly initialized.");
        fAxisComponentProxy.setVisual(pOpenGLVisual);
    }

}
