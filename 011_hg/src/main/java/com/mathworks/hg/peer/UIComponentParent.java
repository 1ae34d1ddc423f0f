package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.event.FocusListener;

/**
 * Interface used to send notification from children UIComponent to HG parent.
 * This interface is designed to abstract the notification API for both PeerNode
 * and UIWrapper (for frozen modes). The HG interface is designed to be more 
 * specific, in order to cover some HG specificities.
 * Idea is to be close to the PeerNode API, with some few additional features 
 * dealing with specific HG issues
 * We can use the notation 'componentParent' for future (object oriented or anthropomorphic) activities... 
 * 
 */
public interface UIComponentParent extends FigureNotificationHandler, FigureValidator
{
	
	//-------------- PeerNode Compatible API ----------------
	/**
	 * Tells whether this parent could benefit from 
	 * adding heavyweight components in a Light-Weight
	 * parenting approach. This has to be coherent with
	 * the way their JavaFigureContainerImpl is created.
	 */
	public boolean useLightWeightContainer();
	
	/**
	 * Add a Java Scene Server to the UIComponentParent renderer queue.
	 * Scene server is just an abstraction of a soon-to-be-rendered object.
	 */
	public void addSceneServerPeer(JavaSceneServerPeer peer);
	
	//---------------- List of PeerNode API primitives 
	public void addUIcontrol( Component comp, int z_order );
	/**
	 * Removing a component that was never added has no effect.
	 */
	public void removeUIcontrol( Component comp );
	/**
	 * Either peer may be null; only the side that is present is removed or added.
	 */
	public void replaceUIcontrol(AbstractUicontrolPeer uiControlPeer,
			AbstractUicontrolPeer uiControlPeer2);
	public void addFocusListener( FocusListener listener );
	public void removeFocusListener( FocusListener listener );
	public void requestFocus();

	/**
	 * Called once a uicontrol's view has been added to (removed from) this parent.
	 */
	public void postProcessAddUIcontrol( AbstractUicontrolPeer child );
	public void postProcessRemoveUIcontrol( AbstractUicontrolPeer child );
	
	
}
