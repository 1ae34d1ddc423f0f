package com.mathworks.hg.peer.ui;

import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;

import javax.swing.JComponent;

/**
 * This class offers a general facility for adding arbitrary Java components
 * to a Matlab UI Container.
 * It does so by creating its own JComponent object and setting's its layout to 
 * JPanel's BorderLayout.  
 * Child components should be added to the CENTER.
 *
 */
public class UIJavaContainerPeer extends UIContainerPeer {

    /**
     * IDs continue from UIContainerPeer so log IDs stay unique along the class chain.
     */
    private final static int sFirstMethodIndex = UIContainerPeer.getLastMethodIndex() + 1;
    private final static int sAddChild = sFirstMethodIndex;

    private static final int sLastBaseMethodIndex = sAddChild;

    /**
     * Indexed by methodID - sFirstMethodIndex; its order must match the ID constants.
     */
    private static final String [] sLogMessagesBase = {"addChild"};
    
    //========================================================================
    // addChild
    //========================================================================
    /**
     * Adds a child java component (widget) to the container.
     * The container is an uicontainer
     */
    public void addChild(final Component javacomponent) {

        // The component is fetched on the calling thread, which also resets its layout, and the
        // captured reference is used later on the event dispatch thread.
        final JComponent compContainer = getUIComponent();
        
    	// Null is passed through unchecked when the peer was already disposed at call time; the
    	// run method checks for it.
    	HGUtils.invokeLater(new HGPeerRunnable(this, sAddChild, 0, false) {
    		public void run() {
    			// The container is null once the peer is disposed.
    			if (compContainer != null) {
    	            ((Container)compContainer).add(javacomponent, BorderLayout.CENTER);
    			}
    		}
    	});
    }
    
    //========================================================================
    // getUIComponent
    //========================================================================
    /**
     * Returns the component of the container proxy with a BorderLayout set.
     */
    protected JComponent getUIComponent() {
    	JComponent retval = super.getUIComponent();
    	if (retval != null) {
    		// Every call replaces the layout with a new BorderLayout, including calls from
    		// getPrintableComponent and getGUIDEView.
    		retval.setLayout(new BorderLayout());
    	}
        return retval;
    }
                
    //========================================================================
    // getUserMethodDescription
    //========================================================================
    @Override
    public String getUserMethodDescription(int methodID) {
        String result = super.getUserMethodDescription(methodID);

        if (result == null) {
            // Same lookup rule as in the parent: parent names first, then this class's range.
            if ((methodID >= sFirstMethodIndex) && (methodID <= getUserLastMethodID())) {
                result = sLogMessagesBase[methodID - sFirstMethodIndex];
            }
        }

        return result;
    }

    //========================================================================
    // getLastMethodIndex
    //========================================================================
	/**
	 * Returns the last unique methodId in the context of this class.
	 */
	protected static int getLastMethodIndex() {
		return sLastBaseMethodIndex;
	}
}
