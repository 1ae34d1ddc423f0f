/*
 * A Swing panel that holds figure content, laid out by FigureLayout and acting as its own focus
 * cycle root. Through FigureComponent it returns itself as the component and always reports itself
 * as lightweight.
 */
package com.mathworks.hg.peer;

import com.mathworks.mwswing.MJPanel;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.SwingUtilities;

public class FigureComponentContainer extends MJPanel implements FigureComponent
{
	private boolean fIsLightWeight;
    public FigureComponentContainer (boolean isLightWeight)
    {
    	this.fIsLightWeight = isLightWeight;
        final LayoutManager layout = new FigureLayout();
        setLayout(layout);
	    setFocusCycleRoot(true);
    	setFocusTraversalPolicyProvider(true);
	    setFocusTraversalPolicy(FigureFocusTraversalPolicyFactory.getPolicy(1));
    }

   
    /**
     * This constructor leaves fIsLightWeight false, so optimized drawing stays enabled, and it
     * installs no focus policy.
     */
    public FigureComponentContainer (LayoutManager layout)
    {
        super (layout);
    }

    public void updateUI()
    {   
        // Always update the UI on the event dispatch thread
        final Runnable setUIRunnable = new Runnable()
        {
            public void run()
            {
               FigureComponentContainer.super.updateUI();    
            }
        };
        
        // On the event dispatch thread the update runs at once; any other thread queues it there.
        if (SwingUtilities.isEventDispatchThread()) {
            setUIRunnable.run();
        } else {
            SwingUtilities.invokeLater(setUIRunnable);
        }
    }

    // Optimized drawing is disabled for lightweight containers
    public boolean isOptimizedDrawingEnabled()
	{
		// Returning false tells Swing that children may overlap, so it does not paint them on the
		// assumption that they tile.
		if(fIsLightWeight)
			return false;	
		else 
			return true;
	}


	public Component getComponent() {
        return this;
    }

	public boolean isComponentLightweight() {
        return true;
    }
}
