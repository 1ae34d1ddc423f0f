package com.mathworks.hg.peer;

import com.mathworks.hg.util.HGPeerQueueUser;
import com.mathworks.hg.util.HGPeerReplaceRunnable;
import com.mathworks.hg.util.HGUtils;

import java.awt.Component;
import java.awt.Container;

/**
 *	This class is an internal tool and helper class for embedding JComponents.
 *		It aims at extracting the management of children AWT Components as 
 * 		Component and call-backs.
 *
 */
public class UIComponentManager implements HGPeerQueueUser, FigureValidator
{

	//------------- Fields
	private Container 	fComponentContainer;
	private UIComponentParent fCompParent;

	//---------- Constructors
	public UIComponentManager(UIComponentParent compParent)
	{
		fCompParent = compParent;
	}
	
	
	void setComponentContainer(Container componentContainer )
	{
		fComponentContainer = componentContainer;
	}
	
	// ---------------------
	// UIcomponent API
	// ---------------------
	/**
	 * Add a Java UI control at the specified index position
	 * @param comp
	 * @param z_order
	 */
	void addUIcontrol( final Component comp, final int z_order )
	{
		FigurePeer.runOnEDT(
				new Runnable()
				{
					public void run()
					{
						assert( fComponentContainer != null );						

						// The z-order is capped at the child count, so an index too large for the
						// container appends the component. A negative value is passed on
						// unchanged.
						int nbZOrders = fComponentContainer.getComponentCount();
						int clampedZOrder = Math.min(nbZOrders, z_order);
						fComponentContainer.add(comp, null, clampedZOrder);
					} 
				});
	}
	
	/**
	 * Remove an existing (previously added) UI Controls.
	 * Has no effect if the component was not added previously.
	 * @param comp
	 */
	void removeUIcontrol( final Component comp )
	{
		FigurePeer.runOnEDT(
				new Runnable()
				{
					public void run()
					{
						if( fComponentContainer != null )
						{
							fComponentContainer.remove( comp );
						}
		} } );
	}
	
	/**
	 * Replace the first UIcontrol Peer with the new one.
	 * This method is called by set(Uicontrol, 'style', newStyle) if, for example
	 * newPeer represent a 'listbox' instead of a an 'edit'.
	 * Has no effect if the first peer was not added previously, or if the 
	 * original first Peer is different than the expected peer.
	 * 	@param firstPeer is the first UI Control peer we think we want to replace.
	 * 	@param newPeer   is the new UI Control peer which will replace firstPeer.
	 */
	void replaceUIcontrol( final AbstractUicontrolPeer firstPeer, final AbstractUicontrolPeer newPeer )
	{

        if (doPreReplaceUIcontrol(firstPeer, newPeer))
        {
            // The replace runs on the queue with the source and target peers stored in the
            // runnable, and both are read back from it when it runs.
            HGUtils.invokeLater( new HGPeerReplaceRunnable( firstPeer, newPeer, 0, 6, true )
            {
                public void run()
                {		    
                	
                	doReplaceUIcontrol( (AbstractUicontrolPeer)getSourcePeer(), (AbstractUicontrolPeer)getTargetPeer() );
                	
                    
                } 
            } );
        }
                
	}

    /**
     * Pre replace processing for the Java sub-children of this FigurePeer.
     * 
     * @param firstPeer Peer to be replaced.
     * @param newPeer Peer to be added.
     * @return always true.
     */
    private boolean doPreReplaceUIcontrol( final AbstractUicontrolPeer firstPeer, final AbstractUicontrolPeer newPeer )
    {
        // This never becomes false, so the replace is always queued.
        boolean foundIt = true;
        
        // When there is no first peer, -1 is passed as the stack index to the new peer's pre-add
        // step.
        int valToUse = -1;
			if (null != firstPeer) 
			{
				firstPeer.doPreRemoveControl();
				valToUse = firstPeer.getCachedControlStackIndex();
			}
			
			if( newPeer != null )
			{
				newPeer.doPreAddControl( fCompParent , valToUse );
			}
        
        return foundIt;
    }
    
    private void doReplaceUIcontrol(AbstractUicontrolPeer firstPeer, AbstractUicontrolPeer newPeer)
    {
        // When there is no first peer, the new control goes in at index 0. The old peer's index is
        // read before it is removed, so the new control takes its place.
        int valToUse = 0;
        if (null != firstPeer) 
        {
        	valToUse = firstPeer.getControlStackIndex();
        	
        	firstPeer.doRemoveControl();       	
        }
        if( newPeer != null )
        {
        	newPeer.doAddControl( fCompParent, valToUse );
        }               				
    }
	
    /**
     * Add the given Component to this FigureCanvas as an additional FigureChild.
     * @param comp Component to be added.
     * @return FigureChild that is added
     */
    FigureChild addchild( Component comp )
    {
        
        DebugUtilities.logMessage(32, "FigurePeer.add(Component)", this);
        
        return addchild(new FigureChild(comp)); 
    }

    /**
     * Add the given FigureChild to this FigureCanvas as an additional FigureChild.
     * @param child Figure child to be added.
     * @return FigureChild that is added
     */
    FigureChild addchild( FigureChild child )
    {       
        DebugUtilities.logMessage(32, "FigurePeer.add(FigureChild)", this);
        child.add(fCompParent, fComponentContainer);
        return child;
    }
    
    /**
     * Remove the given FigureChild from this FigureChild.
     * @param child Figure child to be removed.
     */
    void removechild(FigureChild child)
    {
        DebugUtilities.logMessage(32, "FigurePeer.remove(FigureChild)", this);
        child.remove(fCompParent, fComponentContainer);
    }
    
    
    
	//==================== HGPeerQueueUser Interface Methods ==== //
	/**
	 * Return an id for the last method of this class
	 * which can be queue for later processing.
	 * This methods avoid the use of reflection.
	 * This is necessary for any class implementing HGPeerQueueUser.
	 *
	 * @return The id of the last method.
	 */
	public int getUserLastMethodID()
	{
		return sLastMethodIndex;
	}
	
	/**
	 * Return a description string for a specified method.
	 * The method is referred via the specified id.  The description
	 * will be used for debugging purpose.
	 * This is necessary for any class implementing HGPeerQueueUser.
	 *
	 * @return The description the method with the specified id.
	 *
	 */
	public String getUserMethodDescription(int id)
	{
		String desc = null;
	
		if ( (id >= sFirstMethodIndex) && (id <= sLastMethodIndex) )
		{
			desc = sLogMessages[id - sFirstMethodIndex];
		}
		
		return desc;
	}

        
	//========== Static Instance Fields ============//
	
   /** Array containing log messages. */
	private static final String[] sLogMessages =
	{ "addComponent" ,
		"removeComponent"
	};
	
	private static final int sFirstMethodIndex = 0;

	protected static final int sAddComponent = sFirstMethodIndex + 0;
	protected static final int sRemoveComponent = sFirstMethodIndex + 1;
	
	private static final int sLastMethodIndex = sRemoveComponent;

	/**
	 * Returns this manager as its own figure validator.
	 */
	public FigureValidator getParentFigureValidator() { 
		return this;
	}
	
    /**
     * Validate the figure of this peer's component.  Overwrite implementation of FigureValidator
     */
    public void validateFigure()
    {
        // Validation goes to the topmost ancestor, so the layout of the whole window is refreshed.
        // It does nothing if no container has been set.
        if (fComponentContainer == null) return;
		Container componentContainer = fComponentContainer;
        Container v = fComponentContainer.getParent();
        while (v != null)
        {
			componentContainer = v;
            v = componentContainer.getParent();
        }
        assert( componentContainer != null );
        componentContainer.validate();
    }

}
