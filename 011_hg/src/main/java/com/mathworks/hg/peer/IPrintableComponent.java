package com.mathworks.hg.peer;

import javax.swing.JComponent;

/**
 * Interface for clients that have their own method for providing a component to print.
 *
 */
public interface IPrintableComponent
{
	/**
	 * Gets a javax.swing.JComponent for printing
	 * @return the component to print
	 */
	public JComponent getPrintableComponent();
}
