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

/**
 * This class wraps the java UI Panel created for every component embedded
 * in the UI layer.
 * It localizes the event listener and other details needed for traditional
 * 'jcontrols'.
 * Support for advanced features like, e.g. multi-line editbox, should be 
 * treated here.
 */
class UIPanel 
{
	//---------- Fields
	
	// A handle on the panel.
	// The two implementation (HGPanel and HGJPanel) are represented
	// in the same object.
	private HGContainer fHGPanel;
	
	private Container fPanel;
	
	private Component fComponent;
	
	/**
	 * A value of 0 means no container handle is set, and updateVisible then does not call into
	 * MATLAB.
	 */
	private double fUIContainer;
	
	private ComponentListener fListener;

	
	//--------------- Constructors
	public UIPanel( boolean lightWeightContainer,Component c,FigureChild uiContainerPeer )
	{

		if( lightWeightContainer )
		{
			HGJPanel panel = new HGJPanel(new BorderLayout());
			fPanel = panel;
            fHGPanel = panel;
		}
		else
		{
			HGPanel panel = new HGPanel(new BorderLayout(), uiContainerPeer);
			fPanel = panel;
            fHGPanel = panel;
		}
		
		fComponent = c;
		fUIContainer = 0;

		addListeners();
	}
	
        /**
         * Add the listeners required for contained component support.
         */
	void addListeners()
	{
		// Hmm: we need to remove the listener using the same object,
		// but we need the parent.
		if (fListener != null)
            removeListeners();
        else
        {
            fListener = new ComponentAdapter()
            {
                public void componentResized(ComponentEvent evt)
                {
                    updatePosition();
                }

                public void componentShown(ComponentEvent evt)
                {
                    updateVisible();
                }

                public void componentHidden(ComponentEvent evt)
                {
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
	
	
	void addTo(Container parent)
	{
		Container p = getPanel();
		p.add(fComponent);

		p.setVisible(fComponent.isVisible());

		// The panel is inserted at index 0, which puts it at the front of the parent's z-order.
		parent.add(p,null,0);
	}
	
	void removeFrom(Container parent)
	{
		removeListeners();
		// Clearing the listener makes a later addListeners build a new one.
		fListener = null;
		Container p = getPanel();
		if (p != null)
		{
			p.remove(fComponent);		
			if( p.getParent() == parent && parent != null )
			{
				parent.remove(p);		
			}
		}
	}


	void updatePosition()
	{
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (fPanel.getParent() != null) {
					fPanel.validate();
				}
			}
		});
	}
	
	void updateVisible()
	{
	    // Panels with no parent ignore changes to the component's visibility.
	    if (fPanel.getParent() == null) return;
	    
	    if(fUIContainer != 0)
	    {
	        Matlab.whenMatlabReady( new Runnable() {
	        	public void run()
	 	    	{
			        try
			        {
			            String visval;
			            if(fComponent.isVisible())
			            {
			               visval = "on";
			            }
			            else
			            {
			               visval = "off";
			            }
			            // The handle is passed back to MATLAB as a Double to set its Visible
			            // property to on or off to match the component.
			            Object[] args = new Object [] {new Double(fUIContainer), "Visible", visval};
			            Matlab.mtFeval("set", args, 0);
			        }
			        catch(Exception e)
			        {
			            // Checked failures from the MATLAB call are rethrown as an Error, because
			            // the Runnable cannot throw them.
			            throw new Error(e);
			        }
	 	    	}	 	        
	        });
	    }
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				fPanel.setVisible(fComponent.isVisible());
			}
		});

	}

	
	
	//-------------- Convenience Methods (to be moved-out later)
	
	Container getPanel()
	{
		return fPanel;
	}
	
	//------------ Accessors / Property-get Methods --------
	
	public double[] getPosition()
	{
		HGRectangle pos = fHGPanel.getPosition();
		return new double[]{pos.getX(), pos.getY(), pos.getWidth(), pos.getHeight()};
	}


	
	//------------ Property-set Methods ---------------
	
		public void setPosition(final double left, final double bottom, final double width, final double height) 
		{
			SwingUtilities.invokeLater(new Runnable() 
			{
				public void run()
				{
					fHGPanel.setPosition( new HGRectangle( left, bottom, width, height ) );
					Container panel = fPanel;
					panel.invalidate();

					// Call validate on parent
					if (null != panel.getParent()) {
						panel.getParent().validate();
                                        }
				}
			});
		}
		
		public void setPosition(double[] position)
		{
			// Any array other than exactly four values is reported on stdout and otherwise
			// ignored.
			if (position.length == 4)
			{
				setPosition(position[0], position[1], position[2], position[3]);
			}
			else
				System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
		}
		
		public void setPosition(double[][] position)
		{
			// Only a single row of four values is accepted; a 4x1 array has length 4 and is
			// rejected here.
			if (position.length == 1 && position[0].length == 4)
			{
				setPosition(position[0][0], position[0][1], position[0][2], position[0][3]);
			}
			else
				System.out.println("Invalid position vector.  Must be 1x4 or 4x1");
		}
	
		public String getUnits() 
		{
			return UnitPos.unitsToString(fHGPanel.getUnits());
		}

		public void setUnits(String unitString) 
		{
			fHGPanel.setUnits(UnitPos.unitsToInt( unitString ) );	
		}

		//	Property-get Method
		public boolean isVisible()
		{
			return fPanel.isVisible();
		}
		
		//  Property-set Method
		public void setVisible(final boolean vis)
		{
			// Need to be run on the EDT
			SwingUtilities.invokeLater(new Runnable() { public void run() 
			{ 	
				// Both the panel and the component are changed on the event dispatch thread, so
				// the two stay in step.
				fPanel.setVisible(vis); 
				fComponent.setVisible(vis);
			} });
		}
		
                public void setUIContainer(double uiContainer)
		{
			fUIContainer = uiContainer;
		}
}
