package com.mathworks.hg.peer;

import java.awt.Component;
import java.awt.Container;
import java.awt.DefaultFocusTraversalPolicy;

/**
 * Focus traversal policy for Uicontrol peer. it handle the default tabulation
 * traversal order for a given container.
 * 
 * 
 */
class UicontrolFocusTraversalPolicy extends DefaultFocusTraversalPolicy {

	/***************************************************************************
	 * Constructor *
	 **************************************************************************/

	/**
	 * Default constructor.
	 */
	public UicontrolFocusTraversalPolicy() {
		super();
	}

	/***************************************************************************
	 * FocusTraversalPolicy *
	 **************************************************************************/

	@Override
	/**
	 * Return the next component in the traverse order.
	 * @param aContainer The container containing the tabulation order.
	 * @param aComponent The component of which we want the next one.
	 * @return The next component, or <code>null</code> if failed.
	 */
	public Component getComponentAfter(final Container aContainer,
			final Component aComponent) {
		// The order is reversed on purpose: "after" returns the parent policy's previous
		// component.
		return super.getComponentBefore(aContainer, aComponent);
	}

	@Override
	/**
	 * Return the previous component in the traverse order.
	 * @param aContainer The container containing the tabulation order.
	 * @param aComponent The component of which we want the previous one.
	 * @return The previous component, or <code>null</code> if failed.
	 */
	public Component getComponentBefore(final Container aContainer,
			final Component aComponent) {
		// Likewise, "before" returns the parent policy's next component.
		return super.getComponentAfter(aContainer, aComponent);
	}

	@Override
	/**
	 * Return the first component in the traverse order.
	 * @param aContainer The container containing the tabulation order.
	 * @return The first component, or <code>null</code> if failed.
	 */
	public Component getDefaultComponent(final Container aContainer) {
		// The last component is chosen to match the reversed order.
		return this.getLastComponent(aContainer);
	}

}
