package com.mathworks.hg.peer;

import java.awt.Container;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public class FigureComponentContainerProxy extends FigureComponentProxyWithMouse implements ComponentContainer
{	
	private FigureComponentContainer fComponentContainer = null;
	
	public void setFigureComponent(FigureComponent fig)
	{
		super.setFigureComponent(fig);
		
		// The new component is assumed to be the container, which gets a listener for the presence
		// of a figure component.
		if(getComponent() == null){
			fComponentContainer = null;
		} else {
			getComponent().addPropertyChangeListener("FigureComponent_Present", new ComponentContainerPropertyChangeListener());
		}
	}
	
	public Container getContainer() {
		return fComponentContainer;
	}
	
	public JComponent getJComponent() {
		// The container and the component are set and cleared together.
		assert (fComponentContainer != null && fComponent != null) ||	//Have both, or
			   (fComponentContainer == null && fComponent == null);		//Don't have either
		
		return fComponentContainer;
	}
	
	void doCreateComponentContainer(boolean isLightWeight)
    {
        // Note that this guarantees on the call to setFigureComponent the component that is
        // already associated with this FigurePanel is not the "old-associated" one
        if (SwingUtilities.isEventDispatchThread() == false)
        {
            throw new Error("Must call FigureComponentContainerProxy::constructComponentContainer from event dispatch thread");
        }
        
        /*
         * Must set these in this exact order, or else there will be an extra REMOVE event
         * fired. This is important for timing in chained FigurePanels.
         */
        setFigureComponent(null);
		fComponentContainer = new FigureComponentContainer(isLightWeight);
		assert (fComponentContainer !=  null);
		setFigureComponent(fComponentContainer);
    }
	
	private class ComponentContainerPropertyChangeListener implements PropertyChangeListener
	{
		public void propertyChange(PropertyChangeEvent evt)
		{
			String property = evt.getPropertyName();
			assert property.equals("FigureComponent_Present");
			assert getComponent() instanceof JComponent;
			
			// While a figure component is present, the container is see-through and key listeners
			// are off; they come back when it is removed.
			if((Boolean) evt.getNewValue()){			//A component has been added
				FigureComponentContainerProxy.this.fComponentContainer.setOpaque(false);
				FigureComponentContainerProxy.this.detachListeners();
			} else {									//The component has been removed
				FigureComponentContainerProxy.this.fComponentContainer.setOpaque(true);
				FigureComponentContainerProxy.this.attachListeners();
			}
		}
	}
}
