package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.Log;

import java.awt.event.FocusListener;

/** Container referencing for java classes that need a container panel as the 
 *  parent */
public class UIComponentContainer extends FigurePanel 
	implements UIComponentParent 
{
	// AWT Components should now be added directly instead of a container.
	
	public boolean useLightWeightContainer()
	{
		// fLightweight is inherited from FigurePanel.
		return fLightweight;
	}

	public void addSceneServerPeer(JavaSceneServerPeer peer)
	{
		assert (peer != null);
		peer.setParent(this);
	}

	/**
	 * The listener is not registered; with assertions enabled this call fails.
	 */
	public void addFocusListener(FocusListener l)
	{
		// addUIcontrol should now be used.
		assert( false );
	}

	public void removeFocusListener(FocusListener l)
	{
		// removeUIcontrol should now be used.
		assert( false );
	}
	
	
	public void validateFigure()
	{
		// Now use the Child Component Manager
		fCompManager.validateFigure();
	}
	
        public void requestFocus()
        {
            super.requestFocus();
        }
        
        
	public void initializeUIComponentContainer(final FigureComponentContainerProxy compProxy, final UIComponentParent compParent )
	{
		// Any failure, including one raised inside the EDT block, is logged and not rethrown to
		// the caller.
		try {
			// Initialize the container state and children.
			initialize(compProxy,compParent);
				
			
			
			// the following part MUST be done in EDT, so we run it.
			
			AWTUtilities.invokeAndWait(new Runnable() {
				public void run() {
					compProxy.doCreateComponentContainer(compParent.useLightWeightContainer());
						// TODO: check if this initialization procedure is OK to call HG's doInitialize
						// without calling JavaContainerPeer's doInitialize.
					doInitialize(compProxy);
			} });
		}
		catch (Throwable t)
		{
			Log.logThrowable(t);
		}

		
	}

}
