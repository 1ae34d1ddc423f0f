/*
 * Keeps a Swing component inside its own BorderLayout panel that carries an HG position and units,
 * so it can be placed in a figure container. The panel is lightweight or heavyweight depending on
 * the figure. A component listener keeps the panel's layout and visibility in step with the
 * component. If a uiContainer handle has been set, visibility changes are also written back to
 * MATLAB through "set". Most changes to Swing state are deferred to the event dispatch thread.
 */
package com.mathworks.hg.peer;

import com.mathworks.hg.types.HGRectangle;
import com.mathworks.jmi.Matlab;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.SwingUtilities;

class UIPanel {
    /**
     * fHGPanel and fPanel always refer to the same panel object, one for HG position and units and
     * one for Swing container calls.
     */
    private HGContainer fHGPanel;
    private Container   fPanel;
    private Component   fComponent;
    /**
     * A value of 0 means no uiContainer is bound, and updateVisible then skips the MATLAB update.
     */
    private double      fUIContainer;
    private ComponentListener fListener;
    
    public UIPanel(FigurePeer fig, Component component, FigureChild clientData) {
        
        // The figure decides between a lightweight HGJPanel and an HGPanel, and only the HGPanel
        // is given clientData.
        if (fig.useLightWeightContainer())
        {
            HGJPanel panel = new HGJPanel(new BorderLayout());

            fPanel = panel;
            fHGPanel = panel;
        }
        else
        {
            HGPanel panel = new HGPanel(new BorderLayout(), clientData); 

            fPanel = panel;
            fHGPanel = panel;
        }
        
        fComponent = component;
        fUIContainer = 0;
        
        addListeners();    // we are setting up a new panel, so add the listeners
    }
    
    /**
     * If a listener already exists, it is detached and then the same instance is re-attached, so
     * calling this twice does not register it twice. Otherwise a new listener is created.
     */
    void addListeners()
    {
        if (fListener != null) { removeListeners(); } // safety check
        else {
            fListener = new ComponentAdapter() {
              public void componentResized(ComponentEvent e) {
                  updatePosition();
              }

              public void componentShown(ComponentEvent e) {
                  updateVisible();
              }

              public void componentHidden(ComponentEvent e) {
                  updateVisible();
              }
            };
        }
        
        fComponent.addComponentListener(fListener);
    }
    
    void removeListeners()
    {
        fComponent.removeComponentListener(fListener);
    }
    
    /**
     * The panel's visibility starts out matching the component's.
     */
    void addTo(Container container)
    {
        Container panel = getPanel();
        panel.add(fComponent);
        panel.setVisible( fComponent.isVisible() );
        container.add(panel, null, 0);  // index 0 puts the panel on top of the z-order
    }
    
    /**
     * Setting fListener to null makes a later addListeners create a fresh listener.
     */
    void removeFrom(Container container)
    {
        removeListeners();
        fListener = null;
        
        Container panel = getPanel();
        if (panel != null)
        {
            // remove from panel first to keep things clean
            panel.remove(fComponent); 
        
            // we may not belong to this container
            if (panel.getParent() == container && container != null)
            {
                // panel is now empty so remove it from the container
                container.remove(panel);
            }
        }
    }
    
    /**
     * Re-lays out the panel after the component has been resized.
     */
    void updatePosition()
    {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    // A panel that is not in any container is not laid out.
                    if (fPanel.getParent() != null)
                    {
                        fPanel.validate(); // cause a setBounds(), laying out components
                    }
                }
            }
        );
    }
    
    /**
     * Does nothing while the panel is detached. Otherwise it pushes "on" or "off" to the bound
     * uiContainer once MATLAB is ready, rethrowing any failure as an Error, and then copies the
     * component's visibility to the panel on the event dispatch thread.
     */
    void updateVisible() {
        if (fPanel.getParent() != null)
        {   
            if (fUIContainer != 0)
            {
                // update the underlying HG property model for visible
                // if it's bound to a uiContainer
                Matlab.whenMatlabReady (
                        new Runnable () {
                            public void run()
                            {
                                try
                                {
                                    String value = fComponent.isVisible() ? "on" : "off";
                                    Matlab.mtFeval(
                                        "set",
                                        new Object[] { new Double(fUIContainer), "Visible", value }, 
                                        0);
                                }
                                catch (Exception e)
                                {
                                    throw new Error(e);
                                }
                            }
                        }
                    );
            }
            
        
            SwingUtilities.invokeLater (
                new Runnable () {

                    public void run () {    
                        fPanel.setVisible( fComponent.isVisible() );
                    }

                }
            );
        }
    }
    
    Container getPanel() { return fPanel; }

    /**
     * Returns a new array in the order x, y, width, height, read straight from the HG panel.
     */
    public double[] getPosition()
    {
        HGRectangle rect = fHGPanel.getPosition();
        double[] positionVec = new double[4];
        positionVec[0] = rect.getX();
        positionVec[1] = rect.getY();
        positionVec[2] = rect.getWidth();
        positionVec[3] = rect.getHeight();
        return positionVec;
    }
    
    /**
     * Invalidating marks the panel as needing layout, and validating the parent then actually lays
     * out its children, including this panel.
     */
    public void setPosition (final double left, final double bottom, final double width, final double height) {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    fHGPanel.setPosition (new HGRectangle (left,bottom,width, height));
                    fPanel.invalidate();
                    
                    // Validating the panel alone only lays out one level,
                    // so force the parent to lay out as well
                    if (fPanel.getParent() != null)
                    {
                        fPanel.getParent().validate();
                    }
                }
            }
        );
    }

    /**
     * Any length other than 4 prints a message and leaves the position unchanged.
     */
    public void setPosition ( double[] positionVec ) {
        if(positionVec.length == 4)
            this.setPosition(positionVec[0], positionVec[1], positionVec[2], positionVec[3]);
        else
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
    }
    
    /**
     * Accepts only an array with one row of four values; every other shape prints the message and
     * does nothing.
     */
    public void setPosition ( double[][] position2D ) {
        if((position2D.length == 1) && (position2D[0].length == 4))
            this.setPosition(position2D[0][0], position2D[0][1], position2D[0][2], position2D[0][3]);
        else
            System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
    }
    
    public String getUnits()
    {
        return UnitPos.unitsToString( fHGPanel.getUnits() );
    }
    
    public void setUnits( String units )
    {
        fHGPanel.setUnits( UnitPos.unitsToInt(units) );
    }
    
    public boolean isVisible()
    {
        return fPanel.isVisible();
    }
    
    /**
     * Changing the component's visibility fires componentShown or componentHidden, which runs
     * updateVisible and, when a uiContainer is bound, updates MATLAB as well.
     */
    public void setVisible(final boolean vis)
    {
        SwingUtilities.invokeLater(
            new Runnable() {
                public void run() {
                    fPanel.setVisible(vis);
                    fComponent.setVisible(vis);
                }
            }
        );         
    }
    
    /**
     * A nonzero handle turns on the MATLAB visibility update in updateVisible.
     */
    public void setUIContainer(double uc)
    {
        fUIContainer = uc;
    }
}
