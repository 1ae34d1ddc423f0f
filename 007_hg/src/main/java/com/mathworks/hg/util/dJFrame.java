/*
 * Builds a Swing frame that ends the process when its window closes and tries to switch to a look
 * and feel picked by name, keeping the current one if that fails.
 */
package com.mathworks.hg.util;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public    class      dJFrame     extends   JFrame 
{
	public	dJFrame( String frameName, String lookAndFeelString)
	{
  		super( frameName );
  		
  			addWindowListener(
				new WindowAdapter()
  			{
     			// Calls System.exit(0), so closing this frame stops the whole JVM.
     			public void windowClosing( WindowEvent we)	{	System.exit(0);	}
  			} );

  try
  {
	    
	 final	String L = LookAndFeel.getLookAndFeelString( lookAndFeelString );
	 
	 
	
     UIManager.setLookAndFeel( L );
  	 // Redraws this frame's existing components with the newly set look and feel.
  	 SwingUtilities.updateComponentTreeUI( this );
  }
  catch( Exception e )
  {
  	 // keep the current look and feel
  }
	}
	public	void	show()
	{
		super.show();
	}

}
