package com.mathworks.hg.peer;

/**
 * Implemented by components that hold an uncommitted edit and can be asked to commit it.
 */
public interface FigureEditableComponent {
	
	/**
	 * Notify the component that whatever 'edit' mode it is in it needs 
	 * to 'commit' its changes!
	 */
	public void commitEditAction();

}
