package com.mathworks.hg.peer.ui;

import com.mathworks.hg.peer.AbstractUicontrolPeer;
import com.mathworks.hg.peer.ButtonGroupChild;
import com.mathworks.hg.peer.DebugUtilities;
import com.mathworks.hg.util.HGPeerRunnable;
import com.mathworks.hg.util.HGUtils;
import com.mathworks.mwswing.MJButtonGroup;

import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 * Panel peer that keeps the buttons it manages in a button group.
 */
public class UIButtonGroupPeer extends UIPanelPeer  {

    //
    //  Log strings
    //

    private static final int sFirstMethodIndex = UIPanelPeer.getLastMethodIndex() + 1;
    /**
     * Method IDs continue the numbering from UIPanelPeer so every log ID stays unique along the
     * class chain; the first ID here is one past the parent's last.
     */
    private static final int sReplaceUIControl = sFirstMethodIndex;
    private static final int sSetSelectedButton = sFirstMethodIndex + 1;

    /**
     * Must name the highest ID this class defines, so that a subclass starting at
     * getLastMethodIndex() + 1 does not reuse an ID.
     */
    private static final int sLastBaseMethodIndex = sSetSelectedButton;

    /**
     * Entries are indexed by methodID - sFirstMethodIndex, so their order must match the ID
     * constants above.
     */
    private static final String [] sLogMessagesBase = {
            "replaceUIControl", "setSelectedButton"
    };

    protected MJButtonGroup fButtonGroup = null;

    //========================================================================
    // replacUIcontrol
    //========================================================================
    /**
     * Remove one uicontrol and add another.
     */
    public void replaceUIcontrol(final AbstractUicontrolPeer oldPeer,
                                 final AbstractUicontrolPeer newPeer)
    {
        // The superclass updates the container on the caller's thread; the button group changes
        // are queued to the event dispatch thread afterwards.
        super.replaceUIcontrol(oldPeer, newPeer);
        
        HGUtils.invokeLater(new HGPeerRunnable(this, sReplaceUIControl) {
                public void run() {
                    doReplaceUIcontrol(oldPeer, newPeer);
                }});
    }

    //========================================================================
    // setSelectedButton.
    //========================================================================
	public void setSelectedButton(final AbstractUicontrolPeer peer) {
		DebugUtilities.logMessage(32, "UIButtonGroupPeer.setSelectedButton", this);
		
        // If a subclass hook returns false, the selection request is dropped and nothing is
        // queued.
        if (doPreSetSelectedButton(peer)) {
			HGUtils.invokeLater(new HGPeerRunnable(this, sSetSelectedButton) {
                public void run() {
                    doSetSelectedButton(peer);
                }});
		}
	}
    
    //========================================================================
    // doPreSetSelectedButton
    //========================================================================
    /**
     * Derived classes can implement this method to do something before
     * the selected button is set.  If this method returns false, then
     * setSelectedButton is not executed, otherwise it is.
     */
    protected boolean doPreSetSelectedButton(AbstractUicontrolPeer peer) {
        return true;
    }

    //========================================================================
    // doSetSelectedButton
    //========================================================================
	protected void doSetSelectedButton(final AbstractUicontrolPeer peer) {
        // Button group and Swing model state may only be touched on the event dispatch thread;
        // calling from elsewhere fails hard with an Error rather than an assertion.
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call doSetSelectedButton from event dispatch thread");
        }

        // Handle simple case of null peer
        if (peer == null) {
            // A null peer clears the selection, which is a no-op when no group has been created
            // yet.
            if (fButtonGroup != null) {
                fButtonGroup.clearSelection();
            }
            return;
        }

        // Select the button if it is managed by the ButtonGroup.
        if (isPeerManagedByButtonGroup(peer)) {
            // The group is created lazily, so selecting a button can be the first thing that
            // creates it.
            createButtonGroup();
            
            // Only set the selected button if the peer is a Button
            if (peer.getComponentPeer() instanceof AbstractButton) {
                // Peers whose component is not an AbstractButton are ignored, even when they
                // report being managed by the group.
                ButtonModel model =  ((AbstractButton)peer.getComponentPeer()).getModel();
                fButtonGroup.setSelected(model, true);
            }
            
        }
	}

    //========================================================================
    // doReplaceUIcontrol
    //========================================================================
    protected void doReplaceUIcontrol(final AbstractUicontrolPeer oldPeer,
                                      final AbstractUicontrolPeer newPeer)
    {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call doReplaceUIcontrol from event dispatch thread");
        }

        // Records whether the selection must move from the old button to its replacement.
        boolean oldPeerWasSelected = false;

        // Create buttonGroup so it exists by the time addButton is called.
        createButtonGroup();
        
        // If old peer belonged to button group, clear its selected state
        // Then make sure it is removed from buttonGroup.
        if (isPeerManagedByButtonGroup(oldPeer) && fButtonGroup.getButtonCount() != 0) {
            
            // Identity comparison on the model: the old peer counts as selected only if its own
            // model is the group's current selection.
            ButtonModel groupSelection = fButtonGroup.getSelection();
            // The cast is unchecked here, unlike in addButton and removeButton, so a managed old
            // peer must wrap an AbstractButton.
            ButtonModel oldPeerModel =  
                    ((AbstractButton) oldPeer.getComponentPeer()).getModel();
            
            oldPeerWasSelected = groupSelection == oldPeerModel;
            
            // Deselect before removal so the old button does not keep a selected state once it
            // leaves the group.
            fButtonGroup.setSelected(oldPeerModel, false);
            removeButton(oldPeer);
        }
        
        // If the new peer belongs to the button group, add it.
        if (isPeerManagedByButtonGroup(newPeer)) {
            addButton(newPeer);
            
            // Carry the selection over, so replacing the selected radio button keeps the group's
            // choice on the new button.
            if (oldPeerWasSelected) {
                ButtonModel newPeerModel = 
                        ((AbstractButton)newPeer.getComponentPeer()).getModel();
                fButtonGroup.setSelected(newPeerModel, true);
            }
        }
    }

    //========================================================================
    // postProcessAddUIcontrol
    //========================================================================
    /**
     * Add the child to the button group if it is managed by it.
     */
    public void postProcessAddUIcontrol(final AbstractUicontrolPeer peer) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call addUIcontrolPeer from event dispatch thread");
        }

        // Only peers that report being managed by the button group join it; other children are
        // left alone.
        if (isPeerManagedByButtonGroup(peer)) {
            createButtonGroup();
            addButton(peer);
        }
    }

    //========================================================================
    // postProcessRemoveUIcontrol
    //========================================================================
    /**
     * Remove the child from the button group if it is managed by it.
     */
    public void postProcessRemoveUIcontrol(final AbstractUicontrolPeer peer) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call removeUIcontrolPeer from event dispatch thread");
        }

        // Removal is skipped when no group exists yet or the group is empty, so removing a child
        // that never joined is harmless.
        if (   isPeerManagedByButtonGroup(peer) 
            && fButtonGroup != null
            && fButtonGroup.getButtonCount()!=0) {
                removeButton(peer);
        }
    }

    //========================================================================
    // addButton
    //========================================================================
    private void addButton(final AbstractUicontrolPeer peer) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call addButton from event dispatch thread");
        }

        assert(isPeerManagedByButtonGroup(peer));

        // Only add the button if the peer is an Button
        if (peer.getComponentPeer() instanceof AbstractButton) {
            AbstractButton jcomponent = (AbstractButton)peer.getComponentPeer();

            // Check to make sure you dont already have the button in the
            // button group.
            boolean needToAdd = true;
            // Scans by identity so that adding the same component twice leaves it in the group
            // only once.
            for (Enumeration enumeration = fButtonGroup.getElements();
                 enumeration.hasMoreElements(); ) {
                Object lastAddedObject = enumeration.nextElement();
                if (lastAddedObject == jcomponent) needToAdd = false;
            }
            if (needToAdd) {
                fButtonGroup.add(jcomponent);
            }
        }
    }

    //========================================================================
    // removeButton
    //========================================================================
    private void removeButton(final AbstractUicontrolPeer peer) {
        if (!SwingUtilities.isEventDispatchThread()) {
            throw new Error("Must call removeButton from event dispatch thread");
        }

        assert(isPeerManagedByButtonGroup(peer));

        // Only ever remove a button that was previously added
        if (peer.getComponentPeer() instanceof AbstractButton) {
            AbstractButton jcomponent = (AbstractButton)peer.getComponentPeer();
            // Only the Swing component leaves the group; any selection on it is cleared by the
            // caller beforehand where needed.
            fButtonGroup.remove(jcomponent);
        }
    }

    //========================================================================
    // createButtonGroup
    //========================================================================
    private void createButtonGroup() {
        if (fButtonGroup == null) {
            fButtonGroup = new MJButtonGroup();
        }
    }

    //========================================================================
    // isPeerManagedByButtonGroup
    //========================================================================
    private boolean isPeerManagedByButtonGroup(AbstractUicontrolPeer peer) {
        boolean isManagedByButtonGroup = false;

        // A peer that does not implement ButtonGroupChild, including null, is never managed by the
        // group.
        if (peer instanceof ButtonGroupChild) {
            isManagedByButtonGroup = ((ButtonGroupChild) peer).isManagedByButtonGroup();
        }

        return isManagedByButtonGroup;
    }


}
