/*
 * A figure panel that hosts UI components and hands JavaSceneServerPeer children itself as parent.
 * Initialization runs the shared setup on the calling thread, then creates the component container
 * and finishes setup on the AWT event thread, waiting for that to end; the add and remove hooks do
 * nothing.
 */
package com.mathworks.hg.peer;

import com.mathworks.jmi.AWTUtilities;
import com.mathworks.util.Log;

import java.awt.event.FocusListener;

public class UIComponentContainer extends FigurePanel implements UIComponentParent
{
    public boolean useLightWeightContainer()
	{
		return fLightweight;
	}
    
    public void doAddPreOperation() {}
    
    public void doAddPostOperation() {}
    
    public void doRemovePreOperation() {}
    
    public void doRemovePostOperation() {}
    
    //JavaSceneServerPeer
    
    public void addSceneServerPeer(JavaSceneServerPeer ipj)
    {
        assert ipj != null;
        ipj.setParent(this); 
    }
    
    public void addFocusListener(FocusListener l)
    {
        // Focus listeners are not supported here; with assertions on this fails, otherwise the
        // listener is dropped.
        assert false;
    }
    
    public void removeFocusListener(FocusListener l)
    {
        assert false;
    }
    
    public void validateFigure()
    {
        fCompManager.validateFigure();
    }
    
    public void requestFocus()
    {
        super.requestFocus();
    }
    
    public void initializeUIComponentContainer(final FigureComponentContainerProxy compProxy, UIComponentParent parent)
    {
        try
        {
            initialize(compProxy, parent);
            AWTUtilities.invokeAndWait(
                new Runnable(){public void run() {
                    compProxy.doCreateComponentContainer(false);
                    doInitialize(compProxy);
                    }});
        }
        catch(Throwable e)
		{
			// Any throwable reaching here is logged and not rethrown, so the caller sees no
			// failure.
			Log.logThrowable(e);
		}
    }
    
    
}
