package com.mathworks.hg.peer;

import com.mathworks.mwswing.desk.Desktop;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

/**
 * Mediates communication between java peer and HG2 figures in C++.
 */
public class FigureHG2Mediator extends FigureMediator implements FigureHG2Factory, FigureHG2Client
{

    public FigureHG2Mediator()
    {
    }

    /** {@link FigureHG2Factory} interface */
    public FigureHG2Client createFigure(Desktop desktop, 
                                    String caption, 
                                    boolean startHidden, 
                                    String initialTag, 
                                    UIComponentParent parent,
                                    boolean backingStoreEnabled)
    {
        createFigureBase(desktop, caption, startHidden, initialTag, parent, backingStoreEnabled);     
        return this;
    }

    /** 
     * {@link FigureClient} interface 
     * Returns the axis component of the super class, or the container
     * of the FigurePanel if there is none.
     */
    public Component getAxisComponent() 
    {
        Component axisComponent = super.getAxisComponent();
        // HG2 may have no separate axis component. In that case the figure panel's container is
        // returned in its place.
        if(axisComponent == null) {
            axisComponent = fFigurePanel.getContainer();
        }
        return axisComponent;
    }

    /** {@link FigureClient} interface */
    public void requestFocusInAxis()
    {
        // Focus goes to the figure panel itself, since there is no separate axis component.
        fFigurePanel.requestFocus();
    }
    
    

    /** {@link FigureClient} interface */
    public void paintCallback(Graphics g)
    {
        // send a window notification followed by a FigurePaintNotification
        // to the underlying peer
        handleNotification(new FigureWindowNotification(2));

        handleNotification(new FigurePaintNotification(fFigureCompContainerProxy.getComponent(), g));
    }
  
    /** {@link FigureHG2Client} interface */
    public void addSceneServerPeer(JavaSceneServerPeer jssPeer)
    {
        assert jssPeer != null;
        jssPeer.setParent(fFigurePanel);
    }

    /** {@link FigureHG2Client} interface */
    public void setFigureLayout(int figureLayout)
    {
        fFigurePanel.setLayout(figureLayout);
    }

    /** {@link FigureHG2Client} interface */
    public void setBackgroundColor(Color backgroundColor)
    {
        fFigurePanel.setBackgroundColor(backgroundColor);
    }
}
